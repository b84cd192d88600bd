/*
 * Draws a 4x1 home-screen widget that combines the current weather of one saved location with up
 * to two calendar events from the coming week. The system, or the update task posted from
 * onReceive, calls updateWidgetViews. That method builds one RemoteViews from the user's style,
 * color and size settings, then fills it and pushes it to each widget id in turn. The settings,
 * location store and handler are created lazily by initDependencies, which every entry point calls
 * first. The locationIndex field is rewritten for each widget id and is also read when building
 * that widget's tap intent, so its value only holds within one loop pass.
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

import app.core.AppUtils;
import app.core.LocationStore;
import app.core.WeatherUtils;

import app.model.Condition;
import app.model.Counter;
import app.model.Place;
import app.model.WeatherData;

import app.task.WidgetWeather4x1CalUpdateTask;

import androidx.profileinstaller.PostedWidgetAction;

import weather.util.WeatherFormatter;

import app.util.DateUtils;

import app.util.WeatherIcons;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Widget provider whose instances share the fields below; each widget id keeps its own location
 * choice in a Counter held by the location store, not in this object.
 */
public class WidgetWeather4x1Cal extends AppWidgetProvider {
	
	/**
	 * Settings source for colors, sizes, style and display flags, assigned in initDependencies on
	 * first use.
	 */
	public WeatherUtils settings;
	public LocationStore locations;
	
	/**
	 * Location shown by the widget currently being drawn. It is set from that widget's Counter, or
	 * to -1 when no location exists, and is then passed to the main screen as the "locationIndex"
	 * extra.
	 */
	public int locationIndex=0;

	/**
	 * Created without a Looper argument, so posted tasks run on the thread that first called
	 * initDependencies; for onReceive that is the thread that delivered the broadcast.
	 */
	public Handler handler;

    public static final int DEFAULT_STYLE;

    static {
        DEFAULT_STYLE = 0;
    }
	
    public WidgetWeather4x1Cal() {
    }

    /**
     * Redraws every placed instance of this provider by looking up its ids through the provider's
     * ComponentName; any exception is swallowed, so a failed refresh leaves the widgets as they
     * were.
     */
    public final void refreshWidgets(Context context) {
        try {
            ComponentName componentName;
            AppWidgetManager appWidgetManager;
            int[] widgetIds;

            componentName = new ComponentName(context, WidgetWeather4x1Cal.class);
            appWidgetManager = AppWidgetManager.getInstance(context);
            widgetIds = appWidgetManager.getAppWidgetIds(componentName);

            // No placed widgets means nothing to draw, so the settings and store are never
            // touched.
            if (widgetIds.length == 0) return;

            updateWidgetViews(context, appWidgetManager, widgetIds);
        } catch (Exception ex) {
        }
    }

