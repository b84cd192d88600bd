/*
 * Draws a home-screen widget showing a clock, the date, the next alarm, the battery level and the
 * current weather for one stored location. The framework entry points (onUpdate,
 * onAppWidgetOptionsChanged, onReceive) either call updateWidgets directly or post a refresh task
 * to a Handler. updateWidgets builds one RemoteViews and first fills everything shared by all
 * widget IDs: background style, text colors and sizes, clock and calendar launch targets, alarm
 * and battery. It then loops over the IDs, picks a location per ID from a stored counter, fills
 * clock, date and weather, and pushes the result with updateAppWidget. The bitmap fields and
 * locationIndex are shared state written during that pass; initDependencies must run before the
 * helper fields are used, and recycleBitmaps runs after all IDs are pushed.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.SettingsHelper;
import android.view.View;
import android.widget.RemoteViews;

import com.drabeto.weatheradfree.R;

import app.core.WeatherUtils;
import app.core.AppUtils;
import app.core.NetworkHelper;
import app.core.LocationStore;
import app.core.WeatherUpdater;

import app.model.Counter;
import app.model.DayForecast;
import app.model.Place;
import app.model.WeatherData;

import app.task.Widget4x2RefreshTask;

import weather.util.WeatherFormatter;

import app.util.DateUtils;

import app.util.WeatherIcons;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Provider for the widget that uses the widget_nx2_lc layouts. Every path that paints the widget
 * goes through updateWidgets, whether it is reached directly or through the refresh tasks that
 * onReceive posts.
 */
public class WidgetWeather4x2LC extends AppWidgetProvider {
    /**
     * Alarm icon tinted through SettingsHelper. It is rebuilt on every updateWidgets call, even
     * when the alarm row is hidden, and freed by recycleBitmaps.
     */
    public Bitmap alarmBitmap;
    /**
     * Rendered am/pm text for the image clock. drawClock sets it only when the formatted time has
     * a space-separated suffix and am/pm display is on.
     */
    public Bitmap ampmBitmap;
    /**
     * Battery icon drawn for the current battery band. It is set only while battery display is
     * enabled.
     */
    public Bitmap batteryBitmap;
    /**
     * Rendered clock digits for the image clock path, used when the TextClock views are not in
     * use.
     */
    public Bitmap clockBitmap;
    /**
     * Created lazily in initDependencies with the argument 1. No other shown code in this class
     * reads it.
     */
    public NetworkHelper locationHelper;
    /**
     * Handler used by onReceive to post refresh and rotate tasks. It is created by
     * initDependencies on the thread that first calls it.
     */
    public Handler handler;
    /**
     * Index of the location shown by the widget currently being processed in the updateWidgets
     * loop. setupClockText reads it to decide whether a non-default time zone applies (only above
     * 0), and it is sent as the "locationIndex" extra. It is set to -1 when no locations exist.
     */
    public int locationIndex = 0;
    /**
     * Settings instance passed to SettingsHelper calls; filled by initDependencies from
     * WeatherUtils.getInstance().
     */
    public WeatherUtils settings;
    /**
     * Rendered date text, rebuilt for each widget ID inside the updateWidgets loop.
     */
    public Bitmap dateBitmap;
    /**
     * Source of per-widget counters, location weather and daily forecasts. It is created lazily in
     * initDependencies.
     */
    public LocationStore weatherStore;
    public WeatherUpdater updater;

