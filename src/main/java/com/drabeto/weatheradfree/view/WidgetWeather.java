/*
 * Draws and refreshes a home-screen clock-and-weather widget through RemoteViews. Broadcasts
 * arrive in onReceive, which lazily builds the helpers and posts runnables on a Handler; onUpdate
 * and onAppWidgetOptionsChanged redraw directly through updateWidgetViews. updateWidgetViews
 * builds one RemoteViews from the WeatherUtils settings (style, colors, text sizes, optional
 * rows), then loops over the widget ids. For each id it picks a location from the stored Counter,
 * fills the clock, date, city and current conditions, wires the tap intents and pushes the views
 * with updateAppWidget. Bitmaps rendered along the way are kept in instance fields and released by
 * recycleBitmaps once every id has been pushed. The instance field locationIndex carries the
 * chosen location from the loop into applyClockStyle and the tap intents, while showProgress is
 * static and shared by all instances.
 */
package com.drabeto.weatheradfree.view;

import app.remote.WidgetActionTask;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.SettingsHelper;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.drabeto.weatheradfree.R;

import app.core.AppUtils;
import app.core.WeatherUtils;
import app.core.NetworkHelper;
import app.core.LocationStore;
import app.core.WeatherUpdater;

import weather.util.WeatherFormatter;

import app.util.WeatherIcons;

import app.model.Counter;
import app.model.DayForecast;
import app.model.Place;
import app.model.WeatherData;

import app.task.WeatherWidgetRunnable;

import app.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Every drawing path ends in updateWidgetViews, so a change to how one widget looks belongs there
 * or in one of the apply or draw helpers it calls. Instance fields are filled lazily by
 * initHelpers, which onReceive and updateWidgetViews both call before they read settings or
 * storage.
 */
public class WidgetWeather extends AppWidgetProvider {
    /**
     * Shared by every instance of this provider. While it is true, ACTION_ENFORCE_WIDGET_UPDATE broadcasts are
     * dropped in onReceive, and it is passed as the loading flag on option changes and onUpdate.
     */
    public static boolean showProgress;
    /**
     * Created by initHelpers. updateWidgetViews uses it to read and insert the per-widget Counter
     * records and to load the location data and day forecasts for the chosen location index.
     */
    public LocationStore dataManager;
    /**
     * Set by initHelpers from WeatherUtils.getInstance(). The getters used here are called
     * statically on WeatherUtils, so the instance is touched only through getClass(), which throws
     * NullPointerException while it is still null, and as an argument to the SettingsHelper calls.
     */
    public WeatherUtils settings;
    /**
     * This field and the other Bitmap fields below hold images rendered during one
     * updateWidgetViews run. They are kept here so recycleBitmaps can recycle them and set them
     * back to null after the last updateAppWidget call of that run.
     */
    public Bitmap clockBitmap;
    public Bitmap dateBitmap;
    /**
     * Index into the stored locations of the widget currently being drawn. The loop in
     * updateWidgetViews writes it before applyClockStyle reads it to pick a time zone id, and it
     * goes into the tap-intent extras. onReceive also overwrites it from an
     * ACTION_ENFORCE_WIDGET_UPDATE extra before posting work. It is set to -1 when there are no
     * locations.
     */
    public int locationIndex = 0;
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that first
     * runs initHelpers. onReceive posts its runnables here, which means they run after onReceive
     * has returned, on that same thread.
     */
    public Handler handler;
    public WeatherUpdater weatherHelper;
    public NetworkHelper locationHelper;
    public Bitmap ampmBitmap;
    public Bitmap batteryBitmap;
    public Bitmap alarmBitmap;
    public Bitmap myLocBitmap;
    public Bitmap refreshBitmap;

