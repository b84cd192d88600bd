/*
 * Renders a home-screen widget with a clock, date, current weather for one stored location,
 * battery and alarm lines, and the next two calendar events, all built into one RemoteViews.
 * onUpdate and onAppWidgetOptionsChanged call updateWidgets directly, while onReceive posts
 * refresh, rotate and wake-up work to a Handler as WidgetRefreshRunnable or WidgetActionTask
 * objects. updateWidgets first applies widget-wide settings (layout, style, colors, sizes,
 * optional rows), then, for each widget ID, picks that widget's location from its stored counter,
 * fills the clock, weather and events, attaches click intents and pushes the views. Rendered
 * bitmaps are kept in fields until recycleBitmaps releases them after the last push.
 * initDependencies must run before anything reads settings, and locationIndex and the static
 * showProgress flag are shared by every method.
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

import app.core.AppUtils;
import app.core.WeatherUtils;
import app.core.LocationStore;

import app.model.Condition;
import app.model.Counter;
import app.model.DayForecast;
import app.model.Place;
import app.model.WeatherData;

import app.task.WidgetRefreshRunnable;

import app.remote.WidgetActionTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.util.DateUtils;
import weather.util.WeatherFormatter;
import app.util.WeatherIcons;

/**
 * When the system delivers a widget broadcast it normally creates a new provider object, so
 * instance fields such as locationIndex, the helpers and the bitmaps last only as long as that
 * object, while the static showProgress flag lasts for the whole process. The same object is
 * passed as "this" into the posted runnables, which call back into it.
 */
public class WidgetWeather4x3Cal extends AppWidgetProvider {

    /**
     * Index of the stored location being drawn. updateWidgets overwrites it for each widget ID
     * when locations exist, onReceive sets it from the ENFORCE broadcast's extra (-1 when absent),
     * it is forced to -1 when no location is stored, and applyClockStyle reads it to decide
     * whether the clock follows the location's zone.
     */
    public int locationIndex = 0;
    /**
     * Filled lazily by initDependencies. Most settings are read through static WeatherUtils
     * methods, but this instance is handed to the SettingsHelper calls, and every
     * settings.getClass() call throws NullPointerException while it is still null, so
     * initDependencies has to run before updateWidgets, applyClockStyle or drawClockBitmap.
     */
    public WeatherUtils settings;
    /**
     * Supplies the per-widget counters, the stored locations and their day forecasts; created in
     * initDependencies.
     */
    public LocationStore locationStore;
    /**
     * Bitmaps rendered during one updateWidgets pass and set on the RemoteViews; they stay
     * referenced here until recycleBitmaps releases them at the end of that pass.
     */
    public Bitmap clockBitmap;
    public Bitmap dateBitmap;
    public Bitmap ampmBitmap;

    /**
     * Tinted icon bitmaps from the same pass; each is replaced on every update and recycled
     * together with the clock and date bitmaps.
     */
    public Bitmap batteryBitmap;
    public Bitmap alarmBitmap;
    public Bitmap refreshBitmap;
    public Bitmap locationBitmap;
    /**
     * Static so it survives across provider objects. onUpdate and onAppWidgetOptionsChanged pass
     * it as the loading flag, a refresh broadcast whose showProgress extra is 1 clears it, and
     * while it is true ENFORCE broadcasts are ignored in onReceive.
     */
    public static boolean showProgress;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that first
     * calls initDependencies; for onReceive that is the main thread.
     */
    public Handler handler;