    /**
     * Repaints every instance of this provider. The ComponentName lookup returns the IDs the
     * launcher currently holds, so the call does nothing when none are placed. c.getClass() sits
     * outside the try, so a null c throws NullPointerException to the caller instead of being
     * swallowed; every failure after that point is silently dropped.
     */
    public static void updateAllWidgets(WidgetWeather4x2LC c, Context context) {
        c.getClass();
        try {
            ComponentName componentName = new ComponentName(context, WidgetWeather4x2LC.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            if (appWidgetIds.length != 0) {
                c.updateWidgets(context, appWidgetManager, appWidgetIds);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Applies one color to the "_s" twin views, which updateWidgets fills with the same text as
     * the main views. The caller passes the shadow color, or 0 (fully transparent ARGB) when
     * shadows are off. The TextClock twins are touched only on API 26 (O) and later, the same gate
     * that updateWidgets uses before it switches to the TextClock layouts.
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
     * Applies the main text color to the primary views and, on API 26 and later, to every
     * TextClock and am/pm view of every font variant. Hidden font variants are colored as well, so
     * switching fonts needs no extra color step.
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
     * Sizes every text view relative to the base size i, in unit 1 (TypedValue.COMPLEX_UNIT_DIP).
     * With a base of 14 the results are: city 18, condition 16, temperature 20, low/high and
     * feels-like 14, and alarm, battery, update date and wind 12. Each "_s" twin gets exactly the
     * size of its main view, so the two stay aligned when layered.
     */
    public static void applyTextSizes(RemoteViews remoteViews, int i) {
        remoteViews.setTextViewTextSize(R.id.w_city, 1, (float) (i + 4));
        float f = (float) (i + 2);
        remoteViews.setTextViewTextSize(R.id.w_cond, 1, f);
        float f2 = (float) (i + 6);
        remoteViews.setTextViewTextSize(R.id.w_temp, 1, f2);
        float f3 = (float) i;
        remoteViews.setTextViewTextSize(R.id.w_low_high, 1, f3);
        float f4 = (float) (i - 2);
        remoteViews.setTextViewTextSize(R.id.w_alarm, 1, f4);
        remoteViews.setTextViewTextSize(R.id.w_battery, 1, f4);
        remoteViews.setTextViewTextSize(R.id.w_update_date, 1, f4);
        remoteViews.setTextViewTextSize(R.id.w_wind, 1, f4);
        remoteViews.setTextViewTextSize(R.id.w_feels_like, 1, f3);
        remoteViews.setTextViewTextSize(R.id.w_cond_s, 1, f);
        remoteViews.setTextViewTextSize(R.id.w_temp_s, 1, f2);
        remoteViews.setTextViewTextSize(R.id.w_low_high_s, 1, f3);
        remoteViews.setTextViewTextSize(R.id.w_alarm_s, 1, f4);
        remoteViews.setTextViewTextSize(R.id.w_battery_s, 1, f4);
        remoteViews.setTextViewTextSize(R.id.w_update_date_s, 1, f4);
        remoteViews.setTextViewTextSize(R.id.w_wind_s, 1, f4);
        remoteViews.setTextViewTextSize(R.id.w_feels_like_s, 1, f3);
    }

    /**
     * Frees the five bitmaps and nulls the fields, so the next pass starts from null and a second
     * call does nothing. It runs at the end of updateWidgets, after every updateAppWidget call has
     * been made. System.gc() is only a hint to the runtime, and any exception during cleanup is
     * swallowed.
     */
    public final void recycleBitmaps() {
        try {
            if (this.clockBitmap != null) {
                this.clockBitmap.recycle();
                this.clockBitmap = null;
            }
            if (this.ampmBitmap != null) {
                this.ampmBitmap.recycle();
                this.ampmBitmap = null;
            }
            if (this.dateBitmap != null) {
                this.dateBitmap.recycle();
                this.dateBitmap = null;
            }
            if (this.batteryBitmap != null) {
                this.batteryBitmap.recycle();
                this.batteryBitmap = null;
            }
            if (this.alarmBitmap != null) {
                this.alarmBitmap.recycle();
                this.alarmBitmap = null;
            }
            System.gc();
        } catch (Exception e) {
        }
    }

    /**
     * Builds one RemoteViews and reuses it for every ID in appWidgetIds. Settings that are the
     * same for all IDs are applied once before the loop; location-dependent content is applied
     * inside it. Each ID is pushed separately, so a failure in one ID's weather block does not
     * stop the others.
     */
    public final void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews remoteViews;
        // Must come first: this.settings is passed to SettingsHelper further down and
        // this.weatherStore is read inside the loop.
        initDependencies();
        int textColor = WeatherUtils.getTextColor();
        // A shadow color of 0 is fully transparent, which in effect turns the "_s" twins off
        // without hiding them.
        int textShadowColor = WeatherUtils.isEnableTextShadow() ? WeatherUtils.getTextShadowColor() : 0;
        // The fixed and the normal layout are expected to carry the same view IDs, because every
        // later call targets IDs without checking which layout was chosen.
        if (WeatherUtils.isFixedWidgetHeight()) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_nx2_lc_fixed);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_nx2_lc);
        }
        // Styles 0 to 5 each set both backgrounds and both separators. Any other value falls into
        // the "!= 3" branch, matches neither 4 nor 5, and leaves the layout's defaults untouched.
        int widgetStyle = WeatherUtils.getWidgetStyle();
        // Style 0: no backgrounds (resource 0 clears them) and both separators hidden.
        if (widgetStyle == 0) {
            remoteViews.setInt(R.id.TopView, "setBackgroundResource", 0);
            remoteViews.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
            remoteViews.setViewVisibility(R.id.sep_line, View.GONE);
            remoteViews.setViewVisibility(R.id.sep_line_4, View.GONE);
        } else if (widgetStyle == 1) {
            remoteViews.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s1);
            remoteViews.setInt(R.id.w_mid_layout, "setBackgroundResource", R.drawable.mid_widget_background);
            remoteViews.setViewVisibility(R.id.sep_line, View.GONE);
            remoteViews.setViewVisibility(R.id.sep_line_4, View.GONE);
        } else if (widgetStyle == 2) {
            remoteViews.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
            remoteViews.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
            remoteViews.setViewVisibility(R.id.sep_line, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.sep_line_4, View.GONE);
        } else if (widgetStyle != 3) {
            // Style 4: s2 background, the clock style-4 background on the middle block, and the
            // alternate separator instead of the plain one.
            if (widgetStyle == 4) {
                remoteViews.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                remoteViews.setInt(R.id.w_mid_layout, "setBackgroundResource", R.drawable.clock_bg_style_4);
                remoteViews.setViewVisibility(R.id.sep_line, View.GONE);
                remoteViews.setViewVisibility(R.id.sep_line_4, View.VISIBLE);
            } else if (widgetStyle == 5) {
                SettingsHelper.setWidgetBgColor(this.settings, remoteViews, R.id.TopView, "setBackgroundColor");
                remoteViews.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                remoteViews.setViewVisibility(R.id.sep_line, View.GONE);
                remoteViews.setViewVisibility(R.id.sep_line_4, View.GONE);
            }
        } else {
            // Style 3: s2 background with no separators and no middle background, the same as
            // style 2 minus the separator line.
            remoteViews.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
            remoteViews.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
            remoteViews.setViewVisibility(R.id.sep_line, View.GONE);
            remoteViews.setViewVisibility(R.id.sep_line_4, View.GONE);
        }
        // Colors are applied after the style so they sit on top of whatever background was chosen;
        // sizes come last and do not depend on the style.
        applyTextColor(remoteViews, textColor);
        applySmallTextColor(remoteViews, textShadowColor);
        applyTextSizes(remoteViews, WeatherUtils.getWidgetTextSize());
        // Fall back to a detected clock / calendar app when none is stored
        if (WeatherUtils.getClockPackage().equals("") || WeatherUtils.getClockClass().equals("")) {
            // The first row of the returned table supplies the package in column 1 and the class
            // in column 2. A null result leaves the stored values empty, and the clock intent is
            // then built from empty names.
            String[][] findClockApp = AppUtils.findClockApp();
            if (findClockApp != null) {
                WeatherUtils.setClockPackage(findClockApp[0][1]);
                WeatherUtils.setClockClass(findClockApp[0][2]);
            }
        }
        // Same fallback for the calendar target, stored separately so the clock and calendar
        // lookups do not overwrite each other.
        if (WeatherUtils.getCalPackage().equals("") || WeatherUtils.getCalClass().equals("")) {
            String[][] findCalendarApp = AppUtils.findCalendarApp();
            if (findCalendarApp != null) {
                WeatherUtils.setCalPackage(findCalendarApp[0][1]);
                WeatherUtils.setCalClass(findCalendarApp[0][2]);
            }
        }
        // Launcher intent aimed at the stored clock component; it is opened when the image clock
        // or the alarm text is tapped.
        Intent componentName = SettingsHelper.intentWithCategory("android.intent.action.MAIN", "android.intent.category.LAUNCHER").setComponent(new ComponentName(WeatherUtils.getClockPackage(), WeatherUtils.getClockClass()));
        int i2 = Build.VERSION.SDK_INT;
        PendingIntent activity;
        // Below API 23 FLAG_UPDATE_CURRENT is used alone, because FLAG_IMMUTABLE does not exist
        // there.
        if (i2 >= Build.VERSION_CODES.M) {
            activity = PendingIntent.getActivity(context, 100, componentName, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            activity = PendingIntent.getActivity(context, 100, componentName, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        Intent componentName2 = SettingsHelper.intentWithCategory("android.intent.action.MAIN", "android.intent.category.LAUNCHER").setComponent(new ComponentName(WeatherUtils.getCalPackage(), WeatherUtils.getCalClass()));
        // Request code 101 keeps the calendar PendingIntent separate from the clock one that uses
        // 100. Because the flag includes FLAG_UPDATE_CURRENT, each call refreshes the existing
        // PendingIntent for that code rather than creating another one.
        PendingIntent activity2 = PendingIntent.getActivity(context, 101, componentName2, i2 >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
        // The image clock and the alarm text share the clock app target; the date image opens the
        // calendar app.
        remoteViews.setOnClickPendingIntent(R.id.img_clock, activity);
        remoteViews.setOnClickPendingIntent(R.id.w_alarm, activity);
        remoteViews.setOnClickPendingIntent(R.id.img_date, activity2);
        // Controls the low/high container (the "_f" view), which wraps both the main and shadow
        // texts.
        if (WeatherUtils.isShowHilow()) {
            remoteViews.setViewVisibility(R.id.w_low_high_f, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.w_low_high_f, View.GONE);
        }
        // Next alarm as text; null or empty means no alarm is set.
        String nextAlarm = DateUtils.getNextAlarm(context);
        // Built before the visibility check, so the bitmap exists and is attached even when the
        // alarm row ends up hidden.
        this.alarmBitmap = SettingsHelper.tintedBitmap(this.settings, R.drawable.alarm, "alarm.awc");
        remoteViews.setImageViewBitmap(R.id.img_alarm, this.alarmBitmap);
        // Both the null and the empty case hide the icon and text, whatever the display-alarm
        // setting says.
        if (nextAlarm == null || nextAlarm.equals("")) {
            remoteViews.setViewVisibility(R.id.img_alarm, View.GONE);
            remoteViews.setViewVisibility(R.id.w_alarm_f, View.GONE);
        } else {
            if (WeatherUtils.isDisplayAlarm()) {
                remoteViews.setViewVisibility(R.id.img_alarm, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.w_alarm_f, View.VISIBLE);
                // Upper-cased with the default locale, so letter case follows the device language.
                remoteViews.setTextViewText(R.id.w_alarm, nextAlarm.toUpperCase(Locale.getDefault()));
                remoteViews.setTextViewText(R.id.w_alarm_s, nextAlarm.toUpperCase(Locale.getDefault()));
            } else {
                remoteViews.setViewVisibility(R.id.img_alarm, View.GONE);
                remoteViews.setViewVisibility(R.id.w_alarm_f, View.GONE);
            }
        }
        // The level is read separately in each condition below; every band uses the main text
        // color and differs only in drawable and name.
        if (WeatherUtils.isDisplayBattery()) {
            remoteViews.setViewVisibility(R.id.img_battery, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.w_battery_f, View.VISIBLE);
            int batteryColor;
            int batteryIcon;
            String str;
            // The level is split into bands of ten. For example, 37 fails the first three tests
            // and matches 30 to 39, giving battery3. Any value below 10, including a negative one,
            // uses the first band, and anything from 90 upward uses battery9.
            if (WeatherUtils.getBatteryLevel() < 10) {
                batteryColor = WeatherUtils.getTextColor();
                batteryIcon = R.drawable.battery;
                str = "bat1.awc";
            } else if (WeatherUtils.getBatteryLevel() >= 10 && WeatherUtils.getBatteryLevel() < 20) {
                batteryColor = WeatherUtils.getTextColor();
                batteryIcon = R.drawable.battery1;
                str = "bat2.awc";
            } else if (WeatherUtils.getBatteryLevel() >= 20 && WeatherUtils.getBatteryLevel() < 30) {
                batteryColor = WeatherUtils.getTextColor();
                batteryIcon = R.drawable.battery2;
                str = "bat3.awc";
            } else if (WeatherUtils.getBatteryLevel() >= 30 && WeatherUtils.getBatteryLevel() < 40) {
                batteryColor = WeatherUtils.getTextColor();
                batteryIcon = R.drawable.battery3;
                str = "bat4.awc";
            } else if (WeatherUtils.getBatteryLevel() >= 40 && WeatherUtils.getBatteryLevel() < 50) {
                batteryColor = WeatherUtils.getTextColor();
                batteryIcon = R.drawable.battery4;
                str = "bat5.awc";
            } else if (WeatherUtils.getBatteryLevel() >= 50 && WeatherUtils.getBatteryLevel() < 60) {
                batteryColor = WeatherUtils.getTextColor();
                batteryIcon = R.drawable.battery5;
                str = "bat6.awc";
            } else if (WeatherUtils.getBatteryLevel() >= 60 && WeatherUtils.getBatteryLevel() < 70) {
                batteryColor = WeatherUtils.getTextColor();
                batteryIcon = R.drawable.battery6;
                str = "bat7.awc";
            } else if (WeatherUtils.getBatteryLevel() >= 70 && WeatherUtils.getBatteryLevel() < 80) {
                batteryColor = WeatherUtils.getTextColor();
                batteryIcon = R.drawable.battery7;
                str = "bat8.awc";
            } else if (WeatherUtils.getBatteryLevel() >= 80 && WeatherUtils.getBatteryLevel() < 90) {
                batteryColor = WeatherUtils.getTextColor();
                batteryIcon = R.drawable.battery8;
                str = "bat9.awc";
            } else {
                batteryColor = WeatherUtils.getTextColor();
                batteryIcon = R.drawable.battery9;
                str = "bat10.awc";
            }
            // The bitmap is kept in a field so recycleBitmaps can free it after the widgets are
            // pushed.
            this.batteryBitmap = WeatherFormatter.createBatteryBitmap(batteryIcon, batteryColor, str);
            remoteViews.setImageViewBitmap(R.id.img_battery, this.batteryBitmap);
            // Shown as the bare level with a percent sign, for example "37%", on both the main and
            // shadow text.
            remoteViews.setTextViewText(R.id.w_battery, String.valueOf(WeatherUtils.getBatteryLevel()) + "%");
            remoteViews.setTextViewText(R.id.w_battery_s, String.valueOf(WeatherUtils.getBatteryLevel()) + "%");
        } else {
            remoteViews.setViewVisibility(R.id.img_battery, View.GONE);
            remoteViews.setViewVisibility(R.id.w_battery_f, View.GONE);
        }
        if (WeatherUtils.isShowFeelsLike()) {
            remoteViews.setViewVisibility(R.id.w_feels_like_f, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.w_feels_like_f, View.GONE);
        }
        // Per-ID pass. Since remoteViews is shared, anything a pass leaves unset keeps the value
        // written for the previous ID.
        for (int i3 : appWidgetIds) {
            // Each ID is checked for a provider info first. An ID with none is skipped.
            if (AppWidgetManager.getInstance(context).getAppWidgetInfo(i3) == null) {
                continue;
            }
            // Size options come from the launcher for this ID; a missing key yields 0 from
            // Bundle.getInt.
            Bundle options = appWidgetManager.getAppWidgetOptions(i3);
            // The chosen height feeds setupClockText, where it scales the clock padding.
            // Orientation value 1 is Configuration.ORIENTATION_PORTRAIT.
            int minHeight = options.getInt("appWidgetMinHeight");
            int widgetHeight = options.getInt("appWidgetMaxHeight");
            // Outside portrait the minimum height is the one in use
            if (context.getResources().getConfiguration().orientation != 1) {
                widgetHeight = minHeight;
            }
            // With no stored locations this whole block is skipped, so clock, date and weather
            // stay as the layout or a previous ID left them; click targets are still set below.
            if (WeatherUtils.getLocationCount() > 0) {
                try {
                    // Each widget ID has its own Counter, whose count is the index of the location
                    // it shows. If locations were removed, the stored count can go past the end.
                    // For example, with 3 locations a count of 3 is greater than 2, so it falls
                    // back to 0 and the counter is reset.
                    Counter appwidget = this.weatherStore.getWidgetInstance(i3);
                    if (appwidget != null) {
                        this.locationIndex = appwidget.getCount();
                        if (this.locationIndex > WeatherUtils.getLocationCount() - 1) {
                            this.locationIndex = 0;
                            appwidget.reset();
                        }
                    } else {
                        // The first time a widget ID is seen, a counter starting at the first
                        // location is stored for it, and this pass shows that location.
                        appwidget = new Counter();
                        appwidget.reset();
                        appwidget.setValue(i3);
                        LocationStore.insertWidgetInstance(appwidget);
                        this.locationIndex = 0;
                    }
                    if (WeatherUtils.getLocationCount() > 0) {
                        // Weather and coordinates for the chosen location; the latitude and
                        // longitude read next come from its current forecast.
                        WeatherData widgetWeatherData = this.weatherStore.getLocationByIndex(this.locationIndex);
                        TimeZone timeZone = TimeZone.getDefault();
                        String latitude = widgetWeatherData.getForecast().getCurrent().getLatitude();
                        String longitude = widgetWeatherData.getForecast().getCurrent().getLongitude();
                        // The first location (index 0) always uses the device time zone. Other
                        // locations switch to a zone derived from their coordinates only when the
                        // local-time setting is on.
                        if (this.locationIndex > 0) {
                            if (WeatherUtils.isDisplayLocaltime()) {
                                timeZone = DateUtils.getTimeZone(latitude, longitude);
                            }
                        }
                        int i4 = Build.VERSION.SDK_INT;
                        // The TextClock path needs API 26 and clock style "1"; every other case
                        // draws the clock as a bitmap in the else branch. The same test is
                        // repeated below to pick the date font.
                        if (i4 >= Build.VERSION_CODES.O && WeatherUtils.getWidgetClockStyle().equals("1")) {
                            remoteViews.setViewVisibility(R.id.txtClock_layout, View.VISIBLE);
                            remoteViews.setViewVisibility(R.id.imgClock_layout, View.GONE);
                            // Each font branch shows exactly one of the sixteen font layouts and
                            // points setupClockText at that font's main clock, am/pm and "_s"
                            // views. No branch makes layout_def, layout_sys or layout_sys_bold
                            // visible.
                            if (WeatherUtils.getWidgetNewClockStyleFont().equals("default")) {
                                // "default" is drawn with the roboto-thin views, the same as an
                                // unrecognized font name.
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
                                // The main views and the "_s" twins are configured the same way so
                                // the shadow copy keeps the same format, time zone and size.
                                setupClockText(context, remoteViews, R.id.text_clock_roboto_thin, R.id.text_ampm_roboto_thin, timeZone, widgetHeight);
                                setupClockText(context, remoteViews, R.id.text_clock_roboto_thin_s, R.id.text_ampm_roboto_thin_s, timeZone, widgetHeight);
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
                                setupClockText(context, remoteViews, R.id.text_roboto_bold, R.id.text_ampm_roboto_bold, timeZone, widgetHeight);
                                setupClockText(context, remoteViews, R.id.text_roboto_bold_s, R.id.text_ampm_roboto_bold_s, timeZone, widgetHeight);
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
                                setupClockText(context, remoteViews, R.id.text_roboto_black, R.id.text_ampm_roboto_black, timeZone, widgetHeight);
                                setupClockText(context, remoteViews, R.id.text_roboto_black_s, R.id.text_ampm_roboto_black_s, timeZone, widgetHeight);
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
                                setupClockText(context, remoteViews, R.id.text_cursive, R.id.text_ampm_cursive, timeZone, widgetHeight);
                                setupClockText(context, remoteViews, R.id.text_cursive_s, R.id.text_ampm_cursive_s, timeZone, widgetHeight);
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
                                setupClockText(context, remoteViews, R.id.text_clock_roboto_condensed_bold, R.id.text_ampm_roboto_condensed_bold, timeZone, widgetHeight);
                                setupClockText(context, remoteViews, R.id.text_clock_roboto_condensed_bold_s, R.id.text_ampm_roboto_condensed_bold_s, timeZone, widgetHeight);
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
                                setupClockText(context, remoteViews, R.id.text_clock_roboto_light, R.id.text_ampm_roboto_light, timeZone, widgetHeight);
                                setupClockText(context, remoteViews, R.id.text_clock_roboto_light_s, R.id.text_ampm_roboto_light_s, timeZone, widgetHeight);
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
                                setupClockText(context, remoteViews, R.id.text_clock_roboto_thin, R.id.text_ampm_roboto_thin, timeZone, widgetHeight);
                                setupClockText(context, remoteViews, R.id.text_clock_roboto_thin_s, R.id.text_ampm_roboto_thin_s, timeZone, widgetHeight);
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
                                setupClockText(context, remoteViews, R.id.text_roboto_medium, R.id.text_ampm_roboto_medium, timeZone, widgetHeight);
                                setupClockText(context, remoteViews, R.id.text_roboto_medium_s, R.id.text_ampm_roboto_medium_s, timeZone, widgetHeight);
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
                                setupClockText(context, remoteViews, R.id.text_clock_hand, R.id.text_ampm_hand, timeZone, widgetHeight);
                                setupClockText(context, remoteViews, R.id.text_clock_hand_s, R.id.text_ampm_hand_s, timeZone, widgetHeight);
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
                                setupClockText(context, remoteViews, R.id.text_roboto_condensed_medium, R.id.text_ampm_roboto_condensed_medium, timeZone, widgetHeight);
                                setupClockText(context, remoteViews, R.id.text_roboto_condensed_medium_s, R.id.text_ampm_roboto_condensed_medium_s, timeZone, widgetHeight);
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
                                setupClockText(context, remoteViews, R.id.text_clock_roboto_condensed_light, R.id.text_ampm_roboto_condensed_light, timeZone, widgetHeight);
                                setupClockText(context, remoteViews, R.id.text_clock_roboto_condensed_light_s, R.id.text_ampm_roboto_condensed_light_s, timeZone, widgetHeight);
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
                                setupClockText(context, remoteViews, R.id.text_roboto_condensed, R.id.text_ampm_roboto_condensed, timeZone, widgetHeight);
                                setupClockText(context, remoteViews, R.id.text_roboto_condensed_s, R.id.text_ampm_roboto_condensed_s, timeZone, widgetHeight);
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
                                setupClockText(context, remoteViews, R.id.text_clock_sans, R.id.text_ampm_sans, timeZone, widgetHeight);
                                setupClockText(context, remoteViews, R.id.text_clock_sans_s, R.id.text_ampm_sans_s, timeZone, widgetHeight);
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
                                setupClockText(context, remoteViews, R.id.text_clock_serif, R.id.text_ampm_sans_serif, timeZone, widgetHeight);
                                setupClockText(context, remoteViews, R.id.text_clock_serif_s, R.id.text_ampm_serif_s, timeZone, widgetHeight);
                            } else {
                                // Fallback for any other font name: the roboto-thin views, the
                                // same as "default".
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
                                setupClockText(context, remoteViews, R.id.text_clock_roboto_thin, R.id.text_ampm_roboto_thin, timeZone, widgetHeight);
                                setupClockText(context, remoteViews, R.id.text_clock_roboto_thin_s, R.id.text_ampm_roboto_thin_s, timeZone, widgetHeight);
                            }
                        } else {
                            // Image clock: the text clock container is hidden and drawClock
                            // renders the digits with the widget font and the current colors.
                            remoteViews.setViewVisibility(R.id.txtClock_layout, View.GONE);
                            remoteViews.setViewVisibility(R.id.imgClock_layout, View.VISIBLE);
                            drawClock(remoteViews, timeZone, WeatherUtils.getWidgetFont(), textColor, textShadowColor);
                        }
                        // Calendar field 3 is Calendar.WEEK_OF_YEAR, taken in the same zone as the
                        // clock. With week display on, the text becomes the formatted date, " / ",
                        // and the week number, for example "<date> / 23".
                        String dateFormat = DateUtils.formatDate(new Date(), WeatherUtils.getDateFormat(), timeZone, WeatherUtils.isRemoveHourZero());
                        String valueOf = String.valueOf(Calendar.getInstance(timeZone).get(3));
                        if (WeatherUtils.isShowWeek()) {
                            dateFormat = dateFormat + " / " + valueOf;
                        }
                        // The date bitmap uses the same font family as the clock path chosen
                        // above, so the clock and the date match. Both calls use size 28 and
                        // differ only in font and the final flag.
                        if (i4 >= Build.VERSION_CODES.O && WeatherUtils.getWidgetClockStyle().equals("1")) {
                            this.dateBitmap = WeatherFormatter.createTextBitmap(dateFormat, WeatherUtils.getWidgetNewClockStyleFont(), textColor, textShadowColor, 1, 0, 1, 28, true);
                        } else {
                            this.dateBitmap = WeatherFormatter.createTextBitmap(dateFormat, WeatherUtils.getWidgetFont(), textColor, textShadowColor, 1, 0, 1, 28, false);
                        }
                        remoteViews.setImageViewBitmap(R.id.img_date, this.dateBitmap);
                        // Daily forecasts for this location; the first entry supplies low/high. An
                        // empty list makes get(0) throw, the catch below skips the rest of this
                        // weather block, and the click targets are still set.
                        ArrayList dailyForecastData = this.weatherStore.getDayForecasts(widgetWeatherData.getLocationId());
                        // With the detailed-address setting on, the detailed address replaces the
                        // short name.
                        remoteViews.setTextViewText(R.id.w_city, WeatherUtils.isShowDetailedAddress() ? widgetWeatherData.getDetailedAddress() : widgetWeatherData.getName());
                        // The condition code is mapped to an icon code first, and the condition
                        // text is derived from that icon code, not from the raw code.
                        String iconCode = WeatherIcons.getIconCode(widgetWeatherData.getForecast().getCurrent().getConditionCode());
                        remoteViews.setTextViewText(R.id.w_cond, WeatherFormatter.formatCondition(iconCode));
                        remoteViews.setTextViewText(R.id.w_cond_s, WeatherFormatter.formatCondition(iconCode));
                        String conditionCode = widgetWeatherData.getForecast().getCurrent().getConditionCode();
                        Place place = new Place(widgetWeatherData.getLatitude(), widgetWeatherData.getLongitude());
                        // The icon lookup takes the place built from the location coordinates and
                        // the configured provider.
                        int weatherIcon = WeatherIcons.getWeatherIcon(conditionCode, place, 1, WeatherUtils.getWeatherProvider(), "void", "void", "void");
                        // Iconset 0 uses the light icon view; any other value moves the same
                        // resource to the dark view and hides the light one.
                        if (WeatherUtils.getThemeIconset() == 0) {
                            remoteViews.setViewVisibility(R.id.img_weather, View.VISIBLE);
                            remoteViews.setViewVisibility(R.id.img_weather_dark, View.GONE);
                            remoteViews.setImageViewResource(R.id.img_weather, weatherIcon);
                        } else {
                            remoteViews.setViewVisibility(R.id.img_weather, View.GONE);
                            remoteViews.setViewVisibility(R.id.img_weather_dark, View.VISIBLE);
                            remoteViews.setImageViewResource(R.id.img_weather_dark, weatherIcon);
                        }
                        // The temperature and feels-like texts are both taken from the current
                        // conditions and written to the main and shadow views.
                        remoteViews.setTextViewText(R.id.w_temp, WeatherFormatter.formatTemperature(widgetWeatherData.getForecast().getCurrent()));
                        remoteViews.setTextViewText(R.id.w_temp_s, WeatherFormatter.formatTemperature(widgetWeatherData.getForecast().getCurrent()));
                        remoteViews.setTextViewText(R.id.w_feels_like, WeatherFormatter.getString(R.string.feel_like) + " " + WeatherFormatter.formatFeelsLike(widgetWeatherData.getForecast().getCurrent()));
                        remoteViews.setTextViewText(R.id.w_feels_like_s, WeatherFormatter.getString(R.string.feel_like) + " " + WeatherFormatter.formatFeelsLike(widgetWeatherData.getForecast().getCurrent()));
                        remoteViews.setTextViewText(R.id.w_low_high, WeatherFormatter.formatLowHigh((DayForecast) dailyForecastData.get(0)));
                        remoteViews.setTextViewText(R.id.w_low_high_s, WeatherFormatter.formatLowHigh((DayForecast) dailyForecastData.get(0)));
                        // The stored update time is parsed with the fixed pattern "yyyy/MM/dd
                        // HH:mm", so the stored string must follow that shape.
                        Date date = DateUtils.parseDate(widgetWeatherData.getUpdateTime(), "yyyy/MM/dd HH:mm");
                        String currentTime = DateUtils.formatTime(date, WeatherUtils.isRemoveHourZero());
                        // For right-to-left languages the time string is passed through
                        // DateUtils.localizeTime with the default locale.
                        if (AppUtils.isRtlLanguage()) {
                            Locale locale = Locale.getDefault();
                            currentTime = DateUtils.localizeTime(locale, currentTime, WeatherUtils.isRemoveHourZero());
                        }
                        // The update date is always formatted in the device zone, even when the
                        // clock shows a location zone.
                        String updateText = DateUtils.formatDate(date, "MMM dd ", TimeZone.getDefault(), WeatherUtils.isRemoveHourZero()) + " " + currentTime;
                        remoteViews.setTextViewText(R.id.w_update_date, updateText);
                        remoteViews.setTextViewText(R.id.w_update_date_s, updateText);
                        String windLabel = WeatherFormatter.getString(R.string.wind) + ": ";
                        String str3;
                        // A missing wind object leaves just the "Wind: " label, not an error.
                        if (widgetWeatherData.getForecast().getCurrent().getWind() != null) {
                            str3 = WeatherFormatter.formatWind(widgetWeatherData.getForecast().getCurrent().getWind());
                        } else {
                            str3 = "";
                        }
                        remoteViews.setTextViewText(R.id.w_wind, windLabel + str3);
                        remoteViews.setTextViewText(R.id.w_wind_s, windLabel + str3);
                        // The update-date and wind containers are toggled only inside this block,
                        // so with zero locations they keep their layout visibility.
                        if (WeatherUtils.isShowDate()) {
                            remoteViews.setViewVisibility(R.id.w_update_date_f, View.VISIBLE);
                        } else {
                            remoteViews.setViewVisibility(R.id.w_update_date_f, View.GONE);
                        }
                        if (WeatherUtils.isShowWind()) {
                            remoteViews.setViewVisibility(R.id.w_wind_f, View.VISIBLE);
                        } else {
                            remoteViews.setViewVisibility(R.id.w_wind_f, View.GONE);
                        }
                    }
                } catch (Exception unused) {
                }
            }
            try {
                // With zero locations the activity receives -1 instead of a location index.
                if (WeatherUtils.getLocationCount() == 0) {
                    this.locationIndex = -1;
                }
                Intent intent = new Intent();
                // MainActivity has no import, so it resolves to a class in this same package.
                intent.setClass(context, MainActivity.class);
                // A new task is needed because the start comes from outside an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Carries the index shown on this particular widget, so tapping it opens that
                // location.
                intent.putExtra("locationIndex", this.locationIndex);
                int i6 = Build.VERSION.SDK_INT;
                PendingIntent mainActivity;
                if (i6 >= Build.VERSION_CODES.M) {
                    // The widget ID is used as the request code. Extras are not part of
                    // PendingIntent identity, so with one shared code FLAG_UPDATE_CURRENT would
                    // overwrite every widget's locationIndex with the last one written.
                    mainActivity = PendingIntent.getActivity(context, i3, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    mainActivity = PendingIntent.getActivity(context, i3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                remoteViews.setOnClickPendingIntent(R.id.w_weather_layout, mainActivity);
                remoteViews.setOnClickPendingIntent(R.id.w_mid_layout, mainActivity);
                // Explicit broadcast back to this provider; onReceive matches ACTION_ROTATE_CITY
                // together with the appWidgetId extra and posts a WidgetActionTask.
                Intent intent2 = new Intent();
                intent2.setClass(context, WidgetWeather4x2LC.class);
                intent2.setAction(AppUtils.ACTION_ROTATE_CITY);
                intent2.putExtra("appWidgetId", i3);
                PendingIntent broadcast = PendingIntent.getBroadcast(context, i3, intent2, i6 >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
                // With exactly one location the city name opens the app. With zero or several it
                // sends the rotate broadcast.
                if (WeatherUtils.getLocationCount() == 1) {
                    remoteViews.setOnClickPendingIntent(R.id.w_city, mainActivity);
                } else {
                    remoteViews.setOnClickPendingIntent(R.id.w_city, broadcast);
                }
            } catch (Exception unused) {
            }
            // Pushed even when the weather block failed, so the style, alarm, battery and click
            // settings still reach the launcher.
            appWidgetManager.updateAppWidget(i3, remoteViews);
        }
        // Runs once after all IDs, so it frees the bitmaps held in the fields from the last pass.
        recycleBitmaps();
    }

    /**
     * Each helper is created only while its field is null, so repeated calls keep the same objects
     * for this provider instance. onReceive and updateWidgets both call this before touching the
     * fields.
     */
    public final void initDependencies() {
        if (this.settings == null) {
            this.settings = WeatherUtils.getInstance();
        }
        if (this.weatherStore == null) {
            this.weatherStore = new LocationStore();
        }
        if (this.handler == null) {
            this.handler = new Handler();
        }
        if (this.locationHelper == null) {
            this.locationHelper = new NetworkHelper(1);
        }
        if (this.updater == null) {
            this.updater = new WeatherUpdater();
        }
    }

    /**
     * Configures one TextClock (textViewId) and its companion am/pm view (layoutId): format,
     * companion visibility and size, padding, time zone and tap target. In 24-hour mode the
     * companion is hidden. In 12-hour mode it shows the "a" pattern only when am/pm display is on.
     */
    public final void setupClockText(Context context, RemoteViews remoteViews, int textViewId, int layoutId, TimeZone timeZone, int widgetHeight) {
        if (WeatherUtils.is24HourFormat()) {
            remoteViews.setViewVisibility(layoutId, View.GONE);
            // The boolean from SettingsHelper, which is also given the opposite format setter,
            // picks the hour pattern. True gives "H:mm", so nine o'clock reads 9:05; false gives
            // "HH:mm", which reads 09:05.
            remoteViews.setCharSequence(textViewId, "setFormat24Hour", SettingsHelper.setFormatAndIsRemoveHourZero(this.settings, remoteViews, textViewId, "setFormat12Hour", null) ? "H:mm" : "HH:mm");
        } else {
            if (WeatherUtils.isShowAmPm()) {
                remoteViews.setViewVisibility(layoutId, View.VISIBLE);
                // Clearing the 24-hour format means the companion view uses the 12-hour pattern
                // "a", the am/pm marker.
                remoteViews.setCharSequence(layoutId, "setFormat24Hour", null);
                remoteViews.setCharSequence(layoutId, "setFormat12Hour", "a");
            } else {
                remoteViews.setViewVisibility(layoutId, View.GONE);
            }
            // The 12-hour case mirrors the 24-hour one: "h:mm" versus "hh:mm", for example 9:05
            // versus 09:05.
            remoteViews.setCharSequence(textViewId, "setFormat12Hour", SettingsHelper.setFormatAndIsRemoveHourZero(this.settings, remoteViews, textViewId, "setFormat24Hour", null) ? "h:mm" : "hh:mm");
        }
        // Padding is 6.25% of the widget height in dp, converted to pixels. For a height of 160
        // that is 10 dp.
        int dpToPx = AppUtils.dpToPx(widgetHeight * 0.0625F, context);
        int clockFontSize = WeatherUtils.getClockFontSize();
        // Only sizes 30, 45 and 60 are handled; any other size leaves padding and am/pm size
        // unchanged. Size 30 adds padding above and below with am/pm at 22sp, 45 clears the
        // padding with 32sp, and 60 uses negative padding to pull the larger text in with 42sp.
        // Unit 2 is COMPLEX_UNIT_SP.
        if (clockFontSize != 30) {
            if (clockFontSize != 45) {
                if (clockFontSize == 60) {
                    remoteViews.setViewPadding(textViewId, 0, -dpToPx, 0, -dpToPx);
                    remoteViews.setTextViewTextSize(layoutId, 2, 42.0F);
                }
            } else {
                remoteViews.setViewPadding(textViewId, 0, 0, 0, 0);
                remoteViews.setTextViewTextSize(layoutId, 2, 32.0F);
            }
        } else {
            remoteViews.setViewPadding(textViewId, 0, dpToPx, 0, dpToPx);
            remoteViews.setTextViewTextSize(layoutId, 2, 22.0F);
        }
        // The device zone is used unless this widget shows a location after the first one.
        String id = TimeZone.getDefault().getID();
        int offset = timeZone.getOffset(System.currentTimeMillis());
        if (this.locationIndex > 0) {
            try {
                // Offsets of whole hours are turned into an ID through DateUtils from the hour
                // count. For example, 3 hours is 10,800,000 ms, which is 180 minutes, and 180 % 60
                // is 0, so "3" is passed. A 5:30 offset gives 330 minutes with remainder 30, so
                // the first available ID for that offset is taken instead.
                if ((offset / 60000) % 60 == 0) {
                    id = DateUtils.getTimeZoneId(String.format(Locale.ENGLISH, "%d", Integer.valueOf(offset / 3600000)));
                } else {
                    // If no zone has that offset the array is empty, indexing it throws, and the
                    // catch keeps the device zone ID.
                    id = TimeZone.getAvailableIDs(timeZone.getOffset(System.currentTimeMillis()))[0];
                }
            } catch (Exception unused) {
            }
        }
        // The clock and its am/pm companion get the same zone so the marker follows the displayed
        // hour.
        remoteViews.setString(textViewId, "setTimeZone", id);
        remoteViews.setString(layoutId, "setTimeZone", id);
        Intent addCategory = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER");
        // Uses request code 100 and the same clock component as the intent built in updateWidgets,
        // so the two share one PendingIntent that FLAG_UPDATE_CURRENT refreshes.
        remoteViews.setOnClickPendingIntent(textViewId, PendingIntent.getActivity(context, 100, addCategory.setComponent(new ComponentName(WeatherUtils.getClockPackage(), WeatherUtils.getClockClass())), Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Draws the clock as bitmaps for devices or styles without TextClock. If the formatted time is
     * 6 or more characters, it is split at the first space into digits and am/pm; for example,
     * "10:45 PM" gives "10:45" and "PM", while a shorter string such as "9:05" is drawn whole.
     */
    public final void drawClock(RemoteViews remoteViews, TimeZone timeZone, String font, int textColor, int textShadowColor) {
        String time = DateUtils.formatNow(WeatherUtils.isRemoveHourZero(), timeZone);
        String clockFont = font;
        // Helvetica is replaced with Roboto-Thin for the digits only; the am/pm text below uses
        // the widget font unchanged.
        if (font.equals("Helvetica.ttf")) {
            clockFont = "Roboto-Thin.ttf";
        }
        if (time.length() >= 6) {
            String hours = time.split(" ")[0];
            String ampm = time.split(" ")[1];
            // The digits are drawn at size 150 whatever the clock font size setting is.
            this.clockBitmap = WeatherFormatter.createTextBitmap(hours, clockFont, textColor, textShadowColor, 1, 0, 1, 150, false);
            remoteViews.setImageViewBitmap(R.id.img_clock, this.clockBitmap);
            if (WeatherUtils.isShowAmPm()) {
                String ampmFont = WeatherUtils.getWidgetFont();
                // The am/pm bitmap is half the clock font size, so a setting of 60 gives 30.
                this.ampmBitmap = WeatherFormatter.createTextBitmap(ampm, ampmFont, textColor, textShadowColor, 1, 0, 1, WeatherUtils.getClockFontSize() / 2, false);
                remoteViews.setViewVisibility(R.id.layout_ampm, View.VISIBLE);
                remoteViews.setImageViewBitmap(R.id.img_ampm, this.ampmBitmap);
                // Returns early so the am/pm row stays visible; every other path falls through to
                // hide it.
                return;
            }
        } else {
            this.clockBitmap = WeatherFormatter.createTextBitmap(time, clockFont, textColor, textShadowColor, 1, 0, 1, 150, false);
            remoteViews.setImageViewBitmap(R.id.img_clock, this.clockBitmap);
        }
        remoteViews.setViewVisibility(R.id.layout_ampm, View.GONE);
    }

    /**
     * A resize changes the height options that the clock padding is computed from, so only this
     * one widget is redrawn. Failures are swallowed.
     */
    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int i, Bundle bundle) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, i, bundle);
        try {
            updateWidgets(context, appWidgetManager, new int[]{i});
        } catch (Exception unused) {
        }
    }

    /**
     * super.onReceive still dispatches the standard widget actions (for example, APPWIDGET_UPDATE
     * reaches onUpdate). The posted tasks then run on the handler's thread after this method
     * returns. Null contexts, null intents and intents without an action are ignored.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (!(context == null || intent == null)) {
            if (intent.getAction() != null) {
                initDependencies();
                if (intent.getAction().equals("android.appwidget.action.APPWIDGET_UPDATE") || intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE) || intent.getAction().equals("android.intent.action.TIME_SET") || intent.getAction().equals("android.intent.action.USER_PRESENT")) {
                    // When no locations exist, an update request also broadcasts
                    // ACTION_ENFORCE_WIDGET_UPDATE. TIME_SET and USER_PRESENT do not send that
                    // broadcast and only post the refresh.
                    if (WeatherUtils.getLocationCount() == 0) {
                        if (intent.getAction().equals("android.appwidget.action.APPWIDGET_UPDATE") || intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE)) {
                            context.sendBroadcast(new Intent(AppUtils.ACTION_ENFORCE_WIDGET_UPDATE));
                        }
                    }
                    // Posted rather than run inline; the task receives this provider and the
                    // context, so it works on the same fields.
                    this.handler.post(new Widget4x2RefreshTask(this, context, 0));
                }
                if (intent.getAction().equals(AppUtils.ACTION_WAKEUP)) {
                    // The wake-up action posts the same refresh task type, but with argument 1
                    // instead of 0.
                    this.handler.post(new Widget4x2RefreshTask(this, context, 1));
                }
                if (intent.getAction().equals(AppUtils.ACTION_ROTATE_CITY) && intent.hasExtra("appWidgetId")) {
                    // The widget ID comes from the extra set on the rotate broadcast in
                    // updateWidgets; if it were missing it would default to 0, but the hasExtra
                    // check keeps that from happening.
                    this.handler.post(new WidgetActionTask(this, intent.getIntExtra("appWidgetId", 0), context, 5));
                }
            }
        }
    }

    /**
     * Called by the framework for the IDs it wants refreshed. Exceptions from updateWidgets are
     * swallowed so super.onUpdate still runs.
     */
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] iArr) {
        try {
            updateWidgets(context, appWidgetManager, iArr);
        } catch (Exception unused) {
        }
        super.onUpdate(context, appWidgetManager, iArr);
    }
}
