/*
 * Renders a home-screen widget that combines current weather, a five-slot strip (hourly
 * temperatures, daily high/low or moon phase) and up to two upcoming calendar events, with each
 * widget instance showing one saved location. Broadcasts reach onReceive, which lazily creates the
 * shared settings, location store and handler and posts update or rotate work to that handler,
 * while onUpdate and refreshWidgets call updateWidgets directly. updateWidgets builds one
 * RemoteViews from the style and text settings, then for each widget id picks a location index
 * from a stored counter, fills the weather and forecast views, wires the click intents and pushes
 * the result. The locationIndex field carries the index chosen in the data step into the intent
 * step for the same widget.
 */
package com.drabeto.weatheradfree.view;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.CalendarContract;
import android.support.v4.media.SettingsHelper;
import com.drabeto.weatheradfree.controller.MoonPhaseHelper;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.profileinstaller.PostedWidgetAction;

import com.drabeto.weatheradfree.R;

import app.core.WeatherUtils;
import app.core.AppUtils;
import app.core.LocationStore;

import weather.util.WeatherFormatter;

import app.util.WeatherIcons;

import app.model.Condition;
import app.model.DayForecast;
import app.model.HourlyForecast;
import app.model.Place;
import app.model.Counter;
import app.model.WeatherData;

import app.task.WidgetUpdateRunnable;

import app.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stateless between broadcasts apart from the three lazily created fields and locationIndex; every
 * visible value is rebuilt from settings and the location store on each pass, so nothing drawn
 * earlier is kept except what the RemoteViews itself retains inside one updateWidgets call.
 */
public class WidgetWeather5x2FctCal extends AppWidgetProvider {

    /**
     * Settings source for every style, text, location-count and calendar decision; it stays null
     * until initDependencies runs, which updateWidgets and onReceive both call before they read
     * it.
     */
    public WeatherUtils settings;
    /**
     * Gives the per-widget counters, saved locations and stored forecasts; created on first use by
     * initDependencies and then reused across later calls on the same provider object.
     */
    public LocationStore store;
    /**
     * Receives the update and rotate runnables posted from onReceive, so that work runs after
     * onReceive returns instead of inside it.
     */
    public Handler handler;

    /**
     * Index of the saved location being drawn for the current widget id; updateWidgets overwrites
     * it for each id and later copies it into the app-launch intent, so the two steps must run in
     * that order inside the loop.
     */
    public int locationIndex = zeroValue;
    /**
     * A compile-time constant, so the instance initializer above can refer to it even though it is
     * declared later; locationIndex therefore starts at 0.
     */
    public static final int zeroValue = 0;

    /**
     * Applies the main text colour to every primary text view, including the two event rows; the
     * parallel views ending in _s are coloured separately by setSmallTextColor.
     */
    public static void setMainTextColor(RemoteViews rv, int color) {
        rv.setTextColor(R.id.w_city, color);
        rv.setTextColor(R.id.w_city_center, color);
        rv.setTextColor(R.id.w_cond, color);
        rv.setTextColor(R.id.w_date, color);
        rv.setTextColor(R.id.w_temp, color);

        rv.setTextColor(R.id.w_day_1, color);
        rv.setTextColor(R.id.w_hilow_1, color);
        rv.setTextColor(R.id.w_day_2, color);
        rv.setTextColor(R.id.w_hilow_2, color);
        rv.setTextColor(R.id.w_day_3, color);
        rv.setTextColor(R.id.w_hilow_3, color);
        rv.setTextColor(R.id.w_day_4, color);
        rv.setTextColor(R.id.w_hilow_4, color);
        rv.setTextColor(R.id.w_day_5, color);
        rv.setTextColor(R.id.w_hilow_5, color);
        rv.setTextColor(R.id.w_event_1, color);
        rv.setTextColor(R.id.w_event_1_time, color);
        rv.setTextColor(R.id.w_event_1_location, color);
        rv.setTextColor(R.id.w_event_2, color);
        rv.setTextColor(R.id.w_event_2_time, color);
        rv.setTextColor(R.id.w_event_2_location, color);
    }

    /**
     * Colours the _s counterparts of the main views; updateWidgets passes the shadow colour here,
     * which stays transparent when text shadows are off, so these views only show when shadows are
     * enabled.
     */
    public static void setSmallTextColor(RemoteViews rv, int color) {
        rv.setTextColor(R.id.w_cond_s, color);
        rv.setTextColor(R.id.w_date_s, color);
        rv.setTextColor(R.id.w_temp_s, color);

        rv.setTextColor(R.id.w_day_1_s, color);
        rv.setTextColor(R.id.w_hilow_1_s, color);
        rv.setTextColor(R.id.w_day_2_s, color);
        rv.setTextColor(R.id.w_hilow_2_s, color);
        rv.setTextColor(R.id.w_day_3_s, color);
        rv.setTextColor(R.id.w_hilow_3_s, color);
        rv.setTextColor(R.id.w_day_4_s, color);
        rv.setTextColor(R.id.w_hilow_4_s, color);
        rv.setTextColor(R.id.w_day_5_s, color);
        rv.setTextColor(R.id.w_hilow_5_s, color);
        rv.setTextColor(R.id.w_event_1_s, color);
        rv.setTextColor(R.id.w_event_1_time_s, color);
        rv.setTextColor(R.id.w_event_1_location_s, color);
        rv.setTextColor(R.id.w_event_2_s, color);
        rv.setTextColor(R.id.w_event_2_time_s, color);
        rv.setTextColor(R.id.w_event_2_location_s, color);
    }

