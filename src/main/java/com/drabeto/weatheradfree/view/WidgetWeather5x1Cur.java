/*
 * Renders a one-row home-screen widget that shows a clock, a date line and the current weather for
 * one saved location per widget instance. Broadcasts arrive in onReceive, which posts update tasks
 * on the handler, while onUpdate, onAppWidgetOptionsChanged and updateAllWidgets call
 * updateWidgets directly. updateWidgets builds a single RemoteViews and applies style, colors and
 * sizes to it. Then, for each widget id, it picks a location index from a stored Counter and fills
 * in the clock (TextClock views or rendered bitmaps), the date bitmap, the weather text and the
 * tap actions before pushing the views. The settings, store and handler fields are created lazily
 * by ensureInitialized; locationIndex is written per widget and read by setClockViews, and
 * recycleBitmaps releases the bitmap fields once all ids are pushed.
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
import android.graphics.Color;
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

import app.task.CurWidgetUpdateTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import weather.util.WeatherFormatter;
import app.util.DateUtils;
import app.util.WeatherIcons;

/**
 * Keeps its collaborators in fields, so onReceive, the posted tasks and the update path share one
 * settings object, one store and one handler per provider instance.
 */
public class WidgetWeather5x1Cur extends AppWidgetProvider {
    /**
     * Preference source read throughout rendering; it stays null until ensureInitialized assigns
     * the WeatherUtils instance.
     */
    public WeatherUtils settings;
    /**
     * Holds the saved locations, the per-widget Counters and the day forecasts; created by
     * ensureInitialized.
     */
    public LocationStore weatherStore;
    /**
     * Queue for the update and action tasks posted from onReceive; it is bound to the looper of
     * the thread that first calls ensureInitialized.
     */
    public Handler handler;

    /**
     * Index of the location being drawn for the current widget id. updateWidgets overwrites it for
     * every id in its loop and setClockViews reads it from there, so it only holds meaning while
     * one widget is being rendered. It becomes -1 when no location is saved.
     */
    public int locationIndex = 0;

    /**
     * Hours-and-minutes bitmap for the old clock style; it is replaced on each render and released
     * by recycleBitmaps.
     */
    public Bitmap clockBitmap;
    /**
     * Rendered date line, assigned again for each widget id in updateWidgets.
     */
    public Bitmap dateBitmap;
    /**
     * AM/PM marker bitmap, set only when the old clock style renders a time that has a marker and
     * AM/PM display is on.
     */
    public Bitmap ampmBitmap;

