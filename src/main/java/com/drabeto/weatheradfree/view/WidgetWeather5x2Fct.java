/*
 * Renders a home-screen weather widget with a clock, a date line, the current conditions for one
 * saved location and a row of five forecast cells. The cells show hourly temperatures, daily
 * low/high values or moon phases. Widget broadcasts and option changes reach updateWidgets. It
 * lazily creates the settings, store and handler through initFields, builds one RemoteViews,
 * styles it, and then fills and pushes it for each widget ID in turn. Each widget ID keeps its own
 * location position in a Counter from LocationStore, and that position picks the weather record,
 * the clock time zone and the extra placed in the tap intents. Clock, date and AM/PM bitmaps are
 * held in fields while the views are filled, and recycleBitmaps releases them after every ID has
 * been pushed.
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
import com.drabeto.weatheradfree.controller.MoonPhaseHelper;
import android.widget.RemoteViews;

import com.drabeto.weatheradfree.R;

import app.core.WeatherUtils;
import app.core.AppUtils;
import app.core.LocationStore;

import app.model.Counter;
import app.model.DayForecast;
import app.model.HourlyForecast;
import app.model.Place;
import app.model.WeatherData;

import app.task.FctWidgetRefresher;

import weather.util.WeatherFormatter;

import app.util.DateUtils;

import app.util.WeatherIcons;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * An AppWidgetProvider that reads settings and stored weather through shared collaborators. It
 * keeps per-pass values in public fields that the render helpers read and write: the bitmaps, the
 * daily forecast list and the current location position. Treat those values as meaningful only
 * inside one updateWidgets call, because every widget ID in the loop overwrites them.
 */
public class WidgetWeather5x2Fct extends AppWidgetProvider {
    /**
     * Settings source, set from WeatherUtils.getInstance() in initFields. Nearly every display
     * decision reads it, and updateWidgets also writes the discovered clock and calendar app
     * package and class back into it.
     */
    public WeatherUtils settings;
    /**
     * Bitmaps created while rendering. clockBitmap and ampmBitmap are set only by drawClockBitmap
     * on the bitmap-clock path, and dateBitmap is set for each widget. recycleBitmaps recycles and
     * nulls all three.
     */
    public Bitmap clockBitmap;
    public Bitmap dateBitmap;
    public Bitmap ampmBitmap;
    /**
     * Store of locations, per-widget counters and forecast lists. initFields creates it on first
     * use.
     */
    public LocationStore locations;
    /**
     * Created in initFields. onReceive posts the refresher and rotation tasks to it instead of
     * running them inline. The no-argument Handler constructor binds to the looper of the
     * constructing thread, which is the main thread when a broadcast receiver creates it.
     */
    public Handler handler;
    /**
     * Daily forecasts of the location being rendered. They are loaded in the low/high step of
     * updateWidgets and read by the daily and moon-phase forecast rows.
     */
    public ArrayList forecasts;
    /**
     * Position of the location shown by the widget currently being rendered. updateWidgets sets it
     * for each widget ID from that widget's Counter, and updateClockViews reads it to decide
     * whether to pin a location time zone. It becomes -1 before the tap intent is built when there
     * are no locations.
     */
    public int locationIndex = 0;

    /**
     * Static entry point for callers that hold an instance but no widget IDs. It asks
     * AppWidgetManager for every ID bound to this provider class and renders them through
     * updateWidgets. With zero IDs nothing is built. Any exception, including one thrown while
     * rendering, is swallowed, so the caller never sees a failure.
     */
    public static void updateAllWidgets(WidgetWeather5x2Fct widget, Context context) {
        try {
            // The ComponentName names this class, so only widgets of this provider are collected.
            ComponentName thisWidget = new ComponentName(context, WidgetWeather5x2Fct.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            if (appWidgetIds.length != 0) {
                widget.updateWidgets(context, appWidgetManager, appWidgetIds);
            }
        } catch (Exception e1) {
        }
    }

    /**
     * Sets one color on every primary (non-shadow) text view. The text-clock views are colored
     * only on API 26 (O) and later, the same gate updateWidgets uses before switching to the
     * text-clock layout. On older devices the clock is a bitmap whose colors are passed to
     * createTextBitmap instead.
     */
    public static void applyTextColors(RemoteViews remoteViews, int color) {
        remoteViews.setTextColor(R.id.w_city, color);
        remoteViews.setTextColor(R.id.w_city_center, color);
        remoteViews.setTextColor(R.id.w_cond, color);
        remoteViews.setTextColor(R.id.w_temp, color);
        remoteViews.setTextColor(R.id.w_humi, color);
        remoteViews.setTextColor(R.id.w_wind, color);
        remoteViews.setTextColor(R.id.w_feels_like, color);
        remoteViews.setTextColor(R.id.w_pressure, color);
        remoteViews.setTextColor(R.id.w_low_high, color);
        remoteViews.setTextColor(R.id.w_day_1, color);
        remoteViews.setTextColor(R.id.w_hilow_1, color);
        remoteViews.setTextColor(R.id.w_day_2, color);
        remoteViews.setTextColor(R.id.w_hilow_2, color);
        remoteViews.setTextColor(R.id.w_day_3, color);
        remoteViews.setTextColor(R.id.w_hilow_3, color);
        remoteViews.setTextColor(R.id.w_day_4, color);
        remoteViews.setTextColor(R.id.w_hilow_4, color);
        remoteViews.setTextColor(R.id.w_day_5, color);
        remoteViews.setTextColor(R.id.w_hilow_5, color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            remoteViews.setTextColor(R.id.text_clock_def, color);
            remoteViews.setTextColor(R.id.text_ampm_def, color);
            remoteViews.setTextColor(R.id.text_clock_roboto_condensed_bold, color);
            remoteViews.setTextColor(R.id.text_ampm_roboto_condensed_bold, color);
            remoteViews.setTextColor(R.id.text_clock_roboto_light, color);
            remoteViews.setTextColor(R.id.text_ampm_roboto_light, color);
            remoteViews.setTextColor(R.id.text_clock_roboto_thin, color);
            remoteViews.setTextColor(R.id.text_ampm_roboto_thin, color);
            remoteViews.setTextColor(R.id.text_roboto_bold, color);
            remoteViews.setTextColor(R.id.text_ampm_roboto_bold, color);
            remoteViews.setTextColor(R.id.text_clock_hand, color);
            remoteViews.setTextColor(R.id.text_ampm_hand, color);
            remoteViews.setTextColor(R.id.text_roboto_medium, color);
            remoteViews.setTextColor(R.id.text_ampm_roboto_medium, color);
            remoteViews.setTextColor(R.id.text_roboto_black, color);
            remoteViews.setTextColor(R.id.text_ampm_roboto_black, color);
            remoteViews.setTextColor(R.id.text_cursive, color);
            remoteViews.setTextColor(R.id.text_ampm_cursive, color);
            remoteViews.setTextColor(R.id.text_roboto_condensed, color);
            remoteViews.setTextColor(R.id.text_ampm_roboto_condensed, color);
            remoteViews.setTextColor(R.id.text_clock_roboto_condensed_light, color);
            remoteViews.setTextColor(R.id.text_ampm_roboto_condensed_light, color);
            remoteViews.setTextColor(R.id.text_roboto_condensed_medium, color);
            remoteViews.setTextColor(R.id.text_ampm_roboto_condensed_medium, color);
            remoteViews.setTextColor(R.id.text_clock_sys, color);
            remoteViews.setTextColor(R.id.text_ampm_sys, color);
            remoteViews.setTextColor(R.id.text_clock_sys_bold, color);
            remoteViews.setTextColor(R.id.text_ampm_sys_bold, color);
            remoteViews.setTextColor(R.id.text_clock_sans, color);
            remoteViews.setTextColor(R.id.text_ampm_sans, color);
            remoteViews.setTextColor(R.id.text_clock_serif, color);
            remoteViews.setTextColor(R.id.text_ampm_sans_serif, color);
        }
    }

    // Colors the "_s" copies of the texts, which are drawn with the shadow color
    public static void applySmallTextColors(RemoteViews remoteViews, int color) {
        remoteViews.setTextColor(R.id.w_cond_s, color);
        remoteViews.setTextColor(R.id.w_temp_s, color);
        remoteViews.setTextColor(R.id.w_humi_s, color);
        remoteViews.setTextColor(R.id.w_wind_s, color);
        remoteViews.setTextColor(R.id.w_feels_like_s, color);
        remoteViews.setTextColor(R.id.w_pressure_s, color);
        remoteViews.setTextColor(R.id.w_low_high_s, color);
        remoteViews.setTextColor(R.id.w_day_1_s, color);
        remoteViews.setTextColor(R.id.w_hilow_1_s, color);
        remoteViews.setTextColor(R.id.w_day_2_s, color);
        remoteViews.setTextColor(R.id.w_hilow_2_s, color);
        remoteViews.setTextColor(R.id.w_day_3_s, color);
        remoteViews.setTextColor(R.id.w_hilow_3_s, color);
        remoteViews.setTextColor(R.id.w_day_4_s, color);
        remoteViews.setTextColor(R.id.w_hilow_4_s, color);
        remoteViews.setTextColor(R.id.w_day_5_s, color);
        remoteViews.setTextColor(R.id.w_hilow_5_s, color);
        // Uses the same API 26 gate as applyTextColors. When text shadow is off, updateWidgets
        // passes 0, which as an ARGB color is fully transparent. The shadow copies then disappear
        // without any change to their visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            remoteViews.setTextColor(R.id.text_clock_def_s, color);
            remoteViews.setTextColor(R.id.text_ampm_def_s, color);
            remoteViews.setTextColor(R.id.text_clock_roboto_condensed_bold_s, color);
            remoteViews.setTextColor(R.id.text_ampm_roboto_condensed_bold_s, color);
            remoteViews.setTextColor(R.id.text_clock_roboto_light_s, color);
            remoteViews.setTextColor(R.id.text_ampm_roboto_light_s, color);
            remoteViews.setTextColor(R.id.text_clock_roboto_thin_s, color);
            remoteViews.setTextColor(R.id.text_ampm_roboto_thin_s, color);
            remoteViews.setTextColor(R.id.text_roboto_bold_s, color);
            remoteViews.setTextColor(R.id.text_ampm_roboto_bold_s, color);
            remoteViews.setTextColor(R.id.text_clock_hand_s, color);
            remoteViews.setTextColor(R.id.text_ampm_hand_s, color);
            remoteViews.setTextColor(R.id.text_roboto_medium_s, color);
            remoteViews.setTextColor(R.id.text_ampm_roboto_medium_s, color);
            remoteViews.setTextColor(R.id.text_roboto_black_s, color);
            remoteViews.setTextColor(R.id.text_ampm_roboto_black_s, color);
            remoteViews.setTextColor(R.id.text_cursive_s, color);
            remoteViews.setTextColor(R.id.text_ampm_cursive_s, color);
            remoteViews.setTextColor(R.id.text_roboto_condensed_s, color);
            remoteViews.setTextColor(R.id.text_ampm_roboto_condensed_s, color);
            remoteViews.setTextColor(R.id.text_clock_roboto_condensed_light_s, color);
            remoteViews.setTextColor(R.id.text_ampm_roboto_condensed_light_s, color);
            remoteViews.setTextColor(R.id.text_roboto_condensed_medium_s, color);
            remoteViews.setTextColor(R.id.text_ampm_roboto_condensed_medium_s, color);
            remoteViews.setTextColor(R.id.text_clock_sys_s, color);
            remoteViews.setTextColor(R.id.text_ampm_sys_s, color);
            remoteViews.setTextColor(R.id.text_clock_sys_bold_s, color);
            remoteViews.setTextColor(R.id.text_ampm_sys_bold_s, color);
        }
    }

