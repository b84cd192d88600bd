/*
 * Renders an Android home-screen widget. It shows a clock, the date, the next alarm, the battery
 * level, the current weather for one stored location and a five-slot strip of hourly, daily or
 * moon-phase forecasts. onUpdate and onAppWidgetOptionsChanged call updateViews directly, while
 * onReceive posts updater tasks to a Handler after the superclass has done its dispatch.
 * updateViews reads display settings through static WeatherUtils getters and location data through
 * LocationStore. It fills one RemoteViews with the static color and size helpers plus
 * setClockViews or setClockBitmap, then pushes it to each widget ID. initDependencies must run
 * before settings or database is touched.
 */
package com.drabeto.weatheradfree.view;

import app.remote.WidgetActionTask;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.SettingsHelper;
import com.drabeto.weatheradfree.controller.MoonPhaseHelper;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.drabeto.weatheradfree.R;

import app.core.AppUtils;
import app.core.NetworkHelper;
import app.core.LocationStore;
import app.core.WeatherUpdater;
import app.core.WeatherUtils;

import app.model.Counter;
import app.model.DayForecast;
import app.model.HourlyForecast;
import app.model.WeatherData;
import app.model.Place;

import app.task.WidgetFctUpdater;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import weather.util.WeatherFormatter;
import app.util.DateUtils;
import app.util.WeatherIcons;

/**
 * One instance holds the state shared during a render pass: the lazily created helpers, the
 * bitmaps drawn during the pass and the location index chosen for the widget being drawn. Other
 * code can redraw through the static refreshAll, which takes an existing instance rather than
 * creating one, so that instance's fields are the ones used and overwritten.
 */
public class WidgetWeather4x3LCFct extends AppWidgetProvider {
    /**
     * The five bitmap fields hold images rendered in updateViews, setClockBitmap and the battery
     * and alarm steps. recycleBitmaps recycles and nulls each non-null one after every widget ID
     * has been pushed.
     */
    public Bitmap alarmBitmap;
    public Bitmap batteryBitmap;
    public Bitmap clockBitmap;
    public Bitmap ampmBitmap;
    public Bitmap dateBitmap;
    /**
     * Created by initDependencies on the thread that first calls it. onReceive posts
     * WidgetFctUpdater and WidgetActionTask runnables to it, so they run after the current
     * onReceive call has returned.
     */
    public Handler handler;
    /**
     * Index of the stored location drawn for the widget currently being processed. updateViews
     * sets it per widget ID from that widget's Counter, setClockViews reads it to decide whether
     * to swap in a location time zone, and it is sent to MainActivity as an extra. It becomes -1
     * when no locations are stored.
     */
    public int locationIndex = 0;
    public NetworkHelper networkHelper;
    /**
     * Source of the widget-to-location counters, the stored locations and their day and hour
     * forecasts. Created lazily by initDependencies.
     */
    public LocationStore database;
    /**
     * The WeatherUtils getters used in this class are static, so this field is read only by the
     * settings.getClass() calls before them and by the SettingsHelper calls that take it. If
     * initDependencies has not run, those getClass() calls throw NullPointerException.
     */
    public WeatherUtils settings;
    public WeatherUpdater updater;

