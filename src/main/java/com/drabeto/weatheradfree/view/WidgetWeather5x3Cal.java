/*
 * Builds and pushes the RemoteViews for every home-screen instance of this calendar-and-weather
 * widget: clock, date, the current conditions for one stored location, battery and next alarm, and
 * up to two calendar events from the coming week. updateWidgetViews does the rendering. It first
 * builds the parts shared by all IDs (style, colours, sizes, visibility toggles, status icons),
 * then fills in per-ID content in a loop and calls updateAppWidget for each ID. onUpdate,
 * onAppWidgetOptionsChanged and the static updateWidgets call it directly. onReceive instead posts
 * Widget5x3CalTask or WidgetActionTask runnables on the handler. The instance fields settings,
 * database, handler, locationIndex and the bitmap fields are shared between these methods, so
 * initDependencies must run before anything reads settings or database. locationIndex must be set
 * before setClockFormat reads it.
 */
package com.drabeto.weatheradfree.view;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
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

import app.remote.WidgetActionTask;

import app.core.WeatherUtils;
import app.core.AppUtils;
import app.core.LocationStore;

import app.model.Condition;
import app.model.Counter;
import app.model.DayForecast;
import app.model.Place;
import app.model.WeatherData;

import app.task.Widget5x3CalTask;

import weather.util.WeatherFormatter;

import app.util.WeatherIcons;

import app.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * AppWidgetProvider subclass registered for this widget size. The system may create a fresh
 * instance per broadcast, so only the static showProgress flag carries over between receives
 * within one process; the instance fields are rebuilt lazily by initDependencies.
 */
public class WidgetWeather5x3Cal extends AppWidgetProvider {
    /**
     * Store that keeps the per-widget Counter rows, the saved locations and their day forecasts;
     * created in initDependencies and read inside the per-widget loop of updateWidgetViews.
     */
    public LocationStore database;
    /**
     * Settings holder obtained from WeatherUtils.getInstance in initDependencies; nearly every
     * branch of the rendering reads it, and the clock and calendar app lookups write back into it.
     */
    public WeatherUtils settings;
    /**
     * Handler created on the thread that first calls initDependencies; onReceive posts its task
     * runnables here so they run after onReceive returns.
     */
    public Handler handler;
    /**
     * Static so the value survives across provider instances; it is passed as the progress flag to
     * updateWidgetViews by onUpdate and onAppWidgetOptionsChanged, and
     * ACTION_ENFORCE_WIDGET_UPDATE is ignored by onReceive while it is true.
     */
    public static boolean showProgress;
    /**
     * Index of the stored location shown by the widget currently being drawn: set per widget ID
     * from its Counter, set to -1 when no locations exist, and set from the broadcast extra in
     * onReceive. setClockFormat reads it to decide whether to replace the default time zone ID.
     */
    public int locationIndex = 0;
    /**
     * Bitmaps handed to RemoteViews during one rendering pass; recycleBitmaps releases whichever
     * are non-null and nulls the fields at the end of updateWidgetViews.
     */
    public Bitmap dateBitmap, clockBitmap, ampmBitmap, batteryBitmap, alarmBitmap, myLocBitmap, refreshBitmap;

    /**
     * Static entry point that renders every widget ID registered for this provider class. Any
     * exception from the lookup or the rendering is swallowed here, so a failed pass leaves the
     * widgets showing their previous content.
     */
    public static void updateWidgets(WidgetWeather5x3Cal weather5x3Cal, Context context, boolean z) {
        // getClass on a null provider throws a NullPointerException, and because this sits before
        // the try block that exception reaches the caller instead of being swallowed.
        weather5x3Cal.getClass();
        try {
            ComponentName componentName = new ComponentName(context, WidgetWeather5x3Cal.class);
            AppWidgetManager instance = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = instance.getAppWidgetIds(componentName);
            // With no placed instances the rendering is skipped, so no settings are read, no
            // bitmaps are created and the clock and calendar lookups are not run.
            if (appWidgetIds.length != 0) {
                weather5x3Cal.updateWidgetViews(context, z, appWidgetIds, instance);
            }
        } catch (Exception ignored) {
        }
    }

    public static void setTextSizes(RemoteViews remoteViews, int mainTextSize) {
        remoteViews.setTextViewTextSize(R.id.w_city, 1, mainTextSize + 4);
        remoteViews.setTextViewTextSize(R.id.w_city_center, 1, mainTextSize + 4);
        remoteViews.setTextViewTextSize(R.id.w_cond, 1, mainTextSize + 2);
        remoteViews.setTextViewTextSize(R.id.w_feels_like, 1, mainTextSize);
        remoteViews.setTextViewTextSize(R.id.w_temp, 1, mainTextSize + 8);
        remoteViews.setTextViewTextSize(R.id.w_humi, 1, mainTextSize);
        remoteViews.setTextViewTextSize(R.id.w_uvi, 1, mainTextSize);
        remoteViews.setTextViewTextSize(R.id.w_pressure, 1, mainTextSize);
        remoteViews.setTextViewTextSize(R.id.w_low_high, 1, mainTextSize);
        remoteViews.setTextViewTextSize(R.id.w_alarm, 1, mainTextSize);
        remoteViews.setTextViewTextSize(R.id.w_battery, 1, mainTextSize);
        remoteViews.setTextViewTextSize(R.id.w_event_1, 1, mainTextSize + 1);
        remoteViews.setTextViewTextSize(R.id.w_event_1_time, 1, mainTextSize);
        remoteViews.setTextViewTextSize(R.id.w_event_1_location, 1, mainTextSize);
        remoteViews.setTextViewTextSize(R.id.w_event_2, 1, mainTextSize + 1);
        remoteViews.setTextViewTextSize(R.id.w_event_2_time, 1, mainTextSize);
        remoteViews.setTextViewTextSize(R.id.w_event_2_location, 1, mainTextSize);
        remoteViews.setTextViewTextSize(R.id.w_update_date, 1, mainTextSize);
        remoteViews.setTextViewTextSize(R.id.w_wind, 1, mainTextSize);
        // The "_s" views get exactly the same offsets as their primary views, so each pair stays
        // the same size; a new primary text view needs a matching line here.
        remoteViews.setTextViewTextSize(R.id.w_cond_s, 1, mainTextSize + 2);
        remoteViews.setTextViewTextSize(R.id.w_feels_like_s, 1, mainTextSize);
        remoteViews.setTextViewTextSize(R.id.w_temp_s, 1, mainTextSize + 8);
        remoteViews.setTextViewTextSize(R.id.w_humi_s, 1, mainTextSize);
        remoteViews.setTextViewTextSize(R.id.w_uvi_s, 1, mainTextSize);
        remoteViews.setTextViewTextSize(R.id.w_pressure_s, 1, mainTextSize);
        remoteViews.setTextViewTextSize(R.id.w_low_high_s, 1, mainTextSize);
        remoteViews.setTextViewTextSize(R.id.w_alarm_s, 1, mainTextSize);
        remoteViews.setTextViewTextSize(R.id.w_battery_s, 1, mainTextSize);
        remoteViews.setTextViewTextSize(R.id.w_event_1_s, 1, mainTextSize + 1);
        remoteViews.setTextViewTextSize(R.id.w_event_1_time_s, 1, mainTextSize);
        remoteViews.setTextViewTextSize(R.id.w_event_1_location_s, 1, mainTextSize);
        remoteViews.setTextViewTextSize(R.id.w_event_2_s, 1, mainTextSize + 1);
        remoteViews.setTextViewTextSize(R.id.w_event_2_time_s, 1, mainTextSize);
        remoteViews.setTextViewTextSize(R.id.w_event_2_location_s, 1, mainTextSize);
        remoteViews.setTextViewTextSize(R.id.w_update_date_s, 1, mainTextSize);
        remoteViews.setTextViewTextSize(R.id.w_wind_s, 1, mainTextSize);
    }

