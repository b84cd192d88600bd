/*
 * Draws a home-screen weather widget: a clock, a date, the current conditions of one saved
 * location and a five-slot row of hourly, daily or moon-phase forecasts. onReceive lazily creates
 * the shared preference holder, location store and handler, then posts update or city-rotation
 * tasks to that handler. onUpdate, onAppWidgetOptionsChanged and the static refreshWidgets call
 * updateWidgets directly. updateWidgets fills one RemoteViews per call and picks each widget's
 * location from a per-widget counter in the store. It hands the clock either to setupClock (live
 * text clocks on Android O and later) or to drawClockImages (time drawn into bitmaps), and the
 * bitmaps made along the way are freed by recycleBitmaps once every id is pushed.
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
import com.drabeto.weatheradfree.controller.MoonPhaseHelper;

import app.core.WeatherUtils;
import app.core.AppUtils;
import app.core.LocationStore;

import app.model.Counter;
import app.model.DayForecast;
import app.model.HourlyForecast;
import app.model.Place;
import app.model.WeatherData;

import app.task.WidgetWeather4x2FctUpdateTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import weather.util.WeatherFormatter;
import app.util.DateUtils;
import app.util.WeatherIcons;

/**
 * Provider whose public fields carry settings, store access, bitmaps and the current location
 * index between updateWidgets and the clock helpers it calls. The instance helpers are therefore
 * only meaningful while an updateWidgets pass is running. The static colour and size helpers work
 * on the RemoteViews they are given and touch no field.
 */
public class WidgetWeather4x2Fct extends AppWidgetProvider {

    /**
     * Preference singleton set by ensureInitialized. Every read of colours, fonts, toggles, clock
     * settings and the location count goes through it, and updateWidgets writes the chosen clock
     * and calendar app targets back into it.
     */
    public WeatherUtils prefs;
    /**
     * Bitmap of the time drawn by drawClockImages in image-clock mode. It is overwritten for each
     * widget id in a pass and freed and nulled by recycleBitmaps after the pass.
     */
    public Bitmap clockBitmap;
    /**
     * Bitmap of the date text. updateWidgets makes a new one for each widget id, so it holds the
     * last id's date when recycleBitmaps frees it.
     */
    public Bitmap dateBitmap;
    /**
     * Bitmap of the AM/PM text. drawClockImages only makes it when the AM/PM preference is on;
     * otherwise it keeps whatever it held, which is null after recycleBitmaps.
     */
    public Bitmap ampmBitmap;
    /**
     * Location store that gives per-widget rotation counters, saved locations by index, and the
     * daily and hourly forecast lists for a location id.
     */
    public LocationStore repository;
    /**
     * Handler created on the thread that first calls ensureInitialized, so the update and rotation
     * tasks posted from onReceive run later on that same thread rather than inside the broadcast
     * call.
     */
    public Handler handler;
    /**
     * Daily forecast list of the location being drawn. updateWidgets reloads it from the store for
     * each widget that shows the high/low line or the daily row, so it never carries data meant
     * for another widget.
     */
    public ArrayList<DayForecast> forecasts;
    /**
     * Index of the saved location drawn for the widget in progress. setupClock reads it to decide
     * whether to replace the device time zone, and it is set to -1 before the open-app intent is
     * built when no location is saved.
     */
    public int locationIndex = 0;

