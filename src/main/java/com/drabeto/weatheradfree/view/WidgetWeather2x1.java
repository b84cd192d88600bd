/*
 * Renders a 2x1 home-screen weather widget and handles the broadcasts that drive it. onReceive
 * lazily builds the settings, the location store and a Handler, then posts update or rotate work
 * to that handler, while onUpdate and updateAllWidgets call updateWidgets directly. updateWidgets
 * builds one RemoteViews from the style, color and text-size settings. Then, for each widget id,
 * it reads that widget's stored location index, fills in that location's name, condition, icon,
 * temperature and optional low/high, wires two click targets and pushes the views to the
 * AppWidgetManager. The views object and the currentLocation field are shared by every id in one
 * call, so anything not overwritten for a later id keeps the earlier id's value.
 */
package com.drabeto.weatheradfree.view;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.media.SettingsHelper;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.drabeto.weatheradfree.R;

import androidx.profileinstaller.PostedWidgetAction;

import app.core.AppUtils;
import app.core.LocationStore;
import app.core.WeatherUtils;

import app.model.Counter;
import app.model.DayForecast;
import app.model.Place;
import app.model.WeatherData;

import app.task.WidgetWeather2x1UpdateTask;

import java.util.List;

import weather.util.WeatherFormatter;
import app.util.WeatherIcons;

public class WidgetWeather2x1 extends AppWidgetProvider {
	
	/**
	 * These three fields are null until initHelpers fills them. Every entry point reaches
	 * initHelpers, either directly or through updateWidgets, before it reads them.
	 */
	public WeatherUtils settings;
	public LocationStore repository;
	public Handler handler;
	/**
	 * This is the index of the stored location for the widget being drawn. It is overwritten for
	 * each id, set to -1 when no locations exist, and sent to MainActivity as the "locationIndex"
	 * extra.
	 */
	public int currentLocation = 0;
	
	public static final int ZERO_VALUE = 0;
	
