/*
 * Runs a home-screen widget that shows the weather for one saved location and up to two calendar
 * events from the next seven days. It also wires the taps on its parts and reacts to update, time
 * and rotate broadcasts. onReceive and onUpdate lead to updateWidgets, either directly or through
 * tasks posted on a Handler. updateWidgets builds one RemoteViews from the shared settings (style,
 * colors, sizes), then works through the widget ids. For each id it picks a location index from a
 * per-widget counter in the store, fills in time, place, condition, temperature and events, sets
 * the click intents and pushes the views. initDependencies must run before settings, widgetStore
 * or handler are touched.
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
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.CalendarContract;
import android.support.v4.media.SettingsHelper;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.drabeto.weatheradfree.R;

import androidx.profileinstaller.PostedWidgetAction;

import app.core.AppUtils;
import app.core.WeatherUtils;
import app.core.LocationStore;

import app.model.Condition;
import app.model.Place;
import app.model.WeatherData;
import app.model.Counter;

import app.task.CalWidgetUpdateTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import weather.util.WeatherFormatter;
import app.util.DateUtils;
import app.util.WeatherIcons;

/**
 * Widget provider that keeps per-call state in its fields. locationIndex is overwritten for every
 * widget id that updateWidgets handles, so it only holds the index of the id most recently
 * processed.
 */
public class WidgetWeather5x1Cal extends AppWidgetProvider {

    /**
     * Store of per-widget counters and saved locations. It is created lazily by initDependencies.
     */
    public LocationStore widgetStore;
    /**
     * Shared settings and data source for colors, sizes, style, locations and calendar events. It
     * comes from WeatherUtils.getInstance() on first use.
     */
    public WeatherUtils settings;
    /**
     * Created on the thread that calls initDependencies, normally the broadcast thread, so posted
     * tasks run there after onReceive returns.
     */
    public Handler handler;
    public static final int DEFAULT_VALUE = 0;
    /**
     * Location shown by the widget currently being updated. It is reset to 0 when a widget's
     * counter is new or out of range, and set to -1 when there are no locations.
     */
    public int locationIndex = DEFAULT_VALUE;

    /**
     * Applies the main text color to the city, condition, date, temperature and both event rows.
     * These are the views without the "_s" suffix.
     */
    public static void setMainTextColor(RemoteViews remoteViews, int color) {
        remoteViews.setTextColor(R.id.w_city, color);
        remoteViews.setTextColor(R.id.w_city_center, color);
        remoteViews.setTextColor(R.id.w_cond, color);
        remoteViews.setTextColor(R.id.w_date, color);
        remoteViews.setTextColor(R.id.w_temp, color);
        remoteViews.setTextColor(R.id.w_event_1, color);
        remoteViews.setTextColor(R.id.w_event_1_time, color);
        remoteViews.setTextColor(R.id.w_event_1_location, color);
        remoteViews.setTextColor(R.id.w_event_2, color);
        remoteViews.setTextColor(R.id.w_event_2_time, color);
        remoteViews.setTextColor(R.id.w_event_2_location, color);
    }

    /**
     * Colors the "_s" twin of each text view. updateWidgets passes the shadow color here, which is
     * 0 (fully transparent) when text shadow is off.
     */
    public static void setSmallTextColor(RemoteViews remoteViews, int color) {
        remoteViews.setTextColor(R.id.w_cond_s, color);
        remoteViews.setTextColor(R.id.w_date_s, color);
        remoteViews.setTextColor(R.id.w_temp_s, color);
        remoteViews.setTextColor(R.id.w_event_1_s, color);
        remoteViews.setTextColor(R.id.w_event_1_time_s, color);
        remoteViews.setTextColor(R.id.w_event_1_location_s, color);
        remoteViews.setTextColor(R.id.w_event_2_s, color);
        remoteViews.setTextColor(R.id.w_event_2_time_s, color);
        remoteViews.setTextColor(R.id.w_event_2_location_s, color);
    }