    /**
     * Derives every text size in dip from one base value by fixed offsets. For base 14 the city
     * views get 14, the condition 10, date, temperature, day names and high/low values 12, event
     * titles 13, and event times and locations 11. A base below 5 would give the condition a size
     * of zero or less.
     */
    public static void setTextSizes(RemoteViews rv, int base) {
        rv.setTextViewTextSize(R.id.w_city, TypedValue.COMPLEX_UNIT_DIP, base);
        rv.setTextViewTextSize(R.id.w_city_center, TypedValue.COMPLEX_UNIT_DIP, base);
        rv.setTextViewTextSize(R.id.w_cond, TypedValue.COMPLEX_UNIT_DIP, base - 4);
        rv.setTextViewTextSize(R.id.w_date, TypedValue.COMPLEX_UNIT_DIP, base - 2);
        rv.setTextViewTextSize(R.id.w_temp, TypedValue.COMPLEX_UNIT_DIP, base - 2);
        rv.setTextViewTextSize(R.id.w_day_1, TypedValue.COMPLEX_UNIT_DIP, base - 2);
        rv.setTextViewTextSize(R.id.w_hilow_1, TypedValue.COMPLEX_UNIT_DIP, base - 2);
        rv.setTextViewTextSize(R.id.w_day_2, TypedValue.COMPLEX_UNIT_DIP, base - 2);
        rv.setTextViewTextSize(R.id.w_hilow_2, TypedValue.COMPLEX_UNIT_DIP, base - 2);
        rv.setTextViewTextSize(R.id.w_day_3, TypedValue.COMPLEX_UNIT_DIP, base - 2);
        rv.setTextViewTextSize(R.id.w_hilow_3, TypedValue.COMPLEX_UNIT_DIP, base - 2);
        rv.setTextViewTextSize(R.id.w_day_4, TypedValue.COMPLEX_UNIT_DIP, base - 2);
        rv.setTextViewTextSize(R.id.w_hilow_4, TypedValue.COMPLEX_UNIT_DIP, base - 2);
        rv.setTextViewTextSize(R.id.w_day_5, TypedValue.COMPLEX_UNIT_DIP, base - 2);
        rv.setTextViewTextSize(R.id.w_hilow_5, TypedValue.COMPLEX_UNIT_DIP, base - 2);
        rv.setTextViewTextSize(R.id.w_event_1, TypedValue.COMPLEX_UNIT_DIP, base - 1);
        rv.setTextViewTextSize(R.id.w_event_1_time, TypedValue.COMPLEX_UNIT_DIP, base - 3);
        rv.setTextViewTextSize(R.id.w_event_1_location, TypedValue.COMPLEX_UNIT_DIP, base - 3);
        rv.setTextViewTextSize(R.id.w_event_2, TypedValue.COMPLEX_UNIT_DIP, base - 1);
        rv.setTextViewTextSize(R.id.w_event_2_time, TypedValue.COMPLEX_UNIT_DIP, base - 3);
        rv.setTextViewTextSize(R.id.w_event_2_location, TypedValue.COMPLEX_UNIT_DIP, base - 3);

        // The _s views use the same offsets as their main views, so each pair lines up at any base
        // size.
        rv.setTextViewTextSize(R.id.w_cond_s, TypedValue.COMPLEX_UNIT_DIP, base - 4);
        rv.setTextViewTextSize(R.id.w_date_s, TypedValue.COMPLEX_UNIT_DIP, base - 2);
        rv.setTextViewTextSize(R.id.w_temp_s, TypedValue.COMPLEX_UNIT_DIP, base - 2);

        rv.setTextViewTextSize(R.id.w_day_1_s, TypedValue.COMPLEX_UNIT_DIP, base - 2);
        rv.setTextViewTextSize(R.id.w_hilow_1_s, TypedValue.COMPLEX_UNIT_DIP, base - 2);
        rv.setTextViewTextSize(R.id.w_day_2_s, TypedValue.COMPLEX_UNIT_DIP, base - 2);
        rv.setTextViewTextSize(R.id.w_hilow_2_s, TypedValue.COMPLEX_UNIT_DIP, base - 2);
        rv.setTextViewTextSize(R.id.w_day_3_s, TypedValue.COMPLEX_UNIT_DIP, base - 2);
        rv.setTextViewTextSize(R.id.w_hilow_3_s, TypedValue.COMPLEX_UNIT_DIP, base - 2);
        rv.setTextViewTextSize(R.id.w_day_4_s, TypedValue.COMPLEX_UNIT_DIP, base - 2);
        rv.setTextViewTextSize(R.id.w_hilow_4_s, TypedValue.COMPLEX_UNIT_DIP, base - 2);
        rv.setTextViewTextSize(R.id.w_day_5_s, TypedValue.COMPLEX_UNIT_DIP, base - 2);
        rv.setTextViewTextSize(R.id.w_hilow_5_s, TypedValue.COMPLEX_UNIT_DIP, base - 2);
        rv.setTextViewTextSize(R.id.w_event_1_s, TypedValue.COMPLEX_UNIT_DIP, base - 1);
        rv.setTextViewTextSize(R.id.w_event_1_time_s, TypedValue.COMPLEX_UNIT_DIP, base - 3);
        rv.setTextViewTextSize(R.id.w_event_1_location_s, TypedValue.COMPLEX_UNIT_DIP, base - 3);
        rv.setTextViewTextSize(R.id.w_event_2_s, TypedValue.COMPLEX_UNIT_DIP, base - 1);
        rv.setTextViewTextSize(R.id.w_event_2_time_s, TypedValue.COMPLEX_UNIT_DIP, base - 3);
        rv.setTextViewTextSize(R.id.w_event_2_location_s, TypedValue.COMPLEX_UNIT_DIP, base - 3);
    }

    /**
     * Redraws every placed instance of this provider by asking the widget manager for their ids;
     * any exception, including one from inside updateWidgets, is swallowed so a failed redraw
     * never reaches the caller.
     */
    public final void refreshWidgets(Context context) {
        try {
            ComponentName cn = new ComponentName(context, WidgetWeather5x2FctCal.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] ids = appWidgetManager.getAppWidgetIds(cn);
            // No instances are placed, so there is nothing to build and updateWidgets is not
            // called.
            if (ids.length == 0) {
                return;
            }
            updateWidgets(context, appWidgetManager, ids);
        } catch (Exception ignored) {

        }
    }

    /**
     * Builds a single RemoteViews for all ids and reuses it in the loop, so a view set for one
     * widget keeps its value for the next widget unless that widget's pass overwrites it. Each id
     * gets location data, forecast slots, click intents and events, and updateAppWidget is reached
     * even when the data or intent sections throw, because both sit inside their own catch blocks.
     */
    public final void updateWidgets(Context context, AppWidgetManager wm, int[] ids) {
        // Transparent is the default shadow colour, so with shadows disabled the _s views are
        // drawn but not visible.
        int textColor, shadowColor = Color.TRANSPARENT;
        RemoteViews rv;
        // Must come before the first settings read below; on a fresh provider object settings and
        // store are still null.
        initDependencies();

        textColor = settings.getTextColor();
        if (settings.isEnableTextShadow()) {
            shadowColor = settings.getTextShadowColor();
        }

        // Picks between the fixed-height layout and the default one; both must contain every view
        // id used below, since RemoteViews only fails when it is applied.
        if (settings.isFixedWidgetHeight()) {
            rv = new RemoteViews(context.getPackageName(), R.layout.widget_nx2_fct_cal_fixed);
        } else {
            rv = new RemoteViews(context.getPackageName(), R.layout.widget_nx2_fct_cal);
        }

        // Styles 0 to 5 set the top background, the three separator lines and the middle layout
        // background; any other value leaves whatever the inflated layout defines. For example,
        // style 4 shows sep_line_5 and sep_line_4, hides sep_line and gives the middle layout its
        // own drawable.
        switch (settings.getWidgetStyle()) {
            case 0: {
                // A resource id of 0 passed to setBackgroundResource removes the background, so
                // style 0 draws text with no backdrop.
                rv.setInt(R.id.TopView, "setBackgroundResource", 0);
                rv.setViewVisibility(R.id.sep_line, View.GONE);
                rv.setViewVisibility(R.id.sep_line_5, View.GONE);
                rv.setViewVisibility(R.id.sep_line_4, View.GONE);
                rv.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                break;
            }
            case 1: {
                rv.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s1);
                rv.setViewVisibility(R.id.sep_line, View.GONE);
                rv.setViewVisibility(R.id.sep_line_5, View.VISIBLE);
                rv.setViewVisibility(R.id.sep_line_4, View.GONE);
                rv.setInt(R.id.w_mid_layout, "setBackgroundResource", R.drawable.mid_widget_background);
                break;
            }
            case 2: {
                rv.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                rv.setViewVisibility(R.id.sep_line, View.VISIBLE);
                rv.setViewVisibility(R.id.sep_line_5, View.VISIBLE);
                rv.setViewVisibility(R.id.sep_line_4, View.GONE);
                rv.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                break;
            }
            case 3: {
                rv.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                rv.setViewVisibility(R.id.sep_line, View.INVISIBLE);
                rv.setViewVisibility(R.id.sep_line_5, View.INVISIBLE);
                rv.setViewVisibility(R.id.sep_line_4, View.GONE);
                rv.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                break;
            }
            case 4: {
                rv.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                rv.setViewVisibility(R.id.sep_line, View.GONE);
                rv.setViewVisibility(R.id.sep_line_5, View.VISIBLE);
                rv.setViewVisibility(R.id.sep_line_4, View.VISIBLE);
                rv.setInt(R.id.w_mid_layout, "setBackgroundResource", R.drawable.clock_bg_style_4);
                break;
            }
            case 5: {
                rv.setViewVisibility(R.id.sep_line, View.INVISIBLE);
                rv.setViewVisibility(R.id.sep_line_5, View.INVISIBLE);
                rv.setViewVisibility(R.id.sep_line_4, View.GONE);
                rv.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                // Style 5 colours the top view through SettingsHelper instead of using a drawable
                // resource.
                SettingsHelper.setWidgetBgColor(settings, rv, R.id.TopView, "setBackgroundColor");
                break;
            }
        }