	public final void updateWidgets(final Context context,
			final AppWidgetManager appWidgetManager,
			final int[] appWidgetIds) {
		initHelpers();
		
		final int widgetTextColor = settings.getTextColor();
		// With shadows off, the *_s duplicate texts get color 0, which is fully transparent in
		// ARGB, so only the main texts show.
		final int secondaryTextColor = settings.isEnableTextShadow() ? settings
				.getTextShadowColor() : ZERO_VALUE;
		
		RemoteViews views;
		// Layout choice happens once per call, so every id in appWidgetIds gets the same layout.
		if (settings.isFixedWidgetHeight()) {
			views = new RemoteViews(context.getPackageName(),
					R.layout.widget_2x1_fixed);
		} else {
			views = new RemoteViews(context.getPackageName(),
					R.layout.widget_2x1);
		}
		
		// Each style sets the TopView background, the visibility of the two separator lines and
		// the w_mid_layout background. Resource 0 clears a background. Any value above 5 falls to
		// default and keeps the layout's own backgrounds and separators.
		switch (settings.getWidgetStyle()) {
			case 0:
				
				views.setInt(R.id.TopView,
						"setBackgroundResource",
						0);
				views.setViewVisibility(R.id.sep_line, View.GONE);
				views.setViewVisibility(R.id.sep_line_4,
						View.GONE);
				views.setInt(R.id.w_mid_layout,
						"setBackgroundResource",
						0);
				
				break;
			case 1:
				
				views.setInt(
						R.id.TopView,
						"setBackgroundResource",
						R.drawable.widget_background_s1);
				views.setViewVisibility(R.id.sep_line, View.GONE);
				views.setViewVisibility(R.id.sep_line_4,
						View.GONE);
				views.setInt(
						R.id.w_mid_layout,
						"setBackgroundResource",
						R.drawable.mid_widget_background);
				
				break;
			case 2:
				
				views.setInt(
						R.id.TopView,
						"setBackgroundResource",
						R.drawable.widget_background_s2);
				views.setViewVisibility(R.id.sep_line, View.VISIBLE);
				views.setViewVisibility(R.id.sep_line_4,
						View.GONE);
				views.setInt(R.id.w_mid_layout,
						"setBackgroundResource", 0);
				
				break;
			case 3:
				
				views.setInt(
						R.id.TopView,
						"setBackgroundResource",
						R.drawable.widget_background_s2);
				views.setViewVisibility(R.id.sep_line, View.INVISIBLE);
				views.setViewVisibility(R.id.sep_line_4,
						View.GONE);
				views.setInt(R.id.w_mid_layout,
						"setBackgroundResource", 0);
				
				break;
			case 4:
				
				views.setInt(
						R.id.TopView,
						"setBackgroundResource",
						R.drawable.widget_background_s2);
				views.setViewVisibility(R.id.sep_line,
						View.GONE);
				views.setViewVisibility(R.id.sep_line_4,
						View.VISIBLE);
				views.setInt(R.id.w_mid_layout,
						"setBackgroundResource", R.drawable.clock_bg_style_4);
				
				break;
			case 5:
				
				// Style 5 leaves the TopView resource untouched and colors it through
				// SettingsHelper with setBackgroundColor instead.
				views.setViewVisibility(R.id.sep_line, View.INVISIBLE);
				views.setViewVisibility(R.id.sep_line_4,
						View.GONE);
				views.setInt(
						R.id.w_mid_layout,
						"setBackgroundResource",
						0);
				
				SettingsHelper.setWidgetBgColor(
						settings,
						views,
						R.id.TopView,
						"setBackgroundColor");
				
				break;
			default:
				break;
		}
		
		// Colors and sizes are set before the loop and apply to every widget id alike.
		views.setTextColor(R.id.w_city, widgetTextColor);
		views.setTextColor(R.id.w_city_center, widgetTextColor);
		views.setTextColor(R.id.w_cond, widgetTextColor);
		views.setTextColor(R.id.w_temp, widgetTextColor);
		views.setTextColor(R.id.w_low_high, widgetTextColor);
		views.setTextColor(R.id.w_cond_s,
				secondaryTextColor);
		views.setTextColor(R.id.w_temp_s,
				secondaryTextColor);
		views.setTextColor(R.id.w_low_high_s,
				secondaryTextColor);
		
		// The temperature is drawn 6 dip larger and low/high 2 dip smaller than the base size. For
		// example, a base of 14 gives 20 and 12. Each shadow copy gets the same size as its main
		// text.
		final int widgetTextSize = settings.getWidgetTextSize();
		views.setTextViewTextSize(R.id.w_city, TypedValue.COMPLEX_UNIT_DIP,
				widgetTextSize);
		views.setTextViewTextSize(R.id.w_city_center, TypedValue.COMPLEX_UNIT_DIP,
				widgetTextSize);
		views.setTextViewTextSize(R.id.w_cond, TypedValue.COMPLEX_UNIT_DIP,
				widgetTextSize);
		views.setTextViewTextSize(R.id.w_temp, TypedValue.COMPLEX_UNIT_DIP,
				widgetTextSize + 6);
		views.setTextViewTextSize(R.id.w_low_high, TypedValue.COMPLEX_UNIT_DIP,
				widgetTextSize - 2);
		views.setTextViewTextSize(R.id.w_cond_s, TypedValue.COMPLEX_UNIT_DIP,
				widgetTextSize);
		views.setTextViewTextSize(R.id.w_temp_s, TypedValue.COMPLEX_UNIT_DIP,
				widgetTextSize + 6);
		views.setTextViewTextSize(R.id.w_low_high_s, TypedValue.COMPLEX_UNIT_DIP,
				widgetTextSize - 2);
		
		for (int appWidgetId : appWidgetIds) {
			final AppWidgetProviderInfo info = AppWidgetManager.getInstance(context)
					.getAppWidgetInfo(appWidgetId);
			// getAppWidgetInfo is queried per id because an id can outlive its widget.
			if (info == null) {
				// A widget id with no provider info is skipped; later ids in the array are still
				// rendered in this call.
				continue;
			}
			
			// With no stored locations the data block is skipped, and the views keep only styling
			// and click wiring.
			if (settings.getLocationCount() > 0) {
				try {
					
					Counter inst = null;
					// The per-widget record maps an appWidgetId (value) to a location index
					// (count), so each placed widget remembers its own city.
					inst = repository.getWidgetInstance(appWidgetId);
					if (inst != null) {
						currentLocation = inst.count;
						// A stored index beyond the current location count is reset. For example,
						// count 3 and stored index 5: 5 > 2, so index 0 is drawn.
						if (currentLocation > settings.getLocationCount() - 1) {
							currentLocation = 0;
							inst.count = currentLocation;
						}
						
					} else {
						// The first render of an id creates its record at index 0 before any data
						// is read.
						inst = new Counter();
						inst.count = 0;
						inst.value = appWidgetId;
						
						repository.insertWidgetInstance(inst);
						currentLocation = 0;
					}
					
					final WeatherData weather = repository
							.getLocationByIndex(currentLocation);
					
					if (settings.isShowDetailedAddress()) {
						views.setTextViewText(R.id.w_city, weather.detailedAddress);
						views.setTextViewText(R.id.w_city_center, weather.detailedAddress);
					} else {
						views.setTextViewText(R.id.w_city_center, weather.name);
						views.setTextViewText(R.id.w_city, weather.name);
					}
					
					// Both city views get the same text and one is made transparent, so the
					// setting picks which position shows while both keep their layout space. For
					// index 0 with device location on, the text is written again by the same
					// detailed-or-name rule.
					if (settings.isCenterLocation()) {
						views.setTextColor(R.id.w_city, context
								.getResources().getColor(
										R.color.color_transparent));
						views.setTextColor(R.id.w_city_center,
								settings.getTextColor());
						if (currentLocation == 0
								&& settings.isGetMyLocation()
								&& settings.isShowDetailedAddress()) {
							views.setTextViewText(R.id.w_city,
									weather.detailedAddress);
							views.setTextViewText(R.id.w_city_center,
									weather.detailedAddress);
						} else if (currentLocation == 0
								&& settings.isGetMyLocation()
								&& !settings.isShowDetailedAddress()) {
							// show only city
							views.setTextViewText(R.id.w_city_center, weather.name);
							views.setTextViewText(R.id.w_city, weather.name);
						}
					} else {
						views.setTextColor(R.id.w_city_center, context
								.getResources().getColor(
										R.color.color_transparent));
						views.setTextColor(R.id.w_city,
								settings.getTextColor());
					}
					
					// Hidden location: with secondary shown, only index 0 loses its name;
					// otherwise both city views go transparent for every index.
					if (!settings.isShowLocation()) {
						if (settings.isShowSecondary()) {
							if (currentLocation == 0) {
								views.setTextColor(R.id.w_city_center, context
										.getResources().getColor(
												R.color.color_transparent));
								views.setTextColor(R.id.w_city, context
										.getResources().getColor(
												R.color.color_transparent));
							}
						} else {
							views.setTextColor(R.id.w_city_center, context
									.getResources().getColor(
											R.color.color_transparent));
							
							views.setTextColor(R.id.w_city, context
									.getResources().getColor(
											R.color.color_transparent));
						}
					}
					
					// The condition text goes to both the main view and its shadow copy so they
					// read the same.
					final String conditionCode = WeatherIcons
							.getConditionName(weather.forecast.current.condition);
					views.setTextViewText(R.id.w_cond,
							WeatherFormatter.formatCondition(conditionCode));
					views.setTextViewText(R.id.w_cond_s,
							WeatherFormatter.formatCondition(conditionCode));
					
					// The icon is chosen from the current condition, the location's coordinates,
					// widget type 1 and the selected provider.
					views.setImageViewResource(
							R.id.img_icon_today,
							WeatherIcons.getIconResource(weather.forecast.current.condition,
									new Place(weather.latitude, weather.longitude), 1, //type for widget
									settings.getWeatherProvider(), "void", "void", "void"));
					
					views.setTextViewText(R.id.w_temp,
								WeatherFormatter.formatTemperature(weather.forecast.current));
					views.setTextViewText(R.id.w_temp_s,
								WeatherFormatter
									.formatTemperature(weather.forecast.current));
					
					if (settings.isShowHilow()) {
						views.setViewVisibility(R.id.w_low_high_f,
								View.VISIBLE);
						
						// Only the first day forecast is used. An empty list makes get(0) throw,
						// which the catch below absorbs, leaving whatever this or an earlier id
						// already set.
						List<DayForecast> forecast = repository
								.getDayForecasts(weather.id);
						
						views.setTextViewText(R.id.w_low_high,
								WeatherFormatter.formatLowHigh(forecast.get(0)));
						views.setTextViewText(R.id.w_low_high_s,
								WeatherFormatter.formatLowHigh(forecast.get(0)));
					} else {
						views.setViewVisibility(R.id.w_low_high_f,
								View.GONE);
					}
				} catch (final Exception e) {
					// ignore
				}
			}
			
			try {
				
				// -1 tells MainActivity there is no location index to open.
				if (settings.getLocationCount() == 0) {
					currentLocation = -1;
				}
				
				final Intent configIntent = new Intent();
				configIntent.setClass(context, MainActivity.class);
				configIntent
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				configIntent.putExtra("locationIndex", currentLocation);
				
				// Using appWidgetId as the request code gives each widget its own PendingIntent,
				// and FLAG_UPDATE_CURRENT replaces the extras of an existing one.
				final PendingIntent pendingIntent;
				// FLAG_IMMUTABLE exists from API 23 (M), so older releases get the flag without
				// it.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					pendingIntent = PendingIntent.getActivity(context,
						appWidgetId, configIntent,
						PendingIntent.FLAG_UPDATE_CURRENT
								| PendingIntent.FLAG_IMMUTABLE);
				} else {
					pendingIntent = PendingIntent.getActivity(context,
							appWidgetId, configIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
				}
				
				views.setOnClickPendingIntent(R.id.w_mid_layout, pendingIntent);
				
				// The rotate intent targets this provider, so a tap comes back to onReceive
				// carrying the widget id.
				final Intent cnfIntent = new Intent();
				cnfIntent.setClass(context, WidgetWeather2x1.class);
				cnfIntent.setAction(AppUtils.ACTION_ROTATE_CITY);
				cnfIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
						appWidgetId);
				
				final PendingIntent p_intent;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					p_intent = PendingIntent.getBroadcast(context, appWidgetId,
						cnfIntent, PendingIntent.FLAG_UPDATE_CURRENT
							| PendingIntent.FLAG_IMMUTABLE);
				} else {
					p_intent = PendingIntent.getBroadcast(context, appWidgetId,
							cnfIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				}
				
				// Any count other than one, including zero, wires the rotate broadcast.
				if (settings.getLocationCount() == 1) {
					views.setOnClickPendingIntent(R.id.w_city_f, pendingIntent); // a single location has nothing to rotate, so the city name opens the app
				} else {
					views.setOnClickPendingIntent(R.id.w_city_f, p_intent);
				}
			} catch (final Exception e) {
				// ignore
			}
			