    /**
     * Sizes every text view relative to one base size in dp, with the same offsets for the main
     * and "_s" views. For example, a base of 14 gives 14 for the city, 10 for the condition, 12
     * for date and temperature, 13 for event titles and 11 for event times and locations.
     */
    public static void setTextSizes(RemoteViews remoteViews, int textSize) {
        remoteViews.setTextViewTextSize(R.id.w_city, TypedValue.COMPLEX_UNIT_DIP, textSize);
        remoteViews.setTextViewTextSize(R.id.w_city_center, TypedValue.COMPLEX_UNIT_DIP, textSize);
        remoteViews.setTextViewTextSize(R.id.w_cond, TypedValue.COMPLEX_UNIT_DIP, textSize - 4);
        remoteViews.setTextViewTextSize(R.id.w_date, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        remoteViews.setTextViewTextSize(R.id.w_temp, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        remoteViews.setTextViewTextSize(R.id.w_event_1, TypedValue.COMPLEX_UNIT_DIP, textSize - 1);
        remoteViews.setTextViewTextSize(R.id.w_event_1_time, TypedValue.COMPLEX_UNIT_DIP, textSize - 3);
        remoteViews.setTextViewTextSize(R.id.w_event_1_location, TypedValue.COMPLEX_UNIT_DIP, textSize - 3);
        remoteViews.setTextViewTextSize(R.id.w_event_2, TypedValue.COMPLEX_UNIT_DIP, textSize - 1);
        remoteViews.setTextViewTextSize(R.id.w_event_2_time, TypedValue.COMPLEX_UNIT_DIP, textSize - 3);
        remoteViews.setTextViewTextSize(R.id.w_event_2_location, TypedValue.COMPLEX_UNIT_DIP, textSize - 3);

        remoteViews.setTextViewTextSize(R.id.w_cond_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 4);
        remoteViews.setTextViewTextSize(R.id.w_date_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        remoteViews.setTextViewTextSize(R.id.w_temp_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        remoteViews.setTextViewTextSize(R.id.w_event_1_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 1);
        remoteViews.setTextViewTextSize(R.id.w_event_1_time_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 3);
        remoteViews.setTextViewTextSize(R.id.w_event_1_location_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 3);
        remoteViews.setTextViewTextSize(R.id.w_event_2_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 1);
        remoteViews.setTextViewTextSize(R.id.w_event_2_time_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 3);
        remoteViews.setTextViewTextSize(R.id.w_event_2_location_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 3);
    }

    /**
     * Redraws every placed instance of this provider. It returns early when none exist, and any
     * exception is swallowed so callers never see a failure.
     */
    public final void refreshWidgets(Context context) {
        try {
            ComponentName localComponentName = new ComponentName(context, WidgetWeather5x1Cal.class);
            AppWidgetManager localAppWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = localAppWidgetManager.getAppWidgetIds(localComponentName);
            if (appWidgetIds.length == 0) return;
            updateWidgets(context, localAppWidgetManager, appWidgetIds);
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds one RemoteViews and reuses it for all ids. Anything set for one id carries over to
     * the next id unless a later step overwrites it. Dependencies are initialised first because
     * settings and widgetStore are read right away.
     */
    public final void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] widgetIds) {
        initDependencies();

        int textColor = settings.getTextColor();
        // Stays 0 unless text shadow is enabled, which later makes the "_s" views transparent.
        int shadowColor = 0;

        if (settings.isEnableTextShadow()) shadowColor = settings.getTextShadowColor();

        RemoteViews views;
        // The fixed-height layout and the normal layout must both contain every view id used
        // below, because the same calls are applied to either one.
        if (settings.isFixedWidgetHeight()) {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_nx1_cal_fixed);
        } else {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_nx1_cal);
        }

        // Style picks the background and which separator line shows. Styles 2 and 3 differ only in
        // that sep_line is VISIBLE or INVISIBLE, and style 4 alone shows sep_line_4. A value
        // outside 0 to 5 leaves the layout's own defaults.
        switch (settings.getWidgetStyle()) {
            case 0:
                views.setInt(R.id.TopView, "setBackgroundResource", 0);
                views.setViewVisibility(R.id.sep_line, View.GONE);
                views.setViewVisibility(R.id.sep_line_4, View.GONE);
                views.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                break;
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
                // Style 5 sets no background resource on TopView; the helper applies a color from
                // settings through setBackgroundColor instead.
                views.setViewVisibility(R.id.sep_line, View.INVISIBLE);
                views.setViewVisibility(R.id.sep_line_4, View.GONE);
                views.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                SettingsHelper.setWidgetBgColor(settings, views, R.id.TopView, "setBackgroundColor");
                break;
        }

        setMainTextColor(views, textColor);
        setSmallTextColor(views, shadowColor);

        int textSize = settings.getWidgetTextSize();

        setTextSizes(views, textSize);

        // Each id is updated in turn, and updateAppWidget runs at the end of each pass even if a
        // try block below failed part-way.
        for (int widgetId : widgetIds) {
            AppWidgetProviderInfo appWidgetProviderInfo = AppWidgetManager.getInstance(context).getAppWidgetInfo(widgetId);
            // A missing provider info skips this id; later ids in the array are still updated.
            if (appWidgetProviderInfo == null) continue;

            // The counter's count is this widget's index into the saved locations, and its value
            // holds the widget id.
            Counter widgetInstance = widgetStore.getWidgetInstance(widgetId);

            if (widgetInstance != null) {
                locationIndex = widgetInstance.count;
                // An index left over after locations were removed is clamped. For example, with
                // count 3 and 3 locations, 3 > 2, so both the index and the in-memory count go
                // back to 0.
                if (locationIndex > settings.getLocationCount() - 1) {
                    locationIndex = 0;
                    widgetInstance.count = 0;
                }
            } else {
                // First sight of this id: a counter starting at location 0 is stored for it.
                widgetInstance = new Counter();
                widgetInstance.count = 0;
                widgetInstance.value = widgetId;
                widgetStore.insertWidgetInstance(widgetInstance);
                locationIndex = 0;
            }

            // With no saved locations the whole weather and event block is skipped, and only the
            // click wiring below runs.
            if (settings.getLocationCount() > 0) {
                try {
                    // Any failure from here on, such as a missing location, is caught at the end
                    // of the block and leaves earlier settings in the views.
                    WeatherData weatherData = widgetStore.getLocationByIndex(locationIndex);
                    TimeZone tz = TimeZone.getDefault();
                    String lat = weatherData.forecast.config.hourPrecipitation;
                    String lon = weatherData.forecast.config.uviDescription;
                    // The first location always uses the device time zone. Later ones use a zone
                    // that DateUtils derives from the two config strings, and only when display of
                    // local time is on.
                    if (locationIndex > 0) {
                        if (settings.isDisplayLocaltime()) {
                            tz = DateUtils.getTimeZone(lat, lon);
                        }
                    }

                    String time = DateUtils.formatNow(settings.isRemoveHourZero(), tz);

                    // Strips the suffix, so "9:05 PM" becomes "9:05".
                    if (!settings.isShowAmPm()) {
                        time = time.replace(" AM", "").replace(" PM", "");
                    }

                    // For right-to-left languages the time string is passed through
                    // DateUtils.localizeTime for the default locale.
                    if (AppUtils.isRtlLanguage()) {
                        time = DateUtils.localizeTime(Locale.getDefault(), time, settings.isRemoveHourZero());
                    }

                    Date todayDate = new Date();
                    // The date is formatted in the same zone as the time, then joined with a
                    // space, so both parts always agree on the zone.
                    String todayText = DateUtils.formatDate(todayDate, settings.getDateFormat(), tz, settings.isRemoveHourZero()) + " " + time;

                    views.setTextViewText(R.id.w_date, todayText);
                    views.setTextViewText(R.id.w_date_s, todayText);

                    // Both city views receive the same text. Which one is seen is decided below by
                    // making the other transparent, so the layout keeps both in place.
                    if (settings.isShowDetailedAddress()) {
                        views.setTextViewText(R.id.w_city, weatherData.detailedAddress);
                        views.setTextViewText(R.id.w_city_center, weatherData.detailedAddress);
                    } else {
                        views.setTextViewText(R.id.w_city_center, weatherData.name);
                        views.setTextViewText(R.id.w_city, weatherData.name);
                    }


                    // Centered mode shows w_city_center and hides w_city by coloring it
                    // transparent. Non-centered mode does the reverse.
                    if (settings.isCenterLocation()) {
                        views.setTextColor(R.id.w_city, context.getResources().getColor(R.color.color_transparent));
                        views.setTextColor(R.id.w_city_center, settings.getTextColor());

                        if (locationIndex == 0 && settings.isGetMyLocation()) {
                            if (settings.isShowDetailedAddress()) {
                                views.setTextViewText(R.id.w_city, weatherData.detailedAddress);
                                views.setTextViewText(R.id.w_city_center, weatherData.detailedAddress);
                            } else {
                                views.setTextViewText(R.id.w_city_center, weatherData.name);
                                views.setTextViewText(R.id.w_city, weatherData.name);
                            }
                        }
                    } else {
                        views.setTextColor(R.id.w_city_center, context.getResources().getColor(R.color.color_transparent));
                        views.setTextColor(R.id.w_city, settings.getTextColor());
                    }

                    // With location display off, both city views turn transparent. If secondary
                    // display is on, this happens only for the first location, so the names of
                    // other locations stay visible.
                    if (!settings.isShowLocation()) {
                        if(settings.isShowSecondary()){
                            if (locationIndex == 0) {
                                views.setTextColor(R.id.w_city_center, context.getResources().getColor(R.color.color_transparent));
                                views.setTextColor(R.id.w_city, context.getResources().getColor(R.color.color_transparent));
                            }
                        } else {
                            views.setTextColor(R.id.w_city_center, context.getResources().getColor(R.color.color_transparent));
                            views.setTextColor(R.id.w_city, context.getResources().getColor(R.color.color_transparent));
                        }
                    }

                    // The same icon key drives the condition text in both the main and "_s" views.
                    String conditionCode = WeatherIcons.getIconKey(weatherData.forecast.config.condition);

                    views.setTextViewText(R.id.w_cond, WeatherFormatter.getConditionText(conditionCode));
                    views.setTextViewText(R.id.w_cond_s, WeatherFormatter.getConditionText(conditionCode));

                    views.setImageViewResource(R.id.img_icon_today, WeatherIcons.getIconResource(weatherData.forecast.config.condition, new Place(weatherData.latitude, weatherData.longitude), 1, settings.getWeatherProvider(), "void", "void", "void"));

                    // Main and "_s" temperature views get identical text.
                    views.setTextViewText(R.id.w_temp, WeatherFormatter.getTemperatureText(weatherData.forecast.config));
                    views.setTextViewText(R.id.w_temp_s, WeatherFormatter.getTemperatureText(weatherData.forecast.config));

                    // calendar events of the coming seven days
                    String startDate = new Date().getTime() + "";
                    // The window runs from now to now plus 604800000 ms, which is 7 × 24 × 3600 ×
                    // 1000, or seven days. The values are turned into strings and parsed back to
                    // long before the query.
                    String endDate = (new Date().getTime() + 604800000) + "";

                    ArrayList<Condition> events = settings.getCalendarEvents(Long.parseLong(startDate), Long.parseLong(endDate));

                    PendingIntent calendarPendingIntent;

                    // Only the first two returned events are shown. Any beyond index 1 are
                    // ignored.
                    if (events.size() > 0) {

                        String location;
                        // A null location field becomes an empty string, so the location view is
                        // cleared rather than left with an older value.
                        if (events.get(0).iconCode == null) {
                            location = "";
                        } else {
                            location = events.get(0).iconCode;
                        }

                        views.setTextViewText(R.id.w_event_1, events.get(0).description);
                        views.setTextViewText(R.id.w_event_1_s, events.get(0).description);

                        views.setTextViewText(R.id.w_event_1_location, location);
                        views.setTextViewText(R.id.w_event_1_location_s, location);

                        // The third argument to formatEventTime is false when the event's code is
                        // 0 and true otherwise. Both views get the same formatted time.
                        if (events.get(0).code == 0) {
                            views.setTextViewText(R.id.w_event_1_time, DateUtils.formatEventTime(events.get(0).sunrise, events.get(0).sunset, false));
                            views.setTextViewText(R.id.w_event_1_time_s, DateUtils.formatEventTime(events.get(0).sunrise, events.get(0).sunset, false));
                        } else {
                            views.setTextViewText(R.id.w_event_1_time, DateUtils.formatEventTime(events.get(0).sunrise, events.get(0).sunset, true));
                            views.setTextViewText(R.id.w_event_1_time_s, DateUtils.formatEventTime(events.get(0).sunrise, events.get(0).sunset, true));
                        }

                        // Tapping the first event row opens that event's calendar entry. The entry
                        // is addressed by appending the event's updatedAt field as the id on the
                        // Events content URI.
                        Intent calendarIntent = new Intent(Intent.ACTION_VIEW);
                        Uri.Builder builder = CalendarContract.Events.CONTENT_URI.buildUpon();
                        ContentUris.appendId(builder, events.get(0).updatedAt);
                        calendarIntent.setData(builder.build());
                        calendarIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // FLAG_IMMUTABLE is only passed from Android M (API 23) upward.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            calendarPendingIntent = PendingIntent.getActivity(context, 0, calendarIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        } else {
                            calendarPendingIntent = PendingIntent.getActivity(context, 0, calendarIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        }

                        views.setOnClickPendingIntent(R.id.w_ev_layout_1, calendarPendingIntent);

                        // The second event row repeats the first row's steps with index 1. Its URI
                        // differs, so its PendingIntent stays separate from the first even though
                        // both use request code 0.
                        if (events.size() > 1) {

                            if (events.get(1).iconCode == null) {
                                location = "";
                            } else {
                                location = events.get(1).iconCode;
                            }

                            views.setTextViewText(R.id.w_event_2, events.get(1).description);
                            views.setTextViewText(R.id.w_event_2_s, events.get(1).description);

                            views.setTextViewText(R.id.w_event_2_location, location);
                            views.setTextViewText(R.id.w_event_2_location_s, location);

                            if (events.get(1).code == 0) {
                                views.setTextViewText(R.id.w_event_2_time, DateUtils.formatEventTime(events.get(1).sunrise, events.get(1).sunset, false));
                                views.setTextViewText(R.id.w_event_2_time_s, DateUtils.formatEventTime(events.get(1).sunrise, events.get(1).sunset, false));
                            } else {
                                views.setTextViewText(R.id.w_event_2_time, DateUtils.formatEventTime(events.get(1).sunrise, events.get(1).sunset, true));
                                views.setTextViewText(R.id.w_event_2_time_s, DateUtils.formatEventTime(events.get(1).sunrise, events.get(1).sunset, true));
                            }

                            Intent calendarIntent2 = new Intent(Intent.ACTION_VIEW);
                            Uri.Builder builder2 = CalendarContract.Events.CONTENT_URI.buildUpon();
                            ContentUris.appendId(builder2, events.get(1).updatedAt);
                            calendarIntent2.setData(builder2.build());

                            calendarIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                calendarPendingIntent = PendingIntent.getActivity(context, 0, calendarIntent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                            } else {
                                calendarPendingIntent = PendingIntent.getActivity(context, 0, calendarIntent2, PendingIntent.FLAG_UPDATE_CURRENT);
                            }

                            views.setOnClickPendingIntent(R.id.w_ev_layout_2, calendarPendingIntent);
                        } else {
                            // With exactly one event, the second row is blanked and loses its
                            // click action.
                            views.setTextViewText(R.id.w_event_2, "");
                            views.setTextViewText(R.id.w_event_2_s, "");

                            views.setTextViewText(R.id.w_event_2_location, "");
                            views.setTextViewText(R.id.w_event_2_location_s, "");

                            views.setTextViewText(R.id.w_event_2_time, "");
                            views.setTextViewText(R.id.w_event_2_time_s, "");

                            views.setOnClickPendingIntent(R.id.w_ev_layout_2, null);
                            // Nulling calendarPendingIntent here means the assignment after these
                            // branches also sets a null click on the second row.
                            calendarPendingIntent = null;
                            views.setOnClickPendingIntent(R.id.w_mid_layout, null);
                        }

                    } else {
                        // With no events, every event view is cleared except the first location
                        // view, which shows the "no events" string.
                        views.setTextViewText(R.id.w_event_1, "");
                        views.setTextViewText(R.id.w_event_1_s, "");

                        views.setTextViewText(R.id.w_event_1_location, WeatherFormatter.getString(R.string.no_events));
                        views.setTextViewText(R.id.w_event_1_location_s, WeatherFormatter.getString(R.string.no_events));

                        views.setTextViewText(R.id.w_event_1_time, "");
                        views.setTextViewText(R.id.w_event_1_time_s, "");

                        views.setTextViewText(R.id.w_event_2, "");
                        views.setTextViewText(R.id.w_event_2_s, "");

                        views.setTextViewText(R.id.w_event_2_location, "");
                        views.setTextViewText(R.id.w_event_2_location_s, "");

                        views.setTextViewText(R.id.w_event_2_time, "");
                        views.setTextViewText(R.id.w_event_2_time_s, "");

                        // no calendar app chosen yet: pick one that is installed
                        if (settings.getCalPackage().equals("") || settings.getCalClass().equals("")) {
                            // Only row 0 of the returned array is used; its entries at indexes 1
                            // and 2 are stored as the calendar package and class. A null result
                            // leaves the stored values unchanged.
                            String intents[][] = AppUtils.findCalendarApp();
                            if (intents != null) {
                                settings.setCalPackage(intents[0][1]);
                                settings.setCalClass(intents[0][2]);
                            }
                        }

                        // Opens the chosen calendar app's launcher activity. Request code 101
                        // keeps this PendingIntent apart from the event ones that use 0.
                        Intent mainIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
                        mainIntent.setComponent(new ComponentName(settings.getCalPackage(), settings.getCalClass()));

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            calendarPendingIntent = PendingIntent.getActivity(context, 101, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        } else {
                            calendarPendingIntent = PendingIntent.getActivity(context, 101, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        }

                        views.setOnClickPendingIntent(R.id.w_ev_layout_1, calendarPendingIntent);
                    }

                    // Runs on every path through the branches above. The second row ends up with
                    // the second event's intent, null when there is one event, or the calendar
                    // launcher when there are none.
                    views.setOnClickPendingIntent(R.id.w_ev_layout_2, calendarPendingIntent);

                } catch (Exception ignored) {
                }
            }

            try {

                // -1 is the index sent to MainActivity when no location exists.
                if (settings.getLocationCount() == 0) {
                    locationIndex = -1;
                }

                // Tapping the weather icon opens MainActivity with this widget's location index.
                // CLEAR_TOP brings an existing instance forward instead of stacking a new one.
                Intent loc_intent = new Intent();
                loc_intent.setClass(context, MainActivity.class);
                loc_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                loc_intent.putExtra("locationIndex", locationIndex);

                PendingIntent pIntent;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The widget id is the request code, so each widget gets its own
                    // PendingIntent. Extras alone would not keep two widgets' intents apart under
                    // FLAG_UPDATE_CURRENT.
                    pIntent = PendingIntent.getActivity(context, widgetId, loc_intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pIntent = PendingIntent.getActivity(context, widgetId, loc_intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                views.setOnClickPendingIntent(R.id.img_icon_today, pIntent);

                // A broadcast back to this provider with ACTION_ROTATE_CITY and the widget id.
                // onReceive handles it by posting an action for that id.
                Intent nextIntent = new Intent();
                nextIntent.setClass(context, WidgetWeather5x1Cal.class);
                nextIntent.setAction(AppUtils.ACTION_ROTATE_CITY);
                nextIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

                PendingIntent nextPendingIntent;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    nextPendingIntent = PendingIntent.getBroadcast(context, widgetId, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    nextPendingIntent = PendingIntent.getBroadcast(context, widgetId, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                // With exactly one location, rotating has nothing to change, so the city area
                // opens MainActivity instead. With zero or several locations it sends the rotate
                // broadcast.
                if (settings.getLocationCount() == 1) {
                    views.setOnClickPendingIntent(R.id.w_city_f, pIntent);
                } else {
                    views.setOnClickPendingIntent(R.id.w_city_f, nextPendingIntent);
                }

                // The date row is shown or removed entirely according to the datetime setting.
                if (settings.isShowDatetime()) {
                    views.setViewVisibility(R.id.w_date_f, View.VISIBLE);
                } else {
                    views.setViewVisibility(R.id.w_date_f, View.GONE);
                }
            } catch (Exception ignored) {
            }

            // Pushes the shared views for this id. The same object is then changed further for the
            // next id.
            appWidgetManager.updateAppWidget(widgetId, views);

        }
    }

    /**
     * Lazily creates the settings, the store and the handler, keeping any that are already set. It
     * is safe to call more than once.
     */
    public final void initDependencies() {
        if (settings == null) settings = WeatherUtils.getInstance();
        if (widgetStore == null) widgetStore = new LocationStore();
        if (handler == null) handler = new Handler();
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The base class handles the standard widget broadcasts first, and may call onUpdate,
        // before the checks below run.
        super.onReceive(context, intent);
        // A null context, intent or action ends handling after the base class has run.
        if (context == null || intent == null || intent.getAction() == null) return;

        initDependencies();

        // Update, custom update, time change and screen unlock all lead to the same posted update
        // task. A time change also refreshes the shown date and clock.
        if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) ||
                intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE) ||
                intent.getAction().equals(Intent.ACTION_TIME_CHANGED) ||
                intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {

            // When no locations exist, an update broadcast also sends
            // ACTION_ENFORCE_WIDGET_UPDATE. The update task is still posted afterwards.
            if (settings.getLocationCount() == 0) {

                if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) ||
                        intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE)) {

                    context.sendBroadcast(new Intent(AppUtils.ACTION_ENFORCE_WIDGET_UPDATE));
                }
            }

            // The task is posted rather than run inline, so it runs after onReceive returns, on
            // the handler's thread.
            handler.post(new CalWidgetUpdateTask(0, context, this));
        }

        if (intent.getAction().equals(AppUtils.ACTION_WAKEUP)) {
            // Wake-up broadcasts post the same task type but with first argument 1 instead of 0.
            handler.post(new CalWidgetUpdateTask(1, context, this));
        }

        if (intent.getAction().equals(AppUtils.ACTION_ROTATE_CITY) && intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
            // The hasExtra check above means the fallback of 0 is never used for a real rotate
            // request.
            int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            handler.post(new PostedWidgetAction(this, widgetId, context, 7));
        }
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Failures while updating are swallowed so that the base class onUpdate still runs.
        try {
            updateWidgets(context, appWidgetManager, appWidgetIds);
        } catch (Exception ignored) {
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
