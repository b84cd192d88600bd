/*
 * Builds and pushes the home-screen widget for each placed instance of this provider, showing one
 * saved location's current conditions, the date and a clock. updateWidgets does the core work: it
 * reads preferences through appPrefs and picks a layout and style. Then, for each widget id that
 * still has provider info, it chooses a location from that widget's Counter in weatherData, fills
 * one shared RemoteViews and sends it with updateAppWidget. The clock is either TextClock views
 * configured by setupClockViews (API 26+ with clock style "1") or bitmaps drawn by
 * drawClockBitmap, kept in fields until recycleBitmaps runs after the loop. onReceive turns
 * broadcasts into tasks posted on handler, while onUpdate and onAppWidgetOptionsChanged redraw
 * directly, and ensureInitialized must run before any shared field is read.
 */
package com.drabeto.weatheradfree.view;

import app.remote.WidgetActionTask;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.SettingsHelper;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.drabeto.weatheradfree.R;

import app.core.WeatherUtils;
import app.core.AppUtils;
import app.core.LocationStore;

import app.model.Counter;
import app.model.DayForecast;
import app.model.Place;
import app.model.WeatherData;

import app.task.WidgetWeather4x1CurUpdateTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import weather.util.WeatherFormatter;
import app.util.DateUtils;
import app.util.WeatherIcons;

/**
 * The provider keeps preferences, the data store, a handler and rendered bitmaps in public
 * instance fields. ensureInitialized fills them lazily, so code holding an instance must call it,
 * directly or through updateWidgets, before reading them.
 */
public class WidgetWeather4x1Cur extends AppWidgetProvider {
    /**
     * Created in ensureInitialized with the looper of the thread that first calls it. onReceive
     * posts every update or rotate task through it, so on that thread those tasks run after
     * onReceive returns rather than inside it.
     */
    public Handler handler;
    /**
     * Preference accessor from WeatherUtils.getInstance. Every layout, color, font, clock and
     * visibility choice in this class is read from it on each update, so a changed setting shows
     * on the next redraw.
     */
    public WeatherUtils appPrefs;
    /**
     * Source of the per-widget Counters, which say which location each widget shows, and of the
     * weather data and day forecasts for each location. ensureInitialized creates it fresh when it
     * is null.
     */
    public LocationStore weatherData;
    /**
     * Index of the location shown by the widget currently being drawn. updateWidgets sets it per
     * widget id, and setupClockViews reads it to pick the clock time zone, so it must be set
     * before setupClockViews runs. It is set to -1 when no locations exist, and that value is sent
     * to MainActivity as the "locationIndex" extra.
     */
    public int locationIndex = 0;
    /**
     * Time rendered as an image by drawClockBitmap for the image clock; recycleBitmaps frees it.
     */
    public Bitmap clockBitmap;
    /**
     * AM/PM marker image, drawn at half the clock font size and only when AM/PM display is on.
     */
    public Bitmap ampmBitmap;
    /**
     * Date line image, redrawn for every widget id in updateWidgets; the field holds the latest
     * one until recycleBitmaps runs.
     */
    public Bitmap dateBitmap;
    /**
     * Request code for the calendar launch PendingIntent. It differs from the 100 used for the
     * clock, so the system keeps the two as separate PendingIntents.
     */
    private static final int CALENDAR_REQUEST = 101;

    /**
     * Redraws every placed instance of this provider using the instance wp. The ids come from
     * AppWidgetManager for this class, and when none are placed nothing is drawn. Any exception,
     * including one from updateWidgets, is swallowed, so the caller gets no signal of failure.
     */
    public static void updateAllWidgets(WidgetWeather4x1Cur wp, Context context) {
        try {
            ComponentName thisWidget = new ComponentName(context, WidgetWeather4x1Cur.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] widgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            if (widgetIds.length != 0) wp.updateWidgets(context, appWidgetManager, widgetIds);
        } catch (Exception e) {
        }
    }

    /**
     * Applies the main text color to the weather text views and, on API 26+ only, to every
     * per-font clock and AM/PM view. Those clock views are shown only on API 26+ (the clock-style
     * "1" branch of updateWidgets), so older devices skip them. updateWidgets later overrides the
     * two city colors per widget according to the location rules.
     */
    public static void applyTextColors(RemoteViews updateViews, int textcolor) {
        updateViews.setTextColor(R.id.w_city, textcolor);
        updateViews.setTextColor(R.id.w_city_center, textcolor);
        updateViews.setTextColor(R.id.w_cond, textcolor);
        updateViews.setTextColor(R.id.w_temp, textcolor);
        updateViews.setTextColor(R.id.w_humi, textcolor);
        updateViews.setTextColor(R.id.w_wind, textcolor);
        updateViews.setTextColor(R.id.w_pressure, textcolor);
        updateViews.setTextColor(R.id.w_low_high, textcolor);
        updateViews.setTextColor(R.id.w_feels_like, textcolor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            updateViews.setTextColor(R.id.text_clock_def, textcolor);
            updateViews.setTextColor(R.id.text_ampm_def, textcolor);
            updateViews.setTextColor(R.id.text_clock_roboto_condensed_bold, textcolor);
            updateViews.setTextColor(R.id.text_ampm_roboto_condensed_bold, textcolor);
            updateViews.setTextColor(R.id.text_clock_roboto_light, textcolor);
            updateViews.setTextColor(R.id.text_ampm_roboto_light, textcolor);
            updateViews.setTextColor(R.id.text_clock_roboto_thin, textcolor);
            updateViews.setTextColor(R.id.text_ampm_roboto_thin, textcolor);
            updateViews.setTextColor(R.id.text_roboto_bold, textcolor);
            updateViews.setTextColor(R.id.text_ampm_roboto_bold, textcolor);
            updateViews.setTextColor(R.id.text_clock_hand, textcolor);
            updateViews.setTextColor(R.id.text_ampm_hand, textcolor);
            updateViews.setTextColor(R.id.text_roboto_medium, textcolor);
            updateViews.setTextColor(R.id.text_ampm_roboto_medium, textcolor);
            updateViews.setTextColor(R.id.text_roboto_black, textcolor);
            updateViews.setTextColor(R.id.text_ampm_roboto_black, textcolor);
            updateViews.setTextColor(R.id.text_cursive, textcolor);
            updateViews.setTextColor(R.id.text_ampm_cursive, textcolor);
            updateViews.setTextColor(R.id.text_roboto_condensed, textcolor);
            updateViews.setTextColor(R.id.text_ampm_roboto_condensed, textcolor);
            updateViews.setTextColor(R.id.text_clock_roboto_condensed_light, textcolor);
            updateViews.setTextColor(R.id.text_ampm_roboto_condensed_light, textcolor);
            updateViews.setTextColor(R.id.text_roboto_condensed_medium, textcolor);
            updateViews.setTextColor(R.id.text_ampm_roboto_condensed_medium, textcolor);
            updateViews.setTextColor(R.id.text_clock_sys, textcolor);
            updateViews.setTextColor(R.id.text_ampm_sys, textcolor);
            updateViews.setTextColor(R.id.text_clock_sys_bold, textcolor);
            updateViews.setTextColor(R.id.text_ampm_sys_bold, textcolor);
            updateViews.setTextColor(R.id.text_clock_sans, textcolor);
            updateViews.setTextColor(R.id.text_ampm_sans, textcolor);
            updateViews.setTextColor(R.id.text_clock_serif, textcolor);
            updateViews.setTextColor(R.id.text_ampm_sans_serif, textcolor);

        }
    }