			// This push runs even when the blocks above threw, sending whatever state the shared
			// views hold.
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}
	
	/**
	 * Each helper is created at most once per provider instance, so repeated calls are cheap.
	 */
	public final void initHelpers() {
		if (settings == null) {
			settings = WeatherUtils.getInstance();
		}
		if (repository == null) {
			repository = new LocationStore();
		}
		if (handler == null) {
			// A no-argument Handler binds to the calling thread's Looper, so posted tasks run on
			// the thread that first called this.
			handler = new Handler();
		}
	}
	
	public final void updateAllWidgets(final Context context) {
		try {
			final ComponentName component = new ComponentName(
					context, WidgetWeather2x1.class);
			
			final AppWidgetManager widgetManager = AppWidgetManager
					.getInstance(context);
			// All ids placed for this provider class are rendered together in one updateWidgets
			// call.
			final int[] widgetIds = widgetManager.getAppWidgetIds(component);
			
			if (widgetIds.length == 0) {
				return;
			}
			
			updateWidgets(context, widgetManager, widgetIds);
		} catch (final Exception e) {
			// ignore
		}
	}
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
		// super.onReceive dispatches standard widget broadcasts, so ACTION_APPWIDGET_UPDATE has
		// already rendered through onUpdate before the posted task below.
		super.onReceive(context, intent);
		
		// A null intent, context or action ends handling after the superclass dispatch.
		if (context == null || intent == null || intent.getAction() == null) {
			return;
		}
		
		initHelpers();
		
		if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				|| intent
						.getAction()
						.equals(AppUtils.ACTION_APPWIDGET_UPDATE) || intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
			// Only the two update actions, not ACTION_USER_PRESENT, send
			// ACTION_ENFORCE_WIDGET_UPDATE when no location is stored yet.
			if (settings.getLocationCount() == 0
					&& (intent
							.getAction()
							.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) || intent
							.getAction()
							.equals(AppUtils.ACTION_APPWIDGET_UPDATE))) {
				context.sendBroadcast(new Intent(
										AppUtils.ACTION_ENFORCE_WIDGET_UPDATE));
			}
			
			// Posted work runs after onReceive returns, on the handler's looper.
			handler.post(new WidgetWeather2x1UpdateTask(
				0, context, this));
		}
		
		if (intent.getAction().equals(AppUtils.ACTION_WAKEUP)) {
			handler.post(new WidgetWeather2x1UpdateTask(
				1, context, this));
		}
		
		if (intent.getAction().equals(AppUtils.ACTION_ROTATE_CITY)) {
			// Without the widget id extra, a rotate request is ignored rather than applied to
			// INVALID_APPWIDGET_ID.
			if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
				final int id = intent.getIntExtra(
						AppWidgetManager.EXTRA_APPWIDGET_ID,
						AppWidgetManager.INVALID_APPWIDGET_ID);
				handler.post(new PostedWidgetAction(this, id, context, 2));
			}
		}
	}
	
	@Override
	public void onUpdate(final Context context,
			final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
		// Render failures are swallowed so super.onUpdate still runs.
		try {
			updateWidgets(context, appWidgetManager, appWidgetIds);
		} catch (final Exception e) {
			// ignore
		}
		
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
	
}
