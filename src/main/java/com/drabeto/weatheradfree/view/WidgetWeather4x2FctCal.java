/*
 * Renders a home-screen widget showing current conditions, date and time, a five-slot strip of
 * hourly temperatures, daily highs and lows or moon phases, and up to two calendar events.
 * Broadcasts reach onReceive or onUpdate, which lead to updateAppWidgets, either directly or
 * through a Handler post to updateWidgets, which looks up every id bound to this provider.
 * updateAppWidgets styles one RemoteViews per pass from the settings object, then fills it for
 * each widget id from the location picked by that widget's stored Counter. initDependencies must
 * run before the settings, widgetRegistry and handler fields are read. Taps on the city or the
 * icon send ACTION_ROTATE_CITY back here.
 */
package com.drabeto.weatheradfree.view;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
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
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.profileinstaller.PostedWidgetAction;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.controller.MoonPhaseHelper;

import app.core.WeatherUtils;
import app.core.AppUtils;
import app.core.LocationStore;

import app.model.Condition;
import app.model.Counter;
import app.model.DayForecast;
import app.model.HourlyForecast;
import app.model.Place;
import app.model.WeatherData;

import weather.util.WeatherFormatter;
import app.util.DateUtils;
import app.util.WeatherIcons;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * As a broadcast receiver, an instance serves one delivered broadcast, so its fields are rebuilt
 * by initDependencies on each delivery and are not carried from one broadcast to the next; the
 * posted lambdas keep the instance reachable until they run.
 */
public class WidgetWeather4x2FctCal extends AppWidgetProvider {

	public static final int INITIAL_INDEX = 0;
	/**
	 * Index of the location being drawn for the widget currently being filled. updateAppWidgets
	 * overwrites it for each id, and the click intent built later in the same iteration reads it,
	 * so it holds a meaningful value only inside that loop.
	 */
	public int locationIndex = 0;
	/**
	 * This field and the two below stay null until initDependencies runs; both updateAppWidgets
	 * and onReceive call it before touching them.
	 */
	public LocationStore widgetRegistry;
	public WeatherUtils settings;
	public Handler handler;

	/**
	 * Applies one color to every text view without the _s suffix, both city views included.
	 * updateAppWidgets calls this before its per-widget loop, so the city color overrides made
	 * inside that loop take precedence over the color set here.
	 */
	public static void setMainTextColor(RemoteViews views, int color) {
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
		views.setTextColor(R.id.w_event_1, color);
		views.setTextColor(R.id.w_event_1_time, color);
		views.setTextColor(R.id.w_event_1_location, color);
		views.setTextColor(R.id.w_event_2, color);
		views.setTextColor(R.id.w_event_2_time, color);
		views.setTextColor(R.id.w_event_2_location, color);
	}

	/**
	 * Colors the _s counterparts of the main text views. updateAppWidgets passes the text shadow
	 * color when shadows are enabled and Color.TRANSPARENT when they are not, so these views are
	 * drawn either in the shadow color or fully transparent. The city views have no _s copy in
	 * this list.
	 */
	public static void setSmallTextColor(RemoteViews views, int color) {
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
		views.setTextColor(R.id.w_event_1_s, color);
		views.setTextColor(R.id.w_event_1_time_s, color);
		views.setTextColor(R.id.w_event_1_location_s, color);
		views.setTextColor(R.id.w_event_2_s, color);
		views.setTextColor(R.id.w_event_2_time_s, color);
		views.setTextColor(R.id.w_event_2_location_s, color);
	}

	/**
	 * Sizes all text in dip as offsets from one base size. The city views use the base, the
	 * condition text uses base minus 4, date, temperature and forecast rows use minus 2, event
	 * titles minus 1, and event time and location minus 3. For a base of 14 that gives 14, 10, 12,
	 * 13 and 11. Each _s view gets the same offset as its main counterpart.
	 */
	public static void setTextSizes(RemoteViews views, int textSize) {
		views.setTextViewTextSize(R.id.w_city, TypedValue.COMPLEX_UNIT_DIP, textSize);
		views.setTextViewTextSize(R.id.w_city_center, TypedValue.COMPLEX_UNIT_DIP, textSize);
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
		views.setTextViewTextSize(R.id.w_event_1, TypedValue.COMPLEX_UNIT_DIP, textSize - 1);
		views.setTextViewTextSize(R.id.w_event_1_time, TypedValue.COMPLEX_UNIT_DIP, textSize - 3);
		views.setTextViewTextSize(R.id.w_event_1_location, TypedValue.COMPLEX_UNIT_DIP, textSize - 3);
		views.setTextViewTextSize(R.id.w_event_2, TypedValue.COMPLEX_UNIT_DIP, textSize - 1);
		views.setTextViewTextSize(R.id.w_event_2_time, TypedValue.COMPLEX_UNIT_DIP, textSize - 3);
		views.setTextViewTextSize(R.id.w_event_2_location, TypedValue.COMPLEX_UNIT_DIP, textSize - 3);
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
		views.setTextViewTextSize(R.id.w_event_1_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 1);
		views.setTextViewTextSize(R.id.w_event_1_time_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 3);
		views.setTextViewTextSize(R.id.w_event_1_location_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 3);
		views.setTextViewTextSize(R.id.w_event_2_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 1);
		views.setTextViewTextSize(R.id.w_event_2_time_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 3);
		views.setTextViewTextSize(R.id.w_event_2_location_s, TypedValue.COMPLEX_UNIT_DIP, textSize - 3);
	}

	/**
	 * Redraws every instance of this provider. It asks AppWidgetManager for all ids bound to this
	 * class and returns early when there are none. Any exception, including one thrown by
	 * updateAppWidgets, is swallowed, so ids not yet pushed keep their previous content.
	 */
	public final void updateWidgets(Context context) {
		try {
			// The ComponentName names this provider class, so ids belonging to other widget
			// providers in the app are not included.
			ComponentName thisWidget = new ComponentName(context, WidgetWeather4x2FctCal.class);
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
			if (appWidgetIds.length == 0) {
				return;
			}
			updateAppWidgets(context, appWidgetManager, appWidgetIds);
		} catch (Exception e) {
			// Ignore
		}
	}