    /**
     * Applies the main text colour to every primary text view and, on API 26 and above, to every
     * text-clock and AM/PM view of each clock font. It reads settings, so it may only be called
     * after initDependencies has run.
     */
    public final void setTextColors(RemoteViews remoteViews, int i) {
        remoteViews.setTextColor(R.id.w_city, i);
        remoteViews.setTextColor(R.id.w_city_center, i);
        remoteViews.setTextColor(R.id.w_cond, i);
        remoteViews.setTextColor(R.id.w_feels_like, i);
        remoteViews.setTextColor(R.id.w_temp, i);
        remoteViews.setTextColor(R.id.w_humi, i);
        remoteViews.setTextColor(R.id.w_uvi, i);
        remoteViews.setTextColor(R.id.w_pressure, i);
        remoteViews.setTextColor(R.id.w_low_high, i);
        remoteViews.setTextColor(R.id.w_alarm, i);
        remoteViews.setTextColor(R.id.w_battery, i);
        remoteViews.setTextColor(R.id.w_event_1, i);
        remoteViews.setTextColor(R.id.w_event_1_time, i);
        remoteViews.setTextColor(R.id.w_event_1_location, i);
        remoteViews.setTextColor(R.id.w_event_2, i);
        remoteViews.setTextColor(R.id.w_event_2_time, i);
        remoteViews.setTextColor(R.id.w_event_2_location, i);
        // Styles 1 and 4 show the "_bs" footer variants instead of the "_f" ones, so the
        // update-date and wind views of those styles are not recoloured here and keep the colour
        // from the layout.
        if (settings.getWidgetStyle() != 1 && settings.getWidgetStyle() != 4) {
            remoteViews.setTextColor(R.id.w_update_date, i);
            remoteViews.setTextColor(R.id.w_wind, i);
        }

        // The text-clock views are only used when the clock style is "1" on API 26 or later, which
        // is the same version check updateWidgetViews uses before showing them.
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
     * Mirror of setTextColors for the "_s" views. updateWidgetViews passes the shadow colour here
     * when text shadow is enabled and 0 otherwise, and 0 as an ARGB colour is fully transparent,
     * so these views vanish when shadows are off.
     */
    public final void setSecondaryTextColors(RemoteViews remoteViews, int i) {
        remoteViews.setTextColor(R.id.w_cond_s, i);
        remoteViews.setTextColor(R.id.w_feels_like_s, i);
        remoteViews.setTextColor(R.id.w_temp_s, i);
        remoteViews.setTextColor(R.id.w_humi_s, i);
        remoteViews.setTextColor(R.id.w_uvi_s, i);
        remoteViews.setTextColor(R.id.w_pressure_s, i);
        remoteViews.setTextColor(R.id.w_low_high_s, i);
        remoteViews.setTextColor(R.id.w_alarm_s, i);
        remoteViews.setTextColor(R.id.w_battery_s, i);
        remoteViews.setTextColor(R.id.w_event_1_s, i);
        remoteViews.setTextColor(R.id.w_event_1_time_s, i);
        remoteViews.setTextColor(R.id.w_event_1_location_s, i);
        remoteViews.setTextColor(R.id.w_event_2_s, i);
        remoteViews.setTextColor(R.id.w_event_2_time_s, i);
        remoteViews.setTextColor(R.id.w_event_2_location_s, i);
        // Same style 1 and 4 exclusion as in setTextColors, kept so the primary and "_s" footer
        // views are treated alike.
        if (settings.getWidgetStyle() != 1 && settings.getWidgetStyle() != 4) {
            remoteViews.setTextColor(R.id.w_update_date_s, i);
            remoteViews.setTextColor(R.id.w_wind_s, i);
        }

        // Covers the "_s" text-clock views on API 26 and above. The sans and serif "_s" clock
        // views are not listed here.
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
     * Releases the native memory of the bitmaps created in the last pass and nulls each field, so
     * a later call skips those that are already gone. Any exception is swallowed so the caller is
     * unaffected.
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
            if (batteryBitmap != null) {
                batteryBitmap.recycle();
                batteryBitmap = null;
            }
            if (alarmBitmap != null) {
                alarmBitmap.recycle();
                alarmBitmap = null;
            }
            if (myLocBitmap != null) {
                myLocBitmap.recycle();
                myLocBitmap = null;
            }
            if (refreshBitmap != null) {
                refreshBitmap.recycle();
                refreshBitmap = null;
            }
            // Requests a collection right after recycling; the VM may ignore it.
            System.gc();
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds one RemoteViews and sends it to every ID in appWidgetIds. When z is true the progress
     * bar replaces the refresh icon. Widget-independent parts are set once before the loop; inside
     * the loop each ID's location, time zone, clock, date, weather, events and click intents are
     * applied and updateAppWidget is called. Exceptions in the lookup section (a missing clock or
     * calendar app row) propagate to the caller, while failures inside the loop are caught per
     * section so updateAppWidget still runs for that ID.
     */
    public final void updateWidgetViews(Context context, boolean z, int[] appWidgetIds, AppWidgetManager instance) {
        RemoteViews remoteViews;
        // Must run first because this method can be reached from onUpdate or
        // onAppWidgetOptionsChanged on a fresh instance whose settings, database and handler are
        // still null.
        initDependencies();
        int textColor = settings.getTextColor();
        // Stays 0, which is transparent, unless text shadow is enabled; this value drives both the
        // "_s" shadow views and the shadow argument of every createTextBitmap call below.
        int textSecondaryColor = 0;
        if (settings.isEnableTextShadow()) {
            textSecondaryColor = settings.getTextShadowColor();
        }
        // The fixed-height setting picks between two layouts; both must contain every view ID
        // referenced below, since RemoteViews only applies actions when the host inflates the
        // layout.
        if (settings.isFixedWidgetHeight()) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_nx3_cal_fixed);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_nx3_cal);
        }
        // Each style sets its own background and divider, separator and footer visibility. A value
        // outside 0 to 5 matches no case, so the layout's default backgrounds and visibilities are
        // kept.
        switch (settings.getWidgetStyle()) {
            case 0:
                // Style 0 clears every background, hides dividers and separators, and uses the
                // "_f" footer variants.
                remoteViews.setInt(R.id.TopView, "setBackgroundResource", 0);
                remoteViews.setViewVisibility(R.id.divider, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.divider2, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.divider3, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.sep_line, View.GONE);
                remoteViews.setViewVisibility(R.id.sep_line_2, View.GONE);
                remoteViews.setViewVisibility(R.id.sep_line_4, View.GONE);
                remoteViews.setViewVisibility(R.id.sep_line_5, View.GONE);
                remoteViews.setViewVisibility(R.id.w_update_date_f, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.w_wind_f, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.w_update_date_bs, View.GONE);
                remoteViews.setViewVisibility(R.id.w_wind_bs, View.GONE);
                remoteViews.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                remoteViews.setInt(R.id.w_footer, "setBackgroundResource", 0);
                break;
            case 1:
                // Style 1 uses a drawable background with all three dividers, shows only separator
                // 5, moves the update date and wind to the "_bs" variants, and sets a static
                // refresh icon resource; refreshBitmap is not drawn for this style later.
                remoteViews.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s1);
                remoteViews.setViewVisibility(R.id.divider, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.divider2, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.divider3, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.sep_line, View.GONE);
                remoteViews.setViewVisibility(R.id.sep_line_2, View.GONE);
                remoteViews.setViewVisibility(R.id.sep_line_4, View.GONE);
                remoteViews.setViewVisibility(R.id.sep_line_5, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.w_update_date_bs, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.w_wind_bs, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.w_update_date_f, View.GONE);
                remoteViews.setViewVisibility(R.id.w_wind_f, View.GONE);
                remoteViews.setInt(R.id.w_mid_layout, "setBackgroundResource", R.drawable.mid_widget_background);
                remoteViews.setInt(R.id.w_footer, "setBackgroundResource", R.drawable.widget_footer);
                remoteViews.setImageViewResource(R.id.img_refresh, R.drawable.ic_action_refresh);
                break;
            case 2:
                // Style 2 shows dividers 1 and 3 and separators 1, 2 and 5 over the s2 background,
                // with "_f" footer variants and no middle or footer background.
                remoteViews.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                remoteViews.setViewVisibility(R.id.divider, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.divider2, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.divider3, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.sep_line, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.sep_line_2, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.sep_line_4, View.GONE);
                remoteViews.setViewVisibility(R.id.sep_line_5, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.w_update_date_f, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.w_wind_f, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.w_update_date_bs, View.GONE);
                remoteViews.setViewVisibility(R.id.w_wind_bs, View.GONE);
                remoteViews.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                remoteViews.setInt(R.id.w_footer, "setBackgroundResource", 0);
                break;
            case 3:
                // Style 3 shares the s2 background but makes dividers and separators INVISIBLE, so
                // they keep their space in the layout while separators 4 and 5 are GONE.
                remoteViews.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                remoteViews.setViewVisibility(R.id.divider, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.divider2, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.divider3, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.sep_line, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.sep_line_2, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.sep_line_4, View.GONE);
                remoteViews.setViewVisibility(R.id.sep_line_5, View.GONE);
                remoteViews.setViewVisibility(R.id.w_update_date_f, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.w_wind_f, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.w_update_date_bs, View.GONE);
                remoteViews.setViewVisibility(R.id.w_wind_bs, View.GONE);
                remoteViews.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                remoteViews.setInt(R.id.w_footer, "setBackgroundResource", 0);
                break;
            case 4:
                // Style 4 is like style 1 in using the "_bs" footer variants and a static refresh
                // icon, but uses the clock background for the middle section and shows separators
                // 4 and 5.
                remoteViews.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                remoteViews.setViewVisibility(R.id.divider, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.divider2, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.divider3, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.sep_line, View.GONE);
                remoteViews.setViewVisibility(R.id.sep_line_2, View.GONE);
                remoteViews.setViewVisibility(R.id.sep_line_4, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.sep_line_5, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.w_update_date_bs, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.w_wind_bs, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.w_update_date_f, View.GONE);
                remoteViews.setViewVisibility(R.id.w_wind_f, View.GONE);
                remoteViews.setInt(R.id.w_mid_layout, "setBackgroundResource", R.drawable.clock_bg_style_4);
                remoteViews.setInt(R.id.w_footer, "setBackgroundResource", R.drawable.widget_footer);
                remoteViews.setImageViewResource(R.id.img_refresh, R.drawable.ic_action_refresh);
                break;
            // Style 5 does not set a background resource on TopView; instead
            // SettingsHelper.setWidgetBgColor is given the RemoteViews, the TopView ID and the
            // "setBackgroundColor" method name at the end of this case.
            case 5:
                remoteViews.setViewVisibility(R.id.divider, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.divider2, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.divider3, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.sep_line, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.sep_line_2, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.sep_line_4, View.GONE);
                remoteViews.setViewVisibility(R.id.sep_line_5, View.GONE);
                remoteViews.setViewVisibility(R.id.w_update_date_f, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.w_wind_f, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.w_update_date_bs, View.GONE);
                remoteViews.setViewVisibility(R.id.w_wind_bs, View.GONE);
                remoteViews.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                remoteViews.setInt(R.id.w_footer, "setBackgroundResource", 0);
                SettingsHelper.setWidgetBgColor(settings, remoteViews, R.id.TopView, "setBackgroundColor");
                break;
        }
        // Colours and sizes are applied after the style switch and before the per-ID loop, so
        // every widget ID gets the same values.
        setTextColors(remoteViews, textColor);
        setSecondaryTextColors(remoteViews, textSecondaryColor);
        setTextSizes(remoteViews, settings.getWidgetTextSize());
        // When either stored clock name is empty, the first row returned by AppUtils.findClockApp
        // is saved into settings, using column 1 as the package and column 2 as the class. A null
        // result leaves the settings empty; an empty array makes the [0] access throw out of this
        // method.
        if (settings.getClockPackage().equals("") || settings.getClockClass().equals("")) {
            String[][] findClockApp = AppUtils.findClockApp();
            if (findClockApp != null) {
                settings.setClockPackage(findClockApp[0][1]);
                settings.setClockClass(findClockApp[0][2]);
            }
        }
        // Same lookup for the calendar app; the saved names are reused by later passes, so the
        // search only repeats while one of them is still empty.
        if (settings.getCalPackage().equals("") || settings.getCalClass().equals("")) {
            String[][] findCalendarApp = AppUtils.findCalendarApp();
            if (findCalendarApp != null) {
                settings.setCalPackage(findCalendarApp[0][1]);
                settings.setCalClass(findCalendarApp[0][2]);
            }
        }
        // Launcher intent pointed explicitly at the stored clock component. With empty names the
        // ComponentName is still built and the tap simply fails to resolve an activity.
        Intent clockIntent = SettingsHelper.intentWithCategory("android.intent.action.MAIN", "android.intent.category.LAUNCHER");
        ComponentName componentName = new ComponentName(settings.getClockPackage(), settings.getClockClass());
        int i4 = Build.VERSION.SDK_INT;
        // FLAG_IMMUTABLE is added only on API 23 and later where the flag exists;
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with request code
        // 100 and a matching intent.
        PendingIntent activity4 = PendingIntent.getActivity(context, 100, clockIntent.setComponent(componentName), i4 >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
        Intent calendarIntent = SettingsHelper.intentWithCategory("android.intent.action.MAIN", "android.intent.category.LAUNCHER");
        // Request code 101 keeps the calendar PendingIntent apart from the clock one at 100; this
        // same PendingIntent is reused later for the event rows when there are no events.
        PendingIntent activity5 = PendingIntent.getActivity(context, 101, calendarIntent.setComponent(new ComponentName(settings.getCalPackage(), settings.getCalClass())), i4 >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
        // The image clock, its AM/PM image and the alarm text all open the clock app; the text
        // clock views get their own click intent inside setClockFormat.
        remoteViews.setOnClickPendingIntent(R.id.img_clock, activity4);
        remoteViews.setOnClickPendingIntent(R.id.img_ampm, activity4);
        remoteViews.setOnClickPendingIntent(R.id.w_alarm, activity4);
        remoteViews.setOnClickPendingIntent(R.id.img_date, activity5);
        // Each optional detail row is shown or collapsed from its own setting; GONE frees the
        // space, so the remaining rows move up.
        if (settings.isShowHumi()) {
            remoteViews.setViewVisibility(R.id.w_humi_f, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.w_humi_f, View.GONE);
        }
        if (settings.isShowUvi()) {
            remoteViews.setViewVisibility(R.id.w_uvi_f, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.w_uvi_f, View.GONE);
        }
        if (settings.isShowPressure()) {
            remoteViews.setViewVisibility(R.id.w_pressure_f, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.w_pressure_f, View.GONE);
        }
        // Showing the update date re-picks the "_bs" or "_f" variant by style, overriding the
        // style switch, and also shows the refresh area; turning it off hides both variants and
        // the refresh area.
        if (settings.isShowDate()) {
            if (settings.getWidgetStyle() == 1 || settings.getWidgetStyle() == 4) {
                remoteViews.setViewVisibility(R.id.w_update_date_bs, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.w_update_date_f, View.GONE);
            } else {
                remoteViews.setViewVisibility(R.id.w_update_date_f, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.w_update_date_bs, View.GONE);
            }
            // Divider 3 follows the date setting only for styles 1, 2 and 4; the other styles keep
            // the value set in the style switch.
            if (settings.getWidgetStyle() == 1) {
                remoteViews.setViewVisibility(R.id.divider3, View.VISIBLE);
            } else if (settings.getWidgetStyle() == 2) {
                remoteViews.setViewVisibility(R.id.divider3, View.VISIBLE);
            } else if (settings.getWidgetStyle() == 4) {
                remoteViews.setViewVisibility(R.id.divider3, View.VISIBLE);
            }
            remoteViews.setViewVisibility(R.id.layout_refresh, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.w_update_date_f, View.GONE);
            remoteViews.setViewVisibility(R.id.w_update_date_bs, View.GONE);
            if (settings.getWidgetStyle() == 1) {
                remoteViews.setViewVisibility(R.id.divider3, View.INVISIBLE);
            } else if (settings.getWidgetStyle() == 2) {
                remoteViews.setViewVisibility(R.id.divider3, View.INVISIBLE);
            } else if (settings.getWidgetStyle() == 4) {
                remoteViews.setViewVisibility(R.id.divider3, View.INVISIBLE);
            }
            remoteViews.setViewVisibility(R.id.layout_refresh, View.GONE);
        }
        // Wind uses the same style 1 and 4 split between the "_bs" and "_f" variants as the update
        // date.
        if (settings.isShowWind()) {
            if (settings.getWidgetStyle() == 1 || settings.getWidgetStyle() == 4) {
                remoteViews.setViewVisibility(R.id.w_wind_bs, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.w_wind_f, View.GONE);
            } else {
                remoteViews.setViewVisibility(R.id.w_wind_bs, View.GONE);
                remoteViews.setViewVisibility(R.id.w_wind_f, View.VISIBLE);
            }
        } else {
            remoteViews.setViewVisibility(R.id.w_wind_f, View.GONE);
            remoteViews.setViewVisibility(R.id.w_wind_bs, View.GONE);
        }
        if (settings.isShowFeelsLike()) {
            remoteViews.setViewVisibility(R.id.w_feels_like_f, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.w_feels_like_f, View.GONE);
        }
        // The footer is shown when either the wind or the date is on; with both off it collapses
        // and spacer_view takes its place. For style 2 the second separator follows the footer.
        if (settings.isShowWind() || settings.isShowDate()) {
            remoteViews.setViewVisibility(R.id.w_footer, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.spacer_view, View.GONE);
            if (settings.getWidgetStyle() == 2) {
                remoteViews.setViewVisibility(R.id.sep_line_2, View.VISIBLE);
            }
        } else {
            remoteViews.setViewVisibility(R.id.w_footer, View.GONE);
            remoteViews.setViewVisibility(R.id.spacer_view, View.VISIBLE);
            if (settings.getWidgetStyle() == 2) {
                remoteViews.setViewVisibility(R.id.sep_line_2, View.GONE);
            }
        }
        // The low/high row and, for styles 1 and 2 only, the first divider are shown or collapsed
        // together.
        if (settings.isShowHilow()) {
            remoteViews.setViewVisibility(R.id.w_low_high_f, View.VISIBLE);
            if (settings.getWidgetStyle() == 1) {
                remoteViews.setViewVisibility(R.id.divider, View.VISIBLE);
            } else if (settings.getWidgetStyle() == 2) {
                remoteViews.setViewVisibility(R.id.divider, View.VISIBLE);
            }
        } else {
            remoteViews.setViewVisibility(R.id.w_low_high_f, View.GONE);
            if (settings.getWidgetStyle() == 1) {
                remoteViews.setViewVisibility(R.id.divider, View.GONE);
            } else if (settings.getWidgetStyle() == 2) {
                remoteViews.setViewVisibility(R.id.divider, View.GONE);
            }
        }
        // z comes from the callers' showProgress flag; while true the progress bar is visible and
        // the refresh icon is INVISIBLE, so the icon keeps its space for when it returns.
        if (z) {
            remoteViews.setViewVisibility(R.id.p_bar, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.img_refresh, View.INVISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.p_bar, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.img_refresh, View.VISIBLE);
        }
        // Next alarm text from DateUtils.getNextAlarm; null or empty hides the alarm row below
        // regardless of the display setting.
        String alarmText = DateUtils.getNextAlarm(context);
        // Each icon bitmap comes from SettingsHelper.tintedBitmap with a drawable and a name
        // string, and is kept in a field so recycleBitmaps can free it after all IDs are updated.
        myLocBitmap = SettingsHelper.tintedBitmap(settings, R.drawable.my_loc_light_small, "my_loc.awc");
        remoteViews.setImageViewBitmap(R.id.my_loc_img, myLocBitmap);
        // Styles 1 and 4 already received a resource-based refresh icon in the style switch, so
        // the bitmap is only built and set for the other styles.
        if (settings.getWidgetStyle() != 1 && settings.getWidgetStyle() != 4) {
            refreshBitmap = SettingsHelper.tintedBitmap(settings, R.drawable.ic_action_refresh_w, "refresh.awc");
            remoteViews.setImageViewBitmap(R.id.img_refresh, refreshBitmap);
        }
        alarmBitmap = SettingsHelper.tintedBitmap(settings, R.drawable.alarm, "alarm.awc");
        remoteViews.setImageViewBitmap(R.id.img_alarm, alarmBitmap);
        // The alarm is shown only when there is alarm text and the display setting is on; the text
        // is upper-cased with the default locale and written to both the primary and "_s" views.
        if (alarmText != null && !alarmText.equals("")) {
            if (settings.isDisplayAlarm()) {
                remoteViews.setViewVisibility(R.id.img_alarm, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.w_alarm_f, View.VISIBLE);
                remoteViews.setTextViewText(R.id.w_alarm, alarmText.toUpperCase(Locale.getDefault()));
                remoteViews.setTextViewText(R.id.w_alarm_s, alarmText.toUpperCase(Locale.getDefault()));
            } else {
                remoteViews.setViewVisibility(R.id.img_alarm, View.GONE);
                remoteViews.setViewVisibility(R.id.w_alarm_f, View.GONE);
            }
        } else {
            remoteViews.setViewVisibility(R.id.img_alarm, View.GONE);
            remoteViews.setViewVisibility(R.id.w_alarm_f, View.GONE);
        }

        // Picks one of ten battery drawables by tens of percent: below 10 uses battery, 10 to 19
        // battery1, and so on up to 90 and above for battery9. For example a level of 47 falls in
        // the 40 to 49 branch and uses battery4; a negative level takes the first branch.
        if (settings.isDisplayBattery()) {
            remoteViews.setViewVisibility(R.id.img_battery, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.w_battery_f, View.VISIBLE);
            if (settings.getBatteryLevel() < 10) {
                batteryBitmap = WeatherFormatter.getTintedBitmap(R.drawable.battery, settings.getTextColor(), "bat1.awc");
            } else if (settings.getBatteryLevel() >= 10 && settings.getBatteryLevel() < 20) {
                batteryBitmap = WeatherFormatter.getTintedBitmap(R.drawable.battery1, settings.getTextColor(), "bat2.awc");
            } else if (settings.getBatteryLevel() >= 20 && settings.getBatteryLevel() < 30) {
                batteryBitmap = WeatherFormatter.getTintedBitmap(R.drawable.battery2, settings.getTextColor(), "bat3.awc");
            } else if (settings.getBatteryLevel() >= 30 && settings.getBatteryLevel() < 40) {
                batteryBitmap = WeatherFormatter.getTintedBitmap(R.drawable.battery3, settings.getTextColor(), "bat4.awc");
            } else if (settings.getBatteryLevel() >= 40 && settings.getBatteryLevel() < 50) {
                batteryBitmap = WeatherFormatter.getTintedBitmap(R.drawable.battery4, settings.getTextColor(), "bat5.awc");
            } else if (settings.getBatteryLevel() >= 50 && settings.getBatteryLevel() < 60) {
                batteryBitmap = WeatherFormatter.getTintedBitmap(R.drawable.battery5, settings.getTextColor(), "bat6.awc");
            } else if (settings.getBatteryLevel() >= 60 && settings.getBatteryLevel() < 70) {
                batteryBitmap = WeatherFormatter.getTintedBitmap(R.drawable.battery6, settings.getTextColor(), "bat7.awc");
            } else if (settings.getBatteryLevel() >= 70 && settings.getBatteryLevel() < 80) {
                batteryBitmap = WeatherFormatter.getTintedBitmap(R.drawable.battery7, settings.getTextColor(), "bat8.awc");
            } else if (settings.getBatteryLevel() >= 80 && settings.getBatteryLevel() < 90) {
                batteryBitmap = WeatherFormatter.getTintedBitmap(R.drawable.battery8, settings.getTextColor(), "bat9.awc");
            } else {
                batteryBitmap = WeatherFormatter.getTintedBitmap(R.drawable.battery9, settings.getTextColor(), "bat10.awc");
            }
            remoteViews.setImageViewBitmap(R.id.img_battery, batteryBitmap);
            // The percentage text is the raw stored level with "%" appended, for example 47 gives
            // "47%".
            remoteViews.setTextViewText(R.id.w_battery, settings.getBatteryLevel() + "%");
            remoteViews.setTextViewText(R.id.w_battery_s, settings.getBatteryLevel() + "%");
        } else {
            remoteViews.setViewVisibility(R.id.img_battery, View.GONE);
            remoteViews.setViewVisibility(R.id.w_battery_f, View.GONE);
        }
        // A widget ID that no longer has provider info is skipped; later IDs are still updated.
        for (int i5 : appWidgetIds) {
            if (AppWidgetManager.getInstance(context).getAppWidgetInfo(i5) == null) {
                continue;
            }
            // Options bundle for this ID. A missing height key makes getInt return 0, which leads
            // to zero padding in setClockFormat.
            Bundle appWidgetOptions = instance.getAppWidgetOptions(i5);
            int i6 = appWidgetOptions.getInt("appWidgetMinHeight");
            int i7 = appWidgetOptions.getInt("appWidgetMaxHeight");
            // Orientation 1 is Configuration.ORIENTATION_PORTRAIT, where the maximum height is
            // used; any other orientation uses the minimum height. The chosen height in dp feeds
            // the clock padding in setClockFormat.
            int applyDimension = context.getResources().getConfiguration().orientation == 1 ? i7 : i6;
            // With no stored locations the whole weather and calendar block is skipped; the click
            // intents below still run with locationIndex set to -1.
            if (settings.getLocationCount() > 0) {
                try {
                    // Each widget ID has a Counter row whose count is the index of the location it
                    // currently shows.
                    Counter widgetInstance = database.getWidgetInstance(i5);
                    if (widgetInstance != null) {
                        locationIndex = widgetInstance.getCount();
                        // A stored index past the last location wraps back to 0, for example index
                        // 3 with 3 locations becomes 0. The reset is applied to this Counter
                        // object only, since no store call follows here.
                        if (locationIndex > settings.getLocationCount() - 1) {
                            locationIndex = 0;
                            widgetInstance.reset();
                        }
                    } else {
                        // First sighting of this widget ID: a reset Counter holding the ID as its
                        // value is inserted, and the widget starts on location 0.
                        widgetInstance = new Counter();
                        widgetInstance.reset();
                        widgetInstance.setValue(i5);
                        database.insertWidgetInstance(widgetInstance);
                        locationIndex = 0;
                    }
                    // If this returns null, the next line that reads it throws and the catch below
                    // skips the rest of this ID's weather and event content.
                    WeatherData weather7Data = database.getLocationByIndex(locationIndex);
                    // The my-location marker is shown only on location 0 and only when my-location
                    // lookup is enabled.
                    if (locationIndex == 0) {
                        if (settings.isGetMyLocation()) {
                            remoteViews.setViewVisibility(R.id.my_loc_img, View.VISIBLE);
                        } else {
                            remoteViews.setViewVisibility(R.id.my_loc_img, View.GONE);
                        }
                    } else {
                        remoteViews.setViewVisibility(R.id.my_loc_img, View.GONE);
                    }
                    // The clock and date use the device time zone, except for locations after
                    // index 0 when the local-time setting is on; then DateUtils.getTimeZone is
                    // given the stored zone name and offset.
                    TimeZone timeZone2 = TimeZone.getDefault();
                    String timeZoneName = weather7Data.getWeather().getCurrentConditions().getTimeZone();
                    String timeZoneOffset = weather7Data.getWeather().getCurrentConditions().getTimeZoneOffset();
                    if (locationIndex > 0 && settings.isDisplayLocaltime()) {
                        timeZone2 = DateUtils.getTimeZone(timeZoneName, timeZoneOffset);
                    }
                    // Clock style "1" on API 26 and above uses the layout's text clock views;
                    // every other case falls back to bitmap clock images drawn by setClockBitmaps.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && settings.getWidgetClockStyle().equals("1")) {
                        remoteViews.setViewVisibility(R.id.txtClock_layout, View.VISIBLE);
                        remoteViews.setViewVisibility(R.id.imgClock_layout, View.GONE);
                        // Each font branch shows exactly one layout_* container, hides the other
                        // fifteen, and configures both the primary and "_s" clock of that font
                        // through setClockFormat. An unmatched font name falls to the default
                        // container in the final else.
                        if (settings.getWidgetNewClockStyleFont().equals("default")) {
                            remoteViews.setViewVisibility(R.id.layout_def, View.VISIBLE);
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
                            remoteViews.setViewVisibility(R.id.layout_serif, View.GONE);
                            remoteViews.setViewVisibility(R.id.layout_sys, View.GONE);
                            remoteViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                            // Both calls receive the same time zone and height, so the shadow
                            // clock gets the same format, padding and zone as the primary one.
                            setClockFormat(context, remoteViews, R.id.text_clock_def, R.id.text_ampm_def, timeZone2, applyDimension);
                            setClockFormat(context, remoteViews, R.id.text_clock_def_s, R.id.text_ampm_def_s, timeZone2, applyDimension);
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
                            setClockFormat(context, remoteViews, R.id.text_roboto_bold, R.id.text_ampm_roboto_bold, timeZone2, applyDimension);
                            setClockFormat(context, remoteViews, R.id.text_roboto_bold_s, R.id.text_ampm_roboto_bold_s, timeZone2, applyDimension);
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
                            setClockFormat(context, remoteViews, R.id.text_roboto_black, R.id.text_ampm_roboto_black, timeZone2, applyDimension);
                            setClockFormat(context, remoteViews, R.id.text_roboto_black_s, R.id.text_ampm_roboto_black_s, timeZone2, applyDimension);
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
                            setClockFormat(context, remoteViews, R.id.text_cursive, R.id.text_ampm_cursive, timeZone2, applyDimension);
                            setClockFormat(context, remoteViews, R.id.text_cursive_s, R.id.text_ampm_cursive_s, timeZone2, applyDimension);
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
                            setClockFormat(context, remoteViews, R.id.text_clock_roboto_condensed_bold, R.id.text_ampm_roboto_condensed_bold, timeZone2, applyDimension);
                            setClockFormat(context, remoteViews, R.id.text_clock_roboto_condensed_bold_s, R.id.text_ampm_roboto_condensed_bold_s, timeZone2, applyDimension);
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
                            setClockFormat(context, remoteViews, R.id.text_clock_roboto_light, R.id.text_ampm_roboto_light, timeZone2, applyDimension);
                            setClockFormat(context, remoteViews, R.id.text_clock_roboto_light_s, R.id.text_ampm_roboto_light_s, timeZone2, applyDimension);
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
                            setClockFormat(context, remoteViews, R.id.text_clock_roboto_thin, R.id.text_ampm_roboto_thin, timeZone2, applyDimension);
                            setClockFormat(context, remoteViews, R.id.text_clock_roboto_thin_s, R.id.text_ampm_roboto_thin_s, timeZone2, applyDimension);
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
                            setClockFormat(context, remoteViews, R.id.text_roboto_medium, R.id.text_ampm_roboto_medium, timeZone2, applyDimension);
                            setClockFormat(context, remoteViews, R.id.text_roboto_medium_s, R.id.text_ampm_roboto_medium_s, timeZone2, applyDimension);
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
                            setClockFormat(context, remoteViews, R.id.text_clock_hand, R.id.text_ampm_hand, timeZone2, applyDimension);
                            setClockFormat(context, remoteViews, R.id.text_clock_hand_s, R.id.text_ampm_hand_s, timeZone2, applyDimension);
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
                            setClockFormat(context, remoteViews, R.id.text_roboto_condensed_medium, R.id.text_ampm_roboto_condensed_medium, timeZone2, applyDimension);
                            setClockFormat(context, remoteViews, R.id.text_roboto_condensed_medium_s, R.id.text_ampm_roboto_condensed_medium_s, timeZone2, applyDimension);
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
                            setClockFormat(context, remoteViews, R.id.text_clock_roboto_condensed_light, R.id.text_ampm_roboto_condensed_light, timeZone2, applyDimension);
                            setClockFormat(context, remoteViews, R.id.text_clock_roboto_condensed_light_s, R.id.text_ampm_roboto_condensed_light_s, timeZone2, applyDimension);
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
                            setClockFormat(context, remoteViews, R.id.text_roboto_condensed, R.id.text_ampm_roboto_condensed, timeZone2, applyDimension);
                            setClockFormat(context, remoteViews, R.id.text_roboto_condensed_s, R.id.text_ampm_roboto_condensed_s, timeZone2, applyDimension);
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
                            setClockFormat(context, remoteViews, R.id.text_clock_sans, R.id.text_ampm_sans, timeZone2, applyDimension);
                            setClockFormat(context, remoteViews, R.id.text_clock_sans_s, R.id.text_ampm_sans_s, timeZone2, applyDimension);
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
                            setClockFormat(context, remoteViews, R.id.text_clock_serif, R.id.text_ampm_sans_serif, timeZone2, applyDimension);
                            setClockFormat(context, remoteViews, R.id.text_clock_serif_s, R.id.text_ampm_serif_s, timeZone2, applyDimension);
                        } else {
                            remoteViews.setViewVisibility(R.id.layout_def, View.VISIBLE);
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
                            remoteViews.setViewVisibility(R.id.layout_serif, View.GONE);
                            remoteViews.setViewVisibility(R.id.layout_sys, View.GONE);
                            remoteViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                            setClockFormat(context, remoteViews, R.id.text_clock_def, R.id.text_ampm_def, timeZone2, applyDimension);
                            setClockFormat(context, remoteViews, R.id.text_clock_def_s, R.id.text_ampm_def_s, timeZone2, applyDimension);
                        }
                    } else {
                        // The bitmap clock images are used instead of the text clock containers;
                        // they are drawn with the widget font and both colours.
                        remoteViews.setViewVisibility(R.id.txtClock_layout, View.GONE);
                        remoteViews.setViewVisibility(R.id.imgClock_layout, View.VISIBLE);
                        setClockBitmaps(remoteViews, timeZone2, settings.getWidgetFont(), textColor, textSecondaryColor);
                    }
                    // Today's date in the chosen time zone and the date format from settings.
                    String dateText = DateUtils.formatDate(new Date(), settings.getDateFormat(), timeZone2, settings.isRemoveHourZero());
                    // With a KaushanScript widget font a leading space is added to the date,
                    // matching the trailing space added to the clock text in setClockBitmaps.
                    if (settings.getWidgetFont().contains("KaushanScript")) {
                        dateText = " " + dateText;
                    }
                    // Week number from a Calendar in the same time zone; for example a date text
                    // of D in week 23 becomes "D / 23" when the week setting is on.
                    String weekOfYear = String.valueOf(Calendar.getInstance(timeZone2).get(Calendar.WEEK_OF_YEAR));
                    if (settings.isShowWeek()) {
                        dateText = dateText + " / " + weekOfYear;
                    }
                    // The date bitmap uses the new clock style font with true as the last argument
                    // when the text clock is in use, otherwise the widget font with false, so date
                    // and clock share a typeface; 24 is passed as the size in both cases.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && settings.getWidgetClockStyle().equals("1")) {
                        dateBitmap = WeatherFormatter.createTextBitmap(dateText, settings.getWidgetNewClockStyleFont(), textColor, textSecondaryColor, 1, 0, 1, 24, true);
                    } else {
                        dateBitmap = WeatherFormatter.createTextBitmap(dateText, settings.getWidgetFont(), textColor, textSecondaryColor, 1, 0, 1, 24, false);
                    }
                    remoteViews.setImageViewBitmap(R.id.img_date, dateBitmap);
                    // Forecasts for the shown location; only the first entry is used, for the
                    // low/high text, and an empty list throws there, which skips the remaining
                    // weather and event content for this ID.
                    ArrayList<DayForecast> dayForecasts = database.getDayForecasts(weather7Data.getLocationId());
                    // Both city views always receive the same text; which one is seen is decided
                    // by colour in the next block.
                    if (settings.isShowDetailedAddress()) {
                        remoteViews.setTextViewText(R.id.w_city, weather7Data.getDetailedAddress());
                        remoteViews.setTextViewText(R.id.w_city_center, weather7Data.getDetailedAddress());
                    } else {
                        remoteViews.setTextViewText(R.id.w_city_center, weather7Data.getCityName());
                        remoteViews.setTextViewText(R.id.w_city, weather7Data.getCityName());
                    }
                    if (settings.isCenterLocation()) {
                        remoteViews.setTextColor(R.id.w_city, context.getResources().getColor(R.color.color_transparent));
                        remoteViews.setTextColor(R.id.w_city_center, settings.getTextColor());
                        remoteViews.setViewVisibility(R.id.my_loc_img, View.GONE);
                        if (locationIndex == 0 && settings.isGetMyLocation()) {
                            if (settings.isShowDetailedAddress()) {
                                remoteViews.setTextViewText(R.id.w_city, "\u29BF" + "  " + weather7Data.getDetailedAddress());
                                remoteViews.setTextViewText(R.id.w_city_center, "\u29BF" + "  " + weather7Data.getDetailedAddress());
                            } else {
                                remoteViews.setTextViewText(R.id.w_city_center, "\u29BF" + "  " + weather7Data.getCityName());
                                remoteViews.setTextViewText(R.id.w_city, "\u29BF" + "  " + weather7Data.getCityName());
                            }
                        }
                    } else {
                        // Non-centred mode makes the centred view transparent and shows the left
                        // one in the main text colour.
                        remoteViews.setTextColor(R.id.w_city_center, context.getResources().getColor(R.color.color_transparent));
                        remoteViews.setTextColor(R.id.w_city, settings.getTextColor());
                    }
                    // With the location label turned off and the secondary setting on, the name is
                    // hidden only for location 0, so other locations still show their name; with
                    // the secondary setting off it is hidden for every location.
                    if (!settings.isShowLocation() && settings.isShowSecondary()) {
                        if (locationIndex == 0) {
                            remoteViews.setTextColor(R.id.w_city_center, context.getResources().getColor(R.color.color_transparent));
                            remoteViews.setTextColor(R.id.w_city, context.getResources().getColor(R.color.color_transparent));
                            remoteViews.setViewVisibility(R.id.my_loc_img, View.GONE);
                        }
                    } else if (!settings.isShowLocation()) {
                        remoteViews.setTextColor(R.id.w_city_center, context.getResources().getColor(R.color.color_transparent));
                        remoteViews.setTextColor(R.id.w_city, context.getResources().getColor(R.color.color_transparent));
                        remoteViews.setViewVisibility(R.id.my_loc_img, View.GONE);
                    }
                    // The same formatted condition text goes to the primary and "_s" views.
                    String conditionText = WeatherIcons.getConditionText(weather7Data.getWeather().getCurrentConditions().getConditionCode());
                    remoteViews.setTextViewText(R.id.w_cond, WeatherFormatter.formatCondition(conditionText));
                    remoteViews.setTextViewText(R.id.w_cond_s, WeatherFormatter.formatCondition(conditionText));
                    // Icon resource chosen from the condition code, the location's coordinates and
                    // the weather provider setting.
                    int iconResource = WeatherIcons.getIconResource(weather7Data.getWeather().getCurrentConditions().getConditionCode(), new Place(weather7Data.getLatitude(), weather7Data.getLongitude()), 1, settings.getWeatherProvider(), "void", "void", "void");
                    // Iconset 0 uses img_weather; any other value uses img_weather_dark; the
                    // unused image view is collapsed.
                    if (settings.getThemeIconset() == 0) {
                        remoteViews.setViewVisibility(R.id.img_weather, View.VISIBLE);
                        remoteViews.setViewVisibility(R.id.img_weather_dark, View.GONE);
                        remoteViews.setImageViewResource(R.id.img_weather, iconResource);
                    } else {
                        remoteViews.setViewVisibility(R.id.img_weather, View.GONE);
                        remoteViews.setViewVisibility(R.id.img_weather_dark, View.VISIBLE);
                        remoteViews.setImageViewResource(R.id.img_weather_dark, iconResource);
                    }
                    // The temperature and feels-like texts are each built twice, once per view of
                    // the primary/"_s" pair; the feels-like text is the localized label, a space,
                    // then the formatted value.
                    remoteViews.setTextViewText(R.id.w_temp, WeatherFormatter.formatTemperature(weather7Data.getWeather().getCurrentConditions()));
                    remoteViews.setTextViewText(R.id.w_temp_s, WeatherFormatter.formatTemperature(weather7Data.getWeather().getCurrentConditions()));
                    remoteViews.setTextViewText(R.id.w_feels_like, WeatherFormatter.getString(R.string.feel_like) + " " + WeatherFormatter.formatFeelsLike(weather7Data.getWeather().getCurrentConditions()));
                    remoteViews.setTextViewText(R.id.w_feels_like_s, WeatherFormatter.getString(R.string.feel_like) + " " + WeatherFormatter.formatFeelsLike(weather7Data.getWeather().getCurrentConditions()));
                    String humidity = weather7Data.getWeather().getCurrentConditions().getHumidity();
                    String humidityLabel = WeatherFormatter.getString(R.string.humidity) + ": ";
                    String windLabel = WeatherFormatter.getString(R.string.wind) + ": ";
                    String wind;
                    // A missing wind object gives an empty value, so the wind views still show the
                    // "Wind: " label with nothing after it.
                    if (weather7Data.getWeather().getCurrentConditions().getWind() != null) {
                        wind = WeatherFormatter.formatWind(weather7Data.getWeather().getCurrentConditions().getWind());
                    } else {
                        wind = "";
                    }
                    // The pressure line is built once with its label and shared by the primary and
                    // "_s" views.
                    String pressure = WeatherFormatter.getString(R.string.pressure) + ": " + WeatherFormatter.formatPressure(weather7Data.getWeather().getCurrentConditions().getPressure());
                    remoteViews.setTextViewText(R.id.w_humi, humidityLabel + WeatherFormatter.formatHumidity(humidity));
                    remoteViews.setTextViewText(R.id.w_wind, windLabel + wind);
                    remoteViews.setTextViewText(R.id.w_humi_s, humidityLabel + WeatherFormatter.formatHumidity(humidity));
                    remoteViews.setTextViewText(R.id.w_wind_s, windLabel + wind);
                    remoteViews.setTextViewText(R.id.w_wind_bs, windLabel + wind);
                    remoteViews.setTextViewText(R.id.w_pressure, pressure);
                    remoteViews.setTextViewText(R.id.w_pressure_s, pressure);
                    String uvIndex = weather7Data.getWeather().getCurrentConditions().getUvIndex();
                    String uviLabel = WeatherFormatter.getString(R.string.uvi) + ": ";
                    remoteViews.setTextViewText(R.id.w_uvi, uviLabel + WeatherFormatter.formatUvIndex(uvIndex));
                    remoteViews.setTextViewText(R.id.w_uvi_s, uviLabel + WeatherFormatter.formatUvIndex(uvIndex));
                    // The stored update time must match "yyyy/MM/dd HH:mm" to parse. For
                    // right-to-left languages the formatted time is passed through
                    // DateUtils.localizeTime.
                    Date updateDate = DateUtils.parseDate(weather7Data.getLastUpdate(), "yyyy/MM/dd HH:mm");
                    String updateTime = DateUtils.formatTime(updateDate, settings.isRemoveHourZero());
                    if (AppUtils.isRtlLanguage()) {
                        updateTime = DateUtils.localizeTime(Locale.getDefault(), updateTime, settings.isRemoveHourZero());
                    }
                    // The update stamp uses the device time zone even when the clock shows a
                    // remote location's time, and is written to the primary, "_s" and "_bs" views.
                    String updateText = DateUtils.formatDate(updateDate, "MMM dd ", TimeZone.getDefault(), settings.isRemoveHourZero()) + " " + updateTime;
                    remoteViews.setTextViewText(R.id.w_update_date, updateText);
                    remoteViews.setTextViewText(R.id.w_update_date_s, updateText);
                    remoteViews.setTextViewText(R.id.w_update_date_bs, updateText);
                    // Only the first forecast entry supplies the low/high text.
                    remoteViews.setTextViewText(R.id.w_low_high, WeatherFormatter.formatLowHigh(dayForecasts.get(0)));
                    remoteViews.setTextViewText(R.id.w_low_high_s, WeatherFormatter.formatLowHigh(dayForecasts.get(0)));
                    // Asks for calendar events from now to now plus 604800000 ms, which is seven
                    // days; at most the first two are shown.
                    ArrayList<Condition> calendarEvents = WeatherUtils.getCalendarEvents(new Date().getTime(), new Date().getTime() + 604800000L);
                    if (calendarEvents.size() > 0) {
                        // A null value from getIconCode is replaced by an empty string before it
                        // is written into the event location views.
                        String iconCode = calendarEvents.get(0).getIconCode();
                        if (iconCode == null) {
                            iconCode = "";
                        }
                        remoteViews.setTextViewText(R.id.w_event_1, calendarEvents.get(0).getDescription());
                        remoteViews.setTextViewText(R.id.w_event_1_s, calendarEvents.get(0).getDescription());
                        remoteViews.setTextViewText(R.id.w_event_1_location, iconCode);
                        remoteViews.setTextViewText(R.id.w_event_1_location_s, iconCode);
                        String eventTime;
                        // A code of 0 passes false as the last argument to
                        // DateUtils.formatEventTime, any other code passes true; the same string
                        // goes to both time views.
                        if (calendarEvents.get(0).getCode() == 0) {
                            remoteViews.setTextViewText(R.id.w_event_1_time, DateUtils.formatEventTime(calendarEvents.get(0).getSunrise(), calendarEvents.get(0).getSunset(), false));
                            eventTime = DateUtils.formatEventTime(calendarEvents.get(0).getSunrise(), calendarEvents.get(0).getSunset(), false);
                        } else {
                            remoteViews.setTextViewText(R.id.w_event_1_time, DateUtils.formatEventTime(calendarEvents.get(0).getSunrise(), calendarEvents.get(0).getSunset(), true));
                            eventTime = DateUtils.formatEventTime(calendarEvents.get(0).getSunrise(), calendarEvents.get(0).getSunset(), true);
                        }
                        remoteViews.setTextViewText(R.id.w_event_1_time_s, eventTime);
                        // Tapping the first event opens a VIEW intent on the calendar Events
                        // content URI with the event's getUpdatedAt value appended as the row ID.
                        // FLAG_ACTIVITY_NEW_TASK is set because the intent is launched from
                        // outside an activity.
                        Intent intent2 = new Intent("android.intent.action.VIEW");
                        Uri.Builder buildUpon2 = CalendarContract.Events.CONTENT_URI.buildUpon();
                        ContentUris.appendId(buildUpon2, calendarEvents.get(0).getUpdatedAt());
                        intent2.setData(buildUpon2.build());
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Both event intents use request code 0, but their data URIs differ
                            // per event, so they resolve to separate PendingIntents.
                            remoteViews.setOnClickPendingIntent(R.id.w_ev_layout_1, PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                        } else {
                            remoteViews.setOnClickPendingIntent(R.id.w_ev_layout_1, PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT));
                        }
                        // The second row is filled the same way from the second event when one
                        // exists.
                        if (calendarEvents.size() > 1) {
                            String iconCode2 = calendarEvents.get(1).getIconCode();
                            if (iconCode2 == null) {
                                iconCode2 = "";
                            }
                            remoteViews.setTextViewText(R.id.w_event_2, calendarEvents.get(1).getDescription());
                            remoteViews.setTextViewText(R.id.w_event_2_s, calendarEvents.get(1).getDescription());
                            remoteViews.setTextViewText(R.id.w_event_2_location, iconCode2);
                            remoteViews.setTextViewText(R.id.w_event_2_location_s, iconCode2);
                            String eventTime2;
                            if (calendarEvents.get(1).getCode() == 0) {
                                remoteViews.setTextViewText(R.id.w_event_2_time, DateUtils.formatEventTime(calendarEvents.get(1).getSunrise(), calendarEvents.get(1).getSunset(), false));
                                eventTime2 = DateUtils.formatEventTime(calendarEvents.get(1).getSunrise(), calendarEvents.get(1).getSunset(), false);
                            } else {
                                remoteViews.setTextViewText(R.id.w_event_2_time, DateUtils.formatEventTime(calendarEvents.get(1).getSunrise(), calendarEvents.get(1).getSunset(), true));
                                eventTime2 = DateUtils.formatEventTime(calendarEvents.get(1).getSunrise(), calendarEvents.get(1).getSunset(), true);
                            }
                            remoteViews.setTextViewText(R.id.w_event_2_time_s, eventTime2);
                            Intent intent3 = new Intent("android.intent.action.VIEW");
                            Uri.Builder buildUpon3 = CalendarContract.Events.CONTENT_URI.buildUpon();
                            ContentUris.appendId(buildUpon3, calendarEvents.get(1).getUpdatedAt());
                            intent3.setData(buildUpon3.build());
                            intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                remoteViews.setOnClickPendingIntent(R.id.w_ev_layout_2, PendingIntent.getActivity(context, 0, intent3, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                            } else {
                                remoteViews.setOnClickPendingIntent(R.id.w_ev_layout_2, PendingIntent.getActivity(context, 0, intent3, PendingIntent.FLAG_UPDATE_CURRENT));
                            }
                        } else {
                            // With only one event the second row is blanked and its click cleared,
                            // along with the click on the middle layout.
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
                        // With no events the first row's location slot shows the localized "no
                        // events" text and both rows open the calendar app through the
                        // PendingIntent built before the loop.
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
                        remoteViews.setOnClickPendingIntent(R.id.w_ev_layout_1, activity5);
                        remoteViews.setOnClickPendingIntent(R.id.w_ev_layout_2, activity5);
                    }
                } catch (Exception ex) {
                }
            }
            // Separate try block so click intents and updateAppWidget still run for this ID even
            // after the weather section failed.
            try {
                // -1 is passed to the main activity and the refresh broadcast when there are no
                // locations.
                if (settings.getLocationCount() == 0) {
                    locationIndex = -1;
                }
                // Opens MainActivity at the shown location; CLEAR_TOP brings an existing instance
                // to the top instead of stacking another.
                Intent intent4 = new Intent();
                intent4.setClass(context, MainActivity.class);
                intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent4.putExtra("locationIndex", locationIndex);
                PendingIntent activity2;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The widget ID is the request code, so each widget keeps its own
                    // PendingIntent; with a shared code, FLAG_UPDATE_CURRENT would overwrite one
                    // widget's locationIndex extra with another's, since extras do not distinguish
                    // PendingIntents.
                    activity2 = PendingIntent.getActivity(context, i5, intent4, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    activity2 = PendingIntent.getActivity(context, i5, intent4, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                remoteViews.setOnClickPendingIntent(R.id.w_weather_layout, activity2);
                // Broadcast back to this provider asking it to rotate the city of this widget ID;
                // onReceive only acts on it when the appWidgetId extra is present.
                Intent intent5 = new Intent();
                intent5.setClass(context, WidgetWeather5x3Cal.class);
                intent5.setAction(AppUtils.ACTION_ROTATE_CITY);
                intent5.putExtra("appWidgetId", i5);
                PendingIntent activity3;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity3 = PendingIntent.getBroadcast(context, i5, intent5, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    activity3 = PendingIntent.getBroadcast(context, i5, intent5, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                // With exactly one location the city area opens the app, since rotating would go
                // nowhere; any other count, including 0, rotates.
                if (settings.getLocationCount() == 1) {
                    remoteViews.setOnClickPendingIntent(R.id.w_city_f, activity2);
                } else {
                    remoteViews.setOnClickPendingIntent(R.id.w_city_f, activity3);
                }
                // Refresh broadcast carrying the shown location index; onReceive copies that extra
                // into locationIndex before posting the task.
                Intent intent6 = new Intent();
                intent6.setClass(context, WidgetWeather5x3Cal.class);
                intent6.setAction(AppUtils.ACTION_ENFORCE_WIDGET_UPDATE);
                intent6.putExtra("locationIndex", locationIndex);
                PendingIntent activity;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity = PendingIntent.getBroadcast(context, i5, intent6, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    activity = PendingIntent.getBroadcast(context, i5, intent6, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                remoteViews.setOnClickPendingIntent(R.id.layout_refresh, activity);
                remoteViews.setOnClickPendingIntent(R.id.w_update_date, activity);
                // Divider 3 doubles as a refresh target only for styles 1, 2 and 4, the same
                // styles whose divider 3 follows the date setting.
                if (settings.getWidgetStyle() == 1) {
                    remoteViews.setOnClickPendingIntent(R.id.divider3, activity);
                } else if (settings.getWidgetStyle() == 2) {
                    remoteViews.setOnClickPendingIntent(R.id.divider3, activity);
                } else if (settings.getWidgetStyle() == 4) {
                    remoteViews.setOnClickPendingIntent(R.id.divider3, activity);
                }
            } catch (Exception e2) {
            }
            // Sends the RemoteViews built so far for this ID; the same object is reused for the
            // next ID in the loop.
            instance.updateAppWidget(i5, remoteViews);
        }
        // Bitmaps are recycled only after every ID has been sent.
        recycleBitmaps();
    }

    /**
     * Creates settings, database and handler on first use; later calls keep the existing objects,
     * so repeated calls are cheap.
     */
    public final void initDependencies() {
        if (settings == null) {
            settings = WeatherUtils.getInstance();
        }
        if (database == null) {
            database = new LocationStore();
        }
        if (handler == null) {
            handler = new Handler();
        }
    }

    /**
     * Configures text clock view i and its AM/PM view i2: format strings, top and bottom padding
     * derived from the widget height i3 in dp, the time zone ID and a tap that opens the clock
     * app. It reads the locationIndex field, so updateWidgetViews sets that field before calling
     * it.
     */
    public final void setClockFormat(Context context, RemoteViews remoteViews, int i, int i2, TimeZone timeZone, int i3) {
        int i4;
        // The AM/PM view i2 is only shown in 12-hour mode.
        if (settings.is24HourFormat()) {
            remoteViews.setViewVisibility(i2, View.GONE);
            // In 24-hour mode the AM/PM view is hidden. The time text is "H:mm" or "HH:mm"
            // depending on the SettingsHelper.setFormatAndIsRemoveHourZero result.
            remoteViews.setCharSequence(i, "setFormat24Hour", SettingsHelper.setFormatAndIsRemoveHourZero(settings, remoteViews, i, "setFormat12Hour", null) ? "H:mm" : "HH:mm");
        } else {
            // In 12-hour mode with AM/PM on, i2 gets a null 24-hour format and "a" as its 12-hour
            // format, so it shows only the marker.
            if (settings.isShowAmPm()) {
                remoteViews.setViewVisibility(i2, View.VISIBLE);
                remoteViews.setCharSequence(i2, "setFormat24Hour", null);
                remoteViews.setCharSequence(i2, "setFormat12Hour", "a");
            } else {
                remoteViews.setViewVisibility(i2, View.GONE);
            }
            // The 12-hour clock text is "h:mm" or "hh:mm" depending on the result of
            // SettingsHelper.setFormatAndIsRemoveHourZero, which is given the "setFormat24Hour"
            // method name here.
            remoteViews.setCharSequence(i, "setFormat12Hour", SettingsHelper.setFormatAndIsRemoveHourZero(settings, remoteViews, i, "setFormat24Hour", null) ? "h:mm" : "hh:mm");
        }
        // The base padding is about 1/28 of the height in dp: a 280 dp height gives 10 dp, and the
        // larger value is 1.8 times that, 18 dp; both are converted to pixels by AppUtils.dpToPx.
        float f2 = i3 * 0.035714287f;
        int dpToPx = AppUtils.dpToPx(f2, context);
        int dpToPx2 = AppUtils.dpToPx(f2 * 1.8f, context);
        // Other clock sizes keep the layout's own padding
        switch (settings.getClockFontSize()) {
            // Size 30 replaces the base value with the 1.8 times value and falls into the 45 case,
            // so with a 280 dp height the top and bottom padding become the pixel value of 18 dp,
            // while size 45 uses 10 dp.
            case 30:
                dpToPx = dpToPx2;
                // falls through
            case 45:
                i4 = dpToPx;
                remoteViews.setViewPadding(i, 0, dpToPx, 0, i4);
                break;
            // Size 60 sets top and bottom padding to zero.
            case 60:
                dpToPx = 0;
                i4 = 0;
                remoteViews.setViewPadding(i, 0, dpToPx, 0, i4);
                break;
            default:
                break;
        }
        // Starts from the device's default zone ID; it is only replaced for locations after index
        // 0.
        String id = TimeZone.getDefault().getID();
        int offset = timeZone.getOffset(System.currentTimeMillis());
        if (locationIndex > 0) {
            try {
                // Whole-hour offsets are looked up by the hour count: an offset of 18000000 ms is
                // 300 minutes, 300 % 60 is 0, so DateUtils.getTimeZoneId gets "5"; -18000000 gives
                // "-5".
                if ((offset / 60000) % 60 == 0) {
                    id = DateUtils.getTimeZoneId(String.format(Locale.ENGLISH, "%d", offset / 3600000));
                } else {
                    // Offsets with leftover minutes, such as 19800000 ms or 330 minutes, take the
                    // first ID from TimeZone.getAvailableIDs for that offset; an empty result
                    // throws, is caught, and leaves the default ID in place.
                    id = TimeZone.getAvailableIDs(timeZone.getOffset(System.currentTimeMillis()))[0];
                }
            } catch (Exception e) {
            }
        }
        // Both the time and the AM/PM views get the same zone so the marker matches the time.
        remoteViews.setString(i, "setTimeZone", id);
        remoteViews.setString(i2, "setTimeZone", id);
        // Uses request code 100, the same code as the clock PendingIntent built in
        // updateWidgetViews.
        remoteViews.setOnClickPendingIntent(i, PendingIntent.getActivity(context, 100, new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER").setComponent(new ComponentName(settings.getClockPackage(), settings.getClockClass())), Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Draws the bitmap clock into img_clock and, when AM/PM is on and the time text carries a
     * marker, a half-size AM/PM bitmap into img_ampm. i and i2 are the main and shadow colours;
     * str is the font, which the caller passes as the widget font.
     */
    public final void setClockBitmaps(RemoteViews remoteViews, TimeZone timeZone, String str, int i, int i2) {
        // Current time in the given zone from DateUtils.formatNow.
        String time = DateUtils.formatNow(settings.isRemoveHourZero(), timeZone);
        // A text of six or more characters is split at its first space into time and marker, for
        // example "10:45 PM" becomes "10:45" and "PM". A text that long with no space would make
        // the [1] access throw, which is caught in updateWidgetViews.
        if (time.length() >= 6) {
            String str2 = time.split(" ")[0];
            String str3 = time.split(" ")[1];
            // A four-character hour string gets a trailing space when SettingsHelper.isWidgetFont
            // matches "KaushanScript". This keeps that font's glyphs from being clipped at the edge
            // of the bitmap.
            String hourText = SettingsHelper.isWidgetFont(settings, "KaushanScript") && str2.length() == 4 ? str2.concat(" ") : str2;
            clockBitmap = WeatherFormatter.createTextBitmap(hourText, settings.getWidgetFont(), i, i2, 1, 0, 1, settings.getClockFontSize(), false);
            remoteViews.setImageViewBitmap(R.id.img_clock, clockBitmap);
            if (settings.isShowAmPm()) {
                // The AM/PM bitmap uses half the clock font size, for example 60 becomes 30;
                // integer division rounds odd sizes down.
                ampmBitmap = WeatherFormatter.createTextBitmap(str3, settings.getWidgetFont(), i, i2, 1, 0, 1, settings.getClockFontSize() / 2, false);
                remoteViews.setViewVisibility(R.id.layout_ampm, View.VISIBLE);
                remoteViews.setImageViewBitmap(R.id.img_ampm, ampmBitmap);
            } else {
                remoteViews.setViewVisibility(R.id.layout_ampm, View.GONE);
            }
        } else {
            // Shorter texts have no separate marker and are drawn whole. With KaushanScript a
            // four-character time such as "9:45" gets a trailing space, and the AM/PM container is
            // hidden.
            String timeText = SettingsHelper.isWidgetFont(settings, "KaushanScript") && time.length() == 4 ? time.concat(" ") : time;
            clockBitmap = WeatherFormatter.createTextBitmap(timeText, str, i, i2, 1, 0, 1, settings.getClockFontSize(), false);
            remoteViews.setImageViewBitmap(R.id.img_clock, clockBitmap);
            remoteViews.setViewVisibility(R.id.layout_ampm, View.GONE);
        }
    }

    /**
     * Called when the host changes this widget's size options. Only this ID is redrawn, because
     * the clock padding depends on its height; failures are swallowed.
     */
    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        try {
            updateWidgetViews(context, showProgress, new int[]{appWidgetId}, appWidgetManager);
        } catch (Exception ignored) {
        }
    }

    /**
     * Routes broadcasts to rendering tasks posted on the handler: update, time-set and unlock
     * actions post task mode 0, the wake-up action mode 1, enforced refresh mode 2, and city
     * rotation a WidgetActionTask for the given widget ID. Posting defers the work until after
     * onReceive returns.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // The superclass dispatches the standard widget actions to onUpdate,
        // onAppWidgetOptionsChanged and the other callbacks, so the standard update action both
        // renders through onUpdate and posts a task below.
        super.onReceive(context, intent);
        if (context != null && intent != null && intent.getAction() != null) {
            // The posts below need handler, and the location count check needs settings, so both
            // are created here before any action is handled.
            initDependencies();
            // System update, the app's own update action, a clock change and user unlock all post
            // the same mode-0 task.
            if (intent.getAction().equals("android.appwidget.action.APPWIDGET_UPDATE") || intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE) || intent.getAction().equals("android.intent.action.TIME_SET") || intent.getAction().equals("android.intent.action.USER_PRESENT")) {
                // An extra of 1 clears showProgress, which also re-enables handling of the enforce
                // action below. A missing extra leaves the flag unchanged.
                if (intent.hasExtra("showProgress") && intent.getIntExtra("showProgress", 1) == 1) {
                    showProgress = false;
                }
                // With no stored locations, an update action also sends the enforce broadcast
                // before the normal task is posted.
                if (settings.getLocationCount() == 0 && (intent.getAction().equals("android.appwidget.action.APPWIDGET_UPDATE") || intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE))) {
                    context.sendBroadcast(new Intent(AppUtils.ACTION_ENFORCE_WIDGET_UPDATE));
                }
                handler.post(new Widget5x3CalTask(this, context, 0));
            }
            if (intent.getAction().equals(AppUtils.ACTION_WAKEUP)) {
                handler.post(new Widget5x3CalTask(this, context, 1));
            }
            // The appWidgetId extra selects which widget rotates; a missing extra means the
            // broadcast is ignored, and 0 is only the fallback for getIntExtra.
            if (intent.getAction().equals(AppUtils.ACTION_ROTATE_CITY) && intent.hasExtra("appWidgetId")) {
                int intExtra2 = intent.getIntExtra("appWidgetId", 0);
                handler.post(new WidgetActionTask(this, intExtra2, context, 16));
            }
            // Ignored while showProgress is true. The location index is taken from the extra,
            // defaulting to -1, and stored in the field the posted task will see.
            if (intent.getAction().equals(AppUtils.ACTION_ENFORCE_WIDGET_UPDATE) && !showProgress) {
                locationIndex = intent.getIntExtra("locationIndex", -1);
                handler.post(new Widget5x3CalTask(this, context, 2));
            }
        }
    }

    /**
     * Renders the given IDs with the current showProgress flag; rendering failures are swallowed
     * so the superclass call still runs.
     */
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            updateWidgetViews(context, showProgress, appWidgetIds, appWidgetManager);
        } catch (Exception ignored) {
        }
        // Called after rendering, so the superclass runs even when updateWidgetViews throws.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
