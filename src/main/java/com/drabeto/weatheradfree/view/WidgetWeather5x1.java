/*
 * Renders a weather home-screen widget with a current-conditions block and five forecast slots,
 * and wires its taps. onUpdate and updateAllWidgets call updateWidgets directly. onReceive instead
 * posts task objects to a Handler and hands them this provider. updateWidgets calls
 * initDependencies to fill the shared settings, dataStore and handler fields, then builds one
 * RemoteViews from global settings (layout, style, colors, sizes). For each widget id it picks a
 * location from a stored counter, fills the date, city, current conditions and the five slots
 * (hourly, moon phase or daily), attaches click intents and pushes the views.
 */
package com.drabeto.weatheradfree.view;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.v4.media.SettingsHelper;
import com.drabeto.weatheradfree.controller.MoonPhaseHelper;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.drabeto.weatheradfree.R;

import app.core.AppUtils;
import app.core.WeatherUtils;
import app.core.LocationStore;

import app.model.Counter;
import app.model.DayForecast;
import app.model.HourlyForecast;
import app.model.Place;
import app.model.WeatherData;

import app.task.Widget5x1UpdateTask;

import androidx.profileinstaller.PostedWidgetAction;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import weather.util.WeatherFormatter;
import app.util.DateUtils;
import app.util.WeatherIcons;

/**
 * A manifest-declared receiver like this is normally created anew for each broadcast, so the
 * instance fields below do not outlive one instance. initDependencies recreates whichever of them
 * is still null before use.
 */
public class WidgetWeather5x1  extends AppWidgetProvider {

    /**
     * Location index used for a widget seen for the first time, or one whose stored count is
     * beyond the current number of locations, i.e. the first location.
     */
    public static final int INITIAL_VALUE = 0;

    /**
     * Rewritten for each widget id inside the loop of updateWidgets and read again in the same
     * iteration when the click intents are built. After the loop it holds the value of the last id
     * processed.
     */
    public int locationIndex = 0;

    /**
     * Null until initDependencies assigns WeatherUtils.getInstance(). Because the field is public,
     * a caller may set it beforehand, and initDependencies then leaves that value in place.
     */
    public WeatherUtils settings;
    /**
     * Supplies locations, forecasts and the per-widget counter rows. A new LocationStore is
     * created per provider instance when the field is still null.
     */
    public LocationStore dataStore;

    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that first
     * runs initDependencies. For onReceive that is the main thread.
     */
    public Handler handler;

    /**
     * Gives one color to every primary text view: both city views, condition, date, temperature
     * and the five day/value pairs. The parallel views with the _s suffix are colored separately
     * by setSmallTextColor. updateWidgets later overrides the two city colors per widget.
     */
    public static void setMainTextColor(RemoteViews views, int mainTextColor) {


        // Both the left-aligned and the centered city view get the color here. updateWidgets then
        // makes one of them transparent according to the center-location setting, so only one
        // shows.
        views.setTextColor(R.id.w_city, mainTextColor);

        views.setTextColor(R.id.w_city_center, mainTextColor);

        views.setTextColor(R.id.w_cond, mainTextColor);
        views.setTextColor(R.id.w_date, mainTextColor);
        views.setTextColor(R.id.w_temp, mainTextColor);

        views.setTextColor(R.id.w_day_1, mainTextColor);
        views.setTextColor(R.id.w_hilow_1, mainTextColor);

        views.setTextColor(R.id.w_day_2, mainTextColor);
        views.setTextColor(R.id.w_hilow_2, mainTextColor);

        views.setTextColor(R.id.w_day_3, mainTextColor);
        views.setTextColor(R.id.w_hilow_3, mainTextColor);

        views.setTextColor(R.id.w_day_4, mainTextColor);
        views.setTextColor(R.id.w_hilow_4, mainTextColor);

        views.setTextColor(R.id.w_day_5, mainTextColor);
        views.setTextColor(R.id.w_hilow_5, mainTextColor);
    }

    /**
     * Colors the _s twin of each text view except the city views. updateWidgets passes the shadow
     * color when text shadow is enabled and Color.TRANSPARENT otherwise, so with shadow off the
     * twins carry their text but are invisible.
     */
    public static void setSmallTextColor(RemoteViews views, int smallTextColor) {

        views.setTextColor(R.id.w_cond_s, smallTextColor);
        views.setTextColor(R.id.w_date_s, smallTextColor);
        views.setTextColor(R.id.w_temp_s, smallTextColor);

        views.setTextColor(R.id.w_day_1_s, smallTextColor);
        views.setTextColor(R.id.w_hilow_1_s, smallTextColor);

        views.setTextColor(R.id.w_day_2_s, smallTextColor);
        views.setTextColor(R.id.w_hilow_2_s, smallTextColor);

        views.setTextColor(R.id.w_day_3_s, smallTextColor);
        views.setTextColor(R.id.w_hilow_3_s, smallTextColor);

        views.setTextColor(R.id.w_day_4_s, smallTextColor);
        views.setTextColor(R.id.w_hilow_4_s, smallTextColor);

        views.setTextColor(R.id.w_day_5_s, smallTextColor);
        views.setTextColor(R.id.w_hilow_5_s, smallTextColor);
    }

