/*
 * Renders a home-screen widget that combines a clock, the date, current weather for one saved
 * location and up to two calendar events from the coming seven days. onUpdate,
 * onAppWidgetOptionsChanged and onReceive either call updateWidgets directly or post updater tasks
 * to the shared Handler. updateWidgets calls initDependencies, builds one RemoteViews with the
 * styling common to all instances, then for each widget id picks that widget's location, fills in
 * weather, date, clock and events, and sends the views. The clock is either live TextClock views
 * set up by setupClockView or a bitmap made by drawClock. Bitmaps sit in instance fields until
 * recycleBitmaps releases them once the pass ends.
 */
package com.drabeto.weatheradfree.view;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.support.v4.media.SettingsHelper;
import android.view.View;
import android.widget.RemoteViews;

import com.drabeto.weatheradfree.R;

import app.core.WeatherUtils;
import app.core.AppUtils;
import app.core.NetworkHelper;
import app.core.LocationStore;
import app.core.WeatherUpdater;

import app.model.Condition;
import app.model.Counter;
import app.model.DayForecast;
import app.model.Place;
import app.model.WeatherData;

import app.task.CalWidgetUpdater;

import app.remote.WidgetActionTask;

import weather.util.WeatherFormatter;

import app.util.WeatherIcons;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.util.DateUtils;

/**
 * Widget provider whose instance fields (settings, store, handler, bitmaps and the current
 * location index) are filled lazily and shared by all of its methods. They are only valid after
 * initDependencies has run. The annotation silences API-level lint checks, so each newer call
 * depends on the explicit SDK_INT guards in the methods below.
 */
@SuppressLint("NewApi")
public class WidgetWeather5x3LCCal extends AppWidgetProvider {


    /**
     * Source of every user preference read here, including colors, fonts, visibility flags, clock
     * and calendar app components, and the saved location count. It stays null until
     * initDependencies assigns WeatherUtils.getInstance(), so no method may read it before that
     * call.
     */
    public WeatherUtils settings;

    /**
     * Handler that onReceive posts updater tasks to, so that work runs after onReceive has
     * returned. initDependencies creates it with the no-argument constructor, which ties it to the
     * looper of the thread that first calls initDependencies.
     */
    public Handler handler;

    /**
     * Created once for each provider instance by initDependencies.
     */
    public WeatherUpdater dataCache;

    /**
     * Store of per-widget Counter records, saved locations by index and cached day forecasts.
     * updateWidgets reads all three and inserts a Counter the first time it sees a widget id.
     */
    public LocationStore weatherStore;

    /**
     * Created once for each provider instance by initDependencies, with the argument 1.
     */
    public NetworkHelper scheduler;


    /**
     * Bitmaps drawn during one updateWidgets pass: the alarm icon, the clock digits, the AM/PM
     * marker, the date line and the battery icon. updateWidgets replaces them on each pass, and
     * recycleBitmaps recycles and nulls every one at its end, so nothing may use them after that
     * call.
     */
    public Bitmap alarmBitmap, clockBitmap, ampmBitmap, dateBitmap, batteryBitmap;

    /**
     * Location index chosen for the widget id being drawn. updateWidgets writes it again for each
     * id before any clock setup, because setupClockView reads it to decide whether the clock keeps
     * the device time zone. After a pass with no saved locations it is -1, and that value travels
     * to the main activity as the "locationIndex" extra.
     */
    public int locationIndex = 0;