    /**
     * Redraws every placed instance of this provider through the given provider object, using the
     * same path as a system update. When no instance is placed the call does nothing. Any
     * exception thrown while looking up ids or drawing is swallowed, so the caller never sees a
     * failure.
     */
    public static void refreshWidgets(WidgetWeather4x2Fct provider, Context context) {
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context, WidgetWeather4x2Fct.class);
            // The ComponentName is built from this class, so only the ids of this provider's
            // instances are returned, not those of the app's other widget providers.
            int[] ids = appWidgetManager.getAppWidgetIds(thisWidget);
            // An empty id array means no instance is placed, so no RemoteViews is built and no
            // bitmap is created.
            if (ids.length != 0) {
                provider.updateWidgets(context, appWidgetManager, ids);
            }
        } catch (Exception ignored) {}
    }

    /**
     * Redraws the ids the system names before handing on to the base class. A failure while
     * drawing is swallowed so super.onUpdate still runs.
     */
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            updateWidgets(context, appWidgetManager, appWidgetIds);
        } catch (Exception ignored) {}

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Dispatches by action. The base call runs first. For a standard update carrying widget ids,
     * AppWidgetProvider already routes that to onUpdate, so such a broadcast both redraws at once
     * and also posts an update task below. A broadcast with no context, intent or action is
     * dropped after the base call.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // This guard protects the string comparisons below, which would throw on a null action.
        if (context == null || intent == null || intent.getAction() == null) {
            return;
        }

        // This must come before the branches below, because they use prefs and handler and a fresh
        // provider object starts with both null.
        ensureInitialized();

        // Standard and app-specific update requests, a clock change and the user unlocking the
        // device all lead to the same update task.
        if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) ||
                intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE) ||
                intent.getAction().equals(Intent.ACTION_TIME_CHANGED) ||
                intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            // With no saved location yet, only the two update actions, not a time change or an
            // unlock, also send the enforce-update broadcast. The update task is posted in all
            // four cases either way.
            if (prefs.getLocationCount() == 0) {
                if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) ||
                        intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE)) {
                    // Sent as a plain broadcast by action only, with no target component and no
                    // extras.
                    Intent itte = new Intent(AppUtils.ACTION_ENFORCE_WIDGET_UPDATE);
                    context.sendBroadcast(itte);
                }
            }
            // The task is given this provider object and the context and runs later on the
            // handler's thread. The wake-up branch below posts the same task type with 1 instead
            // of 0.
            handler.post(new WidgetWeather4x2FctUpdateTask(WidgetWeather4x2Fct.this, context, 0));
        }

        // Wake-up broadcasts post the same update task type with the argument 1.
        if (intent.getAction().equals(AppUtils.ACTION_WAKEUP)) {
            handler.post(new WidgetWeather4x2FctUpdateTask(WidgetWeather4x2Fct.this, context, 1));
        }

        // This action comes from the rotate-city PendingIntent built in updateWidgets, which
        // always adds the widget id. An intent without the id extra is ignored. If the extra is
        // present but not an int, getIntExtra returns the default 0.
        if (intent.getAction().equals(AppUtils.ACTION_ROTATE_CITY)) {
            if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
                int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
                handler.post(new WidgetActionTask(WidgetWeather4x2Fct.this, widgetId, context, 4));
            }
        }
    }

    /**
     * Runs when a host changes a widget's options, for example on resize. Only that one id is
     * redrawn, so its new minimum and maximum heights reach the clock padding in setupClock.
     * Drawing errors are swallowed after the base class has been told.
     */
    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        try {
            // A one-element array sends a single widget through the full drawing path and leaves
            // the other instances untouched.
            int[] appWidgetIds = new int[]{appWidgetId};
            updateWidgets(context, appWidgetManager, appWidgetIds);
        } catch (Exception ignored) {}
    }

    /**
     * Frees the clock, date and AM/PM bitmaps held in fields and nulls each one, so a second call
     * does nothing for them. It is called at the end of updateWidgets after every updateAppWidget
     * call of the pass, because until the RemoteViews is sent it still refers to these bitmaps.
     * Exceptions are swallowed.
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
            // This only asks the runtime for a collection; it does not guarantee one happens at
            // once.
            System.gc();
        } catch (Exception ignored) {}
    }

    /**
     * Applies the main text colour to the city, condition, detail and forecast-slot views. On
     * Android O and later it also colours the clock and AM/PM views of every text-clock font
     * variant. Those text-clock views are only configured on O and later (see updateWidgets), so
     * older versions skip them.
     */
    public static void setTextColors(RemoteViews remoteViews, int textColor) {
        remoteViews.setTextColor(R.id.w_city, textColor);
        remoteViews.setTextColor(R.id.w_city_center, textColor);
        remoteViews.setTextColor(R.id.w_cond, textColor);
        remoteViews.setTextColor(R.id.w_temp, textColor);
        remoteViews.setTextColor(R.id.w_humi, textColor);
        remoteViews.setTextColor(R.id.w_wind, textColor);
        remoteViews.setTextColor(R.id.w_feels_like, textColor);
        remoteViews.setTextColor(R.id.w_pressure, textColor);
        remoteViews.setTextColor(R.id.w_low_high, textColor);
        remoteViews.setTextColor(R.id.w_day_1, textColor);
        remoteViews.setTextColor(R.id.w_hilow_1, textColor);
        remoteViews.setTextColor(R.id.w_day_2, textColor);
        remoteViews.setTextColor(R.id.w_hilow_2, textColor);
        remoteViews.setTextColor(R.id.w_day_3, textColor);
        remoteViews.setTextColor(R.id.w_hilow_3, textColor);
        remoteViews.setTextColor(R.id.w_day_4, textColor);
        remoteViews.setTextColor(R.id.w_hilow_4, textColor);
        remoteViews.setTextColor(R.id.w_day_5, textColor);
        remoteViews.setTextColor(R.id.w_hilow_5, textColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            remoteViews.setTextColor(R.id.text_clock_def, textColor);
            remoteViews.setTextColor(R.id.text_ampm_def, textColor);
            remoteViews.setTextColor(R.id.text_clock_roboto_condensed_bold, textColor);
            remoteViews.setTextColor(R.id.text_ampm_roboto_condensed_bold, textColor);
            remoteViews.setTextColor(R.id.text_clock_roboto_light, textColor);
            remoteViews.setTextColor(R.id.text_ampm_roboto_light, textColor);
            remoteViews.setTextColor(R.id.text_clock_roboto_thin, textColor);
            remoteViews.setTextColor(R.id.text_ampm_roboto_thin, textColor);
            remoteViews.setTextColor(R.id.text_roboto_bold, textColor);
            remoteViews.setTextColor(R.id.text_ampm_roboto_bold, textColor);
            remoteViews.setTextColor(R.id.text_clock_hand, textColor);
            remoteViews.setTextColor(R.id.text_ampm_hand, textColor);
            remoteViews.setTextColor(R.id.text_roboto_medium, textColor);
            remoteViews.setTextColor(R.id.text_ampm_roboto_medium, textColor);
            remoteViews.setTextColor(R.id.text_roboto_black, textColor);
            remoteViews.setTextColor(R.id.text_ampm_roboto_black, textColor);
            remoteViews.setTextColor(R.id.text_cursive, textColor);
            remoteViews.setTextColor(R.id.text_ampm_cursive, textColor);
            remoteViews.setTextColor(R.id.text_roboto_condensed, textColor);
            remoteViews.setTextColor(R.id.text_ampm_roboto_condensed, textColor);
            remoteViews.setTextColor(R.id.text_clock_roboto_condensed_light, textColor);
            remoteViews.setTextColor(R.id.text_ampm_roboto_condensed_light, textColor);
            remoteViews.setTextColor(R.id.text_roboto_condensed_medium, textColor);
            remoteViews.setTextColor(R.id.text_ampm_roboto_condensed_medium, textColor);
            remoteViews.setTextColor(R.id.text_clock_sys, textColor);
            remoteViews.setTextColor(R.id.text_ampm_sys, textColor);
            remoteViews.setTextColor(R.id.text_clock_sys_bold, textColor);
            remoteViews.setTextColor(R.id.text_ampm_sys_bold, textColor);
            remoteViews.setTextColor(R.id.text_clock_sans, textColor);
            remoteViews.setTextColor(R.id.text_ampm_sans, textColor);
            remoteViews.setTextColor(R.id.text_clock_serif, textColor);
            remoteViews.setTextColor(R.id.text_ampm_sans_serif, textColor);
        }
    }

    /**
     * Colours the views whose ids end in _s, the same set as setTextColors apart from the city
     * views. updateWidgets passes the shadow colour here, or transparent when text shadow is off,
     * so these twins take the shadow colour while the main views take the text colour. The
     * condition, temperature, detail and forecast texts in updateWidgets are all written to both a
     * main view and its _s twin.
     */
    public static void setSmallTextColors(RemoteViews remoteViews, int textColor) {
        remoteViews.setTextColor(R.id.w_cond_s, textColor);
        remoteViews.setTextColor(R.id.w_temp_s, textColor);
        remoteViews.setTextColor(R.id.w_humi_s, textColor);
        remoteViews.setTextColor(R.id.w_wind_s, textColor);
        remoteViews.setTextColor(R.id.w_feels_like_s, textColor);
        remoteViews.setTextColor(R.id.w_pressure_s, textColor);
        remoteViews.setTextColor(R.id.w_low_high_s, textColor);
        remoteViews.setTextColor(R.id.w_day_1_s, textColor);
        remoteViews.setTextColor(R.id.w_hilow_1_s, textColor);
        remoteViews.setTextColor(R.id.w_day_2_s, textColor);
        remoteViews.setTextColor(R.id.w_hilow_2_s, textColor);
        remoteViews.setTextColor(R.id.w_day_3_s, textColor);
        remoteViews.setTextColor(R.id.w_hilow_3_s, textColor);
        remoteViews.setTextColor(R.id.w_day_4_s, textColor);
        remoteViews.setTextColor(R.id.w_hilow_4_s, textColor);
        remoteViews.setTextColor(R.id.w_day_5_s, textColor);
        remoteViews.setTextColor(R.id.w_hilow_5_s, textColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            remoteViews.setTextColor(R.id.text_clock_def_s, textColor);
            remoteViews.setTextColor(R.id.text_ampm_def_s, textColor);
            remoteViews.setTextColor(R.id.text_clock_roboto_condensed_bold_s, textColor);
            remoteViews.setTextColor(R.id.text_ampm_roboto_condensed_bold_s, textColor);
            remoteViews.setTextColor(R.id.text_clock_roboto_light_s, textColor);
            remoteViews.setTextColor(R.id.text_ampm_roboto_light_s, textColor);
            remoteViews.setTextColor(R.id.text_clock_roboto_thin_s, textColor);
            remoteViews.setTextColor(R.id.text_ampm_roboto_thin_s, textColor);
            remoteViews.setTextColor(R.id.text_roboto_bold_s, textColor);
            remoteViews.setTextColor(R.id.text_ampm_roboto_bold_s, textColor);
            remoteViews.setTextColor(R.id.text_clock_hand_s, textColor);
            remoteViews.setTextColor(R.id.text_ampm_hand_s, textColor);
            remoteViews.setTextColor(R.id.text_roboto_medium_s, textColor);
            remoteViews.setTextColor(R.id.text_ampm_roboto_medium_s, textColor);
            remoteViews.setTextColor(R.id.text_roboto_black_s, textColor);
            remoteViews.setTextColor(R.id.text_ampm_roboto_black_s, textColor);
            remoteViews.setTextColor(R.id.text_cursive_s, textColor);
            remoteViews.setTextColor(R.id.text_ampm_cursive_s, textColor);
            remoteViews.setTextColor(R.id.text_roboto_condensed_s, textColor);
            remoteViews.setTextColor(R.id.text_ampm_roboto_condensed_s, textColor);
            remoteViews.setTextColor(R.id.text_clock_roboto_condensed_light_s, textColor);
            remoteViews.setTextColor(R.id.text_ampm_roboto_condensed_light_s, textColor);
            remoteViews.setTextColor(R.id.text_roboto_condensed_medium_s, textColor);
            remoteViews.setTextColor(R.id.text_ampm_roboto_condensed_medium_s, textColor);
            remoteViews.setTextColor(R.id.text_clock_sys_s, textColor);
            remoteViews.setTextColor(R.id.text_ampm_sys_s, textColor);
            remoteViews.setTextColor(R.id.text_clock_sys_bold_s, textColor);
            remoteViews.setTextColor(R.id.text_ampm_sys_bold_s, textColor);
        }
    }

    /**
     * Sets every text size in dip from one base value. Condition and city use the base, the
     * temperature is 4 larger, humidity, wind, feels-like and pressure are 1 smaller, and the
     * high/low line and the forecast row are 2 smaller, for both main and _s views. With a base of
     * 14, for example, the temperature is 18 dip, humidity 13 and each forecast slot 12. The clock
     * views are not sized here.
     */
    public static void setTextSizes(RemoteViews remoteViews, int multiplier) {
        remoteViews.setTextViewTextSize(R.id.w_city, TypedValue.COMPLEX_UNIT_DIP, multiplier);
        remoteViews.setTextViewTextSize(R.id.w_city_center, TypedValue.COMPLEX_UNIT_DIP, multiplier);
        remoteViews.setTextViewTextSize(R.id.w_cond, TypedValue.COMPLEX_UNIT_DIP, multiplier);
        remoteViews.setTextViewTextSize(R.id.w_temp, TypedValue.COMPLEX_UNIT_DIP, multiplier + 4);
        remoteViews.setTextViewTextSize(R.id.w_humi, TypedValue.COMPLEX_UNIT_DIP, multiplier - 1);
        remoteViews.setTextViewTextSize(R.id.w_wind, TypedValue.COMPLEX_UNIT_DIP, multiplier - 1);
        remoteViews.setTextViewTextSize(R.id.w_feels_like, TypedValue.COMPLEX_UNIT_DIP, multiplier - 1);
        remoteViews.setTextViewTextSize(R.id.w_pressure, TypedValue.COMPLEX_UNIT_DIP, multiplier - 1);
        remoteViews.setTextViewTextSize(R.id.w_low_high, TypedValue.COMPLEX_UNIT_DIP, multiplier - 2);
        remoteViews.setTextViewTextSize(R.id.w_day_1, TypedValue.COMPLEX_UNIT_DIP, multiplier - 2);
        remoteViews.setTextViewTextSize(R.id.w_hilow_1, TypedValue.COMPLEX_UNIT_DIP, multiplier - 2);
        remoteViews.setTextViewTextSize(R.id.w_day_2, TypedValue.COMPLEX_UNIT_DIP, multiplier - 2);
        remoteViews.setTextViewTextSize(R.id.w_hilow_2, TypedValue.COMPLEX_UNIT_DIP, multiplier - 2);
        remoteViews.setTextViewTextSize(R.id.w_day_3, TypedValue.COMPLEX_UNIT_DIP, multiplier - 2);
        remoteViews.setTextViewTextSize(R.id.w_hilow_3, TypedValue.COMPLEX_UNIT_DIP, multiplier - 2);
        remoteViews.setTextViewTextSize(R.id.w_day_4, TypedValue.COMPLEX_UNIT_DIP, multiplier - 2);
        remoteViews.setTextViewTextSize(R.id.w_hilow_4, TypedValue.COMPLEX_UNIT_DIP, multiplier - 2);
        remoteViews.setTextViewTextSize(R.id.w_day_5, TypedValue.COMPLEX_UNIT_DIP, multiplier - 2);
        remoteViews.setTextViewTextSize(R.id.w_hilow_5, TypedValue.COMPLEX_UNIT_DIP, multiplier - 2);
        remoteViews.setTextViewTextSize(R.id.w_cond_s, TypedValue.COMPLEX_UNIT_DIP, multiplier);
        remoteViews.setTextViewTextSize(R.id.w_temp_s, TypedValue.COMPLEX_UNIT_DIP, multiplier + 4);
        remoteViews.setTextViewTextSize(R.id.w_humi_s, TypedValue.COMPLEX_UNIT_DIP, multiplier - 1);
        remoteViews.setTextViewTextSize(R.id.w_wind_s, TypedValue.COMPLEX_UNIT_DIP, multiplier - 1);
        remoteViews.setTextViewTextSize(R.id.w_feels_like_s, TypedValue.COMPLEX_UNIT_DIP, multiplier - 1);
        remoteViews.setTextViewTextSize(R.id.w_pressure_s, TypedValue.COMPLEX_UNIT_DIP, multiplier - 1);
        remoteViews.setTextViewTextSize(R.id.w_low_high_s, TypedValue.COMPLEX_UNIT_DIP, multiplier - 2);
        remoteViews.setTextViewTextSize(R.id.w_day_1_s, TypedValue.COMPLEX_UNIT_DIP, multiplier - 2);
        remoteViews.setTextViewTextSize(R.id.w_hilow_1_s, TypedValue.COMPLEX_UNIT_DIP, multiplier - 2);
        remoteViews.setTextViewTextSize(R.id.w_day_2_s, TypedValue.COMPLEX_UNIT_DIP, multiplier - 2);
        remoteViews.setTextViewTextSize(R.id.w_hilow_2_s, TypedValue.COMPLEX_UNIT_DIP, multiplier - 2);
        remoteViews.setTextViewTextSize(R.id.w_day_3_s, TypedValue.COMPLEX_UNIT_DIP, multiplier - 2);
        remoteViews.setTextViewTextSize(R.id.w_hilow_3_s, TypedValue.COMPLEX_UNIT_DIP, multiplier - 2);
        remoteViews.setTextViewTextSize(R.id.w_day_4_s, TypedValue.COMPLEX_UNIT_DIP, multiplier - 2);
        remoteViews.setTextViewTextSize(R.id.w_hilow_4_s, TypedValue.COMPLEX_UNIT_DIP, multiplier - 2);
        remoteViews.setTextViewTextSize(R.id.w_day_5_s, TypedValue.COMPLEX_UNIT_DIP, multiplier - 2);
        remoteViews.setTextViewTextSize(R.id.w_hilow_5_s, TypedValue.COMPLEX_UNIT_DIP, multiplier - 2);
    }

    /**
     * Creates each shared helper only when it is still null, so repeated calls from onReceive and
     * updateWidgets keep the same instances for the life of this provider object. Each entry point
     * that uses them calls this first.
     */
    public final void ensureInitialized() {
        if (prefs == null) {
            prefs = WeatherUtils.getInstance();
        }
        if (repository == null) {
            repository = new LocationStore();
        }
        if (handler == null) {
            handler = new Handler();
        }
    }

    /**
     * Builds and pushes the view for each given id. Styling, colours, sizes and the clock and
     * calendar tap targets are set once on a single RemoteViews. Each loop pass then picks that
     * widget's location, fills clock, date, location, conditions and the forecast row, attaches
     * per-widget tap intents and pushes the view. The same RemoteViews is reused for every id, so
     * anything one pass sets and a later pass does not set again stays in it.
     */
    @SuppressWarnings("deprecation")
    public final void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        ensureInitialized();

        RemoteViews remoteViews;
        int textColor = prefs.getTextColor();
        // With text shadow disabled, the _s views get a transparent colour and the bitmap texts
        // are drawn with a transparent shadow.
        int textShadowColor = (prefs.isEnableTextShadow()) ? prefs.getTextShadowColor() : Color.TRANSPARENT;
        // The fixed-height and default layouts are both addressed with the same view ids
        // everywhere below. The choice between them is made only here.
        if (prefs.isFixedWidgetHeight()) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_nx2_fct_fixed);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_nx2_fct);
        }
        // Styles 0 to 5 set the top background and which separator lines show, and any other value
        // leaves the layout's own defaults. Resource 0 clears a background. Style 5 is the only
        // one that colours TopView from preferences through setBackgroundColor instead of a
        // drawable.
        switch (prefs.getWidgetStyle()) {
            case 0:
                remoteViews.setInt(R.id.TopView, "setBackgroundResource", 0);
                remoteViews.setViewVisibility(R.id.sep_line, View.GONE);
                remoteViews.setViewVisibility(R.id.sep_line_4, View.GONE);
                remoteViews.setViewVisibility(R.id.sep_line_5, View.GONE);
                remoteViews.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                break;
            case 1:
                remoteViews.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s1);
                remoteViews.setViewVisibility(R.id.sep_line, View.GONE);
                remoteViews.setViewVisibility(R.id.sep_line_4, View.GONE);
                remoteViews.setViewVisibility(R.id.sep_line_5, View.VISIBLE);
                remoteViews.setInt(R.id.w_mid_layout, "setBackgroundResource", R.drawable.mid_widget_background);
                break;
            case 2:
                remoteViews.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                remoteViews.setViewVisibility(R.id.sep_line, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.sep_line_4, View.GONE);
                remoteViews.setViewVisibility(R.id.sep_line_5, View.VISIBLE);
                remoteViews.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                break;
            case 3:
                remoteViews.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                remoteViews.setViewVisibility(R.id.sep_line, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.sep_line_4, View.GONE);
                remoteViews.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                remoteViews.setViewVisibility(R.id.sep_line_5, View.GONE);
                break;
            case 4:
                remoteViews.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                remoteViews.setViewVisibility(R.id.sep_line, View.GONE);
                remoteViews.setViewVisibility(R.id.sep_line_4, View.VISIBLE);
                remoteViews.setInt(R.id.w_mid_layout, "setBackgroundResource", R.drawable.clock_bg_style_4);
                remoteViews.setViewVisibility(R.id.sep_line_5, View.VISIBLE);
                break;
            case 5:
                remoteViews.setViewVisibility(R.id.sep_line, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.sep_line_4, View.GONE);
                remoteViews.setViewVisibility(R.id.sep_line_5, View.GONE);
                remoteViews.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                SettingsHelper.setWidgetBgColor(prefs, remoteViews, R.id.TopView, "setBackgroundColor");
                break;
        }

        // The main views take the text colour and the _s views the shadow colour, then both get
        // their sizes from the widget text-size preference.
        setTextColors(remoteViews, textColor);
        setSmallTextColors(remoteViews, textShadowColor);
        setTextSizes(remoteViews, prefs.getWidgetTextSize());

        // When no clock app is stored, the first row found is saved, using its columns 1 and 2 as
        // package and class. A null result leaves both empty, and the ComponentName below is then
        // built from empty strings.
        if (prefs.getClockPackage().equals("") ||
                prefs.getClockClass().equals("")) {
            String[][] arrClock = AppUtils.findClockApp();
            if (arrClock != null) {
                // Only row 0 is read. An empty but non-null array would throw here, outside any
                // local try, and end updateWidgets before any widget is pushed.
                prefs.setClockPackage(arrClock[0][1]);
                prefs.setClockClass(arrClock[0][2]);
            }
        }

        // The calendar target is filled the same way as the clock target, from columns 1 and 2 of
        // the first row found.
        if (prefs.getCalPackage().equals("") ||
                prefs.getCalClass().equals("")) {
            String[][] arrCal = AppUtils.findCalendarApp();
            if (arrCal != null) {
                prefs.setCalPackage(arrCal[0][1]);
                prefs.setCalClass(arrCal[0][2]);
            }
        }

        // Launcher intent aimed at the stored clock app. setupClock builds its own clock
        // PendingIntent with the same request code 100.
        Intent intentClock = SettingsHelper.intentWithCategory("android.intent.action.MAIN", "android.intent.category.LAUNCHER");
        intentClock.setComponent(new ComponentName(prefs.getClockPackage(), prefs.getClockClass()));
        PendingIntent pendingIntentClock;
        // FLAG_IMMUTABLE only exists from API 23, hence the split. The same version check is
        // repeated for every PendingIntent in this class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntentClock = PendingIntent.getActivity(context, 100, intentClock,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntentClock = PendingIntent.getActivity(context, 100, intentClock, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // The calendar tap target uses request code 101, so it stays a separate PendingIntent from
        // the clock one at 100.
        Intent intentCal = SettingsHelper.intentWithCategory("android.intent.action.MAIN", "android.intent.category.LAUNCHER");
        intentCal.setComponent(new ComponentName(prefs.getCalPackage(), prefs.getCalClass()));
        PendingIntent pendingIntentCal;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntentCal = PendingIntent.getActivity(context, 101, intentCal,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntentCal = PendingIntent.getActivity(context, 101, intentCal, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // The clock bitmap, the AM/PM bitmap and the alarm view open the clock app, and the date
        // bitmap opens the calendar app. These targets are the same for every id.
        remoteViews.setOnClickPendingIntent(R.id.img_clock, pendingIntentClock);
        remoteViews.setOnClickPendingIntent(R.id.img_ampm, pendingIntentClock);
        remoteViews.setOnClickPendingIntent(R.id.w_alarm, pendingIntentClock);
        remoteViews.setOnClickPendingIntent(R.id.img_date, pendingIntentCal);

        // Each id is drawn and pushed in turn. The location, the time zone and the bitmaps are all
        // chosen per pass.
        for (int appWidgetId : appWidgetIds) {
            AppWidgetProviderInfo info = AppWidgetManager.getInstance(context).getAppWidgetInfo(appWidgetId);
            // A missing provider info skips this id; later ids are still drawn.
            if (info == null) {
                continue;
            }

            // The heights come from the host's options bundle. A bundle without them gives 0, and
            // that 0 then reaches setupClock as the height.
            Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);

            // These values are in dp. Only the one kept after the orientation check is passed on
            // as the clock height.
            int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
            int maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);

            // portrait uses the maximum height, landscape the minimum one
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                minHeight = maxHeight;
            }

            // Each widget id has its own rotation counter in the store. A new widget gets a fresh
            // counter tagged with its id and starts at location 0. An existing counter's count is
            // the location to show, wrapped to 0 once it has moved past the last location: with 3
            // saved locations, a count of 3 is greater than 2 and is reset. Both paths set
            // locationIndex, so no value carries over from the previous id.
            Counter rotation = repository.getWidgetInstance(appWidgetId);
            if (rotation == null) {
                rotation = new Counter();
                rotation.reset();
                rotation.setValue(appWidgetId);
                repository.insertWidgetInstance(rotation);
                locationIndex = 0;
            } else {
                locationIndex = rotation.getCount();
                // With zero saved locations the limit is -1, so any non-negative count is reset to
                // 0 here.
                if (locationIndex > prefs.getLocationCount() - 1) {
                    locationIndex = 0;
                    rotation.reset();
                }
            }

            // With no saved location, nothing below is drawn. The view keeps only the styling and
            // tap targets, and the open-app intent later gets index -1.
            if (prefs.getLocationCount() > 0) {
                // An exception anywhere in this block, such as a missing location or a forecast
                // list that is too short, skips the remaining fields for this id. The intents are
                // still attached and the widget is still pushed afterwards.
                try {
                    // A location that cannot be read, or is null, throws at its first use below
                    // and lands in the surrounding catch.
                    WeatherData data = repository.getLocationByIndex(locationIndex);

                    String widgetFont = prefs.getWidgetFont();

                    // Clock and date use the device zone. The only exception is a location other
                    // than the first shown in local time, which uses the zone looked up from its
                    // coordinates.
                    TimeZone tz = TimeZone.getDefault();

                    // These coordinates are strings from the current conditions. The icon lookups
                    // further down use the location's own latitude and longitude instead.
                    String clat = data.getCurrent().getConditions().getLatitude();
                    String clon = data.getCurrent().getConditions().getLongitude();

                    // Location 0 always keeps the device zone here. setupClock makes the same
                    // split on locationIndex when it picks the zone id.
                    if (locationIndex > 0) {
                        if (prefs.isDisplayLocaltime()) {
                            tz = DateUtils.getTimeZone(clat, clon);
                        }
                    }

                    // On Android O and later with clock style "1", the clock is a live text clock
                    // in one of several font layouts. Otherwise it is a bitmap, redrawn on each
                    // update.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                            prefs.getWidgetClockStyle().equals("1")) {
                        // The two clock containers exclude each other: here the text clock is
                        // shown and the bitmap clock hidden, and the else branch below does the
                        // reverse.
                        remoteViews.setViewVisibility(R.id.txtClock_layout, View.VISIBLE);
                        remoteViews.setViewVisibility(R.id.imgClock_layout, View.GONE);
                        // Each font name shows exactly one of the sixteen font layouts and hides
                        // the rest, then sets up the matching clock and AM/PM views. A layout name
                        // can differ from the font name; for example "casual" shows the hand
                        // layout. No branch shows the sys or sys_bold layouts.
                        if (prefs.getWidgetNewClockStyleFont().equals("default")) {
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
                            // setupClock runs twice in every branch, once for the main clock pair
                            // and once for its _s twin, with the same zone and height.
                            setupClock(context, remoteViews, R.id.text_clock_def, R.id.text_ampm_def, tz, minHeight);
                            setupClock(context, remoteViews, R.id.text_clock_def_s, R.id.text_ampm_def_s, tz, minHeight);
                        } else if (prefs.getWidgetNewClockStyleFont().equals("roboto-bold")) {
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
                            setupClock(context, remoteViews, R.id.text_roboto_bold, R.id.text_ampm_roboto_bold, tz, minHeight);
                            setupClock(context, remoteViews, R.id.text_roboto_bold_s, R.id.text_ampm_roboto_bold_s, tz, minHeight);
                        } else if (prefs.getWidgetNewClockStyleFont().equals("roboto-black")) {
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
                            setupClock(context, remoteViews, R.id.text_roboto_black, R.id.text_ampm_roboto_black, tz, minHeight);
                            setupClock(context, remoteViews, R.id.text_roboto_black_s, R.id.text_ampm_roboto_black_s, tz, minHeight);
                        } else if (prefs.getWidgetNewClockStyleFont().equals("cursive")) {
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
                            setupClock(context, remoteViews, R.id.text_cursive, R.id.text_ampm_cursive, tz, minHeight);
                            setupClock(context, remoteViews, R.id.text_cursive_s, R.id.text_ampm_cursive_s, tz, minHeight);
                        } else if (prefs.getWidgetNewClockStyleFont().equals("roboto-condensed-bold")) {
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
                            setupClock(context, remoteViews, R.id.text_clock_roboto_condensed_bold, R.id.text_ampm_roboto_condensed_bold, tz, minHeight);
                            setupClock(context, remoteViews, R.id.text_clock_roboto_condensed_bold_s, R.id.text_ampm_roboto_condensed_bold_s, tz, minHeight);
                        } else if (prefs.getWidgetNewClockStyleFont().equals("roboto-light")) {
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
                            setupClock(context, remoteViews, R.id.text_clock_roboto_light, R.id.text_ampm_roboto_light, tz, minHeight);
                            setupClock(context, remoteViews, R.id.text_clock_roboto_light_s, R.id.text_ampm_roboto_light_s, tz, minHeight);
                        } else if (prefs.getWidgetNewClockStyleFont().equals("roboto-thin")) {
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
                            setupClock(context, remoteViews, R.id.text_clock_roboto_thin, R.id.text_ampm_roboto_thin, tz, minHeight);
                            setupClock(context, remoteViews, R.id.text_clock_roboto_thin_s, R.id.text_ampm_roboto_thin_s, tz, minHeight);
                        } else if (prefs.getWidgetNewClockStyleFont().equals("roboto-medium")) {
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
                            setupClock(context, remoteViews, R.id.text_roboto_medium, R.id.text_ampm_roboto_medium, tz, minHeight);
                            setupClock(context, remoteViews, R.id.text_roboto_medium_s, R.id.text_ampm_roboto_medium_s, tz, minHeight);
                        } else if (prefs.getWidgetNewClockStyleFont().equals("casual")) {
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
                            setupClock(context, remoteViews, R.id.text_clock_hand, R.id.text_ampm_hand, tz, minHeight);
                            setupClock(context, remoteViews, R.id.text_clock_hand_s, R.id.text_ampm_hand_s, tz, minHeight);
                        } else if (prefs.getWidgetNewClockStyleFont().equals("roboto-condensed-medium")) {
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
                            setupClock(context, remoteViews, R.id.text_roboto_condensed_medium, R.id.text_ampm_roboto_condensed_medium, tz, minHeight);
                            setupClock(context, remoteViews, R.id.text_roboto_condensed_medium_s, R.id.text_ampm_roboto_condensed_medium_s, tz, minHeight);
                        } else if (prefs.getWidgetNewClockStyleFont().equals("roboto-condensed-light")) {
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
                            setupClock(context, remoteViews, R.id.text_clock_roboto_condensed_light, R.id.text_ampm_roboto_condensed_light, tz, minHeight);
                            setupClock(context, remoteViews, R.id.text_clock_roboto_condensed_light_s, R.id.text_ampm_roboto_condensed_light_s, tz, minHeight);
                        } else if (prefs.getWidgetNewClockStyleFont().equals("roboto-condensed")) {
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
                            setupClock(context, remoteViews, R.id.text_roboto_condensed, R.id.text_ampm_roboto_condensed, tz, minHeight);
                            setupClock(context, remoteViews, R.id.text_roboto_condensed_s, R.id.text_ampm_roboto_condensed_s, tz, minHeight);
                        } else if (prefs.getWidgetNewClockStyleFont().equals("SANS")) {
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
                            setupClock(context, remoteViews, R.id.text_clock_sans, R.id.text_ampm_sans, tz, minHeight);
                            setupClock(context, remoteViews, R.id.text_clock_sans_s, R.id.text_ampm_sans_s, tz, minHeight);
                        } else if (prefs.getWidgetNewClockStyleFont().equals("SERIF")) {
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
                            // The main serif clock uses text_ampm_sans_serif as its AM/PM view,
                            // the id that setTextColors colours, while the _s clock uses
                            // text_ampm_serif_s.
                            setupClock(context, remoteViews, R.id.text_clock_serif, R.id.text_ampm_sans_serif, tz, minHeight);
                            setupClock(context, remoteViews, R.id.text_clock_serif_s, R.id.text_ampm_serif_s, tz, minHeight);
                        } else {
                            // Any font name that no branch above matches gets the default layout,
                            // set up exactly as in the "default" branch.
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
                            setupClock(context, remoteViews, R.id.text_clock_def, R.id.text_ampm_def, tz, minHeight);
                            setupClock(context, remoteViews, R.id.text_clock_def_s, R.id.text_ampm_def_s, tz, minHeight);
                        }
                    } else {
                        // Bitmap clock: the text-clock container is hidden, and drawClockImages
                        // renders the current time in tz with the general widget font.
                        remoteViews.setViewVisibility(R.id.txtClock_layout, View.GONE);
                        remoteViews.setViewVisibility(R.id.imgClock_layout, View.VISIBLE);
                        drawClockImages(remoteViews, tz, widgetFont, textColor, textShadowColor);
                    }

                    // date
                    Date now = new Date();
                    // The date is formatted in the chosen zone with the user's format and the
                    // remove-hour-zero preference. When week display is on, " / " and the week
                    // number are appended; week 7, for example, adds " / 7".
                    String date_text = DateUtils.formatDate(now, prefs.getDateFormat(), tz, prefs.isRemoveHourZero());
                    // The week of year comes from a calendar created in tz with the default
                    // locale, so the first day of the week and what counts as week 1 follow the
                    // device locale.
                    String week = String.valueOf(Calendar.getInstance(tz).get(Calendar.WEEK_OF_YEAR));
                    if (prefs.isShowWeek()) {
                        date_text += " / " + week;
                    }
                    // create date icon
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                            prefs.getWidgetClockStyle().equals("1")) {
                        // Text-clock style draws the date with the clock font preference and a
                        // last argument of true. The bitmap clock uses the general widget font and
                        // false. The result replaces the previous id's bitmap in dateBitmap.
                        dateBitmap = WeatherFormatter.createTextBitmap(date_text,
                                prefs.getWidgetNewClockStyleFont(), textColor, textShadowColor,
                                1, 0, 1, 24, true);
                    } else {
                        dateBitmap = WeatherFormatter.createTextBitmap(date_text,
                                widgetFont, textColor, textShadowColor, 1, 0,
                                1, 24, false);
                    }
                    // This is set on every pass, even when the date-time toggle later hides the
                    // view.
                    remoteViews.setImageViewBitmap(R.id.img_date, dateBitmap);

                    // Both city views get the same text. Which one is seen is decided only by
                    // colour below, where the other one is made transparent.
                    if (prefs.isShowDetailedAddress()) {
                        remoteViews.setTextViewText(R.id.w_city, data.getShortName());
                        remoteViews.setTextViewText(R.id.w_city_center, data.getShortName());
                    } else {
                        remoteViews.setTextViewText(R.id.w_city_center, data.getName());
                        remoteViews.setTextViewText(R.id.w_city, data.getName());
                    }

                    // Centred mode shows w_city_center in the text colour and makes w_city
                    // transparent. The else branch does the reverse.
                    if (prefs.isCenterLocation()) {
                        // The unused city view is made transparent rather than gone, so it stays
                        // in the layout and keeps its space.
                        remoteViews.setTextColor(R.id.w_city, context.getResources().getColor(R.color.color_transparent));
                        remoteViews.setTextColor(R.id.w_city_center, prefs.getTextColor());
                        if (locationIndex == 0 && prefs.isGetMyLocation()) {
                            if (prefs.isShowDetailedAddress()) {
                                remoteViews.setTextViewText(R.id.w_city, data.getShortName());
                                remoteViews.setTextViewText(R.id.w_city_center, data.getShortName());
                            } else {
                                remoteViews.setTextViewText(R.id.w_city_center, data.getName());
                                remoteViews.setTextViewText(R.id.w_city, data.getName());
                            }
                        }
                    } else {
                        remoteViews.setTextColor(R.id.w_city_center, context.getResources().getColor(R.color.color_transparent));
                        remoteViews.setTextColor(R.id.w_city, prefs.getTextColor());
                    }

                    // With location display off, names are hidden either always or, when secondary
                    // locations should still be named, only for location 0. This runs after the
                    // centring step, so it overrides the colours chosen there.
                    if (!prefs.isShowLocation()) {
                        if (prefs.isShowSecondary()) {
                            if (locationIndex == 0) {
                                remoteViews.setTextColor(R.id.w_city_center, context.getResources().getColor(R.color.color_transparent));
                                remoteViews.setTextColor(R.id.w_city, context.getResources().getColor(R.color.color_transparent));
                            }
                        } else {
                            remoteViews.setTextColor(R.id.w_city_center, context.getResources().getColor(R.color.color_transparent));
                            remoteViews.setTextColor(R.id.w_city, context.getResources().getColor(R.color.color_transparent));
                        }
                    }

                    // The description is looked up from the current condition code, formatted once
                    // per view and written to both the main and _s condition views.
                    String cond = WeatherIcons.getConditionDescription(data.getCurrent().getConditions().getConditionCode());
                    remoteViews.setTextViewText(R.id.w_cond, WeatherFormatter.formatCondition(cond));
                    remoteViews.setTextViewText(R.id.w_cond_s, WeatherFormatter.formatCondition(cond));

                    String conditionCode = data.getCurrent().getConditions().getConditionCode();
                    // The location's coordinates feed the icon lookup. The current icon passes 1
                    // and "void" for the last three arguments, whereas the hourly icons below pass
                    // 3 with sunrise, sunset and each hour's date.
                    Place coords = new Place(data.getLatitude(), data.getLongitude());
                    int iconResId = WeatherIcons.getIconResource(conditionCode, coords, 1, prefs.getWeatherProvider(), "void", "void", "void");
                    // Icon set 0 uses the light icon view and any other value the dark one. Only
                    // one of the two is ever visible.
                    if (prefs.getThemeIconset() == 0) {
                        remoteViews.setViewVisibility(R.id.w_icon, View.VISIBLE);
                        remoteViews.setViewVisibility(R.id.w_icon_dark, View.GONE);
                        remoteViews.setImageViewResource(R.id.w_icon, iconResId);
                    } else {
                        remoteViews.setViewVisibility(R.id.w_icon, View.GONE);
                        remoteViews.setViewVisibility(R.id.w_icon_dark, View.VISIBLE);
                        remoteViews.setImageViewResource(R.id.w_icon_dark, iconResId);
                    }

                    // The temperature text comes from the current conditions and goes to both
                    // layers.
                    remoteViews.setTextViewText(R.id.w_temp, WeatherFormatter.formatTemperature(data.getCurrent().getConditions()));
                    remoteViews.setTextViewText(R.id.w_temp_s, WeatherFormatter.formatTemperature(data.getCurrent().getConditions()));

                    // Each detail line has a frame (_f) switched by its preference. When the
                    // preference is off, only the frame is hidden and its text views keep whatever
                    // they last held.
                    if (prefs.isShowFeelsLike()) {
                        remoteViews.setViewVisibility(R.id.w_feels_like_f, View.VISIBLE);
                        remoteViews.setTextViewText(R.id.w_feels_like, WeatherFormatter.getString(R.string.feel_like) + " "
                                + WeatherFormatter.formatFeelsLike(data.getCurrent().getConditions()));
                        remoteViews.setTextViewText(R.id.w_feels_like_s, WeatherFormatter.getString(R.string.feel_like) + " "
                                + WeatherFormatter.formatFeelsLike(data.getCurrent().getConditions()));
                    } else {
                        remoteViews.setViewVisibility(R.id.w_feels_like_f, View.GONE);
                    }

                    if (prefs.isShowHumi()) {
                        remoteViews.setViewVisibility(R.id.w_humi_f, View.VISIBLE);
                        // The humidity line is the string-resource label plus ": " and the
                        // formatted value, written to both layers.
                        String humi_val = data.getCurrent().getConditions().getHumidity();
                        String humi = WeatherFormatter.getString(R.string.humidity) + ": ";
                        remoteViews.setTextViewText(R.id.w_humi, humi + WeatherFormatter.formatHumidity(humi_val));
                        remoteViews.setTextViewText(R.id.w_humi_s, humi + WeatherFormatter.formatHumidity(humi_val));
                    } else {
                        remoteViews.setViewVisibility(R.id.w_humi_f, View.GONE);
                    }

                    // A missing wind object leaves an empty value, so the line shows only the
                    // label and ": ".
                    if (prefs.isShowWind()) {
                        remoteViews.setViewVisibility(R.id.w_wind_f, View.VISIBLE);
                        String wind_val = "";
                        if (data.getCurrent().getConditions().getWind() != null) {
                            wind_val = WeatherFormatter.formatWind(data.getCurrent().getConditions().getWind());
                        }
                        String wind = WeatherFormatter.getString(R.string.wind) + ": ";
                        remoteViews.setTextViewText(R.id.w_wind, wind + wind_val);
                        remoteViews.setTextViewText(R.id.w_wind_s, wind + wind_val);
                    } else {
                        remoteViews.setViewVisibility(R.id.w_wind_f, View.GONE);
                    }

                    if (prefs.isShowPressure()) {
                        remoteViews.setViewVisibility(R.id.w_pressure_f, View.VISIBLE);
                        // The pressure line is built once and written to both layers.
                        String pressure = WeatherFormatter.getString(R.string.pressure) + ": " +
                                WeatherFormatter.formatPressure(data.getCurrent().getConditions().getPressure());
                        remoteViews.setTextViewText(R.id.w_pressure, pressure);
                        remoteViews.setTextViewText(R.id.w_pressure_s, pressure);
                    } else {
                        remoteViews.setViewVisibility(R.id.w_pressure_f, View.GONE);
                    }

                    if (prefs.isShowHilow()) {
                        remoteViews.setViewVisibility(R.id.w_low_high_f, View.VISIBLE);
                        // The daily list is fetched here for today's high and low. Item 0 gives
                        // today's high and low, so an empty list throws into the outer catch.
                        forecasts = repository.getDayForecasts(data.getId());
                        remoteViews.setTextViewText(R.id.w_low_high, WeatherFormatter.formatHighLow(forecasts.get(0)));
                        remoteViews.setTextViewText(R.id.w_low_high_s, WeatherFormatter.formatHighLow(forecasts.get(0)));
                    } else {
                        remoteViews.setViewVisibility(R.id.w_low_high_f, View.GONE);
                    }

                    // The date and clock images and the AM/PM layout follow the date-time toggle,
                    // and AM/PM also needs its own toggle. drawClockImages sets layout_ampm
                    // earlier in the pass, but this block runs later and decides it last.
                    if (prefs.isShowDatetime()) {
                        remoteViews.setViewVisibility(R.id.img_date, View.VISIBLE);
                        remoteViews.setViewVisibility(R.id.img_clock, View.VISIBLE);
                        if (prefs.isShowAmPm()) {
                            remoteViews.setViewVisibility(R.id.layout_ampm, View.VISIBLE);
                        } else {
                            remoteViews.setViewVisibility(R.id.layout_ampm, View.GONE);
                        }
                    } else {
                        remoteViews.setViewVisibility(R.id.img_date, View.GONE);
                        remoteViews.setViewVisibility(R.id.img_clock, View.GONE);
                        remoteViews.setViewVisibility(R.id.layout_ampm, View.GONE);
                    }

                    // The five slots show hourly temperatures, times and icons. With the 3-hour
                    // interval they use entries 0, 3, 6, 9 and 12, so the list needs 13 entries;
                    // otherwise they use entries 0 to 4. The main temperature lines have no local
                    // try, so a list that is too short ends this location's drawing in the outer
                    // catch. The _s, time and icon groups each have their own try.
                    if (prefs.isShowHourlyForecast()) {
                        ArrayList<HourlyForecast> hours = repository.getHourForecasts(data.getId());
                        if (prefs.isWidget3HourInterval()) {
                            remoteViews.setTextViewText(R.id.w_hilow_1, WeatherFormatter.formatHourlyTemp(hours.get(0)));
                            remoteViews.setTextViewText(R.id.w_hilow_2, WeatherFormatter.formatHourlyTemp(hours.get(3)));
                            remoteViews.setTextViewText(R.id.w_hilow_3, WeatherFormatter.formatHourlyTemp(hours.get(6)));
                            remoteViews.setTextViewText(R.id.w_hilow_4, WeatherFormatter.formatHourlyTemp(hours.get(9)));
                            remoteViews.setTextViewText(R.id.w_hilow_5, WeatherFormatter.formatHourlyTemp(hours.get(12)));
                        } else {
                            remoteViews.setTextViewText(R.id.w_hilow_1, WeatherFormatter.formatHourlyTemp(hours.get(0)));
                            remoteViews.setTextViewText(R.id.w_hilow_2, WeatherFormatter.formatHourlyTemp(hours.get(1)));
                            remoteViews.setTextViewText(R.id.w_hilow_3, WeatherFormatter.formatHourlyTemp(hours.get(2)));
                            remoteViews.setTextViewText(R.id.w_hilow_4, WeatherFormatter.formatHourlyTemp(hours.get(3)));
                            remoteViews.setTextViewText(R.id.w_hilow_5, WeatherFormatter.formatHourlyTemp(hours.get(4)));
                        }
                        try {
                            if (prefs.isWidget3HourInterval()) {
                                remoteViews.setTextViewText(R.id.w_hilow_1_s, WeatherFormatter.formatHourlyTemp(hours.get(0)));
                                remoteViews.setTextViewText(R.id.w_hilow_2_s, WeatherFormatter.formatHourlyTemp(hours.get(3)));
                                remoteViews.setTextViewText(R.id.w_hilow_3_s, WeatherFormatter.formatHourlyTemp(hours.get(6)));
                                remoteViews.setTextViewText(R.id.w_hilow_4_s, WeatherFormatter.formatHourlyTemp(hours.get(9)));
                                remoteViews.setTextViewText(R.id.w_hilow_5_s, WeatherFormatter.formatHourlyTemp(hours.get(12)));
                            } else {
                                remoteViews.setTextViewText(R.id.w_hilow_1_s, WeatherFormatter.formatHourlyTemp(hours.get(0)));
                                remoteViews.setTextViewText(R.id.w_hilow_2_s, WeatherFormatter.formatHourlyTemp(hours.get(1)));
                                remoteViews.setTextViewText(R.id.w_hilow_3_s, WeatherFormatter.formatHourlyTemp(hours.get(2)));
                                remoteViews.setTextViewText(R.id.w_hilow_4_s, WeatherFormatter.formatHourlyTemp(hours.get(3)));
                                remoteViews.setTextViewText(R.id.w_hilow_5_s, WeatherFormatter.formatHourlyTemp(hours.get(4)));
                            }
                        } catch (Exception ignored) {}

                        // Right-to-left languages use the formatter that takes the default locale,
                        // and others use the plain one. Both follow the remove-hour-zero
                        // preference, and the same choice is repeated for the _s times below.
                        try {
                            if (prefs.isWidget3HourInterval()) {
                                if (AppUtils.isRtlLanguage()) {
                                    remoteViews.setTextViewText(R.id.w_day_1, DateUtils.formatTimeLocalized(hours.get(0).getDate(), Locale.getDefault(), prefs.isRemoveHourZero()));
                                    remoteViews.setTextViewText(R.id.w_day_2, DateUtils.formatTimeLocalized(hours.get(3).getDate(), Locale.getDefault(), prefs.isRemoveHourZero()));
                                    remoteViews.setTextViewText(R.id.w_day_3, DateUtils.formatTimeLocalized(hours.get(6).getDate(), Locale.getDefault(), prefs.isRemoveHourZero()));
                                    remoteViews.setTextViewText(R.id.w_day_4, DateUtils.formatTimeLocalized(hours.get(9).getDate(), Locale.getDefault(), prefs.isRemoveHourZero()));
                                    remoteViews.setTextViewText(R.id.w_day_5, DateUtils.formatTimeLocalized(hours.get(12).getDate(), Locale.getDefault(), prefs.isRemoveHourZero()));
                                } else {
                                    remoteViews.setTextViewText(R.id.w_day_1, DateUtils.formatTime(hours.get(0).getDate(), prefs.isRemoveHourZero()));
                                    remoteViews.setTextViewText(R.id.w_day_2, DateUtils.formatTime(hours.get(3).getDate(), prefs.isRemoveHourZero()));
                                    remoteViews.setTextViewText(R.id.w_day_3, DateUtils.formatTime(hours.get(6).getDate(), prefs.isRemoveHourZero()));
                                    remoteViews.setTextViewText(R.id.w_day_4, DateUtils.formatTime(hours.get(9).getDate(), prefs.isRemoveHourZero()));
                                    remoteViews.setTextViewText(R.id.w_day_5, DateUtils.formatTime(hours.get(12).getDate(), prefs.isRemoveHourZero()));
                                }
                            } else {
                                if (AppUtils.isRtlLanguage()) {
                                    remoteViews.setTextViewText(R.id.w_day_1, DateUtils.formatTimeLocalized(hours.get(0).getDate(), Locale.getDefault(), prefs.isRemoveHourZero()));
                                    remoteViews.setTextViewText(R.id.w_day_2, DateUtils.formatTimeLocalized(hours.get(1).getDate(), Locale.getDefault(), prefs.isRemoveHourZero()));
                                    remoteViews.setTextViewText(R.id.w_day_3, DateUtils.formatTimeLocalized(hours.get(2).getDate(), Locale.getDefault(), prefs.isRemoveHourZero()));
                                    remoteViews.setTextViewText(R.id.w_day_4, DateUtils.formatTimeLocalized(hours.get(3).getDate(), Locale.getDefault(), prefs.isRemoveHourZero()));
                                    remoteViews.setTextViewText(R.id.w_day_5, DateUtils.formatTimeLocalized(hours.get(4).getDate(), Locale.getDefault(), prefs.isRemoveHourZero()));
                                } else {
                                    remoteViews.setTextViewText(R.id.w_day_1, DateUtils.formatTime(hours.get(0).getDate(), prefs.isRemoveHourZero()));
                                    remoteViews.setTextViewText(R.id.w_day_2, DateUtils.formatTime(hours.get(1).getDate(), prefs.isRemoveHourZero()));
                                    remoteViews.setTextViewText(R.id.w_day_3, DateUtils.formatTime(hours.get(2).getDate(), prefs.isRemoveHourZero()));
                                    remoteViews.setTextViewText(R.id.w_day_4, DateUtils.formatTime(hours.get(3).getDate(), prefs.isRemoveHourZero()));
                                    remoteViews.setTextViewText(R.id.w_day_5, DateUtils.formatTime(hours.get(4).getDate(), prefs.isRemoveHourZero()));
                                }
                            }
                        } catch (Exception ignored) {}

                        try {
                            if (prefs.isWidget3HourInterval()) {
                                if (AppUtils.isRtlLanguage()) {
                                    remoteViews.setTextViewText(R.id.w_day_1_s, DateUtils.formatTimeLocalized(hours.get(0).getDate(), Locale.getDefault(), prefs.isRemoveHourZero()));
                                    remoteViews.setTextViewText(R.id.w_day_2_s, DateUtils.formatTimeLocalized(hours.get(3).getDate(), Locale.getDefault(), prefs.isRemoveHourZero()));
                                    remoteViews.setTextViewText(R.id.w_day_3_s, DateUtils.formatTimeLocalized(hours.get(6).getDate(), Locale.getDefault(), prefs.isRemoveHourZero()));
                                    remoteViews.setTextViewText(R.id.w_day_4_s, DateUtils.formatTimeLocalized(hours.get(9).getDate(), Locale.getDefault(), prefs.isRemoveHourZero()));
                                    remoteViews.setTextViewText(R.id.w_day_5_s, DateUtils.formatTimeLocalized(hours.get(12).getDate(), Locale.getDefault(), prefs.isRemoveHourZero()));
                                } else {
                                    remoteViews.setTextViewText(R.id.w_day_1_s, DateUtils.formatTime(hours.get(0).getDate(), prefs.isRemoveHourZero()));
                                    remoteViews.setTextViewText(R.id.w_day_2_s, DateUtils.formatTime(hours.get(3).getDate(), prefs.isRemoveHourZero()));
                                    remoteViews.setTextViewText(R.id.w_day_3_s, DateUtils.formatTime(hours.get(6).getDate(), prefs.isRemoveHourZero()));
                                    remoteViews.setTextViewText(R.id.w_day_4_s, DateUtils.formatTime(hours.get(9).getDate(), prefs.isRemoveHourZero()));
                                    remoteViews.setTextViewText(R.id.w_day_5_s, DateUtils.formatTime(hours.get(12).getDate(), prefs.isRemoveHourZero()));
                                }
                            } else {
                                if (AppUtils.isRtlLanguage()) {
                                    remoteViews.setTextViewText(R.id.w_day_1_s, DateUtils.formatTimeLocalized(hours.get(0).getDate(), Locale.getDefault(), prefs.isRemoveHourZero()));
                                    remoteViews.setTextViewText(R.id.w_day_2_s, DateUtils.formatTimeLocalized(hours.get(1).getDate(), Locale.getDefault(), prefs.isRemoveHourZero()));
                                    remoteViews.setTextViewText(R.id.w_day_3_s, DateUtils.formatTimeLocalized(hours.get(2).getDate(), Locale.getDefault(), prefs.isRemoveHourZero()));
                                    remoteViews.setTextViewText(R.id.w_day_4_s, DateUtils.formatTimeLocalized(hours.get(3).getDate(), Locale.getDefault(), prefs.isRemoveHourZero()));
                                    remoteViews.setTextViewText(R.id.w_day_5_s, DateUtils.formatTimeLocalized(hours.get(4).getDate(), Locale.getDefault(), prefs.isRemoveHourZero()));
                                } else {
                                    remoteViews.setTextViewText(R.id.w_day_1_s, DateUtils.formatTime(hours.get(0).getDate(), prefs.isRemoveHourZero()));
                                    remoteViews.setTextViewText(R.id.w_day_2_s, DateUtils.formatTime(hours.get(1).getDate(), prefs.isRemoveHourZero()));
                                    remoteViews.setTextViewText(R.id.w_day_3_s, DateUtils.formatTime(hours.get(2).getDate(), prefs.isRemoveHourZero()));
                                    remoteViews.setTextViewText(R.id.w_day_4_s, DateUtils.formatTime(hours.get(3).getDate(), prefs.isRemoveHourZero()));
                                    remoteViews.setTextViewText(R.id.w_day_5_s, DateUtils.formatTime(hours.get(4).getDate(), prefs.isRemoveHourZero()));
                                }
                            }
                        } catch (Exception ignored) {}

                        // icons that could not be resolved stay 0 and clear their image
                        int iconResId1 = 0, iconResId2 = 0, iconResId3 = 0, iconResId4 = 0, iconResId5 = 0;
                        // The hourly icons pass 3 with the location's sunrise and sunset and each
                        // hour's date. If one lookup throws, that icon and every later one stay 0,
                        // while earlier ones keep their resolved ids.
                        try {
                            if (prefs.isWidget3HourInterval()) {
                                iconResId1 = WeatherIcons.getIconResource(hours.get(0).getConditionCode(), coords, 3, prefs.getWeatherProvider(), data.getCurrent().getConditions().getSunrise(), data.getCurrent().getConditions().getSunset(), hours.get(0).getDate());
                                iconResId2 = WeatherIcons.getIconResource(hours.get(3).getConditionCode(), coords, 3, prefs.getWeatherProvider(), data.getCurrent().getConditions().getSunrise(), data.getCurrent().getConditions().getSunset(), hours.get(3).getDate());
                                iconResId3 = WeatherIcons.getIconResource(hours.get(6).getConditionCode(), coords, 3, prefs.getWeatherProvider(), data.getCurrent().getConditions().getSunrise(), data.getCurrent().getConditions().getSunset(), hours.get(6).getDate());
                                iconResId4 = WeatherIcons.getIconResource(hours.get(9).getConditionCode(), coords, 3, prefs.getWeatherProvider(), data.getCurrent().getConditions().getSunrise(), data.getCurrent().getConditions().getSunset(), hours.get(9).getDate());
                                iconResId5 = WeatherIcons.getIconResource(hours.get(12).getConditionCode(), coords, 3, prefs.getWeatherProvider(), data.getCurrent().getConditions().getSunrise(), data.getCurrent().getConditions().getSunset(), hours.get(12).getDate());
                            } else {
                                iconResId1 = WeatherIcons.getIconResource(hours.get(0).getConditionCode(), coords, 3, prefs.getWeatherProvider(), data.getCurrent().getConditions().getSunrise(), data.getCurrent().getConditions().getSunset(), hours.get(0).getDate());
                                iconResId2 = WeatherIcons.getIconResource(hours.get(1).getConditionCode(), coords, 3, prefs.getWeatherProvider(), data.getCurrent().getConditions().getSunrise(), data.getCurrent().getConditions().getSunset(), hours.get(1).getDate());
                                iconResId3 = WeatherIcons.getIconResource(hours.get(2).getConditionCode(), coords, 3, prefs.getWeatherProvider(), data.getCurrent().getConditions().getSunrise(), data.getCurrent().getConditions().getSunset(), hours.get(2).getDate());
                                iconResId4 = WeatherIcons.getIconResource(hours.get(3).getConditionCode(), coords, 3, prefs.getWeatherProvider(), data.getCurrent().getConditions().getSunrise(), data.getCurrent().getConditions().getSunset(), hours.get(3).getDate());
                                iconResId5 = WeatherIcons.getIconResource(hours.get(4).getConditionCode(), coords, 3, prefs.getWeatherProvider(), data.getCurrent().getConditions().getSunrise(), data.getCurrent().getConditions().getSunset(), hours.get(4).getDate());
                            }
                        } catch (Exception ignored) {}
                        remoteViews.setImageViewResource(R.id.img_icon_1, iconResId1);
                        remoteViews.setImageViewResource(R.id.img_icon_2, iconResId2);
                        remoteViews.setImageViewResource(R.id.img_icon_3, iconResId3);
                        remoteViews.setImageViewResource(R.id.img_icon_4, iconResId4);
                        remoteViews.setImageViewResource(R.id.img_icon_5, iconResId5);
                    } else {
                        // Daily mode reloads the list into the forecasts field. Without moon
                        // phase, each slot shows the day's high/low, name and icon. With moon
                        // phase, it shows the day name, a moon icon and a percentage instead.
                        forecasts = repository.getDayForecasts(data.getId());
                        if (!prefs.isShowMoonPhase()) {
                            try {
                                remoteViews.setTextViewText(R.id.w_hilow_1, WeatherFormatter.formatHighLow(forecasts.get(0)));
                                remoteViews.setTextViewText(R.id.w_hilow_2, WeatherFormatter.formatHighLow(forecasts.get(1)));
                                remoteViews.setTextViewText(R.id.w_hilow_3, WeatherFormatter.formatHighLow(forecasts.get(2)));
                                remoteViews.setTextViewText(R.id.w_hilow_4, WeatherFormatter.formatHighLow(forecasts.get(3)));
                                remoteViews.setTextViewText(R.id.w_hilow_5, WeatherFormatter.formatHighLow(forecasts.get(4)));
                            } catch (Exception ignored) {}

                            try {
                                remoteViews.setTextViewText(R.id.w_hilow_1_s, WeatherFormatter.formatHighLow(forecasts.get(0)));
                                remoteViews.setTextViewText(R.id.w_hilow_2_s, WeatherFormatter.formatHighLow(forecasts.get(1)));
                                remoteViews.setTextViewText(R.id.w_hilow_3_s, WeatherFormatter.formatHighLow(forecasts.get(2)));
                                remoteViews.setTextViewText(R.id.w_hilow_4_s, WeatherFormatter.formatHighLow(forecasts.get(3)));
                                remoteViews.setTextViewText(R.id.w_hilow_5_s, WeatherFormatter.formatHighLow(forecasts.get(4)));
                            } catch (Exception ignored) {}

                            try {
                                // Each day name is lowercased, passed through the condition
                                // formatter and uppercased, all in the default locale, so the
                                // shown name is always upper case whatever the formatter returns.
                                remoteViews.setTextViewText(R.id.w_day_1, WeatherFormatter.formatCondition(forecasts.get(0).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                remoteViews.setTextViewText(R.id.w_day_2, WeatherFormatter.formatCondition(forecasts.get(1).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                remoteViews.setTextViewText(R.id.w_day_3, WeatherFormatter.formatCondition(forecasts.get(2).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                remoteViews.setTextViewText(R.id.w_day_4, WeatherFormatter.formatCondition(forecasts.get(3).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                remoteViews.setTextViewText(R.id.w_day_5, WeatherFormatter.formatCondition(forecasts.get(4).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                            } catch (Exception ignored) {}

                            // Unlike its neighbours, this _s group has no local try. Fewer than
                            // five days, or a null day name, ends drawing in the outer catch, and
                            // the daily icons below are then not set in this pass.
                            remoteViews.setTextViewText(R.id.w_day_1_s, WeatherFormatter.formatCondition(forecasts.get(0).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                            remoteViews.setTextViewText(R.id.w_day_2_s, WeatherFormatter.formatCondition(forecasts.get(1).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                            remoteViews.setTextViewText(R.id.w_day_3_s, WeatherFormatter.formatCondition(forecasts.get(2).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                            remoteViews.setTextViewText(R.id.w_day_4_s, WeatherFormatter.formatCondition(forecasts.get(3).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                            remoteViews.setTextViewText(R.id.w_day_5_s, WeatherFormatter.formatCondition(forecasts.get(4).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));

                            // icons that could not be resolved stay 0 and clear their image
                            int iconResId1 = 0, iconResId2 = 0, iconResId3 = 0, iconResId4 = 0, iconResId5 = 0;
                            try {
                                // The daily icons pass 2 and "void" for the time arguments. A
                                // failure leaves that icon and all later ones at 0.
                                iconResId1 = WeatherIcons.getIconResource(forecasts.get(0).getConditionCode(), coords, 2, prefs.getWeatherProvider(), "void", "void", "void");
                                iconResId2 = WeatherIcons.getIconResource(forecasts.get(1).getConditionCode(), coords, 2, prefs.getWeatherProvider(), "void", "void", "void");
                                iconResId3 = WeatherIcons.getIconResource(forecasts.get(2).getConditionCode(), coords, 2, prefs.getWeatherProvider(), "void", "void", "void");
                                iconResId4 = WeatherIcons.getIconResource(forecasts.get(3).getConditionCode(), coords, 2, prefs.getWeatherProvider(), "void", "void", "void");
                                iconResId5 = WeatherIcons.getIconResource(forecasts.get(4).getConditionCode(), coords, 2, prefs.getWeatherProvider(), "void", "void", "void");
                            } catch (Exception ignored) {}
                            remoteViews.setImageViewResource(R.id.img_icon_1, iconResId1);
                            remoteViews.setImageViewResource(R.id.img_icon_2, iconResId2);
                            remoteViews.setImageViewResource(R.id.img_icon_3, iconResId3);
                            remoteViews.setImageViewResource(R.id.img_icon_4, iconResId4);
                            remoteViews.setImageViewResource(R.id.img_icon_5, iconResId5);
                        } else {
                            try {
                                remoteViews.setTextViewText(R.id.w_day_1, WeatherFormatter.formatCondition(forecasts.get(0).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                remoteViews.setTextViewText(R.id.w_day_2, WeatherFormatter.formatCondition(forecasts.get(1).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                remoteViews.setTextViewText(R.id.w_day_3, WeatherFormatter.formatCondition(forecasts.get(2).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                remoteViews.setTextViewText(R.id.w_day_4, WeatherFormatter.formatCondition(forecasts.get(3).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                remoteViews.setTextViewText(R.id.w_day_5, WeatherFormatter.formatCondition(forecasts.get(4).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                            } catch (Exception ignored) {}

                            try {
                                remoteViews.setTextViewText(R.id.w_day_1_s, WeatherFormatter.formatCondition(forecasts.get(0).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                remoteViews.setTextViewText(R.id.w_day_2_s, WeatherFormatter.formatCondition(forecasts.get(1).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                remoteViews.setTextViewText(R.id.w_day_3_s, WeatherFormatter.formatCondition(forecasts.get(2).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                remoteViews.setTextViewText(R.id.w_day_4_s, WeatherFormatter.formatCondition(forecasts.get(3).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                remoteViews.setTextViewText(R.id.w_day_5_s, WeatherFormatter.formatCondition(forecasts.get(4).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                            } catch (Exception ignored) {}

                            try {
                                // Each day's yyyy-MM-dd date is parsed and set on a calendar,
                                // whose zone is then switched to tz. The calendar goes to the moon
                                // helper, whose icon value is cast to int and used as a drawable
                                // id, and whose percentage is shown with a "%" suffix. All five
                                // days share one try, so a failure on day n leaves days n to 5
                                // with what they held before.
                                Date date1 = DateUtils.parseDate(forecasts.get(0).getDate(), "yyyy-MM-dd");
                                Calendar c1 = Calendar.getInstance();
                                c1.setTime(date1);
                                c1.setTimeZone(tz);
                                MoonPhaseHelper lunar1 = new MoonPhaseHelper(c1);
                                int moonPhase1 = (int) lunar1.getIcon();
                                String percentage1 = lunar1.getPercetage() + "%";
                                remoteViews.setImageViewResource(R.id.img_icon_1, moonPhase1);
                                remoteViews.setTextViewText(R.id.w_hilow_1, percentage1);
                                remoteViews.setTextViewText(R.id.w_hilow_1_s, percentage1);

                                Date date2 = DateUtils.parseDate(forecasts.get(1).getDate(), "yyyy-MM-dd");
                                Calendar c2 = Calendar.getInstance();
                                c2.setTime(date2);
                                c2.setTimeZone(tz);
                                MoonPhaseHelper lunar2 = new MoonPhaseHelper(c2);
                                int moonPhase2 = (int) lunar2.getIcon();
                                String percentage2 = lunar2.getPercetage() + "%";
                                remoteViews.setImageViewResource(R.id.img_icon_2, moonPhase2);
                                remoteViews.setTextViewText(R.id.w_hilow_2, percentage2);
                                remoteViews.setTextViewText(R.id.w_hilow_2_s, percentage2);

                                Date date3 = DateUtils.parseDate(forecasts.get(2).getDate(), "yyyy-MM-dd");
                                Calendar c3 = Calendar.getInstance();
                                c3.setTime(date3);
                                c3.setTimeZone(tz);
                                MoonPhaseHelper lunar3 = new MoonPhaseHelper(c3);
                                int moonPhase3 = (int) lunar3.getIcon();
                                String percentage3 = lunar3.getPercetage() + "%";
                                remoteViews.setImageViewResource(R.id.img_icon_3, moonPhase3);
                                remoteViews.setTextViewText(R.id.w_hilow_3, percentage3);
                                remoteViews.setTextViewText(R.id.w_hilow_3_s, percentage3);

                                Date date4 = DateUtils.parseDate(forecasts.get(3).getDate(), "yyyy-MM-dd");
                                Calendar c4 = Calendar.getInstance();
                                c4.setTime(date4);
                                c4.setTimeZone(tz);
                                MoonPhaseHelper lunar4 = new MoonPhaseHelper(c4);
                                int moonPhase4 = (int) lunar4.getIcon();
                                String percentage4 = lunar4.getPercetage() + "%";
                                remoteViews.setImageViewResource(R.id.img_icon_4, moonPhase4);
                                remoteViews.setTextViewText(R.id.w_hilow_4, percentage4);
                                remoteViews.setTextViewText(R.id.w_hilow_4_s, percentage4);

                                Date date5 = DateUtils.parseDate(forecasts.get(4).getDate(), "yyyy-MM-dd");
                                Calendar c5 = Calendar.getInstance();
                                c5.setTime(date5);
                                c5.setTimeZone(tz);
                                MoonPhaseHelper lunar5 = new MoonPhaseHelper(c5);
                                int moonPhase5 = (int) lunar5.getIcon();
                                String percentage5 = lunar5.getPercetage() + "%";
                                remoteViews.setImageViewResource(R.id.img_icon_5, moonPhase5);
                                remoteViews.setTextViewText(R.id.w_hilow_5, percentage5);
                                remoteViews.setTextViewText(R.id.w_hilow_5_s, percentage5);
                            } catch (Exception ignored) {}
                        }
                    }
                } catch (Exception ignored) {}
            }

            // This runs for every id, even with no saved location or after a drawing failure, so
            // the tap targets are always attached.
            try {
                if (prefs.getLocationCount() == 0) {
                    // The app is opened with index -1 when no location is saved, and otherwise
                    // with the index drawn in this pass.
                    locationIndex = -1;
                }

                Intent intent = new Intent();
                // CLEAR_TOP removes any activities above an existing MainActivity in its task
                // before it receives this intent.
                intent.setClass(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("locationIndex", locationIndex);
                PendingIntent pendingIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Using the widget id as the request code gives each widget its own
                    // PendingIntent. Extras do not tell PendingIntents apart, so with a shared
                    // code FLAG_UPDATE_CURRENT would overwrite one widget's locationIndex with
                    // another's.
                    pendingIntent = PendingIntent.getActivity(context, appWidgetId,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(context, appWidgetId,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                // Both the middle layout and its frame open the app at this widget's location.
                remoteViews.setOnClickPendingIntent(R.id.w_mid_layout, pendingIntent);
                remoteViews.setOnClickPendingIntent(R.id.w_mid_frame, pendingIntent);

                // An explicit broadcast back to this provider carrying the widget id, which
                // onReceive turns into a rotation task. It shares its request code with the
                // activity intent above, and that causes no clash because broadcast and activity
                // PendingIntents are kept apart.
                Intent rotateCityIntent = new Intent();
                rotateCityIntent.setClass(context, WidgetWeather4x2Fct.class);
                rotateCityIntent.setAction(AppUtils.ACTION_ROTATE_CITY);
                rotateCityIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                PendingIntent rotateCityPendingIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    rotateCityPendingIntent = PendingIntent.getBroadcast(context, appWidgetId,
                            rotateCityIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    rotateCityPendingIntent = PendingIntent.getBroadcast(context, appWidgetId,
                            rotateCityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                // With exactly one location, tapping the city opens the app, since there is
                // nothing to rotate to. With zero or several, the tap sends the rotation
                // broadcast.
                if (prefs.getLocationCount() == 1) {
                    remoteViews.setOnClickPendingIntent(R.id.w_city_f, pendingIntent);
                } else {
                    remoteViews.setOnClickPendingIntent(R.id.w_city_f, rotateCityPendingIntent);
                }
            } catch (Exception ignored) {}

            // The view is pushed even when drawing failed part way, so the widget shows at least
            // its styling and tap targets.
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
        // This runs only after every id is pushed. By then the bitmap fields hold the ones from
        // the last id drawn.
        recycleBitmaps();
    }

    /**
     * Sets up one TextClock pair for the widget being drawn: hour format, AM/PM view, vertical
     * padding from the widget height, time zone and tap target. It reads the locationIndex field,
     * so it must be called inside the updateWidgets loop after that field is set for the current
     * widget.
     */
    public final void setupClock(Context context, RemoteViews remoteViews, int textClock,
                            int textAmPm, TimeZone timeZone, int height) {
        // In 24-hour mode the AM/PM view is hidden. The helper's boolean result picks "H:mm",
        // which shows 9:05, or "HH:mm", which shows 09:05.
        if (prefs.is24HourFormat()) {
            remoteViews.setViewVisibility(textAmPm, View.GONE);
            if (SettingsHelper.setFormatAndIsRemoveHourZero(prefs, remoteViews, textClock, "setFormat12Hour", null)) {
                remoteViews.setCharSequence(textClock, "setFormat24Hour", "H:mm");
            } else {
                remoteViews.setCharSequence(textClock, "setFormat24Hour", "HH:mm");
            }
        } else {
            // In 12-hour mode, the AM/PM view shows pattern "a" when enabled. Because its 24-hour
            // format is cleared, a TextClock falls back to that 12-hour pattern even when the
            // device is set to 24 hours. The hour pattern is then chosen the same way as above,
            // "h:mm" or "hh:mm".
            if (prefs.isShowAmPm()) {
                remoteViews.setViewVisibility(textAmPm, View.VISIBLE);
                remoteViews.setCharSequence(textAmPm, "setFormat24Hour", null);
                remoteViews.setCharSequence(textAmPm, "setFormat12Hour", "a");
            } else {
                remoteViews.setViewVisibility(textAmPm, View.GONE);
            }
            if (SettingsHelper.setFormatAndIsRemoveHourZero(prefs, remoteViews, textClock, "setFormat24Hour", null)) {
                remoteViews.setCharSequence(textClock, "setFormat12Hour", "h:mm");
            } else {
                remoteViews.setCharSequence(textClock, "setFormat12Hour", "hh:mm");
            }
        }

        // vertical padding depends on the widget height and the clock font size
        final float pxFont56 = height * 0.02631579f;
        // Example: a height of 190 gives 190 × 0.02631579 ≈ 5, so font size 45 gets 5 dp above and
        // below and size 30 gets 10 dp, both converted to pixels. Size 60 gets no padding, and any
        // other size leaves the padding untouched.
        int vertPadding = AppUtils.dpToPx(pxFont56, context);
        int vertPaddingL = AppUtils.dpToPx(pxFont56 * 2, context);
        switch (prefs.getClockFontSize()) {
            case 30:
                remoteViews.setViewPadding(textClock, 0, vertPaddingL, 0, vertPaddingL);
                break;
            case 45:
                remoteViews.setViewPadding(textClock, 0, vertPadding, 0, vertPadding);
                break;
            case 60:
                remoteViews.setViewPadding(textClock, 0, 0, 0, 0);
                break;
        }

        // The first location keeps the device zone id. For later ones, the id is rebuilt from tz's
        // current offset. A whole-hour offset, such as 3 hours (10,800,000 ms, which is 180
        // minutes, and 180 % 60 = 0), is looked up from the hour count "3". A 5:30 offset gives
        // 330 % 60 = 30, so the first zone id with that offset is used instead. If either lookup
        // throws, the device id stays.
        String tz = TimeZone.getDefault().getID();
        TimeZone timeZoneAlt = timeZone;
        int off = timeZoneAlt.getOffset(System.currentTimeMillis());
        if (this.locationIndex > 0) {
            try {
                if (((off / 60000) % 60) == 0) {
                    tz = DateUtils.getTimeZoneId(String.format(Locale.ENGLISH, "%d", (off / 3600000)));
                } else {
                    tz = TimeZone.getAvailableIDs(timeZoneAlt.getOffset(System.currentTimeMillis()))[0];
                }
            } catch (Exception ignored) {}
        }
        // The clock and its AM/PM view get the same zone id string, so the two always show the
        // same zone.
        remoteViews.setString(textClock, "setTimeZone", tz);
        remoteViews.setString(textAmPm, "setTimeZone", tz);

        // Tapping the clock text opens the stored clock app. It uses request code 100, the same as
        // the clock tap target in updateWidgets.
        Intent intentClock = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        intentClock.setComponent(new ComponentName(prefs.getClockPackage(), prefs.getClockClass()));
        PendingIntent pendingIntentClock = PendingIntent.getActivity(context, 100, intentClock,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE :
                        PendingIntent.FLAG_UPDATE_CURRENT);

        // Only the clock text view gets this tap target; the AM/PM view of the pair is not given
        // one here.
        remoteViews.setOnClickPendingIntent(textClock, pendingIntentClock);
        remoteViews.setOnClickPendingIntent(textClock, pendingIntentClock);
    }

    /**
     * Renders the current time in tz as bitmaps for image-clock mode and stores them in
     * clockBitmap and ampmBitmap for recycleBitmaps to free later. layout_ampm is left visible
     * only when an AM/PM bitmap was set.
     */
    public final void drawClockImages(RemoteViews remoteViews, TimeZone tz,
                                 String widgetFont, int textColor, int textShadowColor) {
        String clock_text = DateUtils.formatNow(prefs.isRemoveHourZero(), tz);
        // Text of six or more characters is treated as a time and a meridiem separated by a space;
        // "10:30 PM", for example, splits into "10:30" and "PM". Such text must contain a space,
        // or reading the second part throws. Shorter text such as "09:05" is drawn whole with no
        // AM/PM.
        if (clock_text.length() >= 6) {
            String time = clock_text.split(" ")[0];
            String meridiem = clock_text.split(" ")[1];
            // With the KaushanScript font, a four-character time such as "9:05" gets a trailing
            // space and becomes "9:05 ".
            if (SettingsHelper.isWidgetFont(prefs, "KaushanScript") && (time.length() == 4)) {
                time += " ";
            }
            clockBitmap = WeatherFormatter.createTextBitmap(time, widgetFont,
                    textColor, textShadowColor, 1, 0,
                    1, prefs.getClockFontSize(), false);
            remoteViews.setImageViewBitmap(R.id.img_clock, clockBitmap);
            if (prefs.isShowAmPm()) {
                // AM/PM is drawn at half the clock font size using integer division, so 45 gives
                // 22.
                ampmBitmap = WeatherFormatter.createTextBitmap(meridiem, widgetFont,
                        textColor, textShadowColor, 1, 0,
                        1, prefs.getClockFontSize() / 2, false);
                remoteViews.setViewVisibility(R.id.layout_ampm, View.VISIBLE);
                remoteViews.setImageViewBitmap(R.id.img_ampm, ampmBitmap);
                // Returning here keeps layout_ampm visible. Every other path falls through and
                // hides it.
                return;
            }
        } else {
            String time = clock_text;
            if (SettingsHelper.isWidgetFont(prefs, "KaushanScript") && (time.length() == 4)) {
                time += " ";
            }

            // The whole text becomes the clock bitmap at the full clock font size, and no AM/PM
            // bitmap is made.
            clockBitmap = WeatherFormatter.createTextBitmap(time, widgetFont,
                    textColor, textShadowColor, 1, 0,
                    1, prefs.getClockFontSize(), false);
            remoteViews.setImageViewBitmap(R.id.img_clock, clockBitmap);
        }

        remoteViews.setViewVisibility(R.id.layout_ampm, View.GONE);
    }

}