        // Colours and sizes are the same for every widget id, so they are applied once before the
        // loop rather than per id.
        setMainTextColor(rv, textColor);
        // The small views take the shadow colour rather than the text colour, which is what makes
        // them act as the shadow layer.
        setSmallTextColor(rv, shadowColor);
        setTextSizes(rv, settings.getWidgetTextSize());

        // Each id is handled independently; a failure while filling one widget's data is caught
        // inside the loop body and does not stop the remaining ids.
        for (int id : ids) {

            AppWidgetProviderInfo mInfo = AppWidgetManager.getInstance(context).getAppWidgetInfo(id);
            // Skip a widget that is no longer registered
            if (mInfo == null) {
                continue;
            }

            // The stored counter remembers which saved location this widget shows; its count is
            // the location index.
            Counter instance = store.getWidgetInstance(id);
            if (instance != null) {
                this.locationIndex = instance.getCount();
                // Guards against a stale index after locations were removed. With 3 saved
                // locations a stored count of 5 exceeds 2, so the widget falls back to location 0
                // and the counter is reset. With no saved locations the bound is -1, so any stored
                // count resets to 0.
                if (this.locationIndex > (settings.getLocationCount() - 1)) {
                    this.locationIndex = 0;
                    instance.reset();
                }
            } else {
                // This is the first time this widget id is seen. It gets a fresh counter keyed by
                // the widget id, and the widget starts at location 0.
                instance = new Counter();
                instance.reset();
                instance.setValue(id);
                store.insertWidgetInstance(instance);
                this.locationIndex = 0;
            }

            // With no saved locations the whole weather section is skipped and the views keep
            // their layout defaults or values from an earlier id; the intent section below still
            // runs.
            if (settings.getLocationCount() > 0) {
                // Any exception here, for example a missing location or a null inside the weather
                // object, abandons the rest of this widget's data but not its click handlers or
                // the final updateAppWidget.
                try {
                    WeatherData weatherData = store.getLocationByIndex(this.locationIndex);

                    // Location 0 always uses the device zone; only other locations can switch to a
                    // zone derived from their own coordinates.
                    TimeZone tz = TimeZone.getDefault();
                    String latitude = weatherData.getWeather().getCurrent().getLatitude();
                    String longitude = weatherData.getWeather().getCurrent().getLongitude();
                    Date now = new Date();
                    // Local time for a secondary location is shown only when the setting asks for
                    // it, and the coordinates come from the current-conditions record of that
                    // location.
                    if (this.locationIndex > 0 && settings.isDisplayLocaltime()) {
                        tz = DateUtils.getTimeZone(latitude, longitude);
                    }
                    // The clock string depends on the chosen zone and the leading-zero setting, so
                    // a secondary location can show a different hour from the device.
                    String time = DateUtils.formatNow(settings.isRemoveHourZero(), tz);
                    // Strips the meridiem suffix when it is turned off, for example "10:30 PM"
                    // becomes "10:30"; the replace calls only match the exact text " AM" and "
                    // PM".
                    if (!settings.isShowAmPm()) {
                        time = time.replace(" AM", "").replace(" PM", "");
                    }
                    // Right-to-left locales get the time string rewritten for the default locale
                    // after the suffix step, so the removal above has already happened.
                    if (AppUtils.isRtlLanguage()) {
                        time = DateUtils.localizeTime(Locale.getDefault(), time, settings.isRemoveHourZero());
                    }
                    // The displayed date is the formatted date, one space, then the clock text,
                    // and the same string goes to the main and the shadow view.
                    String date = DateUtils.formatDate(now, settings.getDateFormat(), tz, settings.isRemoveHourZero()) + " " + time;
                    rv.setTextViewText(R.id.w_date, date);
                    rv.setTextViewText(R.id.w_date_s, date);

                    String loc;
                    // Both city views receive the same text; which one is seen is decided below
                    // purely by colour.
                    if (settings.isShowDetailedAddress()) {
                        loc = weatherData.getFullAddress();
                        rv.setTextViewText(R.id.w_city, loc);
                        rv.setTextViewText(R.id.w_city_center, loc);
                    } else {
                        loc = weatherData.getCityName();
                        rv.setTextViewText(R.id.w_city_center, loc);
                        rv.setTextViewText(R.id.w_city, loc);
                    }

                    // Centred mode hides the left-aligned city view by making it transparent and
                    // shows the centred one in the text colour; the else branch does the reverse.
                    // For the device-location entry the same text is written again into both
                    // views.
                    if (settings.isCenterLocation()) {
                        rv.setTextColor(R.id.w_city, context.getResources().getColor(R.color.color_transparent));
                        rv.setTextColor(R.id.w_city_center, settings.getTextColor());
                        if (this.locationIndex == 0 && settings.isGetMyLocation()) {
                            if (settings.isShowDetailedAddress()) {
                                loc = weatherData.getFullAddress();
                                rv.setTextViewText(R.id.w_city, loc);
                                rv.setTextViewText(R.id.w_city_center, loc);
                            } else {
                                loc = weatherData.getCityName();
                                rv.setTextViewText(R.id.w_city_center, loc);
                                rv.setTextViewText(R.id.w_city, loc);
                            }
                        }
                    } else {
                        rv.setTextColor(R.id.w_city_center, context.getResources().getColor(R.color.color_transparent));
                        rv.setTextColor(R.id.w_city, settings.getTextColor());
                    }

                    // When locations are hidden, the secondary setting keeps names visible only
                    // for locations other than 0. With both settings off, every city name is
                    // transparent; with secondary on, location 0 is hidden while, for example,
                    // location 2 still shows its name.
                    if (!settings.isShowLocation()) {
                        if (!settings.isShowSecondary()) {
                            rv.setTextColor(R.id.w_city_center, context.getResources().getColor(R.color.color_transparent));
                            rv.setTextColor(R.id.w_city, context.getResources().getColor(R.color.color_transparent));
                        } else if (this.locationIndex == 0) {
                            rv.setTextColor(R.id.w_city_center, context.getResources().getColor(R.color.color_transparent));
                            rv.setTextColor(R.id.w_city, context.getResources().getColor(R.color.color_transparent));
                        }
                    }

                    // The condition code of the current record is turned into readable text and
                    // capitalised before being placed in both condition views.
                    String condCurrent = WeatherIcons.getConditionText(weatherData.getWeather().getCurrent().getConditionCode());
                    rv.setTextViewText(R.id.w_cond, WeatherFormatter.capitalize(condCurrent));
                    rv.setTextViewText(R.id.w_cond_s, WeatherFormatter.capitalize(condCurrent));

                    String currentCode = weatherData.getWeather().getCurrent().getConditionCode();
                    // Built from the location's own coordinates and passed to every icon lookup
                    // for this widget.
                    Place p = new Place(weatherData.getLatitude(), weatherData.getLongitude());
                    // The current-conditions icon lookup passes the literal "void" for its last
                    // three arguments, while hourly icons below pass sunrise, sunset and the entry
                    // time.
                    rv.setImageViewResource(R.id.img_icon_today, WeatherIcons.getIconResource(currentCode, p, 1, settings.getWeatherProvider(), "void", "void", "void"));
                    String curTemp = WeatherFormatter.formatTemperature(weatherData.getWeather().getCurrent());
                    rv.setTextViewText(R.id.w_temp, curTemp);
                    rv.setTextViewText(R.id.w_temp_s, curTemp);

                    // Daily forecasts are loaded for every widget but are only read in the
                    // non-hourly branch.
                    ArrayList<DayForecast> df = store.getDayForecasts(weatherData.getLocationId());
                    // The five slots show hourly data, moon phases or daily high and low values;
                    // exactly one of the three paths fills them for each widget.
                    if (settings.isShowHourlyForecast()) {
                        // Icon ids start at 0 so that a lookup failing partway still leaves the
                        // later slots with a defined value for setImageViewResource.
                        int code1 = 0, code2 = 0, code3 = 0, code4 = 0, code5 = 0;
                        ArrayList<HourlyForecast> hf = store.getHourForecasts(weatherData.getLocationId());

                        // Every third hourly entry is shown in three-hour mode
                        if (settings.isWidget3HourInterval()) {
                            // Three-hour mode reads entries 0, 3, 6, 9 and 12, so it needs at
                            // least 13 hourly entries. With only 8, the first block sets slots 1
                            // to 3 and stops at index 9; each try block below fails at the same
                            // point independently.
                            try {
                                rv.setTextViewText(R.id.w_hilow_1, WeatherFormatter.formatHourlyTemp(hf.get(0)));
                                rv.setTextViewText(R.id.w_hilow_2, WeatherFormatter.formatHourlyTemp(hf.get(3)));
                                rv.setTextViewText(R.id.w_hilow_3, WeatherFormatter.formatHourlyTemp(hf.get(6)));
                                rv.setTextViewText(R.id.w_hilow_4, WeatherFormatter.formatHourlyTemp(hf.get(9)));
                                rv.setTextViewText(R.id.w_hilow_5, WeatherFormatter.formatHourlyTemp(hf.get(12)));
                            } catch (Exception ignored) {
                            }
                            try {
                                rv.setTextViewText(R.id.w_hilow_1_s, WeatherFormatter.formatHourlyTemp(hf.get(0)));
                                rv.setTextViewText(R.id.w_hilow_2_s, WeatherFormatter.formatHourlyTemp(hf.get(3)));
                                rv.setTextViewText(R.id.w_hilow_3_s, WeatherFormatter.formatHourlyTemp(hf.get(6)));
                                rv.setTextViewText(R.id.w_hilow_4_s, WeatherFormatter.formatHourlyTemp(hf.get(9)));
                                rv.setTextViewText(R.id.w_hilow_5_s, WeatherFormatter.formatHourlyTemp(hf.get(12)));
                            } catch (Exception ignored) {
                            }
                            try {
                                // Right-to-left locales format each hour through the locale-aware
                                // variant; both variants honour the leading-zero setting.
                                if (AppUtils.isRtlLanguage()) {
                                    rv.setTextViewText(R.id.w_day_1, DateUtils.formatTimeLocalized(hf.get(0).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    rv.setTextViewText(R.id.w_day_2, DateUtils.formatTimeLocalized(hf.get(3).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    rv.setTextViewText(R.id.w_day_3, DateUtils.formatTimeLocalized(hf.get(6).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    rv.setTextViewText(R.id.w_day_4, DateUtils.formatTimeLocalized(hf.get(9).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    rv.setTextViewText(R.id.w_day_5, DateUtils.formatTimeLocalized(hf.get(12).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                } else {
                                    rv.setTextViewText(R.id.w_day_1, DateUtils.formatTime(hf.get(0).getTime(), settings.isRemoveHourZero()));
                                    rv.setTextViewText(R.id.w_day_2, DateUtils.formatTime(hf.get(3).getTime(), settings.isRemoveHourZero()));
                                    rv.setTextViewText(R.id.w_day_3, DateUtils.formatTime(hf.get(6).getTime(), settings.isRemoveHourZero()));
                                    rv.setTextViewText(R.id.w_day_4, DateUtils.formatTime(hf.get(9).getTime(), settings.isRemoveHourZero()));
                                    rv.setTextViewText(R.id.w_day_5, DateUtils.formatTime(hf.get(12).getTime(), settings.isRemoveHourZero()));
                                }
                            } catch (Exception ignored) {
                            }
                            try {
                                if (AppUtils.isRtlLanguage()) {
                                    rv.setTextViewText(R.id.w_day_1_s, DateUtils.formatTimeLocalized(hf.get(0).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    rv.setTextViewText(R.id.w_day_2_s, DateUtils.formatTimeLocalized(hf.get(3).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    rv.setTextViewText(R.id.w_day_3_s, DateUtils.formatTimeLocalized(hf.get(6).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    rv.setTextViewText(R.id.w_day_4_s, DateUtils.formatTimeLocalized(hf.get(9).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    rv.setTextViewText(R.id.w_day_5_s, DateUtils.formatTimeLocalized(hf.get(12).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                } else {
                                    rv.setTextViewText(R.id.w_day_1_s, DateUtils.formatTime(hf.get(0).getTime(), settings.isRemoveHourZero()));
                                    rv.setTextViewText(R.id.w_day_2_s, DateUtils.formatTime(hf.get(3).getTime(), settings.isRemoveHourZero()));
                                    rv.setTextViewText(R.id.w_day_3_s, DateUtils.formatTime(hf.get(6).getTime(), settings.isRemoveHourZero()));
                                    rv.setTextViewText(R.id.w_day_4_s, DateUtils.formatTime(hf.get(9).getTime(), settings.isRemoveHourZero()));
                                    rv.setTextViewText(R.id.w_day_5_s, DateUtils.formatTime(hf.get(12).getTime(), settings.isRemoveHourZero()));
                                }
                            } catch (Exception ignored) {
                            }
                            try {
                                // Hourly icons also get the current day's sunrise and sunset plus
                                // the entry's own time, which the daily and current lookups do not
                                // pass.
                                code1 = WeatherIcons.getIconResource(hf.get(0).getConditionCode(), p, 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hf.get(0).getTime());
                                code2 = WeatherIcons.getIconResource(hf.get(3).getConditionCode(), p, 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hf.get(3).getTime());
                                code3 = WeatherIcons.getIconResource(hf.get(6).getConditionCode(), p, 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hf.get(6).getTime());
                                code4 = WeatherIcons.getIconResource(hf.get(9).getConditionCode(), p, 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hf.get(9).getTime());
                                code5 = WeatherIcons.getIconResource(hf.get(12).getConditionCode(), p, 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hf.get(12).getTime());
                            } catch (Exception ignored) {
                            }
                            // Applied in a separate try so icons computed before a failed lookup
                            // are still set, with later slots receiving 0.
                            try {
                                rv.setImageViewResource(R.id.img_icon_1, code1);
                                rv.setImageViewResource(R.id.img_icon_2, code2);
                                rv.setImageViewResource(R.id.img_icon_3, code3);
                                rv.setImageViewResource(R.id.img_icon_4, code4);
                                rv.setImageViewResource(R.id.img_icon_5, code5);
                            } catch (Exception ignored) {
                            }
                        } else {
                            // One-hour mode reads entries 0 to 4, so five hourly entries are
                            // enough to fill every slot.
                            try {
                                rv.setTextViewText(R.id.w_hilow_1, WeatherFormatter.formatHourlyTemp(hf.get(0)));
                                rv.setTextViewText(R.id.w_hilow_2, WeatherFormatter.formatHourlyTemp(hf.get(1)));
                                rv.setTextViewText(R.id.w_hilow_3, WeatherFormatter.formatHourlyTemp(hf.get(2)));
                                rv.setTextViewText(R.id.w_hilow_4, WeatherFormatter.formatHourlyTemp(hf.get(3)));
                                rv.setTextViewText(R.id.w_hilow_5, WeatherFormatter.formatHourlyTemp(hf.get(4)));
                            } catch (Exception ignored) {
                            }
                            try {
                                rv.setTextViewText(R.id.w_hilow_1_s, WeatherFormatter.formatHourlyTemp(hf.get(0)));
                                rv.setTextViewText(R.id.w_hilow_2_s, WeatherFormatter.formatHourlyTemp(hf.get(1)));
                                rv.setTextViewText(R.id.w_hilow_3_s, WeatherFormatter.formatHourlyTemp(hf.get(2)));
                                rv.setTextViewText(R.id.w_hilow_4_s, WeatherFormatter.formatHourlyTemp(hf.get(3)));
                                rv.setTextViewText(R.id.w_hilow_5_s, WeatherFormatter.formatHourlyTemp(hf.get(4)));
                            } catch (Exception ignored) {
                            }
                            try {
                                if (AppUtils.isRtlLanguage()) {
                                    rv.setTextViewText(R.id.w_day_1, DateUtils.formatTimeLocalized(hf.get(0).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    rv.setTextViewText(R.id.w_day_2, DateUtils.formatTimeLocalized(hf.get(1).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    rv.setTextViewText(R.id.w_day_3, DateUtils.formatTimeLocalized(hf.get(2).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    rv.setTextViewText(R.id.w_day_4, DateUtils.formatTimeLocalized(hf.get(3).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    rv.setTextViewText(R.id.w_day_5, DateUtils.formatTimeLocalized(hf.get(4).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                } else {
                                    rv.setTextViewText(R.id.w_day_1, DateUtils.formatTime(hf.get(0).getTime(), settings.isRemoveHourZero()));
                                    rv.setTextViewText(R.id.w_day_2, DateUtils.formatTime(hf.get(1).getTime(), settings.isRemoveHourZero()));
                                    rv.setTextViewText(R.id.w_day_3, DateUtils.formatTime(hf.get(2).getTime(), settings.isRemoveHourZero()));
                                    rv.setTextViewText(R.id.w_day_4, DateUtils.formatTime(hf.get(3).getTime(), settings.isRemoveHourZero()));
                                    rv.setTextViewText(R.id.w_day_5, DateUtils.formatTime(hf.get(4).getTime(), settings.isRemoveHourZero()));
                                }
                            } catch (Exception ignored) {
                            }
                            try {
                                if (AppUtils.isRtlLanguage()) {
                                    rv.setTextViewText(R.id.w_day_1_s, DateUtils.formatTimeLocalized(hf.get(0).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    rv.setTextViewText(R.id.w_day_2_s, DateUtils.formatTimeLocalized(hf.get(1).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    rv.setTextViewText(R.id.w_day_3_s, DateUtils.formatTimeLocalized(hf.get(2).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    rv.setTextViewText(R.id.w_day_4_s, DateUtils.formatTimeLocalized(hf.get(3).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    rv.setTextViewText(R.id.w_day_5_s, DateUtils.formatTimeLocalized(hf.get(4).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                } else {
                                    rv.setTextViewText(R.id.w_day_1_s, DateUtils.formatTime(hf.get(0).getTime(), settings.isRemoveHourZero()));
                                    rv.setTextViewText(R.id.w_day_2_s, DateUtils.formatTime(hf.get(1).getTime(), settings.isRemoveHourZero()));
                                    rv.setTextViewText(R.id.w_day_3_s, DateUtils.formatTime(hf.get(2).getTime(), settings.isRemoveHourZero()));
                                    rv.setTextViewText(R.id.w_day_4_s, DateUtils.formatTime(hf.get(3).getTime(), settings.isRemoveHourZero()));
                                    rv.setTextViewText(R.id.w_day_5_s, DateUtils.formatTime(hf.get(4).getTime(), settings.isRemoveHourZero()));
                                }
                            } catch (Exception ignored) {
                            }
                            try {
                                code1 = WeatherIcons.getIconResource(hf.get(0).getConditionCode(), p, 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hf.get(0).getTime());
                                code2 = WeatherIcons.getIconResource(hf.get(1).getConditionCode(), p, 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hf.get(1).getTime());
                                code3 = WeatherIcons.getIconResource(hf.get(2).getConditionCode(), p, 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hf.get(2).getTime());
                                code4 = WeatherIcons.getIconResource(hf.get(3).getConditionCode(), p, 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hf.get(3).getTime());
                                code5 = WeatherIcons.getIconResource(hf.get(4).getConditionCode(), p, 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hf.get(4).getTime());
                            } catch (Exception ignored) {
                            }
                            try {
                                rv.setImageViewResource(R.id.img_icon_1, code1);
                                rv.setImageViewResource(R.id.img_icon_2, code2);
                                rv.setImageViewResource(R.id.img_icon_3, code3);
                                rv.setImageViewResource(R.id.img_icon_4, code4);
                                rv.setImageViewResource(R.id.img_icon_5, code5);
                            } catch (Exception ex) {
                            }
                        }
                    } else {
                        // Daily mode reads forecast entries 0 to 4, one per slot, so fewer than
                        // five days leaves the remaining slots as they were.
                        int code1 = 0, code2 = 0, code3 = 0, code4 = 0, code5 = 0;

                        // Moon mode keeps the day names but replaces the icons and high/low texts
                        // with the moon phase icon and illumination percentage for each forecast
                        // date.
                        if (settings.isShowMoonPhase()) {
                            try {
                                // Day names are lowercased, capitalised and then uppercased, so
                                // "monday" becomes "Monday" and finally "MONDAY" in the default
                                // locale.
                                rv.setTextViewText(R.id.w_day_1, WeatherFormatter.capitalize(df.get(0).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                rv.setTextViewText(R.id.w_day_2, WeatherFormatter.capitalize(df.get(1).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                rv.setTextViewText(R.id.w_day_3, WeatherFormatter.capitalize(df.get(2).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                rv.setTextViewText(R.id.w_day_4, WeatherFormatter.capitalize(df.get(3).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                rv.setTextViewText(R.id.w_day_5, WeatherFormatter.capitalize(df.get(4).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                            } catch (Exception ignored) {
                            }

                            try {
                                rv.setTextViewText(R.id.w_day_1_s, WeatherFormatter.capitalize(df.get(0).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                rv.setTextViewText(R.id.w_day_2_s, WeatherFormatter.capitalize(df.get(1).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                rv.setTextViewText(R.id.w_day_3_s, WeatherFormatter.capitalize(df.get(2).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                rv.setTextViewText(R.id.w_day_4_s, WeatherFormatter.capitalize(df.get(3).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                rv.setTextViewText(R.id.w_day_5_s, WeatherFormatter.capitalize(df.get(4).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                            } catch (Exception ignored) {
                            }
                            // All five moon slots share one try block, so a date that fails to
                            // parse at day 3 leaves slots 3 to 5 unchanged.
                            try {
                                Date moonInstance = DateUtils.parseDate(df.get(0).getDate(), "yyyy-MM-dd");
                                Calendar moonCal = Calendar.getInstance();
                                moonCal.setTime(moonInstance);
                                // setTimeZone keeps the parsed instant and changes only how
                                // calendar fields are computed, so the helper sees the date in the
                                // widget's chosen zone.
                                moonCal.setTimeZone(tz);
                                MoonPhaseHelper lunarDay = new MoonPhaseHelper(moonCal);
                                // The icon value is cast to int for use as a drawable id, and the
                                // percentage gets a "%" suffix for both high/low views.
                                int moonIcon = (int) lunarDay.getIcon();
                                String percent = lunarDay.getPercetage() + "%";
                                rv.setImageViewResource(R.id.img_icon_1, moonIcon);
                                rv.setTextViewText(R.id.w_hilow_1, percent);
                                rv.setTextViewText(R.id.w_hilow_1_s, percent);

                                moonInstance = DateUtils.parseDate(df.get(1).getDate(), "yyyy-MM-dd");
                                moonCal = Calendar.getInstance();
                                moonCal.setTime(moonInstance);
                                moonCal.setTimeZone(tz);
                                lunarDay = new MoonPhaseHelper(moonCal);
                                moonIcon = (int) lunarDay.getIcon();
                                percent = lunarDay.getPercetage() + "%";
                                rv.setImageViewResource(R.id.img_icon_2, moonIcon);
                                rv.setTextViewText(R.id.w_hilow_2, percent);
                                rv.setTextViewText(R.id.w_hilow_2_s, percent);

                                moonInstance = DateUtils.parseDate(df.get(2).getDate(), "yyyy-MM-dd");
                                moonCal = Calendar.getInstance();
                                moonCal.setTime(moonInstance);
                                moonCal.setTimeZone(tz);
                                lunarDay = new MoonPhaseHelper(moonCal);
                                moonIcon = (int) lunarDay.getIcon();
                                percent = lunarDay.getPercetage() + "%";
                                rv.setImageViewResource(R.id.img_icon_3, moonIcon);
                                rv.setTextViewText(R.id.w_hilow_3, percent);
                                rv.setTextViewText(R.id.w_hilow_3_s, percent);

                                moonInstance = DateUtils.parseDate(df.get(3).getDate(), "yyyy-MM-dd");
                                moonCal = Calendar.getInstance();
                                moonCal.setTime(moonInstance);
                                moonCal.setTimeZone(tz);
                                lunarDay = new MoonPhaseHelper(moonCal);
                                moonIcon = (int) lunarDay.getIcon();
                                percent = lunarDay.getPercetage() + "%";
                                rv.setImageViewResource(R.id.img_icon_4, moonIcon);
                                rv.setTextViewText(R.id.w_hilow_4, percent);
                                rv.setTextViewText(R.id.w_hilow_4_s, percent);

                                moonInstance = DateUtils.parseDate(df.get(4).getDate(), "yyyy-MM-dd");
                                moonCal = Calendar.getInstance();
                                moonCal.setTime(moonInstance);
                                moonCal.setTimeZone(tz);
                                lunarDay = new MoonPhaseHelper(moonCal);
                                moonIcon = (int) lunarDay.getIcon();
                                percent = lunarDay.getPercetage() + "%";
                                rv.setImageViewResource(R.id.img_icon_5, moonIcon);
                                rv.setTextViewText(R.id.w_hilow_5, percent);
                                rv.setTextViewText(R.id.w_hilow_5_s, percent);
                            } catch (Exception ignored) {
                            }
                        } else {
                            // High/low text, day names and icons sit in separate try blocks, so a
                            // missing day stops each block at that index without affecting the
                            // others.
                            try {
                                rv.setTextViewText(R.id.w_hilow_1, WeatherFormatter.formatHighLow(df.get(0)));
                                rv.setTextViewText(R.id.w_hilow_2, WeatherFormatter.formatHighLow(df.get(1)));
                                rv.setTextViewText(R.id.w_hilow_3, WeatherFormatter.formatHighLow(df.get(2)));
                                rv.setTextViewText(R.id.w_hilow_4, WeatherFormatter.formatHighLow(df.get(3)));
                                rv.setTextViewText(R.id.w_hilow_5, WeatherFormatter.formatHighLow(df.get(4)));
                            } catch (Exception ignored) {
                            }

                            try {
                                rv.setTextViewText(R.id.w_hilow_1_s, WeatherFormatter.formatHighLow(df.get(0)));
                                rv.setTextViewText(R.id.w_hilow_2_s, WeatherFormatter.formatHighLow(df.get(1)));
                                rv.setTextViewText(R.id.w_hilow_3_s, WeatherFormatter.formatHighLow(df.get(2)));
                                rv.setTextViewText(R.id.w_hilow_4_s, WeatherFormatter.formatHighLow(df.get(3)));
                                rv.setTextViewText(R.id.w_hilow_5_s, WeatherFormatter.formatHighLow(df.get(4)));
                            } catch (Exception ignored) {
                            }
                            try {
                                rv.setTextViewText(R.id.w_day_1, WeatherFormatter.capitalize(df.get(0).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                rv.setTextViewText(R.id.w_day_2, WeatherFormatter.capitalize(df.get(1).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                rv.setTextViewText(R.id.w_day_3, WeatherFormatter.capitalize(df.get(2).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                rv.setTextViewText(R.id.w_day_4, WeatherFormatter.capitalize(df.get(3).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                rv.setTextViewText(R.id.w_day_5, WeatherFormatter.capitalize(df.get(4).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                            } catch (Exception ignored) {
                            }

                            try {
                                rv.setTextViewText(R.id.w_day_1_s, WeatherFormatter.capitalize(df.get(0).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                rv.setTextViewText(R.id.w_day_2_s, WeatherFormatter.capitalize(df.get(1).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                rv.setTextViewText(R.id.w_day_3_s, WeatherFormatter.capitalize(df.get(2).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                rv.setTextViewText(R.id.w_day_4_s, WeatherFormatter.capitalize(df.get(3).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                rv.setTextViewText(R.id.w_day_5_s, WeatherFormatter.capitalize(df.get(4).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                            } catch (Exception ignored) {
                            }

                            // Daily icons pass the literal "void" for the last three arguments, as
                            // the current-conditions icon does.
                            try {
                                code1 = WeatherIcons.getIconResource(df.get(0).getConditionCode(), p, 2, settings.getWeatherProvider(), "void", "void", "void");
                                code2 = WeatherIcons.getIconResource(df.get(1).getConditionCode(), p, 2, settings.getWeatherProvider(), "void", "void", "void");
                                code3 = WeatherIcons.getIconResource(df.get(2).getConditionCode(), p, 2, settings.getWeatherProvider(), "void", "void", "void");
                                code4 = WeatherIcons.getIconResource(df.get(3).getConditionCode(), p, 2, settings.getWeatherProvider(), "void", "void", "void");
                                code5 = WeatherIcons.getIconResource(df.get(4).getConditionCode(), p, 2, settings.getWeatherProvider(), "void", "void", "void");
                            } catch (Exception ex) {
                            }
                            try {
                                rv.setImageViewResource(R.id.img_icon_1, code1);
                                rv.setImageViewResource(R.id.img_icon_2, code2);
                                rv.setImageViewResource(R.id.img_icon_3, code3);
                                rv.setImageViewResource(R.id.img_icon_4, code4);
                                rv.setImageViewResource(R.id.img_icon_5, code5);
                            } catch (Exception ex) {
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }

            // Click handlers and calendar events are wired even when the weather section above
            // failed, since they only need settings, the widget id and the calendar query.
            try {
                // With no saved locations the app receives -1 instead of a stale index from an
                // earlier widget in the loop.
                if (settings.getLocationCount() == 0) {
                    this.locationIndex = -1;
                }

                PendingIntent pi;
                // Opens the main screen at the location this widget shows; the index is read here,
                // after the data step has chosen it.
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("locationIndex", this.locationIndex);
                // The widget id is the request code because extras do not make PendingIntents
                // distinct; with one shared code, FLAG_UPDATE_CURRENT would overwrite every
                // widget's index with the last one written. FLAG_IMMUTABLE only exists from API
                // 23.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pi = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pi = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                // Tapping the middle area always opens the app, whatever the number of locations.
                rv.setOnClickPendingIntent(R.id.w_mid_layout, pi);

                // Broadcast back to this provider carrying the widget id; onReceive turns it into
                // a posted rotate action for that one widget.
                Intent i = new Intent();
                i.setClass(context, WidgetWeather5x2FctCal.class);
                i.setAction(AppUtils.ACTION_ROTATE_CITY);
                i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
                PendingIntent city;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    city = PendingIntent.getBroadcast(context, id, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    city = PendingIntent.getBroadcast(context, id, i, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                // With a single location, rotation has nothing to switch to, so the city label and
                // today icon open the app instead. With zero or several locations they send the
                // rotate broadcast.
                if (settings.getLocationCount() == 1) {
                    rv.setOnClickPendingIntent(R.id.w_city_f, pi);
                    rv.setOnClickPendingIntent(R.id.img_icon_today, pi);
                } else {
                    rv.setOnClickPendingIntent(R.id.w_city_f, city);
                    rv.setOnClickPendingIntent(R.id.img_icon_today, city);
                }

                // Visibility is toggled on the date container rather than on the text views.
                if (settings.isShowDatetime()) {
                    rv.setViewVisibility(R.id.w_date_f, View.VISIBLE);
                } else {
                    rv.setViewVisibility(R.id.w_date_f, View.GONE);
                }

                // Calendar events of the coming week
                ArrayList<Condition> events = WeatherUtils.getCalendarEvents(new Date().getTime(), new Date().getTime() + (24 * 60 * 60 * 1000 * 7));

                String loc;
                int layout_1_id, layout_2_id;
                // Events come from a window of 24*60*60*1000*7 = 604,800,000 ms from now, a
                // product that still fits in an int; only the first two entries are shown.
                if (events.size() > 0) {
                    // The value from getIconCode fills the location line, and null is replaced
                    // with an empty string before it reaches the view.
                    loc = events.get(0).getIconCode();
                    if (loc == null) {
                        loc = "";
                    }
                    rv.setTextViewText(R.id.w_event_1, events.get(0).getDescription());
                    rv.setTextViewText(R.id.w_event_1_s, events.get(0).getDescription());
                    rv.setTextViewText(R.id.w_event_1_location, loc);
                    rv.setTextViewText(R.id.w_event_1_location_s, loc);
                    // getCode chooses the boolean passed to formatEventTime; a code of 0 passes
                    // false and any other value passes true, for the same start and end values.
                    if (events.get(0).getCode() == 0) {
                        rv.setTextViewText(R.id.w_event_1_time, DateUtils.formatEventTime(events.get(0).getSunrise(), events.get(0).getSunset(), false));
                        rv.setTextViewText(R.id.w_event_1_time_s, DateUtils.formatEventTime(events.get(0).getSunrise(), events.get(0).getSunset(), false));
                    } else {
                        rv.setTextViewText(R.id.w_event_1_time, DateUtils.formatEventTime(events.get(0).getSunrise(), events.get(0).getSunset(), true));
                        rv.setTextViewText(R.id.w_event_1_time_s, DateUtils.formatEventTime(events.get(0).getSunrise(), events.get(0).getSunset(), true));
                    }

                    // Opens the event through its Events content URI with the value from
                    // getUpdatedAt appended as the row id.
                    Intent evt = new Intent(Intent.ACTION_VIEW);
                    Uri.Builder builder = CalendarContract.Events.CONTENT_URI.buildUpon();
                    ContentUris.appendId(builder, events.get(0).getUpdatedAt());
                    evt.setData(builder.build());
                    evt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Both event intents use request code 0, but their data URIs differ, so the
                    // system keeps them as separate PendingIntents.
                    int c;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        c = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                        pi = PendingIntent.getActivity(context, 0, evt, c);
                    } else {
                        c = PendingIntent.FLAG_UPDATE_CURRENT;
                        pi = PendingIntent.getActivity(context, 0, evt, c);
                    }

                    // The first event's row gets its handler here; the second row's handler is set
                    // once after all branches using pi.
                    layout_1_id = R.id.w_ev_layout_1;
                    rv.setOnClickPendingIntent(layout_1_id, pi);

                    // The second event repeats the first event's handling with entry 1, and its
                    // PendingIntent is left in pi for the shared call at the end.
                    if (events.size() > 1) {
                        loc = events.get(1).getIconCode();
                        if (loc == null) {
                            loc = "";
                        }
                        rv.setTextViewText(R.id.w_event_2, events.get(1).getDescription());
                        rv.setTextViewText(R.id.w_event_2_s, events.get(1).getDescription());
                        rv.setTextViewText(R.id.w_event_2_location, loc);
                        rv.setTextViewText(R.id.w_event_2_location_s, loc);
                        if (events.get(1).getCode() == 0) {
                            rv.setTextViewText(R.id.w_event_2_time, DateUtils.formatEventTime(events.get(1).getSunrise(), events.get(1).getSunset(), false));
                            rv.setTextViewText(R.id.w_event_2_time_s, DateUtils.formatEventTime(events.get(1).getSunrise(), events.get(1).getSunset(), false));
                        } else {
                            rv.setTextViewText(R.id.w_event_2_time, DateUtils.formatEventTime(events.get(1).getSunrise(), events.get(1).getSunset(), true));
                            rv.setTextViewText(R.id.w_event_2_time_s, DateUtils.formatEventTime(events.get(1).getSunrise(), events.get(1).getSunset(), true));
                        }

                        Intent evt2 = new Intent(Intent.ACTION_VIEW);
                        builder = CalendarContract.Events.CONTENT_URI.buildUpon();
                        ContentUris.appendId(builder, events.get(1).getUpdatedAt());
                        evt2.setData(builder.build());
                        evt2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            pi = PendingIntent.getActivity(context, 0, evt2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        } else {
                            pi = PendingIntent.getActivity(context, 0, evt2, PendingIntent.FLAG_UPDATE_CURRENT);
                        }

                        // Only the layout id is chosen here; the actual click binding happens
                        // after the branches so all three paths share one call.
                        layout_2_id = R.id.w_ev_layout_2;
                    } else {
                        // Clears the second row so text from a previous widget or an earlier run
                        // does not linger in the reused views.
                        rv.setTextViewText(R.id.w_event_2, "");
                        rv.setTextViewText(R.id.w_event_2_s, "");
                        rv.setTextViewText(R.id.w_event_2_location, "");
                        rv.setTextViewText(R.id.w_event_2_location_s, "");
                        rv.setTextViewText(R.id.w_event_2_time, "");
                        rv.setTextViewText(R.id.w_event_2_time_s, "");
                        layout_2_id = R.id.w_ev_layout_2;
                        // With one event, the second event layout gets no click handler. The
                        // shared setOnClickPendingIntent after the branches then targets
                        // the same layout with a null intent.
                        rv.setOnClickPendingIntent(layout_2_id, null);

                        // Leaving pi null makes the final shared call clear the second row's click
                        // handler as well.
                        pi = null;
                    }
                } else {
                    // No events: the first row shows only the no-events message in its location
                    // line and every other event text is cleared.
                    rv.setTextViewText(R.id.w_event_1, "");
                    rv.setTextViewText(R.id.w_event_1_s, "");
                    rv.setTextViewText(R.id.w_event_1_location, WeatherFormatter.getString(R.string.no_events));
                    rv.setTextViewText(R.id.w_event_1_location_s, WeatherFormatter.getString(R.string.no_events));
                    rv.setTextViewText(R.id.w_event_1_time, "");
                    rv.setTextViewText(R.id.w_event_1_time_s, "");
                    rv.setTextViewText(R.id.w_event_2, "");
                    rv.setTextViewText(R.id.w_event_2_s, "");
                    rv.setTextViewText(R.id.w_event_2_location, "");
                    rv.setTextViewText(R.id.w_event_2_location_s, "");
                    rv.setTextViewText(R.id.w_event_2_time, "");
                    rv.setTextViewText(R.id.w_event_2_time_s, "");

                    // When no calendar app is configured, the first match from findCalendarApp is
                    // stored; if none is found both settings stay empty and the component below is
                    // built from empty names.
                    if (settings.getCalPackage().equals("") || settings.getCalClass().equals("")) {
                        String[][] calPackage = AppUtils.findCalendarApp();
                        if (calPackage != null) {
                            settings.setCalPackage(calPackage[0][1]);
                            settings.setCalClass(calPackage[0][2]);
                        }
                    }
                    // Launches the calendar app's launcher activity rather than a specific event,
                    // since there is no event to open.
                    Intent intent1 = new Intent(Intent.ACTION_MAIN)
                            .addCategory(Intent.CATEGORY_LAUNCHER)
                            .setComponent(new ComponentName(settings.getCalPackage(), settings.getCalClass()));
                    int c;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        c = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                        // Request code 101 keeps this launcher intent apart from the event
                        // intents, which use code 0.
                        pi = PendingIntent.getActivity(context, 101, intent1, c);
                    } else {
                        c = PendingIntent.FLAG_UPDATE_CURRENT;
                        pi = PendingIntent.getActivity(context, 101, intent1, c);
                    }
                    layout_1_id = R.id.w_ev_layout_1;
                    rv.setOnClickPendingIntent(layout_1_id, pi);
                    // With no events, both rows share the calendar launcher because pi still holds
                    // it when the final call runs.
                    layout_2_id = R.id.w_ev_layout_2;
                }
                // Binds the second row with whatever pi holds: the second event's intent, null
                // after one event, or the calendar launcher when there are none.
                rv.setOnClickPendingIntent(layout_2_id, pi);
            } catch (Exception ignored) {
            }
            // Sits outside both try blocks, so each widget is pushed even when its data or intent
            // section threw partway.
            wm.updateAppWidget(id, rv);
        }
    }

    /**
     * Creates each dependency only when missing, so repeated calls on the same provider object
     * keep the same instances.
     */
    public final void initDependencies() {
        if (settings == null) {
            settings = WeatherUtils.getInstance();
        }
        if (store == null) {
            store = new LocationStore();
        }
        if (handler == null) {
            // The no-argument constructor binds to the calling thread's looper; onReceive runs on
            // the main thread, so posted work runs there too.
            handler = new Handler();
        }
    }

    /**
     * Routes broadcasts to posted work: periodic updates, time changes and unlock refresh all
     * widgets, wake-up posts a different runnable, and rotate targets a single widget id.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Runs first so the base class can dispatch a system update carrying widget ids to
        // onUpdate, which renders immediately before the posted refresh below.
        super.onReceive(context, intent);

        // Null context, intent or action is ignored, which also protects every equals call below.
        if (context != null && intent != null && intent.getAction() != null) {
            initDependencies();

            // Refresh the widgets on update, time change or unlock
            if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) ||
                    intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE) ||
                    intent.getAction().equals(Intent.ACTION_TIME_CHANGED) ||
                    intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                // With no saved locations a system or app update also sends the enforce-update
                // broadcast; time-change and unlock events do not.
                if (settings.getLocationCount() == 0) {
                    if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) || intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE)) {
                        Intent intent1 = new Intent(AppUtils.ACTION_ENFORCE_WIDGET_UPDATE);
                        context.sendBroadcast(intent1);
                    }
                }
                // The refresh is posted rather than run inline, so onReceive returns before the
                // widgets are rebuilt.
                handler.post(new WidgetUpdateRunnable(0, context, this));
            }
            // Wake-up is a separate check, not an else branch, so an action matching several
            // checks would post several runnables.
            if (intent.getAction().equals(AppUtils.ACTION_WAKEUP)) {
                handler.post(new WidgetUpdateRunnable(1, context, this));
            }
            // Only acts when the widget id extra is present; the default of INVALID_APPWIDGET_ID
            // is used only if the extra holds no int.
            if (intent.getAction().equals(AppUtils.ACTION_ROTATE_CITY) && intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
                int appWidgetId = intent.getIntExtra(
                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);
                handler.post(new PostedWidgetAction(this, appWidgetId, context, 8));
            }
        }
    }

    /**
     * Direct system update path that renders the given ids immediately; exceptions are swallowed
     * so the base call still runs.
     */
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            updateWidgets(context, appWidgetManager, appWidgetIds);
        } catch (Exception ignored) {

        }
        // The base implementation is called after drawing, so the widgets are already pushed when
        // it runs.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