    /**
     * Redraws every placed instance of this widget class using the given instance's state and
     * helpers. An empty ID list skips updateViews entirely. Any exception is swallowed, including
     * the one from a null widget argument when IDs exist, so a failed refresh leaves the widgets
     * showing their previous content.
     */
    public static void refreshAll(WidgetWeather4x3LCFct widget, Context context) {
        try {
            // The component names this provider class, so only IDs of this widget type are
            // returned, not those of other widget providers in the app.
            ComponentName thisWidget = new ComponentName(context, WidgetWeather4x3LCFct.class);
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            int[] ids = manager.getAppWidgetIds(thisWidget);
            if (ids.length != 0) {
                widget.updateViews(context, manager, ids);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Applies the main text color to every primary text view: city, condition, temperature,
     * high/low, alarm, battery, update date, wind, feels-like and the five day and high/low slots.
     * The color is set unconditionally, so a view hidden by a later visibility step still carries
     * it when shown again.
     */
    public static void setPrimaryColors(RemoteViews views, int color) {
        views.setTextColor(R.id.w_city, color);
        views.setTextColor(R.id.w_cond, color);
        views.setTextColor(R.id.w_temp, color);
        views.setTextColor(R.id.w_low_high, color);
        views.setTextColor(R.id.w_alarm, color);
        views.setTextColor(R.id.w_battery, color);
        views.setTextColor(R.id.w_update_date, color);
        views.setTextColor(R.id.w_wind, color);
        views.setTextColor(R.id.w_feels_like, color);
        views.setTextColor(R.id.w_day_1, color);
        views.setTextColor(R.id.w_hilow_1, color);
        views.setTextColor(R.id.w_day_2, color);
        views.setTextColor(R.id.w_hilow_2, color);
        views.setTextColor(R.id.w_day_3, color);
        views.setTextColor(R.id.w_hilow_3, color);
        views.setTextColor(R.id.w_day_4, color);
        views.setTextColor(R.id.w_hilow_4, color);
        views.setTextColor(R.id.w_day_5, color);
        views.setTextColor(R.id.w_hilow_5, color);
        // The per-font text clock and am/pm views are colored only from API 26. That is the same
        // level at which updateViews may switch to the text clock layout, so on older devices
        // these views keep the colors the layout defines.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            views.setTextColor(R.id.text_clock_def, color);
            views.setTextColor(R.id.text_ampm_def, color);
            views.setTextColor(R.id.text_clock_roboto_condensed_bold, color);
            views.setTextColor(R.id.text_ampm_roboto_condensed_bold, color);
            views.setTextColor(R.id.text_clock_roboto_light, color);
            views.setTextColor(R.id.text_ampm_roboto_light, color);
            views.setTextColor(R.id.text_clock_roboto_thin, color);
            views.setTextColor(R.id.text_ampm_roboto_thin, color);
            views.setTextColor(R.id.text_roboto_bold, color);
            views.setTextColor(R.id.text_ampm_roboto_bold, color);
            views.setTextColor(R.id.text_clock_hand, color);
            views.setTextColor(R.id.text_ampm_hand, color);
            views.setTextColor(R.id.text_roboto_medium, color);
            views.setTextColor(R.id.text_ampm_roboto_medium, color);
            views.setTextColor(R.id.text_roboto_black, color);
            views.setTextColor(R.id.text_ampm_roboto_black, color);
            views.setTextColor(R.id.text_cursive, color);
            views.setTextColor(R.id.text_ampm_cursive, color);
            views.setTextColor(R.id.text_roboto_condensed, color);
            views.setTextColor(R.id.text_ampm_roboto_condensed, color);
            views.setTextColor(R.id.text_clock_roboto_condensed_light, color);
            views.setTextColor(R.id.text_ampm_roboto_condensed_light, color);
            views.setTextColor(R.id.text_roboto_condensed_medium, color);
            views.setTextColor(R.id.text_ampm_roboto_condensed_medium, color);
            views.setTextColor(R.id.text_clock_sys, color);
            views.setTextColor(R.id.text_ampm_sys, color);
            views.setTextColor(R.id.text_clock_sys_bold, color);
            views.setTextColor(R.id.text_ampm_sys_bold, color);
            views.setTextColor(R.id.text_clock_sans, color);
            views.setTextColor(R.id.text_ampm_sans, color);
            views.setTextColor(R.id.text_clock_serif, color);
            views.setTextColor(R.id.text_ampm_sans_serif, color);
        }
    }

    /**
     * Applies the second color to the _s copies of the text views. updateViews passes the shadow
     * color here, or 0 when text shadow is off, and an ARGB value of 0 is fully transparent, so
     * the copies disappear without any visibility change.
     */
    public static void setSecondaryColors(RemoteViews views, int color) {
        views.setTextColor(R.id.w_cond_s, color);
        views.setTextColor(R.id.w_temp_s, color);
        views.setTextColor(R.id.w_low_high_s, color);
        views.setTextColor(R.id.w_alarm_s, color);
        views.setTextColor(R.id.w_battery_s, color);
        views.setTextColor(R.id.w_update_date_s, color);
        views.setTextColor(R.id.w_wind_s, color);
        views.setTextColor(R.id.w_feels_like_s, color);
        views.setTextColor(R.id.w_day_1_s, color);
        views.setTextColor(R.id.w_hilow_1_s, color);
        views.setTextColor(R.id.w_day_2_s, color);
        views.setTextColor(R.id.w_hilow_2_s, color);
        views.setTextColor(R.id.w_day_3_s, color);
        views.setTextColor(R.id.w_hilow_3_s, color);
        views.setTextColor(R.id.w_day_4_s, color);
        views.setTextColor(R.id.w_hilow_4_s, color);
        views.setTextColor(R.id.w_day_5_s, color);
        views.setTextColor(R.id.w_hilow_5_s, color);
        // Text clock copies are recolored only from API 26, matching the gate in setPrimaryColors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            views.setTextColor(R.id.text_clock_def_s, color);
            views.setTextColor(R.id.text_ampm_def_s, color);
            views.setTextColor(R.id.text_clock_roboto_condensed_bold_s, color);
            views.setTextColor(R.id.text_ampm_roboto_condensed_bold_s, color);
            views.setTextColor(R.id.text_clock_roboto_light_s, color);
            views.setTextColor(R.id.text_ampm_roboto_light_s, color);
            views.setTextColor(R.id.text_clock_roboto_thin_s, color);
            views.setTextColor(R.id.text_ampm_roboto_thin_s, color);
            views.setTextColor(R.id.text_roboto_bold_s, color);
            views.setTextColor(R.id.text_ampm_roboto_bold_s, color);
            views.setTextColor(R.id.text_clock_hand_s, color);
            views.setTextColor(R.id.text_ampm_hand_s, color);
            views.setTextColor(R.id.text_roboto_medium_s, color);
            views.setTextColor(R.id.text_ampm_roboto_medium_s, color);
            views.setTextColor(R.id.text_roboto_black_s, color);
            views.setTextColor(R.id.text_ampm_roboto_black_s, color);
            views.setTextColor(R.id.text_cursive_s, color);
            views.setTextColor(R.id.text_ampm_cursive_s, color);
            views.setTextColor(R.id.text_roboto_condensed_s, color);
            views.setTextColor(R.id.text_ampm_roboto_condensed_s, color);
            views.setTextColor(R.id.text_clock_roboto_condensed_light_s, color);
            views.setTextColor(R.id.text_ampm_roboto_condensed_light_s, color);
            views.setTextColor(R.id.text_roboto_condensed_medium_s, color);
            views.setTextColor(R.id.text_ampm_roboto_condensed_medium_s, color);
            views.setTextColor(R.id.text_clock_sys_s, color);
            views.setTextColor(R.id.text_ampm_sys_s, color);
            views.setTextColor(R.id.text_clock_sys_bold_s, color);
            views.setTextColor(R.id.text_ampm_sys_bold_s, color);
        }
    }

    /**
     * Scales every text view from one base size in dp, keeping fixed offsets between roles. With
     * fontSize 14, the city gets 18, the condition 16 and the temperature 20. High/low and
     * feels-like get 14. Alarm, battery, update date, wind and all ten forecast slot views get 12.
     * The text clock views are not sized here.
     */
    public static void setTextSizes(RemoteViews views, int fontSize) {
        views.setTextViewTextSize(R.id.w_city, TypedValue.COMPLEX_UNIT_DIP, fontSize + 4f);
        views.setTextViewTextSize(R.id.w_cond, TypedValue.COMPLEX_UNIT_DIP, fontSize + 2f);
        views.setTextViewTextSize(R.id.w_temp, TypedValue.COMPLEX_UNIT_DIP, fontSize + 6f);
        views.setTextViewTextSize(R.id.w_low_high, TypedValue.COMPLEX_UNIT_DIP, fontSize);
        views.setTextViewTextSize(R.id.w_alarm, TypedValue.COMPLEX_UNIT_DIP, fontSize - 2f);
        views.setTextViewTextSize(R.id.w_battery, TypedValue.COMPLEX_UNIT_DIP, fontSize - 2f);
        views.setTextViewTextSize(R.id.w_update_date, TypedValue.COMPLEX_UNIT_DIP, fontSize - 2f);
        views.setTextViewTextSize(R.id.w_wind, TypedValue.COMPLEX_UNIT_DIP, fontSize - 2f);
        views.setTextViewTextSize(R.id.w_feels_like, TypedValue.COMPLEX_UNIT_DIP, fontSize);
        views.setTextViewTextSize(R.id.w_day_1, TypedValue.COMPLEX_UNIT_DIP, fontSize - 2f);
        views.setTextViewTextSize(R.id.w_hilow_1, TypedValue.COMPLEX_UNIT_DIP, fontSize - 2f);
        views.setTextViewTextSize(R.id.w_day_2, TypedValue.COMPLEX_UNIT_DIP, fontSize - 2f);
        views.setTextViewTextSize(R.id.w_hilow_2, TypedValue.COMPLEX_UNIT_DIP, fontSize - 2f);
        views.setTextViewTextSize(R.id.w_day_3, TypedValue.COMPLEX_UNIT_DIP, fontSize - 2f);
        views.setTextViewTextSize(R.id.w_hilow_3, TypedValue.COMPLEX_UNIT_DIP, fontSize - 2f);
        views.setTextViewTextSize(R.id.w_day_4, TypedValue.COMPLEX_UNIT_DIP, fontSize - 2f);
        views.setTextViewTextSize(R.id.w_hilow_4, TypedValue.COMPLEX_UNIT_DIP, fontSize - 2f);
        views.setTextViewTextSize(R.id.w_day_5, TypedValue.COMPLEX_UNIT_DIP, fontSize - 2f);
        views.setTextViewTextSize(R.id.w_hilow_5, TypedValue.COMPLEX_UNIT_DIP, fontSize - 2f);
        // The _s copies get the same offsets as their primary views, so both layers stay the same
        // size and line up. The city has no _s copy and is therefore sized only once.
        views.setTextViewTextSize(R.id.w_cond_s, TypedValue.COMPLEX_UNIT_DIP, fontSize + 2f);
        views.setTextViewTextSize(R.id.w_temp_s, TypedValue.COMPLEX_UNIT_DIP, fontSize + 6f);
        views.setTextViewTextSize(R.id.w_low_high_s, TypedValue.COMPLEX_UNIT_DIP, fontSize);
        views.setTextViewTextSize(R.id.w_alarm_s, TypedValue.COMPLEX_UNIT_DIP, fontSize - 2f);
        views.setTextViewTextSize(R.id.w_battery_s, TypedValue.COMPLEX_UNIT_DIP, fontSize - 2f);
        views.setTextViewTextSize(R.id.w_update_date_s, TypedValue.COMPLEX_UNIT_DIP, fontSize - 2f);
        views.setTextViewTextSize(R.id.w_wind_s, TypedValue.COMPLEX_UNIT_DIP, fontSize - 2f);
        views.setTextViewTextSize(R.id.w_feels_like_s, TypedValue.COMPLEX_UNIT_DIP, fontSize);
        views.setTextViewTextSize(R.id.w_day_1_s, TypedValue.COMPLEX_UNIT_DIP, fontSize - 2f);
        views.setTextViewTextSize(R.id.w_hilow_1_s, TypedValue.COMPLEX_UNIT_DIP, fontSize - 2f);
        views.setTextViewTextSize(R.id.w_day_2_s, TypedValue.COMPLEX_UNIT_DIP, fontSize - 2f);
        views.setTextViewTextSize(R.id.w_hilow_2_s, TypedValue.COMPLEX_UNIT_DIP, fontSize - 2f);
        views.setTextViewTextSize(R.id.w_day_3_s, TypedValue.COMPLEX_UNIT_DIP, fontSize - 2f);
        views.setTextViewTextSize(R.id.w_hilow_3_s, TypedValue.COMPLEX_UNIT_DIP, fontSize - 2f);
        views.setTextViewTextSize(R.id.w_day_4_s, TypedValue.COMPLEX_UNIT_DIP, fontSize - 2f);
        views.setTextViewTextSize(R.id.w_hilow_4_s, TypedValue.COMPLEX_UNIT_DIP, fontSize - 2f);
        views.setTextViewTextSize(R.id.w_day_5_s, TypedValue.COMPLEX_UNIT_DIP, fontSize - 2f);
        views.setTextViewTextSize(R.id.w_hilow_5_s, TypedValue.COMPLEX_UNIT_DIP, fontSize - 2f);
    }

    /**
     * Releases the rendered bitmaps once updateViews has passed the views to updateAppWidget for
     * every ID. Each field is recycled only when non-null and then set to null, so a second call
     * does nothing.
     */
    public final void recycleBitmaps() {
        try {
            if (clockBitmap != null) {
                clockBitmap.recycle();
                // Nulling after recycle stops a later call from recycling the same bitmap twice
                // and lets the next pass know nothing is held.
                clockBitmap = null;
            }
            if (ampmBitmap != null) {
                ampmBitmap.recycle();
                ampmBitmap = null;
            }
            if (dateBitmap != null) {
                dateBitmap.recycle();
                dateBitmap = null;
            }
            if (batteryBitmap != null) {
                batteryBitmap.recycle();
                batteryBitmap = null;
            }
            if (alarmBitmap != null) {
                alarmBitmap.recycle();
                alarmBitmap = null;
            }
            // System.gc() only asks the runtime to collect. Any exception in this method is caught
            // so it cannot reach updateViews, which calls this as its last step.
            System.gc();
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds one RemoteViews from current settings and stored data and pushes it to each ID in
     * appWidgetIds. The shared parts are set once before the loop: style, colors, sizes, app
     * shortcuts, alarm and battery. Per ID the loop reads the size options, picks the widget's
     * location, draws the clock, date, weather and forecast slots, attaches click intents and
     * calls updateAppWidget. Location rendering and intent setup each sit in their own catch-all
     * block, so a failure in either still pushes the views as they stand.
     */
    public final void updateViews(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews views;

        // Must come first: every later settings.getClass() and database call needs the fields
        // filled here, and on a fresh instance those calls would otherwise throw.
        initDependencies();

        // This and each later settings.getClass() only dereference the instance before a static
        // WeatherUtils getter. The pattern repeats through the file.
        settings.getClass();
        int textColor = WeatherUtils.getTextColor();

        settings.getClass();
        // With shadows disabled, the _s views are given color 0 rather than being hidden.
        int shadowColor = WeatherUtils.isEnableTextShadow() ? WeatherUtils.getTextShadowColor() : 0;

        settings.getClass();
        // The fixed-height flag selects the layout resource. Everything after this modifies views
        // inside the chosen layout by ID.
        if (WeatherUtils.isFixedWidgetHeight())
            views = new RemoteViews(context.getPackageName(), R.layout.widget_nx3_lc_fct_fixed);
        else
            views = new RemoteViews(context.getPackageName(), R.layout.widget_nx3_lc_fct);

        settings.getClass();
        // Style codes 0 to 5 set the outer and middle backgrounds and which of the three separator
        // lines appear. Style 3 keeps sep_line_5 INVISIBLE, so it still takes up space, unlike the
        // GONE used elsewhere. Any other value matches no case and leaves the layout's own
        // backgrounds and separators.
        switch (WeatherUtils.getWidgetStyle()) {
            case 0:
                views.setInt(R.id.TopView, "setBackgroundResource", 0);
                views.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                views.setViewVisibility(R.id.sep_line, View.GONE);
                views.setViewVisibility(R.id.sep_line_4, View.GONE);
                views.setViewVisibility(R.id.sep_line_5, View.GONE);
                break;
            case 1:
                views.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s1);
                views.setInt(R.id.w_mid_layout, "setBackgroundResource", R.drawable.mid_widget_background);
                views.setViewVisibility(R.id.sep_line, View.GONE);
                views.setViewVisibility(R.id.sep_line_4, View.GONE);
                views.setViewVisibility(R.id.sep_line_5, View.VISIBLE);
                break;
            case 2:
                views.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                views.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                views.setViewVisibility(R.id.sep_line, View.VISIBLE);
                views.setViewVisibility(R.id.sep_line_4, View.GONE);
                views.setViewVisibility(R.id.sep_line_5, View.VISIBLE);
                break;
            case 3:
                views.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                views.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                views.setViewVisibility(R.id.sep_line, View.GONE);
                views.setViewVisibility(R.id.sep_line_4, View.GONE);
                views.setViewVisibility(R.id.sep_line_5, View.INVISIBLE);
                break;
            case 4:
                views.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                views.setInt(R.id.w_mid_layout, "setBackgroundResource", R.drawable.clock_bg_style_4);
                views.setViewVisibility(R.id.sep_line, View.GONE);
                views.setViewVisibility(R.id.sep_line_4, View.VISIBLE);
                views.setViewVisibility(R.id.sep_line_5, View.VISIBLE);
                break;
            case 5:
                // Style 5 is the only one that takes a custom color.
                // SettingsHelper.setWidgetBgColor applies it to TopView through setBackgroundColor
                // instead of a drawable resource.
                SettingsHelper.setWidgetBgColor(settings, views, R.id.TopView, "setBackgroundColor");
                views.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                views.setViewVisibility(R.id.sep_line, View.GONE);
                views.setViewVisibility(R.id.sep_line_4, View.GONE);
                views.setViewVisibility(R.id.sep_line_5, View.GONE);
                break;
        }

        // The text color and the shadow-or-zero color are applied first; each later call on these
        // views touches a different property, so nothing here is overwritten.
        setPrimaryColors(views, textColor);
        setSecondaryColors(views, shadowColor);

        settings.getClass();
        int fontSize = WeatherUtils.getWidgetTextSize();
        // The base text size is read once and drives every text view through setTextSizes. The
        // am/pm text clock sizes are set separately in setClockViews from the clock font size.
        setTextSizes(views, fontSize);

        settings.getClass();
        // If either the clock package or the class is empty, the first result of
        // AppUtils.findClockApp fills both and is written back to settings, so the lookup repeats
        // only while nothing is stored. A null result leaves the empty values in place, and the
        // clock intent below is built from them as they are.
        if (WeatherUtils.getClockPackage().equals("") || WeatherUtils.getClockClass().equals("")) {
            String[][] clocks = AppUtils.findClockApp();
            if (clocks != null) {
                settings.getClass();
                // Row 0 is the first app returned; its columns 1 and 2 are stored as the package
                // and class names.
                WeatherUtils.setClockPackage(clocks[0][1]);
                WeatherUtils.setClockClass(clocks[0][2]);
            }
        }

        settings.getClass();
        // Same discovery for the calendar shortcut, with the same row and column use and the same
        // behavior on a null result.
        if (WeatherUtils.getCalPackage().equals("") || WeatherUtils.getCalClass().equals("")) {
            String[][] cals = AppUtils.findCalendarApp();
            if (cals != null) {
                settings.getClass();
                WeatherUtils.setCalPackage(cals[0][1]);
                WeatherUtils.setCalClass(cals[0][2]);
            }
        }

        // The launcher intent is pointed at the stored clock component, so a tap starts that
        // specific app rather than offering a chooser.
        Intent clockIntent = SettingsHelper.intentWithCategory(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        settings.getClass();
        String clockPackage = WeatherUtils.getClockPackage();
        settings.getClass();
        String clockClass = WeatherUtils.getClockClass();
        clockIntent.setComponent(new ComponentName(clockPackage, clockClass));
        // Request code 100 is also used for the clock intent in setClockViews, and the calendar
        // uses 101, so the two shortcuts do not replace each other. FLAG_IMMUTABLE is added only
        // from API 23, where the flag exists.
        PendingIntent pendingClockIntent = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                PendingIntent.getActivity(context, 100, clockIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) :
                PendingIntent.getActivity(context, 100, clockIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent calIntent = SettingsHelper.intentWithCategory(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        settings.getClass();
        String calPackage = WeatherUtils.getCalPackage();
        settings.getClass();
        String calClass = WeatherUtils.getCalClass();
        calIntent.setComponent(new ComponentName(calPackage, calClass));
        PendingIntent pendingCalIntent = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                PendingIntent.getActivity(context, 101, calIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) :
                PendingIntent.getActivity(context, 101, calIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The bitmap clock and the alarm text open the clock app, and the rendered date opens the
        // calendar. The text clock views get their own click intent in setClockViews.
        views.setOnClickPendingIntent(R.id.img_clock, pendingClockIntent);
        views.setOnClickPendingIntent(R.id.w_alarm, pendingClockIntent);
        views.setOnClickPendingIntent(R.id.img_date, pendingCalIntent);

        settings.getClass();
        // Only the _f view's visibility changes here. The high/low text is still filled later in
        // the loop either way.
        if (WeatherUtils.isShowHilow()) {
            views.setViewVisibility(R.id.w_low_high_f, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.w_low_high_f, View.GONE);
        }

        // A null or empty next-alarm string hides the icon and text. Otherwise the display-alarm
        // setting decides whether they show.
        String nextAlarm = DateUtils.getNextAlarm(context);
        // The tinted icon is made and attached before the visibility check, so alarmBitmap is set
        // even when the alarm stays hidden, and recycleBitmaps frees it at the end.
        alarmBitmap = SettingsHelper.tintedBitmap(settings, R.drawable.alarm, "alarm.awc");
        views.setImageViewBitmap(R.id.img_alarm, alarmBitmap);
        if (nextAlarm == null || nextAlarm.equals("")) {
            views.setViewVisibility(R.id.img_alarm, View.GONE);
            views.setViewVisibility(R.id.w_alarm_f, View.GONE);
        } else {
            settings.getClass();
            if (WeatherUtils.isDisplayAlarm()) {
                views.setViewVisibility(R.id.img_alarm, View.VISIBLE);
                views.setViewVisibility(R.id.w_alarm_f, View.VISIBLE);
                // Both layers get the same alarm text, uppercased with the default locale's rules.
                views.setTextViewText(R.id.w_alarm, nextAlarm.toUpperCase(Locale.getDefault()));
                views.setTextViewText(R.id.w_alarm_s, nextAlarm.toUpperCase(Locale.getDefault()));
            } else {
                views.setViewVisibility(R.id.img_alarm, View.GONE);
                views.setViewVisibility(R.id.w_alarm_f, View.GONE);
            }
        }

        settings.getClass();
        // When the battery is shown, a drawable and a file name are chosen by level band and
        // tinted with the text color. The percentage text below comes from the same stored level.
        if (WeatherUtils.isDisplayBattery()) {
            views.setViewVisibility(R.id.img_battery, View.VISIBLE);
            views.setViewVisibility(R.id.w_battery_f, View.VISIBLE);

            // Battery icon in steps of ten percent
            int color;
            int imgId;
            String file;
            settings.getClass();
            // Each band is tested as at least its lower bound and below its upper one, in steps of
            // ten. For level 47: it is not below 10, 20, 30 or 40 but is below 50, giving battery4
            // and "bat5.awc". Levels of 90 and above, including 100, take battery9. Any level
            // below 10, including a negative one, takes battery. Every branch uses the text color.
            if (WeatherUtils.getBatteryLevel() < 10) {
                settings.getClass();
                color = WeatherUtils.getTextColor();
                imgId = R.drawable.battery;
                file = "bat1.awc";
            } else {
                settings.getClass();
                if (WeatherUtils.getBatteryLevel() >= 10) {
                    settings.getClass();
                    if (WeatherUtils.getBatteryLevel() < 20) {
                        settings.getClass();
                        color = WeatherUtils.getTextColor();
                        imgId = R.drawable.battery1;
                        file = "bat2.awc";
                    } else {
                        settings.getClass();
                        if (WeatherUtils.getBatteryLevel() >= 20) {
                            settings.getClass();
                            if (WeatherUtils.getBatteryLevel() < 30) {
                                settings.getClass();
                                color = WeatherUtils.getTextColor();
                                imgId = R.drawable.battery2;
                                file = "bat3.awc";
                            } else {
                                settings.getClass();
                                if (WeatherUtils.getBatteryLevel() >= 30) {
                                    settings.getClass();
                                    if (WeatherUtils.getBatteryLevel() < 40) {
                                        settings.getClass();
                                        color = WeatherUtils.getTextColor();
                                        imgId = R.drawable.battery3;
                                        file = "bat4.awc";
                                    } else {
                                        settings.getClass();
                                        if (WeatherUtils.getBatteryLevel() >= 40) {
                                            settings.getClass();
                                            if (WeatherUtils.getBatteryLevel() < 50) {
                                                settings.getClass();
                                                color = WeatherUtils.getTextColor();
                                                imgId = R.drawable.battery4;
                                                file = "bat5.awc";
                                            } else {
                                                settings.getClass();
                                                if (WeatherUtils.getBatteryLevel() >= 50) {
                                                    settings.getClass();
                                                    if (WeatherUtils.getBatteryLevel() < 60) {
                                                        settings.getClass();
                                                        color = WeatherUtils.getTextColor();
                                                        imgId = R.drawable.battery5;
                                                        file = "bat6.awc";
                                                    } else {
                                                        settings.getClass();
                                                        if (WeatherUtils.getBatteryLevel() >= 60) {
                                                            settings.getClass();
                                                            if (WeatherUtils.getBatteryLevel() < 70) {
                                                                settings.getClass();
                                                                color = WeatherUtils.getTextColor();
                                                                imgId = R.drawable.battery6;
                                                                file = "bat7.awc";
                                                            } else {
                                                                settings.getClass();
                                                                if (WeatherUtils.getBatteryLevel() >= 70) {
                                                                    settings.getClass();
                                                                    if (WeatherUtils.getBatteryLevel() < 80) {
                                                                        settings.getClass();
                                                                        color = WeatherUtils.getTextColor();
                                                                        imgId = R.drawable.battery7;
                                                                        file = "bat8.awc";
                                                                    } else {
                                                                        settings.getClass();
                                                                        if (WeatherUtils.getBatteryLevel() >= 80) {
                                                                            settings.getClass();
                                                                            if (WeatherUtils.getBatteryLevel() < 90) {
                                                                                settings.getClass();
                                                                                color = WeatherUtils.getTextColor();
                                                                                imgId = R.drawable.battery8;
                                                                                file = "bat9.awc";
                                                                            } else {
                                                                                settings.getClass();
                                                                                color = WeatherUtils.getTextColor();
                                                                                imgId = R.drawable.battery9;
                                                                                file = "bat10.awc";
                                                                            }
                                                                        } else {
                                                                            settings.getClass();
                                                                            color = WeatherUtils.getTextColor();
                                                                            imgId = R.drawable.battery9;
                                                                            file = "bat10.awc";
                                                                        }
                                                                    }
                                                                } else {
                                                                    settings.getClass();
                                                                    color = WeatherUtils.getTextColor();
                                                                    imgId = R.drawable.battery9;
                                                                    file = "bat10.awc";
                                                                }
                                                            }
                                                        } else {
                                                            settings.getClass();
                                                            color = WeatherUtils.getTextColor();
                                                            imgId = R.drawable.battery9;
                                                            file = "bat10.awc";
                                                        }
                                                    }
                                                } else {
                                                    settings.getClass();
                                                    color = WeatherUtils.getTextColor();
                                                    imgId = R.drawable.battery9;
                                                    file = "bat10.awc";
                                                }
                                            }
                                        } else {
                                            settings.getClass();
                                            color = WeatherUtils.getTextColor();
                                            imgId = R.drawable.battery9;
                                            file = "bat10.awc";
                                        }
                                    }
                                } else {
                                    settings.getClass();
                                    color = WeatherUtils.getTextColor();
                                    imgId = R.drawable.battery9;
                                    file = "bat10.awc";
                                }
                            }
                        } else {
                            settings.getClass();
                            color = WeatherUtils.getTextColor();
                            imgId = R.drawable.battery9;
                            file = "bat10.awc";
                        }
                    }
                } else {
                    settings.getClass();
                    color = WeatherUtils.getTextColor();
                    imgId = R.drawable.battery9;
                    file = "bat10.awc";
                }
            }
            // The chosen drawable, color and file name go to WeatherFormatter.getBatteryIcon. The
            // returned bitmap is kept in batteryBitmap so recycleBitmaps can free it after the
            // pass.
            batteryBitmap = WeatherFormatter.getBatteryIcon(imgId, color, file);
            views.setImageViewBitmap(R.id.img_battery, batteryBitmap);

            settings.getClass();
            // A level of 47 reads as "47%" on both the primary and the _s layer.
            views.setTextViewText(R.id.w_battery, String.valueOf(WeatherUtils.getBatteryLevel()) + "%");
            settings.getClass();
            views.setTextViewText(R.id.w_battery_s, String.valueOf(WeatherUtils.getBatteryLevel()) + "%");
        } else {
            views.setViewVisibility(R.id.img_battery, View.GONE);
            views.setViewVisibility(R.id.w_battery_f, View.GONE);
        }

        settings.getClass();
        // Only the feels-like container's visibility changes; its text is set per location inside
        // the loop.
        if (WeatherUtils.isShowFeelsLike()) {
            views.setViewVisibility(R.id.w_feels_like_f, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.w_feels_like_f, View.GONE);
        }

        int appWidgetId;
        // Every widget ID is drawn into the same RemoteViews object, so each pass overwrites what
        // the previous ID set. An ID with no widget info is skipped.
        for (int widgetId : appWidgetIds) {
            appWidgetId = widgetId;
            if (AppWidgetManager.getInstance(context).getAppWidgetInfo(appWidgetId) == null) {
                continue;
            }
            // The options bundle gives the widget's size range in dp. A missing key reads as 0,
            // and that makes the clock padding computed in setClockViews 0.
            Bundle myOptions = appWidgetManager.getAppWidgetOptions(appWidgetId);
            int minHeight = myOptions.getInt("appWidgetMinHeight");
            int height = myOptions.getInt("appWidgetMaxHeight");
            Configuration config = context.getResources().getConfiguration();
            // Portrait uses the maximum height and any other orientation the minimum. The chosen
            // value is passed to every setClockViews call for this ID.
            if (config.orientation != Configuration.ORIENTATION_PORTRAIT) {
                height = minHeight;
            }

            settings.getClass();
            // With no stored locations the whole weather block is skipped and only the click
            // intents below are refreshed. The clock, date and forecast views keep whatever this
            // RemoteViews or the layout already holds.
            if (WeatherUtils.getLocationCount() > 0) {
                try {
                    // The Counter stored for this widget ID records which location index the
                    // widget shows, so widgets placed side by side can show different locations.
                    Counter counter = database.getWidgetInstance(appWidgetId);

                    // Each widget remembers which location it currently shows
                    if (counter != null) {
                        locationIndex = counter.getCount();
                        settings.getClass();
                        // If locations were removed and the stored index is now past the end, the
                        // widget falls back to the first location. Example: index 3 with 2
                        // locations gives 3 > 1, so the index becomes 0.
                        if (locationIndex > WeatherUtils.getLocationCount() - 1) {
                            locationIndex = 0;
                            counter.reset();
                        }
                    } else {
                        // A widget seen for the first time gets a new Counter keyed by its ID,
                        // reset to the first location and inserted into the store, so later passes
                        // find it.
                        counter = new Counter();
                        counter.reset();
                        counter.setValue(appWidgetId);
                        database.getClass();
                        LocationStore.insertWidgetInstance(counter);
                        locationIndex = 0;
                    }

                    settings.getClass();
                    if (WeatherUtils.getLocationCount() > 0) {
                        // The location is fetched by position. The steps above keep locationIndex
                        // between 0 and getLocationCount minus 1. Its current-weather latitude and
                        // longitude feed the time zone lookup below.
                        WeatherData location = database.getLocationByIndex(locationIndex);
                        TimeZone tz = TimeZone.getDefault();
                        String locationLatitude = location.getWeather().getCurrent().getLatitude();
                        String locationLongitude = location.getWeather().getCurrent().getLongitude();
                        // The first location always uses the device zone. Other locations switch
                        // to their own zone only when local-time display is on.
                        if (locationIndex > 0) {
                            settings.getClass();
                            if (WeatherUtils.isDisplayLocaltime()) {
                                tz = DateUtils.getTimeZone(locationLatitude, locationLongitude);
                            }
                        }

                        // Text clock layouts are used only from API 26 on
                        boolean textClock = false;
                        // A text clock is used only when the clock style setting is exactly "1".
                        // Below API 26, textClock stays false and the bitmap clock is drawn
                        // instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            settings.getClass();
                            textClock = WeatherUtils.getWidgetClockStyle().equals("1");
                        }

                        // Each font branch makes one font layout visible, hides the other fifteen,
                        // and binds both the primary and the _s clock views of that font. The two
                        // layers therefore show the same time, format and zone.
                        if (textClock) {
                            views.setViewVisibility(R.id.txtClock_layout, View.VISIBLE);
                            views.setViewVisibility(R.id.imgClock_layout, View.GONE);
                            settings.getClass();
                            String clockFont = WeatherUtils.getWidgetNewClockStyleFont();
                            // The "default" setting shows the roboto-thin views, the same as the
                            // fallback branch used for unrecognised names.
                            if (clockFont.equals("default")) {
                                views.setViewVisibility(R.id.layout_def, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_thin, View.VISIBLE);
                                views.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                views.setViewVisibility(R.id.layout_hand, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                views.setViewVisibility(R.id.layout_cursive, View.GONE);
                                views.setViewVisibility(R.id.layout_sans, View.GONE);
                                views.setViewVisibility(R.id.layout_serif, View.GONE);
                                views.setViewVisibility(R.id.layout_sys, View.GONE);
                                views.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                // setClockViews sets the format, padding, time zone and click
                                // intent on the pair. It reads locationIndex, so it must run after
                                // the index has been chosen for this ID.
                                setClockViews(context, views, R.id.text_clock_roboto_thin, R.id.text_ampm_roboto_thin, tz, height);
                                setClockViews(context, views, R.id.text_clock_roboto_thin_s, R.id.text_ampm_roboto_thin_s, tz, height);
                            } else if (clockFont.equals("roboto-bold")) {
                                views.setViewVisibility(R.id.layout_def, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_bold, View.VISIBLE);
                                views.setViewVisibility(R.id.layout_hand, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                views.setViewVisibility(R.id.layout_cursive, View.GONE);
                                views.setViewVisibility(R.id.layout_sans, View.GONE);
                                views.setViewVisibility(R.id.layout_serif, View.GONE);
                                views.setViewVisibility(R.id.layout_sys, View.GONE);
                                views.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setClockViews(context, views, R.id.text_roboto_bold, R.id.text_ampm_roboto_bold, tz, height);
                                setClockViews(context, views, R.id.text_roboto_bold_s, R.id.text_ampm_roboto_bold_s, tz, height);
                            } else if (clockFont.equals("roboto-black")) {
                                views.setViewVisibility(R.id.layout_def, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                views.setViewVisibility(R.id.layout_hand, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_black, View.VISIBLE);
                                views.setViewVisibility(R.id.layout_cursive, View.GONE);
                                views.setViewVisibility(R.id.layout_sans, View.GONE);
                                views.setViewVisibility(R.id.layout_serif, View.GONE);
                                views.setViewVisibility(R.id.layout_sys, View.GONE);
                                views.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setClockViews(context, views, R.id.text_roboto_black, R.id.text_ampm_roboto_black, tz, height);
                                setClockViews(context, views, R.id.text_roboto_black_s, R.id.text_ampm_roboto_black_s, tz, height);
                            } else if (clockFont.equals("cursive")) {
                                views.setViewVisibility(R.id.layout_def, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                views.setViewVisibility(R.id.layout_hand, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                views.setViewVisibility(R.id.layout_cursive, View.VISIBLE);
                                views.setViewVisibility(R.id.layout_sans, View.GONE);
                                views.setViewVisibility(R.id.layout_serif, View.GONE);
                                views.setViewVisibility(R.id.layout_sys, View.GONE);
                                views.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setClockViews(context, views, R.id.text_cursive, R.id.text_ampm_cursive, tz, height);
                                setClockViews(context, views, R.id.text_cursive_s, R.id.text_ampm_cursive_s, tz, height);
                            } else if (clockFont.equals("roboto-condensed-bold")) {
                                views.setViewVisibility(R.id.layout_def, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_bold, View.VISIBLE);
                                views.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                views.setViewVisibility(R.id.layout_hand, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                views.setViewVisibility(R.id.layout_cursive, View.GONE);
                                views.setViewVisibility(R.id.layout_sans, View.GONE);
                                views.setViewVisibility(R.id.layout_serif, View.GONE);
                                views.setViewVisibility(R.id.layout_sys, View.GONE);
                                views.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setClockViews(context, views, R.id.text_clock_roboto_condensed_bold, R.id.text_ampm_roboto_condensed_bold, tz, height);
                                setClockViews(context, views, R.id.text_clock_roboto_condensed_bold_s, R.id.text_ampm_roboto_condensed_bold_s, tz, height);
                            } else if (clockFont.equals("roboto-light")) {
                                views.setViewVisibility(R.id.layout_def, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_light, View.VISIBLE);
                                views.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                views.setViewVisibility(R.id.layout_hand, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                views.setViewVisibility(R.id.layout_cursive, View.GONE);
                                views.setViewVisibility(R.id.layout_sans, View.GONE);
                                views.setViewVisibility(R.id.layout_serif, View.GONE);
                                views.setViewVisibility(R.id.layout_sys, View.GONE);
                                views.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setClockViews(context, views, R.id.text_clock_roboto_light, R.id.text_ampm_roboto_light, tz, height);
                                setClockViews(context, views, R.id.text_clock_roboto_light_s, R.id.text_ampm_roboto_light_s, tz, height);
                            } else if (clockFont.equals("roboto-thin")) {
                                views.setViewVisibility(R.id.layout_def, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_thin, View.VISIBLE);
                                views.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                views.setViewVisibility(R.id.layout_hand, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                views.setViewVisibility(R.id.layout_cursive, View.GONE);
                                views.setViewVisibility(R.id.layout_sans, View.GONE);
                                views.setViewVisibility(R.id.layout_serif, View.GONE);
                                views.setViewVisibility(R.id.layout_sys, View.GONE);
                                views.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setClockViews(context, views, R.id.text_clock_roboto_thin, R.id.text_ampm_roboto_thin, tz, height);
                                setClockViews(context, views, R.id.text_clock_roboto_thin_s, R.id.text_ampm_roboto_thin_s, tz, height);
                            } else if (clockFont.equals("roboto-medium")) {
                                views.setViewVisibility(R.id.layout_def, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_medium, View.VISIBLE);
                                views.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                views.setViewVisibility(R.id.layout_hand, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                views.setViewVisibility(R.id.layout_cursive, View.GONE);
                                views.setViewVisibility(R.id.layout_sans, View.GONE);
                                views.setViewVisibility(R.id.layout_serif, View.GONE);
                                views.setViewVisibility(R.id.layout_sys, View.GONE);
                                views.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setClockViews(context, views, R.id.text_roboto_medium, R.id.text_ampm_roboto_medium, tz, height);
                                setClockViews(context, views, R.id.text_roboto_medium_s, R.id.text_ampm_roboto_medium_s, tz, height);
                            } else if (clockFont.equals("casual")) {
                                views.setViewVisibility(R.id.layout_def, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                views.setViewVisibility(R.id.layout_hand, View.VISIBLE);
                                views.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                views.setViewVisibility(R.id.layout_cursive, View.GONE);
                                views.setViewVisibility(R.id.layout_sans, View.GONE);
                                views.setViewVisibility(R.id.layout_serif, View.GONE);
                                views.setViewVisibility(R.id.layout_sys, View.GONE);
                                views.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setClockViews(context, views, R.id.text_clock_hand, R.id.text_ampm_hand, tz, height);
                                setClockViews(context, views, R.id.text_clock_hand_s, R.id.text_ampm_hand_s, tz, height);
                            } else if (clockFont.equals("roboto-condensed-medium")) {
                                views.setViewVisibility(R.id.layout_def, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_medium, View.VISIBLE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                views.setViewVisibility(R.id.layout_hand, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                views.setViewVisibility(R.id.layout_cursive, View.GONE);
                                views.setViewVisibility(R.id.layout_sans, View.GONE);
                                views.setViewVisibility(R.id.layout_serif, View.GONE);
                                views.setViewVisibility(R.id.layout_sys, View.GONE);
                                views.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setClockViews(context, views, R.id.text_roboto_condensed_medium, R.id.text_ampm_roboto_condensed_medium, tz, height);
                                setClockViews(context, views, R.id.text_roboto_condensed_medium_s, R.id.text_ampm_roboto_condensed_medium_s, tz, height);
                            } else if (clockFont.equals("roboto-condensed-light")) {
                                views.setViewVisibility(R.id.layout_def, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_light, View.VISIBLE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                views.setViewVisibility(R.id.layout_hand, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                views.setViewVisibility(R.id.layout_cursive, View.GONE);
                                views.setViewVisibility(R.id.layout_sans, View.GONE);
                                views.setViewVisibility(R.id.layout_serif, View.GONE);
                                views.setViewVisibility(R.id.layout_sys, View.GONE);
                                views.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setClockViews(context, views, R.id.text_clock_roboto_condensed_light, R.id.text_ampm_roboto_condensed_light, tz, height);
                                setClockViews(context, views, R.id.text_clock_roboto_condensed_light_s, R.id.text_ampm_roboto_condensed_light_s, tz, height);
                            } else if (clockFont.equals("roboto-condensed")) {
                                views.setViewVisibility(R.id.layout_def, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed, View.VISIBLE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                views.setViewVisibility(R.id.layout_hand, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                views.setViewVisibility(R.id.layout_cursive, View.GONE);
                                views.setViewVisibility(R.id.layout_sans, View.GONE);
                                views.setViewVisibility(R.id.layout_serif, View.GONE);
                                views.setViewVisibility(R.id.layout_sys, View.GONE);
                                views.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setClockViews(context, views, R.id.text_roboto_condensed, R.id.text_ampm_roboto_condensed, tz, height);
                                setClockViews(context, views, R.id.text_roboto_condensed_s, R.id.text_ampm_roboto_condensed_s, tz, height);
                            } else if (clockFont.equals("SANS")) {
                                views.setViewVisibility(R.id.layout_def, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                views.setViewVisibility(R.id.layout_hand, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                views.setViewVisibility(R.id.layout_cursive, View.GONE);
                                views.setViewVisibility(R.id.layout_sans, View.VISIBLE);
                                views.setViewVisibility(R.id.layout_serif, View.GONE);
                                views.setViewVisibility(R.id.layout_sys, View.GONE);
                                views.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setClockViews(context, views, R.id.text_clock_sans, R.id.text_ampm_sans, tz, height);
                                setClockViews(context, views, R.id.text_clock_sans_s, R.id.text_ampm_sans_s, tz, height);
                            } else if (clockFont.equals("SERIF")) {
                                views.setViewVisibility(R.id.layout_def, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                views.setViewVisibility(R.id.layout_hand, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                views.setViewVisibility(R.id.layout_cursive, View.GONE);
                                views.setViewVisibility(R.id.layout_sans, View.GONE);
                                views.setViewVisibility(R.id.layout_serif, View.VISIBLE);
                                views.setViewVisibility(R.id.layout_sys, View.GONE);
                                views.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setClockViews(context, views, R.id.text_clock_serif, R.id.text_ampm_sans_serif, tz, height);
                                setClockViews(context, views, R.id.text_clock_serif_s, R.id.text_ampm_serif_s, tz, height);
                            } else {
                                views.setViewVisibility(R.id.layout_def, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_thin, View.VISIBLE);
                                views.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                views.setViewVisibility(R.id.layout_hand, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                views.setViewVisibility(R.id.layout_cursive, View.GONE);
                                views.setViewVisibility(R.id.layout_sans, View.GONE);
                                views.setViewVisibility(R.id.layout_serif, View.GONE);
                                views.setViewVisibility(R.id.layout_sys, View.GONE);
                                views.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setClockViews(context, views, R.id.text_clock_roboto_thin, R.id.text_ampm_roboto_thin, tz, height);
                                setClockViews(context, views, R.id.text_clock_roboto_thin_s, R.id.text_ampm_roboto_thin_s, tz, height);
                            }
                        } else {
                            // Without a text clock, the current time in tz is rendered into
                            // bitmaps. This path uses the general widget font setting rather than
                            // the text clock font.
                            views.setViewVisibility(R.id.txtClock_layout, View.GONE);
                            views.setViewVisibility(R.id.imgClock_layout, View.VISIBLE);
                            settings.getClass();
                            setClockBitmap(views, tz, WeatherUtils.getWidgetFont(), textColor, shadowColor);
                        }

                        // The date line uses tz chosen above, so a location drawn in its own zone
                        // also shows its own date.
                        Date date = new Date();
                        String time;

                        settings.getClass();
                        time = DateUtils.formatDate(date, WeatherUtils.getDateFormat(), tz, WeatherUtils.isRemoveHourZero());
                        // The week number comes from a Calendar in the same zone, using the
                        // default locale's week rules. With week display on, a date text D and
                        // week 23 become "D / 23".
                        String weekNumber = String.valueOf(Calendar.getInstance(tz).get(Calendar.WEEK_OF_YEAR));
                        settings.getClass();
                        if (WeatherUtils.isShowWeek()) {
                            time += " / " + weekNumber;
                        }

                        Bitmap textBitmap;
                        // The date bitmap uses the text clock font and a true final flag only when
                        // the text clock is active on API 26 or later. Otherwise it uses the
                        // general widget font and false. Both cases render at size 28.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            settings.getClass();
                            if (WeatherUtils.getWidgetClockStyle().equals("1")) {
                                settings.getClass();
                                textBitmap = WeatherFormatter.renderText(time, WeatherUtils.getWidgetNewClockStyleFont(), textColor, shadowColor, 1, 0, 1, 28, true);
                            } else {
                                settings.getClass();
                                textBitmap = WeatherFormatter.renderText(time, WeatherUtils.getWidgetFont(), textColor, shadowColor, 1, 0, 1, 28, false);
                            }
                        } else {
                            settings.getClass();
                            textBitmap = WeatherFormatter.renderText(time, WeatherUtils.getWidgetFont(), textColor, shadowColor, 1, 0, 1, 28, false);
                        }

                        // Kept in dateBitmap so recycleBitmaps frees it after all IDs are pushed.
                        dateBitmap = textBitmap;
                        views.setImageViewBitmap(R.id.img_date, textBitmap);

                        // Day forecasts are fetched by the location's ID. Today's high/low below
                        // reads element 0, so an empty list throws there and the outer catch skips
                        // every remaining field for this location.
                        ArrayList<DayForecast> dayForecasts = database.getDayForecasts(location.getId());

                        settings.getClass();

                        String fullName;
                        // The detailed-address setting picks the full name over the short name for
                        // the city text.
                        if (WeatherUtils.isShowDetailedAddress()) {
                            fullName = location.getFullName();
                        } else {
                            fullName = location.getShortName();
                        }
                        views.setTextViewText(R.id.w_city, fullName);

                        // The condition text shown is the capitalized icon name derived from the
                        // current condition, not the raw condition string.
                        String iconName = WeatherIcons.getIconName(location.getWeather().getCurrent().getCondition());
                        views.setTextViewText(R.id.w_cond, WeatherFormatter.capitalize(iconName));
                        views.setTextViewText(R.id.w_cond_s, WeatherFormatter.capitalize(iconName));

                        String condition = location.getWeather().getCurrent().getCondition();
                        // Place carries the stored location's coordinates to every icon lookup
                        // below.
                        Place place = new Place(location.getLatitude(), location.getLongitude());

                        int iconNowS0;
                        settings.getClass();
                        // The current icon uses mode 1 with three "void" placeholders. The hourly
                        // lookups use mode 3 with sunrise, sunset and hour values, and the daily
                        // lookups use mode 2.
                        iconNowS0 = WeatherIcons.getIconResource(condition, place, 1, WeatherUtils.getWeatherProvider(), "void", "void", "void");

                        settings.getClass();
                        // Iconset 0 uses img_weather and any other value uses img_weather_dark.
                        // The other view is hidden, so only one current icon shows.
                        if (WeatherUtils.getThemeIconset() == 0) {
                            views.setViewVisibility(R.id.img_weather, View.VISIBLE);
                            views.setViewVisibility(R.id.img_weather_dark, View.GONE);
                            views.setImageViewResource(R.id.img_weather, iconNowS0);
                        } else {
                            views.setViewVisibility(R.id.img_weather, View.GONE);
                            views.setViewVisibility(R.id.img_weather_dark, View.VISIBLE);
                            views.setImageViewResource(R.id.img_weather_dark, iconNowS0);
                        }

                        // The same formatted temperature goes on both layers, as it does for every
                        // text pair below.
                        views.setTextViewText(R.id.w_temp, WeatherFormatter.formatTemperature(location.getWeather().getCurrent()));
                        views.setTextViewText(R.id.w_temp_s, WeatherFormatter.formatTemperature(location.getWeather().getCurrent()));

                        views.setTextViewText(R.id.w_feels_like, WeatherFormatter.getStringRes(R.string.feel_like) + " " + WeatherFormatter.formatFeelsLike(location.getWeather().getCurrent()));
                        views.setTextViewText(R.id.w_feels_like_s, WeatherFormatter.getStringRes(R.string.feel_like) + " " + WeatherFormatter.formatFeelsLike(location.getWeather().getCurrent()));

                        // Today's high/low comes from the first day forecast, which daily mode
                        // also shows in slot 1.
                        views.setTextViewText(R.id.w_low_high, WeatherFormatter.formatHighLow(dayForecasts.get(0)));
                        views.setTextViewText(R.id.w_low_high_s, WeatherFormatter.formatHighLow(dayForecasts.get(0)));

                        // The stored update time is parsed with the pattern yyyy/MM/dd HH:mm. The
                        // resulting Date supplies both the time and the month-day parts below.
                        Date updateDate = DateUtils.parseDate(location.getUpdateTime(), "yyyy/MM/dd HH:mm");

                        String lastUpdate;
                        settings.getClass();
                        lastUpdate = DateUtils.formatTime(updateDate, WeatherUtils.isRemoveHourZero());
                        // For right-to-left languages, the formatted time is localized again with
                        // the default locale.
                        if (AppUtils.isRtlLanguage()) {
                            Locale locale = Locale.getDefault();
                            settings.getClass();
                            lastUpdate = DateUtils.localizeTime(locale, lastUpdate, WeatherUtils.isRemoveHourZero());
                        }

                        StringBuilder sb = new StringBuilder();
                        TimeZone defaultTz = TimeZone.getDefault();

                        settings.getClass();
                        // The date pattern ends with a space and another space is appended, so two
                        // spaces separate the month-day part from the time. This date is formatted
                        // in the device zone, not the location zone used for the date line.
                        String updateText = sb.append(DateUtils.formatDate(updateDate, "MMM dd ", defaultTz, WeatherUtils.isRemoveHourZero())).append(" ").append(lastUpdate).toString();
                        views.setTextViewText(R.id.w_update_date, updateText);
                        views.setTextViewText(R.id.w_update_date_s, updateText);

                        // When the wind is null, only the label followed by ": " is shown.
                        String wind = WeatherFormatter.getStringRes(R.string.wind) + ": ";
                        if (location.getWeather().getCurrent().getWind() != null) {
                            wind += WeatherFormatter.formatWind(location.getWeather().getCurrent().getWind());
                        }
                        views.setTextViewText(R.id.w_wind, wind);
                        views.setTextViewText(R.id.w_wind_s, wind);

                        settings.getClass();
                        // These only show or hide the containers; the update and wind texts were
                        // already set.
                        if (WeatherUtils.isShowDate()) {
                            views.setViewVisibility(R.id.w_update_date_f, View.VISIBLE);
                        } else {
                            views.setViewVisibility(R.id.w_update_date_f, View.GONE);
                        }

                        settings.getClass();
                        if (WeatherUtils.isShowWind()) {
                            views.setViewVisibility(R.id.w_wind_f, View.VISIBLE);
                        } else {
                            views.setViewVisibility(R.id.w_wind_f, View.GONE);
                        }

                        settings.getClass();
                        // The five slots show hourly data when this setting is on. Otherwise they
                        // show moon phases when those are enabled, and daily highs and lows if
                        // not.
                        boolean showHours = WeatherUtils.isShowHourlyForecast();

                        if (showHours) {
                            ArrayList<HourlyForecast> hours = database.getHourForecasts(location.getId());

                            settings.getClass();
                            boolean show3HourInterval = WeatherUtils.isWidget3HourInterval();

                            // Three-hour mode samples entries 0, 3, 6, 9 and 12, so it needs at
                            // least 13 hourly entries to fill all five slots. One-hour mode uses
                            // entries 0 to 4 and needs 5.
                            if (show3HourInterval) {
                                // Each group sits in its own try, so a short list fills the slots
                                // it can and a failure in one group does not stop the next. With 8
                                // entries, slots 1 to 3 get entries 0, 3 and 6, then entry 9
                                // throws, leaving slots 4 and 5 unchanged.
                                try {
                                    views.setTextViewText(R.id.w_hilow_1, WeatherFormatter.formatHourlyTemp(hours.get(0)));
                                    views.setTextViewText(R.id.w_hilow_2, WeatherFormatter.formatHourlyTemp(hours.get(3)));
                                    views.setTextViewText(R.id.w_hilow_3, WeatherFormatter.formatHourlyTemp(hours.get(6)));
                                    views.setTextViewText(R.id.w_hilow_4, WeatherFormatter.formatHourlyTemp(hours.get(9)));
                                    views.setTextViewText(R.id.w_hilow_5, WeatherFormatter.formatHourlyTemp(hours.get(12)));
                                } catch (Exception e) {
                                }

                                try {
                                    views.setTextViewText(R.id.w_hilow_1_s, WeatherFormatter.formatHourlyTemp(hours.get(0)));
                                    views.setTextViewText(R.id.w_hilow_2_s, WeatherFormatter.formatHourlyTemp(hours.get(3)));
                                    views.setTextViewText(R.id.w_hilow_3_s, WeatherFormatter.formatHourlyTemp(hours.get(6)));
                                    views.setTextViewText(R.id.w_hilow_4_s, WeatherFormatter.formatHourlyTemp(hours.get(9)));
                                    views.setTextViewText(R.id.w_hilow_5_s, WeatherFormatter.formatHourlyTemp(hours.get(12)));
                                } catch (Exception e) {
                                }

                                try {
                                    // Right-to-left languages get times formatted for the default
                                    // locale, and others use the plain time format. Both honor the
                                    // remove-hour-zero setting.
                                    if (AppUtils.isRtlLanguage()) {
                                        settings.getClass();
                                        views.setTextViewText(R.id.w_day_1, DateUtils.formatTimeLocalized(hours.get(0).getDate(), Locale.getDefault(), WeatherUtils.isRemoveHourZero()));
                                        settings.getClass();
                                        views.setTextViewText(R.id.w_day_2, DateUtils.formatTimeLocalized(hours.get(3).getDate(), Locale.getDefault(), WeatherUtils.isRemoveHourZero()));
                                        settings.getClass();
                                        views.setTextViewText(R.id.w_day_3, DateUtils.formatTimeLocalized(hours.get(6).getDate(), Locale.getDefault(), WeatherUtils.isRemoveHourZero()));
                                        settings.getClass();
                                        views.setTextViewText(R.id.w_day_4, DateUtils.formatTimeLocalized(hours.get(9).getDate(), Locale.getDefault(), WeatherUtils.isRemoveHourZero()));
                                        settings.getClass();
                                        views.setTextViewText(R.id.w_day_5, DateUtils.formatTimeLocalized(hours.get(12).getDate(), Locale.getDefault(), WeatherUtils.isRemoveHourZero()));
                                    } else {
                                        settings.getClass();
                                        views.setTextViewText(R.id.w_day_1, DateUtils.formatTime(hours.get(0).getDate(), WeatherUtils.isRemoveHourZero()));
                                        settings.getClass();
                                        views.setTextViewText(R.id.w_day_2, DateUtils.formatTime(hours.get(3).getDate(), WeatherUtils.isRemoveHourZero()));
                                        settings.getClass();
                                        views.setTextViewText(R.id.w_day_3, DateUtils.formatTime(hours.get(6).getDate(), WeatherUtils.isRemoveHourZero()));
                                        settings.getClass();
                                        views.setTextViewText(R.id.w_day_4, DateUtils.formatTime(hours.get(9).getDate(), WeatherUtils.isRemoveHourZero()));
                                        settings.getClass();
                                        views.setTextViewText(R.id.w_day_5, DateUtils.formatTime(hours.get(12).getDate(), WeatherUtils.isRemoveHourZero()));
                                    }
                                } catch (Exception e) {
                                }

                                try {
                                    if (AppUtils.isRtlLanguage()) {
                                        settings.getClass();
                                        views.setTextViewText(R.id.w_day_1_s, DateUtils.formatTimeLocalized(hours.get(0).getDate(), Locale.getDefault(), WeatherUtils.isRemoveHourZero()));
                                        settings.getClass();
                                        views.setTextViewText(R.id.w_day_2_s, DateUtils.formatTimeLocalized(hours.get(3).getDate(), Locale.getDefault(), WeatherUtils.isRemoveHourZero()));
                                        settings.getClass();
                                        views.setTextViewText(R.id.w_day_3_s, DateUtils.formatTimeLocalized(hours.get(6).getDate(), Locale.getDefault(), WeatherUtils.isRemoveHourZero()));
                                        settings.getClass();
                                        views.setTextViewText(R.id.w_day_4_s, DateUtils.formatTimeLocalized(hours.get(9).getDate(), Locale.getDefault(), WeatherUtils.isRemoveHourZero()));
                                        settings.getClass();
                                        views.setTextViewText(R.id.w_day_5_s, DateUtils.formatTimeLocalized(hours.get(12).getDate(), Locale.getDefault(), WeatherUtils.isRemoveHourZero()));
                                    } else {
                                        settings.getClass();
                                        views.setTextViewText(R.id.w_day_1_s, DateUtils.formatTime(hours.get(0).getDate(), WeatherUtils.isRemoveHourZero()));
                                        settings.getClass();
                                        views.setTextViewText(R.id.w_day_2_s, DateUtils.formatTime(hours.get(3).getDate(), WeatherUtils.isRemoveHourZero()));
                                        settings.getClass();
                                        views.setTextViewText(R.id.w_day_3_s, DateUtils.formatTime(hours.get(6).getDate(), WeatherUtils.isRemoveHourZero()));
                                        settings.getClass();
                                        views.setTextViewText(R.id.w_day_4_s, DateUtils.formatTime(hours.get(9).getDate(), WeatherUtils.isRemoveHourZero()));
                                        settings.getClass();
                                        views.setTextViewText(R.id.w_day_5_s, DateUtils.formatTime(hours.get(12).getDate(), WeatherUtils.isRemoveHourZero()));
                                    }
                                } catch (Exception e) {
                                }

                                // Icons not computed before a failure stay 0
                                int iconId1 = 0;
                                int iconId2 = 0;
                                int iconId3 = 0;
                                int iconId4 = 0;
                                int iconId5 = 0;

                                // Hourly icons pass the location's current sunrise and sunset,
                                // plus each entry's own date, to the mode 3 lookup.
                                try {
                                    settings.getClass();
                                    iconId1 = WeatherIcons.getIconResource(hours.get(0).getIconCode(), place, 3, WeatherUtils.getWeatherProvider(), location.getWeather().getCurrent().getSunrise(), location.getWeather().getCurrent().getSunset(), hours.get(0).getDate());
                                    settings.getClass();
                                    iconId2 = WeatherIcons.getIconResource(hours.get(3).getIconCode(), place, 3, WeatherUtils.getWeatherProvider(), location.getWeather().getCurrent().getSunrise(), location.getWeather().getCurrent().getSunset(), hours.get(3).getDate());
                                    settings.getClass();
                                    iconId3 = WeatherIcons.getIconResource(hours.get(6).getIconCode(), place, 3, WeatherUtils.getWeatherProvider(), location.getWeather().getCurrent().getSunrise(), location.getWeather().getCurrent().getSunset(), hours.get(6).getDate());
                                    settings.getClass();
                                    iconId4 = WeatherIcons.getIconResource(hours.get(9).getIconCode(), place, 3, WeatherUtils.getWeatherProvider(), location.getWeather().getCurrent().getSunrise(), location.getWeather().getCurrent().getSunset(), hours.get(9).getDate());
                                    settings.getClass();
                                    iconId5 = WeatherIcons.getIconResource(hours.get(12).getIconCode(), place, 3, WeatherUtils.getWeatherProvider(), location.getWeather().getCurrent().getSunrise(), location.getWeather().getCurrent().getSunset(), hours.get(12).getDate());
                                } catch (Exception e) {
                                }

                                // These are set outside the try, so every slot gets a value. With
                                // 8 entries, iconId4 and iconId5 stay 0 and slots 4 and 5 are
                                // given resource 0.
                                views.setImageViewResource(R.id.img_icon_1, iconId1);
                                views.setImageViewResource(R.id.img_icon_2, iconId2);
                                views.setImageViewResource(R.id.img_icon_3, iconId3);
                                views.setImageViewResource(R.id.img_icon_4, iconId4);
                                views.setImageViewResource(R.id.img_icon_5, iconId5);
                            } else {
                                // One-hour mode uses consecutive entries 0 to 4. The steps and
                                // per-group try blocks mirror the three-hour branch.
                                try {
                                    views.setTextViewText(R.id.w_hilow_1, WeatherFormatter.formatHourlyTemp(hours.get(0)));
                                    views.setTextViewText(R.id.w_hilow_2, WeatherFormatter.formatHourlyTemp(hours.get(1)));
                                    views.setTextViewText(R.id.w_hilow_3, WeatherFormatter.formatHourlyTemp(hours.get(2)));
                                    views.setTextViewText(R.id.w_hilow_4, WeatherFormatter.formatHourlyTemp(hours.get(3)));
                                    views.setTextViewText(R.id.w_hilow_5, WeatherFormatter.formatHourlyTemp(hours.get(4)));
                                } catch (Exception e) {
                                }

                                try {
                                    views.setTextViewText(R.id.w_hilow_1_s, WeatherFormatter.formatHourlyTemp(hours.get(0)));
                                    views.setTextViewText(R.id.w_hilow_2_s, WeatherFormatter.formatHourlyTemp(hours.get(1)));
                                    views.setTextViewText(R.id.w_hilow_3_s, WeatherFormatter.formatHourlyTemp(hours.get(2)));
                                    views.setTextViewText(R.id.w_hilow_4_s, WeatherFormatter.formatHourlyTemp(hours.get(3)));
                                    views.setTextViewText(R.id.w_hilow_5_s, WeatherFormatter.formatHourlyTemp(hours.get(4)));
                                } catch (Exception e) {
                                }

                                try {
                                    if (AppUtils.isRtlLanguage()) {
                                        settings.getClass();
                                        views.setTextViewText(R.id.w_day_1, DateUtils.formatTimeLocalized(hours.get(0).getDate(), Locale.getDefault(), WeatherUtils.isRemoveHourZero()));
                                        settings.getClass();
                                        views.setTextViewText(R.id.w_day_2, DateUtils.formatTimeLocalized(hours.get(1).getDate(), Locale.getDefault(), WeatherUtils.isRemoveHourZero()));
                                        settings.getClass();
                                        views.setTextViewText(R.id.w_day_3, DateUtils.formatTimeLocalized(hours.get(2).getDate(), Locale.getDefault(), WeatherUtils.isRemoveHourZero()));
                                        settings.getClass();
                                        views.setTextViewText(R.id.w_day_4, DateUtils.formatTimeLocalized(hours.get(3).getDate(), Locale.getDefault(), WeatherUtils.isRemoveHourZero()));
                                        settings.getClass();
                                        views.setTextViewText(R.id.w_day_5, DateUtils.formatTimeLocalized(hours.get(4).getDate(), Locale.getDefault(), WeatherUtils.isRemoveHourZero()));
                                    } else {
                                        settings.getClass();
                                        views.setTextViewText(R.id.w_day_1, DateUtils.formatTime(hours.get(0).getDate(), WeatherUtils.isRemoveHourZero()));
                                        settings.getClass();
                                        views.setTextViewText(R.id.w_day_2, DateUtils.formatTime(hours.get(1).getDate(), WeatherUtils.isRemoveHourZero()));
                                        settings.getClass();
                                        views.setTextViewText(R.id.w_day_3, DateUtils.formatTime(hours.get(2).getDate(), WeatherUtils.isRemoveHourZero()));
                                        settings.getClass();
                                        views.setTextViewText(R.id.w_day_4, DateUtils.formatTime(hours.get(3).getDate(), WeatherUtils.isRemoveHourZero()));
                                        settings.getClass();
                                        views.setTextViewText(R.id.w_day_5, DateUtils.formatTime(hours.get(4).getDate(), WeatherUtils.isRemoveHourZero()));
                                    }
                                } catch (Exception e) {
                                }

                                try {
                                    if (AppUtils.isRtlLanguage()) {
                                        settings.getClass();
                                        views.setTextViewText(R.id.w_day_1_s, DateUtils.formatTimeLocalized(hours.get(0).getDate(), Locale.getDefault(), WeatherUtils.isRemoveHourZero()));
                                        settings.getClass();
                                        views.setTextViewText(R.id.w_day_2_s, DateUtils.formatTimeLocalized(hours.get(1).getDate(), Locale.getDefault(), WeatherUtils.isRemoveHourZero()));
                                        settings.getClass();
                                        views.setTextViewText(R.id.w_day_3_s, DateUtils.formatTimeLocalized(hours.get(2).getDate(), Locale.getDefault(), WeatherUtils.isRemoveHourZero()));
                                        settings.getClass();
                                        views.setTextViewText(R.id.w_day_4_s, DateUtils.formatTimeLocalized(hours.get(3).getDate(), Locale.getDefault(), WeatherUtils.isRemoveHourZero()));
                                        settings.getClass();
                                        views.setTextViewText(R.id.w_day_5_s, DateUtils.formatTimeLocalized(hours.get(4).getDate(), Locale.getDefault(), WeatherUtils.isRemoveHourZero()));
                                    } else {
                                        settings.getClass();
                                        views.setTextViewText(R.id.w_day_1_s, DateUtils.formatTime(hours.get(0).getDate(), WeatherUtils.isRemoveHourZero()));
                                        settings.getClass();
                                        views.setTextViewText(R.id.w_day_2_s, DateUtils.formatTime(hours.get(1).getDate(), WeatherUtils.isRemoveHourZero()));
                                        settings.getClass();
                                        views.setTextViewText(R.id.w_day_3_s, DateUtils.formatTime(hours.get(2).getDate(), WeatherUtils.isRemoveHourZero()));
                                        settings.getClass();
                                        views.setTextViewText(R.id.w_day_4_s, DateUtils.formatTime(hours.get(3).getDate(), WeatherUtils.isRemoveHourZero()));
                                        settings.getClass();
                                        views.setTextViewText(R.id.w_day_5_s, DateUtils.formatTime(hours.get(4).getDate(), WeatherUtils.isRemoveHourZero()));
                                    }
                                } catch (Exception e) {
                                }

                                int iconId1 = 0;
                                int iconId2 = 0;
                                int iconId3 = 0;
                                int iconId4 = 0;
                                int iconId5 = 0;
                                // If a lookup throws, that icon and those after it stay 0 while
                                // earlier ones keep their computed resources.
                                try {
                                    settings.getClass();
                                    iconId1 = WeatherIcons.getIconResource(hours.get(0).getIconCode(), place, 3, WeatherUtils.getWeatherProvider(), location.getWeather().getCurrent().getSunrise(), location.getWeather().getCurrent().getSunset(), hours.get(0).getDate());
                                    settings.getClass();
                                    iconId2 = WeatherIcons.getIconResource(hours.get(1).getIconCode(), place, 3, WeatherUtils.getWeatherProvider(), location.getWeather().getCurrent().getSunrise(), location.getWeather().getCurrent().getSunset(), hours.get(1).getDate());
                                    settings.getClass();
                                    iconId3 = WeatherIcons.getIconResource(hours.get(2).getIconCode(), place, 3, WeatherUtils.getWeatherProvider(), location.getWeather().getCurrent().getSunrise(), location.getWeather().getCurrent().getSunset(), hours.get(2).getDate());
                                    settings.getClass();
                                    iconId4 = WeatherIcons.getIconResource(hours.get(3).getIconCode(), place, 3, WeatherUtils.getWeatherProvider(), location.getWeather().getCurrent().getSunrise(), location.getWeather().getCurrent().getSunset(), hours.get(3).getDate());
                                    settings.getClass();
                                    iconId5 = WeatherIcons.getIconResource(hours.get(4).getIconCode(), place, 3, WeatherUtils.getWeatherProvider(), location.getWeather().getCurrent().getSunrise(), location.getWeather().getCurrent().getSunset(), hours.get(4).getDate());
                                } catch (Exception e) {
                                }
                                views.setImageViewResource(R.id.img_icon_1, iconId1);
                                views.setImageViewResource(R.id.img_icon_2, iconId2);
                                views.setImageViewResource(R.id.img_icon_3, iconId3);
                                views.setImageViewResource(R.id.img_icon_4, iconId4);
                                views.setImageViewResource(R.id.img_icon_5, iconId5);
                            }
                        } else {
                            settings.getClass();
                            // Moon phases replace daily highs and lows only when hourly mode is
                            // off.
                            boolean showMoonPhase = WeatherUtils.isShowMoonPhase();

                            if (!showMoonPhase) {
                                try {
                                    // In daily mode slot n shows day forecast n-1. Slot 1
                                    // therefore repeats today's high/low shown beside the current
                                    // temperature.
                                    views.setTextViewText(R.id.w_hilow_1, WeatherFormatter.formatHighLow(dayForecasts.get(0)));
                                    views.setTextViewText(R.id.w_hilow_2, WeatherFormatter.formatHighLow(dayForecasts.get(1)));
                                    views.setTextViewText(R.id.w_hilow_3, WeatherFormatter.formatHighLow(dayForecasts.get(2)));
                                    views.setTextViewText(R.id.w_hilow_4, WeatherFormatter.formatHighLow(dayForecasts.get(3)));
                                    views.setTextViewText(R.id.w_hilow_5, WeatherFormatter.formatHighLow(dayForecasts.get(4)));
                                } catch (Exception e) {
                                }
                                try {
                                    views.setTextViewText(R.id.w_hilow_1_s, WeatherFormatter.formatHighLow(dayForecasts.get(0)));
                                    views.setTextViewText(R.id.w_hilow_2_s, WeatherFormatter.formatHighLow(dayForecasts.get(1)));
                                    views.setTextViewText(R.id.w_hilow_3_s, WeatherFormatter.formatHighLow(dayForecasts.get(2)));
                                    views.setTextViewText(R.id.w_hilow_4_s, WeatherFormatter.formatHighLow(dayForecasts.get(3)));
                                    views.setTextViewText(R.id.w_hilow_5_s, WeatherFormatter.formatHighLow(dayForecasts.get(4)));
                                } catch (Exception e) {
                                }
                                try {
                                    // The name is lowercased, passed through capitalize and then
                                    // uppercased, so the shown text ends up fully uppercase in the
                                    // default locale.
                                    views.setTextViewText(R.id.w_day_1, WeatherFormatter.capitalize(dayForecasts.get(0).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                    views.setTextViewText(R.id.w_day_2, WeatherFormatter.capitalize(dayForecasts.get(1).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                    views.setTextViewText(R.id.w_day_3, WeatherFormatter.capitalize(dayForecasts.get(2).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                    views.setTextViewText(R.id.w_day_4, WeatherFormatter.capitalize(dayForecasts.get(3).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                    views.setTextViewText(R.id.w_day_5, WeatherFormatter.capitalize(dayForecasts.get(4).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                } catch (Exception e) {
                                }
                                try {
                                    views.setTextViewText(R.id.w_day_1_s, WeatherFormatter.capitalize(dayForecasts.get(0).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                    views.setTextViewText(R.id.w_day_2_s, WeatherFormatter.capitalize(dayForecasts.get(1).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                    views.setTextViewText(R.id.w_day_3_s, WeatherFormatter.capitalize(dayForecasts.get(2).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                    views.setTextViewText(R.id.w_day_4_s, WeatherFormatter.capitalize(dayForecasts.get(3).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                    views.setTextViewText(R.id.w_day_5_s, WeatherFormatter.capitalize(dayForecasts.get(4).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                } catch (Exception e) {
                                }

                                int iconId1 = 0;
                                int iconId2 = 0;
                                int iconId3 = 0;
                                int iconId4 = 0;
                                int iconId5 = 0;
                                try {
                                    settings.getClass();
                                    // Daily icons pass the value from getSpeed as the code for the
                                    // mode 2 lookup, with "void" in place of sun times.
                                    iconId1 = WeatherIcons.getIconResource(dayForecasts.get(0).getSpeed(), place, 2, WeatherUtils.getWeatherProvider(), "void", "void", "void");
                                    settings.getClass();
                                    iconId2 = WeatherIcons.getIconResource(dayForecasts.get(1).getSpeed(), place, 2, WeatherUtils.getWeatherProvider(), "void", "void", "void");
                                    settings.getClass();
                                    iconId3 = WeatherIcons.getIconResource(dayForecasts.get(2).getSpeed(), place, 2, WeatherUtils.getWeatherProvider(), "void", "void", "void");
                                    settings.getClass();
                                    iconId4 = WeatherIcons.getIconResource(dayForecasts.get(3).getSpeed(), place, 2, WeatherUtils.getWeatherProvider(), "void", "void", "void");
                                    settings.getClass();
                                    iconId5 = WeatherIcons.getIconResource(dayForecasts.get(4).getSpeed(), place, 2, WeatherUtils.getWeatherProvider(), "void", "void", "void");
                                } catch (Exception e) {
                                }
                                views.setImageViewResource(R.id.img_icon_1, iconId1);
                                views.setImageViewResource(R.id.img_icon_2, iconId2);
                                views.setImageViewResource(R.id.img_icon_3, iconId3);
                                views.setImageViewResource(R.id.img_icon_4, iconId4);
                                views.setImageViewResource(R.id.img_icon_5, iconId5);
                            } else {
                                // The day's date is read from getDate in the form yyyy-MM-dd.
                                // The calendar's time zone is set after the time is assigned.
                                Date day1 = DateUtils.parseDate(dayForecasts.get(0).getDate(), "yyyy-MM-dd");
                                Calendar cal1 = Calendar.getInstance();
                                cal1.setTime(day1);
                                // setTimeZone keeps the instant set by setTime and recomputes the
                                // calendar fields in tz, so MoonPhaseHelper sees that instant as
                                // it falls in the location's zone.
                                cal1.setTimeZone(tz);
                                MoonPhaseHelper ld1 = new MoonPhaseHelper(cal1);
                                // getIcon's result is cast to int and used as a drawable resource.
                                // The text slots show the value of getPercetage with a % sign on
                                // both layers instead of temperatures.
                                int day_1_icon_id = (int) ld1.getIcon();
                                String day_1_temps = ld1.getPercetage() + "%";
                                views.setImageViewResource(R.id.img_icon_1, day_1_icon_id);
                                views.setTextViewText(R.id.w_hilow_1, day_1_temps);
                                views.setTextViewText(R.id.w_hilow_1_s, day_1_temps);

                                // Days 2 to 5 repeat the same steps with forecasts 1 to 4. There
                                // is no try per day, so a list shorter than five ends the moon
                                // block at the first missing day through the outer catch, with the
                                // earlier slots already set.
                                Date day2 = DateUtils.parseDate(dayForecasts.get(1).getDate(), "yyyy-MM-dd");
                                Calendar cal2 = Calendar.getInstance();
                                cal2.setTime(day2);
                                cal2.setTimeZone(tz);
                                MoonPhaseHelper ld2 = new MoonPhaseHelper(cal2);
                                int day_2_icon_id = (int) ld2.getIcon();
                                String day_2_temps = ld2.getPercetage() + "%";
                                views.setImageViewResource(R.id.img_icon_2, day_2_icon_id);
                                views.setTextViewText(R.id.w_hilow_2, day_2_temps);
                                views.setTextViewText(R.id.w_hilow_2_s, day_2_temps);

                                Date day3 = DateUtils.parseDate(dayForecasts.get(2).getDate(), "yyyy-MM-dd");
                                Calendar cal3 = Calendar.getInstance();
                                cal3.setTime(day3);
                                cal3.setTimeZone(tz);
                                MoonPhaseHelper ld3 = new MoonPhaseHelper(cal3);
                                int day_3_icon_id = (int) ld3.getIcon();
                                String day_3_temps = ld3.getPercetage() + "%";
                                views.setImageViewResource(R.id.img_icon_3, day_3_icon_id);
                                views.setTextViewText(R.id.w_hilow_3, day_3_temps);
                                views.setTextViewText(R.id.w_hilow_3_s, day_3_temps);

                                Date day4 = DateUtils.parseDate(dayForecasts.get(3).getDate(), "yyyy-MM-dd");
                                Calendar cal4 = Calendar.getInstance();
                                cal4.setTime(day4);
                                cal4.setTimeZone(tz);
                                MoonPhaseHelper ld4 = new MoonPhaseHelper(cal4);
                                int day_4_icon_id = (int) ld4.getIcon();
                                String day_4_temps = ld4.getPercetage() + "%";
                                views.setImageViewResource(R.id.img_icon_4, day_4_icon_id);
                                views.setTextViewText(R.id.w_hilow_4, day_4_temps);
                                views.setTextViewText(R.id.w_hilow_4_s, day_4_temps);

                                Date day5 = DateUtils.parseDate(dayForecasts.get(4).getDate(), "yyyy-MM-dd");
                                Calendar cal5 = Calendar.getInstance();
                                cal5.setTime(day5);
                                cal5.setTimeZone(tz);
                                MoonPhaseHelper ld5 = new MoonPhaseHelper(cal5);
                                int day_5_icon_id = (int) ld5.getIcon();
                                String day_5_temps = ld5.getPercetage() + "%";
                                views.setImageViewResource(R.id.img_icon_5, day_5_icon_id);
                                views.setTextViewText(R.id.w_hilow_5, day_5_temps);
                                views.setTextViewText(R.id.w_hilow_5_s, day_5_temps);
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }

            try {
                settings.getClass();
                // With no locations, the index sent to MainActivity is -1. Otherwise it is the
                // value chosen above, or whatever the field held if that block threw before
                // setting it.
                if (WeatherUtils.getLocationCount() == 0) {
                    locationIndex = -1;
                }
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                // NEW_TASK is needed because the activity is started from a widget rather than
                // from an activity. CLEAR_TOP removes activities above an existing MainActivity in
                // that task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("locationIndex", locationIndex);

                PendingIntent pendingIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The widget ID is the request code, so each widget gets its own PendingIntent
                    // and keeps its own locationIndex extra. Intents that differ only in extras
                    // count as equal, so a shared code with FLAG_UPDATE_CURRENT would overwrite
                    // the other widgets' extras.
                    pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                // The weather area and both middle layouts open the app at this widget's location.
                views.setOnClickPendingIntent(R.id.w_weather_layout, pendingIntent);
                views.setOnClickPendingIntent(R.id.w_mid_layout, pendingIntent);
                views.setOnClickPendingIntent(R.id.w_mid_layout_new, pendingIntent);

                // The city intent is a broadcast back to this provider with ACTION_ROTATE_CITY,
                // which onReceive turns into a WidgetActionTask for the same ID.
                Intent cityIntent = new Intent();
                cityIntent.setClass(context, WidgetWeather4x3LCFct.class);
                cityIntent.setAction(AppUtils.ACTION_ROTATE_CITY);
                // The key "appWidgetId" is the value of AppWidgetManager.EXTRA_APPWIDGET_ID, which
                // onReceive checks for before acting.
                cityIntent.putExtra("appWidgetId", appWidgetId);

                PendingIntent pendingCityIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingCityIntent = PendingIntent.getBroadcast(context, appWidgetId, cityIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingCityIntent = PendingIntent.getBroadcast(context, appWidgetId, cityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                // With several locations a tap on the city name switches to the next one
                settings.getClass();
                // With exactly one location, the city name opens the app. Any other count,
                // including 0, wires the rotate broadcast.
                if (WeatherUtils.getLocationCount() == 1) {
                    views.setOnClickPendingIntent(R.id.w_city, pendingIntent);
                } else {
                    views.setOnClickPendingIntent(R.id.w_city, pendingCityIntent);
                }
            } catch (Exception ignored) {
            }

            // Runs even if both blocks above failed, so each ID with widget info still receives
            // the views as they stand at this point.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
        // Called once after the loop, after every updateAppWidget call has taken the views.
        recycleBitmaps();
    }

    /**
     * Creates each helper only if it is missing, so repeated calls from updateViews and onReceive
     * keep the existing instances. The no-argument Handler binds to the looper of the calling
     * thread.
     */
    public final void initDependencies() {
        if (settings == null) settings = WeatherUtils.getInstance();
        if (database == null) database = new LocationStore();
        if (handler == null) handler = new Handler();
        if (networkHelper == null) networkHelper = new NetworkHelper(1);
        if (updater == null) updater = new WeatherUpdater();
    }

    /**
     * Configures one text clock and its am/pm view: the format, vertical padding scaled from the
     * widget height, the time zone and a click intent to the clock app. It is called twice per
     * draw, once for the primary views and once for the _s copies, after locationIndex is set.
     */
    public final void setClockViews(Context context, RemoteViews views, int clockId, int ampmId, TimeZone timeZone, int height) {
        // Which of the two 24-hour patterns is used depends on the boolean returned by
        // SettingsHelper.setFormatAndIsRemoveHourZero, called on the opposite 12-hour format. The
        // am/pm view is hidden because 24-hour time has no suffix.
        settings.getClass();
        if (WeatherUtils.is24HourFormat()) {
            views.setViewVisibility(ampmId, View.GONE);
            String format = SettingsHelper.setFormatAndIsRemoveHourZero(settings, views, clockId, "setFormat12Hour", null)
                    ? "H:mm"
                    : "HH:mm";
            views.setCharSequence(clockId, "setFormat24Hour", format);
        } else {

            settings.getClass();
            // In 12-hour mode the am/pm view is shown only when the setting allows it.
            if (WeatherUtils.isShowAmPm()) {
                views.setViewVisibility(ampmId, View.VISIBLE);
                // The am/pm view gets no 24-hour pattern and the 12-hour pattern "a", so it shows
                // only the day-period marker.
                views.setCharSequence(ampmId, "setFormat24Hour", null);
                views.setCharSequence(ampmId, "setFormat12Hour", "a");
            } else {
                views.setViewVisibility(ampmId, View.GONE);
            }
            // This mirrors the 24-hour case: SettingsHelper.setFormatAndIsRemoveHourZero is called
            // on the 24-hour format, and its result picks "h:mm" or "hh:mm".
            String format = SettingsHelper.setFormatAndIsRemoveHourZero(settings, views, clockId, "setFormat24Hour", null)
                    ? "h:mm"
                    : "hh:mm";
            views.setCharSequence(clockId, "setFormat12Hour", format);
        }

        // The padding is one sixteenth of the widget height in dp, converted to pixels. For
        // example, a height of 200 gives 12.5 dp, and a height of 0 gives no padding.
        float clockHeight = height * 0.0625f;
        int pixels = AppUtils.dpToPx(clockHeight, context);

        settings.getClass();
        // Clock size 30 adds that padding above and below the clock, 45 sets it to zero and 60
        // applies it as negative padding. The am/pm size becomes 22, 32 or 42 sp for these three
        // sizes. Any other value leaves both unchanged.
        switch (WeatherUtils.getClockFontSize()) {
            case 30:
                views.setViewPadding(clockId, 0, pixels, 0, pixels);
                views.setTextViewTextSize(ampmId, TypedValue.COMPLEX_UNIT_SP, 22f);
                break;
            case 45:
                views.setViewPadding(clockId, 0, 0, 0, 0);
                views.setTextViewTextSize(ampmId, TypedValue.COMPLEX_UNIT_SP, 32f);
                break;
            case 60:
                views.setViewPadding(clockId, 0, -pixels, 0, -pixels);
                views.setTextViewTextSize(ampmId, TypedValue.COMPLEX_UNIT_SP, 42f);
                break;
        }

        // The first location, and any failure in the lookup below, keep the device zone's ID.
        String timeZoneIds = TimeZone.getDefault().getID();
        int offset = timeZone.getOffset(System.currentTimeMillis());

        // Locations other than the first show their own time zone
        if (locationIndex > 0) {
            try {
                // Whole-hour offsets go through DateUtils.getTimeZoneId with the hour count as
                // text. For +2 h the offset is 7,200,000 ms, minutes are 0 and "2" is passed. For
                // +5:30 the offset is 19,800,000 ms, 330 minutes leaves remainder 30, and the
                // other path is taken. Negative offsets keep their sign, so -3 h gives "-3".
                int minutes = offset / 60000 % 60;
                if (minutes == 0) {
                    int hours = offset / 3600000;
                    timeZoneIds = DateUtils.getTimeZoneId(String.format(Locale.ENGLISH, "%d", hours));
                } else {
                    // The offset is taken at the current instant, so daylight saving time is
                    // included. The first ID the runtime lists for that offset is used; an empty
                    // list throws and the catch keeps the device zone.
                    String[] ids = TimeZone.getAvailableIDs(timeZone.getOffset(System.currentTimeMillis()));
                    timeZoneIds = ids[0];
                }
            } catch (Exception ignored) {
            }
        }
        // Both views get the same zone, so the clock and its marker always agree.
        views.setString(clockId, "setTimeZone", timeZoneIds);
        views.setString(ampmId, "setTimeZone", timeZoneIds);

        // The tap target is the same stored clock app as in updateViews, and request code 100
        // matches the one used there.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        settings.getClass();
        String clockPackage = WeatherUtils.getClockPackage();
        settings.getClass();
        String clockClass = WeatherUtils.getClockClass();
        intent.setComponent(new ComponentName(clockPackage, clockClass));

        int pendingIntentFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent, pendingIntentFlags);

        views.setOnClickPendingIntent(clockId, pendingIntent);
    }

    /**
     * Draws the clock as bitmaps when the text clock is not used. The current time in tz comes
     * from DateUtils.formatNow, then the digits and any am/pm part are rendered separately. The
     * results go into clockBitmap and ampmBitmap for recycleBitmaps.
     */
    public final void setClockBitmap(RemoteViews views, TimeZone tz, String widgetFont, int textColor, int shadowColor) {
        settings.getClass();

        // formatNow receives the remove-hour-zero flag and the location zone. The length of its
        // output decides the branch below.
        String time = DateUtils.formatNow(WeatherUtils.isRemoveHourZero(), tz);

        String font = widgetFont;
        // Helvetica.ttf is swapped for Roboto-Thin.ttf for the digits only. The am/pm part below
        // reads the font setting again and keeps the original.
        if (widgetFont.equals("Helvetica.ttf"))
            font = "Roboto-Thin.ttf";

        // A time with an am/pm part is split into clock and suffix
        if (time.length() >= 6) {
            // Splits on the space: "10:45 PM" gives "10:45" and "PM". A five-character time such
            // as "21:45" skips the split. A string of six or more characters must contain a space
            // here, or index 1 throws and the caller's catch ends that location's drawing.
            String clock = time.split(" ")[0];
            String ampm = time.split(" ")[1];

            // The digits always render at size 150, independent of the clock font size setting.
            clockBitmap = WeatherFormatter.renderText(clock, font, textColor, shadowColor, 1, 0, 1, 150, false);
            views.setImageViewBitmap(R.id.img_clock, clockBitmap);

            settings.getClass();
            if (WeatherUtils.isShowAmPm()) {

                settings.getClass();
                String ampmFont = WeatherUtils.getWidgetFont();

                settings.getClass();
                // The marker renders at half the clock font size using integer division: 45 gives
                // 22, 30 gives 15 and 60 gives 30.
                ampmBitmap = WeatherFormatter.renderText(ampm, ampmFont, textColor, shadowColor, 1, 0, 1, WeatherUtils.getClockFontSize() / 2, false);

                views.setViewVisibility(R.id.layout_ampm, View.VISIBLE);
                views.setImageViewBitmap(R.id.img_ampm, ampmBitmap);
            } else {
                views.setViewVisibility(R.id.layout_ampm, View.GONE);
            }
        } else {
            // A short time is drawn whole and the marker container hidden, whatever the am/pm
            // setting.
            clockBitmap = WeatherFormatter.renderText(time, font, textColor, shadowColor, 1, 0, 1, 150, false);
            views.setImageViewBitmap(R.id.img_clock, clockBitmap);
            views.setViewVisibility(R.id.layout_ampm, View.GONE);
        }
    }

    /**
     * Resizing a widget redraws only that ID, so the new height reaches setClockViews. Exceptions
     * are swallowed so a failed redraw does not propagate to the caller.
     */
    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        try {
            updateViews(context, appWidgetManager, new int[]{appWidgetId});
        } catch (Exception ignored) {
        }
    }

    /**
     * Routes incoming broadcasts. super.onReceive first does AppWidgetProvider's standard
     * dispatch, so an APPWIDGET_UPDATE also reaches onUpdate and redraws there. The app's own
     * actions then post work to the Handler instead of drawing inside this call.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // A null context, intent or action ends here after the superclass handling.
        // initDependencies runs before the Handler is used.
        if (context != null && intent != null && intent.getAction() != null) {
            initDependencies();

            // System and app widget updates, clock changes and device unlock all post
            // WidgetFctUpdater with mode 0.
            if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) || intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE) || intent.getAction().equals(Intent.ACTION_TIME_CHANGED) || intent.getAction().equals("android.intent.action.USER_PRESENT")) {
                settings.getClass();
                // With no stored locations, only the two update actions (not the time change or
                // unlock) also broadcast ACTION_ENFORCE_WIDGET_UPDATE before the updater is
                // posted.
                if (WeatherUtils.getLocationCount() == 0 && (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) || intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE))) {

                    Intent alarmInt = new Intent(AppUtils.ACTION_ENFORCE_WIDGET_UPDATE);
                    context.sendBroadcast(alarmInt);
                }
                handler.post(new WidgetFctUpdater(this, context, 0));
            }
            // Wake-up posts the same updater with mode 1.
            if (intent.getAction().equals(AppUtils.ACTION_WAKEUP)) {
                handler.post(new WidgetFctUpdater(this, context, 1));
            }
            if (intent.getAction().equals(AppUtils.ACTION_ROTATE_CITY)) {
                // Rotation requires the widget ID extra, and a broadcast without it is ignored.
                // WidgetActionTask gets this instance, the ID, the context and the code 9.
                if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
                    int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                    handler.post(new WidgetActionTask(this, appWidgetId, context, 9));
                }
            }
        }
    }

    /**
     * Redraws all given IDs, then lets the superclass run. The try keeps a rendering failure from
     * stopping that call.
     */
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            updateViews(context, appWidgetManager, appWidgetIds);
        } catch (Exception ignored) {
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