    /**
     * Static entry point that redraws every placed instance of this provider through the given
     * provider object, which supplies the state updateWidgets needs. Any exception, including one
     * thrown while drawing, is swallowed, so the caller gets no signal when the refresh fails.
     */
    public static void refreshWidgets(WidgetWeather5x3LCCal widgetWeather, Context context) {
        try {
            ComponentName componentName = new ComponentName(context, WidgetWeather5x3LCCal.class);
            AppWidgetManager instance = AppWidgetManager.getInstance(context);
            // Looks up all ids bound to this provider class. An empty array means no widget is on
            // screen, and the redraw is skipped entirely.
            int[] appWidgetIds = instance.getAppWidgetIds(componentName);
            if (appWidgetIds.length != 0) {
                widgetWeather.updateWidgets(context, instance, appWidgetIds);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Applies one text color to the regular (non "_s") text views: location, condition,
     * temperatures, alarm, battery, update time, wind, feels-like and both event rows.
     * updateWidgets passes the user's text color here.
     */
    public static void applyTextColor(RemoteViews remoteViews, int i) {
        remoteViews.setTextColor(R.id.w_city, i);
        remoteViews.setTextColor(R.id.w_cond, i);
        remoteViews.setTextColor(R.id.w_temp, i);
        remoteViews.setTextColor(R.id.w_low_high, i);

        remoteViews.setTextColor(R.id.w_alarm, i);
        remoteViews.setTextColor(R.id.w_battery, i);

        remoteViews.setTextColor(R.id.w_update_date, i);
        remoteViews.setTextColor(R.id.w_wind, i);
        remoteViews.setTextColor(R.id.w_feels_like, i);

        remoteViews.setTextColor(R.id.w_event_1, i);
        remoteViews.setTextColor(R.id.w_event_1_time, i);
        remoteViews.setTextColor(R.id.w_event_1_location, i);

        remoteViews.setTextColor(R.id.w_event_2, i);
        remoteViews.setTextColor(R.id.w_event_2_time, i);
        remoteViews.setTextColor(R.id.w_event_2_location, i);

        int sdk = android.os.Build.VERSION.SDK_INT;
        // The TextClock views are colored only on API 26 and up, because updateWidgets shows the
        // text-clock layout only at that level. Below it the clock is a bitmap whose color
        // drawClock bakes in at draw time.
        if (sdk >= Build.VERSION_CODES.O) {


            remoteViews.setTextColor(R.id.text_clock_def, i);
            remoteViews.setTextColor(R.id.text_ampm_def, i);

            remoteViews.setTextColor(R.id.text_clock_roboto_condensed_bold, i);
            remoteViews.setTextColor(R.id.text_ampm_roboto_condensed_bold, i);

            remoteViews.setTextColor(R.id.text_clock_roboto_light, i);
            remoteViews.setTextColor(R.id.text_ampm_roboto_light, i);

            remoteViews.setTextColor(R.id.text_clock_roboto_thin, i);
            remoteViews.setTextColor(R.id.text_ampm_roboto_thin, i);

            remoteViews.setTextColor(R.id.text_roboto_bold, i);
            remoteViews.setTextColor(R.id.text_ampm_roboto_bold, i);


            remoteViews.setTextColor(R.id.text_clock_hand, i);
            remoteViews.setTextColor(R.id.text_ampm_hand, i);
            remoteViews.setTextColor(R.id.text_roboto_medium, i);
            remoteViews.setTextColor(R.id.text_ampm_roboto_medium, i);
            remoteViews.setTextColor(R.id.text_roboto_black, i);
            remoteViews.setTextColor(R.id.text_ampm_roboto_black, i);

            remoteViews.setTextColor(R.id.text_cursive, i);
            remoteViews.setTextColor(R.id.text_ampm_cursive, i);
            remoteViews.setTextColor(R.id.text_roboto_condensed, i);
            remoteViews.setTextColor(R.id.text_ampm_roboto_condensed, i);
            remoteViews.setTextColor(R.id.text_clock_roboto_condensed_light, i);
            remoteViews.setTextColor(R.id.text_ampm_roboto_condensed_light, i);
            remoteViews.setTextColor(R.id.text_roboto_condensed_medium, i);
            remoteViews.setTextColor(R.id.text_ampm_roboto_condensed_medium, i);
            remoteViews.setTextColor(R.id.text_clock_sys, i);
            remoteViews.setTextColor(R.id.text_ampm_sys, i);
            remoteViews.setTextColor(R.id.text_clock_sys_bold, i);
            remoteViews.setTextColor(R.id.text_ampm_sys_bold, i);
            remoteViews.setTextColor(R.id.text_clock_sans, i);
            remoteViews.setTextColor(R.id.text_ampm_sans, i);
            remoteViews.setTextColor(R.id.text_clock_serif, i);
            remoteViews.setTextColor(R.id.text_ampm_sans_serif, i);


        }
    }

    /**
     * Same job as applyTextColor for the "_s" twin views; there is no small city view among them.
     * updateWidgets passes the text shadow color here, which is 0 when shadows are turned off in
     * settings.
     */
    public static void applySmallTextColor(RemoteViews remoteViews, int i) {

        remoteViews.setTextColor(R.id.w_cond_s, i);
        remoteViews.setTextColor(R.id.w_temp_s, i);
        remoteViews.setTextColor(R.id.w_low_high_s, i);

        remoteViews.setTextColor(R.id.w_alarm_s, i);
        remoteViews.setTextColor(R.id.w_battery_s, i);

        remoteViews.setTextColor(R.id.w_update_date_s, i);
        remoteViews.setTextColor(R.id.w_wind_s, i);
        remoteViews.setTextColor(R.id.w_feels_like_s, i);

        remoteViews.setTextColor(R.id.w_event_1_s, i);
        remoteViews.setTextColor(R.id.w_event_1_time_s, i);
        remoteViews.setTextColor(R.id.w_event_1_location_s, i);

        remoteViews.setTextColor(R.id.w_event_2_s, i);
        remoteViews.setTextColor(R.id.w_event_2_time_s, i);
        remoteViews.setTextColor(R.id.w_event_2_location_s, i);

        int sdk = android.os.Build.VERSION.SDK_INT;
        // As in applyTextColor, the small TextClock views are colored only where updateWidgets can
        // show the text-clock layout, which is API 26 and up.
        if (sdk >= Build.VERSION_CODES.O) {


            remoteViews.setTextColor(R.id.text_clock_def_s, i);
            remoteViews.setTextColor(R.id.text_ampm_def_s, i);

            remoteViews.setTextColor(R.id.text_clock_roboto_condensed_bold_s, i);
            remoteViews.setTextColor(R.id.text_ampm_roboto_condensed_bold_s, i);

            remoteViews.setTextColor(R.id.text_clock_roboto_light_s, i);
            remoteViews.setTextColor(R.id.text_ampm_roboto_light_s, i);

            remoteViews.setTextColor(R.id.text_clock_roboto_thin_s, i);
            remoteViews.setTextColor(R.id.text_ampm_roboto_thin_s, i);

            remoteViews.setTextColor(R.id.text_roboto_bold_s, i);
            remoteViews.setTextColor(R.id.text_ampm_roboto_bold_s, i);


            remoteViews.setTextColor(R.id.text_clock_hand_s, i);
            remoteViews.setTextColor(R.id.text_ampm_hand_s, i);
            remoteViews.setTextColor(R.id.text_roboto_medium_s, i);
            remoteViews.setTextColor(R.id.text_ampm_roboto_medium_s, i);
            remoteViews.setTextColor(R.id.text_roboto_black_s, i);
            remoteViews.setTextColor(R.id.text_ampm_roboto_black_s, i);

            remoteViews.setTextColor(R.id.text_cursive_s, i);
            remoteViews.setTextColor(R.id.text_ampm_cursive_s, i);
            remoteViews.setTextColor(R.id.text_roboto_condensed_s, i);
            remoteViews.setTextColor(R.id.text_ampm_roboto_condensed_s, i);
            remoteViews.setTextColor(R.id.text_clock_roboto_condensed_light_s, i);
            remoteViews.setTextColor(R.id.text_ampm_roboto_condensed_light_s, i);
            remoteViews.setTextColor(R.id.text_roboto_condensed_medium_s, i);
            remoteViews.setTextColor(R.id.text_ampm_roboto_condensed_medium_s, i);
            remoteViews.setTextColor(R.id.text_clock_sys_s, i);
            remoteViews.setTextColor(R.id.text_ampm_sys_s, i);
            remoteViews.setTextColor(R.id.text_clock_sys_bold_s, i);
            remoteViews.setTextColor(R.id.text_ampm_sys_bold_s, i);


        }
    }

    /**
     * Sizes every text view from one base value, with unit 1 (density-independent pixels),
     * applying a fixed offset per role. Each small twin gets the same offset as its regular view.
     * For example, a base of 14 gives city 18, condition 16, temperature 20, low/high and
     * feels-like 14, alarm, battery, update time and wind 12, event titles 15, and event times and
     * locations 13. Clock views are not sized here; setupClockView sizes the AM/PM text.
     */
    public static void applyTextSizes(RemoteViews remoteViews, int i) {
        remoteViews.setTextViewTextSize(R.id.w_city, 1, (float) (i + 4));
        remoteViews.setTextViewTextSize(R.id.w_cond, 1, (float) (i + 2));
        remoteViews.setTextViewTextSize(R.id.w_temp, 1, (float) (i + 6));
        remoteViews.setTextViewTextSize(R.id.w_low_high, 1, (float) i);

        remoteViews.setTextViewTextSize(R.id.w_alarm, 1, (float) (i - 2));
        remoteViews.setTextViewTextSize(R.id.w_battery, 1, (float) (i - 2));

        remoteViews.setTextViewTextSize(R.id.w_update_date, 1, (float) (i - 2));
        remoteViews.setTextViewTextSize(R.id.w_wind, 1, (float) (i - 2));
        remoteViews.setTextViewTextSize(R.id.w_feels_like, 1, (float) i);

        remoteViews.setTextViewTextSize(R.id.w_event_1, 1, (float) (i + 1));
        remoteViews.setTextViewTextSize(R.id.w_event_1_time, 1, (float) (i - 1));
        remoteViews.setTextViewTextSize(R.id.w_event_1_location, 1, (float) (i - 1));

        remoteViews.setTextViewTextSize(R.id.w_event_2, 1, (float) (i + 1));
        remoteViews.setTextViewTextSize(R.id.w_event_2_time, 1, (float) (i - 1));
        remoteViews.setTextViewTextSize(R.id.w_event_2_location, 1, (float) (i - 1));

        // small views
        remoteViews.setTextViewTextSize(R.id.w_cond_s, 1, (float) (i + 2));
        remoteViews.setTextViewTextSize(R.id.w_temp_s, 1, (float) (i + 6));
        remoteViews.setTextViewTextSize(R.id.w_low_high_s, 1, (float) i);

        remoteViews.setTextViewTextSize(R.id.w_alarm_s, 1, (float) (i - 2));
        remoteViews.setTextViewTextSize(R.id.w_battery_s, 1, (float) (i - 2));

        remoteViews.setTextViewTextSize(R.id.w_update_date_s, 1, (float) (i - 2));
        remoteViews.setTextViewTextSize(R.id.w_wind_s, 1, (float) (i - 2));
        remoteViews.setTextViewTextSize(R.id.w_feels_like_s, 1, (float) i);

        remoteViews.setTextViewTextSize(R.id.w_event_1_s, 1, (float) (i + 1));
        remoteViews.setTextViewTextSize(R.id.w_event_1_time_s, 1, (float) (i - 1));
        remoteViews.setTextViewTextSize(R.id.w_event_1_location_s, 1, (float) (i - 1));

        remoteViews.setTextViewTextSize(R.id.w_event_2_s, 1, (float) (i + 1));
        remoteViews.setTextViewTextSize(R.id.w_event_2_time_s, 1, (float) (i - 1));
        remoteViews.setTextViewTextSize(R.id.w_event_2_location_s, 1, (float) (i - 1));
    }

    /**
     * Recycles each non-null bitmap field and sets it to null. updateWidgets calls this once,
     * after every widget id in the pass has been sent, so the next pass starts without bitmaps and
     * draws fresh ones. Any exception stops the remaining recycles silently.
     */
    public final void recycleBitmaps() {
        try {
            if (clockBitmap != null) {
                clockBitmap.recycle();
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
            // Only asks the runtime to collect; the call may return before any memory is freed.
            System.gc();
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds and pushes the widget for each given id. Styling common to all ids is recorded once
     * on a single RemoteViews before the loop: layout, background style, colors, sizes, app
     * shortcuts, alarm and battery. The loop then adds location-specific content per id.
     * RemoteViews keeps every action in order, so each later call for a view overrides earlier
     * ones, including values left over from a previous id. Bitmap fields are recycled only after
     * the loop.
     */
    public final void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Must come first, because settings, weatherStore and handler are null on a fresh provider
        // instance.
        initDependencies();

        RemoteViews remoteViews;
        int textColor = settings.getTextColor();
        // The shadow color stays 0 unless text shadow is enabled. That 0 then reaches
        // applySmallTextColor and the bitmap text calls below.
        int textShadowColor = 0;
        if (settings.isEnableTextShadow()) {
            textShadowColor = settings.getTextShadowColor();
        }


        // Chooses between two layout resources. The rest of this method addresses views by id in
        // whichever layout is used, so both layouts need the same ids.
        if (settings.isFixedWidgetHeight()) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_nx3_lc_cal_fixed);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_nx3_lc_cal);
        }


        // Background style from settings: 0 clears both backgrounds, since setBackgroundResource
        // with 0 removes a background. Styles 1 to 4 use drawable backgrounds with different
        // separator lines, and 5 uses a settings color on the top view. Any other value records no
        // background or separator action, so the layout defaults stay.
        switch (settings.getWidgetStyle()) {
            case 0:

                remoteViews.setInt(R.id.TopView, "setBackgroundResource", 0);
                remoteViews.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                remoteViews.setViewVisibility(R.id.sep_line, GONE);
                remoteViews.setViewVisibility(R.id.sep_line_4, GONE);
                remoteViews.setViewVisibility(R.id.sep_line_5, GONE);

                break;
            case 1:

                remoteViews.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s1);
                remoteViews.setInt(R.id.w_mid_layout, "setBackgroundResource", R.drawable.mid_widget_background);
                remoteViews.setViewVisibility(R.id.sep_line, GONE);
                remoteViews.setViewVisibility(R.id.sep_line_4, GONE);
                remoteViews.setViewVisibility(R.id.sep_line_5, View.VISIBLE);

                break;
            case 2:

                remoteViews.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                remoteViews.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                remoteViews.setViewVisibility(R.id.sep_line, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.sep_line_4, GONE);
                remoteViews.setViewVisibility(R.id.sep_line_5, View.VISIBLE);

                break;
            case 3:
                remoteViews.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                remoteViews.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                remoteViews.setViewVisibility(R.id.sep_line, GONE);
                remoteViews.setViewVisibility(R.id.sep_line_4, GONE);
                // INVISIBLE, unlike GONE, keeps the separator's space in the layout while hiding
                // it, so style 3 has the same spacing as styles that show it.
                remoteViews.setViewVisibility(R.id.sep_line_5, INVISIBLE);

                break;

            case 4:

                remoteViews.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                remoteViews.setInt(R.id.w_mid_layout, "setBackgroundResource", R.drawable.clock_bg_style_4);
                remoteViews.setViewVisibility(R.id.sep_line, GONE);
                remoteViews.setViewVisibility(R.id.sep_line_4, VISIBLE);
                remoteViews.setViewVisibility(R.id.sep_line_5, VISIBLE);

                break;
            case 5:

                // Style 5 colors the top view through SettingsHelper with "setBackgroundColor"
                // instead of a drawable resource.
                SettingsHelper.setWidgetBgColor(settings, remoteViews, R.id.TopView, "setBackgroundColor");
                remoteViews.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                remoteViews.setViewVisibility(R.id.sep_line, GONE);
                remoteViews.setViewVisibility(R.id.sep_line_4, GONE);
                remoteViews.setViewVisibility(R.id.sep_line_5, GONE);

                break;


        }

        // Regular views get the text color and small twins get the shadow color, as described at
        // those methods.
        applyTextColor(remoteViews, textColor);
        applySmallTextColor(remoteViews, textShadowColor);
        applyTextSizes(remoteViews, settings.getWidgetTextSize());
        // When the clock app component is blank, the first row returned by AppUtils.findClockApp
        // supplies it. Column 1 is taken as the package and column 2 as the class, and both are
        // stored back into settings, so this search runs only until a component has been stored. A
        // null result leaves both blank.
        if (settings.getClockPackage().equals("") || settings.getClockClass().equals("")) {
            String[][] newclockInfo = AppUtils.findClockApp();
            if (newclockInfo != null) {
                settings.setClockPackage(newclockInfo[0][1]);
                settings.setClockClass(newclockInfo[0][2]);
            }
        }
        // Same discovery for the calendar app, using the first row of AppUtils.findCalendarApp and
        // the same columns.
        if (settings.getCalPackage().equals("") || settings.getCalClass().equals("")) {
            String[][] newCalInfo = AppUtils.findCalendarApp();
            if (newCalInfo != null) {
                settings.setCalPackage(newCalInfo[0][1]);
                settings.setCalClass(newCalInfo[0][2]);
            }
        }

        // Launcher intent aimed at the stored clock component. If discovery found nothing, the
        // component is built from blank strings.
        Intent intent = SettingsHelper.intentWithCategory(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER).setComponent(new ComponentName(settings.getClockPackage(), settings.getClockClass()));

        // Request code 100 identifies the clock shortcut. FLAG_IMMUTABLE is added from API 23 (M),
        // where it exists; FLAG_UPDATE_CURRENT makes a repeat call refresh the existing
        // PendingIntent instead of creating another.
        PendingIntent clockIntent = PendingIntent.getActivity(context, 100, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);


        Intent calIntent = SettingsHelper.intentWithCategory(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER).setComponent(new ComponentName(settings.getCalPackage(), settings.getCalClass()));
        // Request code 101 keeps the calendar-app shortcut under its own key, separate from the
        // clock shortcut's 100.
        PendingIntent c_intent = PendingIntent.getActivity(context, 101, calIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);


        // Tapping the clock image or the alarm text opens the clock app, and tapping the date
        // image opens the calendar app. setupClockView also gives TextClock views a clock-app
        // click.
        remoteViews.setOnClickPendingIntent(R.id.img_clock, clockIntent);
        remoteViews.setOnClickPendingIntent(R.id.w_alarm, clockIntent);
        remoteViews.setOnClickPendingIntent(R.id.img_date, c_intent);


        // The low/high row is shown or hidden as a whole container, so both the regular and small
        // low/high texts follow this flag.
        if (settings.isShowHilow()) {
            remoteViews.setViewVisibility(R.id.w_low_high_f, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.w_low_high_f, View.GONE);
        }

        //alarm
        String t = DateUtils.getNextAlarm(context);
        // The alarm icon bitmap is tinted and set even when the alarm row ends up hidden, so
        // alarmBitmap exists on every pass for recycleBitmaps to release.
        alarmBitmap = SettingsHelper.tintedBitmap(settings, R.drawable.alarm, "alarm.awc");
        remoteViews.setImageViewBitmap(R.id.img_alarm, alarmBitmap);
        // The alarm row shows only when both conditions hold: the next alarm text is non-null and
        // non-empty, and alarm display is enabled. A null or empty text hides it whatever the
        // setting says.
        if (t != null && !t.equals("")) {
            if (settings.isDisplayAlarm()) {
                remoteViews.setViewVisibility(R.id.img_alarm, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.w_alarm_f, View.VISIBLE);
                // Upper-cased with the default locale and written to both the regular and small
                // alarm views.
                remoteViews.setTextViewText(R.id.w_alarm, t.toUpperCase(Locale.getDefault()));
                remoteViews.setTextViewText(R.id.w_alarm_s, t.toUpperCase(Locale.getDefault()));
            } else {
                remoteViews.setViewVisibility(R.id.img_alarm, View.GONE);
                remoteViews.setViewVisibility(R.id.w_alarm_f, View.GONE);
            }
        } else {
            remoteViews.setViewVisibility(R.id.img_alarm, View.GONE);
            remoteViews.setViewVisibility(R.id.w_alarm_f, View.GONE);
        }

        //battery
        if (settings.isDisplayBattery()) {
            remoteViews.setViewVisibility(R.id.img_battery, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.w_battery_f, View.VISIBLE);
            int bIcon;
            int batteryColor;
            String fileName = "";
            // Picks one of ten icons in bands of ten percent. For example, a level of 45 falls in
            // 40–49 and gets battery4 with file name "bat5.awc". Anything below 10, including a
            // negative value, takes the first band, and anything 90 or above takes the last. Every
            // band uses the plain text color.
            if (settings.getBatteryLevel() < 10) {
                batteryColor = settings.getTextColor();
                bIcon = R.drawable.battery;
                fileName = "bat1.awc";
            } else if (settings.getBatteryLevel() >= 10 && settings.getBatteryLevel() < 20) {
                batteryColor = settings.getTextColor();
                bIcon = R.drawable.battery1;
                fileName = "bat2.awc";
            } else if (settings.getBatteryLevel() >= 20 && settings.getBatteryLevel() < 30) {
                batteryColor = settings.getTextColor();
                bIcon = R.drawable.battery2;
                fileName = "bat3.awc";
            } else if (settings.getBatteryLevel() >= 30 && settings.getBatteryLevel() < 40) {
                batteryColor = settings.getTextColor();
                bIcon = R.drawable.battery3;
                fileName = "bat4.awc";
            } else if (settings.getBatteryLevel() >= 40 && settings.getBatteryLevel() < 50) {
                batteryColor = settings.getTextColor();
                bIcon = R.drawable.battery4;
                fileName = "bat5.awc";
            } else if (settings.getBatteryLevel() >= 50 && settings.getBatteryLevel() < 60) {
                batteryColor = settings.getTextColor();
                bIcon = R.drawable.battery5;
                fileName = "bat6.awc";
            } else if (settings.getBatteryLevel() >= 60 && settings.getBatteryLevel() < 70) {
                batteryColor = settings.getTextColor();
                bIcon = R.drawable.battery6;
                fileName = "bat7.awc";
            } else if (settings.getBatteryLevel() >= 70 && settings.getBatteryLevel() < 80) {
                batteryColor = settings.getTextColor();
                bIcon = R.drawable.battery7;
                fileName = "bat8.awc";
            } else if (settings.getBatteryLevel() >= 80 && settings.getBatteryLevel() < 90) {
                batteryColor = settings.getTextColor();
                bIcon = R.drawable.battery8;
                fileName = "bat9.awc";
            } else {
                batteryColor = settings.getTextColor();
                bIcon = R.drawable.battery9;
                fileName = "bat10.awc";
            }
            // Builds the icon bitmap from the chosen drawable, color and file name, and keeps it
            // in batteryBitmap so recycleBitmaps can free it after the pass.
            batteryBitmap = WeatherFormatter.buildIconBitmap(bIcon, batteryColor, fileName);
            remoteViews.setImageViewBitmap(R.id.img_battery, batteryBitmap);
            // The level is shown as a whole number followed by "%", for example "45%", in both
            // battery text views.
            remoteViews.setTextViewText(R.id.w_battery, settings.getBatteryLevel() + "%");
            remoteViews.setTextViewText(R.id.w_battery_s, settings.getBatteryLevel() + "%");
        } else {
            remoteViews.setViewVisibility(R.id.img_battery, View.GONE);
            remoteViews.setViewVisibility(R.id.w_battery_f, View.GONE);
        }


        // Toggles the feels-like container; its text is filled later only when a location exists.
        if (settings.isShowFeelsLike()) {
            remoteViews.setViewVisibility(R.id.w_feels_like_f, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.w_feels_like_f, View.GONE);
        }


        // One pass per widget id over the same RemoteViews object. Per-id actions accumulate, so
        // an id that skips a step still carries values recorded for an earlier id in this pass.
        for (int appWidgetId : appWidgetIds) {
            AppWidgetProviderInfo appWidgetInfo = AppWidgetManager.getInstance(context).getAppWidgetInfo(appWidgetId);
            if (appWidgetInfo == null) {
                // A widget id with no provider info is skipped, and any later ids in the array
                // are still updated in this pass.
                continue;
            }
            // Size options reported by the host for this instance, in dp. They feed only the clock
            // padding in setupClockView.
            Bundle appWidgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId);
            final int minHeight = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
            final int maxHeight = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
            // Orientation value 1 is portrait, which uses the maximum height; landscape uses the
            // minimum. With a minimum of 110 and a maximum of 180, portrait passes 180 to
            // setupClockView.
            int height = context.getResources().getConfiguration().orientation == 1 ? maxHeight : minHeight;

            // All location-dependent drawing happens only with at least one saved location, inside
            // one try block. An exception anywhere in it, such as from an empty forecast list,
            // skips the remaining content for this id. The click handlers and updateAppWidget
            // below still run.
            if (settings.getLocationCount() > 0) {
                try {
                    // Each widget id keeps its own Counter holding the index of the location it
                    // shows. A stored index past the last location is reset to 0. For example,
                    // index 2 after the count drops from 3 to 2 becomes 0.
                    Counter counterObj = weatherStore.getWidgetInstance(appWidgetId);
                    if (counterObj != null) {
                        locationIndex = counterObj.getIndex();
                        if (locationIndex > settings.getLocationCount() - 1) {
                            locationIndex = 0;
                            counterObj.resetIndex();
                        }
                    } else {
                        // First sighting of this widget id: a Counter at the reset index is stored
                        // for it, and the first location is shown.
                        counterObj = new Counter();
                        counterObj.resetIndex();
                        counterObj.setWidgetId(appWidgetId);
                        weatherStore.insertWidgetInstance(counterObj);
                        locationIndex = 0;
                    }

                    if (settings.getLocationCount() > 0) {

                        // Loads the chosen location. Its current-conditions latitude and longitude
                        // are read only to derive a time zone.
                        WeatherData weatherObj = weatherStore.getLocationByIndex(locationIndex);
                        TimeZone timeZone = TimeZone.getDefault();
                        String latitude = weatherObj.getWeather().getCurrent().getLatitude();
                        String longitude = weatherObj.getWeather().getCurrent().getLongitude();

                        // Index 0 always keeps the device time zone. Any other location uses a
                        // zone derived from its coordinates only when local-time display is
                        // enabled, and otherwise also keeps the device zone.
                        if (locationIndex > 0) {
                            if (settings.isDisplayLocaltime()) {
                                timeZone = DateUtils.getTimeZone(latitude, longitude);
                            }
                        }

                        int api_version = android.os.Build.VERSION.SDK_INT;
                        // TextClock views are used only on API 26 and up with clock style "1". Any
                        // other combination takes the bitmap clock path further down.
                        if (api_version >= 26 && settings.getWidgetClockStyle().equals("1")) {
                            remoteViews.setViewVisibility(R.id.txtClock_layout, View.VISIBLE);
                            remoteViews.setViewVisibility(R.id.imgClock_layout, View.GONE);

                            String newclockFont = settings.getWidgetNewClockStyleFont();
                            // Each font name shows exactly one of the sixteen clock layouts and
                            // hides the other fifteen. It then configures both the regular and
                            // small TextClock pair of that layout. "default" selects the Roboto
                            // Thin layout.
                            if (newclockFont.equals("default")) {
                                remoteViews.setViewVisibility(R.id.layout_def, View.GONE);
                                remoteViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                remoteViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                remoteViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                remoteViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                remoteViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                remoteViews.setViewVisibility(R.id.layout_roboto_thin, View.VISIBLE);
                                remoteViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                remoteViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                remoteViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                remoteViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                remoteViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                remoteViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                remoteViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                remoteViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                remoteViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);

                                // The regular and small clocks get identical settings, so
                                // whichever the layout displays shows the same time zone, format
                                // and size.
                                setupClockView(context, remoteViews, R.id.text_clock_roboto_thin, R.id.text_ampm_roboto_thin, timeZone, height);
                                setupClockView(context, remoteViews, R.id.text_clock_roboto_thin_s, R.id.text_ampm_roboto_thin_s, timeZone, height);
                            } else {
                                // The chain compares the font name case-sensitively against each
                                // known value in turn. The first match wins, and a name matching
                                // none reaches the final branch.
                                if (settings.getWidgetNewClockStyleFont().equals("roboto-bold")) {
                                    remoteViews.setViewVisibility(R.id.layout_def, View.GONE);
                                    remoteViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                    remoteViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                    remoteViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                    remoteViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                    remoteViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                    remoteViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                    remoteViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                    remoteViews.setViewVisibility(R.id.layout_roboto_bold, View.VISIBLE);
                                    remoteViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                    remoteViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                    remoteViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                    remoteViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                    remoteViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                    remoteViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                    remoteViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);

                                    setupClockView(context, remoteViews, R.id.text_roboto_bold, R.id.text_ampm_roboto_bold, timeZone, height);
                                    setupClockView(context, remoteViews, R.id.text_roboto_bold_s, R.id.text_ampm_roboto_bold_s, timeZone, height);

                                } else {
                                    if (settings.getWidgetNewClockStyleFont().equals("roboto-black")) {
                                        remoteViews.setViewVisibility(R.id.layout_def, View.GONE);
                                        remoteViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                        remoteViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                        remoteViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                        remoteViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                        remoteViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                        remoteViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                        remoteViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                        remoteViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                        remoteViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                        remoteViews.setViewVisibility(R.id.layout_roboto_black, View.VISIBLE);
                                        remoteViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                        remoteViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                        remoteViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                        remoteViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                        remoteViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);

                                        setupClockView(context, remoteViews, R.id.text_roboto_black, R.id.text_ampm_roboto_black, timeZone, height);
                                        setupClockView(context, remoteViews, R.id.text_roboto_black_s, R.id.text_ampm_roboto_black_s, timeZone, height);

                                    } else {
                                        if (settings.getWidgetNewClockStyleFont().equals("cursive")) {
                                            remoteViews.setViewVisibility(R.id.layout_def, View.GONE);
                                            remoteViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                            remoteViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                            remoteViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                            remoteViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                            remoteViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                            remoteViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                            remoteViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                            remoteViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                            remoteViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                            remoteViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                            remoteViews.setViewVisibility(R.id.layout_cursive, View.VISIBLE);
                                            remoteViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                            remoteViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                            remoteViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                            remoteViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);

                                            setupClockView(context, remoteViews, R.id.text_cursive, R.id.text_ampm_cursive, timeZone, height);
                                            setupClockView(context, remoteViews, R.id.text_cursive_s, R.id.text_ampm_cursive_s, timeZone, height);

                                        } else {
                                            if (settings.getWidgetNewClockStyleFont().equals("roboto-condensed-bold")) {
                                                remoteViews.setViewVisibility(R.id.layout_def, View.GONE);
                                                remoteViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                                remoteViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                                remoteViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                                remoteViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.VISIBLE);
                                                remoteViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                                remoteViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                                remoteViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                                remoteViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                                remoteViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                                remoteViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                                remoteViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                                remoteViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                                remoteViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                                remoteViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                                remoteViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);

                                                setupClockView(context, remoteViews, R.id.text_clock_roboto_condensed_bold, R.id.text_ampm_roboto_condensed_bold, timeZone, height);
                                                setupClockView(context, remoteViews, R.id.text_clock_roboto_condensed_bold_s, R.id.text_ampm_roboto_condensed_bold_s, timeZone, height);


                                            } else {
                                                if (settings.getWidgetNewClockStyleFont().equals("roboto-light")) {
                                                    remoteViews.setViewVisibility(R.id.layout_def, View.GONE);
                                                    remoteViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                                    remoteViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                                    remoteViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                                    remoteViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                                    remoteViews.setViewVisibility(R.id.layout_roboto_light, View.VISIBLE);
                                                    remoteViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                                    remoteViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                                    remoteViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                                    remoteViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                                    remoteViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                                    remoteViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                                    remoteViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                                    remoteViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                                    remoteViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                                    remoteViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);

                                                    setupClockView(context, remoteViews, R.id.text_clock_roboto_light, R.id.text_ampm_roboto_light, timeZone, height);
                                                    setupClockView(context, remoteViews, R.id.text_clock_roboto_light_s, R.id.text_ampm_roboto_light_s, timeZone, height);

                                                } else {
                                                    if (settings.getWidgetNewClockStyleFont().equals("roboto-thin")) {
                                                        remoteViews.setViewVisibility(R.id.layout_def, View.GONE);
                                                        remoteViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                                        remoteViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                                        remoteViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                                        remoteViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                                        remoteViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                                        remoteViews.setViewVisibility(R.id.layout_roboto_thin, View.VISIBLE);
                                                        remoteViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                                        remoteViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                                        remoteViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                                        remoteViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                                        remoteViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                                        remoteViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                                        remoteViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                                        remoteViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                                        remoteViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);

                                                        setupClockView(context, remoteViews, R.id.text_clock_roboto_thin, R.id.text_ampm_roboto_thin, timeZone, height);
                                                        setupClockView(context, remoteViews, R.id.text_clock_roboto_thin_s, R.id.text_ampm_roboto_thin_s, timeZone, height);

                                                    } else {
                                                        if (settings.getWidgetNewClockStyleFont().equals("roboto-medium")) {
                                                            remoteViews.setViewVisibility(R.id.layout_def, View.GONE);
                                                            remoteViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                                            remoteViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                                            remoteViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                                            remoteViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                                            remoteViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                                            remoteViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                                            remoteViews.setViewVisibility(R.id.layout_roboto_medium, View.VISIBLE);
                                                            remoteViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                                            remoteViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                                            remoteViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                                            remoteViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                                            remoteViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                                            remoteViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                                            remoteViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                                            remoteViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);

                                                            setupClockView(context, remoteViews, R.id.text_roboto_medium, R.id.text_ampm_roboto_medium, timeZone, height);
                                                            setupClockView(context, remoteViews, R.id.text_roboto_medium_s, R.id.text_ampm_roboto_medium_s, timeZone, height);

                                                        } else {
                                                            // The value "casual" selects the layout_hand views.
                                                            if (settings.getWidgetNewClockStyleFont().equals("casual")) {
                                                                remoteViews.setViewVisibility(R.id.layout_def, View.GONE);
                                                                remoteViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                                                remoteViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                                                remoteViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                                                remoteViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                                                remoteViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                                                remoteViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                                                remoteViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                                                remoteViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                                                remoteViews.setViewVisibility(R.id.layout_hand, View.VISIBLE);
                                                                remoteViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                                                remoteViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                                                remoteViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                                                remoteViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                                                remoteViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                                                remoteViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);

                                                                setupClockView(context, remoteViews, R.id.text_clock_hand, R.id.text_ampm_hand, timeZone, height);
                                                                setupClockView(context, remoteViews, R.id.text_clock_hand_s, R.id.text_ampm_hand_s, timeZone, height);

                                                            } else {
                                                                if (settings.getWidgetNewClockStyleFont().equals("roboto-condensed-medium")) {
                                                                    remoteViews.setViewVisibility(R.id.layout_def, View.GONE);
                                                                    remoteViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                                                    remoteViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                                                    remoteViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.VISIBLE);
                                                                    remoteViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                                                    remoteViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                                                    remoteViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                                                    remoteViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                                                    remoteViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                                                    remoteViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                                                    remoteViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                                                    remoteViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                                                    remoteViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                                                    remoteViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                                                    remoteViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                                                    remoteViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);


                                                                    setupClockView(context, remoteViews, R.id.text_roboto_condensed_medium, R.id.text_ampm_roboto_condensed_medium, timeZone, height);
                                                                    setupClockView(context, remoteViews, R.id.text_roboto_condensed_medium_s, R.id.text_ampm_roboto_condensed_medium_s, timeZone, height);

                                                                } else {
                                                                    if (settings.getWidgetNewClockStyleFont().equals("roboto-condensed-light")) {
                                                                        remoteViews.setViewVisibility(R.id.layout_def, View.GONE);
                                                                        remoteViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                                                        remoteViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.VISIBLE);
                                                                        remoteViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                                                        remoteViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                                                        remoteViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                                                        remoteViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                                                        remoteViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                                                        remoteViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                                                        remoteViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                                                        remoteViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                                                        remoteViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                                                        remoteViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                                                        remoteViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                                                        remoteViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                                                        remoteViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);

                                                                        setupClockView(context, remoteViews, R.id.text_clock_roboto_condensed_light, R.id.text_ampm_roboto_condensed_light, timeZone, height);
                                                                        setupClockView(context, remoteViews, R.id.text_clock_roboto_condensed_light_s, R.id.text_ampm_roboto_condensed_light_s, timeZone, height);

                                                                    } else {
                                                                        if (settings.getWidgetNewClockStyleFont().equals("roboto-condensed")) {
                                                                            remoteViews.setViewVisibility(R.id.layout_def, View.GONE);
                                                                            remoteViews.setViewVisibility(R.id.layout_roboto_condensed, View.VISIBLE);
                                                                            remoteViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                                                            remoteViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                                                            remoteViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                                                            remoteViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                                                            remoteViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                                                            remoteViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                                                            remoteViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                                                            remoteViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                                                            remoteViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                                                            remoteViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                                                            remoteViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                                                            remoteViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                                                            remoteViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                                                            remoteViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);

                                                                            setupClockView(context, remoteViews, R.id.text_roboto_condensed, R.id.text_ampm_roboto_condensed, timeZone, height);
                                                                            setupClockView(context, remoteViews, R.id.text_roboto_condensed_s, R.id.text_ampm_roboto_condensed_s, timeZone, height);

                                                                        } else {
                                                                            // "SANS" and "SERIF" are compared in upper case, so
                                                                            // lower-case spellings do not match these branches
                                                                            // and fall through to the final one.
                                                                            if (settings.getWidgetNewClockStyleFont().equals("SANS")) {
                                                                                remoteViews.setViewVisibility(R.id.layout_def, View.GONE);
                                                                                remoteViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                                                                remoteViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                                                                remoteViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                                                                remoteViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                                                                remoteViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                                                                remoteViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                                                                remoteViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                                                                remoteViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                                                                remoteViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                                                                remoteViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                                                                remoteViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                                                                remoteViews.setViewVisibility(R.id.layout_sans, View.VISIBLE);
                                                                                remoteViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                                                                remoteViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                                                                remoteViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                                                                setupClockView(context, remoteViews, R.id.text_clock_sans, R.id.text_ampm_sans, timeZone, height);
                                                                                setupClockView(context, remoteViews, R.id.text_clock_sans_s, R.id.text_ampm_sans_s, timeZone, height);
                                                                            } else {
                                                                                if (settings.getWidgetNewClockStyleFont().equals("SERIF")) {
                                                                                    remoteViews.setViewVisibility(R.id.layout_def, View.GONE);
                                                                                    remoteViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                                                                    remoteViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                                                                    remoteViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                                                                    remoteViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                                                                    remoteViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                                                                    remoteViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                                                                    remoteViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                                                                    remoteViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                                                                    remoteViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                                                                    remoteViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                                                                    remoteViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                                                                    remoteViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                                                                    remoteViews.setViewVisibility(R.id.layout_serif, View.VISIBLE);
                                                                                    remoteViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                                                                    remoteViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);

                                                                                    setupClockView(context, remoteViews, R.id.text_clock_serif, R.id.text_ampm_sans_serif, timeZone, height);
                                                                                    setupClockView(context, remoteViews, R.id.text_clock_serif_s, R.id.text_ampm_serif_s, timeZone, height);
                                                                                } else {


                                                                                    // Any font name not matched above gets the same
                                                                                    // Roboto Thin layout as "default".
                                                                                    remoteViews.setViewVisibility(R.id.layout_def, View.GONE);
                                                                                    remoteViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                                                                    remoteViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                                                                    remoteViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                                                                    remoteViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                                                                    remoteViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                                                                    remoteViews.setViewVisibility(R.id.layout_roboto_thin, View.VISIBLE);
                                                                                    remoteViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                                                                    remoteViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                                                                    remoteViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                                                                    remoteViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                                                                    remoteViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                                                                    remoteViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                                                                    remoteViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                                                                    remoteViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                                                                    remoteViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);


                                                                                    setupClockView(context, remoteViews, R.id.text_clock_roboto_thin, R.id.text_ampm_roboto_thin, timeZone, height);
                                                                                    setupClockView(context, remoteViews, R.id.text_clock_roboto_thin_s, R.id.text_ampm_roboto_thin_s, timeZone, height);


                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        } else {
                            // Bitmap clock path: the text-clock container is hidden and drawClock
                            // renders the time into images with the older widget font, using the
                            // time zone chosen for this location.
                            remoteViews.setViewVisibility(R.id.txtClock_layout, View.GONE);
                            remoteViews.setViewVisibility(R.id.imgClock_layout, View.VISIBLE);
                            drawClock(remoteViews,
                                    timeZone, settings.getWidgetFont(), textColor, textShadowColor);
                        }


                        // Date text in the location's time zone and the configured date format.
                        // When week display is on, the week number is appended, so a date string X
                        // in week 23 becomes "X / 23".
                        Date date = new Date();
                        String sdate = DateUtils.formatDate(date, settings.getDateFormat(), timeZone, settings.isRemoveHourZero());
                        // Calendar.getInstance uses the default locale, so the week number follows
                        // that locale's rules for the first day of the week and the first week of
                        // the year.
                        String week = String.valueOf(Calendar.getInstance(timeZone).get(Calendar.WEEK_OF_YEAR));
                        if (settings.isShowWeek()) {
                            sdate = sdate + " / " + week;
                        }

                        // Same condition as the clock choice, so the date bitmap's font matches
                        // the clock. The text-clock font name goes with a true final flag, and the
                        // older widget font with false.
                        if (api_version >= 26 && settings.getWidgetClockStyle().equals("1")) {

                            dateBitmap = WeatherFormatter.buildTextBitmap(sdate, settings.getWidgetNewClockStyleFont(),
                                    textColor, textShadowColor, 1, 0, 1, 28, true);


                        } else {
                            dateBitmap = WeatherFormatter.buildTextBitmap(sdate, settings.getWidgetFont(),
                                    textColor, textShadowColor, 1, 0, 1, 28, false);
                        }


                        // dateBitmap is kept in a field so recycleBitmaps can free it after every
                        // id has been sent.
                        remoteViews.setImageViewBitmap(R.id.img_date, dateBitmap);

                        // Day forecasts cached for this location. Only the first entry is read,
                        // for the low/high text.
                        ArrayList<DayForecast> cachedForecastList = weatherStore.getDayForecasts(weatherObj.getId());

                        //draw location name

                        remoteViews.setTextViewText(R.id.w_city, settings.isShowDetailedAddress() ? weatherObj.getDetailedAddress() : weatherObj.getCityName());
                        //set cond
                        String wDesc = WeatherIcons.getConditionText(weatherObj.getWeather().getCurrent().getConditionCode());
                        // The condition code is turned into display text once and written to both
                        // condition views.
                        remoteViews.setTextViewText(R.id.w_cond, WeatherFormatter.formatDescription(wDesc));
                        remoteViews.setTextViewText(R.id.w_cond_s, WeatherFormatter.formatDescription(wDesc));
                        // Icon resource for the current condition code, looked up with the
                        // location's coordinates and the active weather provider setting.
                        int dayCondDrawableId = WeatherIcons.getIconResource(weatherObj.getWeather().getCurrent().getConditionCode(), new Place(weatherObj.getLatitude(), weatherObj.getLongitude()), 1, settings.getWeatherProvider(), "void", "void", "void");
                        // Iconset 0 uses the img_weather view; any other iconset uses
                        // img_weather_dark. Only one of the two is visible at a time.
                        if (settings.getThemeIconset() == 0) {
                            remoteViews.setViewVisibility(R.id.img_weather, View.VISIBLE);
                            remoteViews.setViewVisibility(R.id.img_weather_dark, View.GONE);
                            remoteViews.setImageViewResource(R.id.img_weather, dayCondDrawableId);

                        } else {
                            remoteViews.setViewVisibility(R.id.img_weather, View.GONE);
                            remoteViews.setViewVisibility(R.id.img_weather_dark, View.VISIBLE);
                            remoteViews.setImageViewResource(R.id.img_weather_dark, dayCondDrawableId);

                        }


                        // Current temperature, formatted from the current-conditions object, goes
                        // to both the regular and small views.
                        remoteViews.setTextViewText(R.id.w_temp, WeatherFormatter.formatTemperature(weatherObj.getWeather().getCurrent()));
                        remoteViews.setTextViewText(R.id.w_temp_s, WeatherFormatter.formatTemperature(weatherObj.getWeather().getCurrent()));

                        // The feels-like text is the localized label, a space, and the formatted
                        // value.
                        remoteViews.setTextViewText(R.id.w_feels_like, WeatherFormatter.getString(R.string.feel_like) + " " + WeatherFormatter.formatFeelsLike(weatherObj.getWeather().getCurrent()));
                        remoteViews.setTextViewText(R.id.w_feels_like_s, WeatherFormatter.getString(R.string.feel_like) + " " + WeatherFormatter.formatFeelsLike(weatherObj.getWeather().getCurrent()));


                        // Uses the first cached forecast. An empty list throws here and ends this
                        // id's content, as noted at the start of the try block.
                        remoteViews.setTextViewText(R.id.w_low_high, WeatherFormatter.formatLowHigh(cachedForecastList.get(0)));
                        remoteViews.setTextViewText(R.id.w_low_high_s, WeatherFormatter.formatLowHigh(cachedForecastList.get(0)));


                        // The stored update time is parsed with the pattern "yyyy/MM/dd HH:mm".
                        // The date part below uses the device default zone rather than the
                        // location's zone.
                        Date updatedDate = DateUtils.parseDate(weatherObj.getUpdateTime(), "yyyy/MM/dd HH:mm");
                        String lastUpdateTimeStr = DateUtils.formatTime(updatedDate, settings.isRemoveHourZero());
                        // For right-to-left UI languages, the time string is localized again using
                        // the default locale.
                        if (AppUtils.isRtlLanguage()) {
                            lastUpdateTimeStr = DateUtils.localizeTime(Locale.getDefault(), lastUpdateTimeStr, settings.isRemoveHourZero());
                        }
                        // Month and day from the pattern "MMM dd ", a separating space, then the
                        // update time. Both update-date views show this string.
                        String local_date = DateUtils.formatDate(updatedDate, "MMM dd ", TimeZone.getDefault(), settings.isRemoveHourZero()) + " " + lastUpdateTimeStr;


                        remoteViews.setTextViewText(R.id.w_update_date, local_date);
                        remoteViews.setTextViewText(R.id.w_update_date_s, local_date);

                        // The wind line is the localized label and ": ", followed by the formatted
                        // wind. It stays just the label when the current wind is null.
                        String displayText = WeatherFormatter.getString(R.string.wind) + ": ";
                        String wind = "";
                        if (weatherObj.getWeather().getCurrent().getWind() != null) {
                            wind = WeatherFormatter.formatWind(weatherObj.getWeather().getCurrent().getWind());
                        }
                        remoteViews.setTextViewText(R.id.w_wind, displayText + wind);
                        remoteViews.setTextViewText(R.id.w_wind_s, displayText + wind);

                        // Show-date and show-wind toggle whole containers, so each regular and
                        // small pair is shown or hidden together.
                        if (settings.isShowDate()) {
                            remoteViews.setViewVisibility(R.id.w_update_date_f, VISIBLE);
                        } else {
                            remoteViews.setViewVisibility(R.id.w_update_date_f, GONE);

                        }
                        if (settings.isShowWind()) {
                            remoteViews.setViewVisibility(R.id.w_wind_f, VISIBLE);
                        } else {
                            remoteViews.setViewVisibility(R.id.w_wind_f, GONE);
                        }


                        // The event window runs from now to now plus 86400 × 7 × 1000 =
                        // 604,800,000 ms, which is seven days. That product is computed in int
                        // arithmetic and fits under Integer.MAX_VALUE (2,147,483,647).
                        ArrayList<Condition> calendarList =
                                settings.getCalendarEvents(new Date().getTime(), new Date().getTime() + (86400 * 7 * 1000));
                        if (calendarList.size() > 0) {
                            // A null event location is shown as an empty string.
                            String local = calendarList.get(0).getLocation() == null ? "" : calendarList.get(0).getLocation();
                            remoteViews.setTextViewText(R.id.w_event_1, calendarList.get(0).getTitle());
                            remoteViews.setTextViewText(R.id.w_event_1_s, calendarList.get(0).getTitle());

                            remoteViews.setTextViewText(R.id.w_event_1_location, local);
                            remoteViews.setTextViewText(R.id.w_event_1_location_s, local);

                            // An all-day flag of 0 means a timed event, formatted with false. Any
                            // other value uses the all-day format with true.
                            if (calendarList.get(0).getAllDay() == 0) {
                                remoteViews.setTextViewText(R.id.w_event_1_time,
                                        DateUtils.formatEventTime(calendarList.get(0).getStartTime(),
                                                calendarList.get(0).getEndTime(), false));
                                remoteViews.setTextViewText(R.id.w_event_1_time_s,
                                        DateUtils.formatEventTime(calendarList.get(0).getStartTime(),
                                                calendarList.get(0).getEndTime(), false));

                            } else {
                                remoteViews.setTextViewText(R.id.w_event_1_time,
                                        DateUtils.formatEventTime(calendarList.get(0).getStartTime()
                                                , calendarList.get(0).getEndTime(), true));
                                remoteViews.setTextViewText(R.id.w_event_1_time_s,
                                        DateUtils.formatEventTime(calendarList.get(0).getStartTime()
                                                , calendarList.get(0).getEndTime(), true));

                            }

                            // View intent for this event's row in the calendar provider, built
                            // from the Events content URI plus the event id.
                            // FLAG_ACTIVITY_NEW_TASK is needed because the activity starts from
                            // outside any activity.
                            Intent calendarViewIntent = new Intent(Intent.ACTION_VIEW);
                            Uri.Builder builder = CalendarContract.Events.CONTENT_URI.buildUpon();
                            ContentUris.appendId(builder, calendarList.get(0).getEventId());
                            calendarViewIntent.setData(builder.build());
                            calendarViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                            // Both event PendingIntents use request code 0. They stay separate
                            // because intent matching compares data URIs, and the two URIs carry
                            // different event ids.
                            PendingIntent pendCalEv1;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                pendCalEv1 = PendingIntent.getActivity(context, 0, calendarViewIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                            else
                                pendCalEv1 = PendingIntent.getActivity(context, 0, calendarViewIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            // Tapping the first event row opens that event.
                            remoteViews.setOnClickPendingIntent(R.id.w_ev_layout_1, pendCalEv1);


                            // Stays null when there is no second event, and is then set as the
                            // click for the second row.
                            PendingIntent pendCalEv2 = null;

                            if (calendarList.size() > 1) {
                                // Second event, filled exactly as the first one: null location
                                // shown as "", timed or all-day time text, and its own view
                                // intent.
                                String id2 = calendarList.get(1).getLocation() == null ? "" : calendarList.get(1).getLocation();
                                remoteViews.setTextViewText(R.id.w_event_2, calendarList.get(1).getTitle());
                                remoteViews.setTextViewText(R.id.w_event_2_s, calendarList.get(1).getTitle());

                                remoteViews.setTextViewText(R.id.w_event_2_location, id2);
                                remoteViews.setTextViewText(R.id.w_event_2_location_s, id2);

                                if (calendarList.get(1).getAllDay() == 0) {
                                    remoteViews.setTextViewText(R.id.w_event_2_time, DateUtils.formatEventTime(calendarList.get(1).getStartTime(), calendarList.get(1).getEndTime(), false));
                                    remoteViews.setTextViewText(R.id.w_event_2_time_s, DateUtils.formatEventTime(calendarList.get(1).getStartTime(), calendarList.get(1).getEndTime(), false));

                                } else {
                                    remoteViews.setTextViewText(R.id.w_event_2_time, DateUtils.formatEventTime(calendarList.get(1).getStartTime(), calendarList.get(1).getEndTime(), true));
                                    remoteViews.setTextViewText(R.id.w_event_2_time_s, DateUtils.formatEventTime(calendarList.get(1).getStartTime(), calendarList.get(1).getEndTime(), true));

                                }

                                Intent calendarViewIntent2 = new Intent(Intent.ACTION_VIEW);
                                Uri.Builder builder2 = CalendarContract.Events.CONTENT_URI.buildUpon();
                                ContentUris.appendId(builder2, calendarList.get(1).getEventId());
                                calendarViewIntent2.setData(builder2.build());
                                calendarViewIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                    pendCalEv2 = PendingIntent.getActivity(context, 0, calendarViewIntent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                else
                                    pendCalEv2 = PendingIntent.getActivity(context, 0, calendarViewIntent2, PendingIntent.FLAG_UPDATE_CURRENT);
                                remoteViews.setOnClickPendingIntent(R.id.w_ev_layout_2, pendCalEv2);

                            } else {
                                // One event only: the second row is blanked and given the null
                                // click. The null set on w_mid_layout is overridden later in this
                                // iteration, when the app-open intent is set on the same view.
                                remoteViews.setTextViewText(R.id.w_event_2, "");
                                remoteViews.setTextViewText(R.id.w_event_2_s, "");

                                remoteViews.setTextViewText(R.id.w_event_2_location, "");
                                remoteViews.setTextViewText(R.id.w_event_2_location_s, "");

                                remoteViews.setTextViewText(R.id.w_event_2_time, "");
                                remoteViews.setTextViewText(R.id.w_event_2_time_s, "");
                                remoteViews.setOnClickPendingIntent(R.id.w_ev_layout_2, pendCalEv2);
                                remoteViews.setOnClickPendingIntent(R.id.w_mid_layout, pendCalEv2);

                            }

                        } else {
                            // No events: both rows are emptied except the first location slot,
                            // which shows the localized "no events" text.
                            remoteViews.setTextViewText(R.id.w_event_1, "");
                            remoteViews.setTextViewText(R.id.w_event_1_s, "");

                            remoteViews.setTextViewText(R.id.w_event_1_location, WeatherFormatter.getString(R.string.no_events));
                            remoteViews.setTextViewText(R.id.w_event_1_location_s, WeatherFormatter.getString(R.string.no_events));

                            remoteViews.setTextViewText(R.id.w_event_1_time, "");
                            remoteViews.setTextViewText(R.id.w_event_1_time_s, "");


                            remoteViews.setTextViewText(R.id.w_event_2, "");
                            remoteViews.setTextViewText(R.id.w_event_2_s, "");

                            remoteViews.setTextViewText(R.id.w_event_2_location, "");
                            remoteViews.setTextViewText(R.id.w_event_2_location_s, "");

                            remoteViews.setTextViewText(R.id.w_event_2_time, "");
                            remoteViews.setTextViewText(R.id.w_event_2_time_s, "");
                            // With no event to open, both event rows launch the calendar app
                            // shortcut instead.
                            remoteViews.setOnClickPendingIntent(R.id.w_ev_layout_1, c_intent);
                            remoteViews.setOnClickPendingIntent(R.id.w_ev_layout_2, c_intent);


                        }

                    }
                } catch (Exception e) {
                }
            }
            // With no saved locations, -1 is sent to the main activity as the location index.
            if (settings.getLocationCount() == 0) {
                locationIndex = -1;
            }

            // click handlers
            try {
                // Opens the main activity at this widget's location. FLAG_ACTIVITY_CLEAR_TOP
                // reuses an existing instance on top of the task instead of stacking another.
                Intent appIntent = new Intent();
                appIntent.setClass(context, MainActivity.class);
                appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                appIntent.putExtra("locationIndex", locationIndex);
                PendingIntent activityPendingAppIntent = null;
                // The widget id is the request code, so each instance has its own PendingIntent.
                // Without that, FLAG_UPDATE_CURRENT would overwrite one shared intent's
                // locationIndex extra with the last widget's value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    activityPendingAppIntent = PendingIntent.getActivity(context, appWidgetId, appIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                else
                    activityPendingAppIntent = PendingIntent.getActivity(context, appWidgetId, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                // Tapping the weather area or the middle area opens the app. This runs after the
                // event code, so it replaces the null click that the single-event case set on
                // w_mid_layout.
                remoteViews.setOnClickPendingIntent(R.id.w_weather_layout, activityPendingAppIntent);
                remoteViews.setOnClickPendingIntent(R.id.w_mid_layout, activityPendingAppIntent);

                // Broadcast back to this provider with the rotate action and this widget's id.
                // onReceive turns it into a WidgetActionTask for that widget.
                Intent rotateIntent = new Intent();
                rotateIntent.setClass(context, WidgetWeather5x3LCCal.class);
                rotateIntent.setAction(AppUtils.ACTION_ROTATE_CITY);
                rotateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                PendingIntent pendingRotateIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    pendingRotateIntent = PendingIntent.getBroadcast(context, appWidgetId, rotateIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                else
                    pendingRotateIntent = PendingIntent.getBroadcast(context, appWidgetId, rotateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // With exactly one location the city name opens the app. With none or several it
                // sends the rotate broadcast.
                if (settings.getLocationCount() == 1) {
                    remoteViews.setOnClickPendingIntent(R.id.w_city, activityPendingAppIntent);
                } else {

                    remoteViews.setOnClickPendingIntent(R.id.w_city, pendingRotateIntent);
                }

            } catch (Exception e) {
            }
            // Sends the accumulated views for this id, even if location drawing failed earlier in
            // the iteration.
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);


        }

        // Runs only after every id has been sent, so no id in the pass is left with recycled
        // bitmaps.
        recycleBitmaps();
    }

    /**
     * Creates each dependency only if its field is null. Repeated calls on the same instance reuse
     * existing objects, and a new provider instance builds its own set.
     */
    public final void initDependencies() {

        if (settings == null) {
            settings = WeatherUtils.getInstance();
        }

        if (weatherStore == null)
            weatherStore = new LocationStore();

        if (handler == null) handler = new Handler();
        // NetworkHelper is created with argument 1.
        if (scheduler == null) scheduler = new NetworkHelper(1);


        if (dataCache == null) {
            dataCache = new WeatherUpdater();
        }


    }

    /**
     * Configures one TextClock pair: the 12/24-hour format, AM/PM visibility, padding and AM/PM
     * size from the clock font size, the time zone id and a click that opens the clock app. It
     * reads locationIndex, so updateWidgets must set that field for the current widget first.
     */
    public final void setupClockView(final Context context, RemoteViews rviews, int clock_id, int ampm_id,
                                     TimeZone tz, int widgetHeight) {


        // 24-hour mode hides the AM/PM view. A true result from the SettingsHelper call selects
        // "H:mm", which has no leading zero (9:05), and false selects "HH:mm" (09:05).
        if (settings.is24HourFormat()) {
            rviews.setViewVisibility(ampm_id, GONE);
            rviews.setCharSequence(clock_id, "setFormat24Hour", SettingsHelper.setFormatAndIsRemoveHourZero(settings, rviews, clock_id, "setFormat12Hour", null) ? "H:mm" : "HH:mm");
        } else {
            // In 12-hour mode with AM/PM enabled, the marker view's 12-hour format is "a", so it
            // shows only the marker text.
            if (settings.isShowAmPm()) {
                rviews.setViewVisibility(ampm_id, VISIBLE);
                rviews.setCharSequence(ampm_id, "setFormat24Hour", null);
                rviews.setCharSequence(ampm_id, "setFormat12Hour", "a");
            } else {
                rviews.setViewVisibility(ampm_id, GONE);

            }
            // 12-hour digits: a true result selects "h:mm" without a leading zero, and false
            // selects "hh:mm".
            rviews.setCharSequence(clock_id, "setFormat12Hour", SettingsHelper.setFormatAndIsRemoveHourZero(settings, rviews, clock_id, "setFormat24Hour", null) ? "h:mm" : "hh:mm");
        }

        // Padding is one sixteenth of the widget height, converted from dp to pixels. A height of
        // 160 dp gives 10 dp.
        final int padding = AppUtils.dpToPx(widgetHeight * 0.0625f, context);
        // Size 30 adds that padding above and below, 45 uses none, and 60 applies it negatively to
        // pull the digits tighter. The AM/PM text is set to 22, 32 or 42 in unit 2 (scaled
        // pixels). Any other size leaves the padding and AM/PM size at their layout values.
        switch (settings.getClockFontSize()) {//NOPMD
            case 30:
                rviews.setViewPadding(clock_id, 0, padding, 0, padding);
                rviews.setTextViewTextSize(ampm_id, 2, 22f);
                break;
            case 45:
                rviews.setViewPadding(clock_id, 0, 0, 0, 0);
                rviews.setTextViewTextSize(ampm_id, 2, 32f);
                break;
            case 60:

                rviews.setViewPadding(clock_id, 0, -padding, 0, -padding);
                rviews.setTextViewTextSize(ampm_id, 2, 42f);
                break;
        }

        // Offset of the given zone from UTC at this moment, in milliseconds, including any
        // daylight saving in effect.
        int cgmtoffset = tz.getOffset(System.currentTimeMillis());

        String timezone;
        timezone = TimeZone.getDefault().getID();

        // The first location keeps the device zone id. Any exception while deriving another id
        // also leaves the device zone id in place.
        if (locationIndex > 0) {
            // pick a zone id matching the location's current offset
            try {
                // A whole-hour offset passes its hour count as a string to
                // DateUtils.getTimeZoneId. For example, 7,200,000 ms is 120 minutes, and 120 % 60
                // = 0, so "2" is passed. A negative offset such as -3 hours passes "-3".
                if (((cgmtoffset / 60000) % 60) == 0) {
                    timezone = String.format(Locale.ENGLISH, "%d", cgmtoffset / 3600000);
                    timezone = DateUtils.getTimeZoneId(timezone);
                } else {
                    // A partial-hour offset such as +5:30 (19,800,000 ms, 330 minutes, remainder
                    // 30) takes the first system id with that raw offset. An empty id list throws,
                    // and the catch keeps the device zone.
                    String wTimeZoneId[] = TimeZone.getAvailableIDs(tz.getOffset(System.currentTimeMillis()));
                    timezone = wTimeZoneId[0];
                }

            } catch (Exception ignored) {
            }

        }


        // The digits and the AM/PM marker get the same zone, so they cannot disagree about the
        // hour.
        rviews.setString(clock_id, "setTimeZone", timezone);
        rviews.setString(ampm_id, "setTimeZone", timezone);

        Intent clockIntent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(settings.getClockPackage(), settings.getClockClass()));
        // Request code 100 and a launcher intent for the stored clock component, the same key as
        // the clock shortcut in updateWidgets.
        PendingIntent intent = PendingIntent.getActivity(context, 100, clockIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

        rviews.setOnClickPendingIntent(clock_id, intent);

    }

    /**
     * Draws the time in the given zone as bitmaps for devices or styles without TextClock views.
     * The digits go to img_clock at size 150 and the marker to img_ampm at half the clock font
     * size. Both images are kept in fields for recycleBitmaps.
     */
    public final void drawClock(RemoteViews remoteViews, TimeZone tz, String fontName, int textColor, int textShadowColor) {
        String tod = DateUtils.formatNow(settings.isRemoveHourZero(), tz);
        String clockFont = fontName;
        // "Helvetica.ttf" is replaced by "Roboto-Thin.ttf" for the digits only. The AM/PM bitmap
        // uses the widget font unchanged.
        if (clockFont.equals("Helvetica.ttf"))
            clockFont = "Roboto-Thin.ttf";

        // A time string of six or more characters is split at its first space into digits and
        // marker, so "10:45 PM" gives "10:45" and "PM". A shorter string such as "22:45" is drawn
        // whole, with the marker hidden.
        if (tod.length() >= 6) {
            String hour = tod.split(" ")[0];
            String ampm = tod.split(" ")[1];

            clockBitmap = WeatherFormatter.buildTextBitmap(hour, clockFont,
                    textColor, textShadowColor, 1, 0, 1, 150, false);
            remoteViews.setImageViewBitmap(R.id.img_clock, clockBitmap);

            if (settings.isShowAmPm()) {
                // The marker size is the clock font size halved with integer division, so 45 gives
                // 22.
                ampmBitmap = WeatherFormatter.buildTextBitmap(ampm, settings.getWidgetFont(),
                        textColor, textShadowColor, 1, 0, 1, settings.getClockFontSize() / 2, false);
                remoteViews.setViewVisibility(R.id.layout_ampm, View.VISIBLE);
                remoteViews.setImageViewBitmap(R.id.img_ampm, ampmBitmap);
            } else {
                remoteViews.setViewVisibility(R.id.layout_ampm, GONE);
            }

        } else {
            clockBitmap = WeatherFormatter.buildTextBitmap(tod, clockFont,
                    textColor, textShadowColor, 1, 0, 1, 150, false);
            remoteViews.setImageViewBitmap(R.id.img_clock, clockBitmap);
            remoteViews.setViewVisibility(R.id.layout_ampm, GONE);
        }


    }


    /**
     * Called when the host changes this instance's size. The single id is redrawn so
     * setupClockView can compute padding from the new height. Any failure is swallowed.
     */
    @Override
    public final void onAppWidgetOptionsChanged(final Context context, final AppWidgetManager appWidgetManager,
                                                final int appWidgetId, final Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        try {
            updateWidgets(context, appWidgetManager, new int[]{appWidgetId});
        } catch (Exception e) {
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The base class dispatches the standard widget broadcasts to onUpdate and the other
        // callbacks. A system update broadcast therefore redraws through onUpdate and also posts
        // an updater task below.
        super.onReceive(context, intent);
        // A null context, intent or action ends processing. initDependencies runs first because
        // the branches below use settings and the handler.
        if (context != null && intent != null && intent.getAction() != null) {
            initDependencies();

            if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) ||
                    intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE)
                    || intent.getAction().equals(Intent.ACTION_TIME_CHANGED)
                    || intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {

                // no locations yet: request a widget update
                if (settings.getLocationCount() == 0 && (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) || intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE))) {
                    // Sent only for the two update actions, not for time change or unlock
                    // broadcasts.
                    context.sendBroadcast(new Intent(AppUtils.ACTION_ENFORCE_WIDGET_UPDATE));
                }

                // Update, time-change and unlock broadcasts all post an updater with mode 0 to the
                // handler, so it runs after onReceive has returned.
                handler.post(new CalWidgetUpdater(this, context, 0));

            }

            if (intent.getAction().equals(AppUtils.ACTION_WAKEUP)) {


                // The wakeup action posts the same updater with mode 1.
                handler.post(new CalWidgetUpdater(this, context, 1));

            }

            if (intent.getAction().equals(AppUtils.ACTION_ROTATE_CITY)) {
                // The rotate action is handled only when it carries a widget id. The id is then
                // passed to a WidgetActionTask with the code 17.
                if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
                    int widgetID = intent.getIntExtra(
                            AppWidgetManager.EXTRA_APPWIDGET_ID,
                            AppWidgetManager.INVALID_APPWIDGET_ID
                    );
                    handler.post(new WidgetActionTask(this, widgetID, context, 17));
                }

            }


        }
    }

    /**
     * Redraws the given ids; an exception during drawing is swallowed. The base method is still
     * called afterwards.
     */
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        try {
            updateWidgets(context, appWidgetManager, appWidgetIds);
        } catch (Exception e) {
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