    /**
     * Redraws all placed instances of this provider, using the fields of the given instance. The
     * id list comes from AppWidgetManager for this class. Any exception from the lookup or from
     * rendering is swallowed, so callers never see a failure.
     */
    public static void updateAllWidgets(WidgetWeather5x1Cur object, Context context) {
        try {
            ComponentName componentName = new ComponentName(context, WidgetWeather5x1Cur.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            // An empty id array means no widget of this type is on any home screen, so rendering
            // is skipped entirely.
            if (appWidgetIds.length != 0) {
                object.updateWidgets(context, appWidgetManager, appWidgetIds);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Paints the main-layout text views in one color. The TextClock ids are colored only on API 26
     * and above, which matches updateWidgets, where TextClock views are shown only on those
     * versions. Each font has its own clock and AM/PM view, so every pair is colored whichever
     * font is active.
     */
    public static void applyTextColor(RemoteViews views, int textColor) {
        views.setTextColor(R.id.w_city, textColor);
        views.setTextColor(R.id.w_city_center, textColor);
        views.setTextColor(R.id.w_cond, textColor);
        views.setTextColor(R.id.w_temp, textColor);
        views.setTextColor(R.id.w_humi, textColor);
        views.setTextColor(R.id.w_wind, textColor);
        views.setTextColor(R.id.w_pressure, textColor);
        views.setTextColor(R.id.w_low_high, textColor);
        views.setTextColor(R.id.w_feels_like, textColor);

        // On older releases the clock is drawn as a bitmap whose color is fixed when
        // setClockBitmap renders it, so no TextClock views need coloring.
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
     * Applies the given color to the views with the _s suffix, the twins of the main-layout ids,
     * and on API 26 and above to their TextClock twins. A new font added to the layout needs its
     * _s pair listed here as well.
     */
    public static void applySmallTextColor(RemoteViews views, int textColor) {
        // small layout
        views.setTextColor(R.id.w_cond_s, textColor);
        views.setTextColor(R.id.w_temp_s, textColor);
        views.setTextColor(R.id.w_humi_s, textColor);
        views.setTextColor(R.id.w_wind_s, textColor);
        views.setTextColor(R.id.w_pressure_s, textColor);
        views.setTextColor(R.id.w_low_high_s, textColor);
        views.setTextColor(R.id.w_feels_like_s, textColor);

        // Below API 26 only the weather text twins above are colored, because the TextClock views
        // are not used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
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
     * Sets sizes in dp relative to one base size: temperature is four larger, condition and city
     * are equal to the base, most detail lines are one smaller and low/high is two smaller. With a
     * base of 14, temperature shows at 18 dp, humidity, wind, pressure and feels-like at 13 dp,
     * and low/high at 12 dp. The _s twins get the same offsets; a base of 2 would give low/high a
     * size of 0.
     */
    public static void applyTextSize(RemoteViews views, int textSize) {
        views.setTextViewTextSize(R.id.w_city, TypedValue.COMPLEX_UNIT_DIP, textSize);
        views.setTextViewTextSize(R.id.w_city_center, TypedValue.COMPLEX_UNIT_DIP, textSize);
        views.setTextViewTextSize(R.id.w_cond, TypedValue.COMPLEX_UNIT_DIP, textSize);
        views.setTextViewTextSize(R.id.w_temp, TypedValue.COMPLEX_UNIT_DIP, textSize + 4);
        views.setTextViewTextSize(R.id.w_humi, TypedValue.COMPLEX_UNIT_DIP, textSize - 1);
        views.setTextViewTextSize(R.id.w_wind, TypedValue.COMPLEX_UNIT_DIP, textSize - 1);
        views.setTextViewTextSize(R.id.w_pressure, TypedValue.COMPLEX_UNIT_DIP, textSize - 1);
        views.setTextViewTextSize(R.id.w_low_high, TypedValue.COMPLEX_UNIT_DIP, textSize -2);
        views.setTextViewTextSize(R.id.w_feels_like, TypedValue.COMPLEX_UNIT_DIP, textSize -1);

        // small layout
        views.setTextViewTextSize(R.id.w_cond_s, TypedValue.COMPLEX_UNIT_DIP, textSize);
        views.setTextViewTextSize(R.id.w_temp_s, TypedValue.COMPLEX_UNIT_DIP, textSize + 4);
        views.setTextViewTextSize(R.id.w_humi_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 1);
        views.setTextViewTextSize(R.id.w_wind_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 1);
        views.setTextViewTextSize(R.id.w_pressure_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 1);
        views.setTextViewTextSize(R.id.w_low_high_s, TypedValue.COMPLEX_UNIT_DIP, textSize -2);
        views.setTextViewTextSize(R.id.w_feels_like_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 1);
    }

    /**
     * Recycles the three rendered bitmaps and clears the fields, so the next render starts from
     * null. updateWidgets calls it once, after updateAppWidget has been called for each id. Any
     * exception while recycling is ignored.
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
            // Asks the runtime for a collection after the references are dropped; the call is only
            // a hint.
            System.gc();
        } catch (Exception e) {
        }
    }

    /**
     * Renders every id in appWidgetIds. Shared settings are applied once to a single RemoteViews,
     * then the loop customises it for each widget and pushes it with updateAppWidget. Because the
     * same RemoteViews is reused, anything a later iteration does not set keeps the value from the
     * previous widget. Exceptions inside each widget's block are swallowed, so one broken location
     * still lets the remaining ids be pushed; exceptions raised before the loop propagate to the
     * caller.
     */
    public final void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // onUpdate is reached through super.onReceive before onReceive calls ensureInitialized
        // itself, so the fields must also be created here.
        ensureInitialized();

        //Check Preferences
        int textColor = settings.getTextColor();
        // The shadow color defaults to transparent and is replaced by the stored color only when
        // text shadow is enabled. The value goes to the bitmap renderer and to
        // applySmallTextColor.
        int textShadowColor = Color.TRANSPARENT;

        if (settings.isEnableTextShadow()) {
            textShadowColor = settings.getTextShadowColor();
        }

        RemoteViews views;

        // The fixed-height option swaps in a different layout resource; both layouts need the view
        // ids set below for those settings to take effect.
        if (settings.isFixedWidgetHeight()) {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_nx1_cur_fixed);
        } else {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_nx1_cur);
        }

        int widgetStyle = settings.getWidgetStyle();

        // The style number picks the backgrounds of TopView and w_mid_layout and which separator
        // line shows. Values 0 to 5 are handled; any other value leaves the layout's own defaults.
        // Passing 0 to setBackgroundResource clears a background.
        switch (widgetStyle) {
            case 1:
                views.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s1);
                views.setViewVisibility(R.id.sep_line, View.GONE);
                views.setViewVisibility(R.id.sep_line_4, View.GONE);
                views.setInt(R.id.w_mid_layout, "setBackgroundResource", R.drawable.mid_widget_background);
                break;
            case 2:
                views.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                views.setViewVisibility(R.id.sep_line, View.VISIBLE);
                views.setViewVisibility(R.id.sep_line_4, View.GONE);
                views.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                break;
            case 3:
                views.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                views.setViewVisibility(R.id.sep_line, View.INVISIBLE);
                views.setViewVisibility(R.id.sep_line_4, View.GONE);
                views.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                break;
            case 4:
                views.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                views.setViewVisibility(R.id.sep_line, View.GONE);
                views.setViewVisibility(R.id.sep_line_4, View.VISIBLE);
                views.setInt(R.id.w_mid_layout, "setBackgroundResource", R.drawable.clock_bg_style_4);
                break;
            case 5:
                views.setViewVisibility(R.id.sep_line, View.INVISIBLE);
                views.setViewVisibility(R.id.sep_line_4, View.GONE);
                views.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                // Style 5 leaves TopView's background to SettingsHelper, which sets it through
                // setBackgroundColor rather than a drawable.
                SettingsHelper.setWidgetBgColor(settings, views, R.id.TopView, "setBackgroundColor");
                break;
            // Style 0 clears both backgrounds and hides both separators.
            case 0:
                views.setInt(R.id.TopView, "setBackgroundResource", 0);
                views.setViewVisibility(R.id.sep_line, View.GONE);
                views.setViewVisibility(R.id.sep_line_4, View.GONE);
                views.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                break;
        }

        // Main text views get the configured color, and sizes use the widget text size as their
        // base. The per-location city colors set further down override w_city and w_city_center
        // afterwards.
        applyTextColor(views, textColor);
        applySmallTextColor(views, textShadowColor);
        applyTextSize(views, settings.getWidgetTextSize());

        //Get clock and calendar apps
        if (settings.getClockPackage().equals("") || settings.getClockClass().equals("")) {
            String[][] apps = AppUtils.findClockApp();
            if (apps != null) {
                settings.setClockPackage(apps[0][1]);
                settings.setClockClass(apps[0][2]);
            }
        }
        // The same lookup for the calendar app, which is used as the date tap target.
        if (settings.getCalPackage().equals("") || settings.getCalClass().equals("")) {
            String[][] apps = AppUtils.findCalendarApp();
            if (apps != null) {
                settings.setCalPackage(apps[0][1]);
                settings.setCalClass(apps[0][2]);
            }
        }

        // Tapping the clock launches the chosen clock app's launcher activity. Request codes 100
        // and 101 keep the clock and calendar PendingIntents apart; with FLAG_UPDATE_CURRENT, an
        // existing PendingIntent with the same code is updated in place.
        Intent intent = SettingsHelper.intentWithCategory(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);

        PendingIntent pIntent;
        // FLAG_IMMUTABLE exists from API 23 on, so older devices get FLAG_UPDATE_CURRENT alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pIntent = PendingIntent.getActivity(context, 100,
                    intent.setComponent(new ComponentName(settings.getClockPackage(), settings.getClockClass())), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pIntent = PendingIntent.getActivity(context, 100,
                    intent.setComponent(new ComponentName(settings.getClockPackage(), settings.getClockClass())), PendingIntent.FLAG_UPDATE_CURRENT);
        }

        intent = SettingsHelper.intentWithCategory(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        PendingIntent calIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            calIntent = PendingIntent.getActivity(context, 101,
                    intent.setComponent(new ComponentName(settings.getCalPackage(), settings.getCalClass())), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            calIntent = PendingIntent.getActivity(context, 101,
                    intent.setComponent(new ComponentName(settings.getCalPackage(), settings.getCalClass())), PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // The clock image, the AM/PM image and the alarm view open the clock app, and the date
        // image opens the calendar app. In the new style, setClockViews also attaches a clock
        // intent to the TextClock view.
        views.setOnClickPendingIntent(R.id.img_clock, pIntent);
        views.setOnClickPendingIntent(R.id.img_ampm, pIntent);

        views.setOnClickPendingIntent(R.id.w_alarm, pIntent);
        views.setOnClickPendingIntent(R.id.img_date, calIntent);

        // Each id gets its own location, height-based padding and tap actions on top of the shared
        // settings applied above.
        for (int appWidgetId : appWidgetIds) {

            AppWidgetProviderInfo appWidgetInfo = AppWidgetManager.getInstance(context).getAppWidgetInfo(appWidgetId);
            // Ids with no provider info are skipped and never pushed.
            if (appWidgetInfo == null) {
                continue;
            }

            // portrait uses the max height, other orientations the min height
            Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
            // Both option values are in dp. The chosen height feeds the clock padding in
            // setClockViews; a missing option reads as 0, which gives zero padding.
            int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
            int height = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
            // Example: with a min height of 40 and a max height of 110, landscape uses 40 and
            // portrait keeps 110.
            if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                height = minHeight;
            }

            // The widget's Counter records which saved location this widget shows; its count is
            // used as the location index. If the count points past the last location, for example
            // 3 when only two locations remain (3 > 1), the widget falls back to index 0 and reset
            // is called on its Counter.
            Counter counterForWidget = weatherStore.getWidgetInstance(appWidgetId);
            if (counterForWidget != null) {
                locationIndex = counterForWidget.getCount();
                //Check if location is removed
                if (locationIndex > settings.getLocationCount() - 1) {
                    locationIndex = 0;
                    counterForWidget.reset();
                }
            } else {
                // A widget seen for the first time gets a new Counter, tagged with its id through
                // setValue and stored in weatherStore so the next render finds it, and it starts
                // at location 0.
                counterForWidget = new Counter();
                counterForWidget.reset();
                counterForWidget.setValue(appWidgetId);
                weatherStore.insertWidgetInstance(counterForWidget);
                locationIndex = 0;
            }

            // The outer try covers both the content and the tap actions; whatever fails,
            // updateAppWidget below still runs with whatever was set so far.
            try {
                // With no saved locations the content block is skipped, and the widget keeps the
                // layout defaults plus the shared settings.
                if (settings.getLocationCount() > 0) {
                    Place place;
                    WeatherData weather;

                    // The inner try lets a failure in the weather data abandon the rest of the
                    // content while the tap actions below are still attached.
                    try {
                        weather = weatherStore.getLocationByIndex(locationIndex);
                        TimeZone tz = TimeZone.getDefault();
                        String lat = weather.getWeatherInfo().getCurrent().getLatitude();
                        String lon = weather.getWeatherInfo().getCurrent().getLongitude();
                        // Location 0 keeps the device time zone even with local time display on.
                        // Other locations use the zone DateUtils derives from their coordinates
                        // when that option is on. lat and lon are read for every location, so
                        // missing current conditions fail here for location 0 as well.
                        if (locationIndex > 0) {
                            if (settings.isDisplayLocaltime()) {
                                tz = DateUtils.getTimeZone(lat, lon);
                            }
                        }

                        // TextClock views in a selectable font are used only from API 26 on and
                        // only with clock style "1"; every other case renders the clock as
                        // bitmaps.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // The clock style is compared as the string "1"; any other value falls
                            // to the bitmap clock.
                            if (settings.getWidgetClockStyle().equals("1")) {
                                // new clock style
                                views.setViewVisibility(R.id.txtClock_layout, View.VISIBLE);
                                views.setViewVisibility(R.id.imgClock_layout, View.GONE);

                                // Each font branch makes exactly one of the sixteen font layouts
                                // visible and hides the rest, then configures both its main clock
                                // pair and its _s pair. Adding a font means adding its layout id
                                // to the GONE list of every branch.
                                if (settings.getWidgetNewClockStyleFont().equals("default")) {
                                    views.setViewVisibility(R.id.layout_def, View.VISIBLE);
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
                                    views.setViewVisibility(R.id.layout_serif, View.GONE);
                                    views.setViewVisibility(R.id.layout_sys, View.GONE);
                                    views.setViewVisibility(R.id.layout_sys_bold, View.GONE);

                                    // setClockViews sets the format, padding, time zone and tap
                                    // intent for one clock view and its AM/PM view; the second
                                    // call repeats this for the _s twins.
                                    setClockViews(context, views, R.id.text_clock_def, R.id.text_ampm_def, tz, height);
                                    setClockViews(context, views, R.id.text_clock_def_s, R.id.text_ampm_def_s, tz, height);

                                } else if (settings.getWidgetNewClockStyleFont().equals("roboto-bold")) {

                                    // Font keys are compared case-sensitively, so "SANS" and
                                    // "sans" are different values, and only the exact strings
                                    // listed here reach a named font.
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

                                } else if (settings.getWidgetNewClockStyleFont().equals("roboto-black")) {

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

                                } else if (settings.getWidgetNewClockStyleFont().equals("cursive")) {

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

                                } else if (settings.getWidgetNewClockStyleFont().equals("roboto-condensed-bold")) {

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

                                } else if (settings.getWidgetNewClockStyleFont().equals("roboto-light")) {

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

                                } else if (settings.getWidgetNewClockStyleFont().equals("roboto-thin")) {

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

                                } else if (settings.getWidgetNewClockStyleFont().equals("roboto-medium")) {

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

                                } else if (settings.getWidgetNewClockStyleFont().equals("casual")) {

                                    views.setViewVisibility(R.id.layout_def, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                    // The "casual" key shows the layout_hand container and its
                                    // text_clock_hand views.
                                    views.setViewVisibility(R.id.layout_hand, View.VISIBLE);
                                    views.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                    views.setViewVisibility(R.id.layout_cursive, View.GONE);
                                    views.setViewVisibility(R.id.layout_sans, View.GONE);
                                    views.setViewVisibility(R.id.layout_serif, View.GONE);
                                    views.setViewVisibility(R.id.layout_sys, View.GONE);
                                    views.setViewVisibility(R.id.layout_sys_bold, View.GONE);

                                    setClockViews(context, views, R.id.text_clock_hand, R.id.text_ampm_hand, tz, height);
                                    setClockViews(context, views, R.id.text_clock_hand_s, R.id.text_ampm_hand_s, tz, height);

                                } else if (settings.getWidgetNewClockStyleFont().equals("roboto-condensed-medium")) {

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

                                } else if (settings.getWidgetNewClockStyleFont().equals("roboto-condensed-light")) {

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
                                } else if (settings.getWidgetNewClockStyleFont().equals("roboto-condensed")) {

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

                                } else if (settings.getWidgetNewClockStyleFont().equals("SANS")) {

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
                                } else if (settings.getWidgetNewClockStyleFont().equals("SERIF")) {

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
                                    // unknown font, fall back to the default one
                                    views.setViewVisibility(R.id.layout_def, View.VISIBLE);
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
                                    views.setViewVisibility(R.id.layout_serif, View.GONE);
                                    views.setViewVisibility(R.id.layout_sys, View.GONE);
                                    views.setViewVisibility(R.id.layout_sys_bold, View.GONE);

                                    // Any unknown font key ends up rendered exactly like
                                    // "default".
                                    setClockViews(context, views, R.id.text_clock_def, R.id.text_ampm_def, tz, height);
                                    setClockViews(context, views, R.id.text_clock_def_s, R.id.text_ampm_def_s, tz, height);
                                }

                            } else {
                                // old clock style
                                views.setViewVisibility(R.id.txtClock_layout, View.GONE);
                                // The old style hides the TextClock container and draws the time
                                // as bitmaps fixed at render time, so the shown time only changes
                                // when the widget is rendered again.
                                views.setViewVisibility(R.id.imgClock_layout, View.VISIBLE);
                                setClockBitmap(views, tz, settings.getWidgetFont(), textColor, textShadowColor);
                            }
                        } else { // old clock style
                            // Below API 26 the old style is used regardless of the clock style
                            // setting.
                            views.setViewVisibility(R.id.txtClock_layout, View.GONE);
                            views.setViewVisibility(R.id.imgClock_layout, View.VISIBLE);
                            setClockBitmap(views, tz, settings.getWidgetFont(), textColor, textShadowColor);
                        }

                        String date;
                        String week;

                        // The date uses the same zone as the clock, so when tz is a location's
                        // zone, the date is that location's date. The week number comes from a
                        // Calendar in that zone with the default locale's week rules. With week
                        // display on, a week of 23 is appended as " / 23".
                        date = DateUtils.formatDate(new Date(), settings.getDateFormat(), tz, settings.isRemoveHourZero());
                        week = String.valueOf(Calendar.getInstance(tz).get(Calendar.WEEK_OF_YEAR));

                        if (settings.isShowWeek()) {
                            date += " / " + week;
                        }
                        // The date line is drawn as a bitmap in the same font as the clock: the
                        // new-style font in TextClock mode and the widget font otherwise, with the
                        // final argument differing between the two.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (settings.getWidgetClockStyle().equals("1")) {
                                dateBitmap = WeatherFormatter.renderBitmap(date, settings.getWidgetNewClockStyleFont(), textColor, textShadowColor, 1, 0, 1, 24, true);
                            } else {
                                dateBitmap = WeatherFormatter.renderBitmap(date, settings.getWidgetFont(), textColor, textShadowColor, 1, 0, 1, 24, false);
                            }
                        } else {
                            dateBitmap = WeatherFormatter.renderBitmap(date, settings.getWidgetFont(), textColor, textShadowColor, 1, 0, 1, 24, false);
                        }
                        views.setImageViewBitmap(R.id.img_date, dateBitmap);

                        // Both city views get the same text, the full address or just the city
                        // name. Which one shows is decided by color, not visibility: the other
                        // view is painted with the color_transparent resource.
                        if (settings.isShowDetailedAddress()) {
                            views.setTextViewText(R.id.w_city, weather.getFullAddress());
                            views.setTextViewText(R.id.w_city_center, weather.getFullAddress());
                        } else {
                            views.setTextViewText(R.id.w_city_center, weather.getCityName());
                            views.setTextViewText(R.id.w_city, weather.getCityName());
                        }

                        // Centered mode paints w_city with color_transparent and w_city_center in
                        // the text color; the else branch does the reverse, and both views stay
                        // laid out.
                        if (settings.isCenterLocation()) {
                            views.setTextColor(R.id.w_city, context.getResources().getColor(R.color.color_transparent));
                            views.setTextColor(R.id.w_city_center, settings.getTextColor());

                            if (locationIndex == 0) {
                                if (settings.isGetMyLocation()) {
                                    if (settings.isShowDetailedAddress()) {
                                        views.setTextViewText(R.id.w_city, weather.getFullAddress());
                                        views.setTextViewText(R.id.w_city_center, weather.getFullAddress());
                                    } else {
                                        views.setTextViewText(R.id.w_city_center, weather.getCityName());
                                        views.setTextViewText(R.id.w_city, weather.getCityName());
                                    }
                                }
                            }
                        } else {
                            views.setTextColor(R.id.w_city_center, context.getResources().getColor(R.color.color_transparent));
                            views.setTextColor(R.id.w_city, settings.getTextColor());
                        }

                        // With location display off, a secondary location (index above 0) still
                        // shows its name when showing secondary locations is on. Location 0, or
                        // any location when that option is off, gets both city views painted with
                        // color_transparent. Example: with showLocation false and showSecondary
                        // true, index 2 keeps its name and index 0 hides it.
                        if (!settings.isShowLocation()) {
                            if (!settings.isShowSecondary() || locationIndex == 0) {
                                views.setTextColor(R.id.w_city_center, context.getResources().getColor(R.color.color_transparent));
                                views.setTextColor(R.id.w_city, context.getResources().getColor(R.color.color_transparent));
                            }
                        }

                        String condLy;
                        int wcode;
                        // The provider's condition code drives both the condition text and the
                        // icon; the main and _s views get identical text.
                        String w_code = weather.getWeatherInfo().getCurrent().getConditionCode();

                        condLy = WeatherIcons.getConditionText(w_code);

                        views.setTextViewText(R.id.w_cond, WeatherFormatter.formatCondition(condLy));
                        views.setTextViewText(R.id.w_cond_s, WeatherFormatter.formatCondition(condLy));

                        // The Place is built from the location's coordinates and passed to the
                        // icon lookup along with the weather provider setting.
                        place = new Place(weather.getLatitude(), weather.getLongitude());

                        // The returned int is used as a drawable resource id for whichever icon
                        // view is made visible below.
                        wcode = WeatherIcons.getIconResource(w_code, place, 1, settings.getWeatherProvider(), "void", "void", "void");
                        // Iconset 0 shows the w_icon view and any other value shows w_icon_dark;
                        // both receive the same resource, so only the visibility differs.
                        if (settings.getThemeIconset() == 0) {
                            views.setViewVisibility(R.id.w_icon, View.VISIBLE);
                            views.setViewVisibility(R.id.w_icon_dark, View.GONE);
                            views.setImageViewResource(R.id.w_icon, wcode);
                        } else {
                            views.setViewVisibility(R.id.w_icon, View.GONE);
                            views.setViewVisibility(R.id.w_icon_dark, View.VISIBLE);
                            views.setImageViewResource(R.id.w_icon_dark, wcode);
                        }

                        views.setTextViewText(R.id.w_temp, WeatherFormatter.formatTemperature(weather.getWeatherInfo().getCurrent()));
                        views.setTextViewText(R.id.w_temp_s, WeatherFormatter.formatTemperature(weather.getWeatherInfo().getCurrent()));

                        // Each detail line has a container with the _f suffix whose visibility
                        // follows its setting. When a setting is off, its text is left untouched,
                        // so it keeps whatever the reused RemoteViews last held.
                        if (settings.isShowFeelsLike()) {
                            views.setViewVisibility(R.id.w_feels_like_f, View.VISIBLE);
                            views.setTextViewText(R.id.w_feels_like, WeatherFormatter.getString(R.string.feel_like) + " " + WeatherFormatter.formatFeelsLike(weather.getWeatherInfo().getCurrent()));
                            views.setTextViewText(R.id.w_feels_like_s, WeatherFormatter.getString(R.string.feel_like) + " " + WeatherFormatter.formatFeelsLike(weather.getWeatherInfo().getCurrent()));
                        } else {
                            views.setViewVisibility(R.id.w_feels_like_f, View.GONE);
                        }

                        if (settings.isShowHumi()) {
                            views.setViewVisibility(R.id.w_humi_f, View.VISIBLE);
                            views.setTextViewText(R.id.w_humi, WeatherFormatter.getString(R.string.humidity) + ": " + WeatherFormatter.formatHumidity(weather.getWeatherInfo().getCurrent().getHumidity()));
                            views.setTextViewText(R.id.w_humi_s, WeatherFormatter.getString(R.string.humidity) + ": " + WeatherFormatter.formatHumidity(weather.getWeatherInfo().getCurrent().getHumidity()));
                        } else {
                            views.setViewVisibility(R.id.w_humi_f, View.GONE);
                        }

                        // A missing wind object yields an empty value, so the line reads as the
                        // label followed by ": " and nothing else.
                        if (settings.isShowWind()) {
                            views.setViewVisibility(R.id.w_wind_f, View.VISIBLE);
                            String wind = "";
                            if (weather.getWeatherInfo().getCurrent().getWind() != null) {
                                wind = WeatherFormatter.formatWind(weather.getWeatherInfo().getCurrent().getWind());
                            }
                            views.setTextViewText(R.id.w_wind, WeatherFormatter.getString(R.string.wind) + ": " + wind);
                            views.setTextViewText(R.id.w_wind_s, WeatherFormatter.getString(R.string.wind) + ": " + wind);
                        } else {
                            views.setViewVisibility(R.id.w_wind_f, View.GONE);
                        }

                        if (settings.isShowPressure()) {
                            views.setViewVisibility(R.id.w_pressure_f, View.VISIBLE);
                            views.setTextViewText(R.id.w_pressure, WeatherFormatter.getString(R.string.pressure) + ": " + WeatherFormatter.formatPressure(weather.getWeatherInfo().getCurrent().getPressure()));
                            views.setTextViewText(R.id.w_pressure_s, WeatherFormatter.getString(R.string.pressure) + ": " + WeatherFormatter.formatPressure(weather.getWeatherInfo().getCurrent().getPressure()));
                        } else {
                            views.setViewVisibility(R.id.w_pressure_f, View.GONE);
                        }

                        // Low and high come from the first day forecast of this location. An empty
                        // forecast list throws here and the inner catch absorbs it, which leaves
                        // the date/time visibility below unset for this widget.
                        if (settings.isShowHilow()) {
                            views.setViewVisibility(R.id.w_low_high_f, View.VISIBLE);
                            ArrayList<DayForecast> forecasts = weatherStore.getDayForecasts(weather.getId());
                            views.setTextViewText(R.id.w_low_high, WeatherFormatter.formatLowHigh(forecasts.get(0)));
                            views.setTextViewText(R.id.w_low_high_s, WeatherFormatter.formatLowHigh(forecasts.get(0)));
                        } else {
                            views.setViewVisibility(R.id.w_low_high_f, View.GONE);
                        }

                        // With date/time off, the date image, the clock image and the AM/PM
                        // container are hidden. When it is on, the AM/PM container follows its own
                        // setting.
                        if (settings.isShowDatetime()) {
                            views.setViewVisibility(R.id.img_date, View.VISIBLE);
                            views.setViewVisibility(R.id.img_clock, View.VISIBLE);
                            // This runs after setClockBitmap, so it overrides the AM/PM visibility
                            // that method chose.
                            if (settings.isShowAmPm()) {
                                views.setViewVisibility(R.id.layout_ampm, View.VISIBLE);
                            } else {
                                views.setViewVisibility(R.id.layout_ampm, View.GONE);
                            }
                        } else {
                            views.setViewVisibility(R.id.img_date, View.GONE);
                            views.setViewVisibility(R.id.img_clock, View.GONE);
                            views.setViewVisibility(R.id.layout_ampm, View.GONE);
                        }
                    } catch (Exception e) {
                    }

                }

                //process behaviors
                if (settings.getLocationCount() == 0) {
                    // With no saved locations, the activity extra carries -1 instead of a location
                    // index.
                    locationIndex = -1;
                }
                // Tapping the middle area opens MainActivity with this widget's location index.
                // NEW_TASK allows the start from a non-activity context, and CLEAR_TOP clears
                // activities above an existing instance.
                Intent intent3 = new Intent();
                intent3.setClass(context, MainActivity.class);
                intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent3.putExtra("locationIndex", locationIndex);

                PendingIntent pendingIntent;
                // Using appWidgetId as the request code keeps one PendingIntent per widget. Extras
                // are not part of PendingIntent identity, so with a shared code,
                // FLAG_UPDATE_CURRENT would overwrite every widget's locationIndex extra with the
                // last one rendered.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent3, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent3, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                views.setOnClickPendingIntent(R.id.w_mid_layout, pendingIntent);
                views.setOnClickPendingIntent(R.id.w_mid_frame, pendingIntent);

                // The rotate-city broadcast is addressed to this class explicitly, and onReceive
                // turns it into a WidgetActionTask.
                Intent rotateCityIntent = new Intent();
                rotateCityIntent.setClass(context, WidgetWeather5x1Cur.class);
                rotateCityIntent.setAction(AppUtils.ACTION_ROTATE_CITY);
                // onReceive ignores a rotate-city intent that lacks this widget id extra.
                rotateCityIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

                PendingIntent pendingIntent2;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingIntent2 = PendingIntent.getBroadcast(context, appWidgetId, rotateCityIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent2 = PendingIntent.getBroadcast(context, appWidgetId, rotateCityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                // With exactly one location, tapping the city opens the app like the middle area
                // does. Otherwise, including zero locations, it sends the rotate-city broadcast.
                if (settings.getLocationCount() == 1) {
                    views.setOnClickPendingIntent(R.id.w_city_f, pendingIntent);
                } else {
                    views.setOnClickPendingIntent(R.id.w_city_f, pendingIntent2);
                }
            } catch (Exception e) {
            }

            // Pushed for every id that has provider info, even when the content failed;
            // recycleBitmaps runs once after the loop ends.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }

        //Help the garbage collector
        recycleBitmaps();
    }

    /**
     * Creates each collaborator only while it is still null, so repeated calls keep the existing
     * objects. new Handler() binds to the calling thread's Looper and throws on a thread without
     * one; onReceive runs on the main thread, which has one.
     */
    public final void ensureInitialized() {
        if (settings == null) {
            // settings comes from WeatherUtils.getInstance, while weatherStore is constructed here
            // for this provider instance.
            settings = WeatherUtils.getInstance();
        }
        if (weatherStore == null) {
            weatherStore = new LocationStore();
        }
        if (handler == null) {
            handler = new Handler();
        }
    }

    /**
     * Configures one TextClock view and its AM/PM view: format strings, vertical padding from the
     * widget height, time zone and tap intent. The format written follows the app's 24-hour
     * setting, while TextClock itself chooses between setFormat12Hour and setFormat24Hour from the
     * device's 24-hour mode.
     */
    public final void setClockViews(Context context, RemoteViews views, int textViewId, int ampmViewId, TimeZone tz, int height) {
        // In 24-hour mode the AM/PM view is hidden and the clock gets "HH:mm", or "H:mm" when
        // SettingsHelper.setFormatAndIsRemoveHourZero returns true, so 09:05 shows as 9:05.
        if (settings.is24HourFormat()) {
            views.setViewVisibility(ampmViewId, View.GONE);
            String format = "HH:mm";
            if (SettingsHelper.setFormatAndIsRemoveHourZero(settings, views, textViewId, "setFormat12Hour", null)) {
                format = "H:mm";
            }
            views.setCharSequence(textViewId, "setFormat24Hour", format);
        } else {
            // In 12-hour mode with AM/PM on, the AM/PM view gets the pattern "a" as its 12-hour
            // format, which renders a marker such as PM, and its 24-hour format is cleared with
            // null.
            if (settings.isShowAmPm()) {
                views.setViewVisibility(ampmViewId, View.VISIBLE);
                views.setCharSequence(ampmViewId, "setFormat24Hour", null);
                views.setCharSequence(ampmViewId, "setFormat12Hour", "a");
            } else {
                views.setViewVisibility(ampmViewId, View.GONE);
            }
            // "hh:mm" keeps the leading zero (09:05) and "h:mm" drops it (9:05); the helper's
            // boolean result picks between them.
            String format = "hh:mm";
            if (SettingsHelper.setFormatAndIsRemoveHourZero(settings, views, textViewId, "setFormat24Hour", null)) {
                format = "h:mm";
            }
            views.setCharSequence(textViewId, "setFormat12Hour", format);
        }

        // Padding scales with the widget height: a height of 76 dp gives percentageX of about 2.0,
        // so clockPadding is 2 dp and doublePadding is 4 dp before conversion.
        float percentageX = (1.0f * height) * 0.0263157895f;
        // dpToPx converts to pixels for the device density, because setViewPadding takes pixel
        // values.
        int clockPadding = AppUtils.dpToPx(percentageX, context);
        int doublePadding = AppUtils.dpToPx(percentageX * 2, context);
        // Font size 30 gets double padding, 45 single padding and 60 none; any other size leaves
        // the view's padding as the layout or an earlier render set it.
        switch (settings.getClockFontSize()) {
            case 30:
                clockPadding = doublePadding;
                views.setViewPadding(textViewId, 0, clockPadding, 0, clockPadding);
                break;
            case 45:
                views.setViewPadding(textViewId, 0, clockPadding, 0, clockPadding);
                break;
            case 60:
                clockPadding = 0;
                views.setViewPadding(textViewId, 0, clockPadding, 0, clockPadding);
                break;
        }

        // The device zone id is the default. locationIndex here is the field updateWidgets set for
        // the widget being drawn, so only secondary locations get an id derived from tz's current
        // offset.
        String tz_id = TimeZone.getDefault().getID();
        int offsetMillis = tz.getOffset(System.currentTimeMillis());
        if (locationIndex > 0) {
            try {
                // Whole-hour offsets go through DateUtils.getTimeZoneId with the hour count as
                // text: +2 h is 7,200,000 ms, which is 120 minutes with remainder 0 and gives "2",
                // and -3 h gives "-3". An offset such as +5:30 (330 minutes, remainder 30) takes
                // the first zone id the JDK lists for that exact offset. If either lookup throws,
                // the device zone id stays.
                if (offsetMillis / 60000 % 60 == 0) {
                    tz_id = DateUtils.getTimeZoneId(String.format(Locale.ENGLISH, "%d", offsetMillis / 3600000));
                } else {
                    tz_id = TimeZone.getAvailableIDs(tz.getOffset(System.currentTimeMillis()))[0];
                }
            } catch (Exception e) {
            }
        }
        // TextClock shows the time in this zone; the clock and AM/PM views get the same id so the
        // marker matches the hour.
        views.setString(textViewId, "setTimeZone", tz_id);
        views.setString(ampmViewId, "setTimeZone", tz_id);
        // The same clock-app target and request code 100 as in updateWidgets, so tapping the
        // TextClock view opens the clock app too.
        Intent timeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent pIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pIntent = PendingIntent.getActivity(context, 100,
                    timeIntent.setComponent(new ComponentName(settings.getClockPackage(), settings.getClockClass())), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pIntent = PendingIntent.getActivity(context, 100,
                    timeIntent.setComponent(new ComponentName(settings.getClockPackage(), settings.getClockClass())), PendingIntent.FLAG_UPDATE_CURRENT);
        }
        views.setOnClickPendingIntent(textViewId, pIntent);
        views.setOnClickPendingIntent(textViewId, pIntent);
    }

    /**
     * Draws the old-style clock as bitmaps: hours and minutes go into img_clock and, when the time
     * has a marker and AM/PM display is on, the marker goes into img_ampm. Bitmap sizes come from
     * the clock font size setting.
     */
    public final void setClockBitmap(RemoteViews views, TimeZone tz, String font, int textColor, int textShadowColor) {

        // The string from formatNow, built with the remove-hour-zero flag and the given zone,
        // decides the split below.
        String time = DateUtils.formatNow(settings.isRemoveHourZero(), tz);
        String ampm = "";

        String hrFont = "";

        // A time of six or more characters is split at the space: for example "10:45 PM" becomes
        // "10:45" and "PM". A longer string without a space would throw on index 1, which ends the
        // caller's inner block. Shorter strings such as "10:45" are treated as having no marker.
        if (time.length() >= 6) {
            hrFont = time.split(" ")[0];
            ampm = time.split(" ")[1];

            // With the KaushanScript font, a four-character time such as "9:05" gets a trailing
            // space before rendering.
            if (SettingsHelper.isWidgetFont(settings, "KaushanScript")) {
                if (hrFont.length() == 4) {
                    hrFont += " ";
                }
            }

            // This branch reads the font from settings, while the branch below uses the font
            // argument, which updateWidgets fills from the same setting.
            clockBitmap = WeatherFormatter.renderBitmap(hrFont, settings.getWidgetFont(), textColor, textShadowColor, 1, 0, 1, settings.getClockFontSize(), false);
            views.setImageViewBitmap(R.id.img_clock, clockBitmap);
            if (settings.isShowAmPm()) {
                // The marker is rendered at half the clock font size using integer division, so 45
                // gives 22.
                ampmBitmap = WeatherFormatter.renderBitmap(ampm, settings.getWidgetFont(), textColor, textShadowColor, 1, 0, 1, settings.getClockFontSize() / 2, false);
                views.setViewVisibility(R.id.layout_ampm, View.VISIBLE);
                views.setImageViewBitmap(R.id.img_ampm, ampmBitmap);
            } else {
                views.setViewVisibility(R.id.layout_ampm, View.GONE);
            }
        } else {
            // Without a marker the whole string is drawn and the AM/PM container is hidden,
            // whatever the AM/PM setting says.
            hrFont = time;

            if (SettingsHelper.isWidgetFont(settings, "KaushanScript")) {
                if (hrFont.length() == 4) {
                    hrFont += " ";
                }
            }

            clockBitmap = WeatherFormatter.renderBitmap(hrFont, font, textColor, textShadowColor, 1, 0, 1, settings.getClockFontSize(), false);
            views.setImageViewBitmap(R.id.img_clock, clockBitmap);
            views.setViewVisibility(R.id.layout_ampm, View.GONE);
        }
    }

    /**
     * Runs when the widget is resized or its options change, and rerenders just that id so the
     * clock padding follows the new height; failures are swallowed.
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
     * Entry point for every broadcast to this provider. super.onReceive first dispatches the
     * standard widget actions to onUpdate and the other callbacks. The code below then posts extra
     * work on the handler for update, time-change, unlock, wakeup and rotate-city actions.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        // A null context, intent or action returns after super has run, so nothing is posted.
        if (context == null) {
            return;
        }
        if (intent == null) {
            return;
        }
        if (intent.getAction() == null) {
            return;
        }

        // The handler must exist before the posts below.
        ensureInitialized();

        // Widget updates, the app's own update action, clock changes and device unlock all queue
        // CurWidgetUpdateTask with argument 0. For ACTION_APPWIDGET_UPDATE this comes on top of
        // the direct render already done through onUpdate.
        if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                || intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE)
                || intent.getAction().equals(Intent.ACTION_TIME_CHANGED)
                || intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {

            // With no saved locations, the two update actions also send
            // ACTION_ENFORCE_WIDGET_UPDATE; time changes and unlocks do not.
            if (settings.getLocationCount() == 0) {
                // enforce update when there is no location added.
                if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                        || intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE)) {
                    // The broadcast names only an action, with no target class.
                    context.sendBroadcast(new Intent(AppUtils.ACTION_ENFORCE_WIDGET_UPDATE));
                }
            }

            // The posted task runs later on the handler's looper, after this onReceive call has
            // returned.
            handler.post(new CurWidgetUpdateTask(this, context, 0));
        }
        // The app's wakeup action queues the same task with argument 1.
        if (intent.getAction().equals(AppUtils.ACTION_WAKEUP)) {
            handler.post(new CurWidgetUpdateTask(this, context, 1));
        }
        // Only a rotate-city intent that carries a widget id is handled, so the default of 0 is
        // never used; the id and argument 10 are handed to WidgetActionTask.
        if (intent.getAction().equals(AppUtils.ACTION_ROTATE_CITY) && intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {

            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            handler.post(new WidgetActionTask(this, appWidgetId, context, 10));

        }
    }

    /**
     * super.onReceive calls this for ACTION_APPWIDGET_UPDATE. It renders the given ids and
     * swallows failures, so super.onUpdate still runs afterwards.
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