    /**
     * Colors the second layer of views, whose ids end in "_s". updateWidgets writes the same text
     * into each "_s" view as into its main view, so this color decides whether the copy shows.
     * updateWidgets passes the shadow color when text shadow is enabled and 0 otherwise, and 0 as
     * an ARGB int is fully transparent. The per-font clock copies are colored only on API 26+, as
     * in applyTextColors.
     */
    public static void applySmallTextColors(RemoteViews updateViewsSmall, int textcolorSmall) {
        updateViewsSmall.setTextColor(R.id.w_cond_s, textcolorSmall);
        updateViewsSmall.setTextColor(R.id.w_temp_s, textcolorSmall);
        updateViewsSmall.setTextColor(R.id.w_humi_s, textcolorSmall);
        updateViewsSmall.setTextColor(R.id.w_wind_s, textcolorSmall);
        updateViewsSmall.setTextColor(R.id.w_pressure_s, textcolorSmall);
        updateViewsSmall.setTextColor(R.id.w_low_high_s, textcolorSmall);
        updateViewsSmall.setTextColor(R.id.w_feels_like_s, textcolorSmall);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            updateViewsSmall.setTextColor(R.id.text_clock_def_s, textcolorSmall);
            updateViewsSmall.setTextColor(R.id.text_ampm_def_s, textcolorSmall);
            updateViewsSmall.setTextColor(R.id.text_clock_roboto_condensed_bold_s, textcolorSmall);
            updateViewsSmall.setTextColor(R.id.text_ampm_roboto_condensed_bold_s, textcolorSmall);
            updateViewsSmall.setTextColor(R.id.text_clock_roboto_light_s, textcolorSmall);
            updateViewsSmall.setTextColor(R.id.text_ampm_roboto_light_s, textcolorSmall);
            updateViewsSmall.setTextColor(R.id.text_clock_roboto_thin_s, textcolorSmall);
            updateViewsSmall.setTextColor(R.id.text_ampm_roboto_thin_s, textcolorSmall);
            updateViewsSmall.setTextColor(R.id.text_roboto_bold_s, textcolorSmall);
            updateViewsSmall.setTextColor(R.id.text_ampm_roboto_bold_s, textcolorSmall);
            updateViewsSmall.setTextColor(R.id.text_clock_hand_s, textcolorSmall);
            updateViewsSmall.setTextColor(R.id.text_ampm_hand_s, textcolorSmall);
            updateViewsSmall.setTextColor(R.id.text_roboto_medium_s, textcolorSmall);
            updateViewsSmall.setTextColor(R.id.text_ampm_roboto_medium_s, textcolorSmall);
            updateViewsSmall.setTextColor(R.id.text_roboto_black_s, textcolorSmall);
            updateViewsSmall.setTextColor(R.id.text_ampm_roboto_black_s, textcolorSmall);
            updateViewsSmall.setTextColor(R.id.text_cursive_s, textcolorSmall);
            updateViewsSmall.setTextColor(R.id.text_ampm_cursive_s, textcolorSmall);
            updateViewsSmall.setTextColor(R.id.text_roboto_condensed_s, textcolorSmall);
            updateViewsSmall.setTextColor(R.id.text_ampm_roboto_condensed_s, textcolorSmall);
            updateViewsSmall.setTextColor(R.id.text_clock_roboto_condensed_light_s, textcolorSmall);
            updateViewsSmall.setTextColor(R.id.text_ampm_roboto_condensed_light_s, textcolorSmall);
            updateViewsSmall.setTextColor(R.id.text_roboto_condensed_medium_s, textcolorSmall);
            updateViewsSmall.setTextColor(R.id.text_ampm_roboto_condensed_medium_s, textcolorSmall);
            updateViewsSmall.setTextColor(R.id.text_clock_sys_s, textcolorSmall);
            updateViewsSmall.setTextColor(R.id.text_ampm_sys_s, textcolorSmall);
            updateViewsSmall.setTextColor(R.id.text_clock_sys_bold_s, textcolorSmall);
            updateViewsSmall.setTextColor(R.id.text_ampm_sys_bold_s, textcolorSmall);

        }
    }

    /**
     * Sets sizes in dp relative to the preference size, the same for main and "_s" views so the
     * two layers overlap exactly. For textsize 14: city and condition get 14, temperature 18,
     * humidity, wind, pressure and feels-like 13, and low/high 12. Clock views are not sized here.
     */
    public static void applyTextSizes(RemoteViews updateViews, int textsize) {
        updateViews.setTextViewTextSize(R.id.w_city, TypedValue.COMPLEX_UNIT_DIP, textsize);
        updateViews.setTextViewTextSize(R.id.w_city_center, TypedValue.COMPLEX_UNIT_DIP, textsize);
        updateViews.setTextViewTextSize(R.id.w_cond, TypedValue.COMPLEX_UNIT_DIP, textsize);
        updateViews.setTextViewTextSize(R.id.w_temp, TypedValue.COMPLEX_UNIT_DIP, textsize + 4);
        updateViews.setTextViewTextSize(R.id.w_humi, TypedValue.COMPLEX_UNIT_DIP, textsize - 1);
        updateViews.setTextViewTextSize(R.id.w_wind, TypedValue.COMPLEX_UNIT_DIP, textsize - 1);
        updateViews.setTextViewTextSize(R.id.w_pressure, TypedValue.COMPLEX_UNIT_DIP, textsize - 1);
        updateViews.setTextViewTextSize(R.id.w_low_high, TypedValue.COMPLEX_UNIT_DIP, textsize - 2);
        updateViews.setTextViewTextSize(R.id.w_feels_like, TypedValue.COMPLEX_UNIT_DIP, textsize - 1);
        updateViews.setTextViewTextSize(R.id.w_cond_s, TypedValue.COMPLEX_UNIT_DIP, textsize);
        updateViews.setTextViewTextSize(R.id.w_temp_s, TypedValue.COMPLEX_UNIT_DIP, textsize + 4);
        updateViews.setTextViewTextSize(R.id.w_humi_s, TypedValue.COMPLEX_UNIT_DIP, textsize - 1);
        updateViews.setTextViewTextSize(R.id.w_wind_s, TypedValue.COMPLEX_UNIT_DIP, textsize - 1);
        updateViews.setTextViewTextSize(R.id.w_pressure_s, TypedValue.COMPLEX_UNIT_DIP, textsize - 1);
        updateViews.setTextViewTextSize(R.id.w_low_high_s, TypedValue.COMPLEX_UNIT_DIP, textsize - 2);
        updateViews.setTextViewTextSize(R.id.w_feels_like_s, TypedValue.COMPLEX_UNIT_DIP, textsize - 1);
    }

    /**
     * Recycles the three rendered bitmaps and nulls the fields so a later null check sees them as
     * gone; System.gc is only a request. updateWidgets calls this once, after pushing every
     * widget, and any exception here is swallowed.
     */
    public final void recycleBitmaps() {
        try {
            if (clockBitmap != null) {
                clockBitmap.recycle();
                clockBitmap = null;
            }
            if (dateBitmap != null) {
                dateBitmap.recycle();
                dateBitmap = null;
            }
            if (ampmBitmap != null) {
                ampmBitmap.recycle();
                ampmBitmap = null;
            }
            System.gc();
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds one RemoteViews and pushes it to each id in appWidgetIds. Shared settings (layout,
     * style, colors, sizes, clock and calendar taps) are applied once. Then, per widget, it picks
     * a location from the widget's Counter and fills the clock, date, city and weather fields
     * inside one try, then attaches the open-app and rotate-city taps in a second try. A failure
     * in either try skips only the rest of that block, and updateAppWidget still runs for the
     * widget.
     */
    public final void updateWidgets(Context context, final AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Must come first, because appPrefs and weatherData stay null until ensureInitialized sets
        // them.
        ensureInitialized();
        int textcolor = appPrefs.getTextColor();
        // Starts as 0, fully transparent in ARGB, so the "_s" shadow layer stays invisible unless
        // the shadow preference below is on.
        int textcolorSmall = 0;
        boolean disableShadow = appPrefs.isEnableTextShadow();
        if (disableShadow) {
            textcolorSmall = appPrefs.getTextShadowColor();
        } // else textcolorSmall  - transparent

        // Built fresh on every call, so any view property not set below falls back to the layout
        // file's value rather than to what an earlier update showed.
        RemoteViews updateViews;
        // The fixed-height preference selects a different layout resource; both layouts are
        // addressed with the same view ids in everything below.
        if (appPrefs.isFixedWidgetHeight()) {
            updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_nx1_cur_fixed);
        } else {
            updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_nx1_cur);
        }
        // Widget style: 0 clears both backgrounds and hides both separators, and 1 uses the s1
        // background with a middle-panel background. Styles 2 and 3 share the s2 background and
        // differ only in sep_line being VISIBLE or INVISIBLE. Style 4 adds sep_line_4 and the
        // clock panel background, and 5 sets a user color through SettingsHelper. Any other value
        // matches no case and keeps the layout's defaults.
        switch (appPrefs.getWidgetStyle()) {
            case 0:
                // Passing resource id 0 to setBackgroundResource removes the background.
                updateViews.setInt(R.id.TopView, "setBackgroundResource", 0);
                updateViews.setViewVisibility(R.id.sep_line, View.GONE);
                updateViews.setViewVisibility(R.id.sep_line_4, View.GONE);
                updateViews.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                break;

            case 1:
                updateViews.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s1);
                updateViews.setViewVisibility(R.id.sep_line, View.GONE);
                updateViews.setViewVisibility(R.id.sep_line_4, View.GONE);
                updateViews.setInt(R.id.w_mid_layout, "setBackgroundResource", R.drawable.mid_widget_background);
                break;

            case 2:
                updateViews.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                updateViews.setViewVisibility(R.id.sep_line, View.VISIBLE);
                updateViews.setViewVisibility(R.id.sep_line_4, View.GONE);
                updateViews.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                break;

            case 3:
                updateViews.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                // INVISIBLE hides the separator but keeps its space, so style 3 keeps the same
                // spacing as style 2; GONE in the other styles removes the space as well.
                updateViews.setViewVisibility(R.id.sep_line, View.INVISIBLE);
                updateViews.setViewVisibility(R.id.sep_line_4, View.GONE);
                updateViews.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                break;

            case 4:
                updateViews.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                updateViews.setViewVisibility(R.id.sep_line, View.GONE);
                updateViews.setViewVisibility(R.id.sep_line_4, View.VISIBLE);
                updateViews.setInt(R.id.w_mid_layout, "setBackgroundResource", R.drawable.clock_bg_style_4);
                break;

            case 5:	// User style
                updateViews.setViewVisibility(R.id.sep_line, View.INVISIBLE);
                updateViews.setViewVisibility(R.id.sep_line_4, View.GONE);
                updateViews.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                // Only this style sets TopView's background through a color call instead of a
                // resource; SettingsHelper receives appPrefs and the name of the method to invoke.
                SettingsHelper.setWidgetBgColor(appPrefs, updateViews, R.id.TopView, "setBackgroundColor");
                break;

        }

        // Colors and sizes are applied before the per-widget loop. The loop later overrides the
        // two city views' colors, so that override must stay after these calls.
        applyTextColors(updateViews, textcolor);
        applySmallTextColors(updateViews, textcolorSmall);
        applyTextSizes(updateViews, appPrefs.getWidgetTextSize());

        // Clock app
        if (appPrefs.getClockPackage().equals("") || appPrefs.getClockClass().equals("")) {
            // Runs only when the stored clock package or class is empty. The first row of the
            // result is used, with index 1 as package and index 2 as class, and both are saved so
            // later updates skip the lookup. A null result leaves the preferences empty, and the
            // lookup repeats on the next update.
            String[][] clocks = AppUtils.findClockApp();
            if (clocks != null) {
                appPrefs.setClockPackage(clocks[0][1]);
                appPrefs.setClockClass(clocks[0][2]);
            }
        }

        // Calendar app
        if (appPrefs.getCalPackage().equals("") || appPrefs.getCalClass().equals("")) {
            // Same lookup and caching rule as for the clock, using the calendar app finder and the
            // calendar preferences.
            String[][] cals = AppUtils.findCalendarApp();
            if (cals != null) {
                appPrefs.setCalPackage(cals[0][1]);
                appPrefs.setCalClass(cals[0][2]);
            }
        }

        // Explicit launcher intent for the stored clock component. Request code 100 is also used
        // by setupClockViews for its own clock-tap PendingIntent.
        Intent launchClockIntent = SettingsHelper.intentWithCategory(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        launchClockIntent.setComponent(new ComponentName(appPrefs.getClockPackage(), appPrefs.getClockClass()));
        PendingIntent launchClockPending ;
        // FLAG_IMMUTABLE exists only from API 23, so older devices get FLAG_UPDATE_CURRENT alone.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent instead of
        // keeping the old ones. The same pattern repeats for every PendingIntent in this class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            launchClockPending = PendingIntent.getActivity(context, 100, launchClockIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            launchClockPending = PendingIntent.getActivity(context, 100, launchClockIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // Mirrors the clock intent for the calendar app, under CALENDAR_REQUEST.
        Intent launchCalendarIntent = SettingsHelper.intentWithCategory(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        launchCalendarIntent.setComponent(new ComponentName(appPrefs.getCalPackage(), appPrefs.getCalClass()));
        PendingIntent launchCalendarPending ;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            launchCalendarPending = PendingIntent.getActivity(context, CALENDAR_REQUEST, launchCalendarIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            launchCalendarPending = PendingIntent.getActivity(context, CALENDAR_REQUEST, launchCalendarIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // The clock image, AM/PM image and alarm view open the clock app, and the date image opens
        // the calendar. On the TextClock path, setupClockViews also attaches a clock tap to the
        // chosen TextClock.
        updateViews.setOnClickPendingIntent(R.id.img_clock, launchClockPending);
        updateViews.setOnClickPendingIntent(R.id.img_ampm, launchClockPending);
        updateViews.setOnClickPendingIntent(R.id.w_alarm, launchClockPending);
        updateViews.setOnClickPendingIntent(R.id.img_date, launchCalendarPending);

        // The same updateViews object is reused for every id, so anything set for a previous
        // widget stays in it unless this iteration sets it again. For example, a field skipped
        // after an exception keeps the earlier widget's value.
        for (int i : appWidgetIds) {
            // Looked up through a fresh AppWidgetManager instance rather than the parameter; the
            // result is used only for the null check below.
            AppWidgetProviderInfo widgetInfo = AppWidgetManager.getInstance(context).getAppWidgetInfo(i);

            // A widget id with no provider info is skipped.
            if (widgetInfo == null) continue;

            // The option sizes are in dp; a key the host has not supplied reads as 0.
            Bundle myOptions = appWidgetManager.getAppWidgetOptions(i);

            int minHeight = myOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
            int maxHeight = myOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
            // Portrait uses the max height and any other orientation the min height. Example: min
            // 40 and max 110 in portrait give adaptiveSize 110, which setupClockViews scales into
            // clock padding.
            int adaptiveSize = minHeight;
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                adaptiveSize = maxHeight;
            }
            // Each widget id has a Counter whose count is the index of the location it shows. A
            // count past the last location (count > locationCount − 1) is reset to 0: with 3
            // locations a count of 3 becomes 0, and with no locations the bound is −1, so any
            // count resets. A widget seen for the first time gets a new Counter keyed by its id
            // through setValue, inserted into the store and starting at location 0.
            Counter counterInstance = weatherData.getWidgetInstance(i);
            if (counterInstance != null) {
                locationIndex = counterInstance.getCount();
                if (locationIndex > appPrefs.getLocationCount() - 1) {
                    locationIndex = 0;
                    counterInstance.resetCount();
                }
            } else {
                counterInstance = new Counter();
                counterInstance.resetCount();
                counterInstance.setValue(i);
                weatherData.insertWidgetInstance(counterInstance);
                locationIndex = 0;
            }
            // With no saved locations, none of the weather, clock or date fields are written, so
            // the widget shows the layout's defaults plus the tap targets set below.
            if (appPrefs.getLocationCount() > 0) {
                // Any exception in this block, such as a null observation or an empty forecast
                // list, stops the remaining field updates for this widget only. Execution
                // continues with the tap intents and updateAppWidget.
                try {
                    WeatherData w = weatherData.getLocationByIndex(locationIndex);
                    // The first location always uses the device time zone. Other locations switch
                    // to the zone at the observation's latitude and longitude only when the
                    // local-time preference is on.
                    TimeZone tz = TimeZone.getDefault();
                    // These observation coordinates serve only the time zone lookup; the icon
                    // lookup further down uses the location's own coordinates.
                    String latitude = w.getCurrent().getObservation().getLatitude();
                    String longitude = w.getCurrent().getObservation().getLongitude();
                    if (locationIndex > 0 && appPrefs.isDisplayLocaltime()) tz = DateUtils.getTimeZone(latitude, longitude);

                    // API 26+ with clock style "1" shows the TextClock container and hides the
                    // image clock; every other case takes the bitmap clock below. The same two
                    // conditions choose the date font further down, so the two checks must change
                    // together.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && appPrefs.getWidgetClockStyle().equals("1")) {
                        updateViews.setViewVisibility(R.id.txtClock_layout, View.VISIBLE);
                        updateViews.setViewVisibility(R.id.imgClock_layout, View.GONE);

                            // Each branch makes exactly one font layout VISIBLE and every other
                            // one GONE, so no other font layout stays visible from the layout file
                            // or an earlier widget. setupClockViews then configures the main clock
                            // and its "_s" copy with the same format, padding and time zone. Font
                            // names are compared with case-sensitive equals.
                            if (appPrefs.getWidgetNewClockStyleFont().equals("default")) {

                                updateViews.setViewVisibility(R.id.layout_def, View.VISIBLE);

                                updateViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);

                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setupClockViews(context, updateViews, R.id.text_clock_def, R.id.text_ampm_def, tz, adaptiveSize);
                                setupClockViews(context, updateViews, R.id.text_clock_def_s, R.id.text_ampm_def_s, tz, adaptiveSize);
                            } else if (appPrefs.getWidgetNewClockStyleFont().equals("roboto-bold")) {

                                updateViews.setViewVisibility(R.id.layout_def, View.GONE);

                                updateViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);

                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_bold, View.VISIBLE);
                                updateViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setupClockViews(context, updateViews, R.id.text_roboto_bold, R.id.text_ampm_roboto_bold, tz, adaptiveSize);
                                setupClockViews(context, updateViews, R.id.text_roboto_bold_s, R.id.text_ampm_roboto_bold_s, tz, adaptiveSize);
                            } else if (appPrefs.getWidgetNewClockStyleFont().equals("roboto-black")) {

                                updateViews.setViewVisibility(R.id.layout_def, View.GONE);

                                updateViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);

                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_black, View.VISIBLE);
                                updateViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setupClockViews(context, updateViews, R.id.text_roboto_black, R.id.text_ampm_roboto_black, tz, adaptiveSize);
                                setupClockViews(context, updateViews, R.id.text_roboto_black_s, R.id.text_ampm_roboto_black_s, tz, adaptiveSize);
                            } else if (appPrefs.getWidgetNewClockStyleFont().equals("cursive")) {

                                updateViews.setViewVisibility(R.id.layout_def, View.GONE);

                                updateViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);

                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_cursive, View.VISIBLE);
                                updateViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setupClockViews(context, updateViews, R.id.text_cursive, R.id.text_ampm_cursive, tz, adaptiveSize);
                                setupClockViews(context, updateViews, R.id.text_cursive_s, R.id.text_ampm_cursive_s, tz, adaptiveSize);
                            } else if (appPrefs.getWidgetNewClockStyleFont().equals("roboto-condensed-bold")) {

                                updateViews.setViewVisibility(R.id.layout_def, View.GONE);

                                updateViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);

                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.VISIBLE);
                                updateViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setupClockViews(context, updateViews, R.id.text_clock_roboto_condensed_bold, R.id.text_ampm_roboto_condensed_bold, tz, adaptiveSize);
                                setupClockViews(context, updateViews, R.id.text_clock_roboto_condensed_bold_s, R.id.text_ampm_roboto_condensed_bold_s, tz, adaptiveSize);
                            } else if (appPrefs.getWidgetNewClockStyleFont().equals("roboto-light")) {

                                updateViews.setViewVisibility(R.id.layout_def, View.GONE);

                                updateViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);

                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_light, View.VISIBLE);
                                updateViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setupClockViews(context, updateViews, R.id.text_clock_roboto_light, R.id.text_ampm_roboto_light, tz, adaptiveSize);
                                setupClockViews(context, updateViews, R.id.text_clock_roboto_light_s, R.id.text_ampm_roboto_light_s, tz, adaptiveSize);
                            } else if (appPrefs.getWidgetNewClockStyleFont().equals("roboto-thin")) {

                                updateViews.setViewVisibility(R.id.layout_def, View.GONE);

                                updateViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);

                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_thin, View.VISIBLE);
                                updateViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setupClockViews(context, updateViews, R.id.text_clock_roboto_thin, R.id.text_ampm_roboto_thin, tz, adaptiveSize);
                                setupClockViews(context, updateViews, R.id.text_clock_roboto_thin_s, R.id.text_ampm_roboto_thin_s, tz, adaptiveSize);
                            } else if (appPrefs.getWidgetNewClockStyleFont().equals("roboto-medium")) {

                                updateViews.setViewVisibility(R.id.layout_def, View.GONE);

                                updateViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);

                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_medium, View.VISIBLE);
                                updateViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setupClockViews(context, updateViews, R.id.text_roboto_medium, R.id.text_ampm_roboto_medium, tz, adaptiveSize);
                                setupClockViews(context, updateViews, R.id.text_roboto_medium_s, R.id.text_ampm_roboto_medium_s, tz, adaptiveSize);
                            } else if (appPrefs.getWidgetNewClockStyleFont().equals("casual")) {

                                // The "casual" font is shown through the views whose ids contain
                                // "hand".
                                updateViews.setViewVisibility(R.id.layout_def, View.GONE);

                                updateViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);

                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_hand, View.VISIBLE);
                                updateViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setupClockViews(context, updateViews, R.id.text_clock_hand, R.id.text_ampm_hand, tz, adaptiveSize);
                                setupClockViews(context, updateViews, R.id.text_clock_hand_s, R.id.text_ampm_hand_s, tz, adaptiveSize);
                            } else if (appPrefs.getWidgetNewClockStyleFont().equals("roboto-condensed-medium")) {

                                updateViews.setViewVisibility(R.id.layout_def, View.GONE);

                                updateViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.VISIBLE);

                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setupClockViews(context, updateViews, R.id.text_roboto_condensed_medium, R.id.text_ampm_roboto_condensed_medium, tz, adaptiveSize);
                                setupClockViews(context, updateViews, R.id.text_roboto_condensed_medium_s, R.id.text_ampm_roboto_condensed_medium_s, tz, adaptiveSize);
                            } else if (appPrefs.getWidgetNewClockStyleFont().equals("roboto-condensed-light")) {

                                updateViews.setViewVisibility(R.id.layout_def, View.GONE);

                                updateViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.VISIBLE);
                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);

                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setupClockViews(context, updateViews, R.id.text_clock_roboto_condensed_light, R.id.text_ampm_roboto_condensed_light, tz, adaptiveSize);
                                setupClockViews(context, updateViews, R.id.text_clock_roboto_condensed_light_s, R.id.text_ampm_roboto_condensed_light_s, tz, adaptiveSize);
                            } else if (appPrefs.getWidgetNewClockStyleFont().equals("roboto-condensed")) {

                                updateViews.setViewVisibility(R.id.layout_def, View.GONE);

                                updateViews.setViewVisibility(R.id.layout_roboto_condensed, View.VISIBLE);
                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);

                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setupClockViews(context, updateViews, R.id.text_roboto_condensed, R.id.text_ampm_roboto_condensed, tz, adaptiveSize);
                                setupClockViews(context, updateViews, R.id.text_roboto_condensed_s, R.id.text_ampm_roboto_condensed_s, tz, adaptiveSize);
                            } else if (appPrefs.getWidgetNewClockStyleFont().equals("SANS")) {

                                // "SANS" and "SERIF" are matched in upper case only; a lower-case
                                // value falls through to the default branch at the end.
                                updateViews.setViewVisibility(R.id.layout_def, View.GONE);

                                updateViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);

                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sans, View.VISIBLE);
                                updateViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setupClockViews(context, updateViews, R.id.text_clock_sans, R.id.text_ampm_sans, tz, adaptiveSize);
                                setupClockViews(context, updateViews, R.id.text_clock_sans_s, R.id.text_ampm_sans_s, tz, adaptiveSize);
                            } else if (appPrefs.getWidgetNewClockStyleFont().equals("SERIF")) {

                                updateViews.setViewVisibility(R.id.layout_def, View.GONE);

                                updateViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);

                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_serif, View.VISIBLE);
                                updateViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                // The main AM/PM view for this font is text_ampm_sans_serif, the
                                // same id that applyTextColors colors.
                                setupClockViews(context, updateViews, R.id.text_clock_serif, R.id.text_ampm_sans_serif, tz, adaptiveSize);
                                setupClockViews(context, updateViews, R.id.text_clock_serif_s, R.id.text_ampm_serif_s, tz, adaptiveSize);
                            } else {
                                // Unknown font: fall back to the default clock layout
                                updateViews.setViewVisibility(R.id.layout_def, View.VISIBLE);

                                updateViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);

                                updateViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                updateViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setupClockViews(context, updateViews, R.id.text_clock_def, R.id.text_ampm_def, tz, adaptiveSize);
                                setupClockViews(context, updateViews, R.id.text_clock_def_s, R.id.text_ampm_def_s, tz, adaptiveSize);
                            }
                    } else {
                        // Bitmap clock path, used below API 26 or for any other clock style. The
                        // TextClock container is hidden, and drawClockBitmap renders the time for
                        // tz into clockBitmap and ampmBitmap with the widget font.
                        updateViews.setViewVisibility(R.id.txtClock_layout, View.GONE);
                        updateViews.setViewVisibility(R.id.imgClock_layout, View.VISIBLE);

                        drawClockBitmap(updateViews, tz, appPrefs.getWidgetFont(), textcolor, textcolorSmall);
                    }
                    String setString;
                    // The date is formatted for tz from the current instant, using the stored date
                    // format and the hour-zero preference.
                    final Date date = new Date();
                    setString = DateUtils.formatDate(date, appPrefs.getDateFormat(), tz, appPrefs.isRemoveHourZero());
                    final Calendar c;
                    // The week number comes from a Calendar in tz using the default locale's week
                    // rules. With the week option on, the formatted date gets " / " and the number
                    // appended, so week 23 adds " / 23".
                    c = Calendar.getInstance(tz);
                    int weekNumber = c.get(Calendar.WEEK_OF_YEAR);
                    if (appPrefs.isShowWeek()) {
                        setString += " / " + weekNumber;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && appPrefs.getWidgetClockStyle().equals("1")) {
                        // The date image uses the TextClock font on the TextClock path and the
                        // widget font otherwise, always at size 24; only the last argument also
                        // differs between the two. The bitmap stays in dateBitmap until
                        // recycleBitmaps.
                        dateBitmap = WeatherFormatter.renderText(setString, appPrefs.getWidgetNewClockStyleFont(), textcolor, textcolorSmall, 1, 0, 1, 24, true);
                    } else dateBitmap = WeatherFormatter.renderText(setString, appPrefs.getWidgetFont(), textcolor, textcolorSmall, 1, 0, 1, 24, false);
                    updateViews.setImageViewBitmap(R.id.img_date, dateBitmap);
                    // Both city views get the same text, and only the colors set below decide
                    // which one is visible. The hidden one is transparent, not GONE, so it still
                    // takes its layout space.
                    if (appPrefs.isShowDetailedAddress()) {
                        updateViews.setTextViewText(R.id.w_city, w.getDetailedAddress());
                        updateViews.setTextViewText(R.id.w_city_center, w.getDetailedAddress());
                    } else {
                        updateViews.setTextViewText(R.id.w_city_center, w.getName());
                        updateViews.setTextViewText(R.id.w_city, w.getName());
                    }
                    // Centered location makes w_city transparent and gives w_city_center the text
                    // color; otherwise it is the reverse.
                    if (appPrefs.isCenterLocation()) {
                        updateViews.setTextColor(R.id.w_city, context.getResources().getColor(R.color.color_transparent));
                        updateViews.setTextColor(R.id.w_city_center, appPrefs.getTextColor());
                        // For the first location when the current-location option is on, the city
                        // texts are written again, with the same choice between detailed address
                        // and name.
                        if (locationIndex == 0 && appPrefs.isGetMyLocation()) {
                            if (appPrefs.isShowDetailedAddress()) {
                                updateViews.setTextViewText(R.id.w_city, w.getDetailedAddress());
                                updateViews.setTextViewText(R.id.w_city_center, w.getDetailedAddress());
                            } else {
                                updateViews.setTextViewText(R.id.w_city_center, w.getName());
                                updateViews.setTextViewText(R.id.w_city, w.getName());
                            }
                        }
                    } else {
                        updateViews.setTextColor(R.id.w_city_center, context.getResources().getColor(R.color.color_transparent));
                        updateViews.setTextColor(R.id.w_city, appPrefs.getTextColor());
                    }
                    // Hides both city views unless location display is on, or the secondary option
                    // is on and this widget shows a location other than the first. Example: with
                    // location display off and secondary on, index 2 is shown while index 0 is
                    // hidden.
                    if (!appPrefs.isShowLocation() && !(appPrefs.isShowSecondary() && locationIndex != 0)) {
                        updateViews.setTextColor(R.id.w_city_center, context.getResources().getColor(R.color.color_transparent));
                        updateViews.setTextColor(R.id.w_city, context.getResources().getColor(R.color.color_transparent));
                    }
                    // The condition code is mapped to a key and then to display text, which goes
                    // to the main view and its shadow copy.
                    String condition_key = WeatherIcons.getConditionKey(w.getCurrent().getObservation().getConditionCode());
                    updateViews.setTextViewText(R.id.w_cond, WeatherFormatter.formatCondition(condition_key));
                    updateViews.setTextViewText(R.id.w_cond_s, WeatherFormatter.formatCondition(condition_key));
                    final String code = w.getCurrent().getObservation().getConditionCode();
                    final String lat = w.getLatitude();
                    final String lon = w.getLongitude();
                    Place place = new Place(lat,lon);
	                // The icon lookup uses the location's own coordinates and the weather-provider
	                // preference; the literal string arguments are passed through as they stand.
	                int iconId = WeatherIcons.getIconResource(code, place, 1, appPrefs.getWeatherProvider(), "void", "void", "void");
                    // Iconset 0 uses the w_icon view and any other value the w_icon_dark view. The
                    // unused one is set GONE so only one icon takes space.
                    if (appPrefs.getThemeIconset() == 0) {
                        updateViews.setViewVisibility(R.id.w_icon, View.VISIBLE);
                        updateViews.setViewVisibility(R.id.w_icon_dark, View.GONE);
                        updateViews.setImageViewResource(R.id.w_icon, iconId);
                    } else {
                        updateViews.setViewVisibility(R.id.w_icon, View.GONE);
                        updateViews.setViewVisibility(R.id.w_icon_dark, View.VISIBLE);
                        updateViews.setImageViewResource(R.id.w_icon_dark, iconId);
                    }
                    // Temperature is formatted from the whole observation object, not from a
                    // single field, and written to both layers.
                    updateViews.setTextViewText(R.id.w_temp, WeatherFormatter.formatTemperature(w.getCurrent().getObservation()));
                    updateViews.setTextViewText(R.id.w_temp_s, WeatherFormatter.formatTemperature(w.getCurrent().getObservation()));

                    // Each optional detail row follows one pattern: either its "_f" container is
                    // VISIBLE and the text goes to both layers, or the container is GONE and the
                    // text is left unset.
                    if (appPrefs.isShowFeelsLike()) {
                        updateViews.setViewVisibility(R.id.w_feels_like_f, View.VISIBLE);
                        updateViews.setTextViewText(R.id.w_feels_like, WeatherFormatter.getString(R.string.feel_like) + " " +
                                WeatherFormatter.formatFeelsLike(w.getCurrent().getObservation()));
                        updateViews.setTextViewText(R.id.w_feels_like_s, WeatherFormatter.getString(R.string.feel_like) + " " +
                                WeatherFormatter.formatFeelsLike(w.getCurrent().getObservation()));
                    } else {
                        updateViews.setViewVisibility(R.id.w_feels_like_f, View.GONE);
                    }

                    if (appPrefs.isShowHumi()) {
                        updateViews.setViewVisibility(R.id.w_humi_f, View.VISIBLE);
                        String _humi = w.getCurrent().getObservation().getHumidity();
                        updateViews.setTextViewText(R.id.w_humi, WeatherFormatter.getString(R.string.humidity) + ": " + WeatherFormatter.formatHumidity(_humi));
                        updateViews.setTextViewText(R.id.w_humi_s, WeatherFormatter.getString(R.string.humidity) + ": " + WeatherFormatter.formatHumidity(_humi));
                    } else {
                        updateViews.setViewVisibility(R.id.w_humi_f, View.GONE);
                    }

                    // A missing wind object leaves the value empty, so the row shows only the
                    // label followed by ": ".
                    if (appPrefs.isShowWind()) {
                        updateViews.setViewVisibility(R.id.w_wind_f, View.VISIBLE);
                        String windText = "";
                        if (w.getCurrent().getObservation().getWind() != null) {
                            windText = WeatherFormatter.formatWind(w.getCurrent().getObservation().getWind());
                        }
                        updateViews.setTextViewText(R.id.w_wind, WeatherFormatter.getString(R.string.wind) + ": " + windText);
                        updateViews.setTextViewText(R.id.w_wind_s, WeatherFormatter.getString(R.string.wind) + ": " + windText);
                    } else {
                        updateViews.setViewVisibility(R.id.w_wind_f, View.GONE);
                    }

                    if (appPrefs.isShowPressure()) {
                        updateViews.setViewVisibility(R.id.w_pressure_f, View.VISIBLE);
                        updateViews.setTextViewText(R.id.w_pressure,
                                WeatherFormatter.getString(R.string.pressure) + ": " + WeatherFormatter.formatPressure(w.getCurrent().getObservation().getPressure()));
                        updateViews.setTextViewText(R.id.w_pressure_s,
                                WeatherFormatter.getString(R.string.pressure) + ": " + WeatherFormatter.formatPressure(w.getCurrent().getObservation().getPressure()));
                    } else {
                        updateViews.setViewVisibility(R.id.w_pressure_f, View.GONE);
                    }

                    // Low/high comes from the first day forecast stored for this location's id. An
                    // empty list makes get(0) throw; the catch below absorbs it, and the date/time
                    // visibility settings after it are not applied for this widget.
                    if (appPrefs.isShowHilow()) {
                        updateViews.setViewVisibility(R.id.w_low_high_f, View.VISIBLE);
                        ArrayList<DayForecast> df = weatherData.getDayForecasts(w.getId());
                        updateViews.setTextViewText(R.id.w_low_high, WeatherFormatter.formatLowHigh(df.get(0)));
                        updateViews.setTextViewText(R.id.w_low_high_s, WeatherFormatter.formatLowHigh(df.get(0)));
                    } else {
                        updateViews.setViewVisibility(R.id.w_low_high_f, View.GONE);
                    }

                    // When date/time is shown, the AM/PM layout also follows the AM/PM preference;
                    // when it is hidden, the date image, clock image and AM/PM layout are all
                    // GONE.
                    if (appPrefs.isShowDatetime()) {
                        updateViews.setViewVisibility(R.id.img_date, View.VISIBLE);
                        updateViews.setViewVisibility(R.id.img_clock, View.VISIBLE);
                        if (appPrefs.isShowAmPm()) {
                            updateViews.setViewVisibility(R.id.layout_ampm, View.VISIBLE);
                        } else {
                            updateViews.setViewVisibility(R.id.layout_ampm, View.GONE);
                        }
                    } else {
                        updateViews.setViewVisibility(R.id.img_date, View.GONE);
                        updateViews.setViewVisibility(R.id.img_clock, View.GONE);
                        updateViews.setViewVisibility(R.id.layout_ampm, View.GONE);
                    }
                } catch (Exception e) {
                }
            }
            try {
                // −1 marks "no location" in the extra handed to MainActivity.
                if (appPrefs.getLocationCount() == 0) {
                    locationIndex = -1;
                }
                Intent msgIntent = new Intent();
                msgIntent.setClass(context, MainActivity.class);
                // NEW_TASK lets the activity start from a widget tap, outside an activity context.
                // CLEAR_TOP clears activities above an existing MainActivity in that task.
                msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                msgIntent.putExtra("locationIndex", locationIndex);
                PendingIntent pendingIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The widget id is the request code, so each widget gets its own
                    // PendingIntent. Extras are not part of PendingIntent matching, so a shared
                    // code would let FLAG_UPDATE_CURRENT give every widget the last widget's
                    // locationIndex.
                    pendingIntent = PendingIntent.getActivity(context, i, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT |
                            PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(context, i, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                // Both the middle layout and its frame open the app at this widget's location.
                updateViews.setOnClickPendingIntent(R.id.w_mid_layout, pendingIntent);
                updateViews.setOnClickPendingIntent(R.id.w_mid_frame, pendingIntent);

                // Broadcast back to this provider with ACTION_ROTATE_CITY and the widget id;
                // onReceive turns it into a WidgetActionTask for that id. Reusing request code i
                // does not clash with the activity PendingIntent above, because broadcast and
                // activity PendingIntents are kept apart.
                msgIntent = new Intent(context, WidgetWeather4x1Cur.class);
                msgIntent.setAction(AppUtils.ACTION_ROTATE_CITY);
                msgIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, i);
                PendingIntent rotatePendingIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    rotatePendingIntent = PendingIntent.getBroadcast(context, i, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT |
                            PendingIntent.FLAG_IMMUTABLE);
                } else {
                    rotatePendingIntent = PendingIntent.getBroadcast(context, i, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                // With exactly one location the city row opens the app instead of rotating; with
                // zero or several locations it sends the rotate broadcast.
                if (appPrefs.getLocationCount() == 1) { //disable location switch on single city
                    updateViews.setOnClickPendingIntent(R.id.w_city_f, pendingIntent);
                } else {
                    updateViews.setOnClickPendingIntent(R.id.w_city_f, rotatePendingIntent);
                }
            } catch (Exception e) {
            }
            // Pushes the views built so far for this id; this runs even when the field updates
            // above failed.
            appWidgetManager.updateAppWidget(i, updateViews);
        }
        // Runs once, after updateAppWidget has been called for every id.
        recycleBitmaps();
    }

    /**
     * Creates the shared fields lazily and only when null, so calling it on every update and
     * broadcast is cheap. The Handler binds to the looper of the thread making the first call, so
     * that thread must have one.
     */
    public final void ensureInitialized() {
        if (appPrefs == null) appPrefs = WeatherUtils.getInstance();
        if (weatherData == null) weatherData = new LocationStore();
        if (handler == null) handler = new Handler();
    }

    /**
     * Configures one TextClock and its AM/PM TextClock through RemoteViews method calls: patterns,
     * visibility, top/bottom padding scaled by adaptiveSize, the time zone for the current
     * location, and a tap that opens the clock app. It reads the locationIndex field, so the
     * caller must set it for the widget first. today_ID stays 0 and selects the first matching
     * zone id below.
     */
    public final void setupClockViews(Context context, RemoteViews updateViews, int R_id_clock, int R_id_ampm, TimeZone tz, int adaptiveSize) {
        int today_ID = 0;
        // In 24-hour mode the AM/PM view is hidden. The clock gets "H:mm" when SettingsHelper
        // returns true and "HH:mm" otherwise, so 9:05 shows as "9:05" or "09:05". SettingsHelper
        // receives the name of the opposite format setter.
        if (appPrefs.is24HourFormat()) {
            updateViews.setViewVisibility(R_id_ampm, View.GONE);
            if (SettingsHelper.setFormatAndIsRemoveHourZero(appPrefs, updateViews, R_id_clock, "setFormat12Hour",null) ) {
                updateViews.setCharSequence(R_id_clock, "setFormat24Hour", "H:mm");
            } else {
                updateViews.setCharSequence(R_id_clock, "setFormat24Hour", "HH:mm");
            }
        } else {
            // In 12-hour mode the AM/PM view, when enabled, gets pattern "a" for 12-hour display
            // and a null 24-hour pattern. The clock gets "h:mm" or "hh:mm" from the same kind of
            // SettingsHelper result, so 9:05 PM shows as "9:05" or "09:05" beside "PM".
            if (appPrefs.isShowAmPm()) {
                updateViews.setViewVisibility(R_id_ampm, View.VISIBLE);
                updateViews.setCharSequence(R_id_ampm, "setFormat24Hour", null);
                updateViews.setCharSequence(R_id_ampm, "setFormat12Hour", "a");
            } else {
                updateViews.setViewVisibility(R_id_ampm, View.GONE);
            }
            if (SettingsHelper.setFormatAndIsRemoveHourZero(appPrefs, updateViews, R_id_clock, "setFormat24Hour",null) ) {
                updateViews.setCharSequence(R_id_clock, "setFormat12Hour", "h:mm");
            } else {
                updateViews.setCharSequence(R_id_clock, "setFormat12Hour", "hh:mm");
            }
        }
        // Padding derives from the widget height: adaptiveSize 110 gives 110 × 0.02631579 ≈ 2.89
        // dp for margin_top and ≈ 5.79 dp for topMargin, each converted to pixels by dpToPx. Font
        // size 30 pads top and bottom with the larger value, 45 with the smaller and 60 with none,
        // and any other size sets no padding.
        int margin_top = AppUtils.dpToPx(adaptiveSize * 0.02631579f, context);
        int topMargin = AppUtils.dpToPx(adaptiveSize * 0.02631579f * 2.0f, context);
        switch (appPrefs.getClockFontSize()) {
            case 30:
                margin_top = topMargin;
                updateViews.setViewPadding(R_id_clock, 0, margin_top, 0, margin_top);
                break;
            case 45:
                updateViews.setViewPadding(R_id_clock, 0, margin_top, 0, margin_top);
                break;
            case 60:
                margin_top = 0;
                updateViews.setViewPadding(R_id_clock, 0, margin_top, 0, margin_top);
                break;
        }
        // Starts from the device zone id, which the first location always keeps. Other locations
        // derive an id from tz's current offset. An offset that is not a whole hour, such as +5:30
        // (330 minutes, 330 % 60 = 30), takes the first id Java lists for that offset value. A
        // whole-hour offset such as −18000000 ms is passed to DateUtils.getTimeZoneId as "-5". Any
        // exception, including an empty id list, keeps the device id.
        String timezone = TimeZone.getDefault().getID();
        int gmt_offset = tz.getOffset(System.currentTimeMillis());

        if (locationIndex > 0) {
            try {
                if ((gmt_offset / (1000 * 60)) % 60 != 0) {
                    timezone = TimeZone.getAvailableIDs(tz.getOffset(System.currentTimeMillis()))[today_ID];
                } else {
                    timezone = DateUtils.getTimeZoneId(String.format(Locale.ENGLISH, "%d", (gmt_offset / (1000 * 60 * 60))));
                }
            } catch (Exception e) {
            }
        }
        // Both TextClocks get the same zone, so the time and the AM/PM marker agree.
        updateViews.setString(R_id_clock, "setTimeZone", timezone);
        updateViews.setString(R_id_ampm, "setTimeZone", timezone);
        // Clock-tap PendingIntent with request code 100, the same as in updateWidgets; it is
        // attached to the clock TextClock only, not to the AM/PM view.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(appPrefs.getClockPackage(), appPrefs.getClockClass()));
        PendingIntent pendingIntent_clock ;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent_clock = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent_clock = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        updateViews.setOnClickPendingIntent(R_id_clock, pendingIntent_clock);
        updateViews.setOnClickPendingIntent(R_id_clock, pendingIntent_clock);
    }

    /**
     * Renders the current time for tz as images. Text of 6 or more characters is split at spaces
     * and its first two parts drawn: "10:45 PM" gives "10:45" at the clock font size and "PM" at
     * half that (45 → 22). Shorter text such as "9:45" is drawn whole and the AM/PM layout is
     * hidden, and with the KaushanScript font a 4-character time gets a trailing space first. The
     * split branch reads the font from preferences and the other branch uses widgetFont, but
     * updateWidgets passes that same preference value.
     */
    public final void drawClockBitmap(RemoteViews updateViews, TimeZone tz, String widgetFont, int textcolor, int textcolorSmall) {
        String str = DateUtils.formatNow(appPrefs.isRemoveHourZero(), tz);

        if (str.length() >= 6) {
            String ss[] = str.split(" ");
            String s0 = ss[0];
            String s1 = ss[1];
            if (SettingsHelper.isWidgetFont(appPrefs, "KaushanScript") && (s0.length() == 4)) s0 = s0 + " ";
            clockBitmap = WeatherFormatter.renderText(s0, appPrefs.getWidgetFont(), textcolor, textcolorSmall, 1, 0, 1, appPrefs.getClockFontSize(), false);
            updateViews.setImageViewBitmap(R.id.img_clock, clockBitmap);
            if (appPrefs.isShowAmPm()) {
                ampmBitmap = WeatherFormatter.renderText(s1, appPrefs.getWidgetFont(), textcolor, textcolorSmall, 1, 0, 1, appPrefs.getClockFontSize() / 2, false);
                updateViews.setViewVisibility(R.id.layout_ampm, View.VISIBLE);
                updateViews.setImageViewBitmap(R.id.img_ampm, ampmBitmap);
            } else {
                updateViews.setViewVisibility(R.id.layout_ampm, View.GONE);
            }
        } else {
            if (SettingsHelper.isWidgetFont(appPrefs, "KaushanScript") && (str.length() == 4)) str = str + " ";
            clockBitmap = WeatherFormatter.renderText(str, widgetFont, textcolor, textcolorSmall, 1, 0, 1, appPrefs.getClockFontSize(), false);
            updateViews.setImageViewBitmap(R.id.img_clock, clockBitmap);
            updateViews.setViewVisibility(R.id.layout_ampm, View.GONE);
        }
    }

    /**
     * Called when the host resizes the widget or changes its options. Only that one widget is
     * redrawn, synchronously, with the new height feeding adaptiveSize, and any exception is
     * swallowed.
     */
    @Override
    public final void onAppWidgetOptionsChanged(final Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        try {
            updateWidgets(context, appWidgetManager, new int[]{appWidgetId});
        } catch (Exception e) {
        }
    }

    /**
     * super.onReceive first routes standard widget broadcasts to onUpdate and the other callbacks,
     * so a system update broadcast that carries ids redraws there and again through the task
     * posted below. Update, time-change and user-present actions post
     * WidgetWeather4x1CurUpdateTask with 0, and the wakeup action posts it with 1. A rotate-city
     * broadcast carrying a widget id posts WidgetActionTask with 2.
     */
    @Override
    public final void onReceive(final Context context, Intent intent) {
        super.onReceive(context, intent);
        // Checked before ensureInitialized, so a broadcast without an action does nothing beyond
        // the super call.
        if (context == null || intent == null || intent.getAction() == null) return;

        ensureInitialized();
        if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) ||
                intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE) ||
                intent.getAction().equals(Intent.ACTION_TIME_CHANGED) ||
                intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            // With no saved locations, an update action (system or app) also broadcasts
            // ACTION_ENFORCE_WIDGET_UPDATE; time-change and user-present do not. The update task
            // is posted in every one of these cases.
            if ((appPrefs.getLocationCount() == 0) &&
                    (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) || intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE))) {
                context.sendBroadcast(new Intent(AppUtils.ACTION_ENFORCE_WIDGET_UPDATE));
            }
            handler.post(new WidgetWeather4x1CurUpdateTask(this, context, 0));
        }
        if (intent.getAction().equals(AppUtils.ACTION_WAKEUP)) {
            handler.post(new WidgetWeather4x1CurUpdateTask(this, context, 1));
        }
        if (intent.getAction().equals(AppUtils.ACTION_ROTATE_CITY) && intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
            // The id comes from the rotate PendingIntent built in updateWidgets. Because of the
            // hasExtra check, the INVALID_APPWIDGET_ID default applies only if the extra holds a
            // non-int value.
            int id = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            handler.post(new WidgetActionTask(this, id, context, 2));
        }
    }

    /**
     * Redraws the given ids directly on the calling thread. Any exception is swallowed, so
     * super.onUpdate still runs.
     */
    @Override
    public final void onUpdate(final Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            updateWidgets(context, appWidgetManager, appWidgetIds);
        } catch (Exception e) {
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

}