    /**
     * Applies text sizes relative to one base size, in unit 1, which is
     * TypedValue.COMPLEX_UNIT_DIP (dp). Primary views and their "_s" shadow copies get identical
     * sizes so the two layers stay aligned. Example with baseSize 14: city and condition 14 dp,
     * temperature 18 dp, humidity, wind, feels-like and pressure 13 dp, and low/high plus the five
     * forecast cells 12 dp. Clock views are not sized here.
     */
    public static void applyTextSizes(RemoteViews remoteViews, int baseSize) {
        float baseSizeF = (float) baseSize;
        remoteViews.setTextViewTextSize(R.id.w_city, 1, baseSizeF);
        remoteViews.setTextViewTextSize(R.id.w_city_center, 1, baseSizeF);
        remoteViews.setTextViewTextSize(R.id.w_cond, 1, baseSizeF);
        float tempSize = (float) (baseSize + 4);
        remoteViews.setTextViewTextSize(R.id.w_temp, 1, tempSize);
        float hiloSize = (float) (baseSize - 1);
        remoteViews.setTextViewTextSize(R.id.w_humi, 1, hiloSize);
        remoteViews.setTextViewTextSize(R.id.w_wind, 1, hiloSize);
        remoteViews.setTextViewTextSize(R.id.w_feels_like, 1, hiloSize);
        remoteViews.setTextViewTextSize(R.id.w_pressure, 1, hiloSize);
        // No lower bound is applied, so baseSize 2 gives 0 dp for this smallest tier.
        float smallHiloSize = (float) (baseSize - 2);
        remoteViews.setTextViewTextSize(R.id.w_low_high, 1, smallHiloSize);
        remoteViews.setTextViewTextSize(R.id.w_day_1, 1, smallHiloSize);
        remoteViews.setTextViewTextSize(R.id.w_hilow_1, 1, smallHiloSize);
        remoteViews.setTextViewTextSize(R.id.w_day_2, 1, smallHiloSize);
        remoteViews.setTextViewTextSize(R.id.w_hilow_2, 1, smallHiloSize);
        remoteViews.setTextViewTextSize(R.id.w_day_3, 1, smallHiloSize);
        remoteViews.setTextViewTextSize(R.id.w_hilow_3, 1, smallHiloSize);
        remoteViews.setTextViewTextSize(R.id.w_day_4, 1, smallHiloSize);
        remoteViews.setTextViewTextSize(R.id.w_hilow_4, 1, smallHiloSize);
        remoteViews.setTextViewTextSize(R.id.w_day_5, 1, smallHiloSize);
        remoteViews.setTextViewTextSize(R.id.w_hilow_5, 1, smallHiloSize);
        remoteViews.setTextViewTextSize(R.id.w_cond_s, 1, baseSizeF);
        remoteViews.setTextViewTextSize(R.id.w_temp_s, 1, tempSize);
        remoteViews.setTextViewTextSize(R.id.w_humi_s, 1, hiloSize);
        remoteViews.setTextViewTextSize(R.id.w_wind_s, 1, hiloSize);
        remoteViews.setTextViewTextSize(R.id.w_feels_like_s, 1, hiloSize);
        remoteViews.setTextViewTextSize(R.id.w_pressure_s, 1, hiloSize);
        remoteViews.setTextViewTextSize(R.id.w_low_high_s, 1, smallHiloSize);
        remoteViews.setTextViewTextSize(R.id.w_day_1_s, 1, smallHiloSize);
        remoteViews.setTextViewTextSize(R.id.w_hilow_1_s, 1, smallHiloSize);
        remoteViews.setTextViewTextSize(R.id.w_day_2_s, 1, smallHiloSize);
        remoteViews.setTextViewTextSize(R.id.w_hilow_2_s, 1, smallHiloSize);
        remoteViews.setTextViewTextSize(R.id.w_day_3_s, 1, smallHiloSize);
        remoteViews.setTextViewTextSize(R.id.w_hilow_3_s, 1, smallHiloSize);
        remoteViews.setTextViewTextSize(R.id.w_day_4_s, 1, smallHiloSize);
        remoteViews.setTextViewTextSize(R.id.w_hilow_4_s, 1, smallHiloSize);
        remoteViews.setTextViewTextSize(R.id.w_day_5_s, 1, smallHiloSize);
        remoteViews.setTextViewTextSize(R.id.w_hilow_5_s, 1, smallHiloSize);
    }

    /**
     * Releases the bitmaps held from the last render pass. It runs at the end of updateWidgets,
     * after every RemoteViews has been handed to appWidgetManager.updateAppWidget. Each field is
     * nulled after recycling, so a second call never reaches an already recycled bitmap through
     * the field. Any exception is swallowed.
     */
    public final void recycleBitmaps() {
        try {
            Bitmap bitmap = this.clockBitmap;
            if (bitmap != null) {
                bitmap.recycle();
                this.clockBitmap = null;
            }
            Bitmap bitmap2 = this.dateBitmap;
            if (bitmap2 != null) {
                bitmap2.recycle();
                this.dateBitmap = null;
            }
            Bitmap bitmap3 = this.ampmBitmap;
            if (bitmap3 != null) {
                bitmap3.recycle();
                this.ampmBitmap = null;
            }
            // Requests a collection after the bitmap memory has been released. System.gc is only a
            // hint to the VM.
            System.gc();
        } catch (Exception e) {
        }
    }

