/*
 * Renders a one-row weather home-screen widget. For every placed instance it fills one RemoteViews
 * with the chosen location's date and time, place name, current condition and temperature, plus
 * five slots showing hourly forecasts, moon phases or daily highs and lows, then attaches tap
 * actions and pushes the result to AppWidgetManager. Broadcasts enter through onReceive and
 * onUpdate. onReceive lazily builds the settings, store and handler through ensureInitialized and
 * posts update or rotate work, while updateWidgets does the drawing. Each widget's location choice
 * is kept in the store as a counter tied to its widget id, and the locationIndex field carries
 * that choice from the content step to the tap intents within one loop pass. Most failures are
 * swallowed, so a widget is still pushed with whatever was set before the error.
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
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.controller.MoonPhaseHelper;

import app.core.AppUtils;
import app.core.LocationStore;
import app.core.WeatherUtils;

import weather.util.WeatherFormatter;

import app.util.WeatherIcons;

import app.model.Counter;
import app.model.DayForecast;
import app.model.HourlyForecast;
import app.model.Place;
import app.model.WeatherData;

import app.task.WidgetWeather4x1UpdateTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.util.DateUtils;

/**
 * The update tasks posted from onReceive receive this instance, so they can reach its public
 * fields and methods; the fields are filled lazily, so readers depend on ensureInitialized having
 * run first, as updateWidgets and onReceive arrange.
 */
public class WidgetWeather4x1 extends AppWidgetProvider {

    /**
     * Starting location index before any counter is read; index 0 is also the only slot that
     * always uses the device time zone and that can take the own-location naming branch below.
     */
    public static final int DEFAULT_LOCATION = 0;

    /**
     * Holds widget counters, locations and their forecasts; null until ensureInitialized creates
     * it.
     */
    public LocationStore store;
    /**
     * Receives the update and rotate work from onReceive; created lazily, so it binds to the
     * looper of the thread that first calls ensureInitialized.
     */
    public Handler h;

    /**
     * Settings singleton read for colors, style, sizes and every display switch; fetched lazily.
     */
    public WeatherUtils settings;
    /**
     * Scratch value for the widget currently being drawn: each loop pass in updateWidgets
     * overwrites it, and the tap intent later in the same pass reads it, so nothing may change it
     * between those two steps.
     */
    public int locationIndex = DEFAULT_LOCATION;

    /**
     * Gives every primary text view, including both city views, one color; updateWidgets later
     * overrides the two city colors once it decides which of them is visible.
     */
    public static void applyMainTextColor(RemoteViews views, int color) {
        views.setTextColor(R.id.w_city, color);
        views.setTextColor(R.id.w_city_center, color);
        views.setTextColor(R.id.w_cond, color);
        views.setTextColor(R.id.w_date, color);
        views.setTextColor(R.id.w_temp, color);
        views.setTextColor(R.id.w_day_1, color);
        views.setTextColor(R.id.w_hilow_1, color);
        views.setTextColor(R.id.w_day_2, color);
        views.setTextColor(R.id.w_hilow_2, color);
        views.setTextColor(R.id.w_day_3, color);
        views.setTextColor(R.id.w_hilow_3, color);
        views.setTextColor(R.id.w_day_4, color);
        views.setTextColor(R.id.w_hilow_4, color);
        views.setTextColor(R.id.w_day_5, color);
        views.setTextColor(R.id.w_hilow_5, color);
    }

    /**
     * Colors the views with the _s suffix, which repeat the primary date, condition, temperature
     * and slot texts. updateWidgets passes the shadow color here, or Color.TRANSPARENT when text
     * shadow is off, so in that case these copies draw no visible text.
     */
    public static void applyCompactTextColor(RemoteViews views, int color) {
        views.setTextColor(R.id.w_cond_s, color);
        views.setTextColor(R.id.w_date_s, color);
        views.setTextColor(R.id.w_temp_s, color);
        views.setTextColor(R.id.w_day_1_s, color);
        views.setTextColor(R.id.w_hilow_1_s, color);
        views.setTextColor(R.id.w_day_2_s, color);
        views.setTextColor(R.id.w_hilow_2_s, color);
        views.setTextColor(R.id.w_day_3_s, color);
        views.setTextColor(R.id.w_hilow_3_s, color);
        views.setTextColor(R.id.w_day_4_s, color);
        views.setTextColor(R.id.w_hilow_4_s, color);
        views.setTextColor(R.id.w_day_5_s, color);
        views.setTextColor(R.id.w_hilow_5_s, color);
    }