	/**
	 * Builds one RemoteViews for the whole pass and pushes it to each id in turn. Layout choice,
	 * background style, colors and text sizes are set once before the loop. Inside the loop each
	 * id gets its location, weather text, forecast strip, click targets and events. Because the
	 * same views object is reused, any view not written for a later id keeps the value set for an
	 * earlier one. The weather section and the click-and-event section sit in separate try blocks,
	 * so a failure in one still lets the other run, and updateAppWidget is still called.
	 */
	public final void updateAppWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Must come first, because every settings and widgetRegistry call below depends on the
		// fields it creates.
		initDependencies();
		int mainTextColor = settings.getTextColor();
		// When shadows are off, the _s views get Color.TRANSPARENT instead of a shadow color. This
		// hides them without changing their visibility.
		int smallTextColor = settings.isEnableTextShadow() ? settings.getTextShadowColor() : Color.TRANSPARENT;
		RemoteViews views;
		// Only the layout resource differs between the two branches. Every later call addresses
		// the same view ids in either one.
		if (settings.isFixedWidgetHeight()) {
			views = new RemoteViews(context.getPackageName(), R.layout.widget_nx2_fct_cal_fixed);
		} else {
			views = new RemoteViews(context.getPackageName(), R.layout.widget_nx2_fct_cal);
		}
		// Styles 0 to 5 each set the top background, the three separator lines and the middle
		// background. Any other value matches no case, so those views keep the state defined in
		// the inflated layout. No case falls into another, so the unusual order of the cases has
		// no effect.
		int widgetStyle = settings.getWidgetStyle();
		switch (widgetStyle) {
			case 1:
				views.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s1);
				views.setViewVisibility(R.id.sep_line, View.GONE);
				views.setViewVisibility(R.id.sep_line_5, View.VISIBLE);
				views.setViewVisibility(R.id.sep_line_4, View.GONE);
				views.setInt(R.id.w_mid_layout, "setBackgroundResource", R.drawable.mid_widget_background);
				break;
			case 2:
				views.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
				views.setViewVisibility(R.id.sep_line, View.VISIBLE);
				views.setViewVisibility(R.id.sep_line_5, View.VISIBLE);
				views.setViewVisibility(R.id.sep_line_4, View.GONE);
				views.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
				break;
			case 4:
				views.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
				views.setViewVisibility(R.id.sep_line, View.GONE);
				views.setViewVisibility(R.id.sep_line_5, View.VISIBLE);
				views.setViewVisibility(R.id.sep_line_4, View.VISIBLE);
				views.setInt(R.id.w_mid_layout, "setBackgroundResource", R.drawable.clock_bg_style_4);
				break;
			// Style 5 is the only one that colors TopView through SettingsHelper.setWidgetBgColor
			// with setBackgroundColor instead of a drawable resource. It does not reset TopView's
			// background resource first.
			case 5:
				views.setViewVisibility(R.id.sep_line, View.INVISIBLE);
				views.setViewVisibility(R.id.sep_line_5, View.INVISIBLE);
				views.setViewVisibility(R.id.sep_line_4, View.GONE);
				views.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
				SettingsHelper.setWidgetBgColor(settings, views, R.id.TopView, "setBackgroundColor");
				break;
			case 3:
				views.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
				views.setViewVisibility(R.id.sep_line, View.INVISIBLE);
				views.setViewVisibility(R.id.sep_line_5, View.INVISIBLE);
				views.setViewVisibility(R.id.sep_line_4, View.GONE);
				views.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
				break;
			// Style 0 clears TopView's background by passing resource id 0 and hides all three
			// separators.
			case 0:
				views.setInt(R.id.TopView, "setBackgroundResource", 0);
				views.setViewVisibility(R.id.sep_line, View.GONE);
				views.setViewVisibility(R.id.sep_line_5, View.GONE);
				views.setViewVisibility(R.id.sep_line_4, View.GONE);
				views.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
		}
		// Colors and sizes are written once here for all ids. The city colors are then overridden
		// per widget inside the loop.
		setMainTextColor(views, mainTextColor);
		setSmallTextColor(views, smallTextColor);
		setTextSizes(views, settings.getWidgetTextSize());
		// Each iteration picks a location for the id, fills the weather views, wires the click
		// targets and events, then pushes the shared views object.
		for (int widgetId : appWidgetIds) {
			// A missing provider info skips only this id. The remaining ids in the array are still
			// updated in this pass.
			if (AppWidgetManager.getInstance(context).getAppWidgetInfo(widgetId) == null) {
				continue;
			}
			// The registry keeps one Counter per widget id, and its count is the index of the
			// location that widget shows. A stored count past the last location wraps to 0 and the
			// counter is reset. With 3 locations, a count of 3 is above 2 and becomes 0, while a
			// count of 2 stays 2. With no locations the limit is -1, so every stored count, even
			// 0, triggers a reset.
			Counter counter = widgetRegistry.getWidgetInstance(widgetId);
			if (counter != null) {
				locationIndex = counter.getCount();
				if (locationIndex > (settings.getLocationCount() - 1)) {
					locationIndex = 0;
					counter.reset();
				}
			} else {
				// First time this id is seen: a new Counter is reset, tagged with the widget id
				// through setValue and stored, and the widget starts on location 0.
				locationIndex = 0;
				counter = new Counter();
				counter.reset();
				counter.setValue(widgetId);
				widgetRegistry.insertWidgetInstance(counter);
			}
			// With no locations, the weather views keep their layout values or values from an
			// earlier id. Only the click and event section below runs for this id.
			if (settings.getLocationCount() > 0) {
				// Any exception in this block, such as missing weather data for the index, skips
				// the rest of the weather fill for this id but not the click and event section.
				try {
					WeatherData weatherData = widgetRegistry.getLocationByIndex(locationIndex);
					// Location 0 always uses the device time zone. Other locations switch to a
					// zone derived from their coordinates only when local-time display is on. The
					// chosen zone is used for the header date and time and for the moon-phase
					// calendars.
					TimeZone tz = TimeZone.getDefault();
					String latitude = weatherData.getWeather().getCurrent().getLatitude();
					String longitude = weatherData.getWeather().getCurrent().getLongitude();
					if (locationIndex > 0 && settings.isDisplayLocaltime()) {
						tz = DateUtils.getTimeZone(latitude, longitude);
					}
					String hour = DateUtils.formatNow(settings.isRemoveHourZero(), tz);
					String amPm = "";
					// When AM/PM display is off, the suffix and its leading space are stripped, so
					// a formatted value of "9:05 PM" would become "9:05". amPm is only a scratch
					// variable here and never holds the suffix itself.
					if (!settings.isShowAmPm()) {
						amPm = hour.replace(" AM", "");
						amPm = amPm.replace(" PM", "");
						hour = amPm;
					}
					// For right-to-left languages, the already trimmed time string goes through
					// DateUtils.localizeTime with the default locale. This therefore runs after
					// the AM/PM stripping.
					if (AppUtils.isRtlLanguage()) {
						hour = DateUtils.localizeTime(Locale.getDefault(), hour, settings.isRemoveHourZero());
					}
					// The header shows the date in the configured format, then a space, then the
					// time, both computed for the same zone. The same string goes to the main date
					// view and the _s date view.
					String dateTime = DateUtils.formatDate(new Date(), settings.getDateFormat(), tz, settings.isRemoveHourZero());
					dateTime = dateTime + " " + hour;
					views.setTextViewText(R.id.w_date, dateTime);
					views.setTextViewText(R.id.w_date_s, dateTime);
					// Both city views always receive the same text. Which one is seen is decided
					// only by color in the next block.
					if (settings.isShowDetailedAddress()) {
						views.setTextViewText(R.id.w_city, weatherData.getFullAddress());
						views.setTextViewText(R.id.w_city_center, weatherData.getFullAddress());
					} else {
						views.setTextViewText(R.id.w_city_center, weatherData.getCityName());
						views.setTextViewText(R.id.w_city, weatherData.getCityName());
					}
					// The visible city slot is chosen through text color. The slot not in use is
					// set to color_transparent and the other to the main text color, so both keep
					// occupying layout space.
					if (settings.isCenterLocation()) {
						views.setTextColor(R.id.w_city, context.getResources().getColor(R.color.color_transparent));
						views.setTextColor(R.id.w_city_center, settings.getTextColor());
						if (locationIndex == 0 && settings.isGetMyLocation()) {
							if (settings.isShowDetailedAddress()) {
								views.setTextViewText(R.id.w_city, weatherData.getFullAddress());
								views.setTextViewText(R.id.w_city_center, weatherData.getFullAddress());
							} else {
								views.setTextViewText(R.id.w_city_center, weatherData.getCityName());
								views.setTextViewText(R.id.w_city, weatherData.getCityName());
							}
						}
					} else {
						views.setTextColor(R.id.w_city_center, context.getResources().getColor(R.color.color_transparent));
						views.setTextColor(R.id.w_city, settings.getTextColor());
					}
					// When the location label is off, both city views become transparent. With
					// secondary display on, this applies only to location 0, so other locations
					// still show their name in the color chosen above.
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
					// The condition code of the current weather is mapped to a text key and
					// localized for both condition views. The same code, with the place and the
					// weather provider, picks the large current icon.
					String condIcon = WeatherIcons.getConditionText(weatherData.getWeather().getCurrent().getConditionCode());
					views.setTextViewText(R.id.w_cond, WeatherFormatter.localize(condIcon));
					views.setTextViewText(R.id.w_cond_s, WeatherFormatter.localize(condIcon));
					String icon = weatherData.getWeather().getCurrent().getConditionCode();
					// The Place built from the location's own coordinates is shared by every icon
					// lookup below.
					Place place = new Place(weatherData.getLatitude(), weatherData.getLongitude());
					views.setImageViewResource(R.id.img_icon_today, WeatherIcons.getIconResource(icon, place, 1, settings.getWeatherProvider(), "void", "void", "void"));
					views.setTextViewText(R.id.w_temp, WeatherFormatter.formatTemperature(weatherData.getWeather().getCurrent()));
					views.setTextViewText(R.id.w_temp_s, WeatherFormatter.formatTemperature(weatherData.getWeather().getCurrent()));
					// Daily forecasts are loaded whichever branch runs, but only the daily branch
					// and the moon-phase branch read them.
					List<DayForecast> dayForecastList = widgetRegistry.getDayForecasts(weatherData.getId());
					// The five forecast slots show one of three things. Hourly temperatures and
					// times appear when hourly forecast is on. Otherwise the slots show daily
					// highs and lows with day names, or moon phases when moon-phase display is on.
					// Hourly takes priority over moon phase.
					if (settings.isShowHourlyForecast()) {
						List<HourlyForecast> hourlyForecasts = widgetRegistry.getHourForecasts(weatherData.getId());
						boolean hourlyInterval3 = settings.isWidget3HourInterval();
						// In three-hour mode the slots read hourly entries 0, 3, 6, 9 and 12, so
						// 13 entries are needed to fill all five. In the other mode they read
						// entries 0 to 4.
						if (hourlyInterval3) {
							// The main rows and the _s rows have separate try blocks. A short list
							// throws IndexOutOfBoundsException at the first missing index, so
							// slots before it are written and the rest keep their previous text.
							// With 8 hourly entries, slots 1 to 3 show entries 0, 3 and 6, and
							// slots 4 and 5 stay unchanged.
							try {
								views.setTextViewText(R.id.w_hilow_1, WeatherFormatter.formatHourlyTemp(hourlyForecasts.get(0)));
								views.setTextViewText(R.id.w_hilow_2, WeatherFormatter.formatHourlyTemp(hourlyForecasts.get(3)));
								views.setTextViewText(R.id.w_hilow_3, WeatherFormatter.formatHourlyTemp(hourlyForecasts.get(6)));
								views.setTextViewText(R.id.w_hilow_4, WeatherFormatter.formatHourlyTemp(hourlyForecasts.get(9)));
								views.setTextViewText(R.id.w_hilow_5, WeatherFormatter.formatHourlyTemp(hourlyForecasts.get(12)));
							} catch (Exception e) {
								// Ignore
							}
							try {
								views.setTextViewText(R.id.w_hilow_1_s, WeatherFormatter.formatHourlyTemp(hourlyForecasts.get(0)));
								views.setTextViewText(R.id.w_hilow_2_s, WeatherFormatter.formatHourlyTemp(hourlyForecasts.get(3)));
								views.setTextViewText(R.id.w_hilow_3_s, WeatherFormatter.formatHourlyTemp(hourlyForecasts.get(6)));
								views.setTextViewText(R.id.w_hilow_4_s, WeatherFormatter.formatHourlyTemp(hourlyForecasts.get(9)));
								views.setTextViewText(R.id.w_hilow_5_s, WeatherFormatter.formatHourlyTemp(hourlyForecasts.get(12)));
							} catch (Exception e) {
								// Ignore
							}
							// The time labels take each entry's getTime value. It is localized for
							// right-to-left languages and formatted plainly otherwise, and both
							// paths honor the remove-leading-zero setting.
							try {
								if (AppUtils.isRtlLanguage()) {
									views.setTextViewText(R.id.w_day_1, DateUtils.formatTimeLocalized(hourlyForecasts.get(0).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
									views.setTextViewText(R.id.w_day_2, DateUtils.formatTimeLocalized(hourlyForecasts.get(3).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
									views.setTextViewText(R.id.w_day_3, DateUtils.formatTimeLocalized(hourlyForecasts.get(6).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
									views.setTextViewText(R.id.w_day_4, DateUtils.formatTimeLocalized(hourlyForecasts.get(9).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
									views.setTextViewText(R.id.w_day_5, DateUtils.formatTimeLocalized(hourlyForecasts.get(12).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
								} else {
									views.setTextViewText(R.id.w_day_1, DateUtils.formatTime(hourlyForecasts.get(0).getTime(), settings.isRemoveHourZero()));
									views.setTextViewText(R.id.w_day_2, DateUtils.formatTime(hourlyForecasts.get(3).getTime(), settings.isRemoveHourZero()));
									views.setTextViewText(R.id.w_day_3, DateUtils.formatTime(hourlyForecasts.get(6).getTime(), settings.isRemoveHourZero()));
									views.setTextViewText(R.id.w_day_4, DateUtils.formatTime(hourlyForecasts.get(9).getTime(), settings.isRemoveHourZero()));
									views.setTextViewText(R.id.w_day_5, DateUtils.formatTime(hourlyForecasts.get(12).getTime(), settings.isRemoveHourZero()));
								}
							} catch (Exception e) {
								// Ignore
							}
							try {
								if (AppUtils.isRtlLanguage()) {
									views.setTextViewText(R.id.w_day_1_s, DateUtils.formatTimeLocalized(hourlyForecasts.get(0).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
									views.setTextViewText(R.id.w_day_2_s, DateUtils.formatTimeLocalized(hourlyForecasts.get(3).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
									views.setTextViewText(R.id.w_day_3_s, DateUtils.formatTimeLocalized(hourlyForecasts.get(6).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
									views.setTextViewText(R.id.w_day_4_s, DateUtils.formatTimeLocalized(hourlyForecasts.get(9).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
									views.setTextViewText(R.id.w_day_5_s, DateUtils.formatTimeLocalized(hourlyForecasts.get(12).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
								} else {
									views.setTextViewText(R.id.w_day_1_s, DateUtils.formatTime(hourlyForecasts.get(0).getTime(), settings.isRemoveHourZero()));
									views.setTextViewText(R.id.w_day_2_s, DateUtils.formatTime(hourlyForecasts.get(3).getTime(), settings.isRemoveHourZero()));
									views.setTextViewText(R.id.w_day_3_s, DateUtils.formatTime(hourlyForecasts.get(6).getTime(), settings.isRemoveHourZero()));
									views.setTextViewText(R.id.w_day_4_s, DateUtils.formatTime(hourlyForecasts.get(9).getTime(), settings.isRemoveHourZero()));
									views.setTextViewText(R.id.w_day_5_s, DateUtils.formatTime(hourlyForecasts.get(12).getTime(), settings.isRemoveHourZero()));
								}
							} catch (Exception e) {
								// Ignore
							}
							// All five icon ids start at 0 and are computed before any is applied.
							// If an entry is missing, the later ids stay 0 and are still passed to
							// the five image views in the next block.
							int forecastIcon1 = 0;
							int forecastIcon2 = 0;
							int forecastIcon3 = 0;
							int forecastIcon4 = 0;
							int forecastIcon5 = 0;
							try {
								// Hourly icons pass 3 as the third argument, along with the
								// current day's sunrise and sunset and the entry's time. The
								// current icon passes 1 and the daily icons pass 2.
								forecastIcon1 = WeatherIcons.getIconResource(hourlyForecasts.get(0).getIconCode(), place, 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hourlyForecasts.get(0).getTime());
								forecastIcon2 = WeatherIcons.getIconResource(hourlyForecasts.get(3).getIconCode(), place, 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hourlyForecasts.get(3).getTime());
								forecastIcon3 = WeatherIcons.getIconResource(hourlyForecasts.get(6).getIconCode(), place, 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hourlyForecasts.get(6).getTime());
								forecastIcon4 = WeatherIcons.getIconResource(hourlyForecasts.get(9).getIconCode(), place, 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hourlyForecasts.get(9).getTime());
								forecastIcon5 = WeatherIcons.getIconResource(hourlyForecasts.get(12).getIconCode(), place, 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hourlyForecasts.get(12).getTime());
							} catch (Exception e) {
								// Ignore
							}
							try {
								views.setImageViewResource(R.id.img_icon_1, forecastIcon1);
								views.setImageViewResource(R.id.img_icon_2, forecastIcon2);
								views.setImageViewResource(R.id.img_icon_3, forecastIcon3);
								views.setImageViewResource(R.id.img_icon_4, forecastIcon4);
								views.setImageViewResource(R.id.img_icon_5, forecastIcon5);
							} catch (Exception e) {
								// Ignore
							}
						} else {
							// Consecutive mode maps the slots to hourly entries 0 to 4, so 5
							// entries fill the strip. The same partial-fill behavior applies when
							// fewer entries exist.
							try {
								views.setTextViewText(R.id.w_hilow_1, WeatherFormatter.formatHourlyTemp(hourlyForecasts.get(0)));
								views.setTextViewText(R.id.w_hilow_2, WeatherFormatter.formatHourlyTemp(hourlyForecasts.get(1)));
								views.setTextViewText(R.id.w_hilow_3, WeatherFormatter.formatHourlyTemp(hourlyForecasts.get(2)));
								views.setTextViewText(R.id.w_hilow_4, WeatherFormatter.formatHourlyTemp(hourlyForecasts.get(3)));
								views.setTextViewText(R.id.w_hilow_5, WeatherFormatter.formatHourlyTemp(hourlyForecasts.get(4)));
							} catch (Exception e) {
								// Ignore
							}
							try {
								views.setTextViewText(R.id.w_hilow_1_s, WeatherFormatter.formatHourlyTemp(hourlyForecasts.get(0)));
								views.setTextViewText(R.id.w_hilow_2_s, WeatherFormatter.formatHourlyTemp(hourlyForecasts.get(1)));
								views.setTextViewText(R.id.w_hilow_3_s, WeatherFormatter.formatHourlyTemp(hourlyForecasts.get(2)));
								views.setTextViewText(R.id.w_hilow_4_s, WeatherFormatter.formatHourlyTemp(hourlyForecasts.get(3)));
								views.setTextViewText(R.id.w_hilow_5_s, WeatherFormatter.formatHourlyTemp(hourlyForecasts.get(4)));
							} catch (Exception e) {
								// Ignore
							}
							try {
								if (AppUtils.isRtlLanguage()) {
									views.setTextViewText(R.id.w_day_1, DateUtils.formatTimeLocalized(hourlyForecasts.get(0).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
									views.setTextViewText(R.id.w_day_2, DateUtils.formatTimeLocalized(hourlyForecasts.get(1).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
									views.setTextViewText(R.id.w_day_3, DateUtils.formatTimeLocalized(hourlyForecasts.get(2).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
									views.setTextViewText(R.id.w_day_4, DateUtils.formatTimeLocalized(hourlyForecasts.get(3).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
									views.setTextViewText(R.id.w_day_5, DateUtils.formatTimeLocalized(hourlyForecasts.get(4).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
								} else {
									views.setTextViewText(R.id.w_day_1, DateUtils.formatTime(hourlyForecasts.get(0).getTime(), settings.isRemoveHourZero()));
									views.setTextViewText(R.id.w_day_2, DateUtils.formatTime(hourlyForecasts.get(1).getTime(), settings.isRemoveHourZero()));
									views.setTextViewText(R.id.w_day_3, DateUtils.formatTime(hourlyForecasts.get(2).getTime(), settings.isRemoveHourZero()));
									views.setTextViewText(R.id.w_day_4, DateUtils.formatTime(hourlyForecasts.get(3).getTime(), settings.isRemoveHourZero()));
									views.setTextViewText(R.id.w_day_5, DateUtils.formatTime(hourlyForecasts.get(4).getTime(), settings.isRemoveHourZero()));
								}
							} catch (Exception e) {
								// Ignore
							}
							try {
								if (AppUtils.isRtlLanguage()) {
									views.setTextViewText(R.id.w_day_1_s, DateUtils.formatTimeLocalized(hourlyForecasts.get(0).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
									views.setTextViewText(R.id.w_day_2_s, DateUtils.formatTimeLocalized(hourlyForecasts.get(1).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
									views.setTextViewText(R.id.w_day_3_s, DateUtils.formatTimeLocalized(hourlyForecasts.get(2).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
									views.setTextViewText(R.id.w_day_4_s, DateUtils.formatTimeLocalized(hourlyForecasts.get(3).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
									views.setTextViewText(R.id.w_day_5_s, DateUtils.formatTimeLocalized(hourlyForecasts.get(4).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
								} else {
									views.setTextViewText(R.id.w_day_1_s, DateUtils.formatTime(hourlyForecasts.get(0).getTime(), settings.isRemoveHourZero()));
									views.setTextViewText(R.id.w_day_2_s, DateUtils.formatTime(hourlyForecasts.get(1).getTime(), settings.isRemoveHourZero()));
									views.setTextViewText(R.id.w_day_3_s, DateUtils.formatTime(hourlyForecasts.get(2).getTime(), settings.isRemoveHourZero()));
									views.setTextViewText(R.id.w_day_4_s, DateUtils.formatTime(hourlyForecasts.get(3).getTime(), settings.isRemoveHourZero()));
									views.setTextViewText(R.id.w_day_5_s, DateUtils.formatTime(hourlyForecasts.get(4).getTime(), settings.isRemoveHourZero()));
								}
							} catch (Exception e) {
								// Ignore
							}
							int forecastIcon1 = 0;
							int forecastIcon2 = 0;
							int forecastIcon3 = 0;
							int forecastIcon4 = 0;
							int forecastIcon5 = 0;
							try {
								forecastIcon1 = WeatherIcons.getIconResource(hourlyForecasts.get(0).getIconCode(), place, 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hourlyForecasts.get(0).getTime());
								forecastIcon2 = WeatherIcons.getIconResource(hourlyForecasts.get(1).getIconCode(), place, 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hourlyForecasts.get(1).getTime());
								forecastIcon3 = WeatherIcons.getIconResource(hourlyForecasts.get(2).getIconCode(), place, 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hourlyForecasts.get(2).getTime());
								forecastIcon4 = WeatherIcons.getIconResource(hourlyForecasts.get(3).getIconCode(), place, 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hourlyForecasts.get(3).getTime());
								forecastIcon5 = WeatherIcons.getIconResource(hourlyForecasts.get(4).getIconCode(), place, 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hourlyForecasts.get(4).getTime());
							} catch (Exception e) {
								// Ignore
							}
							try {
								views.setImageViewResource(R.id.img_icon_1, forecastIcon1);
								views.setImageViewResource(R.id.img_icon_2, forecastIcon2);
								views.setImageViewResource(R.id.img_icon_3, forecastIcon3);
								views.setImageViewResource(R.id.img_icon_4, forecastIcon4);
								views.setImageViewResource(R.id.img_icon_5, forecastIcon5);
							} catch (Exception e) {
								// Ignore
							}
						}
					} else if (!settings.isShowMoonPhase()) {
						try {
							views.setTextViewText(R.id.w_hilow_1, WeatherFormatter.formatHighLow(dayForecastList.get(0)));
							views.setTextViewText(R.id.w_hilow_2, WeatherFormatter.formatHighLow(dayForecastList.get(1)));
							views.setTextViewText(R.id.w_hilow_3, WeatherFormatter.formatHighLow(dayForecastList.get(2)));
							views.setTextViewText(R.id.w_hilow_4, WeatherFormatter.formatHighLow(dayForecastList.get(3)));
							views.setTextViewText(R.id.w_hilow_5, WeatherFormatter.formatHighLow(dayForecastList.get(4)));
						} catch (Exception e) {
							// Ignore
						}
						try {
							views.setTextViewText(R.id.w_hilow_1_s, WeatherFormatter.formatHighLow(dayForecastList.get(0)));
							views.setTextViewText(R.id.w_hilow_2_s, WeatherFormatter.formatHighLow(dayForecastList.get(1)));
							views.setTextViewText(R.id.w_hilow_3_s, WeatherFormatter.formatHighLow(dayForecastList.get(2)));
							views.setTextViewText(R.id.w_hilow_4_s, WeatherFormatter.formatHighLow(dayForecastList.get(3)));
							views.setTextViewText(R.id.w_hilow_5_s, WeatherFormatter.formatHighLow(dayForecastList.get(4)));
						} catch (Exception e) {
							// Ignore
						}
						try {
							// The day label comes from getDayName(). It is lowercased for the
							// localization lookup and then uppercased for display.
							views.setTextViewText(R.id.w_day_1, WeatherFormatter.localize(dayForecastList.get(0).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
							views.setTextViewText(R.id.w_day_2, WeatherFormatter.localize(dayForecastList.get(1).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
							views.setTextViewText(R.id.w_day_3, WeatherFormatter.localize(dayForecastList.get(2).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
							views.setTextViewText(R.id.w_day_4, WeatherFormatter.localize(dayForecastList.get(3).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
							views.setTextViewText(R.id.w_day_5, WeatherFormatter.localize(dayForecastList.get(4).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
						} catch (Exception e) {
							// Ignore
						}
						try {
							views.setTextViewText(R.id.w_day_1_s, WeatherFormatter.localize(dayForecastList.get(0).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
							views.setTextViewText(R.id.w_day_2_s, WeatherFormatter.localize(dayForecastList.get(1).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
							views.setTextViewText(R.id.w_day_3_s, WeatherFormatter.localize(dayForecastList.get(2).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
							views.setTextViewText(R.id.w_day_4_s, WeatherFormatter.localize(dayForecastList.get(3).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
							views.setTextViewText(R.id.w_day_5_s, WeatherFormatter.localize(dayForecastList.get(4).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
						} catch (Exception e) {
							// Ignore
						}
						int forecastIcon1 = 0;
						int forecastIcon2 = 0;
						int forecastIcon3 = 0;
						int forecastIcon4 = 0;
						int forecastIcon5 = 0;
						try {
							// Daily icons are looked up from each entry's getSpeed value, with 2
							// as the third argument and the literal "void" for the last three
							// arguments, as in the current icon lookup.
							forecastIcon1 = WeatherIcons.getIconResource(dayForecastList.get(0).getSpeed(), place, 2, settings.getWeatherProvider(), "void", "void", "void");
							forecastIcon2 = WeatherIcons.getIconResource(dayForecastList.get(1).getSpeed(), place, 2, settings.getWeatherProvider(), "void", "void", "void");
							forecastIcon3 = WeatherIcons.getIconResource(dayForecastList.get(2).getSpeed(), place, 2, settings.getWeatherProvider(), "void", "void", "void");
							forecastIcon4 = WeatherIcons.getIconResource(dayForecastList.get(3).getSpeed(), place, 2, settings.getWeatherProvider(), "void", "void", "void");
							forecastIcon5 = WeatherIcons.getIconResource(dayForecastList.get(4).getSpeed(), place, 2, settings.getWeatherProvider(), "void", "void", "void");
						} catch (Exception e) {
							// Ignore
						}
						try {
							views.setImageViewResource(R.id.img_icon_1, forecastIcon1);
							views.setImageViewResource(R.id.img_icon_2, forecastIcon2);
							views.setImageViewResource(R.id.img_icon_3, forecastIcon3);
							views.setImageViewResource(R.id.img_icon_4, forecastIcon4);
							views.setImageViewResource(R.id.img_icon_5, forecastIcon5);
						} catch (Exception e) {
							// Ignore
						}
					} else {
						// Moon-phase branch: each of the five daily dates becomes a calendar, and
						// MoonPhaseHelper gives an icon id and a percentage. The percentage
						// followed by "%" replaces the high/low text in both rows. All five days
						// share one try block, so a failure on day 3 leaves days 1 and 2 updated
						// and days 3 to 5 unchanged.
						try {
							int moonIcon;
							Calendar cal;
							// The date of each forecast day is read from getDate() in
							// yyyy-MM-dd form. The time zone is set after setTime, so the calendar
							// keeps the parsed instant and only changes how its fields are read.
							Date day1 = DateUtils.parseDate(dayForecastList.get(0).getDate(), "yyyy-MM-dd");
							Calendar cal1 = Calendar.getInstance();
							cal1.setTime(day1);
							cal1.setTimeZone(tz);
							MoonPhaseHelper lunarDay1 = new MoonPhaseHelper(cal1);
							// getIcon's result is cast to int before it is used as a drawable id.
							// Whatever getPercetage returns is appended to "%" as text.
							moonIcon = (int) lunarDay1.getIcon();
							String moonPhrase1 = lunarDay1.getPercetage() + "%";
							views.setImageViewResource(R.id.img_icon_1, moonIcon);
							views.setTextViewText(R.id.w_hilow_1, moonPhrase1);
							views.setTextViewText(R.id.w_hilow_1_s, moonPhrase1);
							Date day2 = DateUtils.parseDate(dayForecastList.get(1).getDate(), "yyyy-MM-dd");
							Calendar cal2 = Calendar.getInstance();
							cal2.setTime(day2);
							cal2.setTimeZone(tz);
							MoonPhaseHelper lunarDay2 = new MoonPhaseHelper(cal2);
							moonIcon = (int) lunarDay2.getIcon();
							String moonPhrase2 = lunarDay2.getPercetage() + "%";
							views.setImageViewResource(R.id.img_icon_2, moonIcon);
							views.setTextViewText(R.id.w_hilow_2, moonPhrase2);
							views.setTextViewText(R.id.w_hilow_2_s, moonPhrase2);
							Date day3 = DateUtils.parseDate(dayForecastList.get(2).getDate(), "yyyy-MM-dd");
							cal = Calendar.getInstance();
							cal.setTime(day3);
							cal.setTimeZone(tz);
							MoonPhaseHelper lunarDay3 = new MoonPhaseHelper(cal);
							moonIcon = (int) lunarDay3.getIcon();
							String moonPhrase3 = lunarDay3.getPercetage() + "%";
							views.setImageViewResource(R.id.img_icon_3, moonIcon);
							views.setTextViewText(R.id.w_hilow_3, moonPhrase3);
							views.setTextViewText(R.id.w_hilow_3_s, moonPhrase3);
							Date day4 = DateUtils.parseDate(dayForecastList.get(3).getDate(), "yyyy-MM-dd");
							cal = Calendar.getInstance();
							cal.setTime(day4);
							cal.setTimeZone(tz);
							MoonPhaseHelper lunarDay4 = new MoonPhaseHelper(cal);
							moonIcon = (int) lunarDay4.getIcon();
							String moonPhrase4 = lunarDay4.getPercetage() + "%";
							views.setImageViewResource(R.id.img_icon_4, moonIcon);
							views.setTextViewText(R.id.w_hilow_4, moonPhrase4);
							views.setTextViewText(R.id.w_hilow_4_s, moonPhrase4);
							Date day5 = DateUtils.parseDate(dayForecastList.get(4).getDate(), "yyyy-MM-dd");
							cal = Calendar.getInstance();
							cal.setTime(day5);
							cal.setTimeZone(tz);
							MoonPhaseHelper lunarDay5 = new MoonPhaseHelper(cal);
							moonIcon = (int) lunarDay5.getIcon();
							String moonPhrase5 = lunarDay5.getPercetage() + "%";
							views.setImageViewResource(R.id.img_icon_5, moonIcon);
							views.setTextViewText(R.id.w_hilow_5, moonPhrase5);
							views.setTextViewText(R.id.w_hilow_5_s, moonPhrase5);
						} catch (Exception e) {
							// Ignore
						}
						// Day labels in this branch are filled in separate blocks, so they still
						// appear when the moon calculation above fails.
						try {
							views.setTextViewText(R.id.w_day_1, WeatherFormatter.localize(dayForecastList.get(0).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
							views.setTextViewText(R.id.w_day_2, WeatherFormatter.localize(dayForecastList.get(1).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
							views.setTextViewText(R.id.w_day_3, WeatherFormatter.localize(dayForecastList.get(2).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
							views.setTextViewText(R.id.w_day_4, WeatherFormatter.localize(dayForecastList.get(3).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
							views.setTextViewText(R.id.w_day_5, WeatherFormatter.localize(dayForecastList.get(4).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
						} catch (Exception e) {
							// Ignore
						}
						try {
							views.setTextViewText(R.id.w_day_1_s, WeatherFormatter.localize(dayForecastList.get(0).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
							views.setTextViewText(R.id.w_day_2_s, WeatherFormatter.localize(dayForecastList.get(1).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
							views.setTextViewText(R.id.w_day_3_s, WeatherFormatter.localize(dayForecastList.get(2).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
							views.setTextViewText(R.id.w_day_4_s, WeatherFormatter.localize(dayForecastList.get(3).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
							views.setTextViewText(R.id.w_day_5_s, WeatherFormatter.localize(dayForecastList.get(4).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
						} catch (Exception e) {
							// Ignore
						}
					}
				} catch (Exception e) {
					// Ignore
				}
			}
			// This section runs for every id, with or without locations. Its own try block means a
			// failure here still reaches updateAppWidget below.
			try {
				// With no locations, the main activity receives -1 as locationIndex instead of the
				// 0 left by the counter logic.
				if (settings.getLocationCount() == 0) {
					locationIndex = -1;
				}
				// Tapping the middle layout opens MainActivity in a new task, clearing any
				// activities above an existing instance. The displayed location index goes along
				// as an extra.
				Intent clickIntent = new Intent();
				clickIntent.setClass(context, MainActivity.class);
				clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				clickIntent.putExtra("locationIndex", locationIndex);
				PendingIntent clickPI;
				// The request code is the widget id, so each widget gets its own PendingIntent.
				// FLAG_UPDATE_CURRENT replaces the extras of an existing one, which keeps the
				// index current. FLAG_IMMUTABLE was added in API 23 and is set only from that
				// version on.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					clickPI = PendingIntent.getActivity(context, widgetId, clickIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
				} else {
					clickPI = PendingIntent.getActivity(context, widgetId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				}
				views.setOnClickPendingIntent(R.id.w_mid_layout, clickPI);
				// A second explicit intent targets this provider with ACTION_ROTATE_CITY and the
				// widget id. onReceive reads the id back from EXTRA_APPWIDGET_ID.
				clickIntent = new Intent();
				clickIntent.setClass(context, WidgetWeather4x2FctCal.class);
				clickIntent.setAction(AppUtils.ACTION_ROTATE_CITY);
				clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
				PendingIntent rotatePI;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					rotatePI = PendingIntent.getBroadcast(context, widgetId, clickIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
				} else {
					rotatePI = PendingIntent.getBroadcast(context, widgetId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				}

				// With a single location the city opens the app, otherwise it switches to the next location
				if (settings.getLocationCount() == 1) {
					views.setOnClickPendingIntent(R.id.w_city_f, clickPI);
					views.setOnClickPendingIntent(R.id.img_icon_today, clickPI);
				} else {
					views.setOnClickPendingIntent(R.id.w_city_f, rotatePI);
					views.setOnClickPendingIntent(R.id.img_icon_today, rotatePI);
				}

				// The date row's visibility follows the setting on every pass, so turning the
				// setting back on restores the row.
				if (settings.isShowDatetime()) {
					views.setViewVisibility(R.id.w_date_f, View.VISIBLE);
				} else {
					views.setViewVisibility(R.id.w_date_f, View.GONE);
				}
				// Events of the coming seven days
				List<Condition> events = WeatherUtils.getCalendarEvents((new Date()).getTime(), (new Date()).getTime() + 604800000L);
				// Only the first two events are shown. For each one, the description fills the
				// title views, the getIconCode value fills the location views with null shown as
				// empty, and the time line comes from getSunrise and getSunset formatted by
				// DateUtils.formatEventTime.
				if (events.size() > 0) {
					String description;
					String eventLocation = events.get(0).getIconCode();
					if (eventLocation == null) {
						eventLocation = "";
					}
					views.setTextViewText(R.id.w_event_1, events.get(0).getDescription());
					views.setTextViewText(R.id.w_event_1_s, events.get(0).getDescription());
					views.setTextViewText(R.id.w_event_1_location, eventLocation);
					views.setTextViewText(R.id.w_event_1_location_s, eventLocation);
					// A getCode value of 0 selects formatEventTime with false, and any other value
					// selects true. The result goes to both time views.
					if (events.get(0).getCode() == 0) {
						description = DateUtils.formatEventTime(events.get(0).getSunrise(), events.get(0).getSunset(), false);
						views.setTextViewText(R.id.w_event_1_time, description);
					} else {
						description = DateUtils.formatEventTime(events.get(0).getSunrise(), events.get(0).getSunset(), true);
						views.setTextViewText(R.id.w_event_1_time, description);
					}
					views.setTextViewText(R.id.w_event_1_time_s, description);
					PendingIntent pi;
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri.Builder builder = CalendarContract.Events.CONTENT_URI.buildUpon();
					ContentUris.appendId(builder, events.get(0).getUpdatedAt());
					intent.setData(builder.build());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						// Both event intents use request code 0. PendingIntent matching compares
						// the intent data, so two rows with different event URIs still get
						// separate PendingIntents.
						pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
					} else {
						pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					}
					views.setOnClickPendingIntent(R.id.w_ev_layout_1, pi);
					// The second event repeats the same fill with index 1 and wires the second row
					// to its own event URI.
					if (events.size() > 1) {
						eventLocation = events.get(1).getIconCode();
						if (eventLocation == null) {
							eventLocation = "";
						}
						views.setTextViewText(R.id.w_event_2, events.get(1).getDescription());
						views.setTextViewText(R.id.w_event_2_s, events.get(1).getDescription());
						views.setTextViewText(R.id.w_event_2_location, eventLocation);
						views.setTextViewText(R.id.w_event_2_location_s, eventLocation);
						if (events.get(1).getCode() == 0) {
							description = DateUtils.formatEventTime(events.get(1).getSunrise(), events.get(1).getSunset(), false);
							views.setTextViewText(R.id.w_event_2_time, description);
						} else {
							description = DateUtils.formatEventTime(events.get(1).getSunrise(), events.get(1).getSunset(), true);
							views.setTextViewText(R.id.w_event_2_time, description);
						}
						views.setTextViewText(R.id.w_event_2_time_s, description);
						Intent secondIntent = new Intent(Intent.ACTION_VIEW);
						builder = CalendarContract.Events.CONTENT_URI.buildUpon();
						ContentUris.appendId(builder, events.get(1).getUpdatedAt());
						secondIntent.setData(builder.build());
						secondIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							pi = PendingIntent.getActivity(context, 0, secondIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
						} else {
							pi = PendingIntent.getActivity(context, 0, secondIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						}
						views.setOnClickPendingIntent(R.id.w_ev_layout_2, pi);
					} else {
						// With only one event, the second row is cleared and its click handler
						// is removed. The middle layout keeps the tap that opens the main activity.
						views.setTextViewText(R.id.w_event_2, "");
						views.setTextViewText(R.id.w_event_2_s, "");
						views.setTextViewText(R.id.w_event_2_location, "");
						views.setTextViewText(R.id.w_event_2_location_s, "");
						views.setTextViewText(R.id.w_event_2_time, "");
						views.setTextViewText(R.id.w_event_2_time_s, "");
						views.setOnClickPendingIntent(R.id.w_ev_layout_2, null);
					}
				} else {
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
					PendingIntent pi = null;
					// While either stored name is empty, each pass searches again through
					// AppUtils.findCalendarApp. Its first entry supplies the package from column 1
					// and the class from column 2, and these are saved into settings and reused on
					// later passes.
					if (settings.getCalPackage().equals("") || settings.getCalClass().equals("")) {
						String[][] calEntries = AppUtils.findCalendarApp();
						if (calEntries != null) {
							settings.setCalPackage(calEntries[0][1]);
							settings.setCalClass(calEntries[0][2]);
						}
					}
					// The calendar app is launched as a main/launcher entry with the stored
					// component. Request code 101 keeps this PendingIntent apart from the
					// per-event ones that use 0, and both rows share it.
					Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
					intent.setComponent(new ComponentName(settings.getCalPackage(), settings.getCalClass()));
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						pi = PendingIntent.getActivity(context, 101, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
					} else {
						pi = PendingIntent.getActivity(context, 101, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					}
					views.setOnClickPendingIntent(R.id.w_ev_layout_1, pi);
					views.setOnClickPendingIntent(R.id.w_ev_layout_2, pi);
				}
			} catch (Exception e) {
				// Ignore
			}
			// Runs for every id that has provider info, whatever failed above, and pushes the
			// current state of the shared views object.
			appWidgetManager.updateAppWidget(widgetId, views);
		}
	}

	/**
	 * Creates each missing dependency once per instance, so repeated calls are harmless. new
	 * Handler() binds to the Looper of the calling thread, so work posted from onReceive runs on
	 * that same thread after onReceive returns.
	 */
	public final void initDependencies() {
		if (settings == null) {
			settings = WeatherUtils.getInstance();
		}
		if (widgetRegistry == null) {
			widgetRegistry = new LocationStore();
		}
		if (handler == null) {
			handler = new Handler();
		}
	}

	/**
	 * Routes broadcasts. The four update-type actions and ACTION_WAKEUP schedule a full refresh on
	 * the handler, and ACTION_ROTATE_CITY advances one widget. super.onReceive runs first and
	 * dispatches the standard AppWidgetProvider actions, including ACTION_APPWIDGET_UPDATE to
	 * onUpdate, before the checks below.
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

		// Context, intent and action must all be present, because every comparison below calls
		// equals on the action.
		if (context == null || intent == null || intent.getAction() == null) {
			return;
		}

		initDependencies();
		if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) ||
				intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE) ||
				intent.getAction().equals(Intent.ACTION_TIME_CHANGED) ||
				intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
			// With no locations, only the two update actions also broadcast
			// ACTION_ENFORCE_WIDGET_UPDATE; time change and unlock do not. The refresh below is
			// posted either way.
			if (settings.getLocationCount() == 0) {
				if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) ||
						intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE)) {
					context.sendBroadcast(new Intent(AppUtils.ACTION_ENFORCE_WIDGET_UPDATE));
				}
			}
			// Posting defers the redraw until after this call returns. updateWidgets looks up all
			// ids itself, so any ids carried by the update intent are not used here.
			handler.post(() -> updateWidgets(context));

		}
		// ACTION_WAKEUP triggers the same posted refresh, without the location-count check.
		if (intent.getAction().equals(AppUtils.ACTION_WAKEUP)) {
			handler.post(() -> updateWidgets(context));
		}
		if (intent.getAction().equals(AppUtils.ACTION_ROTATE_CITY)) {
			// A rotate broadcast without a widget id is dropped before anything is posted.
			if (!intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
				return;
			}
			// This broadcast comes from the rotate PendingIntent. The tapped widget advances to its
			// next location; the default of 0 is never used because the extra's presence was
			// checked above.
			int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
			// The rotation itself is done by PostedWidgetAction, which receives this provider, the
			// widget id, the context and 5, and runs later on the handler.
			handler.post(new PostedWidgetAction(this, widgetId, context, 5));
		}
	}

	/**
	 * Called by the framework through super.onReceive for ACTION_APPWIDGET_UPDATE, with the ids to
	 * refresh. These ids are redrawn right away, and any exception is swallowed so that
	 * super.onUpdate is still reached.
	 */
	@Override
	public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		try {
			updateAppWidgets(context, appWidgetManager, appWidgetIds);
		} catch (Exception e) {
			// Ignore
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

}
