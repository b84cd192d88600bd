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
import app.core.WeatherUtils;
import app.core.NetworkHelper;
import app.core.LocationStore;
import app.core.WeatherUpdater;

import weather.util.WeatherFormatter;

import app.util.WeatherIcons;

import app.model.Counter;
import app.model.DayForecast;
import app.model.HourlyForecast;
import app.model.Place;
import app.model.WeatherData;

import app.task.Fct5x3WidgetUpdater;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.util.DateUtils;

/**
 * Every field is public and starts out null or zero on a new instance, so any entry point that
 * draws must go through initDependencies before touching settings, database or handler. The bitmap
 * fields and locationIndex are working state of the last updateAppWidgets call rather than lasting
 * configuration.
 */
public class WidgetWeather5x3LCFct extends AppWidgetProvider {
    /**
     * Source of the per-widget counters, the stored locations and their daily and hourly
     * forecasts; it is read and written inside the per-id loop of updateAppWidgets.
     */
    public LocationStore database;
    /**
     * Singleton that supplies every display option read here. updateAppWidgets also writes to it:
     * when no clock or calendar app is stored yet, the one it finds is saved, so the lookup is
     * skipped on later updates.
     */
    public WeatherUtils settings;
    /**
     * Index of the location shown by the widget currently being drawn. updateAppWidgets sets it
     * for each id, setClockView reads it to decide whether the clock follows a remote time zone,
     * and the location intent carries it to MainActivity, with -1 meaning there are no locations.
     * Between calls it keeps the value left by the last id handled.
     */
    public int locationIndex = 0;
    /**
     * Created on whichever thread first runs initDependencies; onReceive posts the updater and
     * action tasks through it, so they run after onReceive has returned.
     */
    public Handler handler;
    public NetworkHelper networkHelper;
    public WeatherUpdater updater;
    /**
     * The five bitmap fields hold the images built during one updateAppWidgets pass (clock digits,
     * am/pm marker, date line, battery icon, alarm icon) until recycleBitmaps releases them at the
     * end of that pass.
     */
    public Bitmap clockBitmap = null;
    public Bitmap ampmBitmap = null;
    public Bitmap dateBitmap = null;
    public Bitmap batteryBitmap = null;
    public Bitmap alarmBitmap = null;