    /**
     * Derives three dip sizes from one base: the base for city names, base minus 2 for date,
     * temperature and slot texts, base minus 4 for condition text. A base of 14 gives 14, 12 and
     * 10; a base of 4 gives the condition text size 0.
     */
    public static void applyTextSizes(RemoteViews views, int baseSize) {
        int largeSize = baseSize;
        int normalSize = baseSize - 2;
        int smallSize = baseSize - 4;

        views.setTextViewTextSize(R.id.w_city, TypedValue.COMPLEX_UNIT_DIP, largeSize);
        views.setTextViewTextSize(R.id.w_city_center, TypedValue.COMPLEX_UNIT_DIP, largeSize);
        views.setTextViewTextSize(R.id.w_cond, TypedValue.COMPLEX_UNIT_DIP, smallSize);
        views.setTextViewTextSize(R.id.w_date, TypedValue.COMPLEX_UNIT_DIP, normalSize);
        views.setTextViewTextSize(R.id.w_temp, TypedValue.COMPLEX_UNIT_DIP, normalSize);

        views.setTextViewTextSize(R.id.w_day_1, TypedValue.COMPLEX_UNIT_DIP, normalSize);
        views.setTextViewTextSize(R.id.w_hilow_1, TypedValue.COMPLEX_UNIT_DIP, normalSize);
        views.setTextViewTextSize(R.id.w_day_2, TypedValue.COMPLEX_UNIT_DIP, normalSize);
        views.setTextViewTextSize(R.id.w_hilow_2, TypedValue.COMPLEX_UNIT_DIP, normalSize);
        views.setTextViewTextSize(R.id.w_day_3, TypedValue.COMPLEX_UNIT_DIP, normalSize);
        views.setTextViewTextSize(R.id.w_hilow_3, TypedValue.COMPLEX_UNIT_DIP, normalSize);
        views.setTextViewTextSize(R.id.w_day_4, TypedValue.COMPLEX_UNIT_DIP, normalSize);
        views.setTextViewTextSize(R.id.w_hilow_4, TypedValue.COMPLEX_UNIT_DIP, normalSize);
        views.setTextViewTextSize(R.id.w_day_5, TypedValue.COMPLEX_UNIT_DIP, normalSize);
        views.setTextViewTextSize(R.id.w_hilow_5, TypedValue.COMPLEX_UNIT_DIP, normalSize);

        // The _s copies receive the same sizes as their primary counterparts, condition small and
        // the rest normal.
        views.setTextViewTextSize(R.id.w_cond_s, TypedValue.COMPLEX_UNIT_DIP, smallSize);
        views.setTextViewTextSize(R.id.w_date_s, TypedValue.COMPLEX_UNIT_DIP, normalSize);
        views.setTextViewTextSize(R.id.w_temp_s, TypedValue.COMPLEX_UNIT_DIP, normalSize);

        views.setTextViewTextSize(R.id.w_day_1_s, TypedValue.COMPLEX_UNIT_DIP, normalSize);
        views.setTextViewTextSize(R.id.w_hilow_1_s, TypedValue.COMPLEX_UNIT_DIP, normalSize);
        views.setTextViewTextSize(R.id.w_day_2_s, TypedValue.COMPLEX_UNIT_DIP, normalSize);
        views.setTextViewTextSize(R.id.w_hilow_2_s, TypedValue.COMPLEX_UNIT_DIP, normalSize);
        views.setTextViewTextSize(R.id.w_day_3_s, TypedValue.COMPLEX_UNIT_DIP, normalSize);
        views.setTextViewTextSize(R.id.w_hilow_3_s, TypedValue.COMPLEX_UNIT_DIP, normalSize);
        views.setTextViewTextSize(R.id.w_day_4_s, TypedValue.COMPLEX_UNIT_DIP, normalSize);
        views.setTextViewTextSize(R.id.w_hilow_4_s, TypedValue.COMPLEX_UNIT_DIP, normalSize);
        views.setTextViewTextSize(R.id.w_day_5_s, TypedValue.COMPLEX_UNIT_DIP, normalSize);
        views.setTextViewTextSize(R.id.w_hilow_5_s, TypedValue.COMPLEX_UNIT_DIP, normalSize);
    }

    /**
     * Redraws every placed instance of this provider by asking AppWidgetManager for its ids; with
     * none placed it returns early, and any exception from the manager or from drawing is
     * swallowed, so callers never see a failure.
     */
    public final void updateAllWidgets(Context ctx) {
        try {
            ComponentName provider = new ComponentName(ctx, WidgetWeather4x1.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);
            int[] ids = appWidgetManager.getAppWidgetIds(provider);
            if (ids.length == 0) {
                return;
            }
            // Drawing goes through the same path onUpdate uses, with all ids at once.
            updateWidgets(ctx, appWidgetManager, ids);
        } catch (Exception ignored) {
        }
    }

    /**
     * Draws each id with one RemoteViews built up front: layout, style, colors and sizes are set
     * once, then the loop writes per-widget content into that same object and pushes it. Because
     * the object is reused, a view that a later pass does not write, for example a slot skipped
     * after an exception, keeps the value written for the previous id.
     */
    public final void updateWidgets(Context ctx, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // settings and store are dereferenced right below, so initialization has to come first
        // when this is called directly rather than through onReceive.
        ensureInitialized();

        int textColor = settings.getTextColor();
        // This value only reaches the _s views below; with shadow off they get Color.TRANSPARENT.
        int shadowColor = settings.isEnableTextShadow()
                ? settings.getTextShadowColor()
                : Color.TRANSPARENT;

        // Picks the fixed-height or the flexible layout; every later call addresses views by id in
        // whichever layout was chosen.
        RemoteViews views = settings.isFixedWidgetHeight()
                ? new RemoteViews(ctx.getPackageName(), R.layout.widget_nx1_fixed)
                : new RemoteViews(ctx.getPackageName(), R.layout.widget_nx1);

        // Style picks backgrounds and separators: 0 clears the top and middle backgrounds and
        // hides both lines; 1 uses the s1 background, a middle background and no lines; 2 and 3
        // use s2 with sep_line visible or invisible (invisible keeps its space, GONE does not); 4
        // uses s2, shows sep_line_4 and the clock-style middle background; 5 applies a color. Any
        // other value sets nothing here, leaving the layout's own defaults.
        int widgetStyle = settings.getWidgetStyle();
        if (widgetStyle != 0) {
            if (widgetStyle == 1) {
                views.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s1);
                views.setViewVisibility(R.id.sep_line, View.GONE);
                views.setViewVisibility(R.id.sep_line_4, View.GONE);
                views.setInt(R.id.w_mid_layout, "setBackgroundResource", R.drawable.mid_widget_background);
            } else if (widgetStyle != 5) {
                if (widgetStyle == 2) {
                    views.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                    views.setViewVisibility(R.id.sep_line, View.VISIBLE);
                    views.setViewVisibility(R.id.sep_line_4, View.GONE);
                    // Resource id 0 removes any middle background drawable rather than setting a
                    // new one.
                    views.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                } else if (widgetStyle == 3) {
                    views.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                    views.setViewVisibility(R.id.sep_line, View.INVISIBLE);
                    views.setViewVisibility(R.id.sep_line_4, View.GONE);
                    views.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                } else if (widgetStyle == 4) {
                    views.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
                    views.setViewVisibility(R.id.sep_line, View.GONE);
                    views.setViewVisibility(R.id.sep_line_4, View.VISIBLE);
                    views.setInt(R.id.w_mid_layout, "setBackgroundResource", R.drawable.clock_bg_style_4);
                }
            } else {
                views.setViewVisibility(R.id.sep_line, View.INVISIBLE);
                views.setViewVisibility(R.id.sep_line_4, View.GONE);
                views.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                // Style 5 is the only branch that sets TopView by color instead of by drawable
                // resource; the helper receives the settings, the views, the view id and the
                // setter name.
                SettingsHelper.setWidgetBgColor(settings, views, R.id.TopView, "setBackgroundColor");
            }
        } else {
            // Style 0 removes the top background entirely, so the widget draws over the home
            // screen with no backing.
            views.setInt(R.id.TopView, "setBackgroundResource", 0);
            views.setViewVisibility(R.id.sep_line, View.GONE);
            views.setViewVisibility(R.id.sep_line_4, View.GONE);
            views.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
        }