    /**
     * Redraws every placed instance of this widget from outside the provider. A null widget throws
     * at the getClass() call, which sits outside the try; any failure after that, including one
     * inside updateWidgets, is swallowed.
     */
    public static void updateAllWidgets(WidgetWeather4x3Cal widget, Context context, boolean loading) {
        widget.getClass();
        try {
            // The ComponentName ties the ID lookup to this provider class, so IDs of other widget
            // sizes are not included.
            ComponentName componentName = new ComponentName(context, WidgetWeather4x3Cal.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            // With no placed widgets, for example after the last one is removed, nothing is built.
            if (appWidgetIds.length != 0) {
                widget.updateWidgets(context, loading, appWidgetIds, appWidgetManager);
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so every size is the user's base plus a fixed dp
     * offset. With a base of 12: temperature 20 dp, city 16, condition 14, event titles 13, and
     * every other label 12. Each plain view and its _s copy get the same size.
     */
    public static void applyTextSizes(RemoteViews views, int baseSize) {
        views.setTextViewTextSize(R.id.w_city, 1, baseSize + 4f);
        views.setTextViewTextSize(R.id.w_city_center, 1, baseSize + 4f);
        views.setTextViewTextSize(R.id.w_cond, 1, baseSize + 2f);
        views.setTextViewTextSize(R.id.w_feels_like, 1, baseSize);
        views.setTextViewTextSize(R.id.w_temp, 1, baseSize + 8f);
        views.setTextViewTextSize(R.id.w_humi, 1, baseSize);
        views.setTextViewTextSize(R.id.w_uvi, 1, baseSize);
        views.setTextViewTextSize(R.id.w_pressure, 1, baseSize);
        views.setTextViewTextSize(R.id.w_low_high, 1, baseSize);
        views.setTextViewTextSize(R.id.w_alarm, 1, baseSize);
        views.setTextViewTextSize(R.id.w_battery, 1, baseSize);
        views.setTextViewTextSize(R.id.w_event_1, 1, baseSize + 1f);
        views.setTextViewTextSize(R.id.w_event_1_time, 1, baseSize);
        views.setTextViewTextSize(R.id.w_event_1_location, 1, baseSize);
        views.setTextViewTextSize(R.id.w_event_2, 1, baseSize + 1f);
        views.setTextViewTextSize(R.id.w_event_2_time, 1, baseSize);
        views.setTextViewTextSize(R.id.w_event_2_location, 1, baseSize);
        views.setTextViewTextSize(R.id.w_update_date, 1, baseSize);
        views.setTextViewTextSize(R.id.w_wind, 1, baseSize);
        views.setTextViewTextSize(R.id.w_cond_s, 1, baseSize + 2f);
        views.setTextViewTextSize(R.id.w_feels_like_s, 1, baseSize);
        views.setTextViewTextSize(R.id.w_temp_s, 1, baseSize + 8f);
        views.setTextViewTextSize(R.id.w_humi_s, 1, baseSize);
        views.setTextViewTextSize(R.id.w_uvi_s, 1, baseSize);
        views.setTextViewTextSize(R.id.w_pressure_s, 1, baseSize);
        views.setTextViewTextSize(R.id.w_low_high_s, 1, baseSize);
        views.setTextViewTextSize(R.id.w_alarm_s, 1, baseSize);
        views.setTextViewTextSize(R.id.w_battery_s, 1, baseSize);
        views.setTextViewTextSize(R.id.w_event_1_s, 1, baseSize + 1f);
        views.setTextViewTextSize(R.id.w_event_1_time_s, 1, baseSize);
        views.setTextViewTextSize(R.id.w_event_1_location_s, 1, baseSize);
        views.setTextViewTextSize(R.id.w_event_2_s, 1, baseSize + 1f);
        views.setTextViewTextSize(R.id.w_event_2_time_s, 1, baseSize);
        views.setTextViewTextSize(R.id.w_event_2_location_s, 1, baseSize);
        views.setTextViewTextSize(R.id.w_update_date_s, 1, baseSize);
        views.setTextViewTextSize(R.id.w_wind_s, 1, baseSize);
    }

    /**
     * Applies the main text color to the weather, alarm, battery and event labels. In styles 1 and
     * 4 the update-date and wind labels are skipped and keep their layout color; those styles show
     * the _bs variants instead, which are not colored here.
     */
    public final void applyPrimaryTextColors(RemoteViews views, int textColor) {
        views.setTextColor(R.id.w_city, textColor);
        views.setTextColor(R.id.w_city_center, textColor);
        views.setTextColor(R.id.w_cond, textColor);
        views.setTextColor(R.id.w_feels_like, textColor);
        views.setTextColor(R.id.w_temp, textColor);
        views.setTextColor(R.id.w_humi, textColor);
        views.setTextColor(R.id.w_uvi, textColor);
        views.setTextColor(R.id.w_pressure, textColor);
        views.setTextColor(R.id.w_low_high, textColor);
        views.setTextColor(R.id.w_alarm, textColor);
        views.setTextColor(R.id.w_battery, textColor);
        views.setTextColor(R.id.w_event_1, textColor);
        views.setTextColor(R.id.w_event_1_time, textColor);
        views.setTextColor(R.id.w_event_1_location, textColor);
        views.setTextColor(R.id.w_event_2, textColor);
        views.setTextColor(R.id.w_event_2_time, textColor);
        views.setTextColor(R.id.w_event_2_location, textColor);
        // The getClass() calls only throw if settings is null; the style itself is read from the
        // static WeatherUtils accessor.
        settings.getClass();
        if (WeatherUtils.getWidgetStyle() != 1) {
            settings.getClass();
            if (WeatherUtils.getWidgetStyle() != 4) {
                views.setTextColor(R.id.w_update_date, textColor);
                views.setTextColor(R.id.w_wind, textColor);
            }
        }
        // The text clock views are only driven on API 26 (O) and above; on older versions the
        // clock is a bitmap whose colors are baked in by drawClockBitmap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            views.setTextColor(R.id.text_clock_def, textColor);
            views.setTextColor(R.id.text_ampm_def, textColor);
            views.setTextColor(R.id.text_clock_roboto_condensed_bold, textColor);
            views.setTextColor(R.id.text_ampm_roboto_condensed_bold, textColor);
            views.setTextColor(R.id.text_clock_roboto_light, textColor);
            views.setTextColor(R.id.text_ampm_roboto_light, textColor);
            views.setTextColor(R.id.text_clock_roboto_thin, textColor);
            views.setTextColor(R.id.text_ampm_roboto_thin, textColor);
            views.setTextColor(R.id.text_roboto_bold, textColor);
            views.setTextColor(R.id.text_ampm_roboto_bold, textColor);
            views.setTextColor(R.id.text_clock_hand, textColor);
            views.setTextColor(R.id.text_ampm_hand, textColor);
            views.setTextColor(R.id.text_roboto_medium, textColor);
            views.setTextColor(R.id.text_ampm_roboto_medium, textColor);
            views.setTextColor(R.id.text_roboto_black, textColor);
            views.setTextColor(R.id.text_ampm_roboto_black, textColor);
            views.setTextColor(R.id.text_cursive, textColor);
            views.setTextColor(R.id.text_ampm_cursive, textColor);
            views.setTextColor(R.id.text_roboto_condensed, textColor);
            views.setTextColor(R.id.text_ampm_roboto_condensed, textColor);
            views.setTextColor(R.id.text_clock_roboto_condensed_light, textColor);
            views.setTextColor(R.id.text_ampm_roboto_condensed_light, textColor);
            views.setTextColor(R.id.text_roboto_condensed_medium, textColor);
            views.setTextColor(R.id.text_ampm_roboto_condensed_medium, textColor);
            views.setTextColor(R.id.text_clock_sys, textColor);
            views.setTextColor(R.id.text_ampm_sys, textColor);
            views.setTextColor(R.id.text_clock_sys_bold, textColor);
            views.setTextColor(R.id.text_ampm_sys_bold, textColor);
            views.setTextColor(R.id.text_clock_sans, textColor);
            views.setTextColor(R.id.text_ampm_sans, textColor);
            views.setTextColor(R.id.text_clock_serif, textColor);
            views.setTextColor(R.id.text_ampm_sans_serif, textColor);
        }
    }

    /**
     * Colors every _s copy with the shadow color. updateWidgets passes 0 when text shadows are
     * off, and 0 as an ARGB color is fully transparent, so the copies then show nothing. Styles 1
     * and 4 again skip the update-date and wind copies.
     */
    public final void applySecondaryTextColors(RemoteViews views, int shadowColor) {
        views.setTextColor(R.id.w_cond_s, shadowColor);
        views.setTextColor(R.id.w_feels_like_s, shadowColor);
        views.setTextColor(R.id.w_temp_s, shadowColor);
        views.setTextColor(R.id.w_humi_s, shadowColor);
        views.setTextColor(R.id.w_uvi_s, shadowColor);
        views.setTextColor(R.id.w_pressure_s, shadowColor);
        views.setTextColor(R.id.w_low_high_s, shadowColor);
        views.setTextColor(R.id.w_alarm_s, shadowColor);
        views.setTextColor(R.id.w_battery_s, shadowColor);
        views.setTextColor(R.id.w_event_1_s, shadowColor);
        views.setTextColor(R.id.w_event_1_time_s, shadowColor);
        views.setTextColor(R.id.w_event_1_location_s, shadowColor);
        views.setTextColor(R.id.w_event_2_s, shadowColor);
        views.setTextColor(R.id.w_event_2_time_s, shadowColor);
        views.setTextColor(R.id.w_event_2_location_s, shadowColor);
        settings.getClass();
        if (WeatherUtils.getWidgetStyle() != 1) {
            settings.getClass();
            if (WeatherUtils.getWidgetStyle() != 4) {
                views.setTextColor(R.id.w_update_date_s, shadowColor);
                views.setTextColor(R.id.w_wind_s, shadowColor);
            }
        }
        // Shadow copies of the text clocks, set under the same API 26 condition as the plain
        // clocks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            views.setTextColor(R.id.text_clock_def_s, shadowColor);
            views.setTextColor(R.id.text_ampm_def_s, shadowColor);
            views.setTextColor(R.id.text_clock_roboto_condensed_bold_s, shadowColor);
            views.setTextColor(R.id.text_ampm_roboto_condensed_bold_s, shadowColor);
            views.setTextColor(R.id.text_clock_roboto_light_s, shadowColor);
            views.setTextColor(R.id.text_ampm_roboto_light_s, shadowColor);
            views.setTextColor(R.id.text_clock_roboto_thin_s, shadowColor);
            views.setTextColor(R.id.text_ampm_roboto_thin_s, shadowColor);
            views.setTextColor(R.id.text_roboto_bold_s, shadowColor);
            views.setTextColor(R.id.text_ampm_roboto_bold_s, shadowColor);
            views.setTextColor(R.id.text_clock_hand_s, shadowColor);
            views.setTextColor(R.id.text_ampm_hand_s, shadowColor);
            views.setTextColor(R.id.text_roboto_medium_s, shadowColor);
            views.setTextColor(R.id.text_ampm_roboto_medium_s, shadowColor);
            views.setTextColor(R.id.text_roboto_black_s, shadowColor);
            views.setTextColor(R.id.text_ampm_roboto_black_s, shadowColor);
            views.setTextColor(R.id.text_cursive_s, shadowColor);
            views.setTextColor(R.id.text_ampm_cursive_s, shadowColor);
            views.setTextColor(R.id.text_roboto_condensed_s, shadowColor);
            views.setTextColor(R.id.text_ampm_roboto_condensed_s, shadowColor);
            views.setTextColor(R.id.text_clock_roboto_condensed_light_s, shadowColor);
            views.setTextColor(R.id.text_ampm_roboto_condensed_light_s, shadowColor);
            views.setTextColor(R.id.text_roboto_condensed_medium_s, shadowColor);
            views.setTextColor(R.id.text_ampm_roboto_condensed_medium_s, shadowColor);
            views.setTextColor(R.id.text_clock_sys_s, shadowColor);
            views.setTextColor(R.id.text_ampm_sys_s, shadowColor);
            views.setTextColor(R.id.text_clock_sys_bold_s, shadowColor);
            views.setTextColor(R.id.text_ampm_sys_bold_s, shadowColor);
        }
    }

    /**
     * Runs once at the end of updateWidgets, after every updateAppWidget call has handed the views
     * to the widget host. Each field is nulled after recycling, so a repeated call skips it. An
     * exception stops the remaining recycles and is ignored.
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
            if (locationBitmap != null) {
                locationBitmap.recycle();
                locationBitmap = null;
            }
            if (refreshBitmap != null) {
                refreshBitmap.recycle();
                refreshBitmap = null;
            }
            // System.gc() is only a request; the runtime may ignore it.
            System.gc();
        } catch (Exception unused) {
        }
    }

    /**
     * Builds one RemoteViews for all given IDs: widget-wide settings first, then, for each ID, the
     * location, clock, date, weather, events and per-widget intents, pushing after each ID.
     * loading swaps the refresh icon for the progress bar. Because the same RemoteViews is reused,
     * anything set for one ID stays in place for later IDs unless it is set again.
     */
    public final void updateWidgets(Context context, boolean loading, int[] appWidgetIds, AppWidgetManager appWidgetManager) {
        String[][] strArr;
        // Must come first, because every settings and locationStore access below depends on the
        // objects it creates.
        initDependencies();
        settings.getClass();
        int textColor = WeatherUtils.getTextColor();
        // Stays 0, which is fully transparent, unless text shadows are enabled, so the _s copies
        // only show when shadows are on.
        int shadowColor = 0;
        settings.getClass();
        if (WeatherUtils.isEnableTextShadow()) {
            settings.getClass();
            shadowColor = WeatherUtils.getTextShadowColor();
        }
        // Alias of the shadow color; it is passed on as the second color to the color and render
        // helpers.
        int textColor2 = shadowColor;
        settings.getClass();
        // The fixed-height layout is used when the matching setting is on; everything below
        // addresses both layouts by the same view IDs.
        RemoteViews remoteViews = WeatherUtils.isFixedWidgetHeight() ? new RemoteViews(context.getPackageName(), R.layout.widget_nx3_cal_fixed) : new RemoteViews(context.getPackageName(), R.layout.widget_nx3_cal);
        settings.getClass();
        // Style 0–5 picks the background, dividers, separator lines and footer. Styles 1 and 4 use
        // the _bs update-date and wind views, the others the _f ones; the date and wind toggles
        // further down repeat that choice. A value outside 0–5 changes nothing here and leaves the
        // layout defaults.
        switch (WeatherUtils.getWidgetStyle()) {
            case 0:
                // A resource ID of 0 clears the background.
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
                // Styles 1 and 4 get the refresh icon as a plain drawable here; the other styles
                // receive a tinted refresh bitmap later.
                remoteViews.setImageViewResource(R.id.img_refresh, R.drawable.ic_action_refresh);
                break;
            case 2:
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
                // Style 4 differs from style 1 mainly in the middle background and in showing
                // sep_line_4 and hiding divider2.
                remoteViews.setInt(R.id.w_mid_layout, "setBackgroundResource", R.drawable.clock_bg_style_4);
                remoteViews.setInt(R.id.w_footer, "setBackgroundResource", R.drawable.widget_footer);
                remoteViews.setImageViewResource(R.id.img_refresh, R.drawable.ic_action_refresh);
                break;
            case 5:
                // Style 5 sets no background resource on TopView; it is colored through
                // SettingsHelper.setWidgetBgColor at the end of this case.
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
        // Colors are set before the per-widget loop, so later color calls such as those for the
        // city views override them for the IDs they touch.
        applyPrimaryTextColors(remoteViews, textColor);
        applySecondaryTextColors(remoteViews, textColor2);
        settings.getClass();
        // The base size feeds applyTextSizes, which adds fixed offsets per label.
        int widgetTextSize = WeatherUtils.getWidgetTextSize();
        applyTextSizes(remoteViews, widgetTextSize);
        // look up a clock app when none is stored yet
        settings.getClass();
        // Triggers when either the package or the class is empty. The first row of the lookup
        // result supplies the package (column 1) and class (column 2). If the lookup returns null,
        // the empty values remain and the launch intent below is built with an empty component.
        if (WeatherUtils.getClockPackage().equals("") || WeatherUtils.getClockClass().equals("")) {
            strArr = AppUtils.findClockApp();
            if (strArr != null) {
                settings.getClass();
                WeatherUtils.setClockPackage(strArr[0][1]);
                settings.getClass();
                WeatherUtils.setClockClass(strArr[0][2]);
            }
        }
        // look up a calendar app when none is stored yet
        settings.getClass();
        // Same rule for the calendar app: the first row's columns 1 and 2 become package and
        // class, and a null result leaves the stored values empty.
        if (WeatherUtils.getCalPackage().equals("") || WeatherUtils.getCalClass().equals("")) {
            strArr = AppUtils.findCalendarApp();
            if (strArr != null) {
                settings.getClass();
                WeatherUtils.setCalPackage(strArr[0][1]);
                settings.getClass();
                WeatherUtils.setCalClass(strArr[0][2]);
            }
        }
        // The clock and calendar launch intents use fixed request codes 100 and 101. With
        // FLAG_UPDATE_CURRENT a matching PendingIntent is reused and updated, and applyClockStyle
        // builds the same code-100 intent for the text clocks. FLAG_IMMUTABLE exists only from API
        // 23 (M), hence the version check.
        Intent componentName = SettingsHelper.intentWithCategory("android.intent.action.MAIN", "android.intent.category.LAUNCHER");
        settings.getClass();
        String clockPackage = WeatherUtils.getClockPackage();
        settings.getClass();
        PendingIntent launchAppIntent2 = PendingIntent.getActivity(context, 100, componentName.setComponent(new ComponentName(clockPackage, WeatherUtils.getClockClass())), Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        Intent componentName2 = SettingsHelper.intentWithCategory("android.intent.action.MAIN", "android.intent.category.LAUNCHER");
        settings.getClass();
        String calPackage = WeatherUtils.getCalPackage();
        settings.getClass();
        PendingIntent launchAppIntent3 = PendingIntent.getActivity(context, 101, componentName2.setComponent(new ComponentName(calPackage, WeatherUtils.getCalClass())), Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        // The clock image, the am/pm image and the alarm text open the clock app; the date image
        // opens the calendar app.
        remoteViews.setOnClickPendingIntent(R.id.img_clock, launchAppIntent2);
        remoteViews.setOnClickPendingIntent(R.id.img_ampm, launchAppIntent2);
        remoteViews.setOnClickPendingIntent(R.id.w_alarm, launchAppIntent2);
        remoteViews.setOnClickPendingIntent(R.id.img_date, launchAppIntent3);
        settings.getClass();
        // These toggles only change visibility; the texts inside are filled later in the
        // per-widget loop.
        if (WeatherUtils.isShowHumi()) {
            remoteViews.setViewVisibility(R.id.w_humi_f, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.w_humi_f, View.GONE);
        }
        settings.getClass();
        if (WeatherUtils.isShowUvi()) {
            remoteViews.setViewVisibility(R.id.w_uvi_f, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.w_uvi_f, View.GONE);
        }
        settings.getClass();
        if (WeatherUtils.isShowPressure()) {
            remoteViews.setViewVisibility(R.id.w_pressure_f, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.w_pressure_f, View.GONE);
        }
        settings.getClass();
        // Date row: styles 1 and 4 show the _bs view and the others show the _f view, matching the
        // switch above. divider3 follows the toggle only in styles 1, 2 and 4 (visible when the
        // date is on, invisible when it is off); styles 0, 3 and 5 keep the setting from the
        // switch. The refresh layout appears and disappears together with the date.
        if (WeatherUtils.isShowDate()) {
            settings.getClass();
            if (WeatherUtils.getWidgetStyle() != 1) {
                settings.getClass();
                if (WeatherUtils.getWidgetStyle() != 4) {
                    remoteViews.setViewVisibility(R.id.w_update_date_f, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.w_update_date_bs, View.GONE);
                } else {
                    remoteViews.setViewVisibility(R.id.w_update_date_bs, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.w_update_date_f, View.GONE);
                }
            } else {
                remoteViews.setViewVisibility(R.id.w_update_date_bs, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.w_update_date_f, View.GONE);
            }
            settings.getClass();
            if (WeatherUtils.getWidgetStyle() != 1) {
                settings.getClass();
                if (WeatherUtils.getWidgetStyle() != 2) {
                    settings.getClass();
                    if (WeatherUtils.getWidgetStyle() == 4) {
                        remoteViews.setViewVisibility(R.id.divider3, View.VISIBLE);
                    }
                } else {
                    remoteViews.setViewVisibility(R.id.divider3, View.VISIBLE);
                }
            } else {
                remoteViews.setViewVisibility(R.id.divider3, View.VISIBLE);
            }
            remoteViews.setViewVisibility(R.id.layout_refresh, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.w_update_date_f, View.GONE);
            remoteViews.setViewVisibility(R.id.w_update_date_bs, View.GONE);
            settings.getClass();
            if (WeatherUtils.getWidgetStyle() != 1) {
                settings.getClass();
                if (WeatherUtils.getWidgetStyle() != 2) {
                    settings.getClass();
                    if (WeatherUtils.getWidgetStyle() == 4) {
                        remoteViews.setViewVisibility(R.id.divider3, View.INVISIBLE);
                    }
                } else {
                    remoteViews.setViewVisibility(R.id.divider3, View.INVISIBLE);
                }
            } else {
                remoteViews.setViewVisibility(R.id.divider3, View.INVISIBLE);
            }
            remoteViews.setViewVisibility(R.id.layout_refresh, View.GONE);
        }
        settings.getClass();
        // Wind row uses the same style rule as the date: _bs for styles 1 and 4, _f otherwise, and
        // both hidden when wind is off.
        if (WeatherUtils.isShowWind()) {
            settings.getClass();
            if (WeatherUtils.getWidgetStyle() != 1) {
                settings.getClass();
                if (WeatherUtils.getWidgetStyle() != 4) {
                    remoteViews.setViewVisibility(R.id.w_wind_bs, View.GONE);
                    remoteViews.setViewVisibility(R.id.w_wind_f, View.VISIBLE);
                } else {
                    remoteViews.setViewVisibility(R.id.w_wind_bs, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.w_wind_f, View.GONE);
                }
            } else {
                remoteViews.setViewVisibility(R.id.w_wind_bs, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.w_wind_f, View.GONE);
            }
        } else {
            remoteViews.setViewVisibility(R.id.w_wind_f, View.GONE);
            remoteViews.setViewVisibility(R.id.w_wind_bs, View.GONE);
        }
        settings.getClass();
        if (WeatherUtils.isShowFeelsLike()) {
            remoteViews.setViewVisibility(R.id.w_feels_like_f, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.w_feels_like_f, View.GONE);
        }
        settings.getClass();
        // The footer shows when wind or date is on; only with both off does it collapse and
        // spacer_view take its place. In style 2, sep_line_2 follows the footer's visibility.
        if (WeatherUtils.isShowWind()) {
            remoteViews.setViewVisibility(R.id.w_footer, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.spacer_view, View.GONE);
            settings.getClass();
            if (WeatherUtils.getWidgetStyle() == 2) {
                remoteViews.setViewVisibility(R.id.sep_line_2, View.VISIBLE);
            }
        } else {
            settings.getClass();
            if (WeatherUtils.isShowDate()) {
                remoteViews.setViewVisibility(R.id.w_footer, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.spacer_view, View.GONE);
                settings.getClass();
                if (WeatherUtils.getWidgetStyle() == 2) {
                    remoteViews.setViewVisibility(R.id.sep_line_2, View.VISIBLE);
                }
            } else {
                remoteViews.setViewVisibility(R.id.w_footer, View.GONE);
                remoteViews.setViewVisibility(R.id.spacer_view, View.VISIBLE);
                settings.getClass();
                if (WeatherUtils.getWidgetStyle() == 2) {
                    remoteViews.setViewVisibility(R.id.sep_line_2, View.GONE);
                }
            }
        }
        settings.getClass();
        // divider follows the high/low toggle only in styles 1 and 2, as VISIBLE or GONE; other
        // styles keep the value set by the switch.
        if (WeatherUtils.isShowHilow()) {
            remoteViews.setViewVisibility(R.id.w_low_high_f, View.VISIBLE);
            settings.getClass();
            if (WeatherUtils.getWidgetStyle() != 1) {
                settings.getClass();
                if (WeatherUtils.getWidgetStyle() == 2) {
                    remoteViews.setViewVisibility(R.id.divider, View.VISIBLE);
                }
            } else {
                remoteViews.setViewVisibility(R.id.divider, View.VISIBLE);
            }
        } else {
            remoteViews.setViewVisibility(R.id.w_low_high_f, View.GONE);
            settings.getClass();
            if (WeatherUtils.getWidgetStyle() != 1) {
                settings.getClass();
                if (WeatherUtils.getWidgetStyle() == 2) {
                    remoteViews.setViewVisibility(R.id.divider, View.GONE);
                }
            } else {
                remoteViews.setViewVisibility(R.id.divider, View.GONE);
            }
        }
        // While loading, the progress bar takes the refresh icon's place; INVISIBLE rather than
        // GONE keeps the space reserved for the other view.
        if (loading) {
            remoteViews.setViewVisibility(R.id.p_bar, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.img_refresh, View.INVISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.p_bar, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.img_refresh, View.VISIBLE);
        }
        // A null or empty alarm string hides the alarm icon and row, just as turning off the alarm
        // display does.
        String nextAlarm = DateUtils.getNextAlarm(context);
        // Tinted icons are rebuilt on every pass and held in fields so recycleBitmaps can release
        // them after the push.
        this.locationBitmap = SettingsHelper.tintedBitmap(settings, R.drawable.my_loc_light_small, "my_loc.awc");
        remoteViews.setImageViewBitmap(R.id.my_loc_img, this.locationBitmap);
        settings.getClass();
        // Styles 1 and 4 already set img_refresh to a drawable in the switch, so only the other
        // styles get the tinted refresh bitmap.
        if (WeatherUtils.getWidgetStyle() != 1) {
            settings.getClass();
            if (WeatherUtils.getWidgetStyle() != 4) {
                this.refreshBitmap = SettingsHelper.tintedBitmap(settings, R.drawable.ic_action_refresh_w, "refresh.awc");
                remoteViews.setImageViewBitmap(R.id.img_refresh, this.refreshBitmap);
            }
        }
        // The alarm bitmap is created and set even when the alarm row ends up hidden below.
        alarmBitmap = SettingsHelper.tintedBitmap(settings, R.drawable.alarm, "alarm.awc");
        remoteViews.setImageViewBitmap(R.id.img_alarm, alarmBitmap);
        if (nextAlarm != null && !nextAlarm.equals("")) {
            settings.getClass();
            if (WeatherUtils.isDisplayAlarm()) {
                remoteViews.setViewVisibility(R.id.img_alarm, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.w_alarm_f, View.VISIBLE);
                // The alarm text is upper-cased with the default locale and written to both the
                // plain and the _s view.
                remoteViews.setTextViewText(R.id.w_alarm, nextAlarm.toUpperCase(Locale.getDefault()));
                remoteViews.setTextViewText(R.id.w_alarm_s, nextAlarm.toUpperCase(Locale.getDefault()));
            } else {
                remoteViews.setViewVisibility(R.id.img_alarm, View.GONE);
                remoteViews.setViewVisibility(R.id.w_alarm_f, View.GONE);
            }
        } else {
            remoteViews.setViewVisibility(R.id.img_alarm, View.GONE);
            remoteViews.setViewVisibility(R.id.w_alarm_f, View.GONE);
        }
        settings.getClass();
        if (WeatherUtils.isDisplayBattery()) {
            remoteViews.setViewVisibility(R.id.img_battery, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.w_battery_f, View.VISIBLE);
            // one icon per ten percent of battery level
            int batteryIcon;
            String batteryIconName;
            settings.getClass();
            // Worked example: level 47 fails every test up to "< 50", so battery4 is used with the
            // name string "bat5.awc". Levels of 90 and above fall through to battery9, and
            // anything under 10, including negative values, gets the first icon.
            int batteryLevel = WeatherUtils.getBatteryLevel();
            if (batteryLevel < 10) {
                batteryIcon = R.drawable.battery;
                batteryIconName = "bat1.awc";
            } else if (batteryLevel < 20) {
                batteryIcon = R.drawable.battery1;
                batteryIconName = "bat2.awc";
            } else if (batteryLevel < 30) {
                batteryIcon = R.drawable.battery2;
                batteryIconName = "bat3.awc";
            } else if (batteryLevel < 40) {
                batteryIcon = R.drawable.battery3;
                batteryIconName = "bat4.awc";
            } else if (batteryLevel < 50) {
                batteryIcon = R.drawable.battery4;
                batteryIconName = "bat5.awc";
            } else if (batteryLevel < 60) {
                batteryIcon = R.drawable.battery5;
                batteryIconName = "bat6.awc";
            } else if (batteryLevel < 70) {
                batteryIcon = R.drawable.battery6;
                batteryIconName = "bat7.awc";
            } else if (batteryLevel < 80) {
                batteryIcon = R.drawable.battery7;
                batteryIconName = "bat8.awc";
            } else if (batteryLevel < 90) {
                batteryIcon = R.drawable.battery8;
                batteryIconName = "bat9.awc";
            } else {
                batteryIcon = R.drawable.battery9;
                batteryIconName = "bat10.awc";
            }
            settings.getClass();
            // The battery icon is tinted with the main text color through
            // WeatherFormatter.getTintedIcon, not through SettingsHelper.tintedBitmap like the
            // other icons.
            batteryBitmap = WeatherFormatter.getTintedIcon(batteryIcon, WeatherUtils.getTextColor(), batteryIconName);
            remoteViews.setImageViewBitmap(R.id.img_battery, batteryBitmap);
            settings.getClass();
            // The label is the raw level with a percent sign, e.g. 47 becomes "47%".
            remoteViews.setTextViewText(R.id.w_battery, WeatherUtils.getBatteryLevel() + "%");
            settings.getClass();
            remoteViews.setTextViewText(R.id.w_battery_s, WeatherUtils.getBatteryLevel() + "%");
        } else {
            remoteViews.setViewVisibility(R.id.img_battery, View.GONE);
            remoteViews.setViewVisibility(R.id.w_battery_f, View.GONE);
        }
        // Everything above is shared by all IDs; each iteration adds the location, clock, weather,
        // events and intents for one widget and then pushes the views.
        for (int appWidgetId : appWidgetIds) {
            // An ID with no provider info is skipped; the remaining IDs are still updated.
            if (AppWidgetManager.getInstance(context).getAppWidgetInfo(appWidgetId) == null) {
                continue;
            }
            // The min and max height options come from the launcher in dp. A missing key reads as
            // 0, which makes the clock padding in applyClockStyle zero.
            Bundle appWidgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId);
            int minHeight = appWidgetOptions.getInt("appWidgetMinHeight");
            int maxHeight = appWidgetOptions.getInt("appWidgetMaxHeight");
            // outside portrait the minimum height is used
            if (context.getResources().getConfiguration().orientation != 1) {
                // Orientation value 1 is ORIENTATION_PORTRAIT; in any other orientation the min
                // height takes the place of maxHeight.
                maxHeight = minHeight;
            }
            settings.getClass();
            // With no stored locations the whole weather and calendar block is skipped, and the
            // widget gets only the widget-wide parts and the click intents below.
            if (WeatherUtils.getLocationCount() > 0) {
                // Any exception in this block abandons the rest of it; the widget is still pushed
                // below with whatever has been set so far.
                try {
                    // Each widget ID has a stored counter that holds which location it shows.
                    // Example with three locations: a stored count of 3 is above 2, so the widget
                    // falls back to index 0 and the counter is reset. A widget without a counter
                    // gets a new one whose value is its ID and starts at index 0.
                    Counter counter = this.locationStore.getWidgetInstance(appWidgetId);
                    if (counter != null) {
                        this.locationIndex = counter.getCount();
                        settings.getClass();
                        if (this.locationIndex > WeatherUtils.getLocationCount() - 1) {
                            this.locationIndex = 0;
                            counter.reset();
                        }
                    } else {
                        Counter newCounter = new Counter();
                        newCounter.reset();
                        newCounter.setValue(appWidgetId);
                        this.locationStore.getClass();
                        LocationStore.insertWidgetInstance(newCounter);
                        this.locationIndex = 0;
                    }
                    WeatherData weatherData = this.locationStore.getLocationByIndex(this.locationIndex);
                    // The my-location image shows only for index 0 and only when device-location
                    // mode is on; the centered-location path below hides it again.
                    if (this.locationIndex == 0) {
                        settings.getClass();
                        if (WeatherUtils.isGetMyLocation()) {
                            remoteViews.setViewVisibility(R.id.my_loc_img, View.VISIBLE);
                        } else {
                            remoteViews.setViewVisibility(R.id.my_loc_img, View.GONE);
                        }
                    } else {
                        remoteViews.setViewVisibility(R.id.my_loc_img, View.GONE);
                    }
                    // The device zone is kept for index 0 or when local time is off; other
                    // locations use the zone DateUtils derives from their stored latitude and
                    // longitude.
                    TimeZone timeZone = TimeZone.getDefault();
                    String latitude = weatherData.getWeather().getCurrent().getLatitude();
                    String longitude = weatherData.getWeather().getCurrent().getLongitude();
                    if (this.locationIndex > 0) {
                        settings.getClass();
                        if (WeatherUtils.isDisplayLocaltime()) {
                            timeZone = DateUtils.getTimeZone(latitude, longitude);
                        }
                    }
                    settings.getClass();
                    // The text clock path needs API 26 (O) and clock style "1"; otherwise the
                    // clock is drawn as a bitmap. The chain below compares the font setting with
                    // fixed names, shows exactly one font layout and sets up its plain and _s
                    // clocks. A name it does not list, like "default" itself, gets the default
                    // layout.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && WeatherUtils.getWidgetClockStyle().equals("1")) {
                        remoteViews.setViewVisibility(R.id.txtClock_layout, View.VISIBLE);
                        remoteViews.setViewVisibility(R.id.imgClock_layout, View.GONE);
                        settings.getClass();
                        if (WeatherUtils.getWidgetNewClockStyleFont().equals("default")) {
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
                            // The plain clock and its _s copy get the same format, padding, zone
                            // and tap target.
                            applyClockStyle(context, remoteViews, R.id.text_clock_def, R.id.text_ampm_def, timeZone, maxHeight);
                            applyClockStyle(context, remoteViews, R.id.text_clock_def_s, R.id.text_ampm_def_s, timeZone, maxHeight);
                        } else {
                            settings.getClass();
                            if (WeatherUtils.getWidgetNewClockStyleFont().equals("roboto-bold")) {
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
                                applyClockStyle(context, remoteViews, R.id.text_roboto_bold, R.id.text_ampm_roboto_bold, timeZone, maxHeight);
                                applyClockStyle(context, remoteViews, R.id.text_roboto_bold_s, R.id.text_ampm_roboto_bold_s, timeZone, maxHeight);
                            } else {
                                settings.getClass();
                                if (WeatherUtils.getWidgetNewClockStyleFont().equals("roboto-black")) {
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
                                    applyClockStyle(context, remoteViews, R.id.text_roboto_black, R.id.text_ampm_roboto_black, timeZone, maxHeight);
                                    applyClockStyle(context, remoteViews, R.id.text_roboto_black_s, R.id.text_ampm_roboto_black_s, timeZone, maxHeight);
                                } else {
                                    settings.getClass();
                                    if (WeatherUtils.getWidgetNewClockStyleFont().equals("cursive")) {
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
                                        applyClockStyle(context, remoteViews, R.id.text_cursive, R.id.text_ampm_cursive, timeZone, maxHeight);
                                        applyClockStyle(context, remoteViews, R.id.text_cursive_s, R.id.text_ampm_cursive_s, timeZone, maxHeight);
                                    } else {
                                        settings.getClass();
                                        if (WeatherUtils.getWidgetNewClockStyleFont().equals("roboto-condensed-bold")) {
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
                                            applyClockStyle(context, remoteViews, R.id.text_clock_roboto_condensed_bold, R.id.text_ampm_roboto_condensed_bold, timeZone, maxHeight);
                                            applyClockStyle(context, remoteViews, R.id.text_clock_roboto_condensed_bold_s, R.id.text_ampm_roboto_condensed_bold_s, timeZone, maxHeight);
                                        } else {
                                            settings.getClass();
                                            if (WeatherUtils.getWidgetNewClockStyleFont().equals("roboto-light")) {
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
                                                applyClockStyle(context, remoteViews, R.id.text_clock_roboto_light, R.id.text_ampm_roboto_light, timeZone, maxHeight);
                                                applyClockStyle(context, remoteViews, R.id.text_clock_roboto_light_s, R.id.text_ampm_roboto_light_s, timeZone, maxHeight);
                                            } else {
                                                settings.getClass();
                                                if (WeatherUtils.getWidgetNewClockStyleFont().equals("roboto-thin")) {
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
                                                    applyClockStyle(context, remoteViews, R.id.text_clock_roboto_thin, R.id.text_ampm_roboto_thin, timeZone, maxHeight);
                                                    applyClockStyle(context, remoteViews, R.id.text_clock_roboto_thin_s, R.id.text_ampm_roboto_thin_s, timeZone, maxHeight);
                                                } else {
                                                    settings.getClass();
                                                    if (WeatherUtils.getWidgetNewClockStyleFont().equals("roboto-medium")) {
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
                                                        applyClockStyle(context, remoteViews, R.id.text_roboto_medium, R.id.text_ampm_roboto_medium, timeZone, maxHeight);
                                                        applyClockStyle(context, remoteViews, R.id.text_roboto_medium_s, R.id.text_ampm_roboto_medium_s, timeZone, maxHeight);
                                                    } else {
                                                        settings.getClass();
                                                        // The "casual" font name maps to the hand layout and
                                                        // views.
                                                        if (WeatherUtils.getWidgetNewClockStyleFont().equals("casual")) {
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
                                                            applyClockStyle(context, remoteViews, R.id.text_clock_hand, R.id.text_ampm_hand, timeZone, maxHeight);
                                                            applyClockStyle(context, remoteViews, R.id.text_clock_hand_s, R.id.text_ampm_hand_s, timeZone, maxHeight);
                                                        } else {
                                                            settings.getClass();
                                                            if (WeatherUtils.getWidgetNewClockStyleFont().equals("roboto-condensed-medium")) {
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
                                                                applyClockStyle(context, remoteViews, R.id.text_roboto_condensed_medium, R.id.text_ampm_roboto_condensed_medium, timeZone, maxHeight);
                                                                applyClockStyle(context, remoteViews, R.id.text_roboto_condensed_medium_s, R.id.text_ampm_roboto_condensed_medium_s, timeZone, maxHeight);
                                                            } else {
                                                                settings.getClass();
                                                                if (WeatherUtils.getWidgetNewClockStyleFont().equals("roboto-condensed-light")) {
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
                                                                    applyClockStyle(context, remoteViews, R.id.text_clock_roboto_condensed_light, R.id.text_ampm_roboto_condensed_light, timeZone, maxHeight);
                                                                    applyClockStyle(context, remoteViews, R.id.text_clock_roboto_condensed_light_s, R.id.text_ampm_roboto_condensed_light_s, timeZone, maxHeight);
                                                                } else {
                                                                    settings.getClass();
                                                                    if (WeatherUtils.getWidgetNewClockStyleFont().equals("roboto-condensed")) {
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
                                                                        applyClockStyle(context, remoteViews, R.id.text_roboto_condensed, R.id.text_ampm_roboto_condensed, timeZone, maxHeight);
                                                                        applyClockStyle(context, remoteViews, R.id.text_roboto_condensed_s, R.id.text_ampm_roboto_condensed_s, timeZone, maxHeight);
                                                                    } else {
                                                                        settings.getClass();
                                                                        if (WeatherUtils.getWidgetNewClockStyleFont().equals("SANS")) {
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
                                                                            applyClockStyle(context, remoteViews, R.id.text_clock_sans, R.id.text_ampm_sans, timeZone, maxHeight);
                                                                            applyClockStyle(context, remoteViews, R.id.text_clock_sans_s, R.id.text_ampm_sans_s, timeZone, maxHeight);
                                                                        } else {
                                                                            settings.getClass();
                                                                            if (WeatherUtils.getWidgetNewClockStyleFont().equals("SERIF")) {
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
                                                                                applyClockStyle(context, remoteViews, R.id.text_clock_serif, R.id.text_ampm_sans_serif, timeZone, maxHeight);
                                                                                applyClockStyle(context, remoteViews, R.id.text_clock_serif_s, R.id.text_ampm_serif_s, timeZone, maxHeight);
                                                                            } else {
                                                                                // Fallback for any font name not matched above; it
                                                                                // behaves exactly like "default".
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
                                                                                applyClockStyle(context, remoteViews, R.id.text_clock_def, R.id.text_ampm_def, timeZone, maxHeight);
                                                                                applyClockStyle(context, remoteViews, R.id.text_clock_def_s, R.id.text_ampm_def_s, timeZone, maxHeight);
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
                        // The bitmap clock is a snapshot of the current time, so it only changes
                        // when updateWidgets runs again.
                        remoteViews.setViewVisibility(R.id.txtClock_layout, View.GONE);
                        remoteViews.setViewVisibility(R.id.imgClock_layout, View.VISIBLE);
                        settings.getClass();
                        drawClockBitmap(remoteViews, timeZone, WeatherUtils.getWidgetFont(), textColor, textColor2);
                    }
                    Date date = new Date();
                    settings.getClass();
                    // The date uses the user's date pattern in the zone chosen above. With
                    // KaushanScript the text gets a leading space, and with week display on " / "
                    // and the week number are appended, e.g. " / 23".
                    String dateString = DateUtils.formatDate(date, WeatherUtils.getDateFormat(), timeZone, WeatherUtils.isRemoveHourZero());
                    String time = dateString;
                    settings.getClass();
                    if (WeatherUtils.getWidgetFont().contains("KaushanScript")) {
                        time = " " + time;
                    }
                    // Field 3 is Calendar.WEEK_OF_YEAR, read in the same zone as the date; the
                    // week rules come from the default locale.
                    String weekNumber = String.valueOf(Calendar.getInstance(timeZone).get(3));
                    settings.getClass();
                    if (WeatherUtils.isShowWeek()) {
                        time = time + " / " + weekNumber;
                    }
                    // Below API 26 the date always uses the widget font. From API 26 on, clock
                    // style "1" switches to the text clock's font and passes true as the last
                    // argument; every call renders at size 24.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        settings.getClass();
                        dateBitmap = WeatherFormatter.renderText(time, WeatherUtils.getWidgetFont(), textColor, textColor2, 1, 0, 1, 24, false);
                    } else {
                        settings.getClass();
                        if (WeatherUtils.getWidgetClockStyle().equals("1")) {
                            settings.getClass();
                            dateBitmap = WeatherFormatter.renderText(time, WeatherUtils.getWidgetNewClockStyleFont(), textColor, textColor2, 1, 0, 1, 24, true);
                        } else {
                            settings.getClass();
                            dateBitmap = WeatherFormatter.renderText(time, WeatherUtils.getWidgetFont(), textColor, textColor2, 1, 0, 1, 24, false);
                        }
                    }
                    remoteViews.setImageViewBitmap(R.id.img_date, dateBitmap);
                    // Forecasts are fetched by the location's ID; only the first day is used
                    // below.
                    ArrayList<DayForecast> dayForecasts = this.locationStore.getDayForecasts(weatherData.getLocationId());
                    settings.getClass();
                    // Both city views always get the same text; which one shows is decided by
                    // color below.
                    if (WeatherUtils.isShowDetailedAddress()) {
                        remoteViews.setTextViewText(R.id.w_city, weatherData.getFullAddress());
                        remoteViews.setTextViewText(R.id.w_city_center, weatherData.getFullAddress());
                    } else {
                        remoteViews.setTextViewText(R.id.w_city_center, weatherData.getCityName());
                        remoteViews.setTextViewText(R.id.w_city, weatherData.getCityName());
                    }
                    settings.getClass();
                    // The city view that is not in use gets a transparent color instead of being
                    // hidden, so it still takes up its space. In centered mode the marker image is
                    // hidden and, for index 0 with device location on, a marker glyph is put in
                    // front of the text instead.
                    if (WeatherUtils.isCenterLocation()) {
                        remoteViews.setTextColor(R.id.w_city, context.getResources().getColor(R.color.color_transparent));
                        settings.getClass();
                        remoteViews.setTextColor(R.id.w_city_center, WeatherUtils.getTextColor());
                        remoteViews.setViewVisibility(R.id.my_loc_img, View.GONE);
                        if (this.locationIndex == 0) {
                            settings.getClass();
                            if (WeatherUtils.isGetMyLocation()) {
                                settings.getClass();
                                if (WeatherUtils.isShowDetailedAddress()) {
                                    remoteViews.setTextViewText(R.id.w_city, "⦿  " + weatherData.getFullAddress());
                                    remoteViews.setTextViewText(R.id.w_city_center, "⦿  " + weatherData.getFullAddress());
                                } else {
                                    remoteViews.setTextViewText(R.id.w_city_center, "⦿  " + weatherData.getCityName());
                                    remoteViews.setTextViewText(R.id.w_city, "⦿  " + weatherData.getCityName());
                                }
                            }
                        }
                    } else {
                        remoteViews.setTextColor(R.id.w_city_center, context.getResources().getColor(R.color.color_transparent));
                        settings.getClass();
                        remoteViews.setTextColor(R.id.w_city, WeatherUtils.getTextColor());
                    }
                    settings.getClass();
                    // With location display off, secondary mode hides the name and marker only for
                    // index 0 while other locations still show theirs; without secondary mode the
                    // name and marker are hidden for every location.
                    if (!WeatherUtils.isShowLocation()) {
                        settings.getClass();
                        if (WeatherUtils.isShowSecondary()) {
                            if (this.locationIndex == 0) {
                                remoteViews.setTextColor(R.id.w_city_center, context.getResources().getColor(R.color.color_transparent));
                                remoteViews.setTextColor(R.id.w_city, context.getResources().getColor(R.color.color_transparent));
                                remoteViews.setViewVisibility(R.id.my_loc_img, View.GONE);
                            }
                        } else {
                            remoteViews.setTextColor(R.id.w_city_center, context.getResources().getColor(R.color.color_transparent));
                            remoteViews.setTextColor(R.id.w_city, context.getResources().getColor(R.color.color_transparent));
                            remoteViews.setViewVisibility(R.id.my_loc_img, View.GONE);
                        }
                    }
                    // The condition text is looked up from the current condition code and
                    // capitalised for both views.
                    String conditionText = WeatherIcons.getConditionText(weatherData.getWeather().getCurrent().getConditionCode());
                    remoteViews.setTextViewText(R.id.w_cond, WeatherFormatter.capitalize(conditionText));
                    remoteViews.setTextViewText(R.id.w_cond_s, WeatherFormatter.capitalize(conditionText));
                    String iconCode = weatherData.getWeather().getCurrent().getConditionCode();
                    Place place = new Place(weatherData.getLatitude(), weatherData.getLongitude());
                    settings.getClass();
                    // The drawable ID is resolved from the condition code, the location's
                    // coordinates and the weather provider setting.
                    int o = WeatherIcons.getIconResource(iconCode, place, 1, WeatherUtils.getWeatherProvider(), "void", "void", "void");
                    settings.getClass();
                    // Iconset 0 uses img_weather and any other value img_weather_dark; the unused
                    // view is hidden.
                    if (WeatherUtils.getThemeIconset() == 0) {
                        remoteViews.setViewVisibility(R.id.img_weather, View.VISIBLE);
                        remoteViews.setViewVisibility(R.id.img_weather_dark, View.GONE);
                        remoteViews.setImageViewResource(R.id.img_weather, o);
                    } else {
                        remoteViews.setViewVisibility(R.id.img_weather, View.GONE);
                        remoteViews.setViewVisibility(R.id.img_weather_dark, View.VISIBLE);
                        remoteViews.setImageViewResource(R.id.img_weather_dark, o);
                    }

                    final String temp = WeatherFormatter.formatTemperature(weatherData.getWeather().getCurrent());
                    remoteViews.setTextViewText(R.id.w_temp, temp);
                    remoteViews.setTextViewText(R.id.w_temp_s, temp);

                    // The feel_like string is placed before the formatted value, separated by one
                    // space.
                    final String feelsLike = WeatherFormatter.formatFeelsLike(weatherData.getWeather().getCurrent());
                    final String feelsLikeGlyph = WeatherFormatter.getString(R.string.feel_like);
                    remoteViews.setTextViewText(R.id.w_feels_like, feelsLikeGlyph + " " + feelsLike);
                    remoteViews.setTextViewText(R.id.w_feels_like_s, feelsLikeGlyph + " " + feelsLike);

                    final String humidity = weatherData.getWeather().getCurrent().getHumidity();
                    final String humiLabel = WeatherFormatter.getString(R.string.humidity) + ": ";
                    final String windLabel = WeatherFormatter.getString(R.string.wind) + ": ";
                    final String wind;
                    // Without a wind object the value is empty, so only the wind label is shown.
                    if (weatherData.getWeather().getCurrent().getWind() != null) {
                        wind = WeatherFormatter.formatWind(weatherData.getWeather().getCurrent().getWind());
                    } else {
                        wind = "";
                    }

                    final String pressure = WeatherFormatter.getString(R.string.pressure) + ": " + WeatherFormatter.formatPressure(weatherData.getWeather().getCurrent().getPressure());
                    // Wind text goes to the plain, _s and _bs views, so whichever variant the
                    // style shows has content.
                    remoteViews.setTextViewText(R.id.w_humi, humiLabel + WeatherFormatter.formatHumidity(humidity));
                    remoteViews.setTextViewText(R.id.w_wind, windLabel + wind);
                    remoteViews.setTextViewText(R.id.w_humi_s, humiLabel + WeatherFormatter.formatHumidity(humidity));
                    remoteViews.setTextViewText(R.id.w_wind_s, windLabel + wind);
                    remoteViews.setTextViewText(R.id.w_wind_bs, windLabel + wind);
                    remoteViews.setTextViewText(R.id.w_pressure, pressure);
                    remoteViews.setTextViewText(R.id.w_pressure_s, pressure);

                    final String uvi = weatherData.getWeather().getCurrent().getUvIndex();
                    final String uviLabel = WeatherFormatter.getString(R.string.uvi) + ": ";
                    remoteViews.setTextViewText(R.id.w_uvi, uviLabel + WeatherFormatter.formatUvIndex(uvi));
                    remoteViews.setTextViewText(R.id.w_uvi_s, uviLabel + WeatherFormatter.formatUvIndex(uvi));

                    // The stored update time is parsed with the fixed pattern yyyy/MM/dd HH:mm.
                    // The time part honours the hour-zero setting and is re-localised for RTL
                    // languages; the month and day come from the device zone.
                    final Date updatedAt = DateUtils.parseDate(weatherData.getUpdateTime(), "yyyy/MM/dd HH:mm");
                    settings.getClass();
                    String hhmm = DateUtils.formatTime(updatedAt, WeatherUtils.isRemoveHourZero());
                    if (AppUtils.isRtlLanguage()) {
                        Locale locale = Locale.getDefault();
                        settings.getClass();
                        hhmm = DateUtils.localizeTime(locale, hhmm, WeatherUtils.isRemoveHourZero());
                    }
                    settings.getClass();
                    final String fullDate = DateUtils.formatDate(updatedAt, "MMM dd ", TimeZone.getDefault(), WeatherUtils.isRemoveHourZero());
                    // The "MMM dd " pattern already ends in a space and another is added here, so
                    // two spaces separate the date from the time.
                    hhmm = fullDate + " " + hhmm;
                    remoteViews.setTextViewText(R.id.w_update_date, hhmm);
                    remoteViews.setTextViewText(R.id.w_update_date_s, hhmm);
                    // The same label goes to the plain, _s and _bs update-date views.
                    remoteViews.setTextViewText(R.id.w_update_date_bs, hhmm);
                    // Uses the first forecast day. An empty list throws here, and the catch then
                    // skips the calendar section for this widget.
                    remoteViews.setTextViewText(R.id.w_low_high, WeatherFormatter.formatLowHigh(dayForecasts.get(0)));
                    remoteViews.setTextViewText(R.id.w_low_high_s, WeatherFormatter.formatLowHigh(dayForecasts.get(0)));

                    // events of the coming seven days
                    ArrayList<Condition> emptyArrayList5 = WeatherUtils.getCalendarEvents(new Date().getTime(), new Date().getTime() + (((long) 7) * 86400000));
                    // The lookup window starts now and spans 7 × 86,400,000 ms = 604,800,000 ms.
                    // Only the first two events returned are shown.
                    if (emptyArrayList5.size() > 0) {
                        // The getIconCode value of the event fills the location line; null becomes
                        // an empty string.
                        String str2 = emptyArrayList5.get(0).getIconCode();
                        StringBuilder sb = new StringBuilder();
                        if (str2 == null) {
                            str2 = "";
                        }
                        sb.append(str2);
                        sb.append("");
                        String sb2 = sb.toString();
                        // The event description is the title line.
                        remoteViews.setTextViewText(R.id.w_event_1, emptyArrayList5.get(0).getDescription());
                        remoteViews.setTextViewText(R.id.w_event_1_s, emptyArrayList5.get(0).getDescription());
                        remoteViews.setTextViewText(R.id.w_event_1_location, sb2);
                        remoteViews.setTextViewText(R.id.w_event_1_location_s, sb2);
                        // getCode() == 0 passes false to formatEventTime and any other code passes
                        // true; getSunrise and getSunset supply the two times.
                        if (emptyArrayList5.get(0).getCode() == 0) {
                            remoteViews.setTextViewText(R.id.w_event_1_time, DateUtils.formatEventTime(emptyArrayList5.get(0).getSunrise(), emptyArrayList5.get(0).getSunset(), false));
                            remoteViews.setTextViewText(R.id.w_event_1_time_s, DateUtils.formatEventTime(emptyArrayList5.get(0).getSunrise(), emptyArrayList5.get(0).getSunset(), false));
                        } else {
                            remoteViews.setTextViewText(R.id.w_event_1_time, DateUtils.formatEventTime(emptyArrayList5.get(0).getSunrise(), emptyArrayList5.get(0).getSunset(), true));
                            remoteViews.setTextViewText(R.id.w_event_1_time_s, DateUtils.formatEventTime(emptyArrayList5.get(0).getSunrise(), emptyArrayList5.get(0).getSunset(), true));
                        }
                        // Tapping the first event opens CalendarContract's Events URI with
                        // getUpdatedAt appended as the row ID. The second event also uses request
                        // code 0, but PendingIntent matching compares data URIs, so different IDs
                        // give separate intents.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri.Builder buildUpon = CalendarContract.Events.CONTENT_URI.buildUpon();
                        ContentUris.appendId(buildUpon, emptyArrayList5.get(0).getUpdatedAt());
                        intent.setData(buildUpon.build());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        remoteViews.setOnClickPendingIntent(R.id.w_ev_layout_1, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                        if (emptyArrayList5.size() > 1) {
                            // The second event is filled exactly like the first, from index 1.
                            String str3 = emptyArrayList5.get(1).getIconCode();
                            StringBuilder sb3 = new StringBuilder();
                            if (str3 == null) {
                                str3 = "";
                            }
                            sb3.append(str3);
                            sb3.append("");
                            String sb4 = sb3.toString();
                            remoteViews.setTextViewText(R.id.w_event_2, emptyArrayList5.get(1).getDescription());
                            remoteViews.setTextViewText(R.id.w_event_2_s, emptyArrayList5.get(1).getDescription());
                            remoteViews.setTextViewText(R.id.w_event_2_location, sb4);
                            remoteViews.setTextViewText(R.id.w_event_2_location_s, sb4);
                            if (emptyArrayList5.get(1).getCode() == 0) {
                                remoteViews.setTextViewText(R.id.w_event_2_time, DateUtils.formatEventTime(emptyArrayList5.get(1).getSunrise(), emptyArrayList5.get(1).getSunset(), false));
                                remoteViews.setTextViewText(R.id.w_event_2_time_s, DateUtils.formatEventTime(emptyArrayList5.get(1).getSunrise(), emptyArrayList5.get(1).getSunset(), false));
                            } else {
                                remoteViews.setTextViewText(R.id.w_event_2_time, DateUtils.formatEventTime(emptyArrayList5.get(1).getSunrise(), emptyArrayList5.get(1).getSunset(), true));
                                remoteViews.setTextViewText(R.id.w_event_2_time_s, DateUtils.formatEventTime(emptyArrayList5.get(1).getSunrise(), emptyArrayList5.get(1).getSunset(), true));
                            }
                            Intent intent2 = new Intent(Intent.ACTION_VIEW);
                            Uri.Builder buildUpon2 = CalendarContract.Events.CONTENT_URI.buildUpon();
                            ContentUris.appendId(buildUpon2, emptyArrayList5.get(1).getUpdatedAt());
                            intent2.setData(buildUpon2.build());
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            remoteViews.setOnClickPendingIntent(R.id.w_ev_layout_2, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT));
                        } else {
                            // With only one event, the second slot is blanked and its click
                            // removed; the middle layout's click is cleared as well.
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
                        // With no events, the no_events string fills the first slot's location
                        // line and both slots open the calendar app picked above, replacing any
                        // event intents left on this shared RemoteViews from an earlier ID.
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
                        remoteViews.setOnClickPendingIntent(R.id.w_ev_layout_1, launchAppIntent3);
                        remoteViews.setOnClickPendingIntent(R.id.w_ev_layout_2, launchAppIntent3);
                    }
                } catch (Exception unused) {
                }
            }
            // Runs for every ID, even with no locations or after the weather block failed, so each
            // widget gets its tap targets unless this block itself throws.
            try {
                settings.getClass();
                // -1 is what goes into the locationIndex extras when no location is stored.
                if (WeatherUtils.getLocationCount() == 0) {
                    this.locationIndex = -1;
                }
                // The request code is the widget ID. Extras do not take part in PendingIntent
                // matching, so with a shared code FLAG_UPDATE_CURRENT would give every widget the
                // last widget's locationIndex.
                Intent mainIntent = new Intent();
                mainIntent.setClass(context, MainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainIntent.putExtra("locationIndex", this.locationIndex);
                PendingIntent launchAppIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    launchAppIntent = PendingIntent.getActivity(context, appWidgetId, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    launchAppIntent = PendingIntent.getActivity(context, appWidgetId, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                remoteViews.setOnClickPendingIntent(R.id.w_weather_layout, launchAppIntent);
                // Broadcast back to this provider carrying the widget ID; onReceive turns it into
                // a WidgetActionTask.
                Intent nextLocationIntent = new Intent();
                nextLocationIntent.setClass(context, WidgetWeather4x3Cal.class);
                nextLocationIntent.setAction(AppUtils.ACTION_ROTATE_CITY);
                nextLocationIntent.putExtra("appWidgetId", appWidgetId);
                PendingIntent pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        ? PendingIntent.getBroadcast(context, appWidgetId, nextLocationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)
                        : PendingIntent.getBroadcast(context, appWidgetId, nextLocationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                settings.getClass();
                // With exactly one location, tapping the city opens the app; with none or several,
                // it sends the rotate broadcast.
                if (WeatherUtils.getLocationCount() == 1) {
                    remoteViews.setOnClickPendingIntent(R.id.w_city_f, launchAppIntent);
                } else {
                    remoteViews.setOnClickPendingIntent(R.id.w_city_f, pendingIntent);
                }
                // The refresh broadcast carries this widget's locationIndex and, like the others,
                // uses the widget ID as request code so each widget keeps its own extra.
                Intent refreshActionIntent = new Intent();
                refreshActionIntent.setClass(context, WidgetWeather4x3Cal.class);
                refreshActionIntent.setAction(AppUtils.ACTION_ENFORCE_WIDGET_UPDATE);
                refreshActionIntent.putExtra("locationIndex", this.locationIndex);
                PendingIntent refreshIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    refreshIntent = PendingIntent.getBroadcast(context, appWidgetId, refreshActionIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    refreshIntent = PendingIntent.getBroadcast(context, appWidgetId, refreshActionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                // Refresh taps come from the refresh layout and the update date, and from divider3
                // in styles 1, 2 and 4.
                remoteViews.setOnClickPendingIntent(R.id.layout_refresh, refreshIntent);
                remoteViews.setOnClickPendingIntent(R.id.w_update_date, refreshIntent);
                settings.getClass();
                if (WeatherUtils.getWidgetStyle() != 1) {
                    settings.getClass();
                    if (WeatherUtils.getWidgetStyle() != 2) {
                        settings.getClass();
                        if (WeatherUtils.getWidgetStyle() == 4) {
                            remoteViews.setOnClickPendingIntent(R.id.divider3, refreshIntent);
                        }
                    } else {
                        remoteViews.setOnClickPendingIntent(R.id.divider3, refreshIntent);
                    }
                } else {
                    remoteViews.setOnClickPendingIntent(R.id.divider3, refreshIntent);
                }
            } catch (Exception unused2) {
            }
            // Pushes the accumulated views for this ID; updateAppWidget replaces the widget's
            // whole view tree.
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
        // Runs after the loop, so every bitmap has already been handed over with its widget's
        // update.
        recycleBitmaps();
    }

    /**
     * Creates settings, locationStore and handler only when still null; later calls keep the
     * existing objects.
     */
    public final void initDependencies() {
        if (settings == null) {
            settings = WeatherUtils.getInstance();
        }
        if (locationStore == null) {
            locationStore = new LocationStore();
        }
        if (handler == null) {
            handler = new Handler();
        }
    }

    /**
     * Configures one text clock and its am/pm companion: the time pattern, vertical padding from
     * widget height and clock font size, the time zone, and the tap target.
     */
    public final void applyClockStyle(Context context, RemoteViews remoteViews, int clockId, int ampmId, TimeZone timeZone, int maxHeight) {
        settings.getClass();
        // SettingsHelper.setFormatAndIsRemoveHourZero is given the other format's setter name, and
        // its boolean result chooses the pattern. Example at 9:05 in 24-hour mode: H:mm gives 9:05
        // and HH:mm gives 09:05; the 12-hour branch uses h:mm and hh:mm the same way.
        if (WeatherUtils.is24HourFormat()) {
            remoteViews.setViewVisibility(ampmId, View.GONE);
            // the short hour pattern drops the leading zero
            remoteViews.setCharSequence(clockId, "setFormat24Hour", SettingsHelper.setFormatAndIsRemoveHourZero(settings, remoteViews, clockId, "setFormat12Hour", null) ? "H:mm" : "HH:mm");
        } else {
            settings.getClass();
            if (WeatherUtils.isShowAmPm()) {
                remoteViews.setViewVisibility(ampmId, View.VISIBLE);
                // With a null 24-hour format and "a" as the 12-hour format, the companion shows
                // only the am/pm marker.
                remoteViews.setCharSequence(ampmId, "setFormat24Hour", null);
                remoteViews.setCharSequence(ampmId, "setFormat12Hour", "a");
            } else {
                remoteViews.setViewVisibility(ampmId, View.GONE);
            }
            remoteViews.setCharSequence(clockId, "setFormat12Hour", SettingsHelper.setFormatAndIsRemoveHourZero(settings, remoteViews, clockId, "setFormat24Hour", null) ? "h:mm" : "hh:mm");
        }
        // vertical padding of the clock scales with the widget height
        float scaledHeight = maxHeight * 0.035714287F;
        // The factor is about 1/28 of the height in dp. Example: a max height of 280 gives 10 dp
        // of padding and 10 × 1.8 = 18 dp of large padding, both converted to pixels by dpToPx.
        int padding = AppUtils.dpToPx(scaledHeight, context);
        int largePadding = AppUtils.dpToPx(scaledHeight * 1.8F, context);
        settings.getClass();
        int clockFontSize = WeatherUtils.getClockFontSize();
        // Font size 30 gets the large padding, 45 the normal one and 60 none; any other size
        // leaves the view's padding as it was.
        if (clockFontSize == 30) {
            remoteViews.setViewPadding(clockId, 0, largePadding, 0, largePadding);
        } else if (clockFontSize == 45) {
            remoteViews.setViewPadding(clockId, 0, padding, 0, padding);
        } else if (clockFontSize == 60) {
            remoteViews.setViewPadding(clockId, 0, 0, 0, 0);
        }
        // The device zone ID is the default. For index > 0 the zone's current offset (daylight
        // saving included) is turned into an ID: +5 h is 18,000,000 ms, i.e. 300 minutes, and 300
        // % 60 = 0, so "5" goes to DateUtils.getTimeZoneId (−5 h gives "-5"); +5:30 is 330
        // minutes, so the first ID that getAvailableIDs lists for that offset is used. If none is
        // listed, the index throws and the catch keeps the device ID.
        String timeZoneId = TimeZone.getDefault().getID();
        int offset = timeZone.getOffset(System.currentTimeMillis());
        if (this.locationIndex > 0) {
            try {
                if ((offset / 60000) % 60 == 0) {
                    timeZoneId = DateUtils.getTimeZoneId(String.format(Locale.ENGLISH, "%d", Integer.valueOf(offset / 3600000)));
                } else {
                    timeZoneId = TimeZone.getAvailableIDs(timeZone.getOffset(System.currentTimeMillis()))[0];
                }
            } catch (Exception unused) {
            }
        }
        // The clock and its am/pm view get the same zone ID, so they follow the same zone.
        remoteViews.setString(clockId, "setTimeZone", timeZoneId);
        remoteViews.setString(ampmId, "setTimeZone", timeZoneId);
        // This is the same code-100 clock-app intent that updateWidgets builds, so the text clocks
        // open the same app as the bitmap clock.
        Intent component = new Intent("android.intent.action.MAIN").addCategory(Intent.CATEGORY_LAUNCHER);
        settings.getClass();
        String clockPackage = WeatherUtils.getClockPackage();
        settings.getClass();
        remoteViews.setOnClickPendingIntent(clockId, PendingIntent.getActivity(context, 100, component.setComponent(new ComponentName(clockPackage, WeatherUtils.getClockClass())), Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Draws the current time into clockBitmap, and the am/pm marker into ampmBitmap when enabled;
     * updateWidgets uses this path below API 26 or when the clock style is not "1".
     */
    public final void drawClockBitmap(RemoteViews remoteViews, TimeZone timeZone, String font, int textColor, int shadowColor) {
        settings.getClass();
        // A time such as "9:05 PM" (7 characters) takes the first branch and is split at the space
        // into "9:05" and "PM"; a time such as "21:05" (5 characters) takes the second.
        String time = DateUtils.formatNow(WeatherUtils.isRemoveHourZero(), timeZone);
        if (time.length() >= 6) {
            String hourMinute = time.split(" ")[0];
            String amPm = time.split(" ")[1];
            // With the KaushanScript font a four-character time like "9:05" gets a trailing space;
            // "10:05" is left as it is.
            String clockText = SettingsHelper.isWidgetFont(settings, "KaushanScript") && hourMinute.length() == 4 ? hourMinute.concat(" ") : hourMinute;
            settings.getClass();
            String widgetFont = WeatherUtils.getWidgetFont();
            settings.getClass();
            this.clockBitmap = WeatherFormatter.renderText(clockText, widgetFont, textColor, shadowColor, 1, 0, 1, WeatherUtils.getClockFontSize(), false);
            remoteViews.setImageViewBitmap(R.id.img_clock, this.clockBitmap);
            settings.getClass();
            if (WeatherUtils.isShowAmPm()) {
                settings.getClass();
                String ampmFont = WeatherUtils.getWidgetFont();
                settings.getClass();
                // The am/pm marker is rendered at half the clock font size using integer division,
                // e.g. 60 gives 30 and 45 gives 22.
                this.ampmBitmap = WeatherFormatter.renderText(amPm, ampmFont, textColor, shadowColor, 1, 0, 1, WeatherUtils.getClockFontSize() / 2, false);
                remoteViews.setViewVisibility(R.id.layout_ampm, View.VISIBLE);
                remoteViews.setImageViewBitmap(R.id.img_ampm, this.ampmBitmap);
                // Returning here is the only way layout_ampm stays visible; every other path,
                // including 12-hour time with am/pm display off, reaches the GONE below.
                return;
            }
        } else {
            String clockText = SettingsHelper.isWidgetFont(settings, "KaushanScript") && time.length() == 4 ? time.concat(" ") : time;
            settings.getClass();
            // This branch renders with the font parameter, which updateWidgets fills from the
            // widget font setting.
            this.clockBitmap = WeatherFormatter.renderText(clockText, font, textColor, shadowColor, 1, 0, 1, WeatherUtils.getClockFontSize(), false);
            remoteViews.setImageViewBitmap(R.id.img_clock, this.clockBitmap);
        }
        // Reached when there is no am/pm part or am/pm display is off.
        remoteViews.setViewVisibility(R.id.layout_ampm, View.GONE);
    }

    /**
     * Resizing changes the heights updateWidgets reads for the clock padding, so only the resized
     * widget is redrawn, with the current loading flag; any failure is ignored.
     */
    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle bundle) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, bundle);
        try {
            updateWidgets(context, showProgress, new int[]{appWidgetId}, appWidgetManager);
        } catch (Exception unused) {
        }
    }

    /**
     * super.onReceive runs first so AppWidgetProvider can dispatch the standard widget broadcasts
     * to onUpdate and the other callbacks; the checks below then add this provider's own handling.
     * Work is posted to handler, so it runs after onReceive returns.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // A null context, intent or action is ignored without calling initDependencies.
        if (context != null && intent != null && intent.getAction() != null) {
            initDependencies();
            // The system widget update, the app's own update action, a time change and
            // ACTION_USER_PRESENT all post the same refresh runnable with argument 0.
            if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) || intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE) || intent.getAction().equals(Intent.ACTION_TIME_CHANGED) || intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                // Only an explicit extra equal to 1 clears the flag; a missing extra or any other
                // value leaves it as it is.
                if (intent.hasExtra("showProgress") && intent.getIntExtra("showProgress", 1) == 1) {
                    showProgress = false;
                }
                settings.getClass();
                // With no stored locations, an update broadcast also sends
                // ACTION_ENFORCE_WIDGET_UPDATE with no target component, so it reaches whatever
                // receivers are registered for that action.
                if (WeatherUtils.getLocationCount() == 0 && (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) || intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE))) {
                    context.sendBroadcast(new Intent(AppUtils.ACTION_ENFORCE_WIDGET_UPDATE));
                }
                handler.post(new WidgetRefreshRunnable(this, context, 0));
            }
            if (intent.getAction().equals(AppUtils.ACTION_WAKEUP)) {
                // The wake-up action posts the refresh runnable with argument 1.
                handler.post(new WidgetRefreshRunnable(this, context, 1));
            }
            // The widget ID comes from the extra that updateWidgets puts on the city tap; 7 is
            // passed to WidgetActionTask as it stands.
            if (intent.getAction().equals(AppUtils.ACTION_ROTATE_CITY) && intent.hasExtra("appWidgetId")) {
                int appWidgetId = intent.getIntExtra("appWidgetId", 0);
                handler.post(new WidgetActionTask(this, appWidgetId, context, 7));
            }
            if (intent.getAction().equals(AppUtils.ACTION_ENFORCE_WIDGET_UPDATE)) {
                // An ENFORCE broadcast that arrives while showProgress is true is dropped.
                if (showProgress) {
                    return;
                }
                // The extra defaults to -1; updateWidgets later overwrites the field for each
                // widget whenever locations exist.
                locationIndex = intent.getIntExtra("locationIndex", -1);
                handler.post(new WidgetRefreshRunnable(this, context, 2));
            }
        }
    }

    /**
     * Redraws the IDs the system hands over with the current loading flag; exceptions from
     * updateWidgets are swallowed, so the base onUpdate still runs.
     */
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            updateWidgets(context, showProgress, appWidgetIds, appWidgetManager);
        } catch (Exception unused) {
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