    /**
     * Full render pass. Shared styling is applied once to a single RemoteViews: layout, background
     * style, colors, sizes and the clock and calendar tap intents. Then each widget ID is filled
     * with its own location's data and pushed. The same RemoteViews object is reused across the
     * loop, so a view that one widget's branch does not set keeps whatever the previous widget
     * set. Failures while filling one widget are caught for that widget, and the remaining IDs are
     * still pushed.
     */
    public final void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Must run first, because settings and locations are dereferenced right below. This method
        // is also reached from onUpdate, which super.onReceive dispatches before onReceive makes
        // its own initFields call, and from updateAllWidgets.
        initFields();
        int textColor = this.settings.getTextColor();
        // A value of 0 means no shadow. It is passed both as the shadow-copy text color and as the
        // shadow color of every bitmap.
        int shadowColor = 0;
        if (this.settings.isEnableTextShadow()) {
            shadowColor = this.settings.getTextShadowColor();
        }
        RemoteViews remoteViews;
        // Everything after this point addresses views by ID regardless of which layout was
        // inflated. Both layouts therefore have to provide the same view IDs.
        if (this.settings.isFixedWidgetHeight()) {
            String packageName = context.getPackageName();
            remoteViews = new RemoteViews(packageName, R.layout.widget_nx2_fct_fixed);
        } else {
            String packageName2 = context.getPackageName();
            remoteViews = new RemoteViews(packageName2, R.layout.widget_nx2_fct);
        }
        // Style numbers 0 to 5 select background and separator combinations, and any other value
        // leaves the layout's own defaults. The branches are tested in the order 0, then 2 to 5,
        // so style 1 lands in the final else.
        int WidgetStyle = this.settings.getWidgetStyle();
        if (WidgetStyle == 0) {
            // Resource 0 clears the background, so style 0 is fully transparent with all three
            // separators removed.
            remoteViews.setInt(R.id.TopView, "setBackgroundResource", 0);
            remoteViews.setViewVisibility(R.id.sep_line, View.GONE);
            remoteViews.setViewVisibility(R.id.sep_line_4, View.GONE);
            remoteViews.setViewVisibility(R.id.sep_line_5, View.GONE);
            remoteViews.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
        } else if (WidgetStyle != 1) {
            if (WidgetStyle == 2) {
                remoteViews.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                remoteViews.setViewVisibility(R.id.sep_line, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.sep_line_4, View.GONE);
                remoteViews.setViewVisibility(R.id.sep_line_5, View.VISIBLE);
                remoteViews.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
            } else if (WidgetStyle == 3) {
                remoteViews.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                // INVISIBLE, unlike GONE, hides the separator but keeps its space in the layout.
                remoteViews.setViewVisibility(R.id.sep_line, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.sep_line_4, View.GONE);
                remoteViews.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                remoteViews.setViewVisibility(R.id.sep_line_5, View.GONE);
            } else if (WidgetStyle == 4) {
                remoteViews.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                remoteViews.setViewVisibility(R.id.sep_line, View.GONE);
                remoteViews.setViewVisibility(R.id.sep_line_4, View.VISIBLE);
                remoteViews.setInt(R.id.w_mid_layout, "setBackgroundResource", R.drawable.clock_bg_style_4);
                remoteViews.setViewVisibility(R.id.sep_line_5, View.VISIBLE);
            } else if (WidgetStyle == 5) {
                remoteViews.setViewVisibility(R.id.sep_line, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.sep_line_4, View.GONE);
                remoteViews.setViewVisibility(R.id.sep_line_5, View.GONE);
                remoteViews.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                // Style 5 paints TopView through SettingsHelper with a color from settings, rather
                // than with a drawable.
                SettingsHelper.setWidgetBgColor(this.settings, remoteViews, R.id.TopView, "setBackgroundColor");
            }
        } else {
            remoteViews.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s1);
            remoteViews.setViewVisibility(R.id.sep_line, View.GONE);
            remoteViews.setViewVisibility(R.id.sep_line_4, View.GONE);
            remoteViews.setViewVisibility(R.id.sep_line_5, View.VISIBLE);
            remoteViews.setInt(R.id.w_mid_layout, "setBackgroundResource", R.drawable.mid_widget_background);
        }
        // The shadow copies get shadowColor, which is 0 (transparent) when shadows are off.
        applyTextColors(remoteViews, textColor);
        applySmallTextColors(remoteViews, shadowColor);
        applyTextSizes(remoteViews, this.settings.getWidgetTextSize());
        // Clock and calendar targets are looked up only while a stored package or class is empty.
        // The first result row is persisted, with column 1 as the package and column 2 as the
        // class. If the search returns null, the empty values stay and the search repeats on the
        // next pass.
        if (this.settings.getClockPackage().equals("") || this.settings.getClockClass().equals("")) {
            String[][] findClockApp = AppUtils.findClockApp();
            if (findClockApp != null) {
                String str2 = findClockApp[0][1];
                this.settings.setClockPackage(str2);
                String str3 = findClockApp[0][2];
                this.settings.setClockClass(str3);
            }
        }
        if (this.settings.getCalPackage().equals("") || this.settings.getCalClass().equals("")) {
            String[][] findCalendarApp = AppUtils.findCalendarApp();
            if (findCalendarApp != null) {
                String str4 = findCalendarApp[0][1];
                this.settings.setCalPackage(str4);
                String str5 = findCalendarApp[0][2];
                this.settings.setCalClass(str5);
            }
        }
        // Builds an explicit launcher intent for the chosen clock app, with request code 100.
        // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take this intent's extras
        // instead of creating a second one.
        Intent clockLauncher = SettingsHelper.intentWithCategory("android.intent.action.MAIN", "android.intent.category.LAUNCHER");
        String clockPackage = this.settings.getClockPackage();
        Intent intent2 = clockLauncher.setComponent(new ComponentName(clockPackage, this.settings.getClockClass()));
        PendingIntent clockPendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            clockPendingIntent = PendingIntent.getActivity(context, 100, intent2, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            clockPendingIntent = PendingIntent.getActivity(context, 100, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        Intent calendarLauncher = SettingsHelper.intentWithCategory("android.intent.action.MAIN", "android.intent.category.LAUNCHER");
        String calPackage = this.settings.getCalPackage();
        Intent intent3 = calendarLauncher.setComponent(new ComponentName(calPackage, this.settings.getCalClass()));
        // Same pattern as the clock intent, but with request code 101, so the calendar
        // PendingIntent stays distinct from the clock one.
        PendingIntent activity = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.getActivity(context, 101, intent3, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT) : PendingIntent.getActivity(context, 101, intent3, PendingIntent.FLAG_UPDATE_CURRENT);
        // The clock tap target covers the bitmap clock, the AM/PM image and the alarm view, and
        // the date image opens the calendar. updateClockViews sets the same clock intent on the
        // text-clock views.
        remoteViews.setOnClickPendingIntent(R.id.img_clock, clockPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.img_ampm, clockPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.w_alarm, clockPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.img_date, activity);
        // Per-widget pass. IDs whose getAppWidgetInfo returns null are skipped before any state
        // changes, so no Counter is created for them and no update is pushed.
        for (int appWidgetId : appWidgetIds) {
            if (AppWidgetManager.getInstance(context).getAppWidgetInfo(appWidgetId) == null) {
                continue;
            }
            // Option heights are in dp. In portrait (Configuration.ORIENTATION_PORTRAIT is 1) the
            // maximum height is used, and in any other orientation the minimum. The chosen height
            // is used only for clock padding in updateClockViews.
            Bundle appWidgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId);
            int minHeight = appWidgetOptions.getInt("appWidgetMinHeight");
            int widgetHeight = appWidgetOptions.getInt("appWidgetMaxHeight");
            if (context.getResources().getConfiguration().orientation != 1) {
                widgetHeight = minHeight;
            }
            // Each widget remembers which location it shows in a Counter keyed by its ID. A stored
            // position past the last location wraps to 0 and resets the counter; for example, with
            // 3 locations a stored 3 exceeds 2 and becomes 0. A widget seen for the first time
            // gets a new counter holding its ID as value and starts at location 0.
            Counter widgetInstance = this.locations.getWidgetInstance(appWidgetId);
            if (widgetInstance != null) {
                this.locationIndex = widgetInstance.getCount();
                if (this.locationIndex > this.settings.getLocationCount() - 1) {
                    this.locationIndex = 0;
                    widgetInstance.reset();
                }
            } else {
                Counter counter = new Counter();
                counter.reset();
                counter.setValue(appWidgetId);
                this.locations.insertWidgetInstance(counter);
                this.locationIndex = 0;
            }
            // With no locations the whole data section is skipped and the views stay as inflated.
            // The tap intents below are still attached and the update is still pushed.
            if (this.settings.getLocationCount() > 0) {
                try {
                    // Any exception from here to the end of the data section lands in the empty
                    // catch for this widget, for example a missing weather record or a too-short
                    // forecast list. Views set before the failure keep their values, and the
                    // widget is still pushed with them.
                    WeatherData locationByIndex = this.locations.getLocationByIndex(this.locationIndex);
                    String widgetFont = this.settings.getWidgetFont();
                    // Location 0 always uses the device time zone. Other locations switch to their
                    // own zone, built from the stored zone name and GMT offset, only when
                    // local-time display is enabled.
                    TimeZone zone = TimeZone.getDefault();
                    String timezoneName = locationByIndex.getWeather().getCurrent().getTimezone();
                    String gmtOffset = locationByIndex.getWeather().getCurrent().getGmtOffset();
                    if (this.locationIndex > 0 && this.settings.isDisplayLocaltime()) {
                        zone = DateUtils.getTimeZone(timezoneName, gmtOffset);
                    }
                    // On API 26 and later with clock style "1", the clock is shown as text-clock
                    // views, which update their time on their own. The method names set through
                    // RemoteViews are those of TextClock. Otherwise a bitmap of the current time
                    // is drawn, and it changes only when the widget is rendered again. Each font
                    // key below shows exactly one of the sixteen font layouts, hides the rest, and
                    // configures both the primary and the "_s" shadow pair for that font.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && this.settings.getWidgetClockStyle().equals("1")) {
                        remoteViews.setViewVisibility(R.id.txtClock_layout, View.VISIBLE);
                        remoteViews.setViewVisibility(R.id.imgClock_layout, View.GONE);
                        if (this.settings.getWidgetNewClockStyleFont().equals("default")) {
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
                            // The shadow pair gets the same pattern, time zone and padding as the
                            // primary pair, so both layers show identical text.
                            updateClockViews(context, remoteViews, R.id.text_clock_def, R.id.text_ampm_def, zone, widgetHeight);
                            updateClockViews(context, remoteViews, R.id.text_clock_def_s, R.id.text_ampm_def_s, zone, widgetHeight);
                        } else if (this.settings.getWidgetNewClockStyleFont().equals("roboto-bold")) {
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
                            updateClockViews(context, remoteViews, R.id.text_roboto_bold, R.id.text_ampm_roboto_bold, zone, widgetHeight);
                            updateClockViews(context, remoteViews, R.id.text_roboto_bold_s, R.id.text_ampm_roboto_bold_s, zone, widgetHeight);
                        } else if (this.settings.getWidgetNewClockStyleFont().equals("roboto-black")) {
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
                            updateClockViews(context, remoteViews, R.id.text_roboto_black, R.id.text_ampm_roboto_black, zone, widgetHeight);
                            updateClockViews(context, remoteViews, R.id.text_roboto_black_s, R.id.text_ampm_roboto_black_s, zone, widgetHeight);
                        } else if (this.settings.getWidgetNewClockStyleFont().equals("cursive")) {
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
                            updateClockViews(context, remoteViews, R.id.text_cursive, R.id.text_ampm_cursive, zone, widgetHeight);
                            updateClockViews(context, remoteViews, R.id.text_cursive_s, R.id.text_ampm_cursive_s, zone, widgetHeight);
                        } else if (this.settings.getWidgetNewClockStyleFont().equals("roboto-condensed-bold")) {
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
                            updateClockViews(context, remoteViews, R.id.text_clock_roboto_condensed_bold, R.id.text_ampm_roboto_condensed_bold, zone, widgetHeight);
                            updateClockViews(context, remoteViews, R.id.text_clock_roboto_condensed_bold_s, R.id.text_ampm_roboto_condensed_bold_s, zone, widgetHeight);
                        } else if (this.settings.getWidgetNewClockStyleFont().equals("roboto-light")) {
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
                            updateClockViews(context, remoteViews, R.id.text_clock_roboto_light, R.id.text_ampm_roboto_light, zone, widgetHeight);
                            updateClockViews(context, remoteViews, R.id.text_clock_roboto_light_s, R.id.text_ampm_roboto_light_s, zone, widgetHeight);
                        } else if (this.settings.getWidgetNewClockStyleFont().equals("roboto-thin")) {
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
                            updateClockViews(context, remoteViews, R.id.text_clock_roboto_thin, R.id.text_ampm_roboto_thin, zone, widgetHeight);
                            updateClockViews(context, remoteViews, R.id.text_clock_roboto_thin_s, R.id.text_ampm_roboto_thin_s, zone, widgetHeight);
                        } else if (this.settings.getWidgetNewClockStyleFont().equals("roboto-medium")) {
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
                            updateClockViews(context, remoteViews, R.id.text_roboto_medium, R.id.text_ampm_roboto_medium, zone, widgetHeight);
                            updateClockViews(context, remoteViews, R.id.text_roboto_medium_s, R.id.text_ampm_roboto_medium_s, zone, widgetHeight);
                        } else if (this.settings.getWidgetNewClockStyleFont().equals("casual")) {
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
                            updateClockViews(context, remoteViews, R.id.text_clock_hand, R.id.text_ampm_hand, zone, widgetHeight);
                            updateClockViews(context, remoteViews, R.id.text_clock_hand_s, R.id.text_ampm_hand_s, zone, widgetHeight);
                        } else if (this.settings.getWidgetNewClockStyleFont().equals("roboto-condensed-medium")) {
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
                            updateClockViews(context, remoteViews, R.id.text_roboto_condensed_medium, R.id.text_ampm_roboto_condensed_medium, zone, widgetHeight);
                            updateClockViews(context, remoteViews, R.id.text_roboto_condensed_medium_s, R.id.text_ampm_roboto_condensed_medium_s, zone, widgetHeight);
                        } else if (this.settings.getWidgetNewClockStyleFont().equals("roboto-condensed-light")) {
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
                            updateClockViews(context, remoteViews, R.id.text_clock_roboto_condensed_light, R.id.text_ampm_roboto_condensed_light, zone, widgetHeight);
                            updateClockViews(context, remoteViews, R.id.text_clock_roboto_condensed_light_s, R.id.text_ampm_roboto_condensed_light_s, zone, widgetHeight);
                        } else if (this.settings.getWidgetNewClockStyleFont().equals("roboto-condensed")) {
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
                            updateClockViews(context, remoteViews, R.id.text_roboto_condensed, R.id.text_ampm_roboto_condensed, zone, widgetHeight);
                            updateClockViews(context, remoteViews, R.id.text_roboto_condensed_s, R.id.text_ampm_roboto_condensed_s, zone, widgetHeight);
                        } else if (this.settings.getWidgetNewClockStyleFont().equals("SANS")) {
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
                            updateClockViews(context, remoteViews, R.id.text_clock_sans, R.id.text_ampm_sans, zone, widgetHeight);
                            updateClockViews(context, remoteViews, R.id.text_clock_sans_s, R.id.text_ampm_sans_s, zone, widgetHeight);
                        } else if (this.settings.getWidgetNewClockStyleFont().equals("SERIF")) {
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
                            updateClockViews(context, remoteViews, R.id.text_clock_serif, R.id.text_ampm_sans_serif, zone, widgetHeight);
                            updateClockViews(context, remoteViews, R.id.text_clock_serif_s, R.id.text_ampm_serif_s, zone, widgetHeight);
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
                            updateClockViews(context, remoteViews, R.id.text_clock_def, R.id.text_ampm_def, zone, widgetHeight);
                            updateClockViews(context, remoteViews, R.id.text_clock_def_s, R.id.text_ampm_def_s, zone, widgetHeight);
                        }
                    } else {
                        // Bitmap clock path. The text-clock container is hidden, and
                        // drawClockBitmap fills img_clock and, when AM/PM is on, img_ampm. It
                        // stores those bitmaps in the fields that recycleBitmaps frees.
                        remoteViews.setViewVisibility(R.id.txtClock_layout, View.GONE);
                        remoteViews.setViewVisibility(R.id.imgClock_layout, View.VISIBLE);
                        drawClockBitmap(remoteViews, zone, widgetFont, textColor, shadowColor);
                    }

                    // The date is formatted in the same zone as the clock, so a secondary location
                    // with local time shows its own date. Example: with week display on in week
                    // 23, " / 23" is appended to whatever DateUtils returns.
                    Date date = new Date();
                    String dateFormat = this.settings.getDateFormat();
                    String dateText = DateUtils.formatDate(date, dateFormat, zone, this.settings.isRemoveHourZero());
                    // The week number comes from a Calendar in the chosen zone that follows the
                    // default locale's week rules. The same day can therefore get a different
                    // number in different locales.
                    String weekOfYear = String.valueOf(Calendar.getInstance(zone).get(Calendar.WEEK_OF_YEAR));
                    if (this.settings.isShowWeek()) {
                        dateText = dateText + " / " + weekOfYear;
                    }
                    Bitmap bitmap;
                    // When the text clock is active, the date bitmap uses the text-clock font and
                    // passes true as the last flag. Otherwise it uses the general widget font.
                    // Both cases draw at size 24.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && this.settings.getWidgetClockStyle().equals("1")) {
                        String clockFont = this.settings.getWidgetNewClockStyleFont();
                        bitmap = WeatherFormatter.createTextBitmap(dateText, clockFont, textColor, shadowColor, 1, 0, 1, 24, true);
                    } else {
                        bitmap = WeatherFormatter.createTextBitmap(dateText, this.settings.getWidgetFont(), textColor, shadowColor, 1, 0, 1, 24, false);
                    }
                    // Stored so that recycleBitmaps can free it after all widgets are pushed.
                    this.dateBitmap = bitmap;
                    remoteViews.setImageViewBitmap(R.id.img_date, bitmap);

                    // In this method both city views always receive the same text. Which one is
                    // seen is decided only by color: the unused view gets the transparent color
                    // resource instead of being hidden.
                    if (this.settings.isShowDetailedAddress()) {
                        remoteViews.setTextViewText(R.id.w_city, locationByIndex.getFullName());
                        remoteViews.setTextViewText(R.id.w_city_center, locationByIndex.getFullName());
                    } else {
                        remoteViews.setTextViewText(R.id.w_city_center, locationByIndex.getCity());
                        remoteViews.setTextViewText(R.id.w_city, locationByIndex.getCity());
                    }
                    if (this.settings.isCenterLocation()) {
                        remoteViews.setTextColor(R.id.w_city, context.getResources().getColor(R.color.color_transparent));
                        remoteViews.setTextColor(R.id.w_city_center, this.settings.getTextColor());
                        if (this.locationIndex == 0 && this.settings.isGetMyLocation()) {
                            if (this.settings.isShowDetailedAddress()) {
                                remoteViews.setTextViewText(R.id.w_city, locationByIndex.getFullName());
                                remoteViews.setTextViewText(R.id.w_city_center, locationByIndex.getFullName());
                            } else {
                                remoteViews.setTextViewText(R.id.w_city_center, locationByIndex.getCity());
                                remoteViews.setTextViewText(R.id.w_city, locationByIndex.getCity());
                            }
                        }
                    } else {
                        remoteViews.setTextColor(R.id.w_city_center, context.getResources().getColor(R.color.color_transparent));
                        remoteViews.setTextColor(R.id.w_city, this.settings.getTextColor());
                    }
                    // With the location name hidden and isShowSecondary on, only location 0 is
                    // made transparent, so secondary locations still show their name. With that
                    // option off, the name is transparent for every location. This step runs after
                    // the centering step, so it overrides the colors set there.
                    if (!this.settings.isShowLocation()) {
                        if (this.settings.isShowSecondary()) {
                            if (this.locationIndex == 0) {
                                remoteViews.setTextColor(R.id.w_city_center, context.getResources().getColor(R.color.color_transparent));
                                remoteViews.setTextColor(R.id.w_city, context.getResources().getColor(R.color.color_transparent));
                            }
                        } else {
                            remoteViews.setTextColor(R.id.w_city_center, context.getResources().getColor(R.color.color_transparent));
                            remoteViews.setTextColor(R.id.w_city, context.getResources().getColor(R.color.color_transparent));
                        }
                    }

                    // The condition text and icon both come from the current observation's
                    // condition code. The current-condition icon lookup passes the literal "void"
                    // for its last three arguments. The hourly row below passes the sunrise, the
                    // sunset and each entry's time instead.
                    String conditionText = WeatherIcons.getConditionText(locationByIndex.getWeather().getCurrent().getConditionCode());
                    remoteViews.setTextViewText(R.id.w_cond, WeatherFormatter.capitalize(conditionText));
                    remoteViews.setTextViewText(R.id.w_cond_s, WeatherFormatter.capitalize(conditionText));
                    String conditionCode = locationByIndex.getWeather().getCurrent().getConditionCode();
                    String latitude = locationByIndex.getLatitude();
                    String longitude = locationByIndex.getLongitude();
                    Place place = new Place(latitude, longitude);
                    int conditionIcon = WeatherIcons.getIconResource(conditionCode, place, 1, this.settings.getWeatherProvider(), "void", "void", "void");
                    // Iconset 0 uses the w_icon view and every other value uses w_icon_dark. The
                    // view not used is removed from the layout.
                    if (this.settings.getThemeIconset() == 0) {
                        remoteViews.setViewVisibility(R.id.w_icon, View.VISIBLE);
                        remoteViews.setViewVisibility(R.id.w_icon_dark, View.GONE);
                        remoteViews.setImageViewResource(R.id.w_icon, conditionIcon);
                    } else {
                        remoteViews.setViewVisibility(R.id.w_icon, View.GONE);
                        remoteViews.setViewVisibility(R.id.w_icon_dark, View.VISIBLE);
                        remoteViews.setImageViewResource(R.id.w_icon_dark, conditionIcon);
                    }
                    // The primary and shadow temperatures get the same text. formatTemperature
                    // receives the whole current-observation object rather than a single value.
                    remoteViews.setTextViewText(R.id.w_temp, WeatherFormatter.formatTemperature(locationByIndex.getWeather().getCurrent()));
                    remoteViews.setTextViewText(R.id.w_temp_s, WeatherFormatter.formatTemperature(locationByIndex.getWeather().getCurrent()));
                    // Each optional detail line toggles its whole "_f" frame and fills in text
                    // only when shown. A hidden line keeps whatever text it had before.
                    if (this.settings.isShowFeelsLike()) {
                        remoteViews.setViewVisibility(R.id.w_feels_like_f, View.VISIBLE);
                        remoteViews.setTextViewText(R.id.w_feels_like, WeatherFormatter.getString(R.string.feel_like) + " " + WeatherFormatter.formatFeelsLike(locationByIndex.getWeather().getCurrent()));
                        remoteViews.setTextViewText(R.id.w_feels_like_s, WeatherFormatter.getString(R.string.feel_like) + " " + WeatherFormatter.formatFeelsLike(locationByIndex.getWeather().getCurrent()));
                    } else {
                        remoteViews.setViewVisibility(R.id.w_feels_like_f, View.GONE);
                    }
                    // The label is built once and shared by both layers: the humidity string
                    // resource, then ": ", then the formatted value.
                    if (this.settings.isShowHumi()) {
                        remoteViews.setViewVisibility(R.id.w_humi_f, View.VISIBLE);
                        String humidity = locationByIndex.getWeather().getCurrent().getHumidity();
                        String humidityLabel = WeatherFormatter.getString(R.string.humidity) + ": ";
                        remoteViews.setTextViewText(R.id.w_humi, humidityLabel + WeatherFormatter.formatHumidity(humidity));
                        remoteViews.setTextViewText(R.id.w_humi_s, humidityLabel + WeatherFormatter.formatHumidity(humidity));
                    } else {
                        remoteViews.setViewVisibility(R.id.w_humi_f, View.GONE);
                    }
                    if (this.settings.isShowWind()) {
                        remoteViews.setViewVisibility(R.id.w_wind_f, View.VISIBLE);
                        String wind = "";
                        // A null wind object leaves the value empty, so the line shows only the
                        // label.
                        if (locationByIndex.getWeather().getCurrent().getWind() != null) {
                            wind = WeatherFormatter.formatWind(locationByIndex.getWeather().getCurrent().getWind());
                        }
                        String windLabel = WeatherFormatter.getString(R.string.wind) + ": ";
                        remoteViews.setTextViewText(R.id.w_wind, windLabel + wind);
                        remoteViews.setTextViewText(R.id.w_wind_s, windLabel + wind);
                    } else {
                        remoteViews.setViewVisibility(R.id.w_wind_f, View.GONE);
                    }
                    // Same pattern as humidity, using the pressure string resource and the
                    // formatted pressure.
                    if (this.settings.isShowPressure()) {
                        remoteViews.setViewVisibility(R.id.w_pressure_f, View.VISIBLE);
                        String pressure = WeatherFormatter.getString(R.string.pressure) + ": "
                                + WeatherFormatter.formatPressure(locationByIndex.getWeather().getCurrent().getPressure());
                        remoteViews.setTextViewText(R.id.w_pressure, pressure);
                        remoteViews.setTextViewText(R.id.w_pressure_s, pressure);
                    } else {
                        remoteViews.setViewVisibility(R.id.w_pressure_f, View.GONE);
                    }
                    // The daily list is loaded here. Entry 0 supplies the low/high shown in the
                    // current block, so an empty list throws into the per-widget catch.
                    if (this.settings.isShowHilow()) {
                        remoteViews.setViewVisibility(R.id.w_low_high_f, View.VISIBLE);
                        this.forecasts = this.locations.getDayForecasts(locationByIndex.getId());
                        remoteViews.setTextViewText(R.id.w_low_high, WeatherFormatter.formatLowHigh((DayForecast) this.forecasts.get(0)));
                        remoteViews.setTextViewText(R.id.w_low_high_s, WeatherFormatter.formatLowHigh((DayForecast) this.forecasts.get(0)));
                    } else {
                        remoteViews.setViewVisibility(R.id.w_low_high_f, View.GONE);
                    }
                    // With date/time off, the clock image, the date image and the AM/PM layout are
                    // all removed. With it on, the AM/PM layout follows isShowAmPm. These calls
                    // run after the clock step, so they override the AM/PM visibility
                    // drawClockBitmap set.
                    if (this.settings.isShowDatetime()) {
                        remoteViews.setViewVisibility(R.id.img_date, View.VISIBLE);
                        remoteViews.setViewVisibility(R.id.img_clock, View.VISIBLE);
                        if (this.settings.isShowAmPm()) {
                            remoteViews.setViewVisibility(R.id.layout_ampm, View.VISIBLE);
                        } else {
                            remoteViews.setViewVisibility(R.id.layout_ampm, View.GONE);
                        }
                    } else {
                        remoteViews.setViewVisibility(R.id.img_date, View.GONE);
                        remoteViews.setViewVisibility(R.id.img_clock, View.GONE);
                        remoteViews.setViewVisibility(R.id.layout_ampm, View.GONE);
                    }

                    // Three mutually exclusive forecast rows: hourly temperatures, daily low/high
                    // with day names, or daily moon phases. Hourly entries are read at 0, step,
                    // 2·step, 3·step and 4·step. With step 3 these are indexes 0, 3, 6, 9 and 12,
                    // so the list needs 13 entries; with step 1 they are indexes 0 to 4.
                    if (this.settings.isShowHourlyForecast()) {
                        ArrayList hourlyForecasts = this.locations.getHourForecasts(locationByIndex.getId());
                        // Shows either consecutive hourly entries or every third one
                        int step = this.settings.isWidget3HourInterval() ? 3 : 1;
                        // These five primary temperature calls have no try of their own, so a list
                        // shorter than required ends the whole data section through the per-widget
                        // catch. The shadow, label and icon steps below each have their own catch,
                        // and a failure there only stops that step.
                        remoteViews.setTextViewText(R.id.w_hilow_1, WeatherFormatter.formatHourlyTemp((HourlyForecast) hourlyForecasts.get(0)));
                        remoteViews.setTextViewText(R.id.w_hilow_2, WeatherFormatter.formatHourlyTemp((HourlyForecast) hourlyForecasts.get(step)));
                        remoteViews.setTextViewText(R.id.w_hilow_3, WeatherFormatter.formatHourlyTemp((HourlyForecast) hourlyForecasts.get(2 * step)));
                        remoteViews.setTextViewText(R.id.w_hilow_4, WeatherFormatter.formatHourlyTemp((HourlyForecast) hourlyForecasts.get(3 * step)));
                        remoteViews.setTextViewText(R.id.w_hilow_5, WeatherFormatter.formatHourlyTemp((HourlyForecast) hourlyForecasts.get(4 * step)));
                        // Repeats the five primary lookups for the shadow layer. Those lookups
                        // already succeeded above, so this catch is reached only if formatting or
                        // the views throw.
                        try {
                            remoteViews.setTextViewText(R.id.w_hilow_1_s, WeatherFormatter.formatHourlyTemp((HourlyForecast) hourlyForecasts.get(0)));
                            remoteViews.setTextViewText(R.id.w_hilow_2_s, WeatherFormatter.formatHourlyTemp((HourlyForecast) hourlyForecasts.get(step)));
                            remoteViews.setTextViewText(R.id.w_hilow_3_s, WeatherFormatter.formatHourlyTemp((HourlyForecast) hourlyForecasts.get(2 * step)));
                            remoteViews.setTextViewText(R.id.w_hilow_4_s, WeatherFormatter.formatHourlyTemp((HourlyForecast) hourlyForecasts.get(3 * step)));
                            remoteViews.setTextViewText(R.id.w_hilow_5_s, WeatherFormatter.formatHourlyTemp((HourlyForecast) hourlyForecasts.get(4 * step)));
                        } catch (Exception e3) {
                        }
                        try {
                            String lastHour;
                            // For right-to-left languages the hour labels use the localized
                            // formatter with the default Locale, and otherwise
                            // DateUtils.formatTime. Both receive the remove-leading-zero setting.
                            if (AppUtils.isRtlLanguage()) {
                                remoteViews.setTextViewText(R.id.w_day_1, DateUtils.formatTimeLocalized(((HourlyForecast) hourlyForecasts.get(0)).getTime(), Locale.getDefault(), this.settings.isRemoveHourZero()));
                                remoteViews.setTextViewText(R.id.w_day_2, DateUtils.formatTimeLocalized(((HourlyForecast) hourlyForecasts.get(step)).getTime(), Locale.getDefault(), this.settings.isRemoveHourZero()));
                                remoteViews.setTextViewText(R.id.w_day_3, DateUtils.formatTimeLocalized(((HourlyForecast) hourlyForecasts.get(2 * step)).getTime(), Locale.getDefault(), this.settings.isRemoveHourZero()));
                                remoteViews.setTextViewText(R.id.w_day_4, DateUtils.formatTimeLocalized(((HourlyForecast) hourlyForecasts.get(3 * step)).getTime(), Locale.getDefault(), this.settings.isRemoveHourZero()));
                                lastHour = DateUtils.formatTimeLocalized(((HourlyForecast) hourlyForecasts.get(4 * step)).getTime(), Locale.getDefault(), this.settings.isRemoveHourZero());
                            } else {
                                remoteViews.setTextViewText(R.id.w_day_1, DateUtils.formatTime(((HourlyForecast) hourlyForecasts.get(0)).getTime(), this.settings.isRemoveHourZero()));
                                remoteViews.setTextViewText(R.id.w_day_2, DateUtils.formatTime(((HourlyForecast) hourlyForecasts.get(step)).getTime(), this.settings.isRemoveHourZero()));
                                remoteViews.setTextViewText(R.id.w_day_3, DateUtils.formatTime(((HourlyForecast) hourlyForecasts.get(2 * step)).getTime(), this.settings.isRemoveHourZero()));
                                remoteViews.setTextViewText(R.id.w_day_4, DateUtils.formatTime(((HourlyForecast) hourlyForecasts.get(3 * step)).getTime(), this.settings.isRemoveHourZero()));
                                lastHour = DateUtils.formatTime(((HourlyForecast) hourlyForecasts.get(4 * step)).getTime(), this.settings.isRemoveHourZero());
                            }
                            remoteViews.setTextViewText(R.id.w_day_5, lastHour);
                        } catch (Exception e3) {
                        }
                        // The shadow hour labels repeat the primary step with the same choice of
                        // formatter.
                        try {
                            String lastHour;
                            if (AppUtils.isRtlLanguage()) {
                                remoteViews.setTextViewText(R.id.w_day_1_s, DateUtils.formatTimeLocalized(((HourlyForecast) hourlyForecasts.get(0)).getTime(), Locale.getDefault(), this.settings.isRemoveHourZero()));
                                remoteViews.setTextViewText(R.id.w_day_2_s, DateUtils.formatTimeLocalized(((HourlyForecast) hourlyForecasts.get(step)).getTime(), Locale.getDefault(), this.settings.isRemoveHourZero()));
                                remoteViews.setTextViewText(R.id.w_day_3_s, DateUtils.formatTimeLocalized(((HourlyForecast) hourlyForecasts.get(2 * step)).getTime(), Locale.getDefault(), this.settings.isRemoveHourZero()));
                                remoteViews.setTextViewText(R.id.w_day_4_s, DateUtils.formatTimeLocalized(((HourlyForecast) hourlyForecasts.get(3 * step)).getTime(), Locale.getDefault(), this.settings.isRemoveHourZero()));
                                lastHour = DateUtils.formatTimeLocalized(((HourlyForecast) hourlyForecasts.get(4 * step)).getTime(), Locale.getDefault(), this.settings.isRemoveHourZero());
                            } else {
                                remoteViews.setTextViewText(R.id.w_day_1_s, DateUtils.formatTime(((HourlyForecast) hourlyForecasts.get(0)).getTime(), this.settings.isRemoveHourZero()));
                                remoteViews.setTextViewText(R.id.w_day_2_s, DateUtils.formatTime(((HourlyForecast) hourlyForecasts.get(step)).getTime(), this.settings.isRemoveHourZero()));
                                remoteViews.setTextViewText(R.id.w_day_3_s, DateUtils.formatTime(((HourlyForecast) hourlyForecasts.get(2 * step)).getTime(), this.settings.isRemoveHourZero()));
                                remoteViews.setTextViewText(R.id.w_day_4_s, DateUtils.formatTime(((HourlyForecast) hourlyForecasts.get(3 * step)).getTime(), this.settings.isRemoveHourZero()));
                                lastHour = DateUtils.formatTime(((HourlyForecast) hourlyForecasts.get(4 * step)).getTime(), this.settings.isRemoveHourZero());
                            }
                            remoteViews.setTextViewText(R.id.w_day_5_s, lastHour);
                        } catch (Exception e3) {
                        }
                        // Icons that could not be resolved stay 0
                        int icon1 = 0;
                        int icon2 = 0;
                        int icon3 = 0;
                        int icon4 = 0;
                        int icon5 = 0;
                        // Each hourly icon lookup passes the current record's sunrise and sunset
                        // together with that entry's own time. A throw part-way leaves that icon
                        // and all later ones at 0; for example, a failure on the third leaves
                        // icons 1 and 2 set.
                        try {
                            icon1 = WeatherIcons.getIconResource(((HourlyForecast) hourlyForecasts.get(0)).getConditionCode(), place, 3, this.settings.getWeatherProvider(),
                                    locationByIndex.getWeather().getCurrent().getSunrise(), locationByIndex.getWeather().getCurrent().getSunset(), ((HourlyForecast) hourlyForecasts.get(0)).getTime());
                            icon2 = WeatherIcons.getIconResource(((HourlyForecast) hourlyForecasts.get(step)).getConditionCode(), place, 3, this.settings.getWeatherProvider(),
                                    locationByIndex.getWeather().getCurrent().getSunrise(), locationByIndex.getWeather().getCurrent().getSunset(), ((HourlyForecast) hourlyForecasts.get(step)).getTime());
                            icon3 = WeatherIcons.getIconResource(((HourlyForecast) hourlyForecasts.get(2 * step)).getConditionCode(), place, 3, this.settings.getWeatherProvider(),
                                    locationByIndex.getWeather().getCurrent().getSunrise(), locationByIndex.getWeather().getCurrent().getSunset(), ((HourlyForecast) hourlyForecasts.get(2 * step)).getTime());
                            icon4 = WeatherIcons.getIconResource(((HourlyForecast) hourlyForecasts.get(3 * step)).getConditionCode(), place, 3, this.settings.getWeatherProvider(),
                                    locationByIndex.getWeather().getCurrent().getSunrise(), locationByIndex.getWeather().getCurrent().getSunset(), ((HourlyForecast) hourlyForecasts.get(3 * step)).getTime());
                            icon5 = WeatherIcons.getIconResource(((HourlyForecast) hourlyForecasts.get(4 * step)).getConditionCode(), place, 3, this.settings.getWeatherProvider(),
                                    locationByIndex.getWeather().getCurrent().getSunrise(), locationByIndex.getWeather().getCurrent().getSunset(), ((HourlyForecast) hourlyForecasts.get(4 * step)).getTime());
                        } catch (Exception e3) {
                        }
                        remoteViews.setImageViewResource(R.id.img_icon_1, icon1);
                        remoteViews.setImageViewResource(R.id.img_icon_2, icon2);
                        remoteViews.setImageViewResource(R.id.img_icon_3, icon3);
                        remoteViews.setImageViewResource(R.id.img_icon_4, icon4);
                        remoteViews.setImageViewResource(R.id.img_icon_5, icon5);
                    } else if (!this.settings.isShowMoonPhase()) {
                        try {
                            remoteViews.setTextViewText(R.id.w_hilow_1, WeatherFormatter.formatLowHigh((DayForecast) this.forecasts.get(0)));
                            remoteViews.setTextViewText(R.id.w_hilow_2, WeatherFormatter.formatLowHigh((DayForecast) this.forecasts.get(1)));
                            remoteViews.setTextViewText(R.id.w_hilow_3, WeatherFormatter.formatLowHigh((DayForecast) this.forecasts.get(2)));
                            remoteViews.setTextViewText(R.id.w_hilow_4, WeatherFormatter.formatLowHigh((DayForecast) this.forecasts.get(3)));
                            remoteViews.setTextViewText(R.id.w_hilow_5, WeatherFormatter.formatLowHigh((DayForecast) this.forecasts.get(4)));
                        } catch (Exception e3) {
                        }
                        try {
                            remoteViews.setTextViewText(R.id.w_hilow_1_s, WeatherFormatter.formatLowHigh((DayForecast) this.forecasts.get(0)));
                            remoteViews.setTextViewText(R.id.w_hilow_2_s, WeatherFormatter.formatLowHigh((DayForecast) this.forecasts.get(1)));
                            remoteViews.setTextViewText(R.id.w_hilow_3_s, WeatherFormatter.formatLowHigh((DayForecast) this.forecasts.get(2)));
                            remoteViews.setTextViewText(R.id.w_hilow_4_s, WeatherFormatter.formatLowHigh((DayForecast) this.forecasts.get(3)));
                            remoteViews.setTextViewText(R.id.w_hilow_5_s, WeatherFormatter.formatLowHigh((DayForecast) this.forecasts.get(4)));
                        } catch (Exception e3) {
                        }
                        // Day names are lowercased, passed to capitalize and then uppercased, all
                        // with the default locale. The final toUpperCase makes the visible name
                        // all capitals, so "Monday" ends up as "MONDAY".
                        try {
                            remoteViews.setTextViewText(R.id.w_day_1, WeatherFormatter.capitalize(((DayForecast) this.forecasts.get(0)).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                            remoteViews.setTextViewText(R.id.w_day_2, WeatherFormatter.capitalize(((DayForecast) this.forecasts.get(1)).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                            remoteViews.setTextViewText(R.id.w_day_3, WeatherFormatter.capitalize(((DayForecast) this.forecasts.get(2)).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                            remoteViews.setTextViewText(R.id.w_day_4, WeatherFormatter.capitalize(((DayForecast) this.forecasts.get(3)).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                            remoteViews.setTextViewText(R.id.w_day_5, WeatherFormatter.capitalize(((DayForecast) this.forecasts.get(4)).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                        } catch (Exception e3) {
                        }
                        // Unlike the primary day names, these shadow day names have no try of
                        // their own. A short daily list therefore stops here through the
                        // per-widget catch.
                        remoteViews.setTextViewText(R.id.w_day_1_s, WeatherFormatter.capitalize(((DayForecast) this.forecasts.get(0)).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                        remoteViews.setTextViewText(R.id.w_day_2_s, WeatherFormatter.capitalize(((DayForecast) this.forecasts.get(1)).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                        remoteViews.setTextViewText(R.id.w_day_3_s, WeatherFormatter.capitalize(((DayForecast) this.forecasts.get(2)).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                        remoteViews.setTextViewText(R.id.w_day_4_s, WeatherFormatter.capitalize(((DayForecast) this.forecasts.get(3)).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                        remoteViews.setTextViewText(R.id.w_day_5_s, WeatherFormatter.capitalize(((DayForecast) this.forecasts.get(4)).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                        // Icons that could not be resolved stay 0
                        int icon1 = 0;
                        int icon2 = 0;
                        int icon3 = 0;
                        int icon4 = 0;
                        int icon5 = 0;
                        // Like the current-condition icon, the daily icons pass the literal "void"
                        // for their last three arguments. A throw part-way leaves later icons at
                        // 0.
                        try {
                            icon1 = WeatherIcons.getIconResource(((DayForecast) this.forecasts.get(0)).getConditionCode(), place, 2, this.settings.getWeatherProvider(), "void", "void", "void");
                            icon2 = WeatherIcons.getIconResource(((DayForecast) this.forecasts.get(1)).getConditionCode(), place, 2, this.settings.getWeatherProvider(), "void", "void", "void");
                            icon3 = WeatherIcons.getIconResource(((DayForecast) this.forecasts.get(2)).getConditionCode(), place, 2, this.settings.getWeatherProvider(), "void", "void", "void");
                            icon4 = WeatherIcons.getIconResource(((DayForecast) this.forecasts.get(3)).getConditionCode(), place, 2, this.settings.getWeatherProvider(), "void", "void", "void");
                            icon5 = WeatherIcons.getIconResource(((DayForecast) this.forecasts.get(4)).getConditionCode(), place, 2, this.settings.getWeatherProvider(), "void", "void", "void");
                        } catch (Exception e3) {
                        }
                        remoteViews.setImageViewResource(R.id.img_icon_1, icon1);
                        remoteViews.setImageViewResource(R.id.img_icon_2, icon2);
                        remoteViews.setImageViewResource(R.id.img_icon_3, icon3);
                        remoteViews.setImageViewResource(R.id.img_icon_4, icon4);
                        remoteViews.setImageViewResource(R.id.img_icon_5, icon5);
                    } else {
                        try {
                            remoteViews.setTextViewText(R.id.w_day_1, WeatherFormatter.capitalize(((DayForecast) this.forecasts.get(0)).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                            remoteViews.setTextViewText(R.id.w_day_2, WeatherFormatter.capitalize(((DayForecast) this.forecasts.get(1)).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                            remoteViews.setTextViewText(R.id.w_day_3, WeatherFormatter.capitalize(((DayForecast) this.forecasts.get(2)).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                            remoteViews.setTextViewText(R.id.w_day_4, WeatherFormatter.capitalize(((DayForecast) this.forecasts.get(3)).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                            remoteViews.setTextViewText(R.id.w_day_5, WeatherFormatter.capitalize(((DayForecast) this.forecasts.get(4)).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                        } catch (Exception e3) {
                        }
                        try {
                            remoteViews.setTextViewText(R.id.w_day_1_s, WeatherFormatter.capitalize(((DayForecast) this.forecasts.get(0)).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                            remoteViews.setTextViewText(R.id.w_day_2_s, WeatherFormatter.capitalize(((DayForecast) this.forecasts.get(1)).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                            remoteViews.setTextViewText(R.id.w_day_3_s, WeatherFormatter.capitalize(((DayForecast) this.forecasts.get(2)).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                            remoteViews.setTextViewText(R.id.w_day_4_s, WeatherFormatter.capitalize(((DayForecast) this.forecasts.get(3)).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                            remoteViews.setTextViewText(R.id.w_day_5_s, WeatherFormatter.capitalize(((DayForecast) this.forecasts.get(4)).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                        } catch (Exception e3) {
                        }
                        // The date string is parsed with pattern yyyy-MM-dd and placed into a
                        // Calendar, which only then gets the render zone. setTimeZone keeps the
                        // same instant, so the zone changes how the fields are read, not the
                        // moment. The icon is cast to int and used as a drawable resource ID, and
                        // the percentage is shown with a "%" suffix.
                        Date date1 = DateUtils.parseDate(((DayForecast) this.forecasts.get(0)).getDate(), "yyyy-MM-dd");
                        Calendar calendar1 = Calendar.getInstance();
                        calendar1.setTime(date1);
                        calendar1.setTimeZone(zone);
                        MoonPhaseHelper phase1 = new MoonPhaseHelper(calendar1);
                        int phaseIcon1 = (int) phase1.getIcon();
                        String percent1 = phase1.getPercetage() + "%";
                        remoteViews.setImageViewResource(R.id.img_icon_1, phaseIcon1);
                        remoteViews.setTextViewText(R.id.w_hilow_1, percent1);
                        remoteViews.setTextViewText(R.id.w_hilow_1_s, percent1);
                        Date date2 = DateUtils.parseDate(((DayForecast) this.forecasts.get(1)).getDate(), "yyyy-MM-dd");
                        Calendar calendar2 = Calendar.getInstance();
                        calendar2.setTime(date2);
                        calendar2.setTimeZone(zone);
                        MoonPhaseHelper phase2 = new MoonPhaseHelper(calendar2);
                        int phaseIcon2 = (int) phase2.getIcon();
                        String percent2 = phase2.getPercetage() + "%";
                        remoteViews.setImageViewResource(R.id.img_icon_2, phaseIcon2);
                        remoteViews.setTextViewText(R.id.w_hilow_2, percent2);
                        remoteViews.setTextViewText(R.id.w_hilow_2_s, percent2);
                        Date date3 = DateUtils.parseDate(((DayForecast) this.forecasts.get(2)).getDate(), "yyyy-MM-dd");
                        Calendar calendar3 = Calendar.getInstance();
                        calendar3.setTime(date3);
                        calendar3.setTimeZone(zone);
                        MoonPhaseHelper phase3 = new MoonPhaseHelper(calendar3);
                        int phaseIcon3 = (int) phase3.getIcon();
                        String percent3 = phase3.getPercetage() + "%";
                        remoteViews.setImageViewResource(R.id.img_icon_3, phaseIcon3);
                        remoteViews.setTextViewText(R.id.w_hilow_3, percent3);
                        remoteViews.setTextViewText(R.id.w_hilow_3_s, percent3);
                        Date date4 = DateUtils.parseDate(((DayForecast) this.forecasts.get(3)).getDate(), "yyyy-MM-dd");
                        Calendar calendar4 = Calendar.getInstance();
                        calendar4.setTime(date4);
                        calendar4.setTimeZone(zone);
                        MoonPhaseHelper phase4 = new MoonPhaseHelper(calendar4);
                        int phaseIcon4 = (int) phase4.getIcon();
                        String percent4 = phase4.getPercetage() + "%";
                        remoteViews.setImageViewResource(R.id.img_icon_4, phaseIcon4);
                        remoteViews.setTextViewText(R.id.w_hilow_4, percent4);
                        remoteViews.setTextViewText(R.id.w_hilow_4_s, percent4);
                        Date date5 = DateUtils.parseDate(((DayForecast) this.forecasts.get(4)).getDate(), "yyyy-MM-dd");
                        Calendar calendar5 = Calendar.getInstance();
                        calendar5.setTime(date5);
                        calendar5.setTimeZone(zone);
                        MoonPhaseHelper phase5 = new MoonPhaseHelper(calendar5);
                        int phaseIcon5 = (int) phase5.getIcon();
                        String percent5 = phase5.getPercetage() + "%";
                        remoteViews.setImageViewResource(R.id.img_icon_5, phaseIcon5);
                        remoteViews.setTextViewText(R.id.w_hilow_5, percent5);
                        remoteViews.setTextViewText(R.id.w_hilow_5_s, percent5);
                    }
                } catch (Exception e2) {
                }
            }
            // Tap intents are built even when the data section failed or was skipped, so every
            // pushed widget gets its click handlers.
            try {
                // With no locations, MainActivity receives -1 as the locationIndex extra instead
                // of the leftover position.
                if (this.settings.getLocationCount() == 0) {
                    this.locationIndex = -1;
                }
                Intent intent4 = new Intent();
                intent4.setClass(context, MainActivity.class);
                // NEW_TASK is required when starting an activity from a non-activity context.
                intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent4.putExtra("locationIndex", this.locationIndex);
                PendingIntent pendingIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The widget ID is the request code, so each widget keeps its own
                    // PendingIntent and its own locationIndex extra. IMMUTABLE is required on
                    // newer platforms. Below API 23 only UPDATE_CURRENT is used.
                    pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent4, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent4, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                // Both the middle layout and its frame open the app with this widget's location
                // position.
                remoteViews.setOnClickPendingIntent(R.id.w_mid_layout, pendingIntent);
                remoteViews.setOnClickPendingIntent(R.id.w_mid_frame, pendingIntent);
                // Rotation broadcast addressed explicitly to this provider and carrying the widget
                // ID; onReceive turns it into a WidgetActionTask for that ID. It also uses the
                // widget ID as request code, but a getBroadcast PendingIntent never matches a
                // getActivity one.
                Intent intent5 = new Intent();
                intent5.setClass(context, WidgetWeather5x2Fct.class);
                intent5.setAction(AppUtils.ACTION_ROTATE_CITY);
                intent5.putExtra("appWidgetId", appWidgetId);
                PendingIntent broadcast = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.getBroadcast(context, appWidgetId, intent5, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT) : PendingIntent.getBroadcast(context, appWidgetId, intent5, PendingIntent.FLAG_UPDATE_CURRENT);
                // With exactly one location, tapping the city opens the app like the middle area
                // does. With zero or several locations it sends the rotation broadcast.
                if (this.settings.getLocationCount() == 1) {
                    remoteViews.setOnClickPendingIntent(R.id.w_city_f, pendingIntent);
                } else {
                    remoteViews.setOnClickPendingIntent(R.id.w_city_f, broadcast);
                }
            } catch (Exception e2) {
            }
            // Pushes the fully built views for this ID. updateAppWidget replaces the widget's
            // whole view state rather than merging into it.
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
        // Runs once after every ID has been pushed and frees the bitmaps still held in the fields.
        recycleBitmaps();
    }

    /**
     * Lazily creates the shared collaborators, each only if it is still null, so repeated calls
     * keep the existing objects. Must run before any code that touches settings, locations or
     * handler.
     */
    public final void initFields() {
        if (this.settings == null) {
            this.settings = WeatherUtils.getInstance();
        }
        if (this.locations == null) {
            this.locations = new LocationStore();
        }
        if (this.handler == null) {
            this.handler = new Handler();
        }
    }

    /**
     * Configures one pair of text-clock views: the time pattern, AM/PM visibility, vertical
     * padding from the clock size, the displayed time zone and the clock-app tap intent.
     * updateWidgets calls it twice per render, once for the primary pair and once for the "_s"
     * shadow pair.
     */
    public final void updateClockViews(Context context, RemoteViews remoteViews, int clockViewId, int ampmViewId, TimeZone timeZone, int widgetHeight) {
        String str;
        // In 24-hour mode the AM/PM view is removed and only the 24-hour pattern is set. The
        // boolean returned by SettingsHelper selects the pattern: true gives "H:mm" (9:05) and
        // false gives "HH:mm" (09:05).
        if (this.settings.is24HourFormat()) {
            remoteViews.setViewVisibility(ampmViewId, View.GONE);
            boolean s = SettingsHelper.setFormatAndIsRemoveHourZero(this.settings, remoteViews, clockViewId, "setFormat12Hour", null);
            if (s) {
                str = "H:mm";
            } else {
                str = "HH:mm";
            }
            remoteViews.setCharSequence(clockViewId, "setFormat24Hour", str);
        } else {
            // The AM/PM view gets a null 24-hour pattern and "a" as its 12-hour pattern. The
            // marker pattern is then the only one it holds, so it shows AM or PM.
            if (this.settings.isShowAmPm()) {
                remoteViews.setViewVisibility(ampmViewId, View.VISIBLE);
                remoteViews.setCharSequence(ampmViewId, "setFormat24Hour", null);
                remoteViews.setCharSequence(ampmViewId, "setFormat12Hour", "a");
            } else {
                remoteViews.setViewVisibility(ampmViewId, View.GONE);
            }
            // Same choice for 12-hour mode, again selected by SettingsHelper's result: "h:mm"
            // shows 9:05 and "hh:mm" shows 09:05.
            remoteViews.setCharSequence(clockViewId, "setFormat12Hour", SettingsHelper.setFormatAndIsRemoveHourZero(this.settings, remoteViews, clockViewId, "setFormat24Hour", null) ? "h:mm" : "hh:mm");
        }
        // Padding scales with the widget height in dp. Example: widgetHeight 190 gives f ≈ 5.0, so
        // padding comes from dpToPx(5.0) and doublePadding from dpToPx(10.0). A height of 0, which
        // Bundle.getInt returns for a missing key, gives zero padding.
        float f = ((float) widgetHeight) * 0.02631579f;
        int padding = AppUtils.dpToPx(f, context);
        int doublePadding = AppUtils.dpToPx(f * 2.0f, context);
        // Clock font size 30 gets the double padding, 45 the single padding and 60 none. Any other
        // size keeps the padding the view already has.
        switch (this.settings.getClockFontSize()) {
            case 30:
                remoteViews.setViewPadding(clockViewId, 0, doublePadding, 0, doublePadding);
                break;
            case 45:
                remoteViews.setViewPadding(clockViewId, 0, padding, 0, padding);
                break;
            case 60:
                remoteViews.setViewPadding(clockViewId, 0, 0, 0, 0);
                break;
        }
        // Location 0 always shows the device zone's ID. For other locations the ID is derived from
        // the zone's offset at this moment, daylight time included.
        String str2 = TimeZone.getDefault().getID();
        int offset = timeZone.getOffset(System.currentTimeMillis());
        if (this.locationIndex > 0) {
            try {
                // Whole-hour offsets go through DateUtils.getTimeZoneId with the hour count as
                // text. For +2 h the offset is 7,200,000 ms, which is 120 minutes, and 120 % 60 ==
                // 0, so "2" is passed; −5 h gives −300 minutes and "-5". Other offsets, such as
                // +5:30 (330 % 60 == 30), use the first ID TimeZone lists for that offset. If no
                // ID matches, indexing [0] throws and the catch keeps the device zone ID.
                if ((offset / 60000) % 60 == 0) {
                    str2 = DateUtils.getTimeZoneId(String.format(Locale.ENGLISH, "%d", (offset / 3600000)));
                } else {
                    str2 = TimeZone.getAvailableIDs(timeZone.getOffset(System.currentTimeMillis()))[0];
                }
            } catch (Exception e1) {
            }
        }
        // Both views of the pair get the same zone ID, so the clock and its marker agree.
        remoteViews.setString(clockViewId, "setTimeZone", str2);
        remoteViews.setString(ampmViewId, "setTimeZone", str2);
        // Rebuilds the same clock launcher intent as updateWidgets with the same request code 100,
        // so FLAG_UPDATE_CURRENT resolves to the same PendingIntent. Here it is attached to the
        // text-clock views themselves.
        Intent addCategory = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER");
        String clockPackage = this.settings.getClockPackage();
        Intent intent = addCategory.setComponent(new ComponentName(clockPackage, this.settings.getClockClass()));
        PendingIntent activity = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT) : PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(clockViewId, activity);
        remoteViews.setOnClickPendingIntent(ampmViewId, activity);
    }

    /**
     * Draws the current time as bitmaps for the bitmap clock. When the formatted time is at least
     * 6 characters long, it is split on a space into an hour part and an AM/PM part: "10:45 PM"
     * gives "10:45" and "PM". A shorter time such as "9:05" (4 characters) is drawn whole, with
     * AM/PM hidden.
     */
    public final void drawClockBitmap(RemoteViews remoteViews, TimeZone timeZone, String font, int textColor, int shadowColor) {
        String time = DateUtils.formatNow(this.settings.isRemoveHourZero(), timeZone);
        if (time.length() >= 6) {
            // The split runs twice on the same string; index 1 is the text after the first space.
            String hours = time.split(" ")[0];
            String amPm = time.split(" ")[1];
            // With the KaushanScript font, a 4-character hour part such as "9:05" gets a trailing
            // space before drawing. The other branch applies the same rule to the whole time.
            if (SettingsHelper.isWidgetFont(this.settings, "KaushanScript") && hours.length() == 4) {
                hours = hours + " ";
            }
            String widgetFont = this.settings.getWidgetFont();
            // The hour bitmap is drawn at the configured clock size with the widget font from
            // settings, not the font parameter; updateWidgets passes the same value for both. The
            // AM/PM bitmap uses half that size by integer division: 60 gives 30 and 45 gives 22.
            this.clockBitmap = WeatherFormatter.createTextBitmap(hours, widgetFont, textColor, shadowColor, 1, 0, 1, this.settings.getClockFontSize(), false);
            remoteViews.setImageViewBitmap(R.id.img_clock, this.clockBitmap);
            if (this.settings.isShowAmPm()) {
                String widgetFont2 = this.settings.getWidgetFont();
                this.ampmBitmap = WeatherFormatter.createTextBitmap(amPm, widgetFont2, textColor, shadowColor, 1, 0, 1, this.settings.getClockFontSize() / 2, false);
                remoteViews.setViewVisibility(R.id.layout_ampm, View.VISIBLE);
                remoteViews.setImageViewBitmap(R.id.img_ampm, this.ampmBitmap);
            } else {
                remoteViews.setViewVisibility(R.id.layout_ampm, View.GONE);
            }
        } else {
            if (SettingsHelper.isWidgetFont(this.settings, "KaushanScript") && time.length() == 4) {
                time = time + " ";
            }
            // This branch uses the font parameter, and the AM/PM layout is hidden because the time
            // has no marker part.
            this.clockBitmap = WeatherFormatter.createTextBitmap(time, font, textColor, shadowColor, 1, 0, 1, this.settings.getClockFontSize(), false);
            remoteViews.setImageViewBitmap(R.id.img_clock, this.clockBitmap);
            remoteViews.setViewVisibility(R.id.layout_ampm, View.GONE);
        }
    }

    /**
     * A resize or other option change re-renders only this widget, which picks up the new reported
     * height for clock padding. Exceptions are swallowed.
     */
    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle bundle) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, bundle);
        try {
            updateWidgets(context, appWidgetManager, new int[]{appWidgetId});
        } catch (Exception e) {
        }
    }

    /**
     * super.onReceive does the platform dispatch first. Update, time-change, unlock, wake-up and
     * city-rotation broadcasts are then turned into runnables posted on the handler, which run
     * after onReceive returns on the handler's looper.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // The base class dispatches platform widget broadcasts. An APPWIDGET_UPDATE that carries
        // widget IDs reaches onUpdate and is rendered there at once, and it is also posted as a
        // refresher task below.
        super.onReceive(context, intent);
        // A null context, intent or action ends handling after the base dispatch.
        if (context != null && intent != null && intent.getAction() != null) {
            // Needed here because the location count is checked and the handler is used right
            // below.
            initFields();
            if (intent.getAction().equals("android.appwidget.action.APPWIDGET_UPDATE") || intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE) || intent.getAction().equals("android.intent.action.TIME_SET") || intent.getAction().equals("android.intent.action.USER_PRESENT")) {
                // With no saved locations, the two update actions also broadcast
                // ACTION_ENFORCE_WIDGET_UPDATE. Time-set and user-present broadcasts do not.
                if (this.settings.getLocationCount() == 0 && (intent.getAction().equals("android.appwidget.action.APPWIDGET_UPDATE") || intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE))) {
                    context.sendBroadcast(new Intent(AppUtils.ACTION_ENFORCE_WIDGET_UPDATE));
                }
                // The refresher gets 0 for these four actions, and 1 for ACTION_WAKEUP below.
                this.handler.post(new FctWidgetRefresher(this, context, 0));
            }
            if (intent.getAction().equals(AppUtils.ACTION_WAKEUP)) {
                this.handler.post(new FctWidgetRefresher(this, context, 1));
            }
            // Rotation requests are acted on only when the appWidgetId extra is present, so the
            // getIntExtra default of 0 is never used.
            if (intent.getAction().equals(AppUtils.ACTION_ROTATE_CITY) && intent.hasExtra("appWidgetId")) {
                int intExtra = intent.getIntExtra("appWidgetId", 0);
                this.handler.post(new WidgetActionTask(this, intExtra, context, 13));
            }
        }
    }

    /**
     * Renders the given IDs first, then calls the base implementation. Render failures are
     * swallowed, so super.onUpdate still runs.
     */
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            updateWidgets(context, appWidgetManager, appWidgetIds);
        } catch (Exception e1) {
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
