/*
 * Renders a home-screen widget that shows a clock, date, battery, next alarm and current weather
 * for one stored location. updateWidgets builds one RemoteViews and styles it from WeatherUtils
 * settings. Then, for each widget id, it picks a location, fills the views, wires tap intents and
 * pushes the result to AppWidgetManager. The clock is either a set of framework text clock views
 * configured by applyClockViews, or a bitmap drawn by drawClock. The bitmap fields and
 * locationIndex are instance state shared between these steps, and recycleBitmaps frees the
 * bitmaps after the loop. Broadcasts reaching onReceive post refresh or city-rotation tasks on the
 * handler.
 */
package com.drabeto.weatheradfree.view;

import static android.content.res.Configuration.ORIENTATION_PORTRAIT;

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
import android.util.TypedValue;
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

import app.task.WidgetRefreshRunnable2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import weather.util.WeatherFormatter;
import app.util.DateUtils;
import app.util.WeatherIcons;

/**
 * App widget provider whose entry points (onUpdate, onAppWidgetOptionsChanged and the static
 * refreshAll) funnel into updateWidgets. onReceive instead hands work to tasks posted on the
 * handler, which receive this instance.
 */
public class WidgetWeather5x2LC extends AppWidgetProvider {
    /**
     * The collaborators below start as null and are created lazily by initDependencies. Each shown
     * entry point calls that method, directly or through updateWidgets, before touching settings
     * or locationStore.
     */
    public LocationStore locationStore;
    public Handler handler;
    public NetworkHelper dataLoader;
    public WeatherUpdater updater;
    public WeatherUtils settings;
    /**
     * These fields hold the bitmaps most recently rendered for the clock, AM/PM marker, date,
     * battery and alarm icons. Keeping them as fields lets recycleBitmaps release them after the
     * update loop. Each render inside the loop replaces the previous reference.
     */
    public Bitmap clockBitmap;
    public Bitmap ampmBitmap;
    public Bitmap dateBitmap;
    public Bitmap batteryBitmap;
    public Bitmap alarmBitmap;
    /**
     * This is the index of the location shown by the widget currently being processed.
     * updateWidgets writes it once per widget id. applyClockViews reads it to decide whether to
     * resolve a zone from the location's offset. The main-screen intent also carries it as an
     * extra, and it is set to -1 when no locations are stored.
     */
    public int locationIndex = 0;

