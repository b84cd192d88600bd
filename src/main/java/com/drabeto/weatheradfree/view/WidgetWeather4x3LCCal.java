/*
 * Builds and pushes the home-screen widget views that combine a clock, the current weather of one
 * saved location, alarm and battery status, and the next two calendar events. Broadcasts reach
 * onReceive, onUpdate and onAppWidgetOptionsChanged, which either call updateWidgets directly or
 * post an updater task on the handler, passing this provider to it. updateWidgets reads everything
 * through the settings and store objects that ensureInitialized creates, so that call has to come
 * first. The locationIndex field carries the current widget's location into applyClockStyle. The
 * bitmap fields hold rendered images until recycleBitmaps frees them after the last widget id has
 * been sent.
 */
package com.drabeto.weatheradfree.view;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.support.v4.media.SettingsHelper;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.drabeto.weatheradfree.R;

import app.core.WeatherUtils;
import app.core.AppUtils;
import app.core.NetworkHelper;
import app.core.LocationStore;
import app.core.WeatherUpdater;

import weather.util.WeatherFormatter;
import app.util.WeatherIcons;
import app.model.WeatherData;
import app.model.Condition;
import app.model.Counter;
import app.model.DayForecast;
import app.model.Place;

import app.task.WidgetCal4x3Updater;
import app.remote.WidgetActionTask;

import app.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Extends AppWidgetProvider, so the base onReceive turns the standard update broadcast into an
 * onUpdate call, while this class's own onReceive also posts an updater task for the same
 * broadcast; an update can therefore arrive by both routes.
 */
public class WidgetWeather4x3LCCal extends AppWidgetProvider {

    /**
     * Settings and location store used by every drawing method. For a receiver declared in the
     * manifest the system creates a new object for each broadcast, so these start as null on each
     * delivery and ensureInitialized fills them lazily.
     */
    public WeatherUtils settings;
    public LocationStore store;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of whichever thread
     * first calls ensureInitialized; from onReceive that is the main thread, and posted updater
     * tasks run there after onReceive returns.
     */
    public Handler handler;
    public WeatherUpdater formatter;
    public NetworkHelper limiter;

    /**
     * Location index of the widget currently being drawn. updateWidgets sets it per widget id
     * before the clock views are built, and applyClockStyle reads it to decide whether to leave
     * the device time zone (index 0) or switch zones. It becomes -1 when no location is saved, and
     * that value is what the main-activity intent carries.
     */
    public int locationIndex = 0;

    /**
     * Latest rendered images for the time, am/pm marker, date line, battery icon and alarm icon.
     * Each render overwrites its field, the image is attached with setImageViewBitmap, and
     * recycleBitmaps releases them after every widget id has been updated.
     */
    public Bitmap clockBitmap, ampmBitmap, dateBitmap, batteryBitmap, alarmBitmap;