    /**
     * Builds one RemoteViews for all the given ids and calls updateAppWidget once per id. The same
     * RemoteViews is reused across ids, so any text or click target not set while drawing a later
     * id keeps the value set for an earlier one.
     */
    public final void updateWidgetViews(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        initDependencies();

        int mainTextColor = settings.getTextColor();

        // Color 0 is fully transparent black, so with shadows off the duplicate "_s" text views
        // are drawn but cannot be seen.
        int sideTextColor = 0;
        if (settings.isEnableTextShadow()) {
            sideTextColor = settings.getTextShadowColor();
        }

        RemoteViews views;
        // The fixed-height and flexible layouts must hold the same view ids, because everything
        // below addresses views by id without checking which layout was inflated.
        if (settings.isFixedWidgetHeight()) {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_nx1_cal_fixed);
        } else {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_nx1_cal);
        }

        // Background and separator lines depend on the chosen widget style; unknown styles leave the layout as is
        int style = settings.getWidgetStyle();
        switch (style) {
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
                // Style 5 sets the background color through SettingsHelper instead of a drawable
                // resource.
                SettingsHelper.setWidgetBgColor(settings, views, R.id.TopView, "setBackgroundColor");
                break;
            // Style 0 clears both background resources and hides both separator lines, giving a
            // widget with no background.
            case 0:
                views.setInt(R.id.TopView, "setBackgroundResource", 0);
                views.setViewVisibility(R.id.sep_line, View.GONE);
                views.setViewVisibility(R.id.sep_line_4, View.GONE);
                views.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
                break;
            default:
                break;
        }

        // Colors and sizes are set before the per-widget loop, because they are the same for every
        // id.
        applyMainTextColor(views, mainTextColor);
        applySideTextColor(views, sideTextColor);
        applyTextSizes(views, settings.getWidgetTextSize());

   		// Each pass sets the location, time, weather, events and click targets for one widget id,
   		// then pushes the shared views to that id.
   		for (int widgetId : appWidgetIds) {
            AppWidgetProviderInfo info = AppWidgetManager.getInstance(context).getAppWidgetInfo(widgetId);
            // A widget id without provider info is skipped; later ids in the array are still
            // updated in this call.
            if (info == null) {
                continue;
            }

            String cityName;
            String fullName;
            String cond;
            String time;
            String tz;

            // A widget seen for the first time gets a new Counter with count 0 and value equal to
            // its id, so it starts on the first location.
            Counter counter = locations.getWidgetInstance(widgetId);
            if (counter != null) {
                locationIndex = counter.count;
                // A stored index beyond the last location wraps back to 0. For example, with 3
                // locations a stored count of 3 becomes 0, and the Counter object is reset to
                // match.
                if (locationIndex > settings.getLocationCount() - 1) {
                    locationIndex = 0;
                    counter.count = 0;
                }
            } else {
                counter = new Counter();
                counter.count = 0;
                counter.value = widgetId;
                locations.insertWidgetInstance(counter);
                locationIndex = 0;
            }

            // With no saved locations the whole weather and calendar block is skipped, and only
            // the click targets below are set.
            if (settings.getLocationCount() > 0) {
                try {
                    WeatherData location = locations.getLocationByIndex(locationIndex);
                    TimeZone tzone = TimeZone.getDefault();
                    String lat = location.forecast.config.hourPrecipitation;
                    String lon = location.forecast.config.uviDescription;
                    // Only the first location (index 0) always uses the device time zone. Other
                    // locations switch to a zone looked up from the config's hourPrecipitation and
                    // uviDescription values, and only when local time display is on.
                    if (locationIndex > 0 && settings.isDisplayLocaltime()) {
                        tzone = DateUtils.getTimeZone(lat, lon);
                    }
                    tz = DateUtils.formatNow(settings.isRemoveHourZero(), tzone);
                    // Dropping the AM/PM marker turns a time such as "9:05 PM" into "9:05"; the
                    // leading space is part of the match, so a time without that space is left
                    // unchanged.
                    if (!settings.isShowAmPm()) {
                        tz = tz.replace(" AM", "");
                        tz = tz.replace(" PM", "");
                    }
                    if (AppUtils.isRtlLanguage()) {
                        tz = DateUtils.localizeTime(Locale.getDefault(), tz, settings.isRemoveHourZero());
                    }
                    cityName = location.name;
                    fullName = location.detailedAddress;
                    Date date = new Date();
                    // Shown text is the formatted date, a space, then the time computed above, all
                    // in the same zone, for example a date string followed by " 9:05".
                    time = DateUtils.formatDate(date, settings.getDateFormat(), tzone, settings.isRemoveHourZero()) + " " + tz;
                    views.setTextViewText(R.id.w_date, time);
                    views.setTextViewText(R.id.w_date_s, time);

                    // Both city views always get the same text, so switching between them below
                    // only needs a color change.
                    if (settings.isShowDetailedAddress()) {
                        views.setTextViewText(R.id.w_city, fullName);
                        views.setTextViewText(R.id.w_city_center, fullName);
                    } else {
                        views.setTextViewText(R.id.w_city_center, cityName);
                        views.setTextViewText(R.id.w_city, cityName);
                    }

                    // Centered mode hides the left-aligned city view by painting it transparent
                    // and shows the centered one in the main text color. The other branch does the
                    // reverse.
                    if (settings.isCenterLocation()) {
                        int transparentColor = context.getResources().getColor(R.color.color_transparent);

                        views.setTextColor(R.id.w_city, transparentColor);
                        views.setTextColor(R.id.w_city_center, settings.getTextColor());

                        // For the device-location entry at index 0, this sets the same
                        // full-or-short name choice again in centered mode.
                        if (locationIndex == 0 && settings.isGetMyLocation() && settings.isShowDetailedAddress()) {
                            views.setTextViewText(R.id.w_city, fullName);
                            views.setTextViewText(R.id.w_city_center, fullName);
                        } else if (locationIndex == 0 && settings.isGetMyLocation() && !settings.isShowDetailedAddress()) {
                            views.setTextViewText(R.id.w_city_center, cityName);
                            views.setTextViewText(R.id.w_city, cityName);
                        }
                    } else {
                        int transparentColor = context.getResources().getColor(R.color.color_transparent);

                        views.setTextColor(R.id.w_city_center, transparentColor);
                        views.setTextColor(R.id.w_city, settings.getTextColor());
                    }

                    // Hidden city names are drawn in the transparent color
                    if (!settings.isShowLocation()) {
                        // With location names turned off, the secondary-location setting decides
                        // the scope. When it is on, only index 0 hides its name, so other
                        // locations still show theirs. When it is off, every location hides it.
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

                    // The condition code is mapped to a name and then to display text, which is
                    // written to both the main view and its shadow copy.
                    cond = WeatherIcons.getConditionName(location.forecast.config.condition);
                    views.setTextViewText(R.id.w_cond, WeatherFormatter.formatCondition(cond));
                    views.setTextViewText(R.id.w_cond_s, WeatherFormatter.formatCondition(cond));

                    // tz is reused here to hold the raw condition code for the icon lookup; the
                    // time string it held has already been written to the views.
                    tz = location.forecast.config.condition;
                    Place place = new Place(location.latitude, location.longitude);
                    views.setImageViewResource(R.id.img_icon_today, WeatherIcons.getIconResource(tz, place, 1, settings.getWeatherProvider(), "void", "void", "void"));
                    views.setTextViewText(R.id.w_temp, WeatherFormatter.formatTemperature(location.forecast.config));
                    views.setTextViewText(R.id.w_temp_s, WeatherFormatter.formatTemperature(location.forecast.config));

                    // Calendar events of the coming week
                    ArrayList events = WeatherUtils.getCalendarEvents(new Date().getTime(), new Date().getTime() + 604800000L);
                    PendingIntent calIntent = null;

                    // The window starts at the current time and ends 604800000 ms later, which is
                    // 7 × 86,400,000 ms or seven days; only the first two entries of the result
                    // are shown.
                    if (events.size() > 0) {
                        String calendar = ((Condition) events.get(0)).iconCode;
                        if (calendar == null) calendar = "";
                        views.setTextViewText(R.id.w_event_1, ((Condition) events.get(0)).description);
                        views.setTextViewText(R.id.w_event_1_s, ((Condition) events.get(0)).description);
                        views.setTextViewText(R.id.w_event_1_location, calendar);
                        views.setTextViewText(R.id.w_event_1_location_s, calendar);

                        // A code of 0 passes false to formatEventTime and any other code passes
                        // true, for the span given by the entry's sunrise and sunset fields.
                        if (((Condition) events.get(0)).code == 0) {
                            views.setTextViewText(R.id.w_event_1_time, DateUtils.formatEventTime(((Condition) events.get(0)).sunrise, ((Condition) events.get(0)).sunset, false));
                            views.setTextViewText(R.id.w_event_1_time_s, DateUtils.formatEventTime(((Condition) events.get(0)).sunrise, ((Condition) events.get(0)).sunset, false));
                        } else {
                            views.setTextViewText(R.id.w_event_1_time, DateUtils.formatEventTime(((Condition) events.get(0)).sunrise, ((Condition) events.get(0)).sunset, true));
                            views.setTextViewText(R.id.w_event_1_time_s, DateUtils.formatEventTime(((Condition) events.get(0)).sunrise, ((Condition) events.get(0)).sunset, true));
                        }

                        // Tapping the first event opens a VIEW intent on the calendar event URI
                        // built by appending the entry's updatedAt value as the row id.
                        Intent zero = new Intent("android.intent.action.VIEW");
                        Uri.Builder builder = CalendarContract.Events.CONTENT_URI.buildUpon();
                        ContentUris.appendId(builder, ((Condition) events.get(0)).updatedAt);
                        zero.setData(builder.build());
                        // NEW_TASK is needed because the activity is started from outside any
                        // existing task.
                        zero.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent pendingLayout = null;
                        // FLAG_IMMUTABLE exists only from API 23 (M), so older releases get the
                        // same PendingIntent without it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            pendingLayout = PendingIntent.getActivity(context, 0, zero, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        } else {
                            pendingLayout = PendingIntent.getActivity(context, 0, zero, PendingIntent.FLAG_UPDATE_CURRENT);
                        }
                        views.setOnClickPendingIntent(R.id.w_ev_layout_1, pendingLayout);

                        // With a single event, the second slot is blanked and its tap target
                        // removed, and the middle area also loses its tap target.
                        if (events.size() <= 1) {
                            views.setTextViewText(R.id.w_event_2, "");
                            views.setTextViewText(R.id.w_event_2_s, "");
                            views.setTextViewText(R.id.w_event_2_location, "");
                            views.setTextViewText(R.id.w_event_2_location_s, "");
                            views.setTextViewText(R.id.w_event_2_time, "");
                            views.setTextViewText(R.id.w_event_2_time_s, "");
                            views.setOnClickPendingIntent(R.id.w_ev_layout_2, null);
                            calIntent = null;
                            views.setOnClickPendingIntent(R.id.w_mid_layout, calIntent);
                        } else {
                            // The second event is filled the same way as the first. Its
                            // PendingIntent can share request code 0 because the two intents
                            // differ in their data URI, so they do not overwrite each other.
                            calendar = ((Condition) events.get(1)).iconCode;
                            if (calendar == null) calendar = "";
                            views.setTextViewText(R.id.w_event_2, ((Condition) events.get(1)).description);
                            views.setTextViewText(R.id.w_event_2_s, ((Condition) events.get(1)).description);
                            views.setTextViewText(R.id.w_event_2_location, calendar);
                            views.setTextViewText(R.id.w_event_2_location_s, calendar);

                            if (((Condition) events.get(1)).code == 0) {
                                views.setTextViewText(R.id.w_event_2_time, DateUtils.formatEventTime(((Condition) events.get(1)).sunrise, ((Condition) events.get(1)).sunset, false));
                                views.setTextViewText(R.id.w_event_2_time_s, DateUtils.formatEventTime(((Condition) events.get(1)).sunrise, ((Condition) events.get(1)).sunset, false));
                            } else {
                                views.setTextViewText(R.id.w_event_2_time, DateUtils.formatEventTime(((Condition) events.get(1)).sunrise, ((Condition) events.get(1)).sunset, true));
                                views.setTextViewText(R.id.w_event_2_time_s, DateUtils.formatEventTime(((Condition) events.get(1)).sunrise, ((Condition) events.get(1)).sunset, true));
                            }

                            Intent first = new Intent("android.intent.action.VIEW");
                            Uri.Builder builder2 = CalendarContract.Events.CONTENT_URI.buildUpon();
                            ContentUris.appendId(builder2, ((Condition) events.get(1)).updatedAt);
                            first.setData(builder2.build());
                            first.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                calIntent = PendingIntent.getActivity(context, 0, first, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                            } else {
                                calIntent = PendingIntent.getActivity(context, 0, first, PendingIntent.FLAG_UPDATE_CURRENT);
                            }
                            views.setOnClickPendingIntent(R.id.w_ev_layout_2, calIntent);
                        }
                    } else {
                        // An empty week blanks both event slots and shows the no-events text in
                        // the first location field, keeping the rows in place.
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

                        // Without a stored calendar app, the first one found is remembered
                        if (settings.getCalPackage().equals("") || settings.getCalClass().equals("")) {
                            // Only the first found calendar app is stored, as package at index 1
                            // and class at index 2 of the first row. A null result leaves both
                            // settings as they were.
                            String[][] sa = AppUtils.findCalendarApp();
                            if (sa != null) {
                                settings.setCalPackage(sa[0][1]);
                                settings.setCalClass(sa[0][2]);
                            }
                        }

                        // Both event rows then launch the stored calendar app's launcher activity,
                        // which is built from the two stored settings.
                        Intent intent2 = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER");
                        intent2.setComponent(new ComponentName(settings.getCalPackage(), settings.getCalClass()));
                        PendingIntent pendingLayout = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Request code 101 keeps this launcher PendingIntent separate from the
                            // event-view ones created with code 0.
                            pendingLayout = PendingIntent.getActivity(context, 101, intent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        } else {
                            pendingLayout = PendingIntent.getActivity(context, 101, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
                        }
                        views.setOnClickPendingIntent(R.id.w_ev_layout_1, pendingLayout);
                        views.setOnClickPendingIntent(R.id.w_ev_layout_2, pendingLayout);
                    }
                } catch (Exception ex) {
                }
            }

            try {
                // -1 tells the main screen that no location exists yet
                if (settings.getLocationCount() == 0) {
                    // Any failure inside this block is ignored, and the widget is still pushed at
                    // the end of the pass.
                    locationIndex = -1;
                }

                // Tapping the weather icon opens the main screen at this widget's location index.
                Intent onCallIntent = new Intent();
                onCallIntent.setClass(context, MainActivity.class);
                // NEW_TASK with CLEAR_TOP brings the main screen forward instead of stacking it
                // again.
                onCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                onCallIntent.putExtra("locationIndex", locationIndex);
                PendingIntent onClickIntent;
                PendingIntent updateIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The widget id is used as the request code, so each widget keeps its own
                    // PendingIntent and its own locationIndex extra. With a shared code,
                    // FLAG_UPDATE_CURRENT would replace one widget's extra with another's.
                    onClickIntent = PendingIntent.getActivity(context, widgetId, onCallIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    onClickIntent = PendingIntent.getActivity(context, widgetId, onCallIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                views.setOnClickPendingIntent(R.id.img_icon_today, onClickIntent);
                // Broadcast back to this provider carrying the widget id; onReceive only acts on
                // it when that extra is present.
                Intent specialIntent = new Intent();
                specialIntent.setClass(context, WidgetWeather4x1Cal.class);
                specialIntent.setAction(AppUtils.ACTION_ROTATE_CITY);
                specialIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    updateIntent = PendingIntent.getBroadcast(context, widgetId, specialIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    updateIntent = PendingIntent.getBroadcast(context, widgetId, specialIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                // With exactly one location, tapping the city opens the main screen. With zero or
                // several, it sends the city-rotation broadcast.
                if (settings.getLocationCount() == 1) {
                    views.setOnClickPendingIntent(R.id.w_city_f, onClickIntent);
                } else {
                    views.setOnClickPendingIntent(R.id.w_city_f, updateIntent);
                }
                // The date row is shown or removed on each pass, so a change to the setting takes
                // effect on the next redraw.
                if (settings.isShowDatetime()) {
                    views.setViewVisibility(R.id.w_date_f, View.VISIBLE);
                } else {
                    views.setViewVisibility(R.id.w_date_f, View.GONE);
                }
            } catch (Exception ex) {
            }

            // Sends all actions gathered so far in the shared views to this id; it runs even when
            // the data or click blocks above failed.
            appWidgetManager.updateAppWidget(widgetId, views);
        }
    }

    /**
     * Sets the main text color on every primary text view, including both city views;
     * updateWidgetViews later overrides the city colors for centering and hiding.
     */
    public static void applyMainTextColor(RemoteViews views, int color) {
        views.setTextColor(R.id.w_city, color);
        views.setTextColor(R.id.w_city_center, color);
        views.setTextColor(R.id.w_cond, color);
        views.setTextColor(R.id.w_date, color);
        views.setTextColor(R.id.w_temp, color);
        views.setTextColor(R.id.w_event_1, color);
        views.setTextColor(R.id.w_event_1_time, color);
        views.setTextColor(R.id.w_event_1_location, color);
        views.setTextColor(R.id.w_event_2, color);
        views.setTextColor(R.id.w_event_2_time, color);
        views.setTextColor(R.id.w_event_2_location, color);
    }

    /**
     * Colors only the "_s" duplicates, which have no city counterpart, so the city names never get
     * a shadow copy.
     */
    public static void applySideTextColor(RemoteViews views, int color) {
        views.setTextColor(R.id.w_cond_s, color);
        views.setTextColor(R.id.w_date_s, color);
        views.setTextColor(R.id.w_temp_s, color);
        views.setTextColor(R.id.w_event_1_s, color);
        views.setTextColor(R.id.w_event_1_time_s, color);
        views.setTextColor(R.id.w_event_1_location_s, color);
        views.setTextColor(R.id.w_event_2_s, color);
        views.setTextColor(R.id.w_event_2_time_s, color);
        views.setTextColor(R.id.w_event_2_location_s, color);
    }

    /**
     * Sizes are offsets in dip from the base size. For example, a base of 14 gives 14 for city, 13
     * for event titles, 12 for date and temperature, 11 for event time and location, and 10 for
     * the condition. Shadow copies get the same sizes as their main views so the two stay aligned.
     */
    public static void applyTextSizes(RemoteViews views, int size) {
        views.setTextViewTextSize(R.id.w_city, TypedValue.COMPLEX_UNIT_DIP, size);
        views.setTextViewTextSize(R.id.w_city_center, TypedValue.COMPLEX_UNIT_DIP, size);
        views.setTextViewTextSize(R.id.w_cond, TypedValue.COMPLEX_UNIT_DIP, size - 4);
        views.setTextViewTextSize(R.id.w_date, TypedValue.COMPLEX_UNIT_DIP, size - 2);
        views.setTextViewTextSize(R.id.w_temp, TypedValue.COMPLEX_UNIT_DIP, size - 2);
        views.setTextViewTextSize(R.id.w_event_1, TypedValue.COMPLEX_UNIT_DIP, size - 1);
        views.setTextViewTextSize(R.id.w_event_1_time, TypedValue.COMPLEX_UNIT_DIP, size - 3);
        views.setTextViewTextSize(R.id.w_event_1_location, TypedValue.COMPLEX_UNIT_DIP, size - 3);
        views.setTextViewTextSize(R.id.w_event_2, TypedValue.COMPLEX_UNIT_DIP, size - 1);
        views.setTextViewTextSize(R.id.w_event_2_time, TypedValue.COMPLEX_UNIT_DIP, size - 3);
        views.setTextViewTextSize(R.id.w_event_2_location, TypedValue.COMPLEX_UNIT_DIP, size - 3);

        views.setTextViewTextSize(R.id.w_cond_s, TypedValue.COMPLEX_UNIT_DIP, size - 4);
        views.setTextViewTextSize(R.id.w_date_s, TypedValue.COMPLEX_UNIT_DIP, size - 2);
        views.setTextViewTextSize(R.id.w_temp_s, TypedValue.COMPLEX_UNIT_DIP, size - 2);
        views.setTextViewTextSize(R.id.w_event_1_s, TypedValue.COMPLEX_UNIT_DIP, size - 1);
        views.setTextViewTextSize(R.id.w_event_1_time_s, TypedValue.COMPLEX_UNIT_DIP, size - 3);
        views.setTextViewTextSize(R.id.w_event_1_location_s, TypedValue.COMPLEX_UNIT_DIP, size - 3);
        views.setTextViewTextSize(R.id.w_event_2_s, TypedValue.COMPLEX_UNIT_DIP, size - 1);
        views.setTextViewTextSize(R.id.w_event_2_time_s, TypedValue.COMPLEX_UNIT_DIP, size - 3);
        views.setTextViewTextSize(R.id.w_event_2_location_s, TypedValue.COMPLEX_UNIT_DIP, size - 3);
    }

    /**
     * Each dependency is created only when null, so repeated calls from onReceive and
     * updateWidgetViews reuse the same objects for the life of this provider instance.
     */
    public final void initDependencies() {
        if (settings == null) {
            settings = WeatherUtils.getInstance();
        }
        if (locations == null) {
            locations = new LocationStore();
        }
        if (handler == null) {
            handler = new Handler();
        }
    }

	@Override
	public final void onReceive(final Context context, Intent intent) {
		// The base class runs first and sends the standard widget broadcasts to onUpdate and the
		// other callbacks; the actions below add the posted tasks.
		super.onReceive(context, intent);
		
		// Broadcasts without a context, intent or action are ignored, so every action comparison
		// below can read getAction safely.
		if (context != null && intent != null && intent.getAction() != null) {
			initDependencies();
			
			if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) ||
					intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE) ||
					intent.getAction().equals(Intent.ACTION_TIME_CHANGED) ||
                    intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
				// With no saved locations, only the two update actions, not time changes or
				// unlock, also send the enforce-update broadcast.
				if (settings.getLocationCount() == 0 && (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) || intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE))) {
					context.sendBroadcast(new Intent(AppUtils.ACTION_ENFORCE_WIDGET_UPDATE));
				}
				// All four actions post the same update task with argument 0 to the handler
				// instead of drawing during the broadcast call.
				handler.post(new WidgetWeather4x1CalUpdateTask(0, context, this));
			}
			
			// The wake-up action posts the same task type with argument 1.
			if (intent.getAction().equals(AppUtils.ACTION_WAKEUP)) {
				handler.post(new WidgetWeather4x1CalUpdateTask(1, context, this));
			}
			
			// City rotation needs the widget id extra, which the city tap intent built in
			// updateWidgetViews supplies; the 0 default of getIntExtra is not reached because
			// hasExtra is checked first.
			if (intent.getAction().equals(AppUtils.ACTION_ROTATE_CITY) && intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
				int widget = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
                handler.post(new PostedWidgetAction(this, widget, context, 4));
			}
		}
	}

	/**
	 * Draws the requested ids straight away, ignoring any exception, and then hands over to the
	 * base class.
	 */
	@Override
	public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		try {
			updateWidgetViews(context, appWidgetManager, appWidgetIds);
		} catch (Exception e) {
		}
        super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

}