    /**
     * Derives every size in dp from one base value, with fixed offsets. Example with base 16: both
     * city views 16, condition 12, date, temperature, day labels and values 14. The _s twins
     * receive exactly the same sizes as their main counterparts, so each pair stays the same size.
     */
    public static void setTextSizes(RemoteViews views, int textSize) {

        views.setTextViewTextSize(R.id.w_city, TypedValue.COMPLEX_UNIT_DIP, textSize);

        views.setTextViewTextSize(R.id.w_city_center, TypedValue.COMPLEX_UNIT_DIP, textSize);

        // Condition is the only field four units below the base; every other non-city field is two
        // below.
        views.setTextViewTextSize(R.id.w_cond, TypedValue.COMPLEX_UNIT_DIP, textSize - 4);
        views.setTextViewTextSize(R.id.w_date, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        views.setTextViewTextSize(R.id.w_temp, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);

        views.setTextViewTextSize(R.id.w_day_1, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        views.setTextViewTextSize(R.id.w_hilow_1, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);

        views.setTextViewTextSize(R.id.w_day_2, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        views.setTextViewTextSize(R.id.w_hilow_2, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);

        views.setTextViewTextSize(R.id.w_day_3, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        views.setTextViewTextSize(R.id.w_hilow_3, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);

        views.setTextViewTextSize(R.id.w_day_4, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        views.setTextViewTextSize(R.id.w_hilow_4, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);

        views.setTextViewTextSize(R.id.w_day_5, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        views.setTextViewTextSize(R.id.w_hilow_5, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);

        // Twin sizes mirror the main block above line for line. A changed offset has to be changed
        // in both places to keep the pairs equal.
        views.setTextViewTextSize(R.id.w_cond_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 4);
        views.setTextViewTextSize(R.id.w_date_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        views.setTextViewTextSize(R.id.w_temp_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);

        views.setTextViewTextSize(R.id.w_day_1_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        views.setTextViewTextSize(R.id.w_hilow_1_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);

        views.setTextViewTextSize(R.id.w_day_2_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        views.setTextViewTextSize(R.id.w_hilow_2_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);

        views.setTextViewTextSize(R.id.w_day_3_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        views.setTextViewTextSize(R.id.w_hilow_3_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);

        views.setTextViewTextSize(R.id.w_day_4_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        views.setTextViewTextSize(R.id.w_hilow_4_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);

        views.setTextViewTextSize(R.id.w_day_5_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        views.setTextViewTextSize(R.id.w_hilow_5_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
    }

    /**
     * Renders every instance of this provider in one pass. Any exception from the lookup or the
     * rendering is swallowed, which leaves the widgets showing their previous views.
     */
    public void updateAllWidgets(Context context) {

        try {
            // Naming this provider class limits the lookup to its own instances, not those of
            // other widget providers in the app.
            ComponentName thisWidget = new ComponentName(context, WidgetWeather5x1.class);

            AppWidgetManager manager = AppWidgetManager.getInstance(context);

            int[] ids = manager.getAppWidgetIds(thisWidget);

            // No instance on any home screen: return before updateWidgets, so not even the
            // dependencies are initialised.
            if (ids.length == 0) {
                return;
            }

            // The same manager that listed the ids is handed on for pushing the views.
            updateWidgets(context, manager, ids);
        } catch (Exception e) {

        }
    }

    /**
     * Builds one RemoteViews that is reused for every id. Style, colors and sizes are applied
     * once, then per id the location index is resolved, texts and icons are written, click intents
     * are set and the views are pushed. Reuse means a field not rewritten for a later id, for
     * instance because its data lookup threw, still carries the value written for an earlier id.
     */
    public void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Must run before the first use of settings or dataStore. When this method is reached from
        // onUpdate, nothing else has filled them.
        initDependencies();
        int mainTextColor = settings.getTextColor();
        // Shadow disabled makes every _s twin transparent. Shadow enabled colors them with the
        // shadow color.
        int smallTextColor = settings.isEnableTextShadow() ? settings.getTextShadowColor() : Color.TRANSPARENT;

        RemoteViews views;
        // Only the root layout differs between the two modes. Every view id touched below is
        // addressed the same way in both.
        boolean isFixedHeight = settings.isFixedWidgetHeight();

        if (isFixedHeight) {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_nx1_fixed);
        } else {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_nx1);
        }

        // Styles 0 to 5 each set the separators and backgrounds. Any other value matches no case,
        // so the layout's own background and separator visibility stay.
        int style = settings.getWidgetStyle();

        switch (style){

            // Resource 0 clears a background, so style 0 leaves the whole widget and its middle
            // block without a background and hides both separators.
            case 0:
                views.setInt(R.id.TopView, "setBackgroundResource", 0);
                views.setViewVisibility(R.id.sep_line, View.GONE);
                views.setViewVisibility(R.id.sep_line_4, View.GONE);
                views.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                break;

            // Drawable backgrounds for both the widget and its middle block, no separators.
            case 1:
                views.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s1);
                views.setViewVisibility(R.id.sep_line, View.GONE);
                views.setViewVisibility(R.id.sep_line_4, View.GONE);
                views.setInt(R.id.w_mid_layout, "setBackgroundResource", R.drawable.mid_widget_background);
                break;

            // Same widget background as styles 3 and 4, with the first separator shown.
            case 2:
                views.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                views.setViewVisibility(R.id.sep_line, View.VISIBLE);
                views.setViewVisibility(R.id.sep_line_4, View.GONE);
                views.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                break;

            // INVISIBLE keeps the separator's space while hiding it, so the spacing matches style
            // 2 without the visible line.
            case 3:
                views.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                views.setViewVisibility(R.id.sep_line, View.INVISIBLE);
                views.setViewVisibility(R.id.sep_line_4, View.GONE);
                views.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                break;

            // Only the second separator is shown, and the middle block gets its own drawable.
            case 4:
                views.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                views.setViewVisibility(R.id.sep_line, View.GONE);
                views.setViewVisibility(R.id.sep_line_4, View.VISIBLE);
                views.setInt(R.id.w_mid_layout, "setBackgroundResource", R.drawable.clock_bg_style_4);
                break;

            // TopView gets no resource here. It is handed, together with the method name
            // setBackgroundColor, to SettingsHelper.setWidgetBgColor.
            case 5:
                views.setViewVisibility(R.id.sep_line, View.INVISIBLE);
                views.setViewVisibility(R.id.sep_line_4, View.GONE);
                views.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                SettingsHelper.setWidgetBgColor(settings, views, R.id.TopView, "setBackgroundColor");
                break;
        }

        // Applied before the per-id loop. The city colors set here are overridden again inside the
        // loop for each id.
        setMainTextColor(views, mainTextColor);
        setSmallTextColor(views, smallTextColor);

        setTextSizes(views, settings.getWidgetTextSize());

        for (int i = 0; i < appWidgetIds.length; i++) {

            int appWidgetId = appWidgetIds[i];

            // A fresh manager is fetched here instead of using the parameter. getAppWidgetInfo
            // returns null for an id that is not bound to a provider.
            AppWidgetProviderInfo awpi = AppWidgetManager.getInstance(context).getAppWidgetInfo(appWidgetId);

            if (awpi == null) {
                // A missing provider info skips this id; every id later in the array is still
                // updated.
                continue;
            }

            //Counter for location
            Counter counter = dataStore.getWidgetInstance(appWidgetId);

            // The first time an id is seen, a counter row keyed by the widget id is stored, and
            // the widget starts on the first location.
            if (counter == null) {

                counter = new Counter();
                counter.reset();
                counter.setValue(appWidgetId);

                // The row is inserted before any rendering, so a later failure in this iteration
                // does not stop the next update from finding it.
                dataStore.insertWidgetInstance(counter);
                locationIndex = INITIAL_VALUE;

            } else {

                // The stored count is used directly as the location index.
                locationIndex = counter.getCount();
                // Example with three locations: a stored count of 3 gives 3 > 2, so the widget
                // falls back to location 0. With zero locations the bound is -1, so any count
                // resets to 0.
                if (locationIndex > settings.getLocationCount() - 1) {
                    locationIndex = INITIAL_VALUE;
                    counter.reset();
                }
            }

            //====================================
            //Set text
            //====================================

            if (settings.getLocationCount() > 0) {

                // Any exception in this block, such as a missing location row or missing weather,
                // abandons the rest of the text and icon work for this id. The click wiring and
                // the push below still run.
                try {

                    // The weather record chosen by the counter's index. Its id later keys the day
                    // and hour forecast lookups.
                    WeatherData w = dataStore.getLocationByIndex(locationIndex);

                    // The device zone by default. It is also the zone reused for the moon-phase
                    // calendars further down.
                    TimeZone tz = TimeZone.getDefault();
                    String lat = w.getWeather().getCurrent().getLatitude();
                    String lon = w.getWeather().getCurrent().getLongitude();

                    // Only locations after the first switch to a zone derived from their
                    // coordinates, and only when local time display is on. Location 0 always uses
                    // the device zone.
                    if (locationIndex > 0 && settings.isDisplayLocaltime()) {
                        tz = DateUtils.getTimeZone(lat, lon);
                    }

                    String time = DateUtils.formatNow(settings.isRemoveHourZero(), tz);
                    String date;

                    // The marker is removed together with its leading space, e.g. "7:05 PM"
                    // becomes "7:05".
                    if(!settings.isShowAmPm()) {
                        time = time.replace(" AM","").replace(" PM","");
                    }

                    // Localization runs after the AM/PM removal, so the removal always acts on the
                    // unlocalized string.
                    if(AppUtils.isRtlLanguage()) {
                        time = DateUtils.localizeTime(Locale.getDefault(), time, settings.isRemoveHourZero());
                    }
                    // Built in the same zone as the time. The final text is the date, one space,
                    // then the time, written to both the main view and its twin.
                    date = DateUtils.formatDate(new Date(), settings.getDateFormat(), tz, settings.isRemoveHourZero());

                    date = date + " " + time;

                    views.setTextViewText(R.id.w_date, date);
                    views.setTextViewText(R.id.w_date_s, date);

                    // Both city views get the same text, so whichever one is visible shows the
                    // chosen address form.
                    if (settings.isShowDetailedAddress()) {
                        views.setTextViewText(R.id.w_city, w.getDetailedAddress());
                        views.setTextViewText(R.id.w_city_center, w.getDetailedAddress());
                    } else {
                        views.setTextViewText(R.id.w_city, w.getCity());
                        views.setTextViewText(R.id.w_city_center, w.getCity());
                    }


                    // Centered mode hides the left city view by making it transparent and colors
                    // the centered one. Otherwise the reverse. The color comes from settings again
                    // and equals mainTextColor.
                    if (settings.isCenterLocation()) {

                        views.setTextColor(R.id.w_city, context.getResources().getColor(R.color.color_transparent));
                        views.setTextColor(R.id.w_city_center, settings.getTextColor());

                        if (locationIndex == 0 && settings.isGetMyLocation()) {
                            if (settings.isShowDetailedAddress()) {
                                views.setTextViewText(R.id.w_city, w.getDetailedAddress());
                                views.setTextViewText(R.id.w_city_center, w.getDetailedAddress());
                            } else {
                                views.setTextViewText(R.id.w_city_center, w.getCity());
                                views.setTextViewText(R.id.w_city, w.getCity());
                            }
                        }
                    } else {

                        views.setTextColor(R.id.w_city_center, context.getResources().getColor(R.color.color_transparent));
                        views.setTextColor(R.id.w_city, settings.getTextColor());
                    }

                    // With location display off, both city views turn transparent. The exception
                    // is secondary display on with a location after the first: then the colors
                    // chosen just above stay. Example: index 2 with secondary on keeps the city
                    // visible, index 0 hides it.
                    if (!settings.isShowLocation()) {
                        if (settings.isShowSecondary()) {
                            if (locationIndex == 0) {

                                views.setTextColor(R.id.w_city_center, context.getResources().getColor(R.color.color_transparent));
                                views.setTextColor(R.id.w_city, context.getResources().getColor(R.color.color_transparent));
                            }
                        } else {

                            views.setTextColor(R.id.w_city_center, context.getResources().getColor(R.color.color_transparent));
                            views.setTextColor(R.id.w_city, context.getResources().getColor(R.color.color_transparent));
                        }
                    }

                    //====================================
                    //Icon
                    //====================================

                    String condition = WeatherIcons.getConditionKey(w.getWeather().getCurrent().getCondition());

                    // Size code passed to getIconResource. The current block uses 1, hourly slots
                    // 3, daily slots 2.
                    int icon_size = 1;

                    // The condition key is derived from the current condition, then formatted once
                    // for each view of the pair.
                    views.setTextViewText(R.id.w_cond, WeatherFormatter.formatCondition(condition));
                    views.setTextViewText(R.id.w_cond_s, WeatherFormatter.formatCondition(condition));

                    // The current icon is resolved with "void" for its last three arguments, while
                    // hourly icons pass real sunrise, sunset and slot time.
                    views.setImageViewResource(R.id.img_icon_today,
                            WeatherIcons.getIconResource(w.getWeather().getCurrent().getCondition(),
                                    new Place(w.getLatitude(), w.getLongitude()),
                                    icon_size,
                                    settings.getWeatherProvider(),
                                    "void",
                                    "void",
                                    "void"));
                    //====================================
                    //Temperatures
                    //====================================

                    views.setTextViewText(R.id.w_temp, WeatherFormatter.formatTemperature(w.getWeather().getCurrent()));
                    // Both temperature views get the same formatted current temperature.
                    views.setTextViewText(R.id.w_temp_s, WeatherFormatter.formatTemperature(w.getWeather().getCurrent()));

                    // Fetched before the mode is chosen. Only the moon-phase and daily branches
                    // read it.
                    ArrayList<DayForecast> days = dataStore.getDayForecasts(w.getId());

                    // Three mutually exclusive slot modes: hourly (every third hour or consecutive
                    // hours), moon phase per day, or daily highs and lows. Each render writes the
                    // slots in just one of them.
                    if (settings.isShowHourlyForecast()) {


                        ArrayList<HourlyForecast> hourly = dataStore.getHourForecasts(w.getId());

                        // Three-hour mode reads indices 0, 3, 6, 9 and 12 and needs at least 13
                        // hourly entries. Consecutive mode reads 0 to 4 and needs five.
                        if (settings.isWidget3HourInterval()) {

                            //====================================
                            //Timeline
                            //====================================

                            try {
                                // Each group has its own try, so a short list stops only that
                                // group. Within a group the slots before the failing index are
                                // written and the later ones keep whatever the views held.
                                // Example: with 8 entries, slots 1 to 3 (indices 0, 3, 6) are set
                                // and get(9) throws, leaving slots 4 and 5.
                                views.setTextViewText(R.id.w_hilow_1, WeatherFormatter.formatHourlyTemperature(hourly.get(0)));
                                views.setTextViewText(R.id.w_hilow_2, WeatherFormatter.formatHourlyTemperature(hourly.get(3)));
                                views.setTextViewText(R.id.w_hilow_3, WeatherFormatter.formatHourlyTemperature(hourly.get(6)));
                                views.setTextViewText(R.id.w_hilow_4, WeatherFormatter.formatHourlyTemperature(hourly.get(9)));
                                views.setTextViewText(R.id.w_hilow_5, WeatherFormatter.formatHourlyTemperature(hourly.get(12)));

                            } catch (Exception ignored) {

                            }

                            // Twin values are set in a separate try, so one group failing does not
                            // skip the other.
                            try {
                                views.setTextViewText(R.id.w_hilow_1_s, WeatherFormatter.formatHourlyTemperature(hourly.get(0)));
                                views.setTextViewText(R.id.w_hilow_2_s, WeatherFormatter.formatHourlyTemperature(hourly.get(3)));
                                views.setTextViewText(R.id.w_hilow_3_s, WeatherFormatter.formatHourlyTemperature(hourly.get(6)));
                                views.setTextViewText(R.id.w_hilow_4_s, WeatherFormatter.formatHourlyTemperature(hourly.get(9)));
                                views.setTextViewText(R.id.w_hilow_5_s, WeatherFormatter.formatHourlyTemperature(hourly.get(12)));

                            } catch (Exception ignored) {

                            }
                            //====================================
                            //Timeline labels
                            //====================================

                            try {
                                // RTL languages format slot times with the default locale through
                                // formatTimeLocalized. Others use formatTime. Both honor the
                                // remove-hour-zero setting.
                                if(AppUtils.isRtlLanguage()) {
                                    views.setTextViewText(R.id.w_day_1, DateUtils.formatTimeLocalized(hourly.get(0).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_2, DateUtils.formatTimeLocalized(hourly.get(3).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_3, DateUtils.formatTimeLocalized(hourly.get(6).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_4, DateUtils.formatTimeLocalized(hourly.get(9).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_5, DateUtils.formatTimeLocalized(hourly.get(12).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                } else {
                                    views.setTextViewText(R.id.w_day_1, DateUtils.formatTime(hourly.get(0).getTime(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_2, DateUtils.formatTime(hourly.get(3).getTime(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_3, DateUtils.formatTime(hourly.get(6).getTime(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_4, DateUtils.formatTime(hourly.get(9).getTime(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_5, DateUtils.formatTime(hourly.get(12).getTime(), settings.isRemoveHourZero()));
                                }
                            } catch (Exception ignored) {

                            }

                            // Same labels for the twins, chosen by the same RTL check.
                            try {
                                if(AppUtils.isRtlLanguage()) {
                                    views.setTextViewText(R.id.w_day_1_s, DateUtils.formatTimeLocalized(hourly.get(0).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_2_s, DateUtils.formatTimeLocalized(hourly.get(3).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_3_s, DateUtils.formatTimeLocalized(hourly.get(6).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_4_s, DateUtils.formatTimeLocalized(hourly.get(9).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_5_s, DateUtils.formatTimeLocalized(hourly.get(12).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                } else {
                                    views.setTextViewText(R.id.w_day_1_s, DateUtils.formatTime(hourly.get(0).getTime(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_2_s, DateUtils.formatTime(hourly.get(3).getTime(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_3_s, DateUtils.formatTime(hourly.get(6).getTime(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_4_s, DateUtils.formatTime(hourly.get(9).getTime(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_5_s, DateUtils.formatTime(hourly.get(12).getTime(), settings.isRemoveHourZero()));
                                }
                            } catch (Exception ignored) {

                            }


                            //====================================
                            //Timeline icons
                            //====================================

                            // From the first icon that fails on, the remaining ones stay 0
                            int icon1 = 0;
                            int icon2 = 0;
                            int icon3 = 0;
                            int icon4 = 0;
                            int icon5 = 0;

                            // Hourly icons pass the current day's sunrise and sunset plus each
                            // slot's own time. Coordinates come from the location record, not from
                            // the current-weather block used for the time zone.
                            try {
                                icon1 = WeatherIcons.getIconResource(hourly.get(0).getCondition(),
                                        new Place(w.getLatitude(), w.getLongitude()),
                                        3,
                                        settings.getWeatherProvider(),
                                        w.getWeather().getCurrent().getSunrise(),
                                        w.getWeather().getCurrent().getSunset(),
                                        hourly.get(0).getTime());

                                icon2 = WeatherIcons.getIconResource(hourly.get(3).getCondition(),
                                        new Place(w.getLatitude(), w.getLongitude()),
                                        3,
                                        settings.getWeatherProvider(),
                                        w.getWeather().getCurrent().getSunrise(),
                                        w.getWeather().getCurrent().getSunset(),
                                        hourly.get(3).getTime());

                                icon3 = WeatherIcons.getIconResource(hourly.get(6).getCondition(),
                                        new Place(w.getLatitude(), w.getLongitude()),
                                        3,
                                        settings.getWeatherProvider(),
                                        w.getWeather().getCurrent().getSunrise(),
                                        w.getWeather().getCurrent().getSunset(),
                                        hourly.get(6).getTime());

                                icon4 = WeatherIcons.getIconResource(hourly.get(9).getCondition(),
                                        new Place(w.getLatitude(), w.getLongitude()),
                                        3,
                                        settings.getWeatherProvider(),
                                        w.getWeather().getCurrent().getSunrise(),
                                        w.getWeather().getCurrent().getSunset(),
                                        hourly.get(9).getTime());

                                icon5 = WeatherIcons.getIconResource(hourly.get(12).getCondition(),
                                        new Place(w.getLatitude(), w.getLongitude()),
                                        3,
                                        settings.getWeatherProvider(),
                                        w.getWeather().getCurrent().getSunrise(),
                                        w.getWeather().getCurrent().getSunset(),
                                        hourly.get(12).getTime());
                            } catch (Exception ignored) {

                            }

                            // A slot whose icon stayed 0 is set to resource 0, which leaves its
                            // ImageView with no image.
                            views.setImageViewResource(R.id.img_icon_1, icon1);
                            views.setImageViewResource(R.id.img_icon_2, icon2);
                            views.setImageViewResource(R.id.img_icon_3, icon3);
                            views.setImageViewResource(R.id.img_icon_4, icon4);
                            views.setImageViewResource(R.id.img_icon_5, icon5);

                        } else {

                            //====================================
                            //Timeline
                            //====================================

                            try {
                                // Consecutive mode: the first five hourly entries, indices 0 to 4.
                                views.setTextViewText(R.id.w_hilow_1, WeatherFormatter.formatHourlyTemperature(hourly.get(0)));
                                views.setTextViewText(R.id.w_hilow_2, WeatherFormatter.formatHourlyTemperature(hourly.get(1)));
                                views.setTextViewText(R.id.w_hilow_3, WeatherFormatter.formatHourlyTemperature(hourly.get(2)));
                                views.setTextViewText(R.id.w_hilow_4, WeatherFormatter.formatHourlyTemperature(hourly.get(3)));
                                views.setTextViewText(R.id.w_hilow_5, WeatherFormatter.formatHourlyTemperature(hourly.get(4)));

                            } catch (Exception ignored) {

                            }

                            // Twin values for consecutive hours, in their own try.
                            try {
                                views.setTextViewText(R.id.w_hilow_1_s, WeatherFormatter.formatHourlyTemperature(hourly.get(0)));
                                views.setTextViewText(R.id.w_hilow_2_s, WeatherFormatter.formatHourlyTemperature(hourly.get(1)));
                                views.setTextViewText(R.id.w_hilow_3_s, WeatherFormatter.formatHourlyTemperature(hourly.get(2)));
                                views.setTextViewText(R.id.w_hilow_4_s, WeatherFormatter.formatHourlyTemperature(hourly.get(3)));
                                views.setTextViewText(R.id.w_hilow_5_s, WeatherFormatter.formatHourlyTemperature(hourly.get(4)));

                            } catch (Exception ignored) {

                            }


                            //====================================
                            //Timeline labels
                            //====================================

                            try {
                                // Slot time labels for indices 0 to 4, localized for RTL
                                // languages.
                                if(AppUtils.isRtlLanguage()) {
                                    views.setTextViewText(R.id.w_day_1, DateUtils.formatTimeLocalized(hourly.get(0).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_2, DateUtils.formatTimeLocalized(hourly.get(1).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_3, DateUtils.formatTimeLocalized(hourly.get(2).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_4, DateUtils.formatTimeLocalized(hourly.get(3).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_5, DateUtils.formatTimeLocalized(hourly.get(4).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                } else {
                                    views.setTextViewText(R.id.w_day_1, DateUtils.formatTime(hourly.get(0).getTime(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_2, DateUtils.formatTime(hourly.get(1).getTime(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_3, DateUtils.formatTime(hourly.get(2).getTime(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_4, DateUtils.formatTime(hourly.get(3).getTime(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_5, DateUtils.formatTime(hourly.get(4).getTime(), settings.isRemoveHourZero()));
                                }
                            } catch (Exception ignored) {

                            }

                            // Twin labels use the same formatting choice as the main labels.
                            try {
                                if(AppUtils.isRtlLanguage()) {
                                    views.setTextViewText(R.id.w_day_1_s, DateUtils.formatTimeLocalized(hourly.get(0).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_2_s, DateUtils.formatTimeLocalized(hourly.get(1).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_3_s, DateUtils.formatTimeLocalized(hourly.get(2).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_4_s, DateUtils.formatTimeLocalized(hourly.get(3).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_5_s, DateUtils.formatTimeLocalized(hourly.get(4).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                } else {
                                    views.setTextViewText(R.id.w_day_1_s, DateUtils.formatTime(hourly.get(0).getTime(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_2_s, DateUtils.formatTime(hourly.get(1).getTime(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_3_s, DateUtils.formatTime(hourly.get(2).getTime(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_4_s, DateUtils.formatTime(hourly.get(3).getTime(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_5_s, DateUtils.formatTime(hourly.get(4).getTime(), settings.isRemoveHourZero()));
                                }
                            } catch (Exception ignored) {

                            }

                            //====================================
                            //Timeline icons
                            //====================================

                            // From the first icon that fails on, the remaining ones stay 0
                            int icon1 = 0;
                            int icon2 = 0;
                            int icon3 = 0;
                            int icon4 = 0;
                            int icon5 = 0;

                            // Same icon arguments as the three-hour branch, with consecutive
                            // indices.
                            try {
                                icon1 = WeatherIcons.getIconResource(hourly.get(0).getCondition(),
                                        new Place(w.getLatitude(), w.getLongitude()),
                                        3,
                                        settings.getWeatherProvider(),
                                        w.getWeather().getCurrent().getSunrise(),
                                        w.getWeather().getCurrent().getSunset(),
                                        hourly.get(0).getTime());

                                icon2 = WeatherIcons.getIconResource(hourly.get(1).getCondition(),
                                        new Place(w.getLatitude(), w.getLongitude()),
                                        3,
                                        settings.getWeatherProvider(),
                                        w.getWeather().getCurrent().getSunrise(),
                                        w.getWeather().getCurrent().getSunset(),
                                        hourly.get(1).getTime());

                                icon3 = WeatherIcons.getIconResource(hourly.get(2).getCondition(),
                                        new Place(w.getLatitude(), w.getLongitude()),
                                        3,
                                        settings.getWeatherProvider(),
                                        w.getWeather().getCurrent().getSunrise(),
                                        w.getWeather().getCurrent().getSunset(),
                                        hourly.get(2).getTime());

                                icon4 = WeatherIcons.getIconResource(hourly.get(3).getCondition(),
                                        new Place(w.getLatitude(), w.getLongitude()),
                                        3,
                                        settings.getWeatherProvider(),
                                        w.getWeather().getCurrent().getSunrise(),
                                        w.getWeather().getCurrent().getSunset(),
                                        hourly.get(3).getTime());

                                icon5 = WeatherIcons.getIconResource(hourly.get(4).getCondition(),
                                        new Place(w.getLatitude(), w.getLongitude()),
                                        3,
                                        settings.getWeatherProvider(),
                                        w.getWeather().getCurrent().getSunrise(),
                                        w.getWeather().getCurrent().getSunset(),
                                        hourly.get(4).getTime());
                            } catch (Exception ignored) {

                            }

                            views.setImageViewResource(R.id.img_icon_1, icon1);
                            views.setImageViewResource(R.id.img_icon_2, icon2);
                            views.setImageViewResource(R.id.img_icon_3, icon3);
                            views.setImageViewResource(R.id.img_icon_4, icon4);
                            views.setImageViewResource(R.id.img_icon_5, icon5);
                        }
                    } else {
                        // Moon mode keeps the day names as labels and replaces each value with a
                        // moon icon and percentage for that forecast day.
                        if (settings.isShowMoonPhase()) {

                            //====================================
                            //Day labels
                            //====================================

                            try {
                                // A name such as "Monday" is lowercased with the default locale,
                                // passed through formatCondition, and the result is uppercased
                                // with the default locale.
                                views.setTextViewText(R.id.w_day_1, WeatherFormatter.formatCondition(days.get(0).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                views.setTextViewText(R.id.w_day_2, WeatherFormatter.formatCondition(days.get(1).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                views.setTextViewText(R.id.w_day_3, WeatherFormatter.formatCondition(days.get(2).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                views.setTextViewText(R.id.w_day_4, WeatherFormatter.formatCondition(days.get(3).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                views.setTextViewText(R.id.w_day_5, WeatherFormatter.formatCondition(days.get(4).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                            } catch (Exception ignored) {

                            }

                            // Twin day labels, built the same way in a separate try.
                            try {
                                views.setTextViewText(R.id.w_day_1_s, WeatherFormatter.formatCondition(days.get(0).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                views.setTextViewText(R.id.w_day_2_s, WeatherFormatter.formatCondition(days.get(1).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                views.setTextViewText(R.id.w_day_3_s, WeatherFormatter.formatCondition(days.get(2).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                views.setTextViewText(R.id.w_day_4_s, WeatherFormatter.formatCondition(days.get(3).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                views.setTextViewText(R.id.w_day_5_s, WeatherFormatter.formatCondition(days.get(4).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                            } catch (Exception ignored) {

                            }

                            //====================================
                            //Moon icons
                            //====================================

                            Date nextDay = DateUtils.parseDate(days.get(0).getDate(), "yyyy-MM-dd");
                            // The date string is parsed as yyyy-MM-dd, set as the calendar time,
                            // then the zone is switched to tz. Setting the zone after the time
                            // keeps the instant and recomputes the calendar fields in tz.
                            Calendar calendar1 = Calendar.getInstance();
                            calendar1.setTime(nextDay);
                            calendar1.setTimeZone(tz);

                            // Unlike the other branches, the moon slots have no try of their own.
                            // A failure, such as fewer than five days, jumps to the outer catch
                            // and skips the remaining slots for this id.
                            MoonPhaseHelper lunarDate = new MoonPhaseHelper(calendar1);
                            // The value of getIcon is cast to int and used directly as the image
                            // resource id.
                            int p_icon = (int) lunarDate.getIcon();

                            // The percentage value is turned into text with "%" appended, e.g. 42
                            // gives "42%".
                            String moon_perc = lunarDate.getPercetage() + "%";

                            views.setImageViewResource(R.id.img_icon_1, p_icon);

                            views.setTextViewText(R.id.w_hilow_1, moon_perc);
                            views.setTextViewText(R.id.w_hilow_1_s, moon_perc);

                            //----------------------------

                            Date nextDay2 = DateUtils.parseDate(days.get(1).getDate(), "yyyy-MM-dd");
                            // Slot 2 repeats slot 1 with the second forecast day.
                            Calendar calendar2 = Calendar.getInstance();
                            calendar2.setTime(nextDay2);
                            calendar2.setTimeZone(tz);

                            MoonPhaseHelper lunarDate2 = new MoonPhaseHelper(calendar2);
                            int p_icon2 = (int) lunarDate2.getIcon();

                            String moon_perc2 = lunarDate2.getPercetage() + "%";

                            views.setImageViewResource(R.id.img_icon_2, p_icon2);

                            views.setTextViewText(R.id.w_hilow_2, moon_perc2);
                            views.setTextViewText(R.id.w_hilow_2_s, moon_perc2);

                            //----------------------------

                            Date nextDay3 = DateUtils.parseDate(days.get(2).getDate(), "yyyy-MM-dd");
                            // Slot 3, third forecast day.
                            Calendar calendar3 = Calendar.getInstance();
                            calendar3.setTime(nextDay3);
                            calendar3.setTimeZone(tz);

                            MoonPhaseHelper lunarDate3 = new MoonPhaseHelper(calendar3);
                            int p_icon3 = (int) lunarDate3.getIcon();

                            String moon_perc3 = lunarDate3.getPercetage() + "%";

                            views.setImageViewResource(R.id.img_icon_3, p_icon3);

                            views.setTextViewText(R.id.w_hilow_3, moon_perc3);
                            views.setTextViewText(R.id.w_hilow_3_s, moon_perc3);

                            //----------------------------

                            Date nextDay4 = DateUtils.parseDate(days.get(3).getDate(), "yyyy-MM-dd");
                            // Slot 4, fourth forecast day.
                            Calendar calendar4 = Calendar.getInstance();
                            calendar4.setTime(nextDay4);
                            calendar4.setTimeZone(tz);

                            MoonPhaseHelper lunarDate4 = new MoonPhaseHelper(calendar4);
                            int p_icon4 = (int) lunarDate4.getIcon();

                            String moon_perc4 = lunarDate4.getPercetage() + "%";

                            views.setImageViewResource(R.id.img_icon_4, p_icon4);

                            views.setTextViewText(R.id.w_hilow_4, moon_perc4);
                            views.setTextViewText(R.id.w_hilow_4_s, moon_perc4);

                            //----------------------------

                            Date nextDay5 = DateUtils.parseDate(days.get(4).getDate(), "yyyy-MM-dd");
                            // Slot 5, fifth forecast day. It needs at least five entries in days.
                            Calendar calendar5 = Calendar.getInstance();
                            calendar5.setTime(nextDay5);
                            calendar5.setTimeZone(tz);

                            MoonPhaseHelper lunarDate5 = new MoonPhaseHelper(calendar5);
                            int p_icon5 = (int) lunarDate5.getIcon();

                            String moon_perc5 = lunarDate5.getPercetage() + "%";

                            views.setImageViewResource(R.id.img_icon_5, p_icon5);

                            views.setTextViewText(R.id.w_hilow_5, moon_perc5);
                            views.setTextViewText(R.id.w_hilow_5_s, moon_perc5);

                        } else {

                            //====================================
                            //Timeline
                            //====================================

                            try {
                                // Daily mode: each slot value is the formatted high/low of days 0
                                // to 4.
                                views.setTextViewText(R.id.w_hilow_1, WeatherFormatter.formatDailyTemperature(days.get(0)));
                                views.setTextViewText(R.id.w_hilow_2, WeatherFormatter.formatDailyTemperature(days.get(1)));
                                views.setTextViewText(R.id.w_hilow_3, WeatherFormatter.formatDailyTemperature(days.get(2)));
                                views.setTextViewText(R.id.w_hilow_4, WeatherFormatter.formatDailyTemperature(days.get(3)));
                                views.setTextViewText(R.id.w_hilow_5, WeatherFormatter.formatDailyTemperature(days.get(4)));
                            } catch (Exception ignored) {

                            }

                            // Twin values in their own try.
                            try {
                                views.setTextViewText(R.id.w_hilow_1_s, WeatherFormatter.formatDailyTemperature(days.get(0)));
                                views.setTextViewText(R.id.w_hilow_2_s, WeatherFormatter.formatDailyTemperature(days.get(1)));
                                views.setTextViewText(R.id.w_hilow_3_s, WeatherFormatter.formatDailyTemperature(days.get(2)));
                                views.setTextViewText(R.id.w_hilow_4_s, WeatherFormatter.formatDailyTemperature(days.get(3)));
                                views.setTextViewText(R.id.w_hilow_5_s, WeatherFormatter.formatDailyTemperature(days.get(4)));
                            } catch (Exception ignored) {

                            }

                            //====================================
                            //Day labels
                            //====================================

                            try {
                                // Day labels use the same lowercase, formatCondition, uppercase
                                // chain as the moon branch.
                                views.setTextViewText(R.id.w_day_1, WeatherFormatter.formatCondition(days.get(0).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                views.setTextViewText(R.id.w_day_2, WeatherFormatter.formatCondition(days.get(1).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                views.setTextViewText(R.id.w_day_3, WeatherFormatter.formatCondition(days.get(2).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                views.setTextViewText(R.id.w_day_4, WeatherFormatter.formatCondition(days.get(3).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                views.setTextViewText(R.id.w_day_5, WeatherFormatter.formatCondition(days.get(4).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                            } catch (Exception ignored) {

                            }

                            // Twin labels, built the same way.
                            try {
                                views.setTextViewText(R.id.w_day_1_s, WeatherFormatter.formatCondition(days.get(0).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                views.setTextViewText(R.id.w_day_2_s, WeatherFormatter.formatCondition(days.get(1).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                views.setTextViewText(R.id.w_day_3_s, WeatherFormatter.formatCondition(days.get(2).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                views.setTextViewText(R.id.w_day_4_s, WeatherFormatter.formatCondition(days.get(3).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                                views.setTextViewText(R.id.w_day_5_s, WeatherFormatter.formatCondition(days.get(4).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
                            } catch (Exception ignored) {

                            }

                            //====================================
                            //Weather icons
                            //====================================

                            int icon_size1 = 2;

                            // From the first icon that fails on, the remaining ones stay 0
                            int icon1 = 0;
                            int icon2 = 0;
                            int icon3 = 0;
                            int icon4 = 0;
                            int icon5 = 0;

                            // Daily icons use size code 2 and "void" for sunrise, sunset and time,
                            // like the current-conditions icon.
                            try {
                                icon1 = WeatherIcons.getIconResource(days.get(0).getCondition(),
                                        new Place(w.getLatitude(), w.getLongitude()),
                                        icon_size1,
                                        settings.getWeatherProvider(),
                                        "void",
                                        "void",
                                        "void");

                                icon2 = WeatherIcons.getIconResource(days.get(1).getCondition(),
                                        new Place(w.getLatitude(), w.getLongitude()),
                                        icon_size1,
                                        settings.getWeatherProvider(),
                                        "void",
                                        "void",
                                        "void");

                                icon3 = WeatherIcons.getIconResource(days.get(2).getCondition(),
                                        new Place(w.getLatitude(), w.getLongitude()),
                                        icon_size1,
                                        settings.getWeatherProvider(),
                                        "void",
                                        "void",
                                        "void");

                                icon4 = WeatherIcons.getIconResource(days.get(3).getCondition(),
                                        new Place(w.getLatitude(), w.getLongitude()),
                                        icon_size1,
                                        settings.getWeatherProvider(),
                                        "void",
                                        "void",
                                        "void");

                                icon5 = WeatherIcons.getIconResource(days.get(4).getCondition(),
                                        new Place(w.getLatitude(), w.getLongitude()),
                                        icon_size1,
                                        settings.getWeatherProvider(),
                                        "void",
                                        "void",
                                        "void");
                            } catch (Exception ignored) {

                            }

                            // Icons still at 0 after a failure leave their ImageViews empty.
                            views.setImageViewResource(R.id.img_icon_1, icon1);
                            views.setImageViewResource(R.id.img_icon_2, icon2);
                            views.setImageViewResource(R.id.img_icon_3, icon3);
                            views.setImageViewResource(R.id.img_icon_4, icon4);
                            views.setImageViewResource(R.id.img_icon_5, icon5);
                        }
                    }


                } catch (Exception e) {

                }
            }

            // Click wiring has its own try, so it runs even after the text section failed, and its
            // own failure still lets the push below happen.
            try {

                //====================================
                //Buttons/actions
                //====================================

                if (settings.getLocationCount() == 0) {
                    // With no locations the index sent to the main screen is -1, replacing the 0
                    // set earlier in this iteration.
                    locationIndex = -1;
                }

                // MAIN APP
                Intent intentMain = new Intent();
                // CLEAR_TOP finishes activities above an existing MainActivity in its task so it
                // comes to the front, and NEW_TASK allows the start from outside an activity.
                intentMain.setClass(context, MainActivity.class);
                intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The location this widget currently shows, or -1 when there are none.
                intentMain.putExtra("locationIndex", locationIndex);

                PendingIntent pCtoMain = null;

                // FLAG_IMMUTABLE exists from API 23 on. The widget id as request code gives each
                // widget its own PendingIntent, and FLAG_UPDATE_CURRENT replaces the extras of an
                // existing one. Extras alone do not make PendingIntents distinct.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pCtoMain = PendingIntent.getActivity(context, appWidgetId, intentMain, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pCtoMain = PendingIntent.getActivity(context, appWidgetId, intentMain, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                // Tapping the middle block always opens the main screen.
                views.setOnClickPendingIntent(R.id.w_mid_layout, pCtoMain);

                // other btn
                Intent lIntent = new Intent();
                // The explicit class makes the rotate broadcast come back to this provider's
                // onReceive, carrying the widget id as an extra.
                lIntent.setClass(context, WidgetWeather5x1.class);
                lIntent.setAction(AppUtils.ACTION_ROTATE_CITY);
                lIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

                // The same request code as the activity intent does not collide, because activity
                // and broadcast PendingIntents are kept apart.
                PendingIntent intent7 = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    intent7 = PendingIntent.getBroadcast(context, appWidgetId, lIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    intent7 = PendingIntent.getBroadcast(context, appWidgetId, lIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }


                // With exactly one location, the city and current icon open the app. With zero or
                // several they send the rotate broadcast.
                if (settings.getLocationCount() == 1) {
                    views.setOnClickPendingIntent(R.id.w_city_f, pCtoMain);
                    views.setOnClickPendingIntent(R.id.img_icon_today, pCtoMain);
                } else {

                    views.setOnClickPendingIntent(R.id.w_city_f, intent7);
                    views.setOnClickPendingIntent(R.id.img_icon_today, intent7);
                }

                // The date container is shown or removed according to settings, independently of
                // the date text written earlier.
                views.setViewVisibility(R.id.w_date_f, settings.isShowDatetime() ? View.VISIBLE : View.GONE);
            } catch (Exception e) {

            }

            // Pushes the shared views for this id. It runs even when both try blocks above failed.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Creates only the fields that are still null, so values assigned beforehand are kept. The
     * no-argument Handler constructor requires a Looper on the calling thread.
     */
    public void initDependencies() {

        if (settings == null) {
            settings = WeatherUtils.getInstance();
        }

        if (dataStore == null) {
            dataStore = new LocationStore();
        }

        if (handler == null) {
            handler = new Handler();
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {

        // Calling super first lets AppWidgetProvider dispatch standard widget actions.
        // APPWIDGET_UPDATE therefore reaches onUpdate, which renders directly, and the update task
        // below is posted as well.
        super.onReceive(context, intent);

        // This guard runs after super has already received the same context and intent.
        if (context == null || intent == null || intent.getAction() == null) {
            return;
        }

        // Dependencies must exist before settings or handler are read below.
        initDependencies();

        // Unlock, system time change, the system widget update and the app's own update action all
        // post the same update task.
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction()) || Intent.ACTION_TIME_CHANGED.equals(intent.getAction()) || AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction()) || AppUtils.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {

            // Only the two update actions, not unlock or time change, send the extra broadcast
            // when there are no locations.
            if (settings.getLocationCount() == 0 && (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction()) || AppUtils.ACTION_APPWIDGET_UPDATE.equals(intent.getAction()))) {

                // The broadcast is built from an action only, with no package or class set.
                Intent toMain = new Intent(AppUtils.ACTION_ENFORCE_WIDGET_UPDATE);
                context.sendBroadcast(toMain);
            }

            // The task runs after onReceive returns, on the handler's thread, and holds a
            // reference to this provider.
            handler.post(new Widget5x1UpdateTask(0, context, this));
        }

        // getAction is non-null here because of the guard above. These checks are separate ifs, so
        // each matching action acts independently.
        if (intent.getAction().equals(AppUtils.ACTION_WAKEUP)) {
            handler.post(new Widget5x1UpdateTask(1, context, this));
        }

        // A rotate request without the widget id extra does nothing.
        if (AppUtils.ACTION_ROTATE_CITY.equals(intent.getAction())) {
            if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {

                int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
                // The widget id from the tapped view is handed to PostedWidgetAction together with
                // this provider and the context.
                handler.post(new PostedWidgetAction(this, appWidgetId, context, 6));
            }
        }

    }

    /**
     * Renders only the ids the system passes in. Any exception is swallowed so the call to super
     * still happens.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        try {
            updateWidgets(context, appWidgetManager, appWidgetIds);
        } catch (Exception e) {

        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);

    }
}