        // Colors are applied once before the loop; the city view colors are overridden per widget
        // further down.
        applyMainTextColor(views, textColor);
        applyCompactTextColor(views, shadowColor);

        // Sizes come from one base setting; see applyTextSizes for the derivation.
        applyTextSizes(views, settings.getWidgetTextSize());

        for (int widgetId : appWidgetIds) {

            AppWidgetProviderInfo widgetInfo = AppWidgetManager.getInstance(ctx).getAppWidgetInfo(widgetId);
            // A missing provider info skips this id; ids after it in the array are still updated.
            if (widgetInfo == null) {
                continue;
            }

            // The widget's location index is its stored counter's count. If the count is past the
            // last location, for example count 3 with three locations (indexes 0 to 2), the index
            // falls back to 0 and the counter is reset so later reads also start at the first
            // location. With no locations the bound is -1, so any count of 0 or more resets.
            Counter counter = store.getWidgetInstance(widgetId);
            if (counter != null) {
                locationIndex = counter.getCount();
                if (locationIndex > settings.getLocationCount() - 1) {
                    locationIndex = 0;
                    counter.reset();
                }
            } else {
                // First sight of this widget id: a counter starting from its reset state is stored
                // with the widget id as its value, and the widget starts on location 0.
                counter = new Counter();
                counter.reset();
                counter.setValue(widgetId);
                // Inserting now means the next redraw finds this counter and reads its count
                // instead of creating another.
                store.insertWidgetInstance(counter);
                locationIndex = 0;
            }

            // Content is drawn only when at least one location exists; otherwise the views keep
            // layout defaults or values from an earlier id, and only the tap actions below are
            // set.
            if (settings.getLocationCount() > 0) {
                try {
                    // Any exception in this block, such as a null weatherData or missing current
                    // data, jumps to the catch at its end: views already written stay, the rest
                    // are skipped, and the widget is still pushed.
                    WeatherData weatherData = store.getLocationByIndex(locationIndex);
                    // The device zone stays for location 0 always, and for other locations unless
                    // local time display is on; in that case the zone is derived from the latitude
                    // and longitude stored with current conditions.
                    TimeZone tz = TimeZone.getDefault();

                    String latitude = weatherData.getWeather().getCurrent().getLatitude();
                    String longitude = weatherData.getWeather().getCurrent().getLongitude();
                    if (locationIndex > 0 && settings.isDisplayLocaltime()) {
                        tz = DateUtils.getTimeZone(latitude, longitude);
                    }

                    // Time is formatted in tz; when AM/PM is hidden, the exact suffixes " AM" and
                    // " PM" are removed, so a time like "9:05 PM" becomes "9:05", while text
                    // without those suffixes passes unchanged.
                    String time = DateUtils.formatNow(settings.isRemoveHourZero(), tz);
                    if (!settings.isShowAmPm()) {
                        time = time.replace(" AM", "").replace(" PM", "");
                    }
                    // Suffix removal has already run on the string from formatNow before this
                    // right-to-left localization rewrites it for the default locale.
                    if (AppUtils.isRtlLanguage()) {
                        time = DateUtils.localizeTime(Locale.getDefault(), time, settings.isRemoveHourZero());
                    }

                    Date now = new Date();
                    // The date uses the same tz as the time so both describe one moment at the
                    // location; the combined "date time" text fills both date views.
                    String date = DateUtils.formatDate(now, settings.getDateFormat(), tz, settings.isRemoveHourZero());

                    views.setTextViewText(R.id.w_date, date + " " + time);
                    views.setTextViewText(R.id.w_date_s, date + " " + time);

                    // Chooses detailed address or plain location name; both city views get the
                    // same text, and only their colors below decide which one shows.
                    if (settings.isShowDetailedAddress()) {
                        views.setTextViewText(R.id.w_city, weatherData.getDetailedAddress());
                        views.setTextViewText(R.id.w_city_center, weatherData.getDetailedAddress());
                    } else {
                        views.setTextViewText(R.id.w_city_center, weatherData.getLocationName());
                        views.setTextViewText(R.id.w_city, weatherData.getLocationName());
                    }

                    // Centered mode makes w_city transparent and gives w_city_center the text
                    // color; otherwise the reverse. Transparent text still occupies its space, so
                    // both views keep their size in either mode.
                    if (settings.isCenterLocation()) {
                        views.setTextColor(R.id.w_city, ctx.getResources().getColor(R.color.color_transparent));
                        views.setTextColor(R.id.w_city_center, settings.getTextColor());
                        // For location 0 with own-location on, the texts are written again from
                        // the same source chosen above; other indexes keep the text already set.
                        if (locationIndex == 0 && settings.isGetMyLocation() && settings.isShowDetailedAddress()) {
                            views.setTextViewText(R.id.w_city, weatherData.getDetailedAddress());
                            views.setTextViewText(R.id.w_city_center, weatherData.getDetailedAddress());
                        } else if (locationIndex == 0 && settings.isGetMyLocation()) {
                            views.setTextViewText(R.id.w_city_center, weatherData.getLocationName());
                            views.setTextViewText(R.id.w_city, weatherData.getLocationName());
                        }
                    } else {
                        views.setTextColor(R.id.w_city_center, ctx.getResources().getColor(R.color.color_transparent));
                        views.setTextColor(R.id.w_city, settings.getTextColor());
                    }

                    // With location hidden, both city texts turn transparent, except that when
                    // secondary locations are shown only location 0 is hidden. Example:
                    // show-location off and secondary on, index 2 keeps its name, index 0 shows
                    // none.
                    if (!settings.isShowLocation()) {
                        if (settings.isShowSecondary()) {
                            if (locationIndex == 0) {
                                views.setTextColor(R.id.w_city_center, ctx.getResources().getColor(R.color.color_transparent));
                                views.setTextColor(R.id.w_city, ctx.getResources().getColor(R.color.color_transparent));
                            }
                        } else {
                            views.setTextColor(R.id.w_city_center, ctx.getResources().getColor(R.color.color_transparent));
                            views.setTextColor(R.id.w_city, ctx.getResources().getColor(R.color.color_transparent));
                        }
                    }

                    // The current icon code maps to a condition text, which is then translated;
                    // the same text fills the primary and _s condition views.
                    String iconInString = WeatherIcons.getConditionText(weatherData.getWeather().getCurrent().getIconCode());
                    views.setTextViewText(R.id.w_cond, WeatherFormatter.translate(iconInString));
                    views.setTextViewText(R.id.w_cond_s, WeatherFormatter.translate(iconInString));

                    String icon = weatherData.getWeather().getCurrent().getIconCode();

                    // Place uses the location's own coordinates, not the current-conditions ones
                    // read above, and is reused for every icon lookup below.
                    Place place = new Place(weatherData.getLatitude(), weatherData.getLongitude());
                    // Today's icon passes 1 as the third argument and "void" for sunrise, sunset
                    // and time; only the hourly lookups below pass real values there.
                    int resource = WeatherIcons.getIconResource(icon, place, 1, settings.getWeatherProvider(), "void", "void", "void");
                    views.setImageViewResource(R.id.img_icon_today, resource);

                    // Temperature text is formatted from the current-conditions object, identical
                    // for both layers.
                    views.setTextViewText(R.id.w_temp, WeatherFormatter.formatTemperature(weatherData.getWeather().getCurrent()));
                    views.setTextViewText(R.id.w_temp_s, WeatherFormatter.formatTemperature(weatherData.getWeather().getCurrent()));

                    // Day forecasts are read by this location's id; the moon and daily branches
                    // index the first five entries.
                    ArrayList<DayForecast> days = store.getDayForecasts(weatherData.getId());

                    // Slot mode: hourly forecast takes priority over moon phase, which takes
                    // priority over daily highs and lows; each mode fills five slots with a label,
                    // a value and an icon.
                    if (settings.isShowHourlyForecast()) {
                        ArrayList<HourlyForecast> hours = store.getHourForecasts(weatherData.getId());
                        // With the 3-hour interval the slots take entries 0, 3, 6, 9 and 12, so
                        // all five need at least 13 hourly entries; otherwise entries 0 to 4 are
                        // used and five suffice.
                        if (settings.isWidget3HourInterval()) {

                            // Each block stops at the first missing entry: with 8 hourly entries,
                            // get(9) throws, slots 1 to 3 are written and slots 4 and 5 keep what
                            // the views held before. Separate try blocks keep one group's failure
                            // from blocking the others.
                            try {
                                views.setTextViewText(R.id.w_hilow_1, WeatherFormatter.formatHourlyTemperature(hours.get(0)));
                                views.setTextViewText(R.id.w_hilow_2, WeatherFormatter.formatHourlyTemperature(hours.get(3)));
                                views.setTextViewText(R.id.w_hilow_3, WeatherFormatter.formatHourlyTemperature(hours.get(6)));
                                views.setTextViewText(R.id.w_hilow_4, WeatherFormatter.formatHourlyTemperature(hours.get(9)));
                                views.setTextViewText(R.id.w_hilow_5, WeatherFormatter.formatHourlyTemperature(hours.get(12)));
                            } catch (Exception ignored) {
                            }

                            // The _s values repeat the primary ones in their own block, so a
                            // failure here leaves the primary values already written.
                            try {
                                views.setTextViewText(R.id.w_hilow_1_s, WeatherFormatter.formatHourlyTemperature(hours.get(0)));
                                views.setTextViewText(R.id.w_hilow_2_s, WeatherFormatter.formatHourlyTemperature(hours.get(3)));
                                views.setTextViewText(R.id.w_hilow_3_s, WeatherFormatter.formatHourlyTemperature(hours.get(6)));
                                views.setTextViewText(R.id.w_hilow_4_s, WeatherFormatter.formatHourlyTemperature(hours.get(9)));
                                views.setTextViewText(R.id.w_hilow_5_s, WeatherFormatter.formatHourlyTemperature(hours.get(12)));
                            } catch (Exception ignored) {
                            }

                            // Slot labels are each entry's time; right-to-left languages get the
                            // default-locale form, others the plain format, both honoring the
                            // remove-hour-zero switch.
                            try {
                                if (AppUtils.isRtlLanguage()) {
                                    views.setTextViewText(R.id.w_day_1, DateUtils.formatTimeLocalized(hours.get(0).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_2, DateUtils.formatTimeLocalized(hours.get(3).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_3, DateUtils.formatTimeLocalized(hours.get(6).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_4, DateUtils.formatTimeLocalized(hours.get(9).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_5, DateUtils.formatTimeLocalized(hours.get(12).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                } else {
                                    views.setTextViewText(R.id.w_day_1, DateUtils.formatTime(hours.get(0).getTime(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_2, DateUtils.formatTime(hours.get(3).getTime(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_3, DateUtils.formatTime(hours.get(6).getTime(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_4, DateUtils.formatTime(hours.get(9).getTime(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_5, DateUtils.formatTime(hours.get(12).getTime(), settings.isRemoveHourZero()));
                                }
                            } catch (Exception ignored) {
                            }

                            try {
                                if (AppUtils.isRtlLanguage()) {
                                    views.setTextViewText(R.id.w_day_1_s, DateUtils.formatTimeLocalized(hours.get(0).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_2_s, DateUtils.formatTimeLocalized(hours.get(3).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_3_s, DateUtils.formatTimeLocalized(hours.get(6).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_4_s, DateUtils.formatTimeLocalized(hours.get(9).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_5_s, DateUtils.formatTimeLocalized(hours.get(12).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                } else {
                                    views.setTextViewText(R.id.w_day_1_s, DateUtils.formatTime(hours.get(0).getTime(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_2_s, DateUtils.formatTime(hours.get(3).getTime(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_3_s, DateUtils.formatTime(hours.get(6).getTime(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_4_s, DateUtils.formatTime(hours.get(9).getTime(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_5_s, DateUtils.formatTime(hours.get(12).getTime(), settings.isRemoveHourZero()));
                                }
                            } catch (Exception ignored) {
                            }

                            // Icon ids start at 0 so every image view below is still set, to 0,
                            // when its lookup never ran.
                            int res_1 = 0;
                            int res_2 = 0;
                            int res_3 = 0;
                            int res_4 = 0;
                            int res_5 = 0;
                            // once one icon fails, the remaining icons stay empty
                            try {
                                // Hourly icons combine each entry's own time with sunrise and
                                // sunset from current conditions, passing 3 as the third argument.
                                res_1 = WeatherIcons.getIconResource(hours.get(0).getIconCode(), place, 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hours.get(0).getTime());
                                res_2 = WeatherIcons.getIconResource(hours.get(3).getIconCode(), place, 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hours.get(3).getTime());
                                res_3 = WeatherIcons.getIconResource(hours.get(6).getIconCode(), place, 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hours.get(6).getTime());
                                res_4 = WeatherIcons.getIconResource(hours.get(9).getIconCode(), place, 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hours.get(9).getTime());
                                res_5 = WeatherIcons.getIconResource(hours.get(12).getIconCode(), place, 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hours.get(12).getTime());
                            } catch (Exception ignored) {
                            }

                            // All five image views are set even after a lookup failure, so stale
                            // icons from a previous id are replaced.
                            views.setImageViewResource(R.id.img_icon_1, res_1);
                            views.setImageViewResource(R.id.img_icon_2, res_2);
                            views.setImageViewResource(R.id.img_icon_3, res_3);
                            views.setImageViewResource(R.id.img_icon_4, res_4);
                            views.setImageViewResource(R.id.img_icon_5, res_5);
                        } else {
                            // Same steps as the 3-hour branch, but with consecutive entries 0 to
                            // 4; with only 3 entries, slots 4 and 5 are skipped.
                            try {
                                views.setTextViewText(R.id.w_hilow_1, WeatherFormatter.formatHourlyTemperature(hours.get(0)));
                                views.setTextViewText(R.id.w_hilow_2, WeatherFormatter.formatHourlyTemperature(hours.get(1)));
                                views.setTextViewText(R.id.w_hilow_3, WeatherFormatter.formatHourlyTemperature(hours.get(2)));
                                views.setTextViewText(R.id.w_hilow_4, WeatherFormatter.formatHourlyTemperature(hours.get(3)));
                                views.setTextViewText(R.id.w_hilow_5, WeatherFormatter.formatHourlyTemperature(hours.get(4)));
                            } catch (Exception ignored) {
                            }

                            try {
                                views.setTextViewText(R.id.w_hilow_1_s, WeatherFormatter.formatHourlyTemperature(hours.get(0)));
                                views.setTextViewText(R.id.w_hilow_2_s, WeatherFormatter.formatHourlyTemperature(hours.get(1)));
                                views.setTextViewText(R.id.w_hilow_3_s, WeatherFormatter.formatHourlyTemperature(hours.get(2)));
                                views.setTextViewText(R.id.w_hilow_4_s, WeatherFormatter.formatHourlyTemperature(hours.get(3)));
                                views.setTextViewText(R.id.w_hilow_5_s, WeatherFormatter.formatHourlyTemperature(hours.get(4)));
                            } catch (Exception ignored) {
                            }

                            try {
                                if (AppUtils.isRtlLanguage()) {
                                    views.setTextViewText(R.id.w_day_1, DateUtils.formatTimeLocalized(hours.get(0).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_2, DateUtils.formatTimeLocalized(hours.get(1).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_3, DateUtils.formatTimeLocalized(hours.get(2).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_4, DateUtils.formatTimeLocalized(hours.get(3).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_5, DateUtils.formatTimeLocalized(hours.get(4).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                } else {
                                    views.setTextViewText(R.id.w_day_1, DateUtils.formatTime(hours.get(0).getTime(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_2, DateUtils.formatTime(hours.get(1).getTime(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_3, DateUtils.formatTime(hours.get(2).getTime(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_4, DateUtils.formatTime(hours.get(3).getTime(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_5, DateUtils.formatTime(hours.get(4).getTime(), settings.isRemoveHourZero()));
                                }
                            } catch (Exception ignored) {
                            }

                            // The _s labels repeat the primary labels in their own block, with the
                            // same right-to-left split.
                            try {
                                if (AppUtils.isRtlLanguage()) {
                                    views.setTextViewText(R.id.w_day_1_s, DateUtils.formatTimeLocalized(hours.get(0).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_2_s, DateUtils.formatTimeLocalized(hours.get(1).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_3_s, DateUtils.formatTimeLocalized(hours.get(2).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_4_s, DateUtils.formatTimeLocalized(hours.get(3).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_5_s, DateUtils.formatTimeLocalized(hours.get(4).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
                                } else {
                                    views.setTextViewText(R.id.w_day_1_s, DateUtils.formatTime(hours.get(0).getTime(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_2_s, DateUtils.formatTime(hours.get(1).getTime(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_3_s, DateUtils.formatTime(hours.get(2).getTime(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_4_s, DateUtils.formatTime(hours.get(3).getTime(), settings.isRemoveHourZero()));
                                    views.setTextViewText(R.id.w_day_5_s, DateUtils.formatTime(hours.get(4).getTime(), settings.isRemoveHourZero()));
                                }
                            } catch (Exception ignored) {
                            }

                            // Icon ids restart at 0 for this branch, as in the 3-hour branch.
                            int res_1 = 0;
                            int res_2 = 0;
                            int res_3 = 0;
                            int res_4 = 0;
                            int res_5 = 0;
                            // once one icon fails, the remaining icons stay empty
                            try {
                                res_1 = WeatherIcons.getIconResource(hours.get(0).getIconCode(), place, 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hours.get(0).getTime());
                                res_2 = WeatherIcons.getIconResource(hours.get(1).getIconCode(), place, 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hours.get(1).getTime());
                                res_3 = WeatherIcons.getIconResource(hours.get(2).getIconCode(), place, 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hours.get(2).getTime());
                                res_4 = WeatherIcons.getIconResource(hours.get(3).getIconCode(), place, 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hours.get(3).getTime());
                                res_5 = WeatherIcons.getIconResource(hours.get(4).getIconCode(), place, 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hours.get(4).getTime());
                            } catch (Exception ignored) {
                            }

                            views.setImageViewResource(R.id.img_icon_1, res_1);
                            views.setImageViewResource(R.id.img_icon_2, res_2);
                            views.setImageViewResource(R.id.img_icon_3, res_3);
                            views.setImageViewResource(R.id.img_icon_4, res_4);
                            views.setImageViewResource(R.id.img_icon_5, res_5);
                        }

                    } else if (settings.isShowMoonPhase()) {
                        // Moon mode labels slots with day names: each name is lowercased before
                        // translation and uppercased after, so "Monday" is looked up as "monday"
                        // and shown in capitals.
                        try {

                            views.setTextViewText(R.id.w_day_1, WeatherFormatter.translate(days.get(0).getDayName().toLowerCase()).toUpperCase());
                            views.setTextViewText(R.id.w_day_2, WeatherFormatter.translate(days.get(1).getDayName().toLowerCase()).toUpperCase());
                            views.setTextViewText(R.id.w_day_3, WeatherFormatter.translate(days.get(2).getDayName().toLowerCase()).toUpperCase());
                            views.setTextViewText(R.id.w_day_4, WeatherFormatter.translate(days.get(3).getDayName().toLowerCase()).toUpperCase());
                            views.setTextViewText(R.id.w_day_5, WeatherFormatter.translate(days.get(4).getDayName().toLowerCase()).toUpperCase());
                        } catch (Exception ignored) {
                        }

                        try {

                            views.setTextViewText(R.id.w_day_1_s, WeatherFormatter.translate(days.get(0).getDayName().toLowerCase()).toUpperCase());
                            views.setTextViewText(R.id.w_day_2_s, WeatherFormatter.translate(days.get(1).getDayName().toLowerCase()).toUpperCase());
                            views.setTextViewText(R.id.w_day_3_s, WeatherFormatter.translate(days.get(2).getDayName().toLowerCase()).toUpperCase());
                            views.setTextViewText(R.id.w_day_4_s, WeatherFormatter.translate(days.get(3).getDayName().toLowerCase()).toUpperCase());
                            views.setTextViewText(R.id.w_day_5_s, WeatherFormatter.translate(days.get(4).getDayName().toLowerCase()).toUpperCase());
                        } catch (Exception ignored) {
                        }

                        // Unlike the blocks around it, this part has no inner try: a missing day
                        // or an unparseable "yyyy-MM-dd" date jumps to the outer catch, leaving
                        // earlier slots written and later ones as they were.
                        Date dayDate = DateUtils.parseDate(days.get(0).getDate(),
                                "yyyy-MM-dd");
                        // The Calendar gets the parsed instant first and the zone second;
                        // setTimeZone keeps that instant and recomputes the fields in tz, so the
                        // helper works from the date as seen at the location.
                        Calendar c = Calendar.getInstance();
                        c.setTime(dayDate);
                        c.setTimeZone(tz);
                        MoonPhaseHelper moonPhase = new MoonPhaseHelper(c);

                        // The helper's icon value is cast to int and used directly as a drawable
                        // resource id; its percentage plus "%" fills both value views, for example
                        // 42 becomes "42%".
                        int img_day1_res_id = (int) moonPhase.getIcon();
                        String precipitation = moonPhase.getPercetage() + "%";

                        views.setImageViewResource(R.id.img_icon_1, img_day1_res_id);
                        views.setTextViewText(R.id.w_hilow_1, precipitation);
                        views.setTextViewText(R.id.w_hilow_1_s, precipitation);

                        // Days 2 to 5 repeat the same parse, zone and helper steps with their own
                        // dates; a fresh Calendar each time carries no fields over from the
                        // previous day.
                        dayDate = DateUtils.parseDate(days.get(1).getDate(), "yyyy-MM-dd");
                        c = Calendar.getInstance();
                        c.setTime(dayDate);
                        c.setTimeZone(tz);
                        moonPhase = new MoonPhaseHelper(c);

                        int img_day2_res_id = (int) moonPhase.getIcon();
                        precipitation = moonPhase.getPercetage() + "%";

                        views.setImageViewResource(R.id.img_icon_2, img_day2_res_id);
                        views.setTextViewText(R.id.w_hilow_2, precipitation);
                        views.setTextViewText(R.id.w_hilow_2_s, precipitation);

                        dayDate = DateUtils.parseDate(days.get(2).getDate(), "yyyy-MM-dd");
                        c = Calendar.getInstance();
                        c.setTime(dayDate);
                        c.setTimeZone(tz);
                        moonPhase = new MoonPhaseHelper(c);

                        int img_day3_res_id = (int) moonPhase.getIcon();
                        precipitation = moonPhase.getPercetage() + "%";

                        views.setImageViewResource(R.id.img_icon_3, img_day3_res_id);
                        views.setTextViewText(R.id.w_hilow_3, precipitation);
                        views.setTextViewText(R.id.w_hilow_3_s, precipitation);

                        dayDate = DateUtils.parseDate(days.get(3).getDate(), "yyyy-MM-dd");
                        c = Calendar.getInstance();
                        c.setTime(dayDate);
                        c.setTimeZone(tz);
                        moonPhase = new MoonPhaseHelper(c);

                        int img_day4_res_id = (int) moonPhase.getIcon();
                        precipitation = moonPhase.getPercetage() + "%";

                        views.setImageViewResource(R.id.img_icon_4, img_day4_res_id);
                        views.setTextViewText(R.id.w_hilow_4, precipitation);
                        views.setTextViewText(R.id.w_hilow_4_s, precipitation);

                        dayDate = DateUtils.parseDate(days.get(4).getDate(), "yyyy-MM-dd");
                        c = Calendar.getInstance();
                        c.setTime(dayDate);
                        c.setTimeZone(tz);
                        moonPhase = new MoonPhaseHelper(c);

                        int img_day5_res_id = (int) moonPhase.getIcon();
                        precipitation = moonPhase.getPercetage() + "%";

                        views.setImageViewResource(R.id.img_icon_5, img_day5_res_id);
                        views.setTextViewText(R.id.w_hilow_5, precipitation);
                        views.setTextViewText(R.id.w_hilow_5_s, precipitation);
                    } else {
                        // Daily mode fills values with each day's high and low, labels with day
                        // names and icons from each day's icon code.
                        try {

                            // A list of only four days fills slots 1 to 4 and leaves slot 5 as
                            // before, since the fifth get throws.
                            views.setTextViewText(R.id.w_hilow_1, WeatherFormatter.formatHighLow(days.get(0)));
                            views.setTextViewText(R.id.w_hilow_2, WeatherFormatter.formatHighLow(days.get(1)));
                            views.setTextViewText(R.id.w_hilow_3, WeatherFormatter.formatHighLow(days.get(2)));
                            views.setTextViewText(R.id.w_hilow_4, WeatherFormatter.formatHighLow(days.get(3)));
                            views.setTextViewText(R.id.w_hilow_5, WeatherFormatter.formatHighLow(days.get(4)));
                        } catch (Exception ignored) {
                        }

                        try {
                            views.setTextViewText(R.id.w_hilow_1_s, WeatherFormatter.formatHighLow(days.get(0)));
                            views.setTextViewText(R.id.w_hilow_2_s, WeatherFormatter.formatHighLow(days.get(1)));
                            views.setTextViewText(R.id.w_hilow_3_s, WeatherFormatter.formatHighLow(days.get(2)));
                            views.setTextViewText(R.id.w_hilow_4_s, WeatherFormatter.formatHighLow(days.get(3)));
                            views.setTextViewText(R.id.w_hilow_5_s, WeatherFormatter.formatHighLow(days.get(4)));
                        } catch (Exception ignored) {
                        }

                        try {
                            views.setTextViewText(R.id.w_day_1, WeatherFormatter.translate(days.get(0).getDayName().toLowerCase()).toUpperCase());
                            views.setTextViewText(R.id.w_day_2, WeatherFormatter.translate(days.get(1).getDayName().toLowerCase()).toUpperCase());
                            views.setTextViewText(R.id.w_day_3, WeatherFormatter.translate(days.get(2).getDayName().toLowerCase()).toUpperCase());
                            views.setTextViewText(R.id.w_day_4, WeatherFormatter.translate(days.get(3).getDayName().toLowerCase()).toUpperCase());
                            views.setTextViewText(R.id.w_day_5, WeatherFormatter.translate(days.get(4).getDayName().toLowerCase()).toUpperCase());
                        } catch (Exception ignored) {
                        }

                        try {
                            views.setTextViewText(R.id.w_day_1_s, WeatherFormatter.translate(days.get(0).getDayName().toLowerCase()).toUpperCase());
                            views.setTextViewText(R.id.w_day_2_s, WeatherFormatter.translate(days.get(1).getDayName().toLowerCase()).toUpperCase());
                            views.setTextViewText(R.id.w_day_3_s, WeatherFormatter.translate(days.get(2).getDayName().toLowerCase()).toUpperCase());
                            views.setTextViewText(R.id.w_day_4_s, WeatherFormatter.translate(days.get(3).getDayName().toLowerCase()).toUpperCase());
                            views.setTextViewText(R.id.w_day_5_s, WeatherFormatter.translate(days.get(4).getDayName().toLowerCase()).toUpperCase());
                        } catch (Exception ignored) {
                        }

                        int img_day1_res_id = 0;
                        int img_day2_res_id = 0;
                        int img_day3_res_id = 0;
                        int img_day4_res_id = 0;
                        int img_day5_res_id = 0;
                        // once one icon fails, the remaining icons stay empty
                        try {
                            // Daily icons pass 2 as the third argument and "void" for sunrise,
                            // sunset and time.
                            img_day1_res_id = WeatherIcons.getIconResource(days.get(0).getIconCode(), place, 2, settings.getWeatherProvider(), "void", "void", "void");
                            img_day2_res_id = WeatherIcons.getIconResource(days.get(1).getIconCode(), place, 2, settings.getWeatherProvider(), "void", "void", "void");
                            img_day3_res_id = WeatherIcons.getIconResource(days.get(2).getIconCode(), place, 2, settings.getWeatherProvider(), "void", "void", "void");
                            img_day4_res_id = WeatherIcons.getIconResource(days.get(3).getIconCode(), place, 2, settings.getWeatherProvider(), "void", "void", "void");
                            img_day5_res_id = WeatherIcons.getIconResource(days.get(4).getIconCode(), place, 2, settings.getWeatherProvider(), "void", "void", "void");
                        } catch (Exception ignored) {
                        }

                        // All five image views are set even when a lookup failed partway,
                        // replacing icons from a previous id.
                        views.setImageViewResource(R.id.img_icon_1, img_day1_res_id);
                        views.setImageViewResource(R.id.img_icon_2, img_day2_res_id);
                        views.setImageViewResource(R.id.img_icon_3, img_day3_res_id);
                        views.setImageViewResource(R.id.img_icon_4, img_day4_res_id);
                        views.setImageViewResource(R.id.img_icon_5, img_day5_res_id);
                    }

                } catch (Exception ignored) {

                }
            }

            // Tap actions are set for every widget, even when no location exists or content
            // drawing failed.
            try {
                // With no locations the app receives -1 as the index; otherwise it receives the
                // index chosen above for this widget, even if its content failed to draw.
                if (settings.getLocationCount() == 0) {
                    locationIndex = -1;
                }

                // Opens MainActivity in a new task, clearing activities above it when it is
                // already in that task, with the widget's location index under the "locationIndex"
                // extra.
                Intent intentMain = new Intent();
                intentMain.setClass(ctx, MainActivity.class);
                intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentMain.putExtra("locationIndex", locationIndex);

                PendingIntent pendingIntentMain;
                // The widget id is the request code, so each widget gets its own PendingIntent;
                // with one shared code, FLAG_UPDATE_CURRENT would make all widgets share one
                // intent carrying the latest extras. FLAG_IMMUTABLE exists only from API 23 (M),
                // so older versions get FLAG_UPDATE_CURRENT alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingIntentMain = PendingIntent.getActivity(ctx, widgetId, intentMain, (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                } else {
                    pendingIntentMain = PendingIntent.getActivity(ctx, widgetId, intentMain, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                // Tapping the middle area opens the app at this widget's location.
                views.setOnClickPendingIntent(R.id.w_mid_layout, pendingIntentMain);

                // The rotate broadcast targets this provider explicitly and carries the widget id,
                // which onReceive requires before it posts the rotate work.
                Intent intentRotate = new Intent();
                intentRotate.setClass(ctx, WidgetWeather4x1.class);
                intentRotate.setAction(AppUtils.ACTION_ROTATE_CITY);
                intentRotate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

                // Same request-code scheme as the main intent; a broadcast and an activity
                // PendingIntent with equal codes are still distinct.
                PendingIntent pendingIntentRotate;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingIntentRotate = PendingIntent.getBroadcast(ctx, widgetId, intentRotate, (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                } else {
                    pendingIntentRotate = PendingIntent.getBroadcast(ctx, widgetId, intentRotate, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                // With exactly one location, tapping the city or today's icon opens the app
                // instead of rotating; with zero or several locations those taps send the rotate
                // broadcast.
                if (settings.getLocationCount() == 1) {
                    views.setOnClickPendingIntent(R.id.w_city_f, pendingIntentMain);
                    views.setOnClickPendingIntent(R.id.img_icon_today, pendingIntentMain);
                } else {
                    views.setOnClickPendingIntent(R.id.w_city_f, pendingIntentRotate);
                    views.setOnClickPendingIntent(R.id.img_icon_today, pendingIntentRotate);
                }

                // Date row visibility is set per widget from settings; GONE also frees the space
                // the row took.
                views.setViewVisibility(R.id.w_date_f, settings.isShowDatetime() ? View.VISIBLE : View.GONE);

            } catch (Exception ignored) {

            }

            // Pushes the full view set for this id; the same object then carries its values into
            // the next id's pass.
            appWidgetManager.updateAppWidget(widgetId, views);
        }
    }

    /**
     * Creates settings, store and handler only when null, so repeated calls keep the existing
     * objects. The Handler binds to the calling thread's looper; from onReceive that is the thread
     * delivering the broadcast.
     */
    public final void ensureInitialized() {
        if (this.settings == null) {
            this.settings = WeatherUtils.getInstance();
        }
        if (this.store == null) {
            this.store = new LocationStore();
        }
        if (this.h == null) {
            this.h = new Handler();
        }
    }

    @Override
    public final void onReceive(Context ctx, Intent intent) {
        // The base class runs first and, for the standard update action with widget ids in its
        // extras, calls onUpdate, which draws synchronously; the task posted below then runs later
        // for the same action.
        super.onReceive(ctx, intent);

        // A null context, intent or action leaves nothing done beyond the base class.
        if (ctx != null && intent != null && intent.getAction() != null) {
            ensureInitialized();

            // Both update actions, a time change and user-present all queue an update task with
            // argument 0. Only for the two update actions, and only with no locations stored, a
            // separate ACTION_ENFORCE_WIDGET_UPDATE broadcast goes out first.
            if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) || intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE) || intent.getAction().equals(Intent.ACTION_TIME_CHANGED) || intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                if (this.settings.getLocationCount() == 0 && (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) || intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE))) {
                    ctx.sendBroadcast(new Intent(AppUtils.ACTION_ENFORCE_WIDGET_UPDATE));
                }
                // Posting defers the task until after onReceive returns, on this handler's thread.
                h.post(new WidgetWeather4x1UpdateTask(0, ctx, this));
            }

            // Each action check is independent rather than else-if; the wakeup action posts the
            // update task with argument 1.
            if (intent.getAction().equals(AppUtils.ACTION_WAKEUP)) {
                h.post(new WidgetWeather4x1UpdateTask(1, ctx, this));
            }

            if (intent.getAction().equals(AppUtils.ACTION_ROTATE_CITY)) {

                if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
                    // The default 0 is never used, because hasExtra was checked just above.
                    int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);

                    // Rotation runs later through the handler, receiving this provider, the widget
                    // id, the context and 3.
                    h.post(new androidx.profileinstaller.PostedWidgetAction(this, widgetId, ctx, 3));
                }
            }
        }
    }

    @Override
    public final void onUpdate(Context ctx, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Draws the ids the system passed; exceptions are swallowed so the base onUpdate still
        // runs.
        try {
            updateWidgets(ctx, appWidgetManager, appWidgetIds);
        } catch (Exception ignored) {
        }
        // Runs after drawing, whether or not drawing failed.
        super.onUpdate(ctx, appWidgetManager, appWidgetIds);
    }
}