    /**
     * Redraws every placed instance of this provider, using the given provider object and its
     * helpers. The getClass() call makes a null provider throw before any lookup. The surrounding
     * catch swallows that and any failure in the lookup or in the redraw. With no placed widgets
     * it returns without building any views.
     */
    public static void updateAllWidgets(WidgetWeather widgetProvider, Context context, boolean loading) {
        widgetProvider.getClass();
        try {
            ComponentName componentName = new ComponentName(context, WidgetWeather.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            if (appWidgetIds.length == 0) {
                return;
            }
            widgetProvider.updateWidgetViews(context, loading, appWidgetIds, appWidgetManager);
        } catch (Exception unused) {
        }
    }

    /**
     * The unit value 1 passed to each setTextViewTextSize is TypedValue.COMPLEX_UNIT_DIP, so every
     * size is in density-independent pixels. City names get size + 4 and temperatures size + 8,
     * and every other row gets size itself. For a setting of 12 the cities are 16 dp, both
     * temperature views 20 dp, and condition, humidity, UV, pressure, low/high, alarm, battery,
     * update date and wind are 12 dp. Both the plain views and their "_s" twins are sized, so the
     * pairs stay aligned.
     */
    public static void applyTextSizes(RemoteViews views, int size) {
        float sizeOffset = size + 4;
        views.setTextViewTextSize(R.id.w_city, 1, sizeOffset);
        views.setTextViewTextSize(R.id.w_city_center, 1, sizeOffset);
        float textSize = size;
        views.setTextViewTextSize(R.id.w_cond, 1, textSize);
        views.setTextViewTextSize(R.id.w_feels_like, 1, textSize);
        float sizeOffset2 = size + 8;
        views.setTextViewTextSize(R.id.w_temp, 1, sizeOffset2);
        views.setTextViewTextSize(R.id.w_humi, 1, textSize);
        views.setTextViewTextSize(R.id.w_uvi, 1, textSize);
        views.setTextViewTextSize(R.id.w_pressure, 1, textSize);
        views.setTextViewTextSize(R.id.w_low_high, 1, textSize);
        views.setTextViewTextSize(R.id.w_alarm, 1, textSize);
        views.setTextViewTextSize(R.id.w_battery, 1, textSize);
        views.setTextViewTextSize(R.id.w_update_date, 1, textSize);
        views.setTextViewTextSize(R.id.w_wind, 1, textSize);
        views.setTextViewTextSize(R.id.w_cond_s, 1, textSize);
        views.setTextViewTextSize(R.id.w_feels_like_s, 1, textSize);
        views.setTextViewTextSize(R.id.w_temp_s, 1, sizeOffset2);
        views.setTextViewTextSize(R.id.w_humi_s, 1, textSize);
        views.setTextViewTextSize(R.id.w_uvi_s, 1, textSize);
        views.setTextViewTextSize(R.id.w_pressure_s, 1, textSize);
        views.setTextViewTextSize(R.id.w_low_high_s, 1, textSize);
        views.setTextViewTextSize(R.id.w_alarm_s, 1, textSize);
        views.setTextViewTextSize(R.id.w_battery_s, 1, textSize);
        views.setTextViewTextSize(R.id.w_update_date_s, 1, textSize);
        views.setTextViewTextSize(R.id.w_wind_s, 1, textSize);
    }

    /**
     * Paints the plain (non "_s") text views with the main text color. updateWidgetViews calls it
     * right after the style switch, and passes WeatherUtils.getTextColor().
     */
    public final void applyMainTextColor(RemoteViews views, int textColor) {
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
        settings.getClass();
        // Styles 1 and 4 show the update date and wind in the "_bs" views chosen in
        // updateWidgetViews, so the w_update_date and w_wind views are left uncolored for those
        // two styles.
        if (WeatherUtils.getWidgetStyle() != 1) {
            settings.getClass();
            if (WeatherUtils.getWidgetStyle() != 4) {
                views.setTextColor(R.id.w_update_date, textColor);
                views.setTextColor(R.id.w_wind, textColor);
            }
        }
        // The TextClock ids exist only for the text-clock layouts, which updateWidgetViews shows
        // only from API 26 on when the clock style setting is "1". Below that level these calls
        // are skipped entirely.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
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
     * Paints the "_s" twin views. updateWidgetViews passes the text shadow color here, not the
     * main text color. When shadows are disabled that color is 0, which in ARGB is fully
     * transparent, so the twins are drawn but not seen. The same style 1 and 4 exception and the
     * API 26 TextClock rule apply as in applyMainTextColor.
     */
    public final void applySubTextColor(RemoteViews views, int textColor) {
        views.setTextColor(R.id.w_cond_s, textColor);
        views.setTextColor(R.id.w_feels_like_s, textColor);
        views.setTextColor(R.id.w_temp_s, textColor);
        views.setTextColor(R.id.w_humi_s, textColor);
        views.setTextColor(R.id.w_uvi_s, textColor);
        views.setTextColor(R.id.w_pressure_s, textColor);
        views.setTextColor(R.id.w_low_high_s, textColor);
        views.setTextColor(R.id.w_alarm_s, textColor);
        views.setTextColor(R.id.w_battery_s, textColor);
        settings.getClass();
        if (WeatherUtils.getWidgetStyle() != 1) {
            settings.getClass();
            if (WeatherUtils.getWidgetStyle() != 4) {
                views.setTextColor(R.id.w_update_date_s, textColor);
                views.setTextColor(R.id.w_wind_s, textColor);
            }
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            views.setTextColor(R.id.text_clock_def_s, textColor);
            views.setTextColor(R.id.text_ampm_def_s, textColor);
            views.setTextColor(R.id.text_clock_roboto_condensed_bold_s, textColor);
            views.setTextColor(R.id.text_ampm_roboto_condensed_bold_s, textColor);
            views.setTextColor(R.id.text_clock_roboto_light_s, textColor);
            views.setTextColor(R.id.text_ampm_roboto_light_s, textColor);
            views.setTextColor(R.id.text_clock_roboto_thin_s, textColor);
            views.setTextColor(R.id.text_ampm_roboto_thin_s, textColor);
            views.setTextColor(R.id.text_roboto_bold_s, textColor);
            views.setTextColor(R.id.text_ampm_roboto_bold_s, textColor);
            views.setTextColor(R.id.text_clock_hand_s, textColor);
            views.setTextColor(R.id.text_ampm_hand_s, textColor);
            views.setTextColor(R.id.text_roboto_medium_s, textColor);
            views.setTextColor(R.id.text_ampm_roboto_medium_s, textColor);
            views.setTextColor(R.id.text_roboto_black_s, textColor);
            views.setTextColor(R.id.text_ampm_roboto_black_s, textColor);
            views.setTextColor(R.id.text_cursive_s, textColor);
            views.setTextColor(R.id.text_ampm_cursive_s, textColor);
            views.setTextColor(R.id.text_roboto_condensed_s, textColor);
            views.setTextColor(R.id.text_ampm_roboto_condensed_s, textColor);
            views.setTextColor(R.id.text_clock_roboto_condensed_light_s, textColor);
            views.setTextColor(R.id.text_ampm_roboto_condensed_light_s, textColor);
            views.setTextColor(R.id.text_roboto_condensed_medium_s, textColor);
            views.setTextColor(R.id.text_ampm_roboto_condensed_medium_s, textColor);
            views.setTextColor(R.id.text_clock_sys_s, textColor);
            views.setTextColor(R.id.text_ampm_sys_s, textColor);
            views.setTextColor(R.id.text_clock_sys_bold_s, textColor);
            views.setTextColor(R.id.text_ampm_sys_bold_s, textColor);
        }
    }

    /**
     * Called at the end of updateWidgetViews, after updateAppWidget has run for every id. Each
     * non-null bitmap field is recycled and nulled, so the next run starts from empty fields. Any
     * exception stops the remaining releases and is swallowed.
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
            // Only asks the runtime for a collection; it gives no guarantee that one happens.
            System.gc();
        } catch (Exception unused) {
        }
    }

    /**
     * Builds a single RemoteViews in three phases. First come the settings-wide parts: style
     * backgrounds, colors, sizes, app shortcuts and optional rows. Next come the alarm and battery
     * rows, which do not depend on any widget. Last, for each id, it adds the location-dependent
     * content and intents and pushes the result. The same RemoteViews object is reused for every
     * id in the loop, so a change made for one widget carries into the next unless it is set
     * again. loading only switches the progress bar against the refresh icon. Exceptions before
     * the loop propagate to the caller and skip recycleBitmaps.
     */
    public final void updateWidgetViews(Context context, boolean loading, int[] appWidgetIds, AppWidgetManager appWidgetManager) {
        RemoteViews remoteViews;
        int textShadowColor;
        // Must run first, because every following settings.getClass() throws while settings is
        // still null.
        initHelpers();
        settings.getClass();
        int textColor = WeatherUtils.getTextColor();
        settings.getClass();
        // A shadow color of 0 is transparent in ARGB, which hides the "_s" twins once
        // applySubTextColor paints them.
        if (WeatherUtils.isEnableTextShadow()) {
            settings.getClass();
            textShadowColor = WeatherUtils.getTextShadowColor();
        } else {
            textShadowColor = 0;
        }
        settings.getClass();
        // The fixed and the non-fixed layouts must both contain every view id set below.
        // RemoteViews applies each action to the view with that id when the widget host inflates
        // the layout.
        if (WeatherUtils.isFixedWidgetHeight()) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_nx2_fixed);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_nx2);
        }
        settings.getClass();
        // Sets up the chrome for widget styles 0 to 5: top background, the three dividers, the
        // separator lines, which variant of the update-date and wind rows is shown, and the middle
        // and footer backgrounds. Styles 1 and 4 show the "_bs" variants and set a refresh icon
        // resource, while the others show the "_f" variants. Any other value leaves the layout's
        // own defaults. The later visibility blocks may override some of these choices.
        switch (WeatherUtils.getWidgetStyle()) {
            case 0:
                remoteViews.setInt(R.id.TopView, "setBackgroundResource", 0);
                remoteViews.setViewVisibility(R.id.divider, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.divider2, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.divider3, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.sep_line, View.GONE);
                remoteViews.setViewVisibility(R.id.sep_line_2, View.GONE);
                remoteViews.setViewVisibility(R.id.sep_line_4, View.GONE);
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
                remoteViews.setViewVisibility(R.id.w_update_date_bs, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.w_wind_bs, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.w_update_date_f, View.GONE);
                remoteViews.setViewVisibility(R.id.w_wind_f, View.GONE);
                remoteViews.setInt(R.id.w_mid_layout, "setBackgroundResource", R.drawable.mid_widget_background);
                remoteViews.setInt(R.id.w_footer, "setBackgroundResource", R.drawable.widget_footer);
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
                remoteViews.setViewVisibility(R.id.w_update_date_bs, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.w_wind_bs, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.w_update_date_f, View.GONE);
                remoteViews.setViewVisibility(R.id.w_wind_f, View.GONE);
                remoteViews.setInt(R.id.w_mid_layout, "setBackgroundResource", R.drawable.clock_bg_style_4);
                remoteViews.setInt(R.id.w_footer, "setBackgroundResource", R.drawable.widget_footer);
                remoteViews.setImageViewResource(R.id.img_refresh, R.drawable.ic_action_refresh);
                break;
            // Style 5 leaves TopView's drawable untouched and hands background painting to
            // SettingsHelper.setWidgetBgColor, which receives the settings, the views, the TopView
            // id and the "setBackgroundColor" method name.
            case 5:
                remoteViews.setViewVisibility(R.id.divider, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.divider2, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.divider3, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.sep_line, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.sep_line_2, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.sep_line_4, View.GONE);
                remoteViews.setViewVisibility(R.id.w_update_date_f, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.w_wind_f, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.w_update_date_bs, View.GONE);
                remoteViews.setViewVisibility(R.id.w_wind_bs, View.GONE);
                remoteViews.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                remoteViews.setInt(R.id.w_footer, "setBackgroundResource", 0);
                SettingsHelper.setWidgetBgColor(settings, remoteViews, R.id.TopView, "setBackgroundColor");
                break;
        }
        // Colors are applied after the style switch, because applyMainTextColor and
        // applySubTextColor read the style again to decide whether to touch the date and wind
        // views.
        applyMainTextColor(remoteViews, textColor);
        applySubTextColor(remoteViews, textShadowColor);
        settings.getClass();
        applyTextSizes(remoteViews, WeatherUtils.getWidgetTextSize());
        settings.getClass();
        // A clock app is looked up only when the stored package or class is empty. The result is
        // then saved through the setters, so later runs skip the search. If AppUtils.findClockApp
        // returns null, the stored values stay empty and this lookup runs again on the next
        // update.
        if (WeatherUtils.getClockPackage().equals("") || WeatherUtils.getClockClass().equals("")) {
            String[][] findClockApp = AppUtils.findClockApp();
            if (findClockApp != null) {
                WeatherUtils appSettings = settings;
                // Only the first row of the result is used: column 1 as the package and column 2
                // as the class.
                String foundPackage = findClockApp[0][1];
                appSettings.getClass();
                WeatherUtils.setClockPackage(foundPackage);
                WeatherUtils appSettings2 = settings;
                String foundClass = findClockApp[0][2];
                appSettings2.getClass();
                WeatherUtils.setClockClass(foundClass);
            }
        }
        settings.getClass();
        // Finds the calendar app the same way as the clock app above: only while either stored
        // value is empty, taking row 0, columns 1 and 2, and saving them through the setters.
        if (WeatherUtils.getCalPackage().equals("") || WeatherUtils.getCalClass().equals("")) {
            String[][] findCalendarApp = AppUtils.findCalendarApp();
            if (findCalendarApp != null) {
                WeatherUtils appSettings3 = settings;
                String foundPackage = findCalendarApp[0][1];
                appSettings3.getClass();
                WeatherUtils.setCalPackage(foundPackage);
                WeatherUtils appSettings4 = settings;
                String foundClass = findCalendarApp[0][2];
                appSettings4.getClass();
                WeatherUtils.setCalClass(foundClass);
            }
        }
        // A MAIN/LAUNCHER intent pinned to the stored clock component. Request code 100 is shared
        // with the one in applyClockStyle, so both paths resolve to the same PendingIntent, whose
        // contents FLAG_UPDATE_CURRENT refreshes.
        Intent components = SettingsHelper.intentWithCategory("android.intent.action.MAIN", "android.intent.category.LAUNCHER");
        settings.getClass();
        String clockPackage = WeatherUtils.getClockPackage();
        settings.getClass();
        String clockClass = WeatherUtils.getClockClass();
        Intent clockIntent = components.setComponent(new ComponentName(clockPackage, clockClass));
        int sdkInt = android.os.Build.VERSION.SDK_INT;
        // FLAG_UPDATE_CURRENT, plus FLAG_IMMUTABLE from API 23 on
        PendingIntent activity = PendingIntent.getActivity(context, 100, clockIntent, sdkInt >= android.os.Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
        Intent components2 = SettingsHelper.intentWithCategory("android.intent.action.MAIN", "android.intent.category.LAUNCHER");
        settings.getClass();
        String calPackage = WeatherUtils.getCalPackage();
        settings.getClass();
        String calClass = WeatherUtils.getCalClass();
        // The calendar launcher uses request code 101, keeping it apart from the clock's 100. Both
        // codes are fixed, so every widget instance shares the same two PendingIntents.
        PendingIntent activity2 = PendingIntent.getActivity(context, 101, components2.setComponent(new ComponentName(calPackage, calClass)), sdkInt >= android.os.Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
        // Taps on the bitmap clock, the AM/PM image and the alarm text all open the clock app.
        // Taps on the date image open the calendar app.
        remoteViews.setOnClickPendingIntent(R.id.img_clock, activity);
        remoteViews.setOnClickPendingIntent(R.id.img_ampm, activity);
        remoteViews.setOnClickPendingIntent(R.id.w_alarm, activity);
        remoteViews.setOnClickPendingIntent(R.id.img_date, activity2);
        settings.getClass();
        // Humidity, UV index and pressure rows each follow their own show flag, using GONE rather
        // than INVISIBLE so that hidden rows take no space.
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
        // Net effect when the date is shown: styles 1 and 4 use w_update_date_bs, and every other
        // style uses w_update_date_f. divider3 is made visible for styles 1, 2 and 4, and the
        // refresh layout is shown in all three branches. Each branch repeats the same divider3
        // checks.
        if (WeatherUtils.isShowDate()) {
            settings.getClass();
            if (WeatherUtils.getWidgetStyle() != 1) {
                settings.getClass();
                if (WeatherUtils.getWidgetStyle() != 4) {
                    remoteViews.setViewVisibility(R.id.w_update_date_f, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.w_update_date_bs, View.GONE);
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
                    remoteViews.setViewVisibility(R.id.w_update_date_bs, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.w_update_date_f, View.GONE);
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
                }
            } else {
                remoteViews.setViewVisibility(R.id.w_update_date_bs, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.w_update_date_f, View.GONE);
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
            }
        } else {
            // With the date hidden, both date variants and the refresh layout are removed.
            // divider3 becomes INVISIBLE for styles 1, 2 and 4, which keeps its space. For other
            // styles divider3 keeps whatever the style switch gave it.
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
        // Same split as the date row: styles 1 and 4 show the "_bs" wind view and every other
        // style shows the "_f" view. Both views are removed when wind is off.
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
        // The footer is kept when either wind or the date is on. When both are off, the footer is
        // removed and spacer_view takes its place. For style 2 only, sep_line_2 follows the
        // footer's visibility.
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
        // divider sits beside the low/high row. For styles 1, 2 and 4 it is shown or removed
        // together with that row; other styles keep the visibility set in the style switch.
        if (WeatherUtils.isShowHilow()) {
            remoteViews.setViewVisibility(R.id.w_low_high_f, View.VISIBLE);
            settings.getClass();
            if (WeatherUtils.getWidgetStyle() != 1) {
                settings.getClass();
                if (WeatherUtils.getWidgetStyle() != 2) {
                    settings.getClass();
                    if (WeatherUtils.getWidgetStyle() == 4) {
                        remoteViews.setViewVisibility(R.id.divider, View.VISIBLE);
                    }
                } else {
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
                if (WeatherUtils.getWidgetStyle() != 2) {
                    settings.getClass();
                    if (WeatherUtils.getWidgetStyle() == 4) {
                        remoteViews.setViewVisibility(R.id.divider, View.GONE);
                    }
                } else {
                    remoteViews.setViewVisibility(R.id.divider, View.GONE);
                }
            } else {
                remoteViews.setViewVisibility(R.id.divider, View.GONE);
            }
        }
        // The progress bar and the refresh icon swap places. Both use INVISIBLE, so swapping them
        // does not shift the layout.
        if (loading) {
            remoteViews.setViewVisibility(R.id.p_bar, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.img_refresh, View.INVISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.p_bar, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.img_refresh, View.VISIBLE);
        }
        // DateUtils.getNextAlarm may return null or an empty string; both count as no alarm below.
        String nextAlarm = DateUtils.getNextAlarm(context);
        // Tinted icons are passed a settings object and a name string along with the drawable. The
        // result is stored in a field so recycleBitmaps can release it after the loop.
        myLocBitmap = SettingsHelper.tintedBitmap(settings, R.drawable.my_loc_light_small, "my_loc.awc");
        remoteViews.setImageViewBitmap(R.id.my_loc_img, myLocBitmap);
        settings.getClass();
        // Styles 1 and 4 already got a refresh drawable resource in the style switch, so only the
        // other styles get the tinted refresh bitmap.
        if (WeatherUtils.getWidgetStyle() != 1) {
            settings.getClass();
            if (WeatherUtils.getWidgetStyle() != 4) {
                refreshBitmap = SettingsHelper.tintedBitmap(settings, R.drawable.ic_action_refresh_w, "refresh.awc");
                remoteViews.setImageViewBitmap(R.id.img_refresh, refreshBitmap);
            }
        }
        alarmBitmap = SettingsHelper.tintedBitmap(settings, R.drawable.alarm, "alarm.awc");
        remoteViews.setImageViewBitmap(R.id.img_alarm, alarmBitmap);
        // The alarm icon and row are shown only when an alarm string exists and the display-alarm
        // setting is on. The time is uppercased in both the plain view and its "_s" twin.
        if (nextAlarm != null && !nextAlarm.equals("")) {
            settings.getClass();
            if (WeatherUtils.isDisplayAlarm()) {
                remoteViews.setViewVisibility(R.id.img_alarm, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.w_alarm_f, View.VISIBLE);
                remoteViews.setTextViewText(R.id.w_alarm, nextAlarm.toUpperCase());
                remoteViews.setTextViewText(R.id.w_alarm_s, nextAlarm.toUpperCase());
            } else {
                remoteViews.setViewVisibility(R.id.img_alarm, View.GONE);
                remoteViews.setViewVisibility(R.id.w_alarm_f, View.GONE);
            }
        } else {
            remoteViews.setViewVisibility(R.id.img_alarm, View.GONE);
            remoteViews.setViewVisibility(R.id.w_alarm_f, View.GONE);
        }
        settings.getClass();
        // The icon is chosen in bands of ten percent. For example a level of 37 fails the < 10, <
        // 20 and < 30 tests, passes >= 30 && < 40, and gets battery3 with the name "bat4.awc". A
        // level of 90 or more falls through to battery9. Any level below 10, including a negative
        // one, gets the first icon.
        if (WeatherUtils.isDisplayBattery()) {
            remoteViews.setViewVisibility(R.id.img_battery, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.w_battery_f, View.VISIBLE);
            int batteryIcon;
            String batteryIconName;
            settings.getClass();
            if (WeatherUtils.getBatteryLevel() < 10) {
                batteryIcon = R.drawable.battery;
                batteryIconName = "bat1.awc";
            } else if (WeatherUtils.getBatteryLevel() >= 10 && WeatherUtils.getBatteryLevel() < 20) {
                batteryIcon = R.drawable.battery1;
                batteryIconName = "bat2.awc";
            } else if (WeatherUtils.getBatteryLevel() >= 20 && WeatherUtils.getBatteryLevel() < 30) {
                batteryIcon = R.drawable.battery2;
                batteryIconName = "bat3.awc";
            } else if (WeatherUtils.getBatteryLevel() >= 30 && WeatherUtils.getBatteryLevel() < 40) {
                batteryIcon = R.drawable.battery3;
                batteryIconName = "bat4.awc";
            } else if (WeatherUtils.getBatteryLevel() >= 40 && WeatherUtils.getBatteryLevel() < 50) {
                batteryIcon = R.drawable.battery4;
                batteryIconName = "bat5.awc";
            } else if (WeatherUtils.getBatteryLevel() >= 50 && WeatherUtils.getBatteryLevel() < 60) {
                batteryIcon = R.drawable.battery5;
                batteryIconName = "bat6.awc";
            } else if (WeatherUtils.getBatteryLevel() >= 60 && WeatherUtils.getBatteryLevel() < 70) {
                batteryIcon = R.drawable.battery6;
                batteryIconName = "bat7.awc";
            } else if (WeatherUtils.getBatteryLevel() >= 70 && WeatherUtils.getBatteryLevel() < 80) {
                batteryIcon = R.drawable.battery7;
                batteryIconName = "bat8.awc";
            } else if (WeatherUtils.getBatteryLevel() >= 80 && WeatherUtils.getBatteryLevel() < 90) {
                batteryIcon = R.drawable.battery8;
                batteryIconName = "bat9.awc";
            } else {
                batteryIcon = R.drawable.battery9;
                batteryIconName = "bat10.awc";
            }
            settings.getClass();
            // The battery icon is tinted with the main text color, so it matches the text beside
            // it. The percentage text is just the stored level followed by "%", for example "37%".
            int batteryColor = WeatherUtils.getTextColor();
            batteryBitmap = WeatherFormatter.getTintedIcon(batteryIcon, batteryColor, batteryIconName);
            remoteViews.setImageViewBitmap(R.id.img_battery, batteryBitmap);
            settings.getClass();
            remoteViews.setTextViewText(R.id.w_battery, String.valueOf(WeatherUtils.getBatteryLevel()) + "%");
            settings.getClass();
            remoteViews.setTextViewText(R.id.w_battery_s, String.valueOf(WeatherUtils.getBatteryLevel()) + "%");
        } else {
            remoteViews.setViewVisibility(R.id.img_battery, View.GONE);
            remoteViews.setViewVisibility(R.id.w_battery_f, View.GONE);
        }
        // All the settings-wide content above is shared by every id in this call. Only the
        // location-dependent views and the intents below differ between widgets, and each widget
        // is pushed at the end of its own iteration.
        for (int appWidgetId : appWidgetIds) {
            // An id with no provider info is skipped; later ids are still drawn.
            if (AppWidgetManager.getInstance(context).getAppWidgetInfo(appWidgetId) == null) {
                continue;
            }
            // Heights come from the host's option bundle in dp. A missing key reads as 0, which
            // removes the clock padding computed in applyClockStyle.
            Bundle appWidgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId);
            int minHeight = appWidgetOptions.getInt("appWidgetMinHeight");
            int widgetHeight = appWidgetOptions.getInt("appWidgetMaxHeight");
            // outside portrait orientation the minimum height is the one shown
            if (context.getResources().getConfiguration().orientation != 1) {
                widgetHeight = minHeight;
            }
            settings.getClass();
            // Without stored locations the whole content block is skipped. The widget then gets
            // only the settings-wide views and the tap intents, with locationIndex forced to -1
            // below.
            if (WeatherUtils.getLocationCount() > 0) {
                try {
                    // Each widget id has a stored Counter whose count is the location index it
                    // shows. A new widget gets a fresh record with the widget id as its value and
                    // starts on location 0.
                    Counter widgetInstance = dataManager.getWidgetInstance(appWidgetId);
                    if (widgetInstance == null) {
                        widgetInstance = new Counter();
                        widgetInstance.reset();
                        widgetInstance.setValue(appWidgetId);
                        dataManager.getClass();
                        LocationStore.insertWidgetInstance(widgetInstance);
                        this.locationIndex = 0;
                    } else {
                        // A stored index past the end of the list wraps back to 0. For example,
                        // with 2 locations (valid indexes 0 and 1) and a stored count of 3, the
                        // test 3 > 1 holds, so the widget shows location 0 and its Counter is
                        // reset.
                        int count = widgetInstance.getCount();
                        this.locationIndex = count;
                        settings.getClass();
                        if (count > WeatherUtils.getLocationCount() - 1) {
                            this.locationIndex = 0;
                            widgetInstance.reset();
                        }
                    }
                    settings.getClass();
                    if (WeatherUtils.getLocationCount() > 0) {
                        // Any exception from here on, including a missing location or forecast,
                        // drops to the catch below. That catch logs the error and skips the rest
                        // of the content, but the widget is still pushed with whatever was set so
                        // far.
                        WeatherData locationByIndex = dataManager.getLocationByIndex(this.locationIndex);
                        // The my-location marker appears only on location 0 and only when the
                        // current-location setting is on. Later blocks can hide it again.
                        if (this.locationIndex == 0 && WeatherUtils.isGetMyLocation()) {
                            remoteViews.setViewVisibility(R.id.my_loc_img, View.VISIBLE);
                        } else {
                            remoteViews.setViewVisibility(R.id.my_loc_img, View.GONE);
                        }
                        // Defaults to the device zone. Only locations after index 0, and only with
                        // the local-time setting on, use a zone built from the location's stored
                        // zone id and GMT offset.
                        TimeZone timeZone = TimeZone.getDefault();
                        String zoneId = locationByIndex.getWeather().getCurrent().getTimeZoneId();
                        String gmtOffset = locationByIndex.getWeather().getCurrent().getGmtOffset();
                        if (this.locationIndex > 0) {
                            settings.getClass();
                            if (WeatherUtils.isDisplayLocaltime()) {
                                timeZone = DateUtils.getTimeZone(zoneId, gmtOffset);
                            }
                        }
                        // Clock style "1" on API 26 and above uses TextClock views that the host
                        // keeps ticking. Every other case renders a static clock bitmap at update
                        // time in drawClockBitmap.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && WeatherUtils.getWidgetClockStyle().equals("1")) {
                            remoteViews.setViewVisibility(R.id.txtClock_layout, View.VISIBLE);
                            remoteViews.setViewVisibility(R.id.imgClock_layout, View.GONE);
                            settings.getClass();
                            // Each font branch shows exactly one layout_* container and hides the
                            // others it lists, then configures both the main TextClock pair and
                            // its "_s" twin pair through applyClockStyle.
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
                                applyClockStyle(context, remoteViews, R.id.text_clock_def, R.id.text_ampm_def, timeZone, widgetHeight);
                                applyClockStyle(context, remoteViews, R.id.text_clock_def_s, R.id.text_ampm_def_s, timeZone, widgetHeight);
                            } else if (WeatherUtils.getWidgetNewClockStyleFont().equals("roboto-bold")) {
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
                                applyClockStyle(context, remoteViews, R.id.text_roboto_bold, R.id.text_ampm_roboto_bold, timeZone, widgetHeight);
                                applyClockStyle(context, remoteViews, R.id.text_roboto_bold_s, R.id.text_ampm_roboto_bold_s, timeZone, widgetHeight);
                            } else if (WeatherUtils.getWidgetNewClockStyleFont().equals("roboto-black")) {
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
                                applyClockStyle(context, remoteViews, R.id.text_roboto_black, R.id.text_ampm_roboto_black, timeZone, widgetHeight);
                                applyClockStyle(context, remoteViews, R.id.text_roboto_black_s, R.id.text_ampm_roboto_black_s, timeZone, widgetHeight);
                            } else if (WeatherUtils.getWidgetNewClockStyleFont().equals("cursive")) {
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
                                applyClockStyle(context, remoteViews, R.id.text_cursive, R.id.text_ampm_cursive, timeZone, widgetHeight);
                                applyClockStyle(context, remoteViews, R.id.text_cursive_s, R.id.text_ampm_cursive_s, timeZone, widgetHeight);
                            } else if (WeatherUtils.getWidgetNewClockStyleFont().equals("roboto-condensed-bold")) {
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
                                applyClockStyle(context, remoteViews, R.id.text_clock_roboto_condensed_bold, R.id.text_ampm_roboto_condensed_bold, timeZone, widgetHeight);
                                applyClockStyle(context, remoteViews, R.id.text_clock_roboto_condensed_bold_s, R.id.text_ampm_roboto_condensed_bold_s, timeZone, widgetHeight);
                            } else if (WeatherUtils.getWidgetNewClockStyleFont().equals("roboto-light")) {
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
                                applyClockStyle(context, remoteViews, R.id.text_clock_roboto_light, R.id.text_ampm_roboto_light, timeZone, widgetHeight);
                                applyClockStyle(context, remoteViews, R.id.text_clock_roboto_light_s, R.id.text_ampm_roboto_light_s, timeZone, widgetHeight);
                            } else if (WeatherUtils.getWidgetNewClockStyleFont().equals("roboto-thin")) {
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
                                applyClockStyle(context, remoteViews, R.id.text_clock_roboto_thin, R.id.text_ampm_roboto_thin, timeZone, widgetHeight);
                                applyClockStyle(context, remoteViews, R.id.text_clock_roboto_thin_s, R.id.text_ampm_roboto_thin_s, timeZone, widgetHeight);
                            } else if (WeatherUtils.getWidgetNewClockStyleFont().equals("roboto-medium")) {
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
                                applyClockStyle(context, remoteViews, R.id.text_roboto_medium, R.id.text_ampm_roboto_medium, timeZone, widgetHeight);
                                applyClockStyle(context, remoteViews, R.id.text_roboto_medium_s, R.id.text_ampm_roboto_medium_s, timeZone, widgetHeight);
                            } else if (WeatherUtils.getWidgetNewClockStyleFont().equals("casual")) {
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
                                applyClockStyle(context, remoteViews, R.id.text_clock_hand, R.id.text_ampm_hand, timeZone, widgetHeight);
                                applyClockStyle(context, remoteViews, R.id.text_clock_hand_s, R.id.text_ampm_hand_s, timeZone, widgetHeight);
                            } else if (WeatherUtils.getWidgetNewClockStyleFont().equals("roboto-condensed-medium")) {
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
                                applyClockStyle(context, remoteViews, R.id.text_roboto_condensed_medium, R.id.text_ampm_roboto_condensed_medium, timeZone, widgetHeight);
                                applyClockStyle(context, remoteViews, R.id.text_roboto_condensed_medium_s, R.id.text_ampm_roboto_condensed_medium_s, timeZone, widgetHeight);
                            } else if (WeatherUtils.getWidgetNewClockStyleFont().equals("roboto-condensed-light")) {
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
                                applyClockStyle(context, remoteViews, R.id.text_clock_roboto_condensed_light, R.id.text_ampm_roboto_condensed_light, timeZone, widgetHeight);
                                applyClockStyle(context, remoteViews, R.id.text_clock_roboto_condensed_light_s, R.id.text_ampm_roboto_condensed_light_s, timeZone, widgetHeight);
                            } else if (WeatherUtils.getWidgetNewClockStyleFont().equals("roboto-condensed")) {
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
                                applyClockStyle(context, remoteViews, R.id.text_roboto_condensed, R.id.text_ampm_roboto_condensed, timeZone, widgetHeight);
                                applyClockStyle(context, remoteViews, R.id.text_roboto_condensed_s, R.id.text_ampm_roboto_condensed_s, timeZone, widgetHeight);
                            } else if (WeatherUtils.getWidgetNewClockStyleFont().equals("SANS")) {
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
                                applyClockStyle(context, remoteViews, R.id.text_clock_sans, R.id.text_ampm_sans, timeZone, widgetHeight);
                                applyClockStyle(context, remoteViews, R.id.text_clock_sans_s, R.id.text_ampm_sans_s, timeZone, widgetHeight);
                            } else if (WeatherUtils.getWidgetNewClockStyleFont().equals("SERIF")) {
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
                                applyClockStyle(context, remoteViews, R.id.text_clock_serif, R.id.text_ampm_sans_serif, timeZone, widgetHeight);
                                applyClockStyle(context, remoteViews, R.id.text_clock_serif_s, R.id.text_ampm_serif_s, timeZone, widgetHeight);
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
                                applyClockStyle(context, remoteViews, R.id.text_clock_def, R.id.text_ampm_def, timeZone, widgetHeight);
                                applyClockStyle(context, remoteViews, R.id.text_clock_def_s, R.id.text_ampm_def_s, timeZone, widgetHeight);
                            }
                        } else {
                            // The bitmap clock swaps the TextClock container for the image
                            // container. It is drawn with the widget font and the same text and
                            // shadow colors as the rest of the widget.
                            remoteViews.setViewVisibility(R.id.txtClock_layout, View.GONE);
                            remoteViews.setViewVisibility(R.id.imgClock_layout, View.VISIBLE);
                            settings.getClass();
                            drawClockBitmap(remoteViews, timeZone, WeatherUtils.getWidgetFont(), textColor, textShadowColor);
                        }
                        // The date is formatted in the zone chosen above, so a remote location
                        // shows its own calendar date. The remove-hour-zero flag is passed to the
                        // formatter along with the pattern.
                        Date date = new Date();
                        settings.getClass();
                        String dateFormat = WeatherUtils.getDateFormat();
                        settings.getClass();
                        String dateText = DateUtils.formatDate(date, dateFormat, timeZone, WeatherUtils.isRemoveHourZero());
                        settings.getClass();
                        // For widget fonts containing "KaushanScript", a leading space is added to
                        // the date text.
                        if (WeatherUtils.getWidgetFont().contains("KaushanScript")) {
                            dateText = " " + dateText;
                        }
                        // calendar field 3 is the week of the year
                        String weekOfYear = String.valueOf(Calendar.getInstance(timeZone).get(3));
                        settings.getClass();
                        // With the week setting on, the week number is appended after a slash. For
                        // example, a formatted date D in week 23 becomes "D / 23".
                        if (WeatherUtils.isShowWeek()) {
                            dateText = dateText + " / " + weekOfYear;
                        }
                        // The date bitmap uses the same font family as the clock: the new-style
                        // font for TextClock mode and the widget font for bitmap mode. The final
                        // boolean differs between the two calls.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && WeatherUtils.getWidgetClockStyle().equals("1")) {
                            settings.getClass();
                            dateBitmap = WeatherFormatter.renderTextBitmap(dateText, WeatherUtils.getWidgetNewClockStyleFont(), textColor, textShadowColor, 1, 0, 1, 24, true);
                        } else {
                            settings.getClass();
                            dateBitmap = WeatherFormatter.renderTextBitmap(dateText, WeatherUtils.getWidgetFont(), textColor, textShadowColor, 1, 0, 1, 24, false);
                        }
                        remoteViews.setImageViewBitmap(R.id.img_date, dateBitmap);
                        // Loaded by the location's id. Only the first entry is read, for the
                        // low/high row near the end.
                        ArrayList dayForecasts = this.dataManager.getDayForecasts(locationByIndex.getLocationId());
                        settings.getClass();
                        // Both city views always get the same text, so switching between centered
                        // and left alignment below only changes colors, never content.
                        if (!WeatherUtils.isShowDetailedAddress()) {
                            remoteViews.setTextViewText(R.id.w_city_center, locationByIndex.getLocationName());
                            remoteViews.setTextViewText(R.id.w_city, locationByIndex.getLocationName());
                        } else {
                            remoteViews.setTextViewText(R.id.w_city, locationByIndex.getDetailedAddress());
                            remoteViews.setTextViewText(R.id.w_city_center, locationByIndex.getDetailedAddress());
                        }
                        settings.getClass();
                        // The unused city view is painted transparent instead of being removed, so
                        // the layout keeps its space. Centering also hides the my-location image
                        // and, for location 0 with current location on, adds the "⦿" mark before
                        // the name instead.
                        if (!WeatherUtils.isCenterLocation()) {
                            remoteViews.setTextColor(R.id.w_city_center, context.getResources().getColor(R.color.color_transparent));
                            settings.getClass();
                            remoteViews.setTextColor(R.id.w_city, WeatherUtils.getTextColor());
                        } else {
                            remoteViews.setTextColor(R.id.w_city, context.getResources().getColor(R.color.color_transparent));
                            settings.getClass();
                            remoteViews.setTextColor(R.id.w_city_center, WeatherUtils.getTextColor());
                            remoteViews.setViewVisibility(R.id.my_loc_img, View.GONE);
                            if (this.locationIndex == 0) {
                                settings.getClass();
                                if (WeatherUtils.isGetMyLocation()) {
                                    settings.getClass();
                                    if (WeatherUtils.isShowDetailedAddress()) {
                                        remoteViews.setTextViewText(R.id.w_city, "⦿  " + locationByIndex.getDetailedAddress());
                                        remoteViews.setTextViewText(R.id.w_city_center, "⦿  " + locationByIndex.getDetailedAddress());
                                    } else {
                                        remoteViews.setTextViewText(R.id.w_city_center, "⦿  " + locationByIndex.getLocationName());
                                        remoteViews.setTextViewText(R.id.w_city, "⦿  " + locationByIndex.getLocationName());
                                    }
                                }
                            }
                        }
                        settings.getClass();
                        // With location display off, the city text and marker are hidden for every
                        // location. If the secondary setting is on, they are hidden only for
                        // location 0, so other locations still show their names.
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
                        // The condition code maps to a name, which is formatted into both
                        // condition views. The same code, together with the location's coordinates
                        // and the chosen weather provider, then picks the icon resource.
                        String conditionName = WeatherIcons.getConditionName(locationByIndex.getWeather().getCurrent().getConditionCode());
                        remoteViews.setTextViewText(R.id.w_cond, WeatherFormatter.formatCondition(conditionName));
                        remoteViews.setTextViewText(R.id.w_cond_s, WeatherFormatter.formatCondition(conditionName));
                        String conditionCode = locationByIndex.getWeather().getCurrent().getConditionCode();
                        Place place = new Place(locationByIndex.getLatitude(), locationByIndex.getLongitude());
                        settings.getClass();
                        int icon = WeatherIcons.getIconResource(conditionCode, place, 1, WeatherUtils.getWeatherProvider(), "void", "void", "void");
                        settings.getClass();
                        // A non-zero icon set shows the icon in img_weather_dark and removes
                        // img_weather; zero does the reverse. Only one of the two is ever visible
                        // after this block.
                        if (WeatherUtils.getThemeIconset() != 0) {
                            remoteViews.setViewVisibility(R.id.img_weather, View.GONE);
                            remoteViews.setViewVisibility(R.id.img_weather_dark, View.VISIBLE);
                            remoteViews.setImageViewResource(R.id.img_weather_dark, icon);
                        } else {
                            remoteViews.setViewVisibility(R.id.img_weather, View.VISIBLE);
                            remoteViews.setViewVisibility(R.id.img_weather_dark, View.GONE);
                            remoteViews.setImageViewResource(R.id.img_weather, icon);
                        }
                        // The temperature and feels-like strings are formatted from the current
                        // conditions. The feels-like rows prepend the localized label and a space.
                        remoteViews.setTextViewText(R.id.w_temp, WeatherFormatter.formatTemperature(locationByIndex.getWeather().getCurrent()));
                        remoteViews.setTextViewText(R.id.w_temp_s, WeatherFormatter.formatTemperature(locationByIndex.getWeather().getCurrent()));
                        remoteViews.setTextViewText(R.id.w_feels_like, WeatherFormatter.getString(R.string.feel_like) + " " + WeatherFormatter.formatFeelsLike(locationByIndex.getWeather().getCurrent()));
                        remoteViews.setTextViewText(R.id.w_feels_like_s, WeatherFormatter.getString(R.string.feel_like) + " " + WeatherFormatter.formatFeelsLike(locationByIndex.getWeather().getCurrent()));
                        String humidity = locationByIndex.getWeather().getCurrent().getHumidity();
                        String humidityLabel = WeatherFormatter.getString(R.string.humidity) + ": ";
                        // Stays empty when the current wind value is null, so the wind rows then
                        // show only the label, such as "Wind: ".
                        String windText = "";
                        String windLabel = WeatherFormatter.getString(R.string.wind) + ": ";
                        String wind = locationByIndex.getWeather().getCurrent().getWind();
                        if (wind != null) {
                            windText = WeatherFormatter.formatWind(locationByIndex.getWeather().getCurrent().getWind());
                        }
                        String pressureText = WeatherFormatter.getString(R.string.pressure) + ": " + WeatherFormatter.formatPressure(locationByIndex.getWeather().getCurrent().getPressure());
                        remoteViews.setTextViewText(R.id.w_humi, humidityLabel + WeatherFormatter.formatHumidity(humidity));
                        remoteViews.setTextViewText(R.id.w_humi_s, humidityLabel + WeatherFormatter.formatHumidity(humidity));
                        String uvIndex = locationByIndex.getWeather().getCurrent().getUvIndex();
                        String uviLabel = WeatherFormatter.getString(R.string.uvi) + ": ";
                        remoteViews.setTextViewText(R.id.w_uvi, uviLabel + WeatherFormatter.formatUvIndex(uvIndex));
                        remoteViews.setTextViewText(R.id.w_uvi_s, uviLabel + WeatherFormatter.formatUvIndex(uvIndex));
                        remoteViews.setTextViewText(R.id.w_wind, windLabel + windText);
                        remoteViews.setTextViewText(R.id.w_wind_s, windLabel + windText);
                        remoteViews.setTextViewText(R.id.w_wind_bs, windLabel + windText);
                        remoteViews.setTextViewText(R.id.w_pressure, pressureText);
                        remoteViews.setTextViewText(R.id.w_pressure_s, pressureText);
                        // The stored update time must match "yyyy/MM/dd HH:mm". The time part is
                        // formatted separately, and for right-to-left languages it is re-localized
                        // with the default locale.
                        Date updateDate = DateUtils.parseDate(locationByIndex.getUpdateTime(), "yyyy/MM/dd HH:mm");
                        settings.getClass();
                        String updateTime = DateUtils.formatTime(updateDate, WeatherUtils.isRemoveHourZero());
                        if (AppUtils.isRtlLanguage()) {
                            Locale locale = Locale.getDefault();
                            settings.getClass();
                            updateTime = DateUtils.localizeTime(locale, updateTime, WeatherUtils.isRemoveHourZero());
                        }
                        // The update date uses the device zone, not the location zone, so it
                        // reflects when the data was fetched on this device. The result is the
                        // "MMM dd " date, a space, and the time.
                        TimeZone defaultZone = TimeZone.getDefault();
                        settings.getClass();
                        String updateText = DateUtils.formatDate(updateDate, "MMM dd ", defaultZone, WeatherUtils.isRemoveHourZero()) + " " + updateTime;
                        remoteViews.setTextViewText(R.id.w_update_date, updateText);
                        remoteViews.setTextViewText(R.id.w_update_date_s, updateText);
                        remoteViews.setTextViewText(R.id.w_update_date_bs, updateText);
                        // Reads only the first day forecast. An empty list throws, which the catch
                        // below turns into a log entry.
                        remoteViews.setTextViewText(R.id.w_low_high, WeatherFormatter.formatLowHigh((DayForecast) dayForecasts.get(0)));
                        remoteViews.setTextViewText(R.id.w_low_high_s, WeatherFormatter.formatLowHigh((DayForecast) dayForecasts.get(0)));
                    }
                } catch (Exception e3) {
                    // Logs and carries on: the intents and updateAppWidget below still run for
                    // this widget, and the loop continues with the next id.
                    Log.e("Widget_Update", "", e3);
                }
            }
            // Tap intents are wired for every id, even when the content block failed or was
            // skipped.
            try {
                settings.getClass();
                // With no locations, -1 is sent in the extras instead of the index left over from
                // an earlier widget.
                if (WeatherUtils.getLocationCount() == 0) {
                    locationIndex = -1;
                }
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("locationIndex", locationIndex);
                int sdkVersion = android.os.Build.VERSION.SDK_INT;
                // Using the widget id as the request code gives each widget its own PendingIntent,
                // so FLAG_UPDATE_CURRENT replaces only this widget's locationIndex extra and
                // leaves other widgets' intents alone.
                PendingIntent activity3 = PendingIntent.getActivity(context, appWidgetId, intent, sdkVersion >= android.os.Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.w_weather_layout, activity3);
                Intent intent2 = new Intent();
                intent2.setClass(context, WidgetWeather.class);
                intent2.setAction(AppUtils.ACTION_ROTATE_CITY);
                intent2.putExtra("appWidgetId", appWidgetId);
                PendingIntent broadcast = PendingIntent.getBroadcast(context, appWidgetId, intent2, sdkVersion >= android.os.Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
                settings.getClass();
                // With exactly one location, tapping the city opens the main activity, because
                // there is nothing to rotate to. Any other count, including zero, sends
                // ACTION_ROTATE_CITY with this widget id back to the provider.
                if (WeatherUtils.getLocationCount() == 1) {
                    remoteViews.setOnClickPendingIntent(R.id.w_city_f, activity3);
                } else {
                    remoteViews.setOnClickPendingIntent(R.id.w_city_f, broadcast);
                }
                // The refresh broadcast carries the current locationIndex. onReceive copies it
                // back into the field before posting the update, unless showProgress is set.
                Intent intent3 = new Intent();
                intent3.setClass(context, WidgetWeather.class);
                intent3.setAction(AppUtils.ACTION_ENFORCE_WIDGET_UPDATE);
                intent3.putExtra("locationIndex", locationIndex);
                PendingIntent broadcast2 = PendingIntent.getBroadcast(context, appWidgetId, intent3, sdkVersion >= android.os.Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.layout_refresh, broadcast2);
                remoteViews.setOnClickPendingIntent(R.id.w_update_date, broadcast2);
                settings.getClass();
                // In styles 1, 2 and 4, divider3 also acts as a refresh target.
                if (WeatherUtils.getWidgetStyle() == 1 || WeatherUtils.getWidgetStyle() == 2 || WeatherUtils.getWidgetStyle() == 4) {
                    remoteViews.setOnClickPendingIntent(R.id.divider3, broadcast2);
                }
            } catch (Exception e4) {
                Log.e("Widget_Update2", "", e4);
            }
            // Pushes the shared RemoteViews as this widget's full state, replacing what the host
            // showed before.
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
        // Runs once after every id has been pushed, so each rendered bitmap has already been
        // handed to updateAppWidget before it is recycled.
        recycleBitmaps();
    }

    /**
     * Creates each helper only when its field is null, so repeated calls from onReceive and
     * updateWidgetViews on the same instance reuse the existing objects.
     */
    public final void initHelpers() {
        if (settings == null) {
            settings = WeatherUtils.getInstance();
        }
        if (dataManager == null) {
            dataManager = new LocationStore();
        }
        if (handler == null) {
            handler = new Handler();
        }
        if (locationHelper == null) {
            locationHelper = new NetworkHelper(1);
        }
        if (weatherHelper == null) {
            weatherHelper = new WeatherUpdater();
        }
    }

    /**
     * Configures one TextClock pair: the 12- or 24-hour pattern, AM/PM visibility, vertical
     * padding scaled to the widget height, the displayed time zone, and a tap that opens the clock
     * app. It reads the locationIndex field, so it must run after the loop has set that field for
     * the current widget.
     */
    public final void applyClockStyle(Context context, RemoteViews remoteViews, int clockViewId, int ampmViewId, TimeZone timeZone, int widgetHeight) {
        settings.getClass();
        // In 24-hour mode the AM/PM view is removed. The helper's boolean result picks "H:mm",
        // which drops the leading zero (9:05), over "HH:mm" (09:05).
        if (WeatherUtils.is24HourFormat()) {
            remoteViews.setViewVisibility(ampmViewId, View.GONE);
            String str = "HH:mm";
            if (SettingsHelper.setFormatAndIsRemoveHourZero(settings, remoteViews, clockViewId, "setFormat12Hour", null)) {
                str = "H:mm";
            }
            remoteViews.setCharSequence(clockViewId, "setFormat24Hour", str);
        } else {
            settings.getClass();
            // In 12-hour mode the AM/PM view shows only pattern "a", and its 24-hour format is
            // cleared. The clock itself gets "h:mm" or "hh:mm", chosen the same way as in 24-hour
            // mode.
            if (WeatherUtils.isShowAmPm()) {
                remoteViews.setViewVisibility(ampmViewId, View.VISIBLE);
                remoteViews.setCharSequence(ampmViewId, "setFormat24Hour", null);
                remoteViews.setCharSequence(ampmViewId, "setFormat12Hour", "a");
            } else {
                remoteViews.setViewVisibility(ampmViewId, View.GONE);
            }
            String str2 = "hh:mm";
            if (SettingsHelper.setFormatAndIsRemoveHourZero(settings, remoteViews, clockViewId, "setFormat24Hour", null)) {
                str2 = "h:mm";
            }
            remoteViews.setCharSequence(clockViewId, "setFormat12Hour", str2);
        }
        // vertical padding scales with 1/28 of the widget height
        float paddingBase = widgetHeight * 0.035714287f;
        int padding = AppUtils.dpToPx(paddingBase, context);
        int largePadding = AppUtils.dpToPx(paddingBase * 1.8f, context);
        settings.getClass();
        // The largest font gets no padding and the smallest gets the most. For a widget height of
        // 140 dp, paddingBase is 5 dp, so font size 45 pads 5 dp and font size 30 pads 9 dp, both
        // converted to pixels. Any other font size leaves the padding as the layout sets it.
        switch (WeatherUtils.getClockFontSize()) {
            case 30:
                remoteViews.setViewPadding(clockViewId, 0, largePadding, 0, largePadding);
                break;
            case 45:
                remoteViews.setViewPadding(clockViewId, 0, padding, 0, padding);
                break;
            case 60:
                remoteViews.setViewPadding(clockViewId, 0, 0, 0, 0);
                break;
        }
        // Location 0 always uses the device zone id. Later locations derive an id from the offset
        // of the zone chosen in the loop; that zone is itself the device zone unless local time is
        // enabled.
        String timeZoneId = TimeZone.getDefault().getID();
        int offset = timeZone.getOffset(System.currentTimeMillis());
        if (this.locationIndex > 0) {
            try {
                // A whole-hour offset is turned into an hour count. For example, 7200000 ms gives
                // 120 minutes, 120 % 60 is 0, and the id comes from DateUtils.getTimeZoneId("2").
                // An offset of 19800000 ms gives 330 minutes, whose remainder is 30, so the first
                // id from TimeZone.getAvailableIDs for that raw offset is used. If anything here
                // throws, the device zone id is kept.
                if ((offset / 60000) % 60 == 0) {
                    timeZoneId = DateUtils.getTimeZoneId(String.format(Locale.ENGLISH, "%d", Integer.valueOf(offset / 3600000)));
                } else {
                    timeZoneId = TimeZone.getAvailableIDs(timeZone.getOffset(System.currentTimeMillis()))[0];
                }
            } catch (Exception unused) {
            }
        }
        // Both views of the pair get the same zone, so the AM/PM marker matches the hour shown.
        remoteViews.setString(clockViewId, "setTimeZone", timeZoneId);
        remoteViews.setString(ampmViewId, "setTimeZone", timeZoneId);
        // Uses request code 100 and the same stored clock component as updateWidgetViews, so it
        // resolves to the same PendingIntent.
        Intent components = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER");
        settings.getClass();
        String clockPackage = WeatherUtils.getClockPackage();
        settings.getClass();
        String clockClass = WeatherUtils.getClockClass();
        remoteViews.setOnClickPendingIntent(clockViewId, PendingIntent.getActivity(context, 100, components.setComponent(new ComponentName(clockPackage, clockClass)), android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Renders the current time in the given zone as a static bitmap. When the formatted string has
     * a space-separated suffix and AM/PM is enabled, that suffix is rendered as a second bitmap at
     * half the clock font size. The bitmaps go into clockBitmap and ampmBitmap, which
     * recycleBitmaps releases later.
     */
    public final void drawClockBitmap(RemoteViews remoteViews, TimeZone timeZone, String font, int textColor, int shadowColor) {
        settings.getClass();
        String timeText = DateUtils.formatNow(WeatherUtils.isRemoveHourZero(), timeZone);
        // Strings of six or more characters are treated as "time suffix". For example "10:45 PM"
        // splits into "10:45" and "PM". Shorter strings such as "21:05" go to the else branch and
        // are drawn whole.
        if (timeText.length() >= 6) {
            String timePart = timeText.split(" ")[0];
            String ampmPart = timeText.split(" ")[1];
            // A four-character time such as "9:05" gets a trailing space when the KaushanScript
            // font is selected.
            if (SettingsHelper.isWidgetFont(settings, "KaushanScript") && timePart.length() == 4) {
                timePart = timePart + " ";
            }
            settings.getClass();
            String widgetFont = WeatherUtils.getWidgetFont();
            settings.getClass();
            clockBitmap = WeatherFormatter.renderTextBitmap(timePart, widgetFont, textColor, shadowColor, 1, 0, 1, WeatherUtils.getClockFontSize(), false);
            remoteViews.setImageViewBitmap(R.id.img_clock, clockBitmap);
            settings.getClass();
            if (WeatherUtils.isShowAmPm()) {
                settings.getClass();
                String widgetFont2 = WeatherUtils.getWidgetFont();
                settings.getClass();
                // Half the clock size: a clock size of 60 draws the suffix at 30.
                ampmBitmap = WeatherFormatter.renderTextBitmap(ampmPart, widgetFont2, textColor, shadowColor, 1, 0, 1, WeatherUtils.getClockFontSize() / 2, false);
                remoteViews.setViewVisibility(R.id.layout_ampm, View.VISIBLE);
                remoteViews.setImageViewBitmap(R.id.img_ampm, ampmBitmap);
                // Returning here skips the GONE below, so layout_ampm stays visible only on this
                // path.
                return;
            }
        } else {
            // Same trailing-space rule as above. This branch renders with the font argument passed
            // in, while the branch above reads the widget font from settings.
            if (SettingsHelper.isWidgetFont(settings, "KaushanScript") && timeText.length() == 4) {
                timeText = timeText + " ";
            }
            settings.getClass();
            clockBitmap = WeatherFormatter.renderTextBitmap(timeText, font, textColor, shadowColor, 1, 0, 1, WeatherUtils.getClockFontSize(), false);
            remoteViews.setImageViewBitmap(R.id.img_clock, clockBitmap);
        }
        // Reached when the time has no suffix or AM/PM is off, so the AM/PM area is removed.
        remoteViews.setViewVisibility(R.id.layout_ampm, View.GONE);
    }

    /**
     * A resize redraws just that widget, using its new size options for the clock padding. The
     * current showProgress value decides whether the progress bar shows. Any failure is swallowed.
     */
    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle bundle) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, bundle);
        try {
            updateWidgetViews(context, showProgress, new int[]{appWidgetId}, appWidgetManager);
        } catch (Exception unused) {
        }
    }

    /**
     * Guards against missing input, lets AppWidgetProvider do its own dispatch, and then posts
     * work for this provider's own actions. Posting defers the work until onReceive has returned.
     * Each action is checked separately, so an action that matches several tests posts several
     * tasks.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Returns before super.onReceive, so an intent without an action never reaches onUpdate or
        // the other framework callbacks.
        if (context == null || intent == null || intent.getAction() == null) {
            return;
        }
        // For the standard widget update action, AppWidgetProvider calls onUpdate, which redraws
        // immediately. The posted runnable below then runs in addition.
        super.onReceive(context, intent);
        initHelpers();
        // Standard widget updates, the app's own update action, clock changes and device unlock
        // all lead to the same posted task, with mode 0.
        if (intent.getAction().equals("android.appwidget.action.APPWIDGET_UPDATE") || intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE) || intent.getAction().equals("android.intent.action.TIME_SET") || intent.getAction().equals("android.intent.action.USER_PRESENT")) {
            // An extra value of 1, which is also the default when the extra is read, clears the
            // shared progress flag before redrawing. Any other value leaves the flag as it is.
            if (intent.hasExtra("showProgress") && intent.getIntExtra("showProgress", 1) == 1) {
                showProgress = false;
            }
            settings.getClass();
            // With no stored locations, the two update actions also broadcast
            // ACTION_ENFORCE_WIDGET_UPDATE, while TIME_SET and USER_PRESENT do not.
            if (WeatherUtils.getLocationCount() == 0) {
                if (intent.getAction().equals("android.appwidget.action.APPWIDGET_UPDATE") || intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE)) {
                    context.sendBroadcast(new Intent(AppUtils.ACTION_ENFORCE_WIDGET_UPDATE));
                }
            }
            handler.post(new WeatherWidgetRunnable(this, context, 0));
        }
        // ACTION_WAKEUP posts the same runnable type with mode 1.
        if (intent.getAction().equals(AppUtils.ACTION_WAKEUP)) {
            handler.post(new WeatherWidgetRunnable(this, context, 1));
        }
        // Only a rotate intent that carries a widget id is acted on. The id is handed, with the
        // context, to a WidgetActionTask run on the handler.
        if (intent.getAction().equals(AppUtils.ACTION_ROTATE_CITY) && intent.hasExtra("appWidgetId")) {
            int appWidgetId = intent.getIntExtra("appWidgetId", 0);
            handler.post(new WidgetActionTask(this, appWidgetId, context, 1));
        }
        // Dropped while showProgress is true. Otherwise the requested location index is copied
        // into the field, defaulting to -1, and then the runnable is posted with mode 2, so the
        // index is already set when the task runs.
        if (intent.getAction().equals(AppUtils.ACTION_ENFORCE_WIDGET_UPDATE)) {
            if (showProgress) {
                return;
            }
            locationIndex = intent.getIntExtra("locationIndex", -1);
            handler.post(new WeatherWidgetRunnable(this, context, 2));
        }
    }

    /**
     * Redraws the ids the framework asked for, swallowing any failure. The superclass call comes
     * after the redraw, so it runs even when the redraw throws.
     */
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            updateWidgetViews(context, showProgress, appWidgetIds, appWidgetManager);
        } catch (Exception unused) {
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