    /**
     * Redraws every placed instance of this provider through the given instance, which must be
     * able to run initDependencies. It looks up the ids registered for this provider class and
     * passes the whole array to updateAppWidgets in one call; any exception is swallowed, so a
     * failed redraw leaves the widgets showing their previous content.
     */
    public static void updateWidgets(WidgetWeather5x3LCFct widgetWeather, Context context) {
        try {
            ComponentName componentName = new ComponentName(context, WidgetWeather5x3LCFct.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            // With no widget of this kind on the home screen, nothing is built, so no settings are
            // read and no bitmaps are made.
            if (appWidgetIds.length != 0) {
                widgetWeather.updateAppWidgets(context, appWidgetManager, appWidgetIds);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Paints every main text view in the user's text colour. The first block covers the weather,
     * alarm, battery, update-time, wind and five forecast slots; the time and am/pm views of every
     * clock font layout are painted as well so that whichever font layout ends up visible matches.
     */
    public static void setTextColors(RemoteViews view, int textColor) {
        view.setTextColor(R.id.w_city, textColor);
        view.setTextColor(R.id.w_cond, textColor);
        view.setTextColor(R.id.w_temp, textColor);
        view.setTextColor(R.id.w_low_high, textColor);
        view.setTextColor(R.id.w_alarm, textColor);
        view.setTextColor(R.id.w_battery, textColor);
        view.setTextColor(R.id.w_update_date, textColor);
        view.setTextColor(R.id.w_wind, textColor);
        view.setTextColor(R.id.w_feels_like, textColor);
        view.setTextColor(R.id.w_day_1, textColor);
        view.setTextColor(R.id.w_hilow_1, textColor);
        view.setTextColor(R.id.w_day_2, textColor);
        view.setTextColor(R.id.w_hilow_2, textColor);
        view.setTextColor(R.id.w_day_3, textColor);
        view.setTextColor(R.id.w_hilow_3, textColor);
        view.setTextColor(R.id.w_day_4, textColor);
        view.setTextColor(R.id.w_hilow_4, textColor);
        view.setTextColor(R.id.w_day_5, textColor);
        view.setTextColor(R.id.w_hilow_5, textColor);
        // The clock text views are only coloured from API 26 on, which matches the text-clock
        // branch in updateAppWidgets, where they are only used on the same API levels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            view.setTextColor(R.id.text_clock_def, textColor);
            view.setTextColor(R.id.text_ampm_def, textColor);
            view.setTextColor(R.id.text_clock_roboto_condensed_bold, textColor);
            view.setTextColor(R.id.text_ampm_roboto_condensed_bold, textColor);
            view.setTextColor(R.id.text_clock_roboto_light, textColor);
            view.setTextColor(R.id.text_ampm_roboto_light, textColor);
            view.setTextColor(R.id.text_clock_roboto_thin, textColor);
            view.setTextColor(R.id.text_ampm_roboto_thin, textColor);
            view.setTextColor(R.id.text_roboto_bold, textColor);
            view.setTextColor(R.id.text_ampm_roboto_bold, textColor);
            view.setTextColor(R.id.text_clock_hand, textColor);
            view.setTextColor(R.id.text_ampm_hand, textColor);
            view.setTextColor(R.id.text_roboto_medium, textColor);
            view.setTextColor(R.id.text_ampm_roboto_medium, textColor);
            view.setTextColor(R.id.text_roboto_black, textColor);
            view.setTextColor(R.id.text_ampm_roboto_black, textColor);
            view.setTextColor(R.id.text_cursive, textColor);
            view.setTextColor(R.id.text_ampm_cursive, textColor);
            view.setTextColor(R.id.text_roboto_condensed, textColor);
            view.setTextColor(R.id.text_ampm_roboto_condensed, textColor);
            view.setTextColor(R.id.text_clock_roboto_condensed_light, textColor);
            view.setTextColor(R.id.text_ampm_roboto_condensed_light, textColor);
            view.setTextColor(R.id.text_roboto_condensed_medium, textColor);
            view.setTextColor(R.id.text_ampm_roboto_condensed_medium, textColor);
            view.setTextColor(R.id.text_clock_sys, textColor);
            view.setTextColor(R.id.text_ampm_sys, textColor);
            view.setTextColor(R.id.text_clock_sys_bold, textColor);
            view.setTextColor(R.id.text_ampm_sys_bold, textColor);
            view.setTextColor(R.id.text_clock_sans, textColor);
            view.setTextColor(R.id.text_ampm_sans, textColor);
            view.setTextColor(R.id.text_clock_serif, textColor);
            view.setTextColor(R.id.text_ampm_sans_serif, textColor);
        }
    }

    /**
     * Paints the _s twin of each text view in the shadow colour. updateAppWidgets passes 0 when
     * text shadows are off, and 0 as an ARGB colour is fully transparent, so the twin layer
     * disappears without changing the layout.
     */
    public static void setSmallTextColors(RemoteViews view, int shadowColor) {
        view.setTextColor(R.id.w_cond_s, shadowColor);
        view.setTextColor(R.id.w_temp_s, shadowColor);
        view.setTextColor(R.id.w_low_high_s, shadowColor);
        view.setTextColor(R.id.w_alarm_s, shadowColor);
        view.setTextColor(R.id.w_battery_s, shadowColor);
        view.setTextColor(R.id.w_update_date_s, shadowColor);
        view.setTextColor(R.id.w_wind_s, shadowColor);
        view.setTextColor(R.id.w_feels_like_s, shadowColor);
        view.setTextColor(R.id.w_day_1_s, shadowColor);
        view.setTextColor(R.id.w_hilow_1_s, shadowColor);
        view.setTextColor(R.id.w_day_2_s, shadowColor);
        view.setTextColor(R.id.w_hilow_2_s, shadowColor);
        view.setTextColor(R.id.w_day_3_s, shadowColor);
        view.setTextColor(R.id.w_hilow_3_s, shadowColor);
        view.setTextColor(R.id.w_day_4_s, shadowColor);
        view.setTextColor(R.id.w_hilow_4_s, shadowColor);
        view.setTextColor(R.id.w_day_5_s, shadowColor);
        view.setTextColor(R.id.w_hilow_5_s, shadowColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            view.setTextColor(R.id.text_clock_def_s, shadowColor);
            view.setTextColor(R.id.text_ampm_def_s, shadowColor);
            view.setTextColor(R.id.text_clock_roboto_condensed_bold_s, shadowColor);
            view.setTextColor(R.id.text_ampm_roboto_condensed_bold_s, shadowColor);
            view.setTextColor(R.id.text_clock_roboto_light_s, shadowColor);
            view.setTextColor(R.id.text_ampm_roboto_light_s, shadowColor);
            view.setTextColor(R.id.text_clock_roboto_thin_s, shadowColor);
            view.setTextColor(R.id.text_ampm_roboto_thin_s, shadowColor);
            view.setTextColor(R.id.text_roboto_bold_s, shadowColor);
            view.setTextColor(R.id.text_ampm_roboto_bold_s, shadowColor);
            view.setTextColor(R.id.text_clock_hand_s, shadowColor);
            view.setTextColor(R.id.text_ampm_hand_s, shadowColor);
            view.setTextColor(R.id.text_roboto_medium_s, shadowColor);
            view.setTextColor(R.id.text_ampm_roboto_medium_s, shadowColor);
            view.setTextColor(R.id.text_roboto_black_s, shadowColor);
            view.setTextColor(R.id.text_ampm_roboto_black_s, shadowColor);
            view.setTextColor(R.id.text_cursive_s, shadowColor);
            view.setTextColor(R.id.text_ampm_cursive_s, shadowColor);
            view.setTextColor(R.id.text_roboto_condensed_s, shadowColor);
            view.setTextColor(R.id.text_ampm_roboto_condensed_s, shadowColor);
            view.setTextColor(R.id.text_clock_roboto_condensed_light_s, shadowColor);
            view.setTextColor(R.id.text_ampm_roboto_condensed_light_s, shadowColor);
            view.setTextColor(R.id.text_roboto_condensed_medium_s, shadowColor);
            view.setTextColor(R.id.text_ampm_roboto_condensed_medium_s, shadowColor);
            view.setTextColor(R.id.text_clock_sys_s, shadowColor);
            view.setTextColor(R.id.text_ampm_sys_s, shadowColor);
            view.setTextColor(R.id.text_clock_sys_bold_s, shadowColor);
            view.setTextColor(R.id.text_ampm_sys_bold_s, shadowColor);
        }
    }

    public static void setTextSizes(RemoteViews view, int textSize) {
        view.setTextViewTextSize(R.id.w_city, TypedValue.COMPLEX_UNIT_DIP, textSize + 4);
        view.setTextViewTextSize(R.id.w_cond, TypedValue.COMPLEX_UNIT_DIP, textSize + 2);
        view.setTextViewTextSize(R.id.w_temp, TypedValue.COMPLEX_UNIT_DIP, textSize + 6);
        view.setTextViewTextSize(R.id.w_low_high, TypedValue.COMPLEX_UNIT_DIP, textSize);
        view.setTextViewTextSize(R.id.w_alarm, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        view.setTextViewTextSize(R.id.w_battery, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        view.setTextViewTextSize(R.id.w_update_date, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        view.setTextViewTextSize(R.id.w_wind, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        view.setTextViewTextSize(R.id.w_feels_like, TypedValue.COMPLEX_UNIT_DIP, textSize);
        view.setTextViewTextSize(R.id.w_day_1, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        view.setTextViewTextSize(R.id.w_hilow_1, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        view.setTextViewTextSize(R.id.w_day_2, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        view.setTextViewTextSize(R.id.w_hilow_2, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        view.setTextViewTextSize(R.id.w_day_3, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        view.setTextViewTextSize(R.id.w_hilow_3, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        view.setTextViewTextSize(R.id.w_day_4, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        view.setTextViewTextSize(R.id.w_hilow_4, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        view.setTextViewTextSize(R.id.w_day_5, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        view.setTextViewTextSize(R.id.w_hilow_5, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        // The _s twins receive the same offsets as their main views so that the shadow layer lines
        // up exactly under the text it shadows.
        view.setTextViewTextSize(R.id.w_cond_s, TypedValue.COMPLEX_UNIT_DIP, textSize + 2);
        view.setTextViewTextSize(R.id.w_temp_s, TypedValue.COMPLEX_UNIT_DIP, textSize + 6);
        view.setTextViewTextSize(R.id.w_low_high_s, TypedValue.COMPLEX_UNIT_DIP, textSize);
        view.setTextViewTextSize(R.id.w_alarm_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        view.setTextViewTextSize(R.id.w_battery_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        view.setTextViewTextSize(R.id.w_update_date_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        view.setTextViewTextSize(R.id.w_wind_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        view.setTextViewTextSize(R.id.w_feels_like_s, TypedValue.COMPLEX_UNIT_DIP, textSize);
        view.setTextViewTextSize(R.id.w_day_1_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        view.setTextViewTextSize(R.id.w_hilow_1_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        view.setTextViewTextSize(R.id.w_day_2_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        view.setTextViewTextSize(R.id.w_hilow_2_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        view.setTextViewTextSize(R.id.w_day_3_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        view.setTextViewTextSize(R.id.w_hilow_3_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        view.setTextViewTextSize(R.id.w_day_4_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        view.setTextViewTextSize(R.id.w_hilow_4_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        view.setTextViewTextSize(R.id.w_day_5_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        view.setTextViewTextSize(R.id.w_hilow_5_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
    }

    /**
     * Releases the bitmaps built in the last pass and nulls each field, so a second call does
     * nothing to them. It is called only after every RemoteViews holding these bitmaps has been
     * given to the manager, because recycling earlier would leave the views pointing at released
     * images.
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
            // This asks the runtime to collect freed memory; any exception in this method is
            // swallowed, so a failure here never stops the caller.
            System.gc();
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds one RemoteViews object, fills the parts that are the same for every instance, and
     * then, for each id, adds that widget's location data, clock and click targets before sending
     * it. The same object is reused for every id, so a setting made for one widget stays in it for
     * the next one unless that widget overwrites it.
     */
    public final void updateAppWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WeatherData weatherData;
        RemoteViews widgetViews;
        int shadowColor;
        // The settings, database and handler fields are read below and are null on a fresh
        // instance.
        initDependencies();
        int textColor = settings.getTextColor();
        // When shadows are off the twin views are painted with 0, which is transparent, instead of
        // being hidden, so the layout stays the same whether shadows are on or off.
        if (settings.isEnableTextShadow()) {
            shadowColor = settings.getTextShadowColor();
        } else {
            shadowColor = 0;
        }
        // The fixed-height flag only picks between two layout files; every id used below must
        // exist in both, because the rest of the method does not check which one was chosen.
        if (settings.isFixedWidgetHeight()) {
            widgetViews = new RemoteViews(context.getPackageName(), R.layout.widget_nx3_lc_fct_fixed);
        } else {
            widgetViews = new RemoteViews(context.getPackageName(), R.layout.widget_nx3_lc_fct);
        }

        // Each style sets the outer background, the middle block's background and the visibility
        // of the three separator lines. A value outside 0 to 5 matches no case and leaves all of
        // these as the layout file defines them.
        switch (settings.getWidgetStyle()) {
            case 0:
                widgetViews.setInt(R.id.TopView, "setBackgroundResource", 0);
                widgetViews.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                widgetViews.setViewVisibility(R.id.sep_line, View.GONE);
                widgetViews.setViewVisibility(R.id.sep_line_4, View.GONE);
                widgetViews.setViewVisibility(R.id.sep_line_5, View.GONE);
                break;
            case 1:
                widgetViews.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s1);
                widgetViews.setInt(R.id.w_mid_layout, "setBackgroundResource", R.drawable.mid_widget_background);
                widgetViews.setViewVisibility(R.id.sep_line, View.GONE);
                widgetViews.setViewVisibility(R.id.sep_line_4, View.GONE);
                widgetViews.setViewVisibility(R.id.sep_line_5, View.VISIBLE);
                break;
            case 2:
                widgetViews.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                widgetViews.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                widgetViews.setViewVisibility(R.id.sep_line, View.VISIBLE);
                widgetViews.setViewVisibility(R.id.sep_line_4, View.GONE);
                widgetViews.setViewVisibility(R.id.sep_line_5, View.VISIBLE);
                break;
            case 3:
                widgetViews.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                widgetViews.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                widgetViews.setViewVisibility(R.id.sep_line, View.GONE);
                widgetViews.setViewVisibility(R.id.sep_line_4, View.GONE);
                widgetViews.setViewVisibility(R.id.sep_line_5, View.INVISIBLE);
                break;
            case 4:
                widgetViews.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                widgetViews.setInt(R.id.w_mid_layout, "setBackgroundResource", R.drawable.clock_bg_style_4);
                widgetViews.setViewVisibility(R.id.sep_line, View.GONE);
                widgetViews.setViewVisibility(R.id.sep_line_4, View.VISIBLE);
                widgetViews.setViewVisibility(R.id.sep_line_5, View.VISIBLE);
                break;
            case 5:
                // Style 5 hands the background to SettingsHelper, which calls setBackgroundColor
                // on the outer view, while the middle block's background resource is cleared and
                // all separators are hidden.
                SettingsHelper.setWidgetBgColor(settings, widgetViews, R.id.TopView, "setBackgroundColor");
                widgetViews.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                widgetViews.setViewVisibility(R.id.sep_line, View.GONE);
                widgetViews.setViewVisibility(R.id.sep_line_4, View.GONE);
                widgetViews.setViewVisibility(R.id.sep_line_5, View.GONE);
                break;
        }
        // These three calls are made once for all widgets, before the per-id loop, so colours and
        // text sizes are the same for every instance of this provider.
        setTextColors(widgetViews, textColor);
        setSmallTextColors(widgetViews, shadowColor);
        setTextSizes(widgetViews, settings.getWidgetTextSize());
        // Discovery runs only when the package or class stored in settings is empty. The first row
        // of the result is used, with its second and third entries stored as package and class.
        // When the lookup returns null the settings stay empty and the lookup is tried again on
        // the next update.
        if (settings.getClockPackage().equals("") || settings.getClockClass().equals("")) {
            String[][] clockInfoApps = AppUtils.findClockApp();
            if (clockInfoApps != null) {
                settings.setClockPackage(clockInfoApps[0][1]);
                settings.setClockClass(clockInfoApps[0][2]);
            }
        }
        if (settings.getCalPackage().equals("") || settings.getCalClass().equals("")) {
            String[][] calInfoApps = AppUtils.findCalendarApp();
            if (calInfoApps != null) {
                settings.setCalPackage(calInfoApps[0][1]);
                settings.setCalClass(calInfoApps[0][2]);
            }
        }
        // Both launch intents target the stored component directly with the launcher action and
        // category. Request codes 100 and 101 are fixed, so every widget shares the same two
        // PendingIntents, and FLAG_UPDATE_CURRENT refreshes them if the stored app changes.
        // FLAG_IMMUTABLE is added only from API 23 on, where the flag exists.
        Intent clockClickIntent = SettingsHelper.intentWithCategory("android.intent.action.MAIN", "android.intent.category.LAUNCHER");
        PendingIntent clockClickPendingIntent = PendingIntent.getActivity(context, 100, clockClickIntent.setComponent(new ComponentName(settings.getClockPackage(), settings.getClockClass())), Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        Intent calClickIntent = SettingsHelper.intentWithCategory("android.intent.action.MAIN", "android.intent.category.LAUNCHER");
        PendingIntent calClickPendingIntent = PendingIntent.getActivity(context, 101, calClickIntent.setComponent(new ComponentName(settings.getCalPackage(), settings.getCalClass())), Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        // The clock image and the alarm text open the clock app, and the date image opens the
        // calendar app; the text-clock views get their own click target later in setClockView.
        widgetViews.setOnClickPendingIntent(R.id.img_clock, clockClickPendingIntent);
        widgetViews.setOnClickPendingIntent(R.id.w_alarm, clockClickPendingIntent);
        widgetViews.setOnClickPendingIntent(R.id.img_date, calClickPendingIntent);
        if (settings.isShowHilow()) {
            widgetViews.setViewVisibility(R.id.w_low_high_f, View.VISIBLE);
        } else {
            widgetViews.setViewVisibility(R.id.w_low_high_f, View.GONE);
        }
        // The tinted alarm icon is built and attached even when it is hidden below, so alarmBitmap
        // is always set by this point and is recycled at the end of the method.
        String nextAlarmText = DateUtils.getNextAlarm(context);
        alarmBitmap = SettingsHelper.tintedBitmap(settings, R.drawable.alarm, "alarm.awc");
        widgetViews.setImageViewBitmap(R.id.img_alarm, alarmBitmap);
        // The alarm row is shown only when there is a next alarm and the user enabled it. A null
        // or empty result hides the row whatever the setting says. The text is upper-cased in the
        // device locale and written to both the main and the shadow view.
        if (nextAlarmText == null || nextAlarmText.equals("")) {
            widgetViews.setViewVisibility(R.id.img_alarm, View.GONE);
            widgetViews.setViewVisibility(R.id.w_alarm_f, View.GONE);
        } else if (settings.isDisplayAlarm()) {
            widgetViews.setViewVisibility(R.id.img_alarm, View.VISIBLE);
            widgetViews.setViewVisibility(R.id.w_alarm_f, View.VISIBLE);
            widgetViews.setTextViewText(R.id.w_alarm, nextAlarmText.toUpperCase(Locale.getDefault()));
            widgetViews.setTextViewText(R.id.w_alarm_s, nextAlarmText.toUpperCase(Locale.getDefault()));
        } else {
            widgetViews.setViewVisibility(R.id.img_alarm, View.GONE);
            widgetViews.setViewVisibility(R.id.w_alarm_f, View.GONE);
        }
        // The battery row is drawn from the level stored in settings, not from a live reading. The
        // level picks one of ten icon steps, each paired with its own name for the tinted copy.
        if (settings.isDisplayBattery()) {
            widgetViews.setViewVisibility(R.id.img_battery, View.VISIBLE);
            widgetViews.setViewVisibility(R.id.w_battery_f, View.VISIBLE);
            int i;
            String str;
            int batteryColor;
            // The level is read again in every test. Below 10 it takes the first icon, 10 to 19
            // the final else, and each nested else takes the next band of ten. For example, 47
            // fails the 20–29 and 30–39 tests and lands on battery4 with "bat5.awc", and any level
            // of 90 or more falls through to battery9.
            if (settings.getBatteryLevel() < 10) {
                i = R.drawable.battery;
                str = "bat1.awc";
                batteryColor = settings.getTextColor();
            } else if (settings.getBatteryLevel() < 10 || settings.getBatteryLevel() >= 20) {
                if (settings.getBatteryLevel() < 20 || settings.getBatteryLevel() >= 30) {
                    if (settings.getBatteryLevel() < 30 || settings.getBatteryLevel() >= 40) {
                        if (settings.getBatteryLevel() < 40 || settings.getBatteryLevel() >= 50) {
                            if (settings.getBatteryLevel() < 50 || settings.getBatteryLevel() >= 60) {
                                if (settings.getBatteryLevel() < 60 || settings.getBatteryLevel() >= 70) {
                                    if (settings.getBatteryLevel() < 70 || settings.getBatteryLevel() >= 80) {
                                        if (settings.getBatteryLevel() < 80 || settings.getBatteryLevel() >= 90) {
                                            i = R.drawable.battery9;
                                            str = "bat10.awc";
                                            batteryColor = settings.getTextColor();
                                        } else {
                                            i = R.drawable.battery8;
                                            str = "bat9.awc";
                                            batteryColor = settings.getTextColor();
                                        }
                                    } else {
                                        i = R.drawable.battery7;
                                        str = "bat8.awc";
                                        batteryColor = settings.getTextColor();
                                    }
                                } else {
                                    i = R.drawable.battery6;
                                    str = "bat7.awc";
                                    batteryColor = settings.getTextColor();
                                }
                            } else {
                                i = R.drawable.battery5;
                                str = "bat6.awc";
                                batteryColor = settings.getTextColor();
                            }
                        } else {
                            i = R.drawable.battery4;
                            str = "bat5.awc";
                            batteryColor = settings.getTextColor();
                        }
                    } else {
                        i = R.drawable.battery3;
                        str = "bat4.awc";
                        batteryColor = settings.getTextColor();
                    }
                } else {
                    i = R.drawable.battery2;
                    str = "bat3.awc";
                    batteryColor = settings.getTextColor();
                }
            } else {
                i = R.drawable.battery1;
                str = "bat2.awc";
                batteryColor = settings.getTextColor();
            }
            // Every branch above chose the text colour, so the band changes only the icon shape
            // and its name, never the tint.
            batteryBitmap = WeatherFormatter.createBatteryIcon(i, batteryColor, str);
            widgetViews.setImageViewBitmap(R.id.img_battery, batteryBitmap);
            // The level is shown as a plain integer with a percent sign, so a level of 47 reads
            // "47%" in both the main and the shadow view.
            widgetViews.setTextViewText(R.id.w_battery, settings.getBatteryLevel() + "%");
            widgetViews.setTextViewText(R.id.w_battery_s, settings.getBatteryLevel() + "%");
        } else {
            widgetViews.setViewVisibility(R.id.img_battery, View.GONE);
            widgetViews.setViewVisibility(R.id.w_battery_f, View.GONE);
        }
        if (settings.isShowFeelsLike()) {
            widgetViews.setViewVisibility(R.id.w_feels_like_f, View.VISIBLE);
        } else {
            widgetViews.setViewVisibility(R.id.w_feels_like_f, View.GONE);
        }

        // Per-widget work starts here. Each id takes its own location, clock size and click
        // targets, but the views are the shared object built above, and each one is sent to the
        // manager at the end of its iteration.
        for (int appWidgetId : appWidgetIds) {
            // An id the manager no longer knows about is skipped, and the later ids are still
            // drawn.
            if (AppWidgetManager.getInstance(context).getAppWidgetInfo(appWidgetId) == null) {
                continue;
            }
            // The manager reports the current size range for each widget; only the height is used,
            // to size the clock padding in setClockView.
            Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
            int i = options.getInt("appWidgetMinHeight");
            int i2 = options.getInt("appWidgetMaxHeight");
            Configuration configuration = context.getResources().getConfiguration();
            // Orientation 1 is portrait, where the maximum height is used. In any other
            // orientation the minimum height replaces it, so a widget whose height range is 110 to
            // 180 passes 180 in portrait and 110 in landscape.
            if (configuration.orientation != 1) {
                i2 = i;
            }
            // With no stored locations the whole data block is skipped, and the widget still gets
            // its click targets below, with locationIndex set to -1.
            if (settings.getLocationCount() > 0) {
                try {
                    // Each widget id has its own counter row, whose count is the index of the
                    // location it shows; the rotate action handled in onReceive is what moves it.
                    Counter counter = database.getWidgetInstance(appWidgetId);
                    if (counter != null) {
                        locationIndex = counter.getCount();
                        // An index past the last location, which happens when locations were
                        // removed, is brought back to 0. For example, with a count of 3 and two
                        // locations, 3 > 1, so the widget falls back to the first location and its
                        // counter is reset.
                        if (locationIndex > settings.getLocationCount() - 1) {
                            locationIndex = 0;
                            counter.reset();
                        }
                    } else {
                        // The first time this widget id is seen, a counter starting at the first
                        // location is stored for it, and locationIndex starts there.
                        counter = new Counter();
                        counter.reset();
                        counter.setValue(appWidgetId);
                        database.insertWidgetInstance(counter);
                        locationIndex = 0;
                    }
                    // Any exception from here down, such as a missing location or a forecast list
                    // shorter than expected, ends this widget's data block in the catch below; the
                    // widget then gets only its click targets and whatever the shared views
                    // already hold.
                    if (settings.getLocationCount() > 0) {
                        weatherData = database.getLocationByIndex(locationIndex);
                        TimeZone ctz = TimeZone.getDefault();
                        String str1 = weatherData.getWeather().getCurrent().getTimezone();
                        String str2 = weatherData.getWeather().getCurrent().getGmtOffset();
                        // Only locations after the first one can use their own zone, and only when
                        // local time display is on. Index 0 always uses the device zone, and the
                        // same zone is used for the clock, the date line, the week number and the
                        // moon-phase dates.
                        if (locationIndex > 0 && settings.isDisplayLocaltime()) {
                            ctz = DateUtils.getTimeZone(str1, str2);
                        }
                        // The text-clock layout is used only from API 26 on and only for clock
                        // style "1"; every other case uses the bitmap clock below, which needs a
                        // redraw each minute to stay current.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && settings.getWidgetClockStyle().equals("1")) {
                            widgetViews.setViewVisibility(R.id.txtClock_layout, View.VISIBLE);
                            widgetViews.setViewVisibility(R.id.imgClock_layout, View.GONE);
                            // Each font branch marks its own layout VISIBLE, hides the other
                            // layouts it lists and formats that font's time and am/pm pair. The
                            // "default" value shows the roboto-thin layout.
                            if (settings.getWidgetNewClockStyleFont().equals("default")) {
                                widgetViews.setViewVisibility(R.id.layout_def, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_thin, View.VISIBLE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                // Each font is formatted twice, once for the main pair and once
                                // for its _s shadow pair, so both layers show the same format,
                                // time zone and padding.
                                setClockView(context, widgetViews, R.id.text_clock_roboto_thin, R.id.text_ampm_roboto_thin, ctz, i2);
                                setClockView(context, widgetViews, R.id.text_clock_roboto_thin_s, R.id.text_ampm_roboto_thin_s, ctz, i2);
                            } else if (settings.getWidgetNewClockStyleFont().equals("roboto-bold")) {
                                widgetViews.setViewVisibility(R.id.layout_def, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_bold, View.VISIBLE);
                                widgetViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setClockView(context, widgetViews, R.id.text_roboto_bold, R.id.text_ampm_roboto_bold, ctz, i2);
                                setClockView(context, widgetViews, R.id.text_roboto_bold_s, R.id.text_ampm_roboto_bold_s, ctz, i2);
                            } else if (settings.getWidgetNewClockStyleFont().equals("roboto-black")) {
                                widgetViews.setViewVisibility(R.id.layout_def, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_black, View.VISIBLE);
                                widgetViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setClockView(context, widgetViews, R.id.text_roboto_black, R.id.text_ampm_roboto_black, ctz, i2);
                                setClockView(context, widgetViews, R.id.text_roboto_black_s, R.id.text_ampm_roboto_black_s, ctz, i2);
                            } else if (settings.getWidgetNewClockStyleFont().equals("cursive")) {
                                widgetViews.setViewVisibility(R.id.layout_def, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_cursive, View.VISIBLE);
                                widgetViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setClockView(context, widgetViews, R.id.text_cursive, R.id.text_ampm_cursive, ctz, i2);
                                setClockView(context, widgetViews, R.id.text_cursive_s, R.id.text_ampm_cursive_s, ctz, i2);
                            } else if (settings.getWidgetNewClockStyleFont().equals("roboto-condensed-bold")) {
                                widgetViews.setViewVisibility(R.id.layout_def, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.VISIBLE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setClockView(context, widgetViews, R.id.text_clock_roboto_condensed_bold, R.id.text_ampm_roboto_condensed_bold, ctz, i2);
                                setClockView(context, widgetViews, R.id.text_clock_roboto_condensed_bold_s, R.id.text_ampm_roboto_condensed_bold_s, ctz, i2);
                            } else if (settings.getWidgetNewClockStyleFont().equals("roboto-light")) {
                                widgetViews.setViewVisibility(R.id.layout_def, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_light, View.VISIBLE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setClockView(context, widgetViews, R.id.text_clock_roboto_light, R.id.text_ampm_roboto_light, ctz, i2);
                                setClockView(context, widgetViews, R.id.text_clock_roboto_light_s, R.id.text_ampm_roboto_light_s, ctz, i2);
                            } else if (settings.getWidgetNewClockStyleFont().equals("roboto-thin")) {
                                widgetViews.setViewVisibility(R.id.layout_def, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_thin, View.VISIBLE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setClockView(context, widgetViews, R.id.text_clock_roboto_thin, R.id.text_ampm_roboto_thin, ctz, i2);
                                setClockView(context, widgetViews, R.id.text_clock_roboto_thin_s, R.id.text_ampm_roboto_thin_s, ctz, i2);
                            } else if (settings.getWidgetNewClockStyleFont().equals("roboto-medium")) {
                                widgetViews.setViewVisibility(R.id.layout_def, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_medium, View.VISIBLE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setClockView(context, widgetViews, R.id.text_roboto_medium, R.id.text_ampm_roboto_medium, ctz, i2);
                                setClockView(context, widgetViews, R.id.text_roboto_medium_s, R.id.text_ampm_roboto_medium_s, ctz, i2);
                            } else if (settings.getWidgetNewClockStyleFont().equals("casual")) {
                                widgetViews.setViewVisibility(R.id.layout_def, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_hand, View.VISIBLE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setClockView(context, widgetViews, R.id.text_clock_hand, R.id.text_ampm_hand, ctz, i2);
                                setClockView(context, widgetViews, R.id.text_clock_hand_s, R.id.text_ampm_hand_s, ctz, i2);
                            } else if (settings.getWidgetNewClockStyleFont().equals("roboto-condensed-medium")) {
                                widgetViews.setViewVisibility(R.id.layout_def, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.VISIBLE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setClockView(context, widgetViews, R.id.text_roboto_condensed_medium, R.id.text_ampm_roboto_condensed_medium, ctz, i2);
                                setClockView(context, widgetViews, R.id.text_roboto_condensed_medium_s, R.id.text_ampm_roboto_condensed_medium_s, ctz, i2);
                            } else if (settings.getWidgetNewClockStyleFont().equals("roboto-condensed-light")) {
                                widgetViews.setViewVisibility(R.id.layout_def, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.VISIBLE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setClockView(context, widgetViews, R.id.text_clock_roboto_condensed_light, R.id.text_ampm_roboto_condensed_light, ctz, i2);
                                setClockView(context, widgetViews, R.id.text_clock_roboto_condensed_light_s, R.id.text_ampm_roboto_condensed_light_s, ctz, i2);
                            } else if (settings.getWidgetNewClockStyleFont().equals("roboto-condensed")) {
                                widgetViews.setViewVisibility(R.id.layout_def, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed, View.VISIBLE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setClockView(context, widgetViews, R.id.text_roboto_condensed, R.id.text_ampm_roboto_condensed, ctz, i2);
                                setClockView(context, widgetViews, R.id.text_roboto_condensed_s, R.id.text_ampm_roboto_condensed_s, ctz, i2);
                            } else if (settings.getWidgetNewClockStyleFont().equals("SANS")) {
                                widgetViews.setViewVisibility(R.id.layout_def, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sans, View.VISIBLE);
                                widgetViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setClockView(context, widgetViews, R.id.text_clock_sans, R.id.text_ampm_sans, ctz, i2);
                                setClockView(context, widgetViews, R.id.text_clock_sans_s, R.id.text_ampm_sans_s, ctz, i2);
                            } else if (settings.getWidgetNewClockStyleFont().equals("SERIF")) {
                                widgetViews.setViewVisibility(R.id.layout_def, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_serif, View.VISIBLE);
                                widgetViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setClockView(context, widgetViews, R.id.text_clock_serif, R.id.text_ampm_sans_serif, ctz, i2);
                                setClockView(context, widgetViews, R.id.text_clock_serif_s, R.id.text_ampm_serif_s, ctz, i2);
                            } else {
                                widgetViews.setViewVisibility(R.id.layout_def, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_thin, View.VISIBLE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_hand, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_cursive, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sans, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_serif, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sys, View.GONE);
                                widgetViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setClockView(context, widgetViews, R.id.text_clock_roboto_thin, R.id.text_ampm_roboto_thin, ctz, i2);
                                setClockView(context, widgetViews, R.id.text_clock_roboto_thin_s, R.id.text_ampm_roboto_thin_s, ctz, i2);
                            }
                        } else {
                            // The bitmap clock renders the time as it stands at this moment in
                            // ctz, using the widget font and the same text and shadow colours as
                            // the rest of the widget.
                            widgetViews.setViewVisibility(R.id.txtClock_layout, View.GONE);
                            widgetViews.setViewVisibility(R.id.imgClock_layout, View.VISIBLE);
                            setClockBitmap(widgetViews, ctz, settings.getWidgetFont(), textColor, shadowColor);
                        }
                        // The date line is built from the current instant in ctz with the user's
                        // date pattern.
                        Date date = new Date();
                        String dateWeek = DateUtils.formatDate(date, settings.getDateFormat(), ctz, settings.isRemoveHourZero());
                        // The week number comes from a Calendar in the same zone. With the week
                        // option on it is appended after a slash, so a week number of 23 adds " /
                        // 23".
                        String weekNumber = String.valueOf(Calendar.getInstance(ctz).get(Calendar.WEEK_OF_YEAR));
                        if (settings.isShowWeek()) {
                            dateWeek = dateWeek + " / " + weekNumber;
                        }
                        // The date bitmap uses the same font as the clock in use: the widget font
                        // for the bitmap clock and the new clock-style font for the text clock,
                        // with the last argument set to match.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !settings.getWidgetClockStyle().equals("1")) {
                            dateBitmap = WeatherFormatter.createTextBitmap(dateWeek, settings.getWidgetFont(), textColor, shadowColor, 1, 0, 1, 28, false);
                        } else {
                            dateBitmap = WeatherFormatter.createTextBitmap(dateWeek, settings.getWidgetNewClockStyleFont(), textColor, shadowColor, 1, 0, 1, 28, true);
                        }
                        widgetViews.setImageViewBitmap(R.id.img_date, dateBitmap);
                        // The daily list is read even when the hourly strip is shown, because
                        // today's high/low below always comes from its first entry.
                        ArrayList<DayForecast> dayForecasts2 = database.getDayForecasts(weatherData.getId());
                        if (settings.isShowDetailedAddress()) {
                            widgetViews.setTextViewText(R.id.w_city, weatherData.getDetailedName());
                        } else {
                            widgetViews.setTextViewText(R.id.w_city, weatherData.getName());
                        }
                        // The condition text is derived from the icon code that WeatherIcons maps
                        // the raw condition code to, passed through formatText; the same text goes
                        // to the shadow view.
                        String iconCode = WeatherIcons.getIconCode(weatherData.getWeather().getCurrent().getConditionCode());
                        widgetViews.setTextViewText(R.id.w_cond, WeatherFormatter.formatText(iconCode));
                        widgetViews.setTextViewText(R.id.w_cond_s, WeatherFormatter.formatText(iconCode));
                        String conditionCode = weatherData.getWeather().getCurrent().getConditionCode();
                        Place place = new Place(weatherData.getLatitude(), weatherData.getLongitude());
                        // The current icon is resolved from the condition code and the location's
                        // coordinates with the mode value 1 and the string "void" for the last
                        // three arguments; the forecast strip below uses 3 for hourly icons, with
                        // sunrise, sunset and the hour, and 2 for daily icons.
                        int iconResource = WeatherIcons.getIconResource(conditionCode, place, 1, settings.getWeatherProvider(), "void", "void", "void");
                        // Icon set 0 draws into the light image view and any other value into the
                        // dark one; exactly one of the two is visible afterwards.
                        if (settings.getThemeIconset() == 0) {
                            widgetViews.setViewVisibility(R.id.img_weather, View.VISIBLE);
                            widgetViews.setViewVisibility(R.id.img_weather_dark, View.GONE);
                            widgetViews.setImageViewResource(R.id.img_weather, iconResource);
                        } else {
                            widgetViews.setViewVisibility(R.id.img_weather, View.GONE);
                            widgetViews.setViewVisibility(R.id.img_weather_dark, View.VISIBLE);
                            widgetViews.setImageViewResource(R.id.img_weather_dark, iconResource);
                        }
                        widgetViews.setTextViewText(R.id.w_temp, WeatherFormatter.formatTemperature(weatherData.getWeather().getCurrent()));
                        widgetViews.setTextViewText(R.id.w_temp_s, WeatherFormatter.formatTemperature(weatherData.getWeather().getCurrent()));
                        widgetViews.setTextViewText(R.id.w_feels_like, WeatherFormatter.getString(R.string.feel_like) + " " + WeatherFormatter.formatFeelsLike(weatherData.getWeather().getCurrent()));
                        widgetViews.setTextViewText(R.id.w_feels_like_s, WeatherFormatter.getString(R.string.feel_like) + " " + WeatherFormatter.formatFeelsLike(weatherData.getWeather().getCurrent()));
                        // Today's high/low is always the first daily entry. An empty daily list
                        // throws here, and the catch for the data block then leaves the remaining
                        // fields untouched for this widget.
                        widgetViews.setTextViewText(R.id.w_low_high, WeatherFormatter.formatHighLow(dayForecasts2.get(0)));
                        widgetViews.setTextViewText(R.id.w_low_high_s, WeatherFormatter.formatHighLow(dayForecasts2.get(0)));
                        // The stored update time is parsed with the fixed "yyyy/MM/dd HH:mm"
                        // pattern, so a location saved with another format fails here and ends the
                        // data block.
                        Date updateDate = DateUtils.parseDate(weatherData.getUpdateTime(), "yyyy/MM/dd HH:mm");
                        String updateTimePart = DateUtils.formatTime(updateDate, settings.isRemoveHourZero());
                        if (AppUtils.isRtlLanguage()) {
                            updateTimePart = DateUtils.localizeTime(Locale.getDefault(), updateTimePart, settings.isRemoveHourZero());
                        }
                        // The update line is the month and day in the device zone, not the
                        // location's zone, followed by the time part. For right-to-left languages
                        // the time part has already been passed through localizeTime.
                        String updateDateStr = DateUtils.formatDate(updateDate, "MMM dd ", TimeZone.getDefault(), settings.isRemoveHourZero()) + " " + updateTimePart;
                        widgetViews.setTextViewText(R.id.w_update_date, updateDateStr);
                        widgetViews.setTextViewText(R.id.w_update_date_s, updateDateStr);
                        // When there is no wind object the line still reads the wind label
                        // followed by nothing, so the row keeps its place instead of disappearing.
                        String windValue = "";
                        String windLabel = WeatherFormatter.getString(R.string.wind) + ": ";
                        if (weatherData.getWeather().getCurrent().getWind() != null) {
                            windValue = WeatherFormatter.formatWind(weatherData.getWeather().getCurrent().getWind());
                        }
                        widgetViews.setTextViewText(R.id.w_wind, windLabel + windValue);
                        widgetViews.setTextViewText(R.id.w_wind_s, windLabel + windValue);
                        // The date and wind rows are shown or hidden on each update, so changing
                        // either option takes effect on the next redraw.
                        if (settings.isShowDate()) {
                            widgetViews.setViewVisibility(R.id.w_update_date_f, View.VISIBLE);
                        } else {
                            widgetViews.setViewVisibility(R.id.w_update_date_f, View.GONE);
                        }
                        if (settings.isShowWind()) {
                            widgetViews.setViewVisibility(R.id.w_wind_f, View.VISIBLE);
                        } else {
                            widgetViews.setViewVisibility(R.id.w_wind_f, View.GONE);
                        }
                        // The five-slot strip has three modes: hourly forecasts, daily forecasts
                        // or moon phases. The hourly mode wins when both the hourly and the
                        // moon-phase options are on.
                        if (settings.isShowHourlyForecast()) {
                            ArrayList<HourlyForecast> hourlyForecasts = database.getHourForecasts(weatherData.getId());
                            // In the 3-hour mode the slots take entries 0, 3, 6, 9 and 12, every
                            // third entry; otherwise they take entries 0 to 4.
                            if (settings.isWidget3HourInterval()) {
                                // Each group of five calls has its own try. A list with 10 entries
                                // fills slots 1 to 4 here (entries 0, 3, 6, 9) and throws at entry
                                // 12, so slot 5 keeps whatever the shared views already held,
                                // while the other groups still run.
                                try {
                                    widgetViews.setTextViewText(R.id.w_hilow_1, WeatherFormatter.formatHourlyHighLow(hourlyForecasts.get(0)));
                                    widgetViews.setTextViewText(R.id.w_hilow_2, WeatherFormatter.formatHourlyHighLow(hourlyForecasts.get(3)));
                                    widgetViews.setTextViewText(R.id.w_hilow_3, WeatherFormatter.formatHourlyHighLow(hourlyForecasts.get(6)));
                                    widgetViews.setTextViewText(R.id.w_hilow_4, WeatherFormatter.formatHourlyHighLow(hourlyForecasts.get(9)));
                                    widgetViews.setTextViewText(R.id.w_hilow_5, WeatherFormatter.formatHourlyHighLow(hourlyForecasts.get(12)));
                                } catch (Exception ignored) {
                                }
                                try {
                                    widgetViews.setTextViewText(R.id.w_hilow_1_s, WeatherFormatter.formatHourlyHighLow(hourlyForecasts.get(0)));
                                    widgetViews.setTextViewText(R.id.w_hilow_2_s, WeatherFormatter.formatHourlyHighLow(hourlyForecasts.get(3)));
                                    widgetViews.setTextViewText(R.id.w_hilow_3_s, WeatherFormatter.formatHourlyHighLow(hourlyForecasts.get(6)));
                                    widgetViews.setTextViewText(R.id.w_hilow_4_s, WeatherFormatter.formatHourlyHighLow(hourlyForecasts.get(9)));
                                    widgetViews.setTextViewText(R.id.w_hilow_5_s, WeatherFormatter.formatHourlyHighLow(hourlyForecasts.get(12)));
                                } catch (Exception ignored) {
                                }
                                // Right-to-left languages format each hour with the device locale
                                // through formatTimeLocalized; the others use formatTime. Both
                                // honour the remove-leading-zero option.
                                try {
                                    if (AppUtils.isRtlLanguage()) {
                                        widgetViews.setTextViewText(R.id.w_day_1, DateUtils.formatTimeLocalized(hourlyForecasts.get(0).getDate(), Locale.getDefault(), settings.isRemoveHourZero()));
                                        widgetViews.setTextViewText(R.id.w_day_2, DateUtils.formatTimeLocalized(hourlyForecasts.get(3).getDate(), Locale.getDefault(), settings.isRemoveHourZero()));
                                        widgetViews.setTextViewText(R.id.w_day_3, DateUtils.formatTimeLocalized(hourlyForecasts.get(6).getDate(), Locale.getDefault(), settings.isRemoveHourZero()));
                                        widgetViews.setTextViewText(R.id.w_day_4, DateUtils.formatTimeLocalized(hourlyForecasts.get(9).getDate(), Locale.getDefault(), settings.isRemoveHourZero()));
                                        widgetViews.setTextViewText(R.id.w_day_5, DateUtils.formatTimeLocalized(hourlyForecasts.get(12).getDate(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    } else {
                                        widgetViews.setTextViewText(R.id.w_day_1, DateUtils.formatTime(hourlyForecasts.get(0).getDate(), settings.isRemoveHourZero()));
                                        widgetViews.setTextViewText(R.id.w_day_2, DateUtils.formatTime(hourlyForecasts.get(3).getDate(), settings.isRemoveHourZero()));
                                        widgetViews.setTextViewText(R.id.w_day_3, DateUtils.formatTime(hourlyForecasts.get(6).getDate(), settings.isRemoveHourZero()));
                                        widgetViews.setTextViewText(R.id.w_day_4, DateUtils.formatTime(hourlyForecasts.get(9).getDate(), settings.isRemoveHourZero()));
                                        widgetViews.setTextViewText(R.id.w_day_5, DateUtils.formatTime(hourlyForecasts.get(12).getDate(), settings.isRemoveHourZero()));
                                    }
                                } catch (Exception ignored) {
                                }
                                try {
                                    if (AppUtils.isRtlLanguage()) {
                                        widgetViews.setTextViewText(R.id.w_day_1_s, DateUtils.formatTimeLocalized(hourlyForecasts.get(0).getDate(), Locale.getDefault(), settings.isRemoveHourZero()));
                                        widgetViews.setTextViewText(R.id.w_day_2_s, DateUtils.formatTimeLocalized(hourlyForecasts.get(3).getDate(), Locale.getDefault(), settings.isRemoveHourZero()));
                                        widgetViews.setTextViewText(R.id.w_day_3_s, DateUtils.formatTimeLocalized(hourlyForecasts.get(6).getDate(), Locale.getDefault(), settings.isRemoveHourZero()));
                                        widgetViews.setTextViewText(R.id.w_day_4_s, DateUtils.formatTimeLocalized(hourlyForecasts.get(9).getDate(), Locale.getDefault(), settings.isRemoveHourZero()));
                                        widgetViews.setTextViewText(R.id.w_day_5_s, DateUtils.formatTimeLocalized(hourlyForecasts.get(12).getDate(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    } else {
                                        widgetViews.setTextViewText(R.id.w_day_1_s, DateUtils.formatTime(hourlyForecasts.get(0).getDate(), settings.isRemoveHourZero()));
                                        widgetViews.setTextViewText(R.id.w_day_2_s, DateUtils.formatTime(hourlyForecasts.get(3).getDate(), settings.isRemoveHourZero()));
                                        widgetViews.setTextViewText(R.id.w_day_3_s, DateUtils.formatTime(hourlyForecasts.get(6).getDate(), settings.isRemoveHourZero()));
                                        widgetViews.setTextViewText(R.id.w_day_4_s, DateUtils.formatTime(hourlyForecasts.get(9).getDate(), settings.isRemoveHourZero()));
                                        widgetViews.setTextViewText(R.id.w_day_5_s, DateUtils.formatTime(hourlyForecasts.get(12).getDate(), settings.isRemoveHourZero()));
                                    }
                                } catch (Exception ignored) {
                                }
                                // icons from the first failed lookup on stay 0
                                int icon1 = 0;
                                int icon2 = 0;
                                int icon3 = 0;
                                int icon4 = 0;
                                int icon5 = 0;
                                // All five icon lookups share one try, unlike the text groups, so
                                // a short list that throws on one lookup leaves that icon and the
                                // ones after it at their starting value.
                                try {
                                    icon1 = WeatherIcons.getIconResource(hourlyForecasts.get(0).getIconCode(), place, 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hourlyForecasts.get(0).getDate());
                                    icon2 = WeatherIcons.getIconResource(hourlyForecasts.get(3).getIconCode(), place, 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hourlyForecasts.get(3).getDate());
                                    icon3 = WeatherIcons.getIconResource(hourlyForecasts.get(6).getIconCode(), place, 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hourlyForecasts.get(6).getDate());
                                    icon4 = WeatherIcons.getIconResource(hourlyForecasts.get(9).getIconCode(), place, 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hourlyForecasts.get(9).getDate());
                                    icon5 = WeatherIcons.getIconResource(hourlyForecasts.get(12).getIconCode(), place, 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hourlyForecasts.get(12).getDate());
                                } catch (Exception ignored) {
                                }
                                // The icon resources are set after the try, so all five slots are
                                // written on every update, including those whose lookup failed.
                                widgetViews.setImageViewResource(R.id.img_icon_1, icon1);
                                widgetViews.setImageViewResource(R.id.img_icon_2, icon2);
                                widgetViews.setImageViewResource(R.id.img_icon_3, icon3);
                                widgetViews.setImageViewResource(R.id.img_icon_4, icon4);
                                widgetViews.setImageViewResource(R.id.img_icon_5, icon5);
                            } else {
                                try {
                                    widgetViews.setTextViewText(R.id.w_hilow_1, WeatherFormatter.formatHourlyHighLow(hourlyForecasts.get(0)));
                                    widgetViews.setTextViewText(R.id.w_hilow_2, WeatherFormatter.formatHourlyHighLow(hourlyForecasts.get(1)));
                                    widgetViews.setTextViewText(R.id.w_hilow_3, WeatherFormatter.formatHourlyHighLow(hourlyForecasts.get(2)));
                                    widgetViews.setTextViewText(R.id.w_hilow_4, WeatherFormatter.formatHourlyHighLow(hourlyForecasts.get(3)));
                                    widgetViews.setTextViewText(R.id.w_hilow_5, WeatherFormatter.formatHourlyHighLow(hourlyForecasts.get(4)));
                                } catch (Exception ignored) {
                                }
                                try {
                                    widgetViews.setTextViewText(R.id.w_hilow_1_s, WeatherFormatter.formatHourlyHighLow(hourlyForecasts.get(0)));
                                    widgetViews.setTextViewText(R.id.w_hilow_2_s, WeatherFormatter.formatHourlyHighLow(hourlyForecasts.get(1)));
                                    widgetViews.setTextViewText(R.id.w_hilow_3_s, WeatherFormatter.formatHourlyHighLow(hourlyForecasts.get(2)));
                                    widgetViews.setTextViewText(R.id.w_hilow_4_s, WeatherFormatter.formatHourlyHighLow(hourlyForecasts.get(3)));
                                    widgetViews.setTextViewText(R.id.w_hilow_5_s, WeatherFormatter.formatHourlyHighLow(hourlyForecasts.get(4)));
                                } catch (Exception ignored) {
                                }
                                try {
                                    if (AppUtils.isRtlLanguage()) {
                                        widgetViews.setTextViewText(R.id.w_day_1, DateUtils.formatTimeLocalized(hourlyForecasts.get(0).getDate(), Locale.getDefault(), settings.isRemoveHourZero()));
                                        widgetViews.setTextViewText(R.id.w_day_2, DateUtils.formatTimeLocalized(hourlyForecasts.get(1).getDate(), Locale.getDefault(), settings.isRemoveHourZero()));
                                        widgetViews.setTextViewText(R.id.w_day_3, DateUtils.formatTimeLocalized(hourlyForecasts.get(2).getDate(), Locale.getDefault(), settings.isRemoveHourZero()));
                                        widgetViews.setTextViewText(R.id.w_day_4, DateUtils.formatTimeLocalized(hourlyForecasts.get(3).getDate(), Locale.getDefault(), settings.isRemoveHourZero()));
                                        widgetViews.setTextViewText(R.id.w_day_5, DateUtils.formatTimeLocalized(hourlyForecasts.get(4).getDate(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    } else {
                                        widgetViews.setTextViewText(R.id.w_day_1, DateUtils.formatTime(hourlyForecasts.get(0).getDate(), settings.isRemoveHourZero()));
                                        widgetViews.setTextViewText(R.id.w_day_2, DateUtils.formatTime(hourlyForecasts.get(1).getDate(), settings.isRemoveHourZero()));
                                        widgetViews.setTextViewText(R.id.w_day_3, DateUtils.formatTime(hourlyForecasts.get(2).getDate(), settings.isRemoveHourZero()));
                                        widgetViews.setTextViewText(R.id.w_day_4, DateUtils.formatTime(hourlyForecasts.get(3).getDate(), settings.isRemoveHourZero()));
                                        widgetViews.setTextViewText(R.id.w_day_5, DateUtils.formatTime(hourlyForecasts.get(4).getDate(), settings.isRemoveHourZero()));
                                    }
                                } catch (Exception ignored) {
                                }
                                try {
                                    if (AppUtils.isRtlLanguage()) {
                                        widgetViews.setTextViewText(R.id.w_day_1_s, DateUtils.formatTimeLocalized(hourlyForecasts.get(0).getDate(), Locale.getDefault(), settings.isRemoveHourZero()));
                                        widgetViews.setTextViewText(R.id.w_day_2_s, DateUtils.formatTimeLocalized(hourlyForecasts.get(1).getDate(), Locale.getDefault(), settings.isRemoveHourZero()));
                                        widgetViews.setTextViewText(R.id.w_day_3_s, DateUtils.formatTimeLocalized(hourlyForecasts.get(2).getDate(), Locale.getDefault(), settings.isRemoveHourZero()));
                                        widgetViews.setTextViewText(R.id.w_day_4_s, DateUtils.formatTimeLocalized(hourlyForecasts.get(3).getDate(), Locale.getDefault(), settings.isRemoveHourZero()));
                                        widgetViews.setTextViewText(R.id.w_day_5_s, DateUtils.formatTimeLocalized(hourlyForecasts.get(4).getDate(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    } else {
                                        widgetViews.setTextViewText(R.id.w_day_1_s, DateUtils.formatTime(hourlyForecasts.get(0).getDate(), settings.isRemoveHourZero()));
                                        widgetViews.setTextViewText(R.id.w_day_2_s, DateUtils.formatTime(hourlyForecasts.get(1).getDate(), settings.isRemoveHourZero()));
                                        widgetViews.setTextViewText(R.id.w_day_3_s, DateUtils.formatTime(hourlyForecasts.get(2).getDate(), settings.isRemoveHourZero()));
                                        widgetViews.setTextViewText(R.id.w_day_4_s, DateUtils.formatTime(hourlyForecasts.get(3).getDate(), settings.isRemoveHourZero()));
                                        widgetViews.setTextViewText(R.id.w_day_5_s, DateUtils.formatTime(hourlyForecasts.get(4).getDate(), settings.isRemoveHourZero()));
                                    }
                                } catch (Exception ignored) {
                                }
                                // icons from the first failed lookup on stay 0
                                int icon1 = 0;
                                int icon2 = 0;
                                int icon3 = 0;
                                int icon4 = 0;
                                int icon5 = 0;
                                try {
                                    icon1 = WeatherIcons.getIconResource(hourlyForecasts.get(0).getIconCode(), place, 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hourlyForecasts.get(0).getDate());
                                    icon2 = WeatherIcons.getIconResource(hourlyForecasts.get(1).getIconCode(), place, 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hourlyForecasts.get(1).getDate());
                                    icon3 = WeatherIcons.getIconResource(hourlyForecasts.get(2).getIconCode(), place, 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hourlyForecasts.get(2).getDate());
                                    icon4 = WeatherIcons.getIconResource(hourlyForecasts.get(3).getIconCode(), place, 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hourlyForecasts.get(3).getDate());
                                    icon5 = WeatherIcons.getIconResource(hourlyForecasts.get(4).getIconCode(), place, 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hourlyForecasts.get(4).getDate());
                                } catch (Exception ignored) {
                                }
                                widgetViews.setImageViewResource(R.id.img_icon_1, icon1);
                                widgetViews.setImageViewResource(R.id.img_icon_2, icon2);
                                widgetViews.setImageViewResource(R.id.img_icon_3, icon3);
                                widgetViews.setImageViewResource(R.id.img_icon_4, icon4);
                                widgetViews.setImageViewResource(R.id.img_icon_5, icon5);
                            }
                        } else if (!settings.isShowMoonPhase()) {
                            try {
                                widgetViews.setTextViewText(R.id.w_hilow_1, WeatherFormatter.formatHighLow(dayForecasts2.get(0)));
                                widgetViews.setTextViewText(R.id.w_hilow_2, WeatherFormatter.formatHighLow(dayForecasts2.get(1)));
                                widgetViews.setTextViewText(R.id.w_hilow_3, WeatherFormatter.formatHighLow(dayForecasts2.get(2)));
                                widgetViews.setTextViewText(R.id.w_hilow_4, WeatherFormatter.formatHighLow(dayForecasts2.get(3)));
                                widgetViews.setTextViewText(R.id.w_hilow_5, WeatherFormatter.formatHighLow(dayForecasts2.get(4)));
                            } catch (Exception ignored) {
                            }
                            try {
                                widgetViews.setTextViewText(R.id.w_hilow_1_s, WeatherFormatter.formatHighLow(dayForecasts2.get(0)));
                                widgetViews.setTextViewText(R.id.w_hilow_2_s, WeatherFormatter.formatHighLow(dayForecasts2.get(1)));
                                widgetViews.setTextViewText(R.id.w_hilow_3_s, WeatherFormatter.formatHighLow(dayForecasts2.get(2)));
                                widgetViews.setTextViewText(R.id.w_hilow_4_s, WeatherFormatter.formatHighLow(dayForecasts2.get(3)));
                                widgetViews.setTextViewText(R.id.w_hilow_5_s, WeatherFormatter.formatHighLow(dayForecasts2.get(4)));
                            } catch (Exception ignored) {
                            }
                            try {
                                // Day names are lower-cased, passed through formatText and then
                                // upper-cased, all in the device locale, so the slot text is upper
                                // case whatever formatText returns.
                                widgetViews.setTextViewText(R.id.w_day_1, WeatherFormatter.formatText(dayForecasts2.get(0).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                widgetViews.setTextViewText(R.id.w_day_2, WeatherFormatter.formatText(dayForecasts2.get(1).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                widgetViews.setTextViewText(R.id.w_day_3, WeatherFormatter.formatText(dayForecasts2.get(2).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                widgetViews.setTextViewText(R.id.w_day_4, WeatherFormatter.formatText(dayForecasts2.get(3).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                widgetViews.setTextViewText(R.id.w_day_5, WeatherFormatter.formatText(dayForecasts2.get(4).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                            } catch (Exception ignored) {
                            }
                            try {
                                widgetViews.setTextViewText(R.id.w_day_1_s, WeatherFormatter.formatText(dayForecasts2.get(0).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                widgetViews.setTextViewText(R.id.w_day_2_s, WeatherFormatter.formatText(dayForecasts2.get(1).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                widgetViews.setTextViewText(R.id.w_day_3_s, WeatherFormatter.formatText(dayForecasts2.get(2).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                widgetViews.setTextViewText(R.id.w_day_4_s, WeatherFormatter.formatText(dayForecasts2.get(3).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                widgetViews.setTextViewText(R.id.w_day_5_s, WeatherFormatter.formatText(dayForecasts2.get(4).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                            } catch (Exception ignored) {
                            }
                            // icons from the first failed lookup on stay 0
                            int icon1 = 0;
                            int icon2 = 0;
                            int icon3 = 0;
                            int icon4 = 0;
                            int icon5 = 0;
                            try {
                                // Daily icons are resolved from each day's getSpeed() value with
                                // the mode value 2, without sunrise, sunset or time, unlike the
                                // hourly icons.
                                icon1 = WeatherIcons.getIconResource(dayForecasts2.get(0).getSpeed(), place, 2, settings.getWeatherProvider(), "void", "void", "void");
                                icon2 = WeatherIcons.getIconResource(dayForecasts2.get(1).getSpeed(), place, 2, settings.getWeatherProvider(), "void", "void", "void");
                                icon3 = WeatherIcons.getIconResource(dayForecasts2.get(2).getSpeed(), place, 2, settings.getWeatherProvider(), "void", "void", "void");
                                icon4 = WeatherIcons.getIconResource(dayForecasts2.get(3).getSpeed(), place, 2, settings.getWeatherProvider(), "void", "void", "void");
                                icon5 = WeatherIcons.getIconResource(dayForecasts2.get(4).getSpeed(), place, 2, settings.getWeatherProvider(), "void", "void", "void");
                            } catch (Exception ignored) {
                            }
                            widgetViews.setImageViewResource(R.id.img_icon_1, icon1);
                            widgetViews.setImageViewResource(R.id.img_icon_2, icon2);
                            widgetViews.setImageViewResource(R.id.img_icon_3, icon3);
                            widgetViews.setImageViewResource(R.id.img_icon_4, icon4);
                            widgetViews.setImageViewResource(R.id.img_icon_5, icon5);
                        } else {
                            try {
                                widgetViews.setTextViewText(R.id.w_day_1, WeatherFormatter.formatText(dayForecasts2.get(0).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                widgetViews.setTextViewText(R.id.w_day_2, WeatherFormatter.formatText(dayForecasts2.get(1).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                widgetViews.setTextViewText(R.id.w_day_3, WeatherFormatter.formatText(dayForecasts2.get(2).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                widgetViews.setTextViewText(R.id.w_day_4, WeatherFormatter.formatText(dayForecasts2.get(3).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                widgetViews.setTextViewText(R.id.w_day_5, WeatherFormatter.formatText(dayForecasts2.get(4).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                            } catch (Exception ignored) {
                            }
                            try {
                                widgetViews.setTextViewText(R.id.w_day_1_s, WeatherFormatter.formatText(dayForecasts2.get(0).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                widgetViews.setTextViewText(R.id.w_day_2_s, WeatherFormatter.formatText(dayForecasts2.get(1).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                widgetViews.setTextViewText(R.id.w_day_3_s, WeatherFormatter.formatText(dayForecasts2.get(2).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                widgetViews.setTextViewText(R.id.w_day_4_s, WeatherFormatter.formatText(dayForecasts2.get(3).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                widgetViews.setTextViewText(R.id.w_day_5_s, WeatherFormatter.formatText(dayForecasts2.get(4).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                            } catch (Exception ignored) {
                            }
                            // Unlike the other modes, the moon block has no try of its own, so a
                            // daily list with fewer than five entries or a date that is not in
                            // "yyyy-MM-dd" form ends the data block in the outer catch, leaving
                            // the later slots untouched.
                            Date date1 = DateUtils.parseDate(dayForecasts2.get(0).getDate(), "yyyy-MM-dd");
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date1);
                            // The zone is set after the time, so the Calendar keeps the parsed
                            // instant and only reads its date fields in ctz; MoonPhaseHelper works
                            // from that Calendar.
                            calendar.setTimeZone(ctz);
                            MoonPhaseHelper lunarDay = new MoonPhaseHelper(calendar);
                            // The icon value is narrowed to an int and used directly as a drawable
                            // resource id, and the percentage is shown with a percent sign in the
                            // main and shadow views.
                            int moonIcon1 = (int) lunarDay.getIcon();
                            String moonText1 = lunarDay.getPercetage() + "%";
                            widgetViews.setImageViewResource(R.id.img_icon_1, moonIcon1);
                            widgetViews.setTextViewText(R.id.w_hilow_1, moonText1);
                            widgetViews.setTextViewText(R.id.w_hilow_1_s, moonText1);
                            Date date2 = DateUtils.parseDate(dayForecasts2.get(1).getDate(), "yyyy-MM-dd");
                            Calendar calendar2 = Calendar.getInstance();
                            calendar2.setTime(date2);
                            calendar2.setTimeZone(ctz);
                            MoonPhaseHelper lunarDay2 = new MoonPhaseHelper(calendar2);
                            int moonIcon2 = (int) lunarDay2.getIcon();
                            String moonText2 = lunarDay2.getPercetage() + "%";
                            widgetViews.setImageViewResource(R.id.img_icon_2, moonIcon2);
                            widgetViews.setTextViewText(R.id.w_hilow_2, moonText2);
                            widgetViews.setTextViewText(R.id.w_hilow_2_s, moonText2);
                            Date date3 = DateUtils.parseDate(dayForecasts2.get(2).getDate(), "yyyy-MM-dd");
                            Calendar calendar3 = Calendar.getInstance();
                            calendar3.setTime(date3);
                            calendar3.setTimeZone(ctz);
                            MoonPhaseHelper lunarDay3 = new MoonPhaseHelper(calendar3);
                            int moonIcon3 = (int) lunarDay3.getIcon();
                            String moonText3 = lunarDay3.getPercetage() + "%";
                            widgetViews.setImageViewResource(R.id.img_icon_3, moonIcon3);
                            widgetViews.setTextViewText(R.id.w_hilow_3, moonText3);
                            widgetViews.setTextViewText(R.id.w_hilow_3_s, moonText3);
                            Date date4 = DateUtils.parseDate(dayForecasts2.get(3).getDate(), "yyyy-MM-dd");
                            Calendar calendar4 = Calendar.getInstance();
                            calendar4.setTime(date4);
                            calendar4.setTimeZone(ctz);
                            MoonPhaseHelper lunarDay4 = new MoonPhaseHelper(calendar4);
                            int moonIcon4 = (int) lunarDay4.getIcon();
                            String moonText4 = lunarDay4.getPercetage() + "%";
                            widgetViews.setImageViewResource(R.id.img_icon_4, moonIcon4);
                            widgetViews.setTextViewText(R.id.w_hilow_4, moonText4);
                            widgetViews.setTextViewText(R.id.w_hilow_4_s, moonText4);
                            Date date5 = DateUtils.parseDate(dayForecasts2.get(4).getDate(), "yyyy-MM-dd");
                            Calendar calendar5 = Calendar.getInstance();
                            calendar5.setTime(date5);
                            calendar5.setTimeZone(ctz);
                            MoonPhaseHelper lunarDay5 = new MoonPhaseHelper(calendar5);
                            int moonIcon5 = (int) lunarDay5.getIcon();
                            String moonText5 = lunarDay5.getPercetage() + "%";
                            widgetViews.setImageViewResource(R.id.img_icon_5, moonIcon5);
                            widgetViews.setTextViewText(R.id.w_hilow_5, moonText5);
                            widgetViews.setTextViewText(R.id.w_hilow_5_s, moonText5);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            // The click targets are set for every id that reached this point, including ones whose
            // data block failed or was skipped, so a widget stays tappable even when its weather
            // could not be drawn.
            try {
                // With no locations the activity is opened with -1 instead of the last index left
                // over from an earlier widget.
                if (settings.getLocationCount() == 0) {
                    locationIndex = -1;
                }
                Intent locationIntent = new Intent();
                locationIntent.setClass(context, MainActivity.class);
                locationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                locationIntent.putExtra("locationIndex", locationIndex);
                // The request code is the widget id, so each widget gets its own PendingIntent;
                // intents differing only in extras would otherwise share one, and
                // FLAG_UPDATE_CURRENT keeps the stored extra current.
                PendingIntent locationPendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.getActivity(context, appWidgetId, locationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getActivity(context, appWidgetId, locationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                widgetViews.setOnClickPendingIntent(R.id.w_weather_layout, locationPendingIntent);
                widgetViews.setOnClickPendingIntent(R.id.w_mid_layout, locationPendingIntent);
                widgetViews.setOnClickPendingIntent(R.id.w_mid_layout_new, locationPendingIntent);
                // The rotate broadcast is sent back to this provider, and onReceive handles it
                // only when the widget id extra is present, which is why the extra is always set
                // here.
                Intent rotateIntent = new Intent();
                rotateIntent.setClass(context, WidgetWeather5x3LCFct.class);
                rotateIntent.setAction(AppUtils.ACTION_ROTATE_CITY);
                rotateIntent.putExtra("appWidgetId", appWidgetId);
                PendingIntent rotatePendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.getBroadcast(context, appWidgetId, rotateIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getBroadcast(context, appWidgetId, rotateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // The city name opens the app when there is exactly one location and sends the
                // rotate broadcast in every other case, including when there are none.
                if (settings.getLocationCount() == 1) {
                    widgetViews.setOnClickPendingIntent(R.id.w_city, locationPendingIntent);
                } else {
                    widgetViews.setOnClickPendingIntent(R.id.w_city, rotatePendingIntent);
                }
            } catch (Exception ignored) {
            }
            // Each widget is sent the shared views as they stand after its own iteration, so
            // everything above for this id must be set before this call.
            appWidgetManager.updateAppWidget(appWidgetId, widgetViews);
        }
        // Recycling waits until every id has been sent, because the views handed to the manager
        // still refer to these bitmaps until then.
        recycleBitmaps();
    }

    /**
     * Creates each dependency only when its field is null, so repeated calls keep the existing
     * objects. updateAppWidgets and onReceive both call it before reading any of these fields.
     */
    public final void initDependencies() {
        if (settings == null) {
            settings = WeatherUtils.getInstance();
        }
        if (database == null) {
            database = new LocationStore();
        }
        if (handler == null) {
            // The no-argument Handler binds to the calling thread's Looper; when first created
            // from onReceive that is the main thread, so the posted tasks run there.
            handler = new Handler();
        }
        if (networkHelper == null) {
            networkHelper = new NetworkHelper(1);
        }
        if (updater == null) {
            updater = new WeatherUpdater();
        }
    }

    /**
     * Sets up one TextClock pair: the time format, the am/pm view, padding scaled to the widget
     * height, the time zone and the click target. It reads settings and locationIndex, so it must
     * run after initDependencies and after updateAppWidgets has chosen the location for the widget
     * being drawn.
     */
    public final void setClockView(Context context, RemoteViews remoteViews, int clockView, int ampmView, TimeZone timeZone, int widgetHeight) {
        // In 24-hour mode the am/pm view is hidden. The SettingsHelper call's boolean result
        // chooses between "H:mm" and "HH:mm", so 9:05 shows as "9:05" or "09:05".
        if (settings.is24HourFormat()) {
            remoteViews.setViewVisibility(ampmView, View.GONE);
            boolean b = SettingsHelper.setFormatAndIsRemoveHourZero(settings, remoteViews, clockView, "setFormat12Hour", null);
            remoteViews.setCharSequence(clockView, "setFormat24Hour", b ? "H:mm" : "HH:mm");
        } else {
            // In 12-hour mode the am/pm view shows only the "a" marker, with its 24-hour format
            // cleared, when the am/pm option is on; the clock itself gets "h:mm" or "hh:mm",
            // chosen by the SettingsHelper result.
            if (settings.isShowAmPm()) {
                remoteViews.setViewVisibility(ampmView, View.VISIBLE);
                remoteViews.setCharSequence(ampmView, "setFormat24Hour", null);
                remoteViews.setCharSequence(ampmView, "setFormat12Hour", "a");
            } else {
                remoteViews.setViewVisibility(ampmView, View.GONE);
            }
            boolean b = SettingsHelper.setFormatAndIsRemoveHourZero(settings, remoteViews, clockView, "setFormat24Hour", null);
            remoteViews.setCharSequence(clockView, "setFormat12Hour", b ? "h:mm" : "hh:mm");
        }

        // The padding is 1/16 of the widget height in dp, converted to pixels; a height of 160
        // gives 10 dp.
        int pxTent = AppUtils.dpToPx(0.0625f * widgetHeight, context);
        // Size 30 pads the clock by that amount above and below, 45 removes the padding and 60
        // applies it as a negative value, so larger digits take more of the height; the am/pm size
        // goes 22, 32 and 42 sp. Any other value leaves padding and am/pm size as they were.
        switch (settings.getClockFontSize()) {
            case 30:
                remoteViews.setViewPadding(clockView, 0, pxTent, 0, pxTent);
                remoteViews.setTextViewTextSize(ampmView, TypedValue.COMPLEX_UNIT_SP, 22);
                break;
            case 45:
                remoteViews.setViewPadding(clockView, 0, 0, 0, 0);
                remoteViews.setTextViewTextSize(ampmView, TypedValue.COMPLEX_UNIT_SP, 32);
                break;
            case 60:
                remoteViews.setViewPadding(clockView, 0, -pxTent, 0, -pxTent);
                remoteViews.setTextViewTextSize(ampmView, TypedValue.COMPLEX_UNIT_SP, 42);
                break;
        }

        // The device zone is the default, which every widget showing the first location keeps.
        String tzId = TimeZone.getDefault().getID();
        int tzOffset = timeZone.getOffset(System.currentTimeMillis());
        // For later locations the zone is rebuilt from the offset of timeZone at this moment,
        // daylight saving included. An offset of +2 h is 7 200 000 ms, 120 minutes, 120 % 60 = 0,
        // so "2" is passed to getTimeZoneId. An offset of +5:30 gives 330 minutes, 330 % 60 = 30,
        // which takes the other branch.
        if (locationIndex > 0) {
            try {
                // if the timezone has non-zero minutes, use id instead of offset
                if (((tzOffset / 60000) % 60) == 0) {
                    tzId = DateUtils.getTimeZoneId(String.format(Locale.ENGLISH, "%d", (tzOffset / 3600000)));
                } else {
                    // This branch takes the first zone id the platform lists for the same raw
                    // offset; any failure in either branch keeps the device zone.
                    String[] ids = TimeZone.getAvailableIDs(timeZone.getOffset(System.currentTimeMillis()));
                    tzId = ids[0];
                }
            } catch (Exception ignored) {
            }
        }

        // Both views of the pair get the same zone, so the am/pm marker changes at the same
        // instant as the digits.
        remoteViews.setString(clockView, "setTimeZone", tzId);
        remoteViews.setString(ampmView, "setTimeZone", tzId);

        // clock app
        Intent intent = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER");
        // This is the same request code and target as the clock intent built in updateAppWidgets,
        // so the text clock opens the same clock app as the bitmap clock.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent.setComponent(new ComponentName(settings.getClockPackage(), settings.getClockClass())), Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(clockView, pendingIntent);
    }

    /**
     * Draws the clock as bitmaps for the bitmap clock style and for devices below API 26. The time
     * is formatted once for timeZone at call time, so the image only changes when the widget is
     * redrawn.
     */
    public final void setClockBitmap(RemoteViews remoteViews, TimeZone timeZone, String fontName, int defaultFrontColor, int shadowColor) {
        Bitmap bitmap;
        String timeValue;
        String timeStr = DateUtils.formatNow(settings.isRemoveHourZero(), timeZone);
        String shadowFont = fontName;
        // Helvetica is swapped for Roboto-Thin for the digits only; the am/pm marker below still
        // uses the font from settings.
        if (fontName.equals("Helvetica.ttf")) {
            shadowFont = "Roboto-Thin.ttf";
        }

        // A formatted time of six or more characters is taken to carry a marker after a space:
        // "10:45 PM" splits into "10:45" and "PM". Five characters or fewer, such as "23:59", is
        // drawn whole with no marker.
        if (timeStr.length() >= 6) {
            timeValue = timeStr.split(" ")[0];
            String ampmValue = timeStr.split(" ")[1];
            clockBitmap = WeatherFormatter.createTextBitmap(timeValue, shadowFont, defaultFrontColor, shadowColor, 1, 0, 1, 150, false);
            remoteViews.setImageViewBitmap(R.id.img_clock, clockBitmap);
            if (settings.isShowAmPm()) {
                // The marker is drawn at half the clock font size, so a size of 60 gives 30, and
                // its layout is shown only when the am/pm option is on.
                bitmap = WeatherFormatter.createTextBitmap(ampmValue, settings.getWidgetFont(), defaultFrontColor, shadowColor, 1, 0, 1, settings.getClockFontSize() / 2, false);
                ampmBitmap = bitmap;
                remoteViews.setViewVisibility(R.id.layout_ampm, View.VISIBLE);
                remoteViews.setImageViewBitmap(R.id.img_ampm, ampmBitmap);
            } else {
                remoteViews.setViewVisibility(R.id.layout_ampm, View.GONE);
            }
        } else {
            // With no marker part, the am/pm layout is hidden even if the am/pm option is on.
            timeValue = timeStr;
            clockBitmap = WeatherFormatter.createTextBitmap(timeValue, shadowFont, defaultFrontColor, shadowColor, 1, 0, 1, 150, false);
            remoteViews.setImageViewBitmap(R.id.img_clock, clockBitmap);
            remoteViews.setViewVisibility(R.id.layout_ampm, View.GONE);
        }
    }

    /**
     * A resize changes the heights read in updateAppWidgets, so the resized widget alone is
     * redrawn to recompute its clock padding; exceptions are swallowed so the options callback
     * always returns normally.
     */
    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        try {
            int[] ids = new int[]{appWidgetId};
            updateAppWidgets(context, appWidgetManager, ids);
        } catch (Exception ignored) {
        }
    }

    /**
     * Handles both platform and app broadcasts; a null context, intent or action is ignored. A
     * single intent can match more than one of the tests below, and each match posts its own task.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // The base class dispatches standard widget broadcasts itself, so a platform update can
        // both reach onUpdate directly and have an updater task posted below.
        super.onReceive(context, intent);
        if (context != null && intent != null && intent.getAction() != null) {
            initDependencies();
            if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) || intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE) || intent.getAction().equals(Intent.ACTION_TIME_CHANGED) || intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                // With no stored locations, an update request also sends the app's enforce-update
                // broadcast. Time changes and screen unlocks only redraw.
                if (settings.getLocationCount() == 0 && (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) || intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE))) {
                    context.sendBroadcast(new Intent(AppUtils.ACTION_ENFORCE_WIDGET_UPDATE));
                }
                // The updater gets this instance, so it works on the same fields that
                // initDependencies has just filled.
                handler.post(new Fct5x3WidgetUpdater(this, context, 0));
            }
            // The wakeup action posts the same updater with 1 in place of 0, alongside any post
            // made above.
            if (intent.getAction().equals(AppUtils.ACTION_WAKEUP)) {
                handler.post(new Fct5x3WidgetUpdater(this, context, 1));
            }
            // Only rotate broadcasts that carry a widget id are acted on; those built in
            // updateAppWidgets always set it, and the task receives that id with the action value
            // 18.
            if (intent.getAction().equals(AppUtils.ACTION_ROTATE_CITY) && intent.hasExtra("appWidgetId")) {
                int appWidgetId = intent.getIntExtra("appWidgetId", 0);
                handler.post(new WidgetActionTask(this, appWidgetId, context, 18));
            }
        }
    }

    /**
     * Redraws the given ids before handing the call to the base class; any exception from the
     * redraw is swallowed so the base class call always runs.
     */
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            updateAppWidgets(context, appWidgetManager, appWidgetIds);
        } catch (Exception ignored) {
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

}