    /**
     * Static entry point that redraws every placed instance of this provider through the given
     * object. Any exception, including one from a null obj, is swallowed, so a caller never sees a
     * failure from here.
     */
    public static void updateAllWidgets(WidgetWeather4x3LCCal obj, Context ctx) {
        try {
            ComponentName comp = new ComponentName(ctx, WidgetWeather4x3LCCal.class);
            AppWidgetManager mgr = AppWidgetManager.getInstance(ctx);
            // The ids are looked up by this class's component name; an empty array means no
            // instance is on a home screen, and updateWidgets is then not called at all.
            int[] ids = mgr.getAppWidgetIds(comp);
            if (ids.length != 0) {
                obj.updateWidgets(ctx, mgr, ids);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Paints every primary text view with one ARGB colour. The text-clock views of all font
     * variants are only coloured on Android O and later, the same condition under which
     * updateWidgets shows the text-clock layouts; older releases draw the clock as an image
     * instead, whose colour is passed to drawClock.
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
        // Each font variant has a time view and an am/pm view; both are coloured so that whichever
        // layout updateWidgets makes visible matches the rest of the text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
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
     * Applies the second colour to the "_s" twin of each text view. updateWidgets passes the
     * text-shadow colour here, or 0 when shadows are off; 0 is fully transparent ARGB, so the
     * twins then draw nothing visible. The city view has no twin in this list.
     */
    public static void applySecondaryTextColor(RemoteViews remoteViews, int i) {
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

        // Same O-and-later condition as in applyTextColor, so the twin clock views are coloured
        // exactly when the text-clock layouts can be shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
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
     * Sets sizes relative to the base size i; the unit argument 1 is TypedValue.COMPLEX_UNIT_DIP,
     * so every size is in dp. With i = 14: city 18, temperature 20, condition 16, event titles 15,
     * event times and places 13, low/high and feels-like 14, and alarm, battery, update date and
     * wind 12.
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

        // The twins get the same offsets as their primary views so the shadow text has the same
        // size as the text it sits behind.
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
     * Frees the pixel memory of every rendered image and clears the fields, so the next render
     * starts from null. It is called at the end of updateWidgets, after every updateAppWidget call
     * has sent the views that reference these bitmaps; an exception while recycling is ignored.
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

            // Only a request; the runtime may ignore it.
            System.gc();
        } catch (Exception e) {

        }
    }

    /**
     * Builds one RemoteViews object and sends it to each id in appWidgetIds. Settings that do not
     * depend on the widget (layout, style, colours, sizes, app shortcuts, alarm and battery) are
     * applied once before the loop. Inside the loop each id gets its location, clock, date,
     * weather, events and tap targets on the same object, so later ids add to and overwrite what
     * earlier ids set. Failures inside the per-widget content block are caught and updateAppWidget
     * still runs with whatever was already set.
     */
    public final void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        RemoteViews remoteViews;

        int textColor, secondaryTextColor;

        // super.onReceive dispatches onUpdate before onReceive reaches its own ensureInitialized
        // call, so on that path this call is what fills settings and store; it also covers direct
        // callers such as updateAllWidgets.
        ensureInitialized();

        textColor = settings.getTextColor();

        // Stays 0, which is fully transparent, unless text shadows are enabled; the "_s" twin
        // views therefore vanish when shadows are off.
        secondaryTextColor = 0;

        if (settings.isEnableTextShadow()) {
            secondaryTextColor = settings.getTextShadowColor();
        }

        // Picks one of two layouts by the fixed-height option; everything below addresses both
        // with the same view ids.
        if (settings.isFixedWidgetHeight()) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_nx3_lc_cal_fixed);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_nx3_lc_cal);
        }

        // Style numbers 0 to 5 choose the outer background, the middle panel background and which
        // of the three separator lines show; any other value leaves the layout's own defaults.
        // Passing resource id 0 to setBackgroundResource removes a background.
        switch (settings.getWidgetStyle()) {
            case 0:
                remoteViews.setInt(R.id.TopView, "setBackgroundResource", 0);
                remoteViews.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                remoteViews.setViewVisibility(R.id.sep_line, View.GONE);
                remoteViews.setViewVisibility(R.id.sep_line_4, View.GONE);
                remoteViews.setViewVisibility(R.id.sep_line_5, View.GONE);
                break;

            case 1:
                remoteViews.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s1);
                remoteViews.setInt(R.id.w_mid_layout, "setBackgroundResource", R.drawable.mid_widget_background);
                remoteViews.setViewVisibility(R.id.sep_line, View.GONE);
                remoteViews.setViewVisibility(R.id.sep_line_4, View.GONE);
                remoteViews.setViewVisibility(R.id.sep_line_5, View.VISIBLE);
                break;

            case 2:
                remoteViews.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                remoteViews.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                remoteViews.setViewVisibility(R.id.sep_line, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.sep_line_4, View.GONE);
                remoteViews.setViewVisibility(R.id.sep_line_5, View.VISIBLE);
                break;

            case 3:
                remoteViews.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                remoteViews.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                remoteViews.setViewVisibility(R.id.sep_line, View.GONE);
                remoteViews.setViewVisibility(R.id.sep_line_4, View.GONE);
                // INVISIBLE rather than GONE keeps the space of sep_line_5 in the layout while not
                // drawing it, unlike style 0 and 5, where the line takes no space.
                remoteViews.setViewVisibility(R.id.sep_line_5, View.INVISIBLE);
                break;

            case 4:
                remoteViews.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                remoteViews.setInt(R.id.w_mid_layout, "setBackgroundResource", R.drawable.clock_bg_style_4);
                remoteViews.setViewVisibility(R.id.sep_line, View.GONE);
                remoteViews.setViewVisibility(R.id.sep_line_4, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.sep_line_5, View.VISIBLE);
                break;

            case 5:
                // Style 5 takes a colour from the settings through SettingsHelper instead of a
                // drawable, applied with the setBackgroundColor method.
                SettingsHelper.setWidgetBgColor(settings, remoteViews, R.id.TopView, "setBackgroundColor");
                remoteViews.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                remoteViews.setViewVisibility(R.id.sep_line, View.GONE);
                remoteViews.setViewVisibility(R.id.sep_line_4, View.GONE);
                remoteViews.setViewVisibility(R.id.sep_line_5, View.GONE);
                break;

        }

        // Colours and sizes are set before any per-widget content, so every id in the loop shares
        // them.
        applyTextColor(remoteViews, textColor);
        applySecondaryTextColor(remoteViews, secondaryTextColor);
        applyTextSizes(remoteViews, settings.getWidgetTextSize());

        // When either half of the stored clock-app component is empty, the first app from
        // AppUtils.findClockApp is saved: row 0, column 1 is the package and column 2 the class. A
        // null result leaves the empty values in place, and the launcher intent below is then
        // built from them.
        if (settings.getClockPackage().equals("") || settings.getClockClass().equals("")) {
            String[][] cl = AppUtils.findClockApp();
            if (cl != null) {
                settings.setClockPackage(cl[0][1]);
                settings.setClockClass(cl[0][2]);
            }
        }

        // Same fallback for the calendar app, whose component the date image and the no-events
        // slots open.
        if (settings.getCalPackage().equals("") || settings.getCalClass().equals("")) {
            String[][] cl = AppUtils.findCalendarApp();
            if (cl != null) {
                settings.setCalPackage(cl[0][1]);
                settings.setCalClass(cl[0][2]);
            }
        }

        // FLAG_IMMUTABLE exists from API 23 and later releases require every PendingIntent to
        // state its mutability, so it is added whenever available. FLAG_UPDATE_CURRENT replaces
        // the extras of a matching earlier PendingIntent.
        int PendingFlags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingFlags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            PendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        // Request codes 100 and 101 keep the clock-app and calendar-app launches as two separate
        // PendingIntents.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(new ComponentName(settings.getClockPackage(), settings.getClockClass()));
        PendingIntent openAlarms = PendingIntent.getActivity(context, 100, intent, PendingFlags);

        Intent calendarIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(new ComponentName(settings.getCalPackage(), settings.getCalClass()));
        PendingIntent openCalendar = PendingIntent.getActivity(context, 101, calendarIntent, PendingFlags);

        // Both the clock image and the alarm text open the clock app; applyClockStyle later sets
        // the same intent on the text-clock view.
        remoteViews.setOnClickPendingIntent(R.id.img_clock, openAlarms);
        remoteViews.setOnClickPendingIntent(R.id.w_alarm, openAlarms);
        remoteViews.setOnClickPendingIntent(R.id.img_date, openCalendar);

        if (settings.isShowHilow()) {
            remoteViews.setViewVisibility(R.id.w_low_high_f, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.w_low_high_f, View.GONE);
        }

        // A null or empty alarm string both count as no alarm in the check below. The tinted icon
        // is built and attached before that check, so it is rendered even when it ends up hidden.
        String alarm = DateUtils.getNextAlarm(context);
        alarmBitmap = SettingsHelper.tintedBitmap(settings, R.drawable.alarm, "alarm.awc");

        remoteViews.setImageViewBitmap(R.id.img_alarm, alarmBitmap);

        if (alarm != null && !alarm.equals("")) {
            // An alarm only shows when one exists and the display option is on; in every other
            // case both the icon and its text frame are hidden.
            if (settings.isDisplayAlarm()) {
                remoteViews.setViewVisibility(R.id.img_alarm, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.w_alarm_f, View.VISIBLE);
                // Upper-cased with the device locale, and the same string goes to the main view
                // and its twin.
                remoteViews.setTextViewText(R.id.w_alarm, alarm.toUpperCase(Locale.getDefault()));
                remoteViews.setTextViewText(R.id.w_alarm_s, alarm.toUpperCase(Locale.getDefault()));
            } else {
                remoteViews.setViewVisibility(R.id.img_alarm, View.GONE);
                remoteViews.setViewVisibility(R.id.w_alarm_f, View.GONE);
            }

        } else {
            remoteViews.setViewVisibility(R.id.img_alarm, View.GONE);
            remoteViews.setViewVisibility(R.id.w_alarm_f, View.GONE);
        }

        // When the option is off, neither the level nor the icon is computed and both battery
        // views are hidden.
        if (settings.isDisplayBattery()) {

            int batteryIcon;
            String str;

            remoteViews.setViewVisibility(R.id.img_battery, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.w_battery_f, View.VISIBLE);

            // Picks one of ten icons by tens of percent: below 10 uses battery, 10 to 19 battery1,
            // 20 to 29 battery2, and so on up to 80 to 89 battery8, while 90 and above, 100
            // included, passes every test and gets battery9. For level 45 each nested test is true
            // until the (<40 || >=50) one, which is false, so battery4 and "bat5.awc" are chosen.
            if (settings.getBatteryLevel() < 10) {
                batteryIcon = R.drawable.battery;
                textColor = settings.getTextColor();
                str = "bat1.awc";
            } else if (settings.getBatteryLevel() < 10 || settings.getBatteryLevel() >= 20) {
                if (settings.getBatteryLevel() < 20 || settings.getBatteryLevel() >= 30) {
                    if (settings.getBatteryLevel() < 30 || settings.getBatteryLevel() >= 40) {
                        if (settings.getBatteryLevel() < 40 || settings.getBatteryLevel() >= 50) {
                            if (settings.getBatteryLevel() < 50 || settings.getBatteryLevel() >= 60) {
                                if (settings.getBatteryLevel() < 60 || settings.getBatteryLevel() >= 70) {
                                    if (settings.getBatteryLevel() < 70 || settings.getBatteryLevel() >= 80) {
                                        if (settings.getBatteryLevel() < 80 || settings.getBatteryLevel() >= 90) {
                                            batteryIcon = R.drawable.battery9;
                                            textColor = settings.getTextColor();
                                            str = "bat10.awc";
                                        } else {
                                            batteryIcon = R.drawable.battery8;
                                            textColor = settings.getTextColor();
                                            str = "bat9.awc";
                                        }
                                    } else {
                                        batteryIcon = R.drawable.battery7;
                                        textColor = settings.getTextColor();
                                        str = "bat8.awc";
                                    }
                                } else {
                                    batteryIcon = R.drawable.battery6;
                                    textColor = settings.getTextColor();
                                    str = "bat7.awc";
                                }
                            } else {
                                batteryIcon = R.drawable.battery5;
                                textColor = settings.getTextColor();
                                str = "bat6.awc";
                            }
                        } else {
                            batteryIcon = R.drawable.battery4;
                            textColor = settings.getTextColor();
                            str = "bat5.awc";
                        }
                    } else {
                        batteryIcon = R.drawable.battery3;
                        textColor = settings.getTextColor();
                        str = "bat4.awc";
                    }
                } else {
                    batteryIcon = R.drawable.battery2;
                    textColor = settings.getTextColor();
                    str = "bat3.awc";
                }
            } else {
                batteryIcon = R.drawable.battery1;
                textColor = settings.getTextColor();
                str = "bat2.awc";
            }

            // The icon is tinted with the primary text colour, and the level is shown as a whole
            // percent, for example 57 becomes "57%".
            batteryBitmap = WeatherFormatter.getTintedIcon(batteryIcon, textColor, str);
            remoteViews.setImageViewBitmap(R.id.img_battery, batteryBitmap);
            remoteViews.setTextViewText(R.id.w_battery, String.valueOf(settings.getBatteryLevel()) + "%");
            remoteViews.setTextViewText(R.id.w_battery_s, String.valueOf(settings.getBatteryLevel()) + "%");

        } else {
            remoteViews.setViewVisibility(R.id.img_battery, View.GONE);
            remoteViews.setViewVisibility(R.id.w_battery_f, View.GONE);
        }

        // The feels-like frame is shown or hidden here for all ids; its text is filled per widget
        // inside the loop.
        if (settings.isShowFeelsLike()) {
            remoteViews.setViewVisibility(R.id.w_feels_like_f, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.w_feels_like_f, View.GONE);
        }
        for (int appWidgetId : appWidgetIds) {

            // When the system has no provider info for an id, that id is skipped. The remaining
            // ids are still updated.
            if (AppWidgetManager.getInstance(context).getAppWidgetInfo(appWidgetId) == null) {
                continue;
            }

            // The options hold the host's current size in dp; a key that is missing reads as 0,
            // which later gives zero clock padding.
            Bundle bundle = appWidgetManager.getAppWidgetOptions(appWidgetId);

            int min_h = bundle.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
            int max_h = bundle.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);

            // By the platform's convention a widget is max height tall in portrait and min height
            // tall in landscape, so max_h ends up as the height in the current orientation;
            // applyClockStyle scales the clock padding from it.
            max_h = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? max_h : min_h;

            String date, city, updateDate;

            WeatherData wLocation;

            TimeZone timeZone;

            // With no saved location the whole content block is skipped and only the tap targets
            // below are set, so the clock, date, weather and event views keep the layout's
            // defaults.
            if (settings.getLocationCount() > 0) {
                try {

                    // The per-widget record keeps this widget's location index in its count. A
                    // stored index past the last location, such as 3 with three locations (valid 0
                    // to 2), wraps to 0 and the record is reset. A widget seen for the first time
                    // gets a new record keyed by its id and starts at index 0.
                    Counter counter = store.getWidgetInstance(appWidgetId);

                    if (counter != null) {
                        locationIndex = counter.getCount();
                        if (locationIndex > settings.getLocationCount() - 1) {
                            locationIndex = 0;
                            counter.reset();
                        }
                    } else {
                        counter = new Counter();
                        counter.reset();
                        counter.setValue(appWidgetId);
                        store.insertWidgetInstance(counter);
                        locationIndex = 0;
                    }

                    if (settings.getLocationCount() > 0) {

                        // Neither the location nor its weather chain is checked for null here; any
                        // exception jumps to the catch at the end of this block and leaves the
                        // rest of this widget's content unset.
                        wLocation = store.getLocationByIndex(locationIndex);

                        String tz_lat = wLocation.getWeather().getCurrent().getLatitude();
                        String tz_lon = wLocation.getWeather().getCurrent().getLongitude();

                        // Index 0 always keeps the device zone; other indexes switch to the zone
                        // found for the location's coordinates, and only when local-time display
                        // is enabled.
                        timeZone = TimeZone.getDefault();

                        if (locationIndex > 0) {
                            if (settings.isDisplayLocaltime()) {
                                timeZone = DateUtils.getTimeZone(tz_lat, tz_lon);
                            }
                        }

                        // Text-clock views are used only from Android O with clock style "1";
                        // older releases and every other style draw the clock as an image through
                        // drawClock.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            if (settings.getWidgetClockStyle().equals("1")) {

                                remoteViews.setViewVisibility(R.id.txtClock_layout, View.VISIBLE);
                                remoteViews.setViewVisibility(R.id.imgClock_layout, View.GONE);

                                // Each font branch shows exactly one of the sixteen font layouts
                                // and hides the other fifteen, then configures the main and "_s"
                                // clock pair inside that layout. "default", "roboto-thin" and any
                                // unrecognised name all show the thin Roboto layout.
                                if (settings.getWidgetNewClockStyleFont().equals("default")) {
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

                                    // Both calls share the zone and height, so the shadow twin
                                    // shows the same time, padding and zone as the main view.
                                    applyClockStyle(context, remoteViews, R.id.text_clock_roboto_thin, R.id.text_ampm_roboto_thin, timeZone, max_h);

                                    applyClockStyle(context, remoteViews, R.id.text_clock_roboto_thin_s, R.id.text_ampm_roboto_thin_s, timeZone, max_h);

                                } else if (settings.getWidgetNewClockStyleFont().equals("roboto-bold")) {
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

                                    applyClockStyle(context, remoteViews, R.id.text_roboto_bold, R.id.text_ampm_roboto_bold, timeZone, max_h);
                                    applyClockStyle(context, remoteViews, R.id.text_roboto_bold_s, R.id.text_ampm_roboto_bold_s, timeZone, max_h);

                                } else if (settings.getWidgetNewClockStyleFont().equals("roboto-black")) {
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

                                    applyClockStyle(context, remoteViews, R.id.text_roboto_black, R.id.text_ampm_roboto_black, timeZone, max_h);
                                    applyClockStyle(context, remoteViews, R.id.text_roboto_black_s, R.id.text_ampm_roboto_black_s, timeZone, max_h);

                                } else if (settings.getWidgetNewClockStyleFont().equals("cursive")) {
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

                                    applyClockStyle(context, remoteViews, R.id.text_cursive, R.id.text_ampm_cursive, timeZone, max_h);
                                    applyClockStyle(context, remoteViews, R.id.text_cursive_s, R.id.text_ampm_cursive_s, timeZone, max_h);

                                } else if (settings.getWidgetNewClockStyleFont().equals("roboto-condensed-bold")) {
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

                                    applyClockStyle(context, remoteViews, R.id.text_clock_roboto_condensed_bold, R.id.text_ampm_roboto_condensed_bold, timeZone, max_h);
                                    applyClockStyle(context, remoteViews, R.id.text_clock_roboto_condensed_bold_s, R.id.text_ampm_roboto_condensed_bold_s, timeZone, max_h);

                                } else if (settings.getWidgetNewClockStyleFont().equals("roboto-light")) {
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

                                    applyClockStyle(context, remoteViews, R.id.text_clock_roboto_light, R.id.text_ampm_roboto_light, timeZone, max_h);
                                    applyClockStyle(context, remoteViews, R.id.text_clock_roboto_light_s, R.id.text_ampm_roboto_light_s, timeZone, max_h);

                                } else if (settings.getWidgetNewClockStyleFont().equals("roboto-thin")) {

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

                                    applyClockStyle(context, remoteViews, R.id.text_clock_roboto_thin, R.id.text_ampm_roboto_thin, timeZone, max_h);

                                    applyClockStyle(context, remoteViews, R.id.text_clock_roboto_thin_s, R.id.text_ampm_roboto_thin_s, timeZone, max_h);


                                } else if (settings.getWidgetNewClockStyleFont().equals("roboto-medium")) {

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

                                    applyClockStyle(context, remoteViews, R.id.text_roboto_medium, R.id.text_ampm_roboto_medium, timeZone, max_h);

                                    applyClockStyle(context, remoteViews, R.id.text_roboto_medium_s, R.id.text_ampm_roboto_medium_s, timeZone, max_h);

                                } else if (settings.getWidgetNewClockStyleFont().equals("casual")) {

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

                                    applyClockStyle(context, remoteViews, R.id.text_clock_hand, R.id.text_ampm_hand, timeZone, max_h);

                                    applyClockStyle(context, remoteViews, R.id.text_clock_hand_s, R.id.text_ampm_hand_s, timeZone, max_h);

                                } else if (settings.getWidgetNewClockStyleFont().equals("roboto-condensed-medium")) {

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

                                    applyClockStyle(context, remoteViews, R.id.text_roboto_condensed_medium, R.id.text_ampm_roboto_condensed_medium, timeZone, max_h);

                                    applyClockStyle(context, remoteViews, R.id.text_roboto_condensed_medium_s, R.id.text_ampm_roboto_condensed_medium_s, timeZone, max_h);

                                } else if (settings.getWidgetNewClockStyleFont().equals("roboto-condensed-light")) {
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

                                    applyClockStyle(context, remoteViews, R.id.text_clock_roboto_condensed_light, R.id.text_ampm_roboto_condensed_light, timeZone, max_h);

                                    applyClockStyle(context, remoteViews, R.id.text_clock_roboto_condensed_light_s, R.id.text_ampm_roboto_condensed_light_s, timeZone, max_h);

                                } else if (settings.getWidgetNewClockStyleFont().equals("roboto-condensed")) {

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

                                    applyClockStyle(context, remoteViews, R.id.text_roboto_condensed, R.id.text_ampm_roboto_condensed, timeZone, max_h);

                                    applyClockStyle(context, remoteViews, R.id.text_roboto_condensed_s, R.id.text_ampm_roboto_condensed_s, timeZone, max_h);

                                } else if (settings.getWidgetNewClockStyleFont().equals("SANS")) {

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

                                    applyClockStyle(context, remoteViews, R.id.text_clock_sans, R.id.text_ampm_sans, timeZone, max_h);

                                    applyClockStyle(context, remoteViews, R.id.text_clock_sans_s, R.id.text_ampm_sans_s, timeZone, max_h);

                                } else if (settings.getWidgetNewClockStyleFont().equals("SERIF")) {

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

                                    applyClockStyle(context, remoteViews, R.id.text_clock_serif, R.id.text_ampm_sans_serif, timeZone, max_h);

                                    applyClockStyle(context, remoteViews, R.id.text_clock_serif_s, R.id.text_ampm_serif_s, timeZone, max_h);

                                } else {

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

                                    applyClockStyle(context, remoteViews, R.id.text_clock_roboto_thin, R.id.text_ampm_roboto_thin, timeZone, max_h);

                                    applyClockStyle(context, remoteViews, R.id.text_clock_roboto_thin_s, R.id.text_ampm_roboto_thin_s, timeZone, max_h);

                                }

                            } else {
                                // Image mode: the text-clock container is hidden and the time is
                                // rendered into img_clock. The picture holds the time at the
                                // moment of rendering, so it only advances when another update
                                // runs.
                                remoteViews.setViewVisibility(R.id.txtClock_layout, View.GONE);
                                remoteViews.setViewVisibility(R.id.imgClock_layout, View.VISIBLE);

                                drawClock(remoteViews, timeZone, settings.getWidgetFont(), textColor, secondaryTextColor);
                            }
                        } else {
                            remoteViews.setViewVisibility(R.id.txtClock_layout, View.GONE);
                            remoteViews.setViewVisibility(R.id.imgClock_layout, View.VISIBLE);

                            drawClock(remoteViews, timeZone, settings.getWidgetFont(), textColor, secondaryTextColor);
                        }

                        // The date is taken once per widget, in the same zone as the clock, so a
                        // second location can show a different calendar day from the device.
                        Date now = new Date();

                        date = DateUtils.formatDate(now, settings.getDateFormat(), timeZone, settings.isRemoveHourZero());

                        // The week number comes from a Calendar in that zone using the default
                        // locale's week rules; with the week option on, a date such as "Mon 12"
                        // becomes "Mon 12 / 23" for week 23.
                        String weekNumberString = String.valueOf(Calendar.getInstance(timeZone).get(Calendar.WEEK_OF_YEAR));

                        if (settings.isShowWeek()) {
                            date = date + " / " + weekNumberString;
                        }

                        // The text clock style draws the date with its own font
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && settings.getWidgetClockStyle().equals("1")) {
                            dateBitmap = WeatherFormatter.textToBitmap(date, settings.getWidgetNewClockStyleFont(), textColor, secondaryTextColor, 1, 0, 1, 28, true);
                        } else {
                            dateBitmap = WeatherFormatter.textToBitmap(date, settings.getWidgetFont(), textColor, secondaryTextColor, 1, 0, 1, 28, false);
                        }

                        // The date image doubles as a tap target: updateWidgets set it earlier to
                        // open the calendar app.
                        remoteViews.setImageViewBitmap(R.id.img_date, dateBitmap);

                        // Raw list from the store; element 0 is cast to DayForecast for the
                        // low/high line below. An empty list makes get(0) throw, which leaves the
                        // update date, wind and events unset for this pass through the catch.
                        ArrayList weather_forecasts_daily = store.getDayForecasts(wLocation.getId());

                        // Detailed address or short name, by setting; the city view has no shadow
                        // twin, so only one view is set.
                        city = settings.isShowDetailedAddress() ? wLocation.getDetailedAddress() : wLocation.getName();

                        remoteViews.setTextViewText(R.id.w_city, city);

                        // The current condition code is turned into display text and capitalised,
                        // and the same text goes to both views.
                        String condTmp = WeatherIcons.getConditionText(wLocation.getWeather().getCurrent().getConditionCode());

                        remoteViews.setTextViewText(R.id.w_cond, WeatherFormatter.capitalize(condTmp));
                        remoteViews.setTextViewText(R.id.w_cond_s, WeatherFormatter.capitalize(condTmp));

                        String wIcon;

                        wIcon = wLocation.getWeather().getCurrent().getConditionCode();

                        // The icon resource depends on the condition code, the location's own
                        // coordinates and the weather-provider setting.
                        int wCode = WeatherIcons.getIconResource(wIcon, new Place(wLocation.getLatitude(), wLocation.getLongitude()), 1, settings.getWeatherProvider(), "void", "void", "void");

                        // Iconset 0 uses img_weather and any other value uses img_weather_dark;
                        // exactly one of the two is visible after this.
                        if (settings.getThemeIconset() == 0) {
                            remoteViews.setViewVisibility(R.id.img_weather, View.VISIBLE);
                            remoteViews.setViewVisibility(R.id.img_weather_dark, View.GONE);
                            remoteViews.setImageViewResource(R.id.img_weather, wCode);

                        } else {
                            remoteViews.setViewVisibility(R.id.img_weather, View.GONE);
                            remoteViews.setViewVisibility(R.id.img_weather_dark, View.VISIBLE);
                            remoteViews.setImageViewResource(R.id.img_weather_dark, wCode);

                        }

                        remoteViews.setTextViewText(R.id.w_temp, WeatherFormatter.formatTemperature(wLocation.getWeather().getCurrent()));
                        remoteViews.setTextViewText(R.id.w_temp_s, WeatherFormatter.formatTemperature(wLocation.getWeather().getCurrent()));

                        // The label from the string resource is joined to the formatted value with
                        // one space.
                        remoteViews.setTextViewText(R.id.w_feels_like, WeatherFormatter.getString(R.string.feel_like) + " " + WeatherFormatter.formatFeelsLike(wLocation.getWeather().getCurrent()));
                        remoteViews.setTextViewText(R.id.w_feels_like_s, WeatherFormatter.getString(R.string.feel_like) + " " + WeatherFormatter.formatFeelsLike(wLocation.getWeather().getCurrent()));

                        remoteViews.setTextViewText(R.id.w_low_high, WeatherFormatter.formatLowHigh((DayForecast) weather_forecasts_daily.get(0)));
                        remoteViews.setTextViewText(R.id.w_low_high_s, WeatherFormatter.formatLowHigh((DayForecast) weather_forecasts_daily.get(0)));

                        // The stored last-update text is parsed with the "yyyy/MM/dd HH:mm"
                        // pattern and shown as month abbreviation and day, two spaces (one from
                        // the pattern and one added), then the time. It is formatted in the device
                        // zone, not the location's zone.
                        Date dt = DateUtils.parseDate(wLocation.getLastUpdate(), "yyyy/MM/dd HH:mm");
                        String str = DateUtils.formatTime(dt, settings.isRemoveHourZero());

                        // For right-to-left languages the time string is passed through
                        // localizeTime with the device locale before being joined.
                        if (AppUtils.isRtlLanguage()) {
                            str = DateUtils.localizeTime(Locale.getDefault(), str, settings.isRemoveHourZero());
                        }

                        updateDate = DateUtils.formatDate(dt, "MMM dd ", TimeZone.getDefault(), settings.isRemoveHourZero()) + " " + str;

                        remoteViews.setTextViewText(R.id.w_update_date, updateDate);
                        remoteViews.setTextViewText(R.id.w_update_date_s, updateDate);
                        // The label is always shown; the value stays empty when the current
                        // conditions hold no wind object, leaving only the label and separator.
                        String wind = WeatherFormatter.getString(R.string.wind) + ": ";
                        String windStr = "";

                        if (wLocation.getWeather().getCurrent().getWind() != null) {
                            windStr = WeatherFormatter.formatWind(wLocation.getWeather().getCurrent().getWind());
                        }

                        remoteViews.setTextViewText(R.id.w_wind, wind + windStr);
                        remoteViews.setTextViewText(R.id.w_wind_s, wind + windStr);

                        // Visibility of the update-date and wind frames follows their settings,
                        // even though their text was set above either way.
                        if (settings.isShowDate()) {
                            remoteViews.setViewVisibility(R.id.w_update_date_f, View.VISIBLE);
                        } else {
                            remoteViews.setViewVisibility(R.id.w_update_date_f, View.GONE);
                        }

                        if (settings.isShowWind()) {
                            remoteViews.setViewVisibility(R.id.w_wind_f, View.VISIBLE);
                        } else {
                            remoteViews.setViewVisibility(R.id.w_wind_f, View.GONE);
                        }

                        // The window runs from now to 86400000 × 7 = 604,800,000 ms (seven days)
                        // later; the product is below the int limit of 2,147,483,647, so it is
                        // computed without overflow before being added to the long. Only the first
                        // two entries of the returned list are shown.
                        ArrayList<Condition> conditions = settings.getCalendarEvents(new Date().getTime(), new Date().getTime() + (86400000 * 7));

                        if (!conditions.isEmpty()) {

                            String desc1, desc2;
                            final String ev_def = "";

                            // A null location becomes an empty string, so the location line is
                            // cleared instead of keeping the text from an earlier render.
                            desc1 = conditions.get(0).getLocation() != null ? conditions.get(0).getLocation() : ev_def;

                            remoteViews.setTextViewText(R.id.w_event_1, conditions.get(0).getTitle());
                            remoteViews.setTextViewText(R.id.w_event_1_s, conditions.get(0).getTitle());
                            remoteViews.setTextViewText(R.id.w_event_1_location, desc1);
                            remoteViews.setTextViewText(R.id.w_event_1_location_s, desc1);

                            // getAllDay() of 0 marks a timed event and passes false to
                            // formatEventTime; any other value passes true.
                            if (conditions.get(0).getAllDay() == 0) {
                                remoteViews.setTextViewText(R.id.w_event_1_time, DateUtils.formatEventTime(conditions.get(0).getBegin(), conditions.get(0).getEnd(), false));
                                remoteViews.setTextViewText(R.id.w_event_1_time_s, DateUtils.formatEventTime(conditions.get(0).getBegin(), conditions.get(0).getEnd(), false));
                            } else {
                                remoteViews.setTextViewText(R.id.w_event_1_time, DateUtils.formatEventTime(conditions.get(0).getBegin(), conditions.get(0).getEnd(), true));
                                remoteViews.setTextViewText(R.id.w_event_1_time_s, DateUtils.formatEventTime(conditions.get(0).getBegin(), conditions.get(0).getEnd(), true));
                            }


                            // Tapping the first event views its own row: the event id is appended
                            // to CalendarContract.Events.CONTENT_URI. FLAG_ACTIVITY_NEW_TASK is
                            // needed because the activity is started from outside any task.
                            Intent intent2 = new Intent(Intent.ACTION_VIEW);
                            Uri.Builder builder2 = CalendarContract.Events.CONTENT_URI.buildUpon();

                            long startID2 = conditions.get(0).getId();
                            ContentUris.appendId(builder2, startID2);

                            intent2.setData(builder2.build());
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            PendingIntent pendingIntent2;

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Both event PendingIntents use request code 0; they stay separate
                                // because their data URIs differ, and data takes part in intent
                                // matching while extras do not.
                                pendingIntent2 = PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                            } else {
                                pendingIntent2 = PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
                            }

                            remoteViews.setOnClickPendingIntent(R.id.w_ev_layout_1, pendingIntent2);

                            // The second slot follows the same steps as the first when at least
                            // two events fall in the window.
                            if (conditions.size() > 1) {

                                desc2 = conditions.get(1).getLocation() != null ? conditions.get(1).getLocation() : ev_def;

                                remoteViews.setTextViewText(R.id.w_event_2, conditions.get(1).getTitle());
                                remoteViews.setTextViewText(R.id.w_event_2_s, conditions.get(1).getTitle());
                                remoteViews.setTextViewText(R.id.w_event_2_location, desc2);
                                remoteViews.setTextViewText(R.id.w_event_2_location_s, desc2);

                                if (conditions.get(1).getAllDay() == 0) {
                                    remoteViews.setTextViewText(R.id.w_event_2_time, DateUtils.formatEventTime(conditions.get(1).getBegin(), conditions.get(1).getEnd(), false));
                                    remoteViews.setTextViewText(R.id.w_event_2_time_s, DateUtils.formatEventTime(conditions.get(1).getBegin(), conditions.get(1).getEnd(), false));
                                } else {
                                    remoteViews.setTextViewText(R.id.w_event_2_time, DateUtils.formatEventTime(conditions.get(1).getBegin(), conditions.get(1).getEnd(), true));
                                    remoteViews.setTextViewText(R.id.w_event_2_time_s, DateUtils.formatEventTime(conditions.get(1).getBegin(), conditions.get(1).getEnd(), true));
                                }

                                Intent intent3 = new Intent(Intent.ACTION_VIEW);
                                Uri.Builder builder3 = CalendarContract.Events.CONTENT_URI.buildUpon();

                                long startID3 = conditions.get(1).getId();
                                ContentUris.appendId(builder3, startID3);

                                intent3.setData(builder3.build());
                                intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                PendingIntent pendingIntent3;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    pendingIntent3 = PendingIntent.getActivity(context, 0, intent3, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                                } else {
                                    pendingIntent3 = PendingIntent.getActivity(context, 0, intent3, PendingIntent.FLAG_UPDATE_CURRENT);
                                }

                                remoteViews.setOnClickPendingIntent(R.id.w_ev_layout_2, pendingIntent3);

                            } else {
                                // With only one event the second slot is emptied and its tap
                                // cleared. The null set on w_mid_layout is replaced further down,
                                // because the tap targets after this block set w_mid_layout again
                                // and RemoteViews applies its actions in order.
                                remoteViews.setTextViewText(R.id.w_event_2, "");
                                remoteViews.setTextViewText(R.id.w_event_2_s, "");
                                remoteViews.setTextViewText(R.id.w_event_2_location, "");
                                remoteViews.setTextViewText(R.id.w_event_2_location_s, "");
                                remoteViews.setTextViewText(R.id.w_event_2_time, "");
                                remoteViews.setTextViewText(R.id.w_event_2_time_s, "");

                                remoteViews.setOnClickPendingIntent(R.id.w_ev_layout_2, null);
                                remoteViews.setOnClickPendingIntent(R.id.w_mid_layout, null);
                            }

                        } else {
                            // No events in the window: the first slot shows the no-events string
                            // in its location line, everything else is emptied, and both slots
                            // open the calendar app instead of an event.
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

                            remoteViews.setOnClickPendingIntent(R.id.w_ev_layout_1, openCalendar);
                            remoteViews.setOnClickPendingIntent(R.id.w_ev_layout_2, openCalendar);

                        }
                    }
                } catch (Exception e) {

                }
            }

            // Runs for every id, with or without locations and even when the content block failed,
            // so each widget always gets its tap targets.
            try {

                // -1 tells the opened activity that no location exists; otherwise it receives this
                // widget's index.
                if (settings.getLocationCount() == 0) locationIndex = -1;

                Intent intent4;

                intent4 = new Intent();
                intent4.setClass(context, MainActivity.class);

                // CLEAR_TOP with NEW_TASK brings an existing MainActivity forward, clearing
                // activities above it, instead of stacking another copy.
                intent4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                intent4.putExtra("locationIndex", locationIndex);

                PendingIntent pendingIntent4;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The widget id is the request code, so each widget keeps its own
                    // PendingIntent with its own locationIndex extra; with one shared code
                    // FLAG_UPDATE_CURRENT would overwrite that extra for every widget, because
                    // extras do not take part in intent matching.
                    pendingIntent4 = PendingIntent.getActivity(context, appWidgetId, intent4, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    pendingIntent4 = PendingIntent.getActivity(context, appWidgetId, intent4, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                remoteViews.setOnClickPendingIntent(R.id.w_weather_layout, pendingIntent4);
                // The middle panel opens the app like the weather area, overriding any
                // event-related target set on it above.
                remoteViews.setOnClickPendingIntent(R.id.w_mid_layout, pendingIntent4);

                Intent switchIntent;

                switchIntent = new Intent();
                // A broadcast back to this provider carrying ACTION_ROTATE_CITY and the widget id;
                // onReceive turns it into a WidgetActionTask for that id.
                switchIntent.setClass(context, WidgetWeather4x3LCCal.class);
                switchIntent.setAction(AppUtils.ACTION_ROTATE_CITY);
                switchIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

                PendingIntent pendingIntent;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Also keyed by the widget id, so each widget's rotate broadcast carries its
                    // own id extra.
                    pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, switchIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, switchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                // With exactly one location the city name opens the app; with zero or several it
                // sends the rotate broadcast.
                if (settings.getLocationCount() == 1) {
                    remoteViews.setOnClickPendingIntent(R.id.w_city, pendingIntent4);
                } else {
                    remoteViews.setOnClickPendingIntent(R.id.w_city, pendingIntent);
                }
            } catch (Exception e3) {

            }


            // Sends the shared RemoteViews for this id; values set for earlier ids and not set
            // again for this one remain in it.
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
        // Bitmaps are released only once, after every id has been sent.
        recycleBitmaps();
    }

    /**
     * Creates each helper only when its field is null, so repeated calls keep the existing
     * objects. It must run before any method that reads settings, store or handler.
     */
    public final void ensureInitialized() {
        if (settings == null) settings = WeatherUtils.getInstance();
        if (store == null) store = new LocationStore();
        if (handler == null) handler = new Handler();
        if (limiter == null) limiter = new NetworkHelper(1);
        if (formatter == null) formatter = new WeatherUpdater();
    }

    /**
     * Configures one text-clock pair, a time view and an am/pm view, in the visible font layout:
     * the time pattern, marker visibility, padding and marker size by clock font size, the zone
     * and the tap intent. It reads locationIndex, so updateWidgets has to set that for the current
     * widget first.
     */
    public final void applyClockStyle(Context context, RemoteViews remoteViews, int txtClockId, int txtAmPmId, TimeZone timeZone, int widgetHeight) {
        if (settings.is24HourFormat()) {

            // In 24-hour mode the am/pm view is never shown, whatever the am/pm setting says.
            remoteViews.setViewVisibility(txtAmPmId, View.GONE);

            // The TextClock uses whichever of the 12-hour or 24-hour format matches the system
            // setting. Both are set so the chosen layout shows even when the system uses the other
            // mode. The result of SettingsHelper.setFormatAndIsRemoveHourZero chooses between the
            // pattern without a leading zero ("H:mm") and the one with it ("HH:mm").
            remoteViews.setCharSequence(txtClockId, "setFormat24Hour", SettingsHelper.setFormatAndIsRemoveHourZero(settings, remoteViews, txtClockId, "setFormat12Hour", null) ? "H:mm" : "HH:mm");

        } else {

            // 12-hour mode: the marker view gets the "a" pattern and a null 24-hour pattern; a
            // TextClock falls back to its 12-hour pattern when the 24-hour one is null, so the
            // marker shows whichever mode the system uses.
            if (settings.isShowAmPm()) {
                remoteViews.setViewVisibility(txtAmPmId, View.VISIBLE);
                remoteViews.setCharSequence(txtAmPmId, "setFormat24Hour", null);
                remoteViews.setCharSequence(txtAmPmId, "setFormat12Hour", "a");
            } else {
                remoteViews.setViewVisibility(txtAmPmId, View.GONE);
            }

            // The chosen pattern decides the leading zero, so nine o'clock five reads "9:05" with
            // "h:mm" and "09:05" with "hh:mm".
            remoteViews.setCharSequence(txtClockId, "setFormat12Hour", SettingsHelper.setFormatAndIsRemoveHourZero(settings, remoteViews, txtClockId, "setFormat24Hour", null) ? "h:mm" : "hh:mm");
        }

        // v is one sixteenth of the widget height in dp, converted to pixels: a height of 160 dp
        // gives 10 dp.
        int v = AppUtils.dpToPx(widgetHeight * 0.0625f, context);

        // Only sizes 30, 45 and 60 change anything: 30 adds v of top and bottom padding, 45 clears
        // the padding, 60 applies a negative padding of v, and the marker becomes 22, 32 or 42 sp.
        // Any other size leaves padding and marker size as they were.
        switch (settings.getClockFontSize()) {
            case 30:
                remoteViews.setViewPadding(txtClockId, 0, v, 0, v);
                remoteViews.setTextViewTextSize(txtAmPmId, TypedValue.COMPLEX_UNIT_SP, 22);
                break;
            case 45:
                remoteViews.setViewPadding(txtClockId, 0, 0, 0, 0);
                remoteViews.setTextViewTextSize(txtAmPmId, TypedValue.COMPLEX_UNIT_SP, 32);
                break;
            case 60:
                remoteViews.setViewPadding(txtClockId, 0, -v, 0, -v);
                remoteViews.setTextViewTextSize(txtAmPmId, TypedValue.COMPLEX_UNIT_SP, 42);
                break;
        }

        // Starts from the device zone; for non-first locations it switches to an ID derived from
        // the location zone's offset at this moment, which includes daylight saving time.
        String ID = TimeZone.getDefault().getID();
        int rawOffset = timeZone.getOffset(System.currentTimeMillis());

        if (locationIndex > 0) {
            try {
                // Whole-hour offsets go through DateUtils.getTimeZoneId with the hour count as
                // text: +3 h is 10,800,000 ms, 180 minutes, remainder 0, giving "3"; -5 h gives
                // "-5". Offsets with minutes, such as +5:30 (330 minutes, remainder 30), take the
                // first system ID with that exact offset. When no ID matches, [0] throws and the
                // catch keeps the ID held before.
                if ((rawOffset / 60000) % 60 == 0) {
                    ID = DateUtils.getTimeZoneId(String.format(Locale.ENGLISH, "%d", rawOffset / 3600000));
                } else {
                    ID = TimeZone.getAvailableIDs(timeZone.getOffset(System.currentTimeMillis()))[0];
                }
            } catch (Exception e) {

            }
        }

        // Time and marker views get the same zone ID so the marker flips at the same moment as the
        // hour.
        remoteViews.setString(txtClockId, "setTimeZone", ID);
        remoteViews.setString(txtAmPmId, "setTimeZone", ID);

        int PendingFlags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingFlags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            PendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        // Rebuilt with the same intent, request code 100 and flags as in updateWidgets, so it
        // resolves to the same PendingIntent set on the clock image.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(new ComponentName(settings.getClockPackage(), settings.getClockClass()));
        PendingIntent openAlarms = PendingIntent.getActivity(context, 100, intent, PendingFlags);

        remoteViews.setOnClickPendingIntent(txtClockId, openAlarms);
    }

    /**
     * Renders the current time in timeZone as an image, for releases before O or for the image
     * clock style. The time part is drawn at size 150 and, when enabled, the am/pm part at half
     * the clock font size with the stored widget font.
     */
    public final void drawClock(RemoteViews remoteViews, TimeZone timeZone, String font, int textColor, int secondaryTextColor) {
        String time = DateUtils.formatNow(settings.isRemoveHourZero(), timeZone);

        // Helvetica.ttf is replaced by Roboto-Thin.ttf for the time image only; the am/pm image
        // below still uses the stored widget font.
        if (font.equals("Helvetica.ttf")) font = "Roboto-Thin.ttf";

        // The length test picks the split form: "10:30 PM" (8 characters) splits into "10:30" and
        // "PM", while a five-character "22:30" is drawn whole without a marker.
        if (time.length() >= 6) {

            String clockStr = time.split(" ")[0];
            String ampmStr = time.split(" ")[1];

            clockBitmap = WeatherFormatter.textToBitmap(clockStr, font, textColor, secondaryTextColor, 1, 0, 1, 150, false);
            remoteViews.setImageViewBitmap(R.id.img_clock, clockBitmap);

            if (settings.isShowAmPm()) {
                // The marker size is getClockFontSize() / 2 in integer division, so a font size of
                // 45 gives 22.
                ampmBitmap = WeatherFormatter.textToBitmap(ampmStr, settings.getWidgetFont(), textColor, secondaryTextColor, 1, 0, 1, settings.getClockFontSize() / 2, false);
                remoteViews.setViewVisibility(R.id.layout_ampm, View.VISIBLE);
                remoteViews.setImageViewBitmap(R.id.img_ampm, ampmBitmap);
            } else {
                remoteViews.setViewVisibility(R.id.layout_ampm, View.GONE);
            }

        } else {
            // The whole string goes into the time image and the marker layout is hidden.
            clockBitmap = WeatherFormatter.textToBitmap(time, font, textColor, secondaryTextColor, 1, 0, 1, 150, false);
            remoteViews.setImageViewBitmap(R.id.img_clock, clockBitmap);
            remoteViews.setViewVisibility(R.id.layout_ampm, View.GONE);
        }
    }

    /**
     * A resize changes the height options that feed the clock padding, so only the resized widget
     * is rebuilt at once; errors are swallowed so the host callback never fails.
     */
    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

        try {
            updateWidgets(context, appWidgetManager, new int[]{appWidgetId});
        } catch (Exception e) {

        }
    }

    /**
     * super.onReceive runs first and dispatches the standard widget actions to onUpdate and the
     * other callbacks; the app's own actions are handled after it. A null context, intent or
     * action returns early.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (context == null || intent == null || intent.getAction() == null) {
            return;
        }
        ensureInitialized();
        // The system update, the app's own update action, a change of the clock time and the user
        // unlocking the device each post an update task with mode 0. With no saved locations, one
        // of the two update actions first broadcasts ACTION_ENFORCE_WIDGET_UPDATE.
        if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) || intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE) || intent.getAction().equals(Intent.ACTION_TIME_CHANGED) || intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            if (settings.getLocationCount() == 0 && (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) || intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE))) {
                context.sendBroadcast(new Intent(AppUtils.ACTION_ENFORCE_WIDGET_UPDATE));
            }
            // Posting defers the work until after onReceive returns; the task receives this
            // provider object and the context.
            handler.post(new WidgetCal4x3Updater(this, context, 0));
        }

        if (intent.getAction().equals(AppUtils.ACTION_WAKEUP)) {
            // The wake-up action posts the same task with mode 1 instead of 0.
            handler.post(new WidgetCal4x3Updater(this, context, 1));
        }

        if (intent.getAction().equals(AppUtils.ACTION_ROTATE_CITY)) {
            // Only acts when the broadcast carries a widget id, as the city tap intent does; the
            // id and the code 8 are handed to WidgetActionTask.
            if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
                int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
                handler.post(new WidgetActionTask(this, appWidgetId, context, 8));
            }
        }
    }

    /**
     * Rebuilds the listed ids and swallows errors, so the base onUpdate still runs afterwards.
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