    /**
     * Applies the primary text colour to the plain text views and, on Android O and later, to
     * every text clock and AM/PM view variant. That way, whichever font layout updateWidgets makes
     * visible already has the right colour.
     */
    public static void setMainTextColor(RemoteViews rv1, int fontColor) {
        rv1.setTextColor(R.id.w_city, fontColor);
        rv1.setTextColor(R.id.w_cond, fontColor);
        rv1.setTextColor(R.id.w_temp, fontColor);
        rv1.setTextColor(R.id.w_low_high, fontColor);
        rv1.setTextColor(R.id.w_alarm, fontColor);
        rv1.setTextColor(R.id.w_battery, fontColor);
        rv1.setTextColor(R.id.w_update_date, fontColor);
        rv1.setTextColor(R.id.w_wind, fontColor);
        rv1.setTextColor(R.id.w_feels_like, fontColor);
        // Text clock layouts are only chosen in updateWidgets when SDK_INT is at least O. On older
        // releases these views stay hidden, so they are left with their layout colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            rv1.setTextColor(R.id.text_clock_def, fontColor);
            rv1.setTextColor(R.id.text_ampm_def, fontColor);
            rv1.setTextColor(R.id.text_clock_roboto_condensed_bold, fontColor);
            rv1.setTextColor(R.id.text_ampm_roboto_condensed_bold, fontColor);
            rv1.setTextColor(R.id.text_clock_roboto_light, fontColor);
            rv1.setTextColor(R.id.text_ampm_roboto_light, fontColor);
            rv1.setTextColor(R.id.text_clock_roboto_thin, fontColor);
            rv1.setTextColor(R.id.text_ampm_roboto_thin, fontColor);
            rv1.setTextColor(R.id.text_roboto_bold, fontColor);
            rv1.setTextColor(R.id.text_ampm_roboto_bold, fontColor);
            rv1.setTextColor(R.id.text_clock_hand, fontColor);
            rv1.setTextColor(R.id.text_ampm_hand, fontColor);
            rv1.setTextColor(R.id.text_roboto_medium, fontColor);
            rv1.setTextColor(R.id.text_ampm_roboto_medium, fontColor);
            rv1.setTextColor(R.id.text_roboto_black, fontColor);
            rv1.setTextColor(R.id.text_ampm_roboto_black, fontColor);
            rv1.setTextColor(R.id.text_cursive, fontColor);
            rv1.setTextColor(R.id.text_ampm_cursive, fontColor);
            rv1.setTextColor(R.id.text_roboto_condensed, fontColor);
            rv1.setTextColor(R.id.text_ampm_roboto_condensed, fontColor);
            rv1.setTextColor(R.id.text_clock_roboto_condensed_light, fontColor);
            rv1.setTextColor(R.id.text_ampm_roboto_condensed_light, fontColor);
            rv1.setTextColor(R.id.text_roboto_condensed_medium, fontColor);
            rv1.setTextColor(R.id.text_ampm_roboto_condensed_medium, fontColor);
            rv1.setTextColor(R.id.text_clock_sys, fontColor);
            rv1.setTextColor(R.id.text_ampm_sys, fontColor);
            rv1.setTextColor(R.id.text_clock_sys_bold, fontColor);
            rv1.setTextColor(R.id.text_ampm_sys_bold, fontColor);
            rv1.setTextColor(R.id.text_clock_sans, fontColor);
            rv1.setTextColor(R.id.text_ampm_sans, fontColor);
            rv1.setTextColor(R.id.text_clock_serif, fontColor);
            rv1.setTextColor(R.id.text_ampm_sans_serif, fontColor);
        }
    }

    /**
     * Colours the `_s` twin of each text view with s_fontColor. updateWidgets fills each twin with
     * the same text as its main view. When text shadow is off, s_fontColor arrives as 0, which as
     * an ARGB int is fully transparent.
     */
    public static void setSmallTextColor(RemoteViews rv1, int s_fontColor) {
        rv1.setTextColor(R.id.w_cond_s, s_fontColor);
        rv1.setTextColor(R.id.w_temp_s, s_fontColor);
        rv1.setTextColor(R.id.w_low_high_s, s_fontColor);
        rv1.setTextColor(R.id.w_alarm_s, s_fontColor);
        rv1.setTextColor(R.id.w_battery_s, s_fontColor);
        rv1.setTextColor(R.id.w_update_date_s, s_fontColor);
        rv1.setTextColor(R.id.w_wind_s, s_fontColor);
        rv1.setTextColor(R.id.w_feels_like_s, s_fontColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            rv1.setTextColor(R.id.text_clock_def_s, s_fontColor);
            rv1.setTextColor(R.id.text_ampm_def_s, s_fontColor);
            rv1.setTextColor(R.id.text_clock_roboto_condensed_bold_s, s_fontColor);
            rv1.setTextColor(R.id.text_ampm_roboto_condensed_bold_s, s_fontColor);
            rv1.setTextColor(R.id.text_clock_roboto_light_s, s_fontColor);
            rv1.setTextColor(R.id.text_ampm_roboto_light_s, s_fontColor);
            rv1.setTextColor(R.id.text_clock_roboto_thin_s, s_fontColor);
            rv1.setTextColor(R.id.text_ampm_roboto_thin_s, s_fontColor);
            rv1.setTextColor(R.id.text_roboto_bold_s, s_fontColor);
            rv1.setTextColor(R.id.text_ampm_roboto_bold_s, s_fontColor);
            rv1.setTextColor(R.id.text_clock_hand_s, s_fontColor);
            rv1.setTextColor(R.id.text_ampm_hand_s, s_fontColor);
            rv1.setTextColor(R.id.text_roboto_medium_s, s_fontColor);
            rv1.setTextColor(R.id.text_ampm_roboto_medium_s, s_fontColor);
            rv1.setTextColor(R.id.text_roboto_black_s, s_fontColor);
            rv1.setTextColor(R.id.text_ampm_roboto_black_s, s_fontColor);
            rv1.setTextColor(R.id.text_cursive_s, s_fontColor);
            rv1.setTextColor(R.id.text_ampm_cursive_s, s_fontColor);
            rv1.setTextColor(R.id.text_roboto_condensed_s, s_fontColor);
            rv1.setTextColor(R.id.text_ampm_roboto_condensed_s, s_fontColor);
            rv1.setTextColor(R.id.text_clock_roboto_condensed_light_s, s_fontColor);
            rv1.setTextColor(R.id.text_ampm_roboto_condensed_light_s, s_fontColor);
            rv1.setTextColor(R.id.text_roboto_condensed_medium_s, s_fontColor);
            rv1.setTextColor(R.id.text_ampm_roboto_condensed_medium_s, s_fontColor);
            rv1.setTextColor(R.id.text_clock_sys_s, s_fontColor);
            rv1.setTextColor(R.id.text_ampm_sys_s, s_fontColor);
            rv1.setTextColor(R.id.text_clock_sys_bold_s, s_fontColor);
            rv1.setTextColor(R.id.text_ampm_sys_bold_s, s_fontColor);
        }
    }

    /**
     * Sizes every text view relative to one base size. Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so
     * the values are density-independent pixels. Example with mainSize 12: city 16, condition 14,
     * temperature 18, low/high and feels-like 12, and alarm, battery, update date and wind 10.
     */
    public static void setTextSizes(RemoteViews rv1, int mainSize) {
        rv1.setTextViewTextSize(R.id.w_city, 1, mainSize + 4);
        rv1.setTextViewTextSize(R.id.w_cond, 1, mainSize + 2);
        rv1.setTextViewTextSize(R.id.w_temp, 1, mainSize + 6);
        rv1.setTextViewTextSize(R.id.w_low_high, 1, mainSize);
        rv1.setTextViewTextSize(R.id.w_alarm, 1, mainSize - 2);
        rv1.setTextViewTextSize(R.id.w_battery, 1, mainSize - 2);
        rv1.setTextViewTextSize(R.id.w_update_date, 1, mainSize - 2);
        rv1.setTextViewTextSize(R.id.w_wind, 1, mainSize - 2);
        rv1.setTextViewTextSize(R.id.w_feels_like, 1, mainSize);

        // The `_s` views get exactly the same offsets as their main counterparts, so each twin
        // renders at the same size as the text it copies.
        rv1.setTextViewTextSize(R.id.w_cond_s, 1, mainSize + 2);
        rv1.setTextViewTextSize(R.id.w_temp_s, 1, mainSize + 6);
        rv1.setTextViewTextSize(R.id.w_low_high_s, 1, mainSize);
        rv1.setTextViewTextSize(R.id.w_alarm_s, 1, mainSize - 2);
        rv1.setTextViewTextSize(R.id.w_battery_s, 1, mainSize - 2);
        rv1.setTextViewTextSize(R.id.w_update_date_s, 1, mainSize - 2);
        rv1.setTextViewTextSize(R.id.w_wind_s, 1, mainSize - 2);
        rv1.setTextViewTextSize(R.id.w_feels_like_s, 1, mainSize);
    }

    /**
     * Configures one text clock view (_clockId) and its AM/PM view (_period) through RemoteViews
     * reflection calls such as setFormat12Hour, setFormat24Hour and setTimeZone. updateWidgets
     * calls it twice per font, once for the main pair and once for the `_s` pair. minHeight is the
     * widget height in dp chosen by the caller; it only feeds the padding below.
     */
    public final void applyClockViews(Context context, RemoteViews rv1, int _clockId, int _period, TimeZone timeZone, int minHeight) {
        // In 24-hour mode the AM/PM view is always hidden. The
        // SettingsHelper.setFormatAndIsRemoveHourZero result picks between the unpadded "H:mm" and
        // the zero-padded "HH:mm" pattern.
        if (settings.is24HourFormat()) { // 24H
            rv1.setViewVisibility(_period, View.GONE);
            String format24;
            if(SettingsHelper.setFormatAndIsRemoveHourZero(settings, rv1, _clockId, "setFormat12Hour", null)) {
                format24 = "H:mm";
            }else {
                format24 = "HH:mm"; // default
            }
            // Example: at 9:05 in the morning, "H:mm" shows "9:05" and "HH:mm" shows "09:05".
            rv1.setCharSequence(_clockId, "setFormat24Hour", format24);
        }
        else {
            // In 12-hour mode the AM/PM view, when enabled, gets pattern "a", so it shows just the
            // marker next to the clock digits.
            if(settings.isShowAmPm()){
                rv1.setViewVisibility(_period, View.VISIBLE);
                rv1.setCharSequence(_period, "setFormat24Hour", null);
                rv1.setCharSequence(_period, "setFormat12Hour", "a");
            } else{
                rv1.setViewVisibility(_period, View.GONE);
            }

            String format12;
            // This mirrors the 24-hour branch with the 12-hour patterns. Example: at 9:05, "h:mm"
            // gives "9:05" and "hh:mm" gives "09:05".
            if(SettingsHelper.setFormatAndIsRemoveHourZero(settings, rv1, _clockId, "setFormat24Hour", null)) {
                format12 = "h:mm";
            }else {
                format12 = "hh:mm"; // default
            }
            rv1.setCharSequence(_clockId, "setFormat12Hour", format12);
        }

        // The vertical padding is one sixteenth of the widget height, converted from dp to pixels
        // by AppUtils.dpToPx. Example: minHeight 160 gives 10 dp of padding before conversion.
        int padding = AppUtils.dpToPx(((minHeight * 0.0625f)), context);
        // The padding and the AM/PM text size follow the clock font size setting. Size 30 adds
        // padding above and below and uses a 22 sp marker. Size 45 removes padding and uses 32 sp.
        // Size 60 applies negative padding, pulling the neighbours closer, and uses 42 sp. Any
        // other value leaves both as the layout defines them.
        switch (settings.getClockFontSize()) {
            case 30:
                rv1.setViewPadding(_clockId, 0, padding, 0, padding);
                rv1.setTextViewTextSize(_period, TypedValue.COMPLEX_UNIT_SP, 22);
                break;
            case 45:
                rv1.setViewPadding(_clockId, 0, 0, 0, 0);
                rv1.setTextViewTextSize(_period, TypedValue.COMPLEX_UNIT_SP, 32);
                break;
            case 60:
                rv1.setViewPadding(_clockId, 0, -padding, 0, -padding);
                rv1.setTextViewTextSize(_period, TypedValue.COMPLEX_UNIT_SP, 42);
                break;
        }

        // By default the clock follows the device zone ID. Only non-first locations (locationIndex
        // above 0) swap in an ID derived from the offset of the timeZone argument at the current
        // instant.
        TimeZone tz = TimeZone.getDefault();
        long time = System.currentTimeMillis();
        int tz_offset = timeZone.getOffset(time);
        String myTimeZone = tz.getID();
        if(locationIndex > 0) {
            // Any exception thrown while resolving the ID is caught and ignored, so myTimeZone
            // keeps the device default. An example is an empty result from getAvailableIDs.
            try {
                // The offset is in milliseconds. Example: +5:30 is 19800000 ms, so 330 minutes,
                // and 330 % 60 = 30 takes the else branch. +1:00 is 3600000 ms, so 60 % 60 = 0,
                // hours = 1, and DateUtils.getTimeZoneId receives "1". Negative whole-hour offsets
                // pass as, for example, "-1".
                int minutes = (tz_offset / (1000 * 60)) % 60;
                if (minutes == 0) {
                    int hours = tz_offset / (1000 * 60 * 60);
                    myTimeZone = DateUtils.getTimeZoneId(String.format(Locale.ENGLISH, "%d", hours)); // resolve timezone id from offset
                } else {
                    // For offsets with a minutes part, the first ID that Java reports for that raw
                    // offset is used. Any zone sharing the offset gives the same wall-clock time
                    // at the moment the widget is drawn.
                    String[] timezone = TimeZone.getAvailableIDs(timeZone.getOffset(System.currentTimeMillis()));
                    myTimeZone = timezone[0]; // first zone id with the same offset
                }
            } catch (Exception e) {
            }
        }
        // The clock and the AM/PM view receive the same zone ID, so the marker and the digits
        // can't disagree about the hour.
        rv1.setString(_clockId, "setTimeZone", myTimeZone);
        rv1.setString(_period, "setTimeZone", myTimeZone);

        // Tapping the text clock opens the launcher activity of the clock app stored in settings.
        // Request code 100 and an equal intent are also used for alarmClockPendingIntent in
        // updateWidgets, so both resolve to the same PendingIntent, and FLAG_UPDATE_CURRENT keeps
        // it current.
        Intent alarmClockIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        alarmClockIntent.setComponent(new ComponentName(settings.getClockPackage(), settings.getClockClass()));
        PendingIntent pendingIntent;
        // PendingIntent.FLAG_IMMUTABLE exists from API 23 (M) onward, so older releases pass only
        // FLAG_UPDATE_CURRENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(context, 100, alarmClockIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 100, alarmClockIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        rv1.setOnClickPendingIntent(_clockId, pendingIntent);
    }

    /**
     * Draws the clock as bitmaps for the image-clock layout. DateUtils.formatNow gives the current
     * time in timeZone, with the leading hour zero removed when the setting asks for it. The
     * digits go to img_clock and the AM/PM part, when shown, to img_ampm.
     */
    public final void drawClock(RemoteViews rv1, TimeZone timeZone, String font, int fontColor, int s_fontColor) {
        String time = DateUtils.formatNow(settings.isRemoveHourZero(), timeZone);

        String clockFont;
        // The font name "Helvetica.ttf" is replaced by "Roboto-Thin.ttf" for the clock digits
        // only. The AM/PM text below still uses the widget font unchanged.
        if(font.equals("Helvetica.ttf")) {
            clockFont = "Roboto-Thin.ttf";
        }else{
            clockFont = font;
        }
        // A string of six or more characters is treated as "digits marker" and split at the space.
        // Example: "10:45 PM" (8 chars) becomes "10:45" and "PM". A 24-hour string such as "22:45"
        // (5 chars) takes the else branch and is drawn whole.
        if(time.length() >= 6) {
            String clock = time.split(" ")[0];
            String ampm = time.split(" ")[1];
            clockBitmap = WeatherFormatter.renderText(clock, clockFont, fontColor, s_fontColor, 1, 0, 1, 150, false);
            rv1.setImageViewBitmap(R.id.img_clock, clockBitmap);
            if(settings.isShowAmPm()) {
                // The AM/PM bitmap passes half the clock font size, using integer division, in the
                // slot where the digits pass 150. Example: a clock size of 45 gives 22.
                ampmBitmap = WeatherFormatter.renderText(ampm, settings.getWidgetFont(), fontColor, s_fontColor, 1, 0, 1, settings.getClockFontSize()/2, false);
                rv1.setViewVisibility(R.id.layout_ampm, View.VISIBLE);
                rv1.setImageViewBitmap(R.id.img_ampm, ampmBitmap);
            } else {
                rv1.setViewVisibility(R.id.layout_ampm, View.GONE);
            }
        }else{
            // With no AM/PM part, the marker layout is hidden so it does not reserve space next to
            // the digits.
            clockBitmap = WeatherFormatter.renderText(time, clockFont, fontColor, s_fontColor, 1, 0, 1, 150, false);
            rv1.setImageViewBitmap(R.id.img_clock, clockBitmap);
            rv1.setViewVisibility(R.id.layout_ampm, View.GONE);
        }
    }

    /**
     * Renders every widget id in appWidgetIds. Shared styling (layout, background, colours, sizes,
     * app intents, alarm, battery) is applied once to a single RemoteViews. Per-id data (location,
     * clock, weather, tap intents) is layered on inside the loop before updateAppWidget. Because
     * rv1 is reused across ids, a value set for one id remains for the next unless that id
     * overwrites it.
     */
    public final void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // This must run first, because settings and locationStore are null until it has run at
        // least once on this instance.
        initDependencies();

        int fontColor;
        fontColor = settings.getTextColor();

        // When text shadow is disabled, s_fontColor stays 0, which as an ARGB int is transparent.
        // The `_s` views and the renderText calls then receive a transparent colour.
        int s_fontColor = 0;
        if(settings.isEnableTextShadow()) {
            s_fontColor = settings.getTextShadowColor();
        }

        RemoteViews rv1;
        // The fixed-height setting selects widget_nx2_lc_fixed instead of widget_nx2_lc. Both
        // layouts must contain the same view IDs, because the calls below address them without
        // checking.
        if(settings.isFixedWidgetHeight()) {
            rv1 = new RemoteViews(context.getPackageName(),R.layout.widget_nx2_lc_fixed);
        }else{
            rv1 = new RemoteViews(context.getPackageName(),R.layout.widget_nx2_lc);
        }

        // Style 5 applies a color through SettingsHelper.setWidgetBgColor instead of a drawable.
        // Only style 2 shows sep_line and only style 4 shows sep_line_4. Styles outside 0..5 keep
        // the layout defaults.
        switch(settings.getWidgetStyle()) {
            case 0:
                rv1.setInt(R.id.TopView, "setBackgroundResource", 0);
                rv1.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                rv1.setViewVisibility(R.id.sep_line, View.GONE);
                rv1.setViewVisibility(R.id.sep_line_4, View.GONE);
                break;
            case 1:
                rv1.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s1);
                rv1.setInt(R.id.w_mid_layout, "setBackgroundResource", R.drawable.mid_widget_background);
                rv1.setViewVisibility(R.id.sep_line, View.GONE);
                rv1.setViewVisibility(R.id.sep_line_4, View.GONE);
                break;
            case 2:
                rv1.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                rv1.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                rv1.setViewVisibility(R.id.sep_line, View.VISIBLE);
                rv1.setViewVisibility(R.id.sep_line_4, View.GONE);
                break;
            case 3:
                rv1.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                rv1.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                rv1.setViewVisibility(R.id.sep_line, View.GONE);
                rv1.setViewVisibility(R.id.sep_line_4, View.GONE);
                break;
            case 4:
                rv1.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                rv1.setInt(R.id.w_mid_layout, "setBackgroundResource", R.drawable.clock_bg_style_4);
                rv1.setViewVisibility(R.id.sep_line, View.GONE);
                rv1.setViewVisibility(R.id.sep_line_4, View.VISIBLE);
                break;
            case 5:
                SettingsHelper.setWidgetBgColor(settings, rv1, R.id.TopView, "setBackgroundColor");
                rv1.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                rv1.setViewVisibility(R.id.sep_line, View.GONE);
                rv1.setViewVisibility(R.id.sep_line_4, View.GONE);
                break;
        }

        // Colour and size are applied after the background switch. The calls touch different
        // properties, so their order relative to the switch does not change the result.
        setMainTextColor(rv1, fontColor);
        setSmallTextColor(rv1, s_fontColor);
        setTextSizes(rv1, settings.getWidgetTextSize());

        // If either the stored clock package or class is empty, the first app returned by
        // AppUtils.findClockApp is saved. Columns 1 and 2 of row 0 supply its package and class.
        // The setters store the pair, so later updates skip the lookup. A null result leaves the
        // stored values as they were.
        if(settings.getClockPackage().equals("") || settings.getClockClass().equals("")) {
            String[][] clockApps = AppUtils.findClockApp();
            if(clockApps != null) {
                settings.setClockPackage(clockApps[0][1]);
                settings.setClockClass(clockApps[0][2]);
            }
        }
        // The calendar app is looked up the same way as the clock app, taking the package and
        // class from row 0 of AppUtils.findCalendarApp.
        if(settings.getCalPackage().equals("") || settings.getCalClass().equals("")) {
            String[][] calendarApps = AppUtils.findCalendarApp();
            if(calendarApps != null) {
                settings.setCalPackage(calendarApps[0][1]);
                settings.setCalClass(calendarApps[0][2]);
            }
        }
        // The clock and calendar launch intents use request codes 100 and 101. The different codes
        // keep the two PendingIntents separate even though both intents share the same action and
        // category.
        Intent alarmClockIntent = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER");
        alarmClockIntent.setComponent(new ComponentName(settings.getClockPackage(), settings.getClockClass()));
        PendingIntent alarmClockPendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmClockPendingIntent = PendingIntent.getActivity(context, 100, alarmClockIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            alarmClockPendingIntent = PendingIntent.getActivity(context, 100, alarmClockIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Intent calendarIntent = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER");
        calendarIntent.setComponent(new ComponentName(settings.getCalPackage(), settings.getCalClass()));
        PendingIntent calendarPendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            calendarPendingIntent = PendingIntent.getActivity(context, 101, calendarIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            calendarPendingIntent = PendingIntent.getActivity(context, 101, calendarIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // The bitmap clock image and the alarm text open the clock app, and the date image opens
        // the calendar app. The text clock views get their own clock intent in applyClockViews.
        rv1.setOnClickPendingIntent(R.id.img_clock, alarmClockPendingIntent);
        rv1.setOnClickPendingIntent(R.id.w_alarm, alarmClockPendingIntent);
        rv1.setOnClickPendingIntent(R.id.img_date, calendarPendingIntent);

        // The w_low_high_f, w_alarm_f, w_battery_f and similar `_f` views are toggled as units, so
        // the main text and its `_s` twin appear or disappear together.
        if(settings.isShowHilow()) {
            rv1.setViewVisibility(R.id.w_low_high_f, View.VISIBLE);
        } else{
            rv1.setViewVisibility(R.id.w_low_high_f, View.GONE);
        }
        // The next alarm is read once for all widget ids, because the value does not depend on the
        // location.
        String nextAlarm = DateUtils.getNextAlarm(context);

        // The tinted alarm icon is rendered and set even when the alarm row ends up hidden below.
        // SettingsHelper.tintedBitmap receives the settings, the drawable and a file name.
        alarmBitmap = SettingsHelper.tintedBitmap(settings, R.drawable.alarm, "alarm.awc");
        rv1.setImageViewBitmap(R.id.img_alarm, alarmBitmap);
        // The alarm row shows only when DateUtils.getNextAlarm returns non-null, non-empty text
        // and the display-alarm setting is on. The text is upper-cased with the default locale for
        // both the main and `_s` views.
        if (nextAlarm != null && !nextAlarm.equals("")) {
            if(settings.isDisplayAlarm()) {
                rv1.setViewVisibility(R.id.img_alarm, View.VISIBLE);
                rv1.setViewVisibility(R.id.w_alarm_f, View.VISIBLE);
                rv1.setTextViewText(R.id.w_alarm, nextAlarm.toUpperCase(Locale.getDefault()));
                rv1.setTextViewText(R.id.w_alarm_s, nextAlarm.toUpperCase(Locale.getDefault()));
            } else {
                rv1.setViewVisibility(R.id.img_alarm, View.GONE);
                rv1.setViewVisibility(R.id.w_alarm_f, View.GONE);
            }
        } else {
            rv1.setViewVisibility(R.id.img_alarm, View.GONE);
            rv1.setViewVisibility(R.id.w_alarm_f, View.GONE);
        }

        // The battery icon is chosen in steps of ten percent. Example: level 57 falls in the 50 to
        // 59 branch, giving R.drawable.battery5 and "bat6.awc". Levels below 10 use
        // R.drawable.battery, and 90 or above use R.drawable.battery9. Every branch tints with the
        // primary text colour.
        if(settings.isDisplayBattery()) {
            rv1.setViewVisibility(R.id.img_battery, View.VISIBLE);
            rv1.setViewVisibility(R.id.w_battery_f, View.VISIBLE);
            int battery_icon;
            int bat_theme_color = 0;
            String battery_file = null;
            if (settings.getBatteryLevel() < 10) {
                bat_theme_color=settings.getTextColor();
                battery_icon=R.drawable.battery;
                battery_file = "bat1.awc";
            } else if (settings.getBatteryLevel() >= 10 && settings.getBatteryLevel() < 20) {
                bat_theme_color=settings.getTextColor();
                battery_icon=R.drawable.battery1;
                battery_file = "bat2.awc";
            } else if (settings.getBatteryLevel() >= 20 && settings.getBatteryLevel() < 30) {
                bat_theme_color=settings.getTextColor();
                battery_icon=R.drawable.battery2;
                battery_file = "bat3.awc";
            } else if (settings.getBatteryLevel() >= 30 && settings.getBatteryLevel() < 40) {
                bat_theme_color=settings.getTextColor();
                battery_icon=R.drawable.battery3;
                battery_file = "bat4.awc";
            } else if (settings.getBatteryLevel() >= 40 && settings.getBatteryLevel() < 50) {
                bat_theme_color=settings.getTextColor();
                battery_icon=R.drawable.battery4;
                battery_file = "bat5.awc";
            } else if (settings.getBatteryLevel() >= 50 && settings.getBatteryLevel() < 60) {
                bat_theme_color=settings.getTextColor();
                battery_icon=R.drawable.battery5;
                battery_file = "bat6.awc";
            } else if (settings.getBatteryLevel() >= 60 && settings.getBatteryLevel() < 70) {
                bat_theme_color=settings.getTextColor();
                battery_icon=R.drawable.battery6;
                battery_file = "bat7.awc";
            } else if (settings.getBatteryLevel() >= 70 && settings.getBatteryLevel() < 80) {
                bat_theme_color=settings.getTextColor();
                battery_icon=R.drawable.battery7;
                battery_file = "bat8.awc";
            } else if (settings.getBatteryLevel() >= 80 && settings.getBatteryLevel() < 90) {
                bat_theme_color=settings.getTextColor();
                battery_icon=R.drawable.battery8;
                battery_file = "bat9.awc";
            } else {
                bat_theme_color=settings.getTextColor();
                battery_icon=R.drawable.battery9;
                battery_file = "bat10.awc";
            }
            // WeatherFormatter.loadBitmap receives the drawable, the tint colour and the file name
            // chosen above. The result is kept in batteryBitmap, so recycleBitmaps can release it
            // after the loop.
            batteryBitmap = WeatherFormatter.loadBitmap(battery_icon, bat_theme_color, battery_file);
            rv1.setImageViewBitmap(R.id.img_battery, batteryBitmap);
            // The label is the raw battery level followed by a percent sign. Example: 57 becomes
            // "57%".
            rv1.setTextViewText(R.id.w_battery, String.valueOf(settings.getBatteryLevel()) +"%");
            rv1.setTextViewText(R.id.w_battery_s, String.valueOf(settings.getBatteryLevel()) +"%");
        } else {
            rv1.setViewVisibility(R.id.img_battery, View.GONE);
            rv1.setViewVisibility(R.id.w_battery_f, View.GONE);
        }

        // Only the visibility of the feels-like row is set here. Its text depends on the
        // location's weather and is filled inside the per-id loop.
        if (settings.isShowFeelsLike()) {
            rv1.setViewVisibility(R.id.w_feels_like_f, View.VISIBLE);
        } else {
            rv1.setViewVisibility(R.id.w_feels_like_f, View.GONE);
        }

        // A widget id with no AppWidgetInfo is skipped; the remaining ids are still updated.
        for (int appWidgetId : appWidgetIds) {
            // Ids without AppWidgetInfo are skipped before any per-id work, so no location counter
            // is created for them.
            if (AppWidgetManager.getInstance(context).getAppWidgetInfo(appWidgetId) == null) {
                continue;
            }
            // The widget options bundle reports sizes in dp. By framework convention, portrait
            // uses the maximum height and landscape the minimum height. The local named maxHeight
            // therefore holds the min height in landscape and the max height in portrait, and it
            // is then passed to applyClockViews.
            Bundle min_max = appWidgetManager.getAppWidgetOptions(appWidgetId);
            int maxHeight =  min_max.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
            int maxHeight2 = min_max.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
            if (context.getResources().getConfiguration().orientation == ORIENTATION_PORTRAIT) {
                maxHeight =  maxHeight2;
            }

            // The zone is reset to the device default for each id, so a location-specific zone
            // from the previous widget does not carry over.
            TimeZone timeZone = TimeZone.getDefault();
            WeatherData weatherData = null;

            // Any exception inside this block ends the rest of the per-location rendering for this
            // id, but the tap intents and updateAppWidget below still run. Examples are a missing
            // location row or an empty forecast list.
            try {
                // Each widget id keeps a Counter in locationStore that records which location it
                // shows. An index past the end, as happens after locations are removed, falls back
                // to 0 and calls reset on the counter. Example: index 3 with a count of 2 becomes
                // 0.
                if (settings.getLocationCount() > 0) {
                    Counter counter = locationStore.getWidgetInstance(appWidgetId);
                    if (counter != null) {
                        locationIndex = counter.getLocationIndex();
                        if (locationIndex > settings.getLocationCount() - 1) {
                            locationIndex = 0;
                            counter.reset();
                        }
                    } else {
                        // First sight of this widget id stores a fresh Counter. locationIndex is
                        // then set to the first location.
                        counter = new Counter();
                        counter.reset();
                        locationIndex = 0;
                        counter.setWidgetId(appWidgetId);
                        locationStore.insertWidgetInstance(counter);
                    }
                    if (settings.getLocationCount() > 0) {
                        // Latitude and longitude come from the current weather of the chosen
                        // location. They are only used to look up a local time zone.
                        weatherData = locationStore.getLocationByIndex(locationIndex);
                        String lat = weatherData.getWeather().getCurrent().getLatitude();
                        String lon = weatherData.getWeather().getCurrent().getLongitude();
                        // Location 0 keeps the device zone. Other locations use the zone from
                        // DateUtils.getTimeZone for their coordinates, but only when the
                        // display-local-time setting is on.
                        if (locationIndex > 0) {
                            if (settings.isDisplayLocaltime()) {
                                timeZone = DateUtils.getTimeZone(lat, lon);
                            }
                        }

                        // On Android O and later with clock style "1", the text clock container is
                        // shown and the image clock is hidden. Otherwise the else branch draws the
                        // clock as a bitmap.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && settings.getWidgetClockStyle().equals("1")) { // custom font
                            rv1.setViewVisibility(R.id.txtClock_layout, View.VISIBLE);
                            rv1.setViewVisibility(R.id.imgClock_layout, View.GONE);

                            // Each font branch shows exactly one font layout, hides the other
                            // fifteen, and configures both the main and `_s` clock pairs of that
                            // layout. No branch makes layout_def, layout_sys or layout_sys_bold
                            // visible. The values "default" and "roboto-thin" pick the roboto_thin
                            // layout, the same one the final else uses.
                            if (settings.getWidgetNewClockStyleFont().equals("default")) {
                                rv1.setViewVisibility(R.id.layout_def, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_thin, View.VISIBLE);
                                rv1.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                rv1.setViewVisibility(R.id.layout_hand, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                rv1.setViewVisibility(R.id.layout_cursive, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sans, View.GONE);
                                rv1.setViewVisibility(R.id.layout_serif, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sys, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                applyClockViews(context, rv1, R.id.text_clock_roboto_thin, R.id.text_ampm_roboto_thin, timeZone, maxHeight);
                                applyClockViews(context, rv1, R.id.text_clock_roboto_thin_s, R.id.text_ampm_roboto_thin_s, timeZone, maxHeight);
                            } else if (settings.getWidgetNewClockStyleFont().equals("roboto-bold")) {
                                rv1.setViewVisibility(R.id.layout_def, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_bold, View.VISIBLE);
                                rv1.setViewVisibility(R.id.layout_hand, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                rv1.setViewVisibility(R.id.layout_cursive, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sans, View.GONE);
                                rv1.setViewVisibility(R.id.layout_serif, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sys, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                applyClockViews(context, rv1, R.id.text_roboto_bold, R.id.text_ampm_roboto_bold, timeZone, maxHeight);
                                applyClockViews(context, rv1, R.id.text_roboto_bold_s, R.id.text_ampm_roboto_bold_s, timeZone, maxHeight);
                            } else if (settings.getWidgetNewClockStyleFont().equals("roboto-black")) {
                                rv1.setViewVisibility(R.id.layout_def, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                rv1.setViewVisibility(R.id.layout_hand, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_black, View.VISIBLE);
                                rv1.setViewVisibility(R.id.layout_cursive, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sans, View.GONE);
                                rv1.setViewVisibility(R.id.layout_serif, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sys, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                applyClockViews(context, rv1, R.id.text_roboto_black, R.id.text_ampm_roboto_black, timeZone, maxHeight);
                                applyClockViews(context, rv1, R.id.text_roboto_black_s, R.id.text_ampm_roboto_black_s, timeZone, maxHeight);
                            } else if (settings.getWidgetNewClockStyleFont().equals("cursive")) {
                                rv1.setViewVisibility(R.id.layout_def, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                rv1.setViewVisibility(R.id.layout_hand, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                rv1.setViewVisibility(R.id.layout_cursive, View.VISIBLE);
                                rv1.setViewVisibility(R.id.layout_sans, View.GONE);
                                rv1.setViewVisibility(R.id.layout_serif, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sys, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                applyClockViews(context, rv1, R.id.text_cursive, R.id.text_ampm_cursive, timeZone, maxHeight);
                                applyClockViews(context, rv1, R.id.text_cursive_s, R.id.text_ampm_cursive_s, timeZone, maxHeight);
                            } else if (settings.getWidgetNewClockStyleFont().equals("roboto-condensed-bold")) {
                                rv1.setViewVisibility(R.id.layout_def, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_bold, View.VISIBLE);
                                rv1.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                rv1.setViewVisibility(R.id.layout_hand, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                rv1.setViewVisibility(R.id.layout_cursive, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sans, View.GONE);
                                rv1.setViewVisibility(R.id.layout_serif, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sys, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                applyClockViews(context, rv1, R.id.text_clock_roboto_condensed_bold, R.id.text_ampm_roboto_condensed_bold, timeZone, maxHeight);
                                applyClockViews(context, rv1, R.id.text_clock_roboto_condensed_bold_s, R.id.text_ampm_roboto_condensed_bold_s, timeZone, maxHeight);
                            } else if (settings.getWidgetNewClockStyleFont().equals("roboto-light")) {
                                rv1.setViewVisibility(R.id.layout_def, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_light, View.VISIBLE);
                                rv1.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                rv1.setViewVisibility(R.id.layout_hand, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                rv1.setViewVisibility(R.id.layout_cursive, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sans, View.GONE);
                                rv1.setViewVisibility(R.id.layout_serif, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sys, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                applyClockViews(context, rv1, R.id.text_clock_roboto_light, R.id.text_ampm_roboto_light, timeZone, maxHeight);
                                applyClockViews(context, rv1, R.id.text_clock_roboto_light_s, R.id.text_ampm_roboto_light_s, timeZone, maxHeight);
                            } else if (settings.getWidgetNewClockStyleFont().equals("roboto-thin")) {
                                rv1.setViewVisibility(R.id.layout_def, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_thin, View.VISIBLE);
                                rv1.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                rv1.setViewVisibility(R.id.layout_hand, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                rv1.setViewVisibility(R.id.layout_cursive, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sans, View.GONE);
                                rv1.setViewVisibility(R.id.layout_serif, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sys, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                applyClockViews(context, rv1, R.id.text_clock_roboto_thin, R.id.text_ampm_roboto_thin, timeZone, maxHeight);
                                applyClockViews(context, rv1, R.id.text_clock_roboto_thin_s, R.id.text_ampm_roboto_thin_s, timeZone, maxHeight);
                            } else if (settings.getWidgetNewClockStyleFont().equals("roboto-medium")) {
                                rv1.setViewVisibility(R.id.layout_def, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_medium, View.VISIBLE);
                                rv1.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                rv1.setViewVisibility(R.id.layout_hand, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                rv1.setViewVisibility(R.id.layout_cursive, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sans, View.GONE);
                                rv1.setViewVisibility(R.id.layout_serif, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sys, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                applyClockViews(context, rv1, R.id.text_roboto_medium, R.id.text_ampm_roboto_medium, timeZone, maxHeight);
                                applyClockViews(context, rv1, R.id.text_roboto_medium_s, R.id.text_ampm_roboto_medium_s, timeZone, maxHeight);
                            } else if (settings.getWidgetNewClockStyleFont().equals("casual")) {
                                rv1.setViewVisibility(R.id.layout_def, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                rv1.setViewVisibility(R.id.layout_hand, View.VISIBLE);
                                rv1.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                rv1.setViewVisibility(R.id.layout_cursive, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sans, View.GONE);
                                rv1.setViewVisibility(R.id.layout_serif, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sys, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                applyClockViews(context, rv1, R.id.text_clock_hand, R.id.text_ampm_hand, timeZone, maxHeight);
                                applyClockViews(context, rv1, R.id.text_clock_hand_s, R.id.text_ampm_hand_s, timeZone, maxHeight);
                            } else if (settings.getWidgetNewClockStyleFont().equals("roboto-condensed-medium")) {
                                rv1.setViewVisibility(R.id.layout_def, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_medium, View.VISIBLE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                rv1.setViewVisibility(R.id.layout_hand, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                rv1.setViewVisibility(R.id.layout_cursive, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sans, View.GONE);
                                rv1.setViewVisibility(R.id.layout_serif, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sys, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                applyClockViews(context, rv1, R.id.text_roboto_condensed_medium, R.id.text_ampm_roboto_condensed_medium, timeZone, maxHeight);
                                applyClockViews(context, rv1, R.id.text_roboto_condensed_medium_s, R.id.text_ampm_roboto_condensed_medium_s, timeZone, maxHeight);
                            } else if (settings.getWidgetNewClockStyleFont().equals("roboto-condensed-light")) {
                                rv1.setViewVisibility(R.id.layout_def, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_light, View.VISIBLE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                rv1.setViewVisibility(R.id.layout_hand, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                rv1.setViewVisibility(R.id.layout_cursive, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sans, View.GONE);
                                rv1.setViewVisibility(R.id.layout_serif, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sys, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                applyClockViews(context, rv1, R.id.text_clock_roboto_condensed_light, R.id.text_ampm_roboto_condensed_light, timeZone, maxHeight);
                                applyClockViews(context, rv1, R.id.text_clock_roboto_condensed_light_s, R.id.text_ampm_roboto_condensed_light_s, timeZone, maxHeight);
                            } else if (settings.getWidgetNewClockStyleFont().equals("roboto-condensed")) {
                                rv1.setViewVisibility(R.id.layout_def, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed, View.VISIBLE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                rv1.setViewVisibility(R.id.layout_hand, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                rv1.setViewVisibility(R.id.layout_cursive, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sans, View.GONE);
                                rv1.setViewVisibility(R.id.layout_serif, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sys, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                applyClockViews(context, rv1, R.id.text_roboto_condensed, R.id.text_ampm_roboto_condensed, timeZone, maxHeight);
                                applyClockViews(context, rv1, R.id.text_roboto_condensed_s, R.id.text_ampm_roboto_condensed_s, timeZone, maxHeight);
                            } else if (settings.getWidgetNewClockStyleFont().equals("SANS")) {
                                rv1.setViewVisibility(R.id.layout_def, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                rv1.setViewVisibility(R.id.layout_hand, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                rv1.setViewVisibility(R.id.layout_cursive, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sans, View.VISIBLE);
                                rv1.setViewVisibility(R.id.layout_serif, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sys, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                applyClockViews(context, rv1, R.id.text_clock_sans, R.id.text_ampm_sans, timeZone, maxHeight);
                                applyClockViews(context, rv1, R.id.text_clock_sans_s, R.id.text_ampm_sans_s, timeZone, maxHeight);
                            } else if (settings.getWidgetNewClockStyleFont().equals("SERIF")) {
                                rv1.setViewVisibility(R.id.layout_def, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                rv1.setViewVisibility(R.id.layout_hand, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                rv1.setViewVisibility(R.id.layout_cursive, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sans, View.GONE);
                                rv1.setViewVisibility(R.id.layout_serif, View.VISIBLE);
                                rv1.setViewVisibility(R.id.layout_sys, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                // The SERIF main pair uses text_ampm_sans_serif as its AM/PM view,
                                // the same ID that setMainTextColor colours. The `_s` pair uses
                                // text_ampm_serif_s.
                                applyClockViews(context, rv1, R.id.text_clock_serif, R.id.text_ampm_sans_serif, timeZone, maxHeight);
                                applyClockViews(context, rv1, R.id.text_clock_serif_s, R.id.text_ampm_serif_s, timeZone, maxHeight);
                            } else {
                                // A font value matching none of the branches above falls back to
                                // the roboto_thin layout.
                                rv1.setViewVisibility(R.id.layout_def, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_thin, View.VISIBLE);
                                rv1.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                rv1.setViewVisibility(R.id.layout_hand, View.GONE);
                                rv1.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                rv1.setViewVisibility(R.id.layout_cursive, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sans, View.GONE);
                                rv1.setViewVisibility(R.id.layout_serif, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sys, View.GONE);
                                rv1.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                applyClockViews(context, rv1, R.id.text_clock_roboto_thin, R.id.text_ampm_roboto_thin, timeZone, maxHeight);
                                applyClockViews(context, rv1, R.id.text_clock_roboto_thin_s, R.id.text_ampm_roboto_thin_s, timeZone, maxHeight);
                            }
                        } else {
                            // On releases before O, or with any clock style other than "1", the
                            // bitmap clock is drawn in the same zone chosen above.
                            rv1.setViewVisibility(R.id.txtClock_layout, View.GONE);
                            rv1.setViewVisibility(R.id.imgClock_layout, View.VISIBLE);
                            drawClock(rv1, timeZone, settings.getWidgetFont(), fontColor, s_fontColor);
                        }

                        // The date text is formatted in the location's zone, so it matches the
                        // clock for non-first locations when local time is enabled.
                        Date now = new Date();
                        String dateFormatStr = settings.getDateFormat();
                        boolean isDefaultFont = true;
                        String myFont = "1";

                        String dateText = DateUtils.formatDate(now, dateFormatStr, timeZone, settings.isRemoveHourZero());

                        // The week number comes from a Calendar in the same zone, using
                        // default-locale week rules. When enabled it is appended after " / ", for
                        // example "<date> / 23".
                        String weeks = String.valueOf(Calendar.getInstance(timeZone).get(Calendar.WEEK_OF_YEAR)); // display week of year
                        if (settings.isShowWeek()) {
                            dateText = dateText + " / " + weeks;
                        }

                        // The date bitmap uses the same condition as the text clock: O or later
                        // with clock style "1". In that case it is drawn with the custom clock
                        // font and the last renderText argument set to true. Otherwise it falls
                        // back to the widget font with false.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (settings.getWidgetClockStyle().equals(myFont)) { // custom font
                                isDefaultFont = false;
                                dateBitmap = WeatherFormatter.renderText(dateText, settings.getWidgetNewClockStyleFont(), fontColor, s_fontColor, 1, 0, 1, 28, true);
                            }
                        }

                        if (isDefaultFont) {
                            dateBitmap = WeatherFormatter.renderText(dateText, settings.getWidgetFont(), fontColor, s_fontColor, 1, 0, 1, 28, false);
                        }

                        rv1.setImageViewBitmap(R.id.img_date, dateBitmap);

                        // The forecast list for the location is read here. Only its first element
                        // is used below, for the low/high line.
                        ArrayList<DayForecast> days = locationStore.getDayForecasts(weatherData.getLocationId());

                        String city;
                        // The detailed-address setting switches the city line from the city name
                        // to the full display name.
                        if(settings.isShowDetailedAddress()) {
                            city = weatherData.getDisplayName();
                        }else{
                            city = weatherData.getCityName();
                        }
                        rv1.setTextViewText(R.id.w_city, city);

                        // The provider's condition code is mapped to a key, and the same formatted
                        // condition text goes to both the main and `_s` views.
                        String condCode = WeatherIcons.getConditionKey(weatherData.getWeather().getCurrent().getConditionCode());

                        rv1.setTextViewText(R.id.w_cond, WeatherFormatter.formatCondition(condCode));
                        rv1.setTextViewText(R.id.w_cond_s, WeatherFormatter.formatCondition(condCode));

                        // The icon resource is resolved from the condition code, the location's
                        // coordinates, the value 1 and the weather provider setting, with the
                        // string "void" in the three remaining slots.
                        int icon = WeatherIcons.getIconResource(weatherData.getWeather().getCurrent().getConditionCode(),
                                new Place(weatherData.getLatitude(), weatherData.getLongitude()),
                                1,
                                settings.getWeatherProvider(),
                                "void",
                                "void",
                                "void");

                        // Iconset 0 uses img_weather. Any other value hides it and shows
                        // img_weather_dark, so exactly one weather icon view is visible.
                        if(settings.getThemeIconset() == 0) {
                            rv1.setViewVisibility(R.id.img_weather, View.VISIBLE);
                            rv1.setViewVisibility(R.id.img_weather_dark, View.GONE);
                            rv1.setImageViewResource(R.id.img_weather, icon);
                        }else{
                            rv1.setViewVisibility(R.id.img_weather, View.GONE);
                            rv1.setViewVisibility(R.id.img_weather_dark, View.VISIBLE);
                            rv1.setImageViewResource(R.id.img_weather_dark, icon);
                        }

                        // Update the temperature textview
                        rv1.setTextViewText(R.id.w_temp, WeatherFormatter.formatTemperature(weatherData.getWeather().getCurrent()));
                        // The `_s` temperature repeats the main text so the shadow copy matches
                        // it.
                        rv1.setTextViewText(R.id.w_temp_s, WeatherFormatter.formatTemperature(weatherData.getWeather().getCurrent()));
                        // The feels-like line is the localised label, a space, and the formatted
                        // feels-like value.
                        String feel_like = WeatherFormatter.getString(R.string.feel_like) + " " + WeatherFormatter.formatFeelsLike(weatherData.getWeather().getCurrent());
                        rv1.setTextViewText(R.id.w_feels_like, feel_like);
                        rv1.setTextViewText(R.id.w_feels_like_s, feel_like);
                        // days.get(0) throws on an empty list. The catch below then skips the
                        // update date and wind lines, so those keep their earlier values for this
                        // id.
                        rv1.setTextViewText(R.id.w_low_high, WeatherFormatter.formatLowHigh(days.get(0)));
                        rv1.setTextViewText(R.id.w_low_high_s, WeatherFormatter.formatLowHigh(days.get(0)));

                        // The stored update time is parsed with the fixed pattern "yyyy/MM/dd
                        // HH:mm". It is then re-formatted as a time respecting the
                        // remove-hour-zero setting.
                        Date lastUpdate = DateUtils.parseDate(weatherData.getLastUpdate(), "yyyy/MM/dd HH:mm");
                        String last_update_val = DateUtils.formatTime(lastUpdate, settings.isRemoveHourZero());

                        // For right-to-left languages, the time string is passed through
                        // DateUtils.localizeTime with the default locale before it is joined to
                        // the date.
                        if(AppUtils.isRtlLanguage()) {
                            last_update_val = DateUtils.localizeTime(Locale.getDefault(), last_update_val, settings.isRemoveHourZero());
                        }
                        // The update date is shown in the device zone, not the location zone. The
                        // result is the "MMM dd " date, another space, then the time.
                        String last_update = DateUtils.formatDate(lastUpdate, "MMM dd ", TimeZone.getDefault(), settings.isRemoveHourZero()) + " " + last_update_val;
                        rv1.setTextViewText(R.id.w_update_date, last_update);
                        rv1.setTextViewText(R.id.w_update_date_s, last_update);

                        String wind_speed;
                        // When the current weather has no wind object, the label still shows,
                        // followed by an empty value.
                        if(weatherData.getWeather().getCurrent().getWind() != null) {
                            wind_speed = WeatherFormatter.formatWind(weatherData.getWeather().getCurrent().getWind());
                        }else{
                            wind_speed = "";
                        }
                        rv1.setTextViewText(R.id.w_wind, (WeatherFormatter.getString(R.string.wind) + ": ") + wind_speed);
                        rv1.setTextViewText(R.id.w_wind_s, (WeatherFormatter.getString(R.string.wind) + ": ") + wind_speed);

                        // The update-date and wind rows are toggled here, inside the location
                        // block. If an exception ends the block early, their visibility is left as
                        // it was.
                        if(settings.isShowDate()) {
                            rv1.setViewVisibility(R.id.w_update_date_f, View.VISIBLE);
                        } else{
                            rv1.setViewVisibility(R.id.w_update_date_f, View.GONE);
                        }

                        if(settings.isShowWind()) {
                            rv1.setViewVisibility(R.id.w_wind_f, View.VISIBLE);
                        } else{
                            rv1.setViewVisibility(R.id.w_wind_f, View.GONE);
                        }
                    }
                }
            } catch (Exception e) {
            }

            try {
                // With no stored locations, the main screen receives -1 as locationIndex.
                // Otherwise it receives the index chosen for this widget.
                if (settings.getLocationCount() == 0) {
                    locationIndex = -1;
                }
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity
                // context. CLEAR_TOP brings an existing MainActivity to the front instead of
                // stacking a new one.
                Intent mainIntent = new Intent();
                mainIntent.setClass(context, MainActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainIntent.putExtra("locationIndex", locationIndex);

                PendingIntent mainPendingIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The widget id is used as the request code so each widget gets its own
                    // PendingIntent. Otherwise FLAG_UPDATE_CURRENT would overwrite one widget's
                    // locationIndex extra with another's.
                    mainPendingIntent = PendingIntent.getActivity(context, appWidgetId, mainIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    mainPendingIntent = PendingIntent.getActivity(context, appWidgetId, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                rv1.setOnClickPendingIntent(R.id.w_weather_layout, mainPendingIntent);
                rv1.setOnClickPendingIntent(R.id.w_mid_layout, mainPendingIntent);

                    // The city-rotation intent is a broadcast back to this provider, carrying the
                    // widget id. onReceive matches its ACTION_ROTATE_CITY action.
                    Intent wIntent = new Intent();
                    wIntent.setClass(context, WidgetWeather5x2LC.class);
                    wIntent.setAction(AppUtils.ACTION_ROTATE_CITY);
                    wIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    PendingIntent pendingIntent;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, wIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    } else {
                        pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, wIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                    // With exactly one location, tapping the city opens the main screen. With zero
                    // or several, the tap sends the rotation broadcast instead.
                    if (settings.getLocationCount() == 1) {
                        rv1.setOnClickPendingIntent(R.id.w_city, mainPendingIntent);
                    } else {
                        rv1.setOnClickPendingIntent(R.id.w_city, pendingIntent);
                    }
            } catch (Exception e) {
            }
            // The update is pushed for each remaining id, even when the weather block failed, so
            // the styling and tap intents applied so far still reach the launcher.
            appWidgetManager.updateAppWidget(appWidgetId, rv1);
        }

        // The bitmaps are recycled only after every id has been pushed. The fields then hold the
        // last id's bitmaps, because each iteration replaced them.
        recycleBitmaps();

    }

    /**
     * Creates each missing collaborator and keeps existing ones, so repeated calls are harmless.
     * new Handler() binds to the calling thread's Looper. When called from onReceive, that is the
     * main thread.
     */
    public final void initDependencies() {
        if (settings == null)
           settings = WeatherUtils.getInstance();

        if (locationStore == null)
            locationStore = new LocationStore();

        if (handler == null)
            handler = new Handler();

        if (dataLoader == null)
            dataLoader = new NetworkHelper(1);

        if (updater == null)
           updater = new WeatherUpdater();
    }

    /**
     * Recycles each non-null bitmap field and nulls it, so a second call does nothing. Any
     * exception is caught and ignored.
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
            // System.gc only requests a collection; the runtime may not run one.
            System.gc();
        } catch (Exception e) {
        }
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Exceptions from rendering are caught so that super.onUpdate still runs.
        try {
            updateWidgets(context, appWidgetManager, appWidgetIds);
        } catch (Exception e) {
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
    /**
     * A resize or other options change re-renders just this widget, so the new height reaches
     * applyClockViews' padding.
     */
    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        try {
            updateWidgets(context, appWidgetManager, new int[] { appWidgetId });
        } catch (Exception e) {
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // AppWidgetProvider.onReceive dispatches the standard widget actions to onUpdate and
        // related callbacks. A framework update therefore renders through onUpdate and also posts
        // the refresh task below.
        super.onReceive(context, intent);
        if (context != null &&
            intent != null) {
            // Broadcasts without an action are ignored, so the equals calls below never run on
            // null.
            if (intent.getAction() == null)
                return;

            initDependencies();

            // Four actions lead to a refresh task: the framework widget update, the app's own
            // update action, a time change and the user unlocking the device.
            if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) ||
                    intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE) ||
                    intent.getAction().equals(Intent.ACTION_TIME_CHANGED) ||
                    intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                // When there are no locations, the framework and app update actions also broadcast
                // ACTION_ENFORCE_WIDGET_UPDATE. Time-change and user-present broadcasts do not.
                if (settings.getLocationCount() == 0 &&
                        (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) ||
                                intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE)))
                    context.sendBroadcast(new Intent(AppUtils.ACTION_ENFORCE_WIDGET_UPDATE));

                // The refresh runs later as a WidgetRefreshRunnable2 posted to the handler, given
                // this provider, the context and 0. The wake-up action below passes 1.
                handler.post(new WidgetRefreshRunnable2(this, context, 0));
            }

            if (intent.getAction().equals(AppUtils.ACTION_WAKEUP)) {
                handler.post(new WidgetRefreshRunnable2(this, context, 1));
            }

            if (intent.getAction().equals(AppUtils.ACTION_ROTATE_CITY)) {
                if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
                    // The id is read only when the extra is present, so the INVALID_APPWIDGET_ID
                    // default applies only if the extra has another type. The id and code 14 go to
                    // a WidgetActionTask posted on the handler.
                    int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                    handler.post(new WidgetActionTask(this, appWidgetId, context, 14));
                }
            }
        }
    }
    /**
     * Static helper that re-renders every placed instance of this provider through the given
     * instance. It finds the ids by component name and ignores any exception.
     */
    public static void refreshAll(WidgetWeather5x2LC widget, Context context) {
        try {
            ComponentName componentName = new ComponentName(context, WidgetWeather5x2LC.class);
            AppWidgetManager instance = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = instance.getAppWidgetIds(componentName);
            // With no widgets placed, updateWidgets is not called, so it does not initialise
            // dependencies or look up clock apps.
            if (appWidgetIds.length != 0) {
                widget.updateWidgets(context, instance, appWidgetIds);
            }
        } catch (Exception e) {
        }
    }
}
