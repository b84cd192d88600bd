/*
 * Renders a home-screen weather widget that combines a clock, a date line, current conditions and
 * a five-slot forecast strip, and reacts to the broadcasts that drive it. Broadcasts reach
 * onReceive, which posts update or action tasks to a Handler. Those tasks, onUpdate and
 * onAppWidgetOptionsChanged all lead into updateWidgets. updateWidgets builds one RemoteViews from
 * the shared settings, then for each widget id picks a stored location, fills the clock, weather
 * and forecast views, attaches click PendingIntents and pushes the views. initDependencies must
 * set settings, locationStore and handler first, and locationIndex carries the current widget's
 * location into setClockViews.
 */
package com.drabeto.weatheradfree.view;

import app.remote.WidgetActionTask;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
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

import weather.util.WeatherFormatter;

import app.util.WeatherIcons;

import app.model.Counter;
import app.model.DayForecast;
import app.model.HourlyForecast;
import app.model.Place;
import app.model.WeatherData;

import app.task.WidgetUpdateTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.util.DateUtils;

/**
 * Most text views come in pairs: a main view and an '_s' twin. Main views take the text color and
 * the twins take the shadow color, and most text is written to both. The clock is drawn in one of
 * two ways. The first uses text clock views, whose formats and zone are set by calling the setters
 * setFormat12Hour, setFormat24Hour and setTimeZone by name. The second draws bitmaps rendered from
 * formatted text.
 */
public class WidgetWeather4x3 extends AppWidgetProvider {

	/**
	 * Static, so every instance of this provider shares it. Android creates a new provider
	 * instance for each broadcast it delivers to a manifest receiver, so the instance fields below
	 * start empty each time while this flag keeps its value within the process. onReceive clears
	 * it when an update intent carries showProgress=1, and ignores ACTION_ENFORCE_WIDGET_UPDATE
	 * while it is true. updateWidgets reads its own parameter of the same name, not this field,
	 * when it swaps the progress bar and the refresh icon.
	 */
	public static boolean showProgress=false;
	/**
	 * Settings singleton, fetched lazily in initDependencies. Nearly every method here reads it,
	 * so calling one before initDependencies throws a NullPointerException. updateWidgets also
	 * writes to it when it finds default clock and calendar apps to store.
	 */
	public WeatherUtils settings;
	/**
	 * Store of saved locations, per-widget counters and forecasts, created lazily by
	 * initDependencies. updateWidgets reads each widget's location and forecasts from it, and
	 * inserts a counter the first time a widget id appears.
	 */
	public LocationStore locationStore;

	/**
	 * Bitmaps handed to RemoteViews during the current updateWidgets run. Each assignment replaces
	 * the previous reference. recycleBitmaps recycles and nulls whichever ones are held, once all
	 * widgets have been pushed. clockBitmap and ampmBitmap are set only on the bitmap clock path,
	 * and refreshBitmap only for styles other than 1 and 4.
	 */
	public Bitmap clockBitmap,dateBitmap,ampmBitmap,batteryBitmap,alarmBitmap,myLocBitmap,refreshBitmap;
	/**
	 * Created by initDependencies. onReceive posts its update and action tasks through this
	 * handler instead of running them inside the broadcast call.
	 */
	public Handler handler;
	/**
	 * Index of the saved location shown by the widget currently being built. updateWidgets assigns
	 * it for each id before the clock calls, and setClockViews reads it to decide whether to
	 * replace the device time zone, so that order must be kept. It becomes -1 when no locations
	 * exist. onReceive also sets it from the enforce-update extra, which defaults to -1.
	 */
	public int locationIndex=0;

	/**
	 * Redraws every placed instance of this provider through the given provider object. Any
	 * exception, including one thrown from updateWidgets, is swallowed, so the caller never sees a
	 * failure. When no instance is placed it returns before updateWidgets, so initDependencies is
	 * not run either.
	 */
	public static void refreshAllWidgets(WidgetWeather4x3 widgetWeather4x3, Context context, boolean showProgress) {
		// Get all ids
		try{
			ComponentName thisWidget = new ComponentName(context, WidgetWeather4x3.class);
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			// getAppWidgetIds returns the ids bound to this provider class. An empty array means
			// no instance is on any host, and there is nothing to draw.
			int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
			if (allWidgetIds.length == 0)
				return;
			// The provider passed in supplies settings, store and handler. updateWidgets calls
			// initDependencies on it before using them.
			widgetWeather4x3.updateWidgets(context, showProgress, allWidgetIds, appWidgetManager);
		}catch(Exception e)
		{
			return;
		}

	}
	
	/**
	 * Sets every text size in dp from one base size. The city gets +4, the condition +2 and the
	 * temperature +8. The detail lines use the base size, and the five forecast day and value
	 * labels use base −2. For a base of 12 that gives 16, 14, 20, 12 and 10 dp. The '_s' twins
	 * below get the same offsets, so each twin keeps the size of its main view.
	 */
	public static void setTextSizes(RemoteViews widgetView, int fontsize) {

		widgetView.setTextViewTextSize(R.id.w_city, TypedValue.COMPLEX_UNIT_DIP, fontsize + 4);
		widgetView.setTextViewTextSize(R.id.w_city_center, TypedValue.COMPLEX_UNIT_DIP, fontsize + 4);
		widgetView.setTextViewTextSize(R.id.w_cond, TypedValue.COMPLEX_UNIT_DIP, fontsize + 2);
		widgetView.setTextViewTextSize(R.id.w_feels_like, TypedValue.COMPLEX_UNIT_DIP, fontsize);
		widgetView.setTextViewTextSize(R.id.w_temp, TypedValue.COMPLEX_UNIT_DIP, fontsize + 8);
		widgetView.setTextViewTextSize(R.id.w_humi, TypedValue.COMPLEX_UNIT_DIP, fontsize);
		widgetView.setTextViewTextSize(R.id.w_uvi, TypedValue.COMPLEX_UNIT_DIP, fontsize);
		widgetView.setTextViewTextSize(R.id.w_pressure, TypedValue.COMPLEX_UNIT_DIP, fontsize);
		widgetView.setTextViewTextSize(R.id.w_low_high, TypedValue.COMPLEX_UNIT_DIP, fontsize);
		widgetView.setTextViewTextSize(R.id.w_alarm, TypedValue.COMPLEX_UNIT_DIP, fontsize);
		widgetView.setTextViewTextSize(R.id.w_battery, TypedValue.COMPLEX_UNIT_DIP, fontsize);
		widgetView.setTextViewTextSize(R.id.w_day_1, TypedValue.COMPLEX_UNIT_DIP, fontsize - 2);
		widgetView.setTextViewTextSize(R.id.w_hilow_1, TypedValue.COMPLEX_UNIT_DIP, fontsize - 2);
		widgetView.setTextViewTextSize(R.id.w_day_2, TypedValue.COMPLEX_UNIT_DIP, fontsize - 2);
		widgetView.setTextViewTextSize(R.id.w_hilow_2, TypedValue.COMPLEX_UNIT_DIP, fontsize - 2);
		widgetView.setTextViewTextSize(R.id.w_day_3, TypedValue.COMPLEX_UNIT_DIP, fontsize - 2);
		widgetView.setTextViewTextSize(R.id.w_hilow_3, TypedValue.COMPLEX_UNIT_DIP, fontsize - 2);
		widgetView.setTextViewTextSize(R.id.w_day_4, TypedValue.COMPLEX_UNIT_DIP, fontsize - 2);
		widgetView.setTextViewTextSize(R.id.w_hilow_4, TypedValue.COMPLEX_UNIT_DIP, fontsize - 2);
		widgetView.setTextViewTextSize(R.id.w_day_5, TypedValue.COMPLEX_UNIT_DIP, fontsize - 2);
		widgetView.setTextViewTextSize(R.id.w_hilow_5, TypedValue.COMPLEX_UNIT_DIP, fontsize - 2);
		widgetView.setTextViewTextSize(R.id.w_update_date, TypedValue.COMPLEX_UNIT_DIP, fontsize);
		widgetView.setTextViewTextSize(R.id.w_wind, TypedValue.COMPLEX_UNIT_DIP, fontsize);

		// secondary fields
		widgetView.setTextViewTextSize(R.id.w_cond_s, TypedValue.COMPLEX_UNIT_DIP, fontsize + 2);
		widgetView.setTextViewTextSize(R.id.w_feels_like_s, TypedValue.COMPLEX_UNIT_DIP, fontsize);
		widgetView.setTextViewTextSize(R.id.w_temp_s, TypedValue.COMPLEX_UNIT_DIP, fontsize + 8);
		widgetView.setTextViewTextSize(R.id.w_humi_s, TypedValue.COMPLEX_UNIT_DIP, fontsize);
		widgetView.setTextViewTextSize(R.id.w_uvi_s, TypedValue.COMPLEX_UNIT_DIP, fontsize);
		widgetView.setTextViewTextSize(R.id.w_pressure_s, TypedValue.COMPLEX_UNIT_DIP, fontsize);
		widgetView.setTextViewTextSize(R.id.w_low_high_s, TypedValue.COMPLEX_UNIT_DIP, fontsize);
		widgetView.setTextViewTextSize(R.id.w_alarm_s, TypedValue.COMPLEX_UNIT_DIP, fontsize);
		widgetView.setTextViewTextSize(R.id.w_battery_s, TypedValue.COMPLEX_UNIT_DIP, fontsize);
		widgetView.setTextViewTextSize(R.id.w_day_1_s, TypedValue.COMPLEX_UNIT_DIP, fontsize - 2);
		widgetView.setTextViewTextSize(R.id.w_hilow_1_s, TypedValue.COMPLEX_UNIT_DIP, fontsize - 2);
		widgetView.setTextViewTextSize(R.id.w_day_2_s, TypedValue.COMPLEX_UNIT_DIP, fontsize - 2);
		widgetView.setTextViewTextSize(R.id.w_hilow_2_s, TypedValue.COMPLEX_UNIT_DIP, fontsize - 2);
		widgetView.setTextViewTextSize(R.id.w_day_3_s, TypedValue.COMPLEX_UNIT_DIP, fontsize - 2);
		widgetView.setTextViewTextSize(R.id.w_hilow_3_s, TypedValue.COMPLEX_UNIT_DIP, fontsize - 2);
		widgetView.setTextViewTextSize(R.id.w_day_4_s, TypedValue.COMPLEX_UNIT_DIP, fontsize - 2);
		widgetView.setTextViewTextSize(R.id.w_hilow_4_s, TypedValue.COMPLEX_UNIT_DIP, fontsize - 2);
		widgetView.setTextViewTextSize(R.id.w_day_5_s, TypedValue.COMPLEX_UNIT_DIP, fontsize - 2);
		widgetView.setTextViewTextSize(R.id.w_hilow_5_s, TypedValue.COMPLEX_UNIT_DIP, fontsize - 2);
		widgetView.setTextViewTextSize(R.id.w_update_date_s, TypedValue.COMPLEX_UNIT_DIP, fontsize);
		widgetView.setTextViewTextSize(R.id.w_wind_s, TypedValue.COMPLEX_UNIT_DIP, fontsize);

	}

	/**
	 * Applies one color to every primary text view. For styles 1 and 4 the wind and update-date
	 * text views are left alone. Those styles show the '_bs' footer variants, whose text is set
	 * separately in updateWidgets. Clock text colors are set only on API 26 and later, the only
	 * versions where updateWidgets uses the text clock layouts.
	 */
	public final void setMainTextColors(RemoteViews remoteViews, int color) {
		remoteViews.setTextColor(R.id.w_city, color);
		remoteViews.setTextColor(R.id.w_city_center, color);
		remoteViews.setTextColor(R.id.w_cond, color);
		remoteViews.setTextColor(R.id.w_feels_like, color);		
		remoteViews.setTextColor(R.id.w_temp, color);
		remoteViews.setTextColor(R.id.w_humi, color);
		remoteViews.setTextColor(R.id.w_uvi, color);
		remoteViews.setTextColor(R.id.w_pressure, color);
		remoteViews.setTextColor(R.id.w_low_high, color);
		remoteViews.setTextColor(R.id.w_alarm, color);
		remoteViews.setTextColor(R.id.w_battery, color);		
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
		if (settings.getWidgetStyle() != 1 && settings.getWidgetStyle() != 4) {
		remoteViews.setTextColor(R.id.w_update_date, color);
		remoteViews.setTextColor(R.id.w_wind, color);
		}		
		
		// clock fonts color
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

	/**
	 * Same pattern as setMainTextColors, but for the '_s' twins. updateWidgets passes the text
	 * shadow color here. That color is 0 when shadows are disabled, and Android treats a color int
	 * of 0 as fully transparent. The same style and API level conditions apply as for the main
	 * views.
	 */
	public final void setSubTextColors(RemoteViews remoteViews, int color) {
		remoteViews.setTextColor(R.id.w_cond_s, color);
		remoteViews.setTextColor(R.id.w_feels_like_s, color);		
		remoteViews.setTextColor(R.id.w_temp_s, color);
		remoteViews.setTextColor(R.id.w_humi_s, color);
		remoteViews.setTextColor(R.id.w_uvi_s, color);
		remoteViews.setTextColor(R.id.w_pressure_s, color);
		remoteViews.setTextColor(R.id.w_low_high_s, color);
		remoteViews.setTextColor(R.id.w_alarm_s, color);
		remoteViews.setTextColor(R.id.w_battery_s, color);		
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
		if (settings.getWidgetStyle() != 1 && settings.getWidgetStyle() != 4) {
		remoteViews.setTextColor(R.id.w_update_date_s, color);
		remoteViews.setTextColor(R.id.w_wind_s, color);		
		}
		
		// clock fonts color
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
	 * Recycles and nulls each bitmap field that is set, then asks for a garbage collection.
	 * updateWidgets calls this only after its last updateAppWidget call, so no bitmap is recycled
	 * while a widget it is drawn into is still being built. Exceptions are swallowed, so a failed
	 * recycle never stops the update.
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
			
			if (batteryBitmap != null) {
				batteryBitmap.recycle();
				batteryBitmap = null;
			}
			if (alarmBitmap != null) {
				alarmBitmap.recycle();
				alarmBitmap = null;
			}
			if (myLocBitmap != null) {
				myLocBitmap.recycle();
				myLocBitmap = null;
			}
			if (refreshBitmap != null) {
				refreshBitmap.recycle();
				refreshBitmap = null;
			}
			
			// System.gc only requests a collection, and the runtime may ignore the request.
			System.gc();
		} catch (Exception ignored) {
		}
	}
	
	/**
	 * Builds one RemoteViews and pushes it to each given id. Shared parts come first: layout and
	 * style, colors and sizes, default clock and calendar apps, optional rows, progress state,
	 * alarm and battery. Then, for each id, it resolves the location and time zone, draws the
	 * clock and date, fills current weather and the forecast strip, and attaches per-id click
	 * intents. The same object is reused for every id, so a view that a later id does not set
	 * keeps the earlier id's value.
	 */
	public final void updateWidgets(Context context, boolean showProgress, int[] allWidgetIds, AppWidgetManager widgetManager){
				
		// Must run first. Every later step reads settings, and the location block reads
		// locationStore.
		initDependencies();
		RemoteViews widgetRemoteView;
		int textColor=settings.getTextColor();
		// Stays 0 when text shadow is off. This value colors the '_s' twins and is the shadow
		// color passed to every rendered text bitmap.
		int textShadowColor=0;
		if(settings.isEnableTextShadow()) textShadowColor=settings.getTextShadowColor();
		// Both layouts are driven by the same view ids, so everything below is used unchanged with
		// either one.
		if(settings.isFixedWidgetHeight())
			widgetRemoteView = new RemoteViews(context.getPackageName(), R.layout.widget_nx3_fixed);
		else
			widgetRemoteView = new RemoteViews(context.getPackageName(), R.layout.widget_nx3);
		// The style sets the backgrounds, dividers and separator lines, and chooses which footer
		// variant shows. Styles 1 and 4 use the '_bs' date and wind views, and the others use
		// '_f'. Style 0 removes the top background. Styles 1 and 4 also set a plain refresh icon
		// resource. Any other value leaves the layout defaults in place. Later steps may still
		// change these views based on the date, wind and high/low settings.
		switch (settings.getWidgetStyle()) {
		case 0:
			widgetRemoteView.setInt(R.id.TopView, "setBackgroundResource", 0);
			widgetRemoteView.setViewVisibility(R.id.divider, View.INVISIBLE);
			widgetRemoteView.setViewVisibility(R.id.divider2, View.INVISIBLE);
			widgetRemoteView.setViewVisibility(R.id.divider3, View.INVISIBLE);
			widgetRemoteView.setViewVisibility(R.id.sep_line, View.GONE);
			widgetRemoteView.setViewVisibility(R.id.sep_line_2, View.GONE);
			widgetRemoteView.setViewVisibility(R.id.sep_line_4, View.GONE);
			widgetRemoteView.setViewVisibility(R.id.sep_line_5, View.GONE);
			widgetRemoteView.setViewVisibility(R.id.w_update_date_f, View.VISIBLE);
			widgetRemoteView.setViewVisibility(R.id.w_wind_f, View.VISIBLE);
			widgetRemoteView.setViewVisibility(R.id.w_update_date_bs, View.GONE);
			widgetRemoteView.setViewVisibility(R.id.w_wind_bs, View.GONE);		
			widgetRemoteView.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
			widgetRemoteView.setInt(R.id.w_footer, "setBackgroundResource", 0);
			break;
		case 5:
			widgetRemoteView.setViewVisibility(R.id.divider, View.INVISIBLE);
			widgetRemoteView.setViewVisibility(R.id.divider2, View.INVISIBLE);
			widgetRemoteView.setViewVisibility(R.id.divider3, View.INVISIBLE);
			widgetRemoteView.setViewVisibility(R.id.sep_line, View.INVISIBLE);
			widgetRemoteView.setViewVisibility(R.id.sep_line_2, View.INVISIBLE);
			widgetRemoteView.setViewVisibility(R.id.sep_line_4, View.GONE);
			widgetRemoteView.setViewVisibility(R.id.sep_line_5, View.GONE);
			widgetRemoteView.setViewVisibility(R.id.w_update_date_f, View.VISIBLE);
			widgetRemoteView.setViewVisibility(R.id.w_wind_f, View.VISIBLE);
			widgetRemoteView.setViewVisibility(R.id.w_update_date_bs, View.GONE);
			widgetRemoteView.setViewVisibility(R.id.w_wind_bs, View.GONE);
			widgetRemoteView.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
			widgetRemoteView.setInt(R.id.w_footer, "setBackgroundResource",0);
			// Style 5 is the only one that colors TopView from settings. The other styles set a
			// drawable resource, or 0, as the background resource.
			SettingsHelper.setWidgetBgColor(settings, widgetRemoteView, R.id.TopView, "setBackgroundColor");
			break;
		case 1:
			widgetRemoteView.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s1);
			widgetRemoteView.setViewVisibility(R.id.divider, View.VISIBLE);
			widgetRemoteView.setViewVisibility(R.id.divider2, View.VISIBLE);
			widgetRemoteView.setViewVisibility(R.id.divider3, View.VISIBLE);
			widgetRemoteView.setViewVisibility(R.id.sep_line, View.GONE);
			widgetRemoteView.setViewVisibility(R.id.sep_line_2, View.GONE);
			widgetRemoteView.setViewVisibility(R.id.sep_line_4, View.GONE);
			widgetRemoteView.setViewVisibility(R.id.sep_line_5, View.VISIBLE);
			widgetRemoteView.setViewVisibility(R.id.w_update_date_bs, View.VISIBLE);
			widgetRemoteView.setViewVisibility(R.id.w_wind_bs, View.VISIBLE);
			widgetRemoteView.setViewVisibility(R.id.w_update_date_f, View.GONE);
			widgetRemoteView.setViewVisibility(R.id.w_wind_f, View.GONE);
			widgetRemoteView.setInt(R.id.w_mid_layout, "setBackgroundResource", R.drawable.mid_widget_background);
			widgetRemoteView.setInt(R.id.w_footer, "setBackgroundResource", R.drawable.widget_footer);
			// The refresh icon is set as a plain resource here. For every style except 1 and 4, a
			// tinted bitmap replaces it further down.
			widgetRemoteView.setImageViewResource(R.id.img_refresh, R.drawable.ic_action_refresh);			
			break;
		case 2:
			widgetRemoteView.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
			widgetRemoteView.setViewVisibility(R.id.divider, View.VISIBLE);
			widgetRemoteView.setViewVisibility(R.id.divider2, View.INVISIBLE);
			widgetRemoteView.setViewVisibility(R.id.divider3, View.VISIBLE);
			widgetRemoteView.setViewVisibility(R.id.sep_line, View.VISIBLE);
			widgetRemoteView.setViewVisibility(R.id.sep_line_2, View.VISIBLE);
			widgetRemoteView.setViewVisibility(R.id.sep_line_4, View.GONE);
			widgetRemoteView.setViewVisibility(R.id.sep_line_5, View.VISIBLE);			
			widgetRemoteView.setViewVisibility(R.id.w_update_date_f, View.VISIBLE);
			widgetRemoteView.setViewVisibility(R.id.w_wind_f, View.VISIBLE);
			widgetRemoteView.setViewVisibility(R.id.w_update_date_bs, View.GONE);
			widgetRemoteView.setViewVisibility(R.id.w_wind_bs, View.GONE);		
			widgetRemoteView.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
			widgetRemoteView.setInt(R.id.w_footer, "setBackgroundResource", 0);
			   break;
		case 3:
			widgetRemoteView.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
			widgetRemoteView.setViewVisibility(R.id.divider, View.INVISIBLE);
			widgetRemoteView.setViewVisibility(R.id.divider2, View.INVISIBLE);
			widgetRemoteView.setViewVisibility(R.id.divider3, View.INVISIBLE);
			widgetRemoteView.setViewVisibility(R.id.sep_line, View.INVISIBLE);
			widgetRemoteView.setViewVisibility(R.id.sep_line_2, View.INVISIBLE);
			widgetRemoteView.setViewVisibility(R.id.sep_line_4, View.GONE);
			widgetRemoteView.setViewVisibility(R.id.sep_line_5, View.GONE);			
			widgetRemoteView.setViewVisibility(R.id.w_update_date_f, View.VISIBLE);
			widgetRemoteView.setViewVisibility(R.id.w_wind_f, View.VISIBLE);
			widgetRemoteView.setViewVisibility(R.id.w_update_date_bs, View.GONE);
			widgetRemoteView.setViewVisibility(R.id.w_wind_bs, View.GONE);		
			widgetRemoteView.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
			widgetRemoteView.setInt(R.id.w_footer, "setBackgroundResource", 0);
			   break;
		case 4:
			widgetRemoteView.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
			widgetRemoteView.setViewVisibility(R.id.divider, View.VISIBLE);
			widgetRemoteView.setViewVisibility(R.id.divider2, View.INVISIBLE);
			widgetRemoteView.setViewVisibility(R.id.divider3, View.VISIBLE);
			widgetRemoteView.setViewVisibility(R.id.sep_line, View.GONE);
			widgetRemoteView.setViewVisibility(R.id.sep_line_2, View.GONE);
			widgetRemoteView.setViewVisibility(R.id.sep_line_4, View.VISIBLE);
			widgetRemoteView.setViewVisibility(R.id.sep_line_5, View.VISIBLE);
			widgetRemoteView.setViewVisibility(R.id.w_update_date_bs, View.VISIBLE);
			widgetRemoteView.setViewVisibility(R.id.w_wind_bs, View.VISIBLE);
			widgetRemoteView.setViewVisibility(R.id.w_update_date_f, View.GONE);
			widgetRemoteView.setViewVisibility(R.id.w_wind_f, View.GONE);			
			widgetRemoteView.setInt(R.id.w_mid_layout, "setBackgroundResource", R.drawable.clock_bg_style_4);
			widgetRemoteView.setInt(R.id.w_footer, "setBackgroundResource", R.drawable.widget_footer);
			widgetRemoteView.setImageViewResource(R.id.img_refresh, R.drawable.ic_action_refresh);			
			   break;
		default:
			break;
		}
		// Colors and sizes are applied after the style switch and before any per-id content. Later
		// setText calls do not change them.
		setMainTextColors(widgetRemoteView, textColor);
		setSubTextColors(widgetRemoteView, textShadowColor);
		setTextSizes(widgetRemoteView, settings.getWidgetTextSize());
		
		// When either the clock package or the clock class is empty, AppUtils.findClockApp is
		// asked for a clock app. The package and class are read from row 0, columns 1 and 2, and
		// stored in settings, so later updates skip the lookup. If the result is null, the
		// settings stay as they were and the intent below is built from them unchanged.
		if (settings.getClockPackage().equals("") || settings.getClockClass().equals("")) {
			String[][] clockItems = AppUtils.findClockApp();
			if (clockItems != null) {
				settings.setClockPackage(clockItems[0][1]);
				settings.setClockClass(clockItems[0][2]);
			}

		}

		// Same lookup for the calendar app, which the date tap opens. Row 0, columns 1 and 2 are
		// stored as its package and class when a result is found.
		if (settings.getCalPackage().equals("") || settings.getCalClass().equals(""))

		{
			String[][] calItems = AppUtils.findCalendarApp();
			if (calItems != null) {
				settings.setCalPackage(calItems[0][1]);
				settings.setCalClass(calItems[0][2]);
			}
		}
		// FLAG_IMMUTABLE exists only from API 23, so older versions get FLAG_UPDATE_CURRENT alone.
		// The clock intent uses the fixed request code 100, and setClockViews rebuilds it with the
		// same code.
		Intent activityIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setComponent returns the same Intent object, so clockIntent and activityIntent are one
		// instance. That is why activityIntent is rebuilt before the calendar component is set.
		Intent clockIntent=activityIntent.setComponent(new ComponentName(settings.getClockPackage(), settings.getClockClass()));
		PendingIntent active;		
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
			active=PendingIntent.getActivity(context, 100,clockIntent,PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		  else
			active=PendingIntent.getActivity(context, 100,clockIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		activityIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Intent calIntent=activityIntent.setComponent(new ComponentName(settings.getCalPackage(), settings.getCalClass()));		
		PendingIntent active_date;		
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
			active_date=PendingIntent.getActivity(context, 101,calIntent,PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		  else
			active_date=PendingIntent.getActivity(context, 101,calIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		// Tapping the clock image, the am/pm image or the alarm text opens the clock app, and
		// tapping the date opens the calendar app. setClockViews attaches the same clock intent to
		// the text clock views.
		widgetRemoteView.setOnClickPendingIntent(R.id.img_clock, active);
		widgetRemoteView.setOnClickPendingIntent(R.id.img_ampm, active);		
		widgetRemoteView.setOnClickPendingIntent(R.id.w_alarm, active);
		widgetRemoteView.setOnClickPendingIntent(R.id.img_date, active_date);
		
		// Optional rows are hidden with GONE, so they take no space in the layout.
		if (settings.isShowHumi())
			widgetRemoteView.setViewVisibility(R.id.w_humi_f, View.VISIBLE);
		else widgetRemoteView.setViewVisibility(R.id.w_humi_f, View.GONE);
		if (settings.isShowUvi())
			widgetRemoteView.setViewVisibility(R.id.w_uvi_f, View.VISIBLE);
		else widgetRemoteView.setViewVisibility(R.id.w_uvi_f, View.GONE);
		if (settings.isShowPressure())
			widgetRemoteView.setViewVisibility(R.id.w_pressure_f, View.VISIBLE);
		else widgetRemoteView.setViewVisibility(R.id.w_pressure_f, View.GONE);
		// The date row goes into the '_bs' or the '_f' footer depending on style, matching the
		// style switch. Because this runs after the switch, the date setting overrides that
		// switch's visibility for these views. For styles 1, 2 and 4, divider3 follows the date
		// row, and so does the refresh area for every style.
		if(settings.isShowDate())
		{
			if(settings.getWidgetStyle()==1 || settings.getWidgetStyle()==4)
			{
				widgetRemoteView.setViewVisibility(R.id.w_update_date_bs, View.VISIBLE);
				widgetRemoteView.setViewVisibility(R.id.w_update_date_f, View.GONE);
			}
			else
			{
				widgetRemoteView.setViewVisibility(R.id.w_update_date_f, View.VISIBLE);
				widgetRemoteView.setViewVisibility(R.id.w_update_date_bs, View.GONE);
			}
			if(settings.getWidgetStyle()==1 || settings.getWidgetStyle()==2 || settings.getWidgetStyle()==4)
				widgetRemoteView.setViewVisibility(R.id.divider3, View.VISIBLE);
			widgetRemoteView.setViewVisibility(R.id.layout_refresh, View.VISIBLE);
		}
		else
		{
			widgetRemoteView.setViewVisibility(R.id.w_update_date_f, View.GONE);
			widgetRemoteView.setViewVisibility(R.id.w_update_date_bs, View.GONE);
			if(settings.getWidgetStyle()==1 || settings.getWidgetStyle()==2 || settings.getWidgetStyle()==4)
				widgetRemoteView.setViewVisibility(R.id.divider3, View.INVISIBLE);
			widgetRemoteView.setViewVisibility(R.id.layout_refresh, View.GONE);
		}	
		
		// Wind follows the same style split as the date row. When wind is turned off, both of its
		// footer variants are removed.
		if(settings.isShowWind())
		{
			if(settings.getWidgetStyle()==1 || settings.getWidgetStyle()==4)
				{
					widgetRemoteView.setViewVisibility(R.id.w_wind_bs, View.VISIBLE);
					widgetRemoteView.setViewVisibility(R.id.w_wind_f, View.GONE);					
				}
			else
				{
					widgetRemoteView.setViewVisibility(R.id.w_wind_bs, View.GONE);
					widgetRemoteView.setViewVisibility(R.id.w_wind_f, View.VISIBLE);
				}
		}
		else 
			{
			widgetRemoteView.setViewVisibility(R.id.w_wind_f, View.GONE);
			widgetRemoteView.setViewVisibility(R.id.w_wind_bs, View.GONE);
			}
		if (settings.isShowFeelsLike())
			widgetRemoteView.setViewVisibility(R.id.w_feels_like_f, View.VISIBLE);		
		else	
			widgetRemoteView.setViewVisibility(R.id.w_feels_like_f, View.GONE);	

		// The footer shows when wind or date is shown. Otherwise a spacer view takes its place.
		// For style 2, sep_line_2 follows the footer.
		if(settings.isShowWind() || settings.isShowDate())
		{
			widgetRemoteView.setViewVisibility(R.id.w_footer, View.VISIBLE);
			widgetRemoteView.setViewVisibility(R.id.spacer_view, View.GONE);
			if(settings.getWidgetStyle()==2)
				widgetRemoteView.setViewVisibility(R.id.sep_line_2, View.VISIBLE);
		}
		else
		{
			widgetRemoteView.setViewVisibility(R.id.w_footer, View.GONE);
			widgetRemoteView.setViewVisibility(R.id.spacer_view, View.VISIBLE);
			if(settings.getWidgetStyle()==2)
				widgetRemoteView.setViewVisibility(R.id.sep_line_2, View.GONE);			
		}
		// High/low row visibility. For styles 1, 2 and 4 the divider beside it is shown with it or
		// removed with it.
		if(settings.isShowHilow())
			{
				widgetRemoteView.setViewVisibility(R.id.w_low_high_f, View.VISIBLE);					
				if(settings.getWidgetStyle()==1 || settings.getWidgetStyle()==2 || settings.getWidgetStyle()==4)
					widgetRemoteView.setViewVisibility(R.id.divider, View.VISIBLE);
			}
		else
			{
				widgetRemoteView.setViewVisibility(R.id.w_low_high_f, View.GONE);
				if(settings.getWidgetStyle()==1 || settings.getWidgetStyle()==2 || settings.getWidgetStyle()==4)
					widgetRemoteView.setViewVisibility(R.id.divider, View.GONE);							
			}

		// The parameter, not the static field, chooses between the progress bar and the refresh
		// icon. INVISIBLE keeps the hidden view's space, so swapping them does not shift the
		// layout.
		if (showProgress) {
			widgetRemoteView.setViewVisibility(R.id.p_bar, View.VISIBLE);
			widgetRemoteView.setViewVisibility(R.id.img_refresh, View.INVISIBLE);
		} else {
			widgetRemoteView.setViewVisibility(R.id.p_bar, View.INVISIBLE);
			widgetRemoteView.setViewVisibility(R.id.img_refresh, View.VISIBLE);				
		}
		// Next alarm text from DateUtils. A null or empty result hides the alarm icon and text,
		// whatever isDisplayAlarm says.
		String alarmTime = DateUtils.getNextAlarm(context);		
		// Tinted icons are kept in the bitmap fields so that recycleBitmaps can free them after
		// the loop. Styles 1 and 4 skip the refresh bitmap and keep the resource set in the style
		// switch.
		widgetRemoteView.setImageViewBitmap(R.id.my_loc_img, myLocBitmap = SettingsHelper.tintedBitmap(settings, R.drawable.my_loc_light_small, "my_loc.awc"));
		if(settings.getWidgetStyle()!=1 && settings.getWidgetStyle()!=4) widgetRemoteView.setImageViewBitmap(R.id.img_refresh, refreshBitmap = SettingsHelper.tintedBitmap(settings, R.drawable.ic_action_refresh_w, "refresh.awc"));

		widgetRemoteView.setImageViewBitmap(R.id.img_alarm, alarmBitmap = SettingsHelper.tintedBitmap(settings, R.drawable.alarm, "alarm.awc"));
		if (alarmTime != null && !alarmTime.equals("")) {
			if (settings.isDisplayAlarm()) {
				widgetRemoteView.setViewVisibility(R.id.img_alarm, View.VISIBLE);
				widgetRemoteView.setViewVisibility(R.id.w_alarm_f, View.VISIBLE);
				widgetRemoteView.setTextViewText(R.id.w_alarm, alarmTime.toUpperCase(Locale.getDefault()));
				widgetRemoteView.setTextViewText(R.id.w_alarm_s, alarmTime.toUpperCase(Locale.getDefault()));
			} else {
				widgetRemoteView.setViewVisibility(R.id.img_alarm, View.GONE);
				widgetRemoteView.setViewVisibility(R.id.w_alarm_f, View.GONE);
			}
		} else {
			widgetRemoteView.setViewVisibility(R.id.img_alarm, View.GONE);
			widgetRemoteView.setViewVisibility(R.id.w_alarm_f, View.GONE);
		}
		if (settings.isDisplayBattery()) {
			widgetRemoteView.setViewVisibility(R.id.img_battery, View.VISIBLE);
			widgetRemoteView.setViewVisibility(R.id.w_battery_f, View.VISIBLE);

			int batlink;
			String bat_tmp;
			int color;
			// Picks one of ten battery drawables in steps of ten: below 10 uses battery, 10–19
			// uses battery1, and so on up to 90 and above with battery9. A level of 47 falls in
			// the 40–49 branch and uses battery4 with the name 'bat5.awc'. Each branch tints with
			// the text color.
			if (settings.getBatteryLevel() < 10) {
				color = settings.getTextColor();
				batlink = R.drawable.battery;
				bat_tmp = "bat1.awc";
			} else if (settings.getBatteryLevel() >= 10 && settings.getBatteryLevel() < 20) {
				color = settings.getTextColor();
				batlink = R.drawable.battery1;
				bat_tmp = "bat2.awc";
			} else if (settings.getBatteryLevel() >= 20 && settings.getBatteryLevel() < 30) {
				color = settings.getTextColor();
				batlink = R.drawable.battery2;
				bat_tmp = "bat3.awc";
			} else if (settings.getBatteryLevel() >= 30 && settings.getBatteryLevel() < 40) {
				color = settings.getTextColor();
				batlink = R.drawable.battery3;
				bat_tmp = "bat4.awc";
			} else if (settings.getBatteryLevel() >= 40 && settings.getBatteryLevel() < 50) {
				color = settings.getTextColor();
				batlink = R.drawable.battery4;
				bat_tmp = "bat5.awc";
			} else if (settings.getBatteryLevel() >= 50 && settings.getBatteryLevel() < 60) {
				color = settings.getTextColor();
				batlink = R.drawable.battery5;
				bat_tmp = "bat6.awc";
			} else if (settings.getBatteryLevel() >= 60 && settings.getBatteryLevel() < 70) {
				color = settings.getTextColor();
				batlink = R.drawable.battery6;
				bat_tmp = "bat7.awc";
			} else if (settings.getBatteryLevel() >= 70 && settings.getBatteryLevel() < 80) {
				color = settings.getTextColor();
				batlink = R.drawable.battery7;
				bat_tmp = "bat8.awc";
			} else if (settings.getBatteryLevel() >= 80 && settings.getBatteryLevel() < 90) {
				color = settings.getTextColor();
				batlink = R.drawable.battery8;
				bat_tmp = "bat9.awc";
			} else {
				color = settings.getTextColor();
				batlink = R.drawable.battery9;
				bat_tmp = "bat10.awc";
			}
			widgetRemoteView.setImageViewBitmap(R.id.img_battery, batteryBitmap = WeatherFormatter.getTintedIcon(batlink, color, bat_tmp));
			// The level is shown as a plain percentage on both twins, for example '47%'.
			widgetRemoteView.setTextViewText(R.id.w_battery, String.valueOf(settings.getBatteryLevel()) + "%");
			widgetRemoteView.setTextViewText(R.id.w_battery_s, String.valueOf(settings.getBatteryLevel()) + "%");		
		} else {
			widgetRemoteView.setViewVisibility(R.id.img_battery, View.GONE);
			widgetRemoteView.setViewVisibility(R.id.w_battery_f, View.GONE);
		}
		// Per-id work. Everything set from here on depends on this widget's size, its stored
		// location or its id.
		for (int widgetId : allWidgetIds) {
			// An id whose widget info is gone is skipped; the remaining ids are still updated.
			if (AppWidgetManager.getInstance(context).getAppWidgetInfo(widgetId) == null)
				continue;
			// These options come from the widget host. For a key that is not present, getInt
			// returns 0.
			Bundle widgetOptions = widgetManager.getAppWidgetOptions(widgetId);
			int min_height = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
			int max_height = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
			int height;
			int config = context.getResources().getConfiguration().orientation;
			// Portrait uses the maximum height the host reports, and landscape uses the minimum.
			// setClockViews uses the chosen height to size the text clock padding.
			if (config == Configuration.ORIENTATION_PORTRAIT) // portrait
				height = max_height;
			else
				height = min_height;
// With no saved locations, the whole weather block is skipped, and the clock, date and weather
// views keep what the layout or an earlier id left. Any exception inside the block, such as an
// index past the end of a list, ends it at that point. Only the click intents below and the push
// still run in every case.
if (settings.getLocationCount()>0) {
	try {
		// Each widget id has its own stored counter, so several widgets can show different
		// locations.
		Counter widgetLocationCount = locationStore.getWidgetInstance(widgetId);
		if (widgetLocationCount != null) {
			locationIndex = widgetLocationCount.getCount();
			// Wraps an index that no longer fits the location count. With 3 locations, a stored 3
			// becomes 0 and the counter is reset.
			if (locationIndex > settings.getLocationCount() - 1) {
				locationIndex = 0;
				widgetLocationCount.reset();
			}

		} else {
			// The first time a widget id is seen, a counter for it is stored starting from the
			// reset value, and locationIndex starts at 0.
			widgetLocationCount = new Counter();
			widgetLocationCount.reset();
			widgetLocationCount.setValue(widgetId);
			locationStore.insertWidgetInstance(widgetLocationCount);
			locationIndex = 0;
		}

		// Index 0 is the first stored location. Only that location can show the my-location
		// marker, and only when isGetMyLocation is on.
		WeatherData weatherData = locationStore.getLocationByIndex(locationIndex);
		if (locationIndex == 0) {
			if(settings.isGetMyLocation()) widgetRemoteView.setViewVisibility(R.id.my_loc_img, View.VISIBLE);
			else widgetRemoteView.setViewVisibility(R.id.my_loc_img, View.GONE);
		} else widgetRemoteView.setViewVisibility(R.id.my_loc_img, View.GONE);
		// The device zone is used by default. For a location after the first with local time
		// display on, the zone comes from that location's coordinates, and it drives the clock,
		// the date line and the moon phase calendars.
		TimeZone tz = TimeZone.getDefault();
		String lat = weatherData.getWeather().getCurrent().getLatitude();
		String lon = weatherData.getWeather().getCurrent().getLongitude();
		if (locationIndex > 0 && settings.isDisplayLocaltime())
			tz = DateUtils.getTimeZone(lat, lon);
		// text clocks need API 26, otherwise the clock is drawn as a bitmap
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && settings.getWidgetClockStyle().equals("1")) {
					// Text clock path. The text layout replaces the image clock layout, and
					// exactly one font layout is made visible. setClockViews then configures that
					// font's clock and am/pm views, and their '_s' twins. A font name that matches
					// no branch falls through to the final else, which does the same as the
					// 'default' branch.
					widgetRemoteView.setViewVisibility(R.id.txtClock_layout, View.VISIBLE);
					widgetRemoteView.setViewVisibility(R.id.imgClock_layout, View.GONE);
						// Each branch writes the visibility of every font layout, not just the
						// chosen one. The RemoteViews object is shared by all ids, so a layout
						// made visible for an earlier id must be hidden again here.
						if (settings.getWidgetNewClockStyleFont().equals("default")) {
							widgetRemoteView.setViewVisibility(R.id.layout_def, View.VISIBLE);

							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);

							widgetRemoteView.setViewVisibility(R.id.layout_roboto_light, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_hand, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_black, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_cursive, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sans, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_serif, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sys, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sys_bold, View.GONE);

							setClockViews(context, widgetRemoteView, R.id.text_clock_def, R.id.text_ampm_def, tz,
									height);
							setClockViews(context,widgetRemoteView, R.id.text_clock_def_s,R.id.text_ampm_def_s, tz, height);
						} else if (settings.getWidgetNewClockStyleFont().equals("roboto-bold")) {
							widgetRemoteView.setViewVisibility(R.id.layout_def, View.GONE);

							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);

							widgetRemoteView.setViewVisibility(R.id.layout_roboto_light, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_bold, View.VISIBLE);
							widgetRemoteView.setViewVisibility(R.id.layout_hand, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_black, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_cursive, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sans, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_serif, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sys, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sys_bold, View.GONE);

							setClockViews(context, widgetRemoteView, R.id.text_roboto_bold, R.id.text_ampm_roboto_bold,
									tz, height);
							setClockViews(context,widgetRemoteView, R.id.text_roboto_bold_s,R.id.text_ampm_roboto_bold_s, tz, height);
						} else if (settings.getWidgetNewClockStyleFont().equals("roboto-black")) {
							widgetRemoteView.setViewVisibility(R.id.layout_def, View.GONE);

							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);

							widgetRemoteView.setViewVisibility(R.id.layout_roboto_light, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_hand, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_black, View.VISIBLE);
							widgetRemoteView.setViewVisibility(R.id.layout_cursive, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sans, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_serif, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sys, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sys_bold, View.GONE);

							setClockViews(context, widgetRemoteView, R.id.text_roboto_black, R.id.text_ampm_roboto_black,
									tz, height);
							setClockViews(context,widgetRemoteView, R.id.text_roboto_black_s,R.id.text_ampm_roboto_black_s, tz, height);
						} else if (settings.getWidgetNewClockStyleFont().equals("cursive")) {
							widgetRemoteView.setViewVisibility(R.id.layout_def, View.GONE);

							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);

							widgetRemoteView.setViewVisibility(R.id.layout_roboto_light, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_hand, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_black, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_cursive, View.VISIBLE);
							widgetRemoteView.setViewVisibility(R.id.layout_sans, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_serif, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sys, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sys_bold, View.GONE);

							setClockViews(context, widgetRemoteView, R.id.text_cursive, R.id.text_ampm_cursive, tz,
									height);
							setClockViews(context,widgetRemoteView, R.id.text_cursive_s,R.id.text_ampm_cursive_s, tz, height);
						} else if (settings.getWidgetNewClockStyleFont().equals("roboto-condensed-bold")) {
							widgetRemoteView.setViewVisibility(R.id.layout_def, View.GONE);

							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_bold, View.VISIBLE);

							widgetRemoteView.setViewVisibility(R.id.layout_roboto_light, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_hand, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_black, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_cursive, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sans, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_serif, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sys, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sys_bold, View.GONE);

							setClockViews(context, widgetRemoteView, R.id.text_clock_roboto_condensed_bold,
									R.id.text_ampm_roboto_condensed_bold, tz, height);
							setClockViews(context,widgetRemoteView, R.id.text_clock_roboto_condensed_bold_s,R.id.text_ampm_roboto_condensed_bold_s, tz, height);
						} else if (settings.getWidgetNewClockStyleFont().equals("roboto-light")) {
							widgetRemoteView.setViewVisibility(R.id.layout_def, View.GONE);

							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);

							widgetRemoteView.setViewVisibility(R.id.layout_roboto_light, View.VISIBLE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_hand, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_black, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_cursive, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sans, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_serif, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sys, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sys_bold, View.GONE);

							setClockViews(context, widgetRemoteView, R.id.text_clock_roboto_light,
									R.id.text_ampm_roboto_light, tz, height);
							setClockViews(context,widgetRemoteView, R.id.text_clock_roboto_light_s,R.id.text_ampm_roboto_light_s, tz, height);
						} else if (settings.getWidgetNewClockStyleFont().equals("roboto-thin")) {
							widgetRemoteView.setViewVisibility(R.id.layout_def, View.GONE);

							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);

							widgetRemoteView.setViewVisibility(R.id.layout_roboto_light, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_thin, View.VISIBLE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_hand, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_black, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_cursive, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sans, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_serif, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sys, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sys_bold, View.GONE);

							setClockViews(context, widgetRemoteView, R.id.text_clock_roboto_thin,
									R.id.text_ampm_roboto_thin, tz, height);
							setClockViews(context,widgetRemoteView, R.id.text_clock_roboto_thin_s,R.id.text_ampm_roboto_thin_s, tz, height);
						} else if (settings.getWidgetNewClockStyleFont().equals("roboto-medium")) {
							widgetRemoteView.setViewVisibility(R.id.layout_def, View.GONE);

							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);

							widgetRemoteView.setViewVisibility(R.id.layout_roboto_light, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_medium, View.VISIBLE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_hand, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_black, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_cursive, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sans, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_serif, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sys, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sys_bold, View.GONE);

							setClockViews(context, widgetRemoteView, R.id.text_roboto_medium, R.id.text_ampm_roboto_medium,
									tz, height);
							setClockViews(context,widgetRemoteView, R.id.text_roboto_medium_s,R.id.text_ampm_roboto_medium_s, tz, height);
						} else if (settings.getWidgetNewClockStyleFont().equals("casual")) {
							widgetRemoteView.setViewVisibility(R.id.layout_def, View.GONE);

							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);

							widgetRemoteView.setViewVisibility(R.id.layout_roboto_light, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_hand, View.VISIBLE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_black, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_cursive, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sans, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_serif, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sys, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sys_bold, View.GONE);

							setClockViews(context, widgetRemoteView, R.id.text_clock_hand, R.id.text_ampm_hand, tz,
									height);
							setClockViews(context,widgetRemoteView, R.id.text_clock_hand_s,R.id.text_ampm_hand_s, tz, height);
						} else if (settings.getWidgetNewClockStyleFont().equals("roboto-condensed-medium")) {
							widgetRemoteView.setViewVisibility(R.id.layout_def, View.GONE);

							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_medium, View.VISIBLE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);

							widgetRemoteView.setViewVisibility(R.id.layout_roboto_light, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_hand, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_black, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_cursive, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sans, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_serif, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sys, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sys_bold, View.GONE);

							setClockViews(context, widgetRemoteView, R.id.text_roboto_condensed_medium,
									R.id.text_ampm_roboto_condensed_medium, tz, height);
							setClockViews(context,widgetRemoteView, R.id.text_roboto_condensed_medium_s,R.id.text_ampm_roboto_condensed_medium_s, tz, height);
						} else if (settings.getWidgetNewClockStyleFont().equals("roboto-condensed-light")) {
							widgetRemoteView.setViewVisibility(R.id.layout_def, View.GONE);

							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_light, View.VISIBLE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);

							widgetRemoteView.setViewVisibility(R.id.layout_roboto_light, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_hand, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_black, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_cursive, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sans, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_serif, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sys, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sys_bold, View.GONE);

							setClockViews(context, widgetRemoteView, R.id.text_clock_roboto_condensed_light,
									R.id.text_ampm_roboto_condensed_light, tz, height);
							setClockViews(context,widgetRemoteView, R.id.text_clock_roboto_condensed_light_s,R.id.text_ampm_roboto_condensed_light_s, tz, height);
						} else if (settings.getWidgetNewClockStyleFont().equals("roboto-condensed")) {
							widgetRemoteView.setViewVisibility(R.id.layout_def, View.GONE);

							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed, View.VISIBLE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);

							widgetRemoteView.setViewVisibility(R.id.layout_roboto_light, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_hand, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_black, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_cursive, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sans, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_serif, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sys, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sys_bold, View.GONE);

							setClockViews(context, widgetRemoteView, R.id.text_roboto_condensed,
									R.id.text_ampm_roboto_condensed, tz, height);
							setClockViews(context,widgetRemoteView, R.id.text_roboto_condensed_s,R.id.text_ampm_roboto_condensed_s, tz, height);
						} else if (settings.getWidgetNewClockStyleFont().equals("SANS")) {
							widgetRemoteView.setViewVisibility(R.id.layout_def, View.GONE);

							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);

							widgetRemoteView.setViewVisibility(R.id.layout_roboto_light, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_hand, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_black, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_cursive, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sans, View.VISIBLE);
							widgetRemoteView.setViewVisibility(R.id.layout_serif, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sys, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sys_bold, View.GONE);

							setClockViews(context, widgetRemoteView, R.id.text_clock_sans, R.id.text_ampm_sans, tz,
									height);
							setClockViews(context, widgetRemoteView, R.id.text_clock_sans_s, R.id.text_ampm_sans_s, tz,
									height);
						} else if (settings.getWidgetNewClockStyleFont().equals("SERIF")) {
							widgetRemoteView.setViewVisibility(R.id.layout_def, View.GONE);

							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);

							widgetRemoteView.setViewVisibility(R.id.layout_roboto_light, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_hand, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_black, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_cursive, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sans, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_serif, View.VISIBLE);
							widgetRemoteView.setViewVisibility(R.id.layout_sys, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sys_bold, View.GONE);

							setClockViews(context, widgetRemoteView, R.id.text_clock_serif, R.id.text_ampm_sans_serif,
									tz, height);
							setClockViews(context, widgetRemoteView, R.id.text_clock_serif_s, R.id.text_ampm_serif_s, tz,
									height);
						} else {
							widgetRemoteView.setViewVisibility(R.id.layout_def, View.VISIBLE);

							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);

							widgetRemoteView.setViewVisibility(R.id.layout_roboto_light, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_hand, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_roboto_black, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_cursive, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sans, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_serif, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sys, View.GONE);
							widgetRemoteView.setViewVisibility(R.id.layout_sys_bold, View.GONE);

							setClockViews(context, widgetRemoteView, R.id.text_clock_def, R.id.text_ampm_def, tz,
									height);
							setClockViews(context,widgetRemoteView, R.id.text_clock_def_s,R.id.text_ampm_def_s, tz, height);
						}
		} else {
				// Bitmap path, used below API 26 or when the clock style is not '1'. The image
				// clock layout is shown, and setClockBitmaps draws the time as of this update. The
				// image stays as drawn until the widget is redrawn.
				widgetRemoteView.setViewVisibility(R.id.txtClock_layout, View.GONE);
				widgetRemoteView.setViewVisibility(R.id.imgClock_layout, View.VISIBLE);
				setClockBitmaps(widgetRemoteView, tz, settings.getWidgetFont(), textColor, textShadowColor);
		}
		// The date line is formatted in the chosen zone. The KaushanScript font gets one leading
		// space. When week display is on, the week number from the zone's calendar is appended, so
		// week 3 gives '<date> / 3'.
		String date = DateUtils.formatDate(new Date(), settings.getDateFormat(), tz, settings.isRemoveHourZero());
		if (settings.getWidgetFont().contains("KaushanScript"))
			date = " " + date;
		// Calendar.getInstance(tz) uses the default locale's week rules, so the same day can get a
		// different week number in another locale.
		String week = String.valueOf(Calendar.getInstance(tz).get(Calendar.WEEK_OF_YEAR));
		if (settings.isShowWeek()) {
			date += " / " + week;
		}

		// On the text clock path, the date bitmap is drawn in the text clock font with the final
		// flag true. Otherwise it uses the widget font with the flag false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (settings.getWidgetClockStyle().equals("1"))
				widgetRemoteView.setImageViewBitmap(R.id.img_date, dateBitmap = WeatherFormatter.textToBitmap(date, settings.getWidgetNewClockStyleFont(), textColor,
						textShadowColor, 1, 0, 1, 24, true));
			else
				widgetRemoteView.setImageViewBitmap(R.id.img_date,
						dateBitmap = WeatherFormatter.textToBitmap(date, settings.getWidgetFont(), textColor,
								textShadowColor, 1, 0, 1, 24, false));
		} else
			widgetRemoteView.setImageViewBitmap(R.id.img_date,
					dateBitmap = WeatherFormatter.textToBitmap(date, settings.getWidgetFont(), textColor,
							textShadowColor, 1, 0, 1, 24, false));

		// Daily forecasts for the chosen location. Element 0 feeds the high/low row below, and
		// elements 0 to 4 feed the five forecast slots in daily and moon modes.
		ArrayList<DayForecast> dayForecasts = locationStore.getDayForecasts(weatherData.getId());
		// The city label is either the full address or the city name, depending on the
		// detailed-address setting.
		widgetRemoteView.setTextViewText(R.id.w_city, settings.isShowDetailedAddress() ? weatherData.getFullAddress()
				: weatherData.getCityName());
		
		// Condition text is looked up from the current condition code, translated, and written to
		// both twins.
		String weatherCond = WeatherIcons.getConditionText(weatherData.getWeather().getCurrent().getConditionCode());
		widgetRemoteView.setTextViewText(R.id.w_cond, 
				 WeatherFormatter.translate(weatherCond));	
		widgetRemoteView.setTextViewText(R.id.w_cond_s, 
				 WeatherFormatter.translate(weatherCond));
		
		String currentCode = weatherData.getWeather().getCurrent().getConditionCode();
		// One Place built from the location's stored coordinates is reused for every icon lookup
		// for this id.
		Place place = new Place(weatherData.getLatitude(), weatherData.getLongitude());
		
		// The current icon passes 1 and the placeholder 'void' strings. The hourly icons pass 3
		// with real sunrise, sunset and time values, and the daily icons pass 2 with placeholders.
		int currentIconId = WeatherIcons.getIconId(
				currentCode,
			place, 1, settings.getWeatherProvider(), "void",
				"void", "void");

		// Iconset 0 uses img_weather and any other value uses img_weather_dark. Both receive the
		// same resource; only their visibility differs.
		if (settings.getThemeIconset() == 0) {
			widgetRemoteView.setViewVisibility(R.id.img_weather, View.VISIBLE);
			widgetRemoteView.setViewVisibility(R.id.img_weather_dark, View.GONE);
			widgetRemoteView.setImageViewResource(R.id.img_weather,
					currentIconId);
		} else {
			widgetRemoteView.setViewVisibility(R.id.img_weather, View.GONE);
			widgetRemoteView.setViewVisibility(R.id.img_weather_dark, View.VISIBLE);
			widgetRemoteView.setImageViewResource(R.id.img_weather_dark,
					currentIconId);
		}

		widgetRemoteView.setTextViewText(R.id.w_temp, WeatherFormatter.formatTemp(
				weatherData.getWeather().getCurrent()));
		widgetRemoteView.setTextViewText(R.id.w_temp_s, WeatherFormatter.formatTemp(
				weatherData.getWeather().getCurrent()));

		// The feels-like text is the localized label, a space, then the formatted value, and it is
		// written to both twins.
		String feelsLike=WeatherFormatter.getString(R.string.feel_like)+ " "
				+ WeatherFormatter.formatFeelsLike(weatherData.getWeather().getCurrent()); 
		widgetRemoteView.setTextViewText(R.id.w_feels_like, feelsLike);
		widgetRemoteView.setTextViewText(R.id.w_feels_like_s, feelsLike);
		
		String humi = weatherData.getWeather().getCurrent().getHumidity();
		String humi_tmp = WeatherFormatter.getString(R.string.humidity) + ": ";
		String wind_speed = "";
		String wind_tmp_text = WeatherFormatter.getString(R.string.wind) + ": ";
		// Wind speed may be null, and then the wind text is only the label. The wind text goes to
		// the main, '_s' and '_bs' views, so every footer style has it.
		if (weatherData.getWeather().getCurrent().getWindSpeed() != null)
			wind_speed = WeatherFormatter.formatWind(
					weatherData.getWeather().getCurrent().getWindSpeed());

		String pressure_tmp =
				WeatherFormatter.getString(R.string.pressure) + ": "
						+ WeatherFormatter.formatPressure(
						weatherData.getWeather().getCurrent().getPressure());
		widgetRemoteView.setTextViewText(R.id.w_humi, humi_tmp
				+ WeatherFormatter.formatHumidity(humi));
		widgetRemoteView.setTextViewText(R.id.w_wind, wind_tmp_text
				+ wind_speed);
		widgetRemoteView.setTextViewText(R.id.w_humi_s,humi_tmp
				+ WeatherFormatter.formatHumidity(humi));
		widgetRemoteView.setTextViewText(R.id.w_wind_s, wind_tmp_text
				+ wind_speed);
		widgetRemoteView.setTextViewText(R.id.w_wind_bs, wind_tmp_text
				+ wind_speed);
		widgetRemoteView.setTextViewText(R.id.w_pressure,
				pressure_tmp);
		widgetRemoteView.setTextViewText(R.id.w_pressure_s,
				pressure_tmp);
		// The UV index text goes to both twins with its localized label.
		String uvi=weatherData.getWeather().getCurrent().getUvIndex();
		String uvi_tmp = WeatherFormatter.getString(R.string.uvi) + ": ";
		widgetRemoteView.setTextViewText(R.id.w_uvi, uvi_tmp
				+ WeatherFormatter.formatUvi(uvi));
		widgetRemoteView.setTextViewText(R.id.w_uvi_s, uvi_tmp
				+ WeatherFormatter.formatUvi(uvi));

		// The stored update time is parsed with 'yyyy/MM/dd HH:mm' and its time part is formatted,
		// localized for right-to-left languages. A 'MMM dd ' date in the device zone is then put
		// in front. Because of the extra ' ' added after it, two spaces come before the time. The
		// same text goes to all three update-date views.
		Date displayDate = DateUtils.parseDate(
				weatherData.getUpdateTime(), "yyyy/MM/dd HH:mm");
		String curDate = DateUtils.formatTime(displayDate,settings.isRemoveHourZero());
		if (AppUtils.isRtlLanguage())
			curDate = DateUtils.localizeTime(
					Locale.getDefault(), curDate, settings.isRemoveHourZero());
		curDate = DateUtils.formatDate(displayDate,
				"MMM dd ",
				TimeZone.getDefault(),settings.isRemoveHourZero())+ " "+curDate;
		widgetRemoteView.setTextViewText(R.id.w_update_date,
				curDate);
		widgetRemoteView.setTextViewText(
				R.id.w_update_date_s, curDate);
		widgetRemoteView.setTextViewText(
				R.id.w_update_date_bs, curDate);

		// dayForecasts.get(0) is outside any inner try here. An empty list throws at this point,
		// and the outer catch skips the rest of the location block, leaving the forecast strip as
		// it was.
		widgetRemoteView.setTextViewText(R.id.w_low_high,
					WeatherFormatter.formatHighLow(dayForecasts.get(0)));
		widgetRemoteView.setTextViewText(R.id.w_low_high_s,
				WeatherFormatter.formatHighLow(dayForecasts.get(0)));

		
		// Three modes fill the five forecast slots: hourly values, daily high/low, or the moon
		// phase for the daily dates. Each group of fields has its own try. A short list fills the
		// slots before the first missing index and leaves the rest of that group unchanged.
		if (settings.isShowHourlyForecast()) {
		ArrayList<HourlyForecast> hourlyForecasts = locationStore.getHourForecasts(weatherData.getId());
		// In the 3-hour mode the slots use hourly entries 0, 3, 6, 9 and 12, so 13 entries are
		// needed to fill all five. The other hourly mode uses entries 0 to 4.
		if (settings.isWidget3HourInterval()) {
			try {
				widgetRemoteView.setTextViewText(R.id.w_hilow_1, WeatherFormatter.formatHourTemp(hourlyForecasts.get(0)));
				widgetRemoteView.setTextViewText(R.id.w_hilow_2, WeatherFormatter.formatHourTemp(hourlyForecasts.get(3)));
				widgetRemoteView.setTextViewText(R.id.w_hilow_3, WeatherFormatter.formatHourTemp(hourlyForecasts.get(6)));
				widgetRemoteView.setTextViewText(R.id.w_hilow_4, WeatherFormatter.formatHourTemp(hourlyForecasts.get(9)));
				widgetRemoteView.setTextViewText(R.id.w_hilow_5, WeatherFormatter.formatHourTemp(hourlyForecasts.get(12)));
			} catch (Exception ignored) {
			}
			
			// secondary
			try {
				widgetRemoteView.setTextViewText(R.id.w_hilow_1_s, WeatherFormatter.formatHourTemp(hourlyForecasts.get(0)));
				widgetRemoteView.setTextViewText(R.id.w_hilow_2_s, WeatherFormatter.formatHourTemp(hourlyForecasts.get(3)));
				widgetRemoteView.setTextViewText(R.id.w_hilow_3_s, WeatherFormatter.formatHourTemp(hourlyForecasts.get(6)));
				widgetRemoteView.setTextViewText(R.id.w_hilow_4_s, WeatherFormatter.formatHourTemp(hourlyForecasts.get(9)));
				widgetRemoteView.setTextViewText(R.id.w_hilow_5_s, WeatherFormatter.formatHourTemp(hourlyForecasts.get(12)));
			} catch (Exception ignored) {
			}

			try {
				// Right-to-left languages get localized time labels. Other languages use the plain
				// time format. Both follow the remove-leading-zero setting.
				if (AppUtils.isRtlLanguage()) {
					widgetRemoteView.setTextViewText(R.id.w_day_1, DateUtils.formatTimeLocalized(hourlyForecasts.get(0).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
					widgetRemoteView.setTextViewText(R.id.w_day_2, DateUtils.formatTimeLocalized(hourlyForecasts.get(3).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
					widgetRemoteView.setTextViewText(R.id.w_day_3, DateUtils.formatTimeLocalized(hourlyForecasts.get(6).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
					widgetRemoteView.setTextViewText(R.id.w_day_4, DateUtils.formatTimeLocalized(hourlyForecasts.get(9).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
					widgetRemoteView.setTextViewText(R.id.w_day_5, DateUtils.formatTimeLocalized(hourlyForecasts.get(12).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
				} else {
					widgetRemoteView.setTextViewText(R.id.w_day_1, DateUtils.formatTime(hourlyForecasts.get(0).getTime(), settings.isRemoveHourZero()));
					widgetRemoteView.setTextViewText(R.id.w_day_2, DateUtils.formatTime(hourlyForecasts.get(3).getTime(), settings.isRemoveHourZero()));
					widgetRemoteView.setTextViewText(R.id.w_day_3, DateUtils.formatTime(hourlyForecasts.get(6).getTime(), settings.isRemoveHourZero()));
					widgetRemoteView.setTextViewText(R.id.w_day_4, DateUtils.formatTime(hourlyForecasts.get(9).getTime(), settings.isRemoveHourZero()));
					widgetRemoteView.setTextViewText(R.id.w_day_5, DateUtils.formatTime(hourlyForecasts.get(12).getTime(), settings.isRemoveHourZero()));
				}
			} catch (Exception ignored) {
			}

			try {
				if (AppUtils.isRtlLanguage()) {
					widgetRemoteView.setTextViewText(R.id.w_day_1_s, DateUtils.formatTimeLocalized(hourlyForecasts.get(0).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
					widgetRemoteView.setTextViewText(R.id.w_day_2_s, DateUtils.formatTimeLocalized(hourlyForecasts.get(3).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
					widgetRemoteView.setTextViewText(R.id.w_day_3_s, DateUtils.formatTimeLocalized(hourlyForecasts.get(6).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
					widgetRemoteView.setTextViewText(R.id.w_day_4_s, DateUtils.formatTimeLocalized(hourlyForecasts.get(9).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
					widgetRemoteView.setTextViewText(R.id.w_day_5_s, DateUtils.formatTimeLocalized(hourlyForecasts.get(12).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
				} else {
					widgetRemoteView.setTextViewText(R.id.w_day_1_s, DateUtils.formatTime(hourlyForecasts.get(0).getTime(), settings.isRemoveHourZero()));
					widgetRemoteView.setTextViewText(R.id.w_day_2_s, DateUtils.formatTime(hourlyForecasts.get(3).getTime(), settings.isRemoveHourZero()));
					widgetRemoteView.setTextViewText(R.id.w_day_3_s, DateUtils.formatTime(hourlyForecasts.get(6).getTime(), settings.isRemoveHourZero()));
					widgetRemoteView.setTextViewText(R.id.w_day_4_s, DateUtils.formatTime(hourlyForecasts.get(9).getTime(), settings.isRemoveHourZero()));
					widgetRemoteView.setTextViewText(R.id.w_day_5_s, DateUtils.formatTime(hourlyForecasts.get(12).getTime(), settings.isRemoveHourZero()));
				}
			} catch (Exception ignored) {
			}

			int iconId1 = 0;
			int iconId2 = 0;
			int iconId3 = 0;
			int iconId4 = 0;
			int iconId5 = 0;
			// after the first failure the remaining icons stay 0
			try {
				// Each hourly icon lookup passes the current sunrise and sunset together with that
				// hour's own time to WeatherIcons.getIconId.
				iconId1 = WeatherIcons.getIconId(
						hourlyForecasts.get(0).getConditionCode(), place, 3,
						settings.getWeatherProvider(),weatherData.getWeather().getCurrent().getSunrise()
						,weatherData.getWeather().getCurrent().getSunset(),hourlyForecasts.get(0).getTime());
				iconId2 = WeatherIcons.getIconId(
						hourlyForecasts.get(3).getConditionCode(), place, 3,
						settings.getWeatherProvider(),weatherData.getWeather().getCurrent().getSunrise()
						,weatherData.getWeather().getCurrent().getSunset(),hourlyForecasts.get(3).getTime());
				iconId3 = WeatherIcons.getIconId(
						hourlyForecasts.get(6).getConditionCode(), place, 3,
						settings.getWeatherProvider(),weatherData.getWeather().getCurrent().getSunrise()
						,weatherData.getWeather().getCurrent().getSunset(),hourlyForecasts.get(6).getTime());
				iconId4 = WeatherIcons.getIconId(
						hourlyForecasts.get(9).getConditionCode(), place, 3,
						settings.getWeatherProvider(),weatherData.getWeather().getCurrent().getSunrise()
						,weatherData.getWeather().getCurrent().getSunset(),hourlyForecasts.get(9).getTime());
				iconId5 = WeatherIcons.getIconId(
						hourlyForecasts.get(12).getConditionCode(), place, 3,
						settings.getWeatherProvider(),weatherData.getWeather().getCurrent().getSunrise()
						,weatherData.getWeather().getCurrent().getSunset(),hourlyForecasts.get(12).getTime());
			} catch (Exception ignored) {
			}
			try {
				// Icons are applied in a separate try, so icons computed before a failed lookup
				// are still set.
				widgetRemoteView.setImageViewResource(R.id.img_icon_1, iconId1);
				widgetRemoteView.setImageViewResource(R.id.img_icon_2, iconId2);
				widgetRemoteView.setImageViewResource(R.id.img_icon_3, iconId3);
				widgetRemoteView.setImageViewResource(R.id.img_icon_4, iconId4);
				widgetRemoteView.setImageViewResource(R.id.img_icon_5, iconId5);
			} catch (Exception ignored) {
			}
		} else {
			try {
				// Consecutive mode: entries 0 to 4 fill the five slots, so five hourly entries are
				// enough.
				widgetRemoteView.setTextViewText(R.id.w_hilow_1, WeatherFormatter.formatHourTemp(hourlyForecasts.get(0)));
				widgetRemoteView.setTextViewText(R.id.w_hilow_2, WeatherFormatter.formatHourTemp(hourlyForecasts.get(1)));
				widgetRemoteView.setTextViewText(R.id.w_hilow_3, WeatherFormatter.formatHourTemp(hourlyForecasts.get(2)));
				widgetRemoteView.setTextViewText(R.id.w_hilow_4, WeatherFormatter.formatHourTemp(hourlyForecasts.get(3)));
				widgetRemoteView.setTextViewText(R.id.w_hilow_5, WeatherFormatter.formatHourTemp(hourlyForecasts.get(4)));
			} catch (Exception ignored) {
			}
			// secondary
			try {
				widgetRemoteView.setTextViewText(R.id.w_hilow_1_s, WeatherFormatter.formatHourTemp(hourlyForecasts.get(0)));
				widgetRemoteView.setTextViewText(R.id.w_hilow_2_s, WeatherFormatter.formatHourTemp(hourlyForecasts.get(1)));
				widgetRemoteView.setTextViewText(R.id.w_hilow_3_s, WeatherFormatter.formatHourTemp(hourlyForecasts.get(2)));
				widgetRemoteView.setTextViewText(R.id.w_hilow_4_s, WeatherFormatter.formatHourTemp(hourlyForecasts.get(3)));
				widgetRemoteView.setTextViewText(R.id.w_hilow_5_s, WeatherFormatter.formatHourTemp(hourlyForecasts.get(4)));
			} catch (Exception ignored) {
			}

			try {
				if (AppUtils.isRtlLanguage()) {
					widgetRemoteView.setTextViewText(R.id.w_day_1, DateUtils.formatTimeLocalized(hourlyForecasts.get(0).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
					widgetRemoteView.setTextViewText(R.id.w_day_2, DateUtils.formatTimeLocalized(hourlyForecasts.get(1).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
					widgetRemoteView.setTextViewText(R.id.w_day_3, DateUtils.formatTimeLocalized(hourlyForecasts.get(2).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
					widgetRemoteView.setTextViewText(R.id.w_day_4, DateUtils.formatTimeLocalized(hourlyForecasts.get(3).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
					widgetRemoteView.setTextViewText(R.id.w_day_5, DateUtils.formatTimeLocalized(hourlyForecasts.get(4).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
				} else {
					widgetRemoteView.setTextViewText(R.id.w_day_1, DateUtils.formatTime(hourlyForecasts.get(0).getTime(), settings.isRemoveHourZero()));
					widgetRemoteView.setTextViewText(R.id.w_day_2, DateUtils.formatTime(hourlyForecasts.get(1).getTime(), settings.isRemoveHourZero()));
					widgetRemoteView.setTextViewText(R.id.w_day_3, DateUtils.formatTime(hourlyForecasts.get(2).getTime(), settings.isRemoveHourZero()));
					widgetRemoteView.setTextViewText(R.id.w_day_4, DateUtils.formatTime(hourlyForecasts.get(3).getTime(), settings.isRemoveHourZero()));
					widgetRemoteView.setTextViewText(R.id.w_day_5, DateUtils.formatTime(hourlyForecasts.get(4).getTime(), settings.isRemoveHourZero()));
				}
			} catch (Exception ignored) {
			}

			try {
				if (AppUtils.isRtlLanguage()) {
					widgetRemoteView.setTextViewText(R.id.w_day_1_s, DateUtils.formatTimeLocalized(hourlyForecasts.get(0).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
					widgetRemoteView.setTextViewText(R.id.w_day_2_s, DateUtils.formatTimeLocalized(hourlyForecasts.get(1).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
					widgetRemoteView.setTextViewText(R.id.w_day_3_s, DateUtils.formatTimeLocalized(hourlyForecasts.get(2).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
					widgetRemoteView.setTextViewText(R.id.w_day_4_s, DateUtils.formatTimeLocalized(hourlyForecasts.get(3).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
					widgetRemoteView.setTextViewText(R.id.w_day_5_s, DateUtils.formatTimeLocalized(hourlyForecasts.get(4).getTime(), Locale.getDefault(), settings.isRemoveHourZero()));
				} else {
					widgetRemoteView.setTextViewText(R.id.w_day_1_s, DateUtils.formatTime(hourlyForecasts.get(0).getTime(), settings.isRemoveHourZero()));
					widgetRemoteView.setTextViewText(R.id.w_day_2_s, DateUtils.formatTime(hourlyForecasts.get(1).getTime(), settings.isRemoveHourZero()));
					widgetRemoteView.setTextViewText(R.id.w_day_3_s, DateUtils.formatTime(hourlyForecasts.get(2).getTime(), settings.isRemoveHourZero()));
					widgetRemoteView.setTextViewText(R.id.w_day_4_s, DateUtils.formatTime(hourlyForecasts.get(3).getTime(), settings.isRemoveHourZero()));
					widgetRemoteView.setTextViewText(R.id.w_day_5_s, DateUtils.formatTime(hourlyForecasts.get(4).getTime(), settings.isRemoveHourZero()));
				}
			} catch (Exception ignored) {
			}

			int iconId1 = 0;
			int iconId2 = 0;
			int iconId3 = 0;
			int iconId4 = 0;
			int iconId5 = 0;
			// after the first failure the remaining icons stay 0
			try {
				iconId1 = WeatherIcons.getIconId(
						hourlyForecasts.get(0).getConditionCode(), place, 3,
						settings.getWeatherProvider(),weatherData.getWeather().getCurrent().getSunrise()
						,weatherData.getWeather().getCurrent().getSunset(),hourlyForecasts.get(0).getTime());
				iconId2 = WeatherIcons.getIconId(
						hourlyForecasts.get(1).getConditionCode(), place, 3,
						settings.getWeatherProvider(),weatherData.getWeather().getCurrent().getSunrise()
						,weatherData.getWeather().getCurrent().getSunset(),hourlyForecasts.get(1).getTime());
				iconId3 = WeatherIcons.getIconId(
						hourlyForecasts.get(2).getConditionCode(), place, 3,
						settings.getWeatherProvider(),weatherData.getWeather().getCurrent().getSunrise()
						,weatherData.getWeather().getCurrent().getSunset(),hourlyForecasts.get(2).getTime());
				iconId4 = WeatherIcons.getIconId(
						hourlyForecasts.get(3).getConditionCode(), place, 3,
						settings.getWeatherProvider(),weatherData.getWeather().getCurrent().getSunrise()
						,weatherData.getWeather().getCurrent().getSunset(),hourlyForecasts.get(3).getTime());
				iconId5 = WeatherIcons.getIconId(
						hourlyForecasts.get(4).getConditionCode(), place, 3,
						settings.getWeatherProvider(),weatherData.getWeather().getCurrent().getSunrise()
						,weatherData.getWeather().getCurrent().getSunset(),hourlyForecasts.get(4).getTime());
			} catch (Exception ignored) {
			}
			try {
				widgetRemoteView.setImageViewResource(R.id.img_icon_1, iconId1);
				widgetRemoteView.setImageViewResource(R.id.img_icon_2, iconId2);
				widgetRemoteView.setImageViewResource(R.id.img_icon_3, iconId3);
				widgetRemoteView.setImageViewResource(R.id.img_icon_4, iconId4);
				widgetRemoteView.setImageViewResource(R.id.img_icon_5, iconId5);
			} catch (Exception ignored) {
			}
		}
	} else if (!settings.isShowMoonPhase()) {
			try {
				widgetRemoteView.setTextViewText(R.id.w_hilow_1, WeatherFormatter.formatHighLow(dayForecasts.get(0)));
				widgetRemoteView.setTextViewText(R.id.w_hilow_2, WeatherFormatter.formatHighLow(dayForecasts.get(1)));
				widgetRemoteView.setTextViewText(R.id.w_hilow_3, WeatherFormatter.formatHighLow(dayForecasts.get(2)));
				widgetRemoteView.setTextViewText(R.id.w_hilow_4, WeatherFormatter.formatHighLow(dayForecasts.get(3)));
				widgetRemoteView.setTextViewText(R.id.w_hilow_5, WeatherFormatter.formatHighLow(dayForecasts.get(4)));
			} catch (Exception ignored) {
			}
			try {
				widgetRemoteView.setTextViewText(R.id.w_hilow_1_s, WeatherFormatter.formatHighLow(dayForecasts.get(0)));
				widgetRemoteView.setTextViewText(R.id.w_hilow_2_s, WeatherFormatter.formatHighLow(dayForecasts.get(1)));
				widgetRemoteView.setTextViewText(R.id.w_hilow_3_s, WeatherFormatter.formatHighLow(dayForecasts.get(2)));
				widgetRemoteView.setTextViewText(R.id.w_hilow_4_s, WeatherFormatter.formatHighLow(dayForecasts.get(3)));
				widgetRemoteView.setTextViewText(R.id.w_hilow_5_s, WeatherFormatter.formatHighLow(dayForecasts.get(4)));
			} catch (Exception ignored) {
			}
			try {
				// Day names are lowercased before translation and uppercased afterwards, so every
				// label shows in capitals.
				widgetRemoteView.setTextViewText(R.id.w_day_1,
						WeatherFormatter.translate(dayForecasts.get(0).getDayName().toLowerCase(Locale.getDefault()))
								.toUpperCase(Locale.getDefault()));
				widgetRemoteView.setTextViewText(R.id.w_day_2,
						WeatherFormatter.translate(dayForecasts.get(1).getDayName().toLowerCase(Locale.getDefault()))
								.toUpperCase(Locale.getDefault()));
				widgetRemoteView.setTextViewText(R.id.w_day_3,
						WeatherFormatter.translate(dayForecasts.get(2).getDayName().toLowerCase(Locale.getDefault()))
								.toUpperCase(Locale.getDefault()));
				widgetRemoteView.setTextViewText(R.id.w_day_4,
						WeatherFormatter.translate(dayForecasts.get(3).getDayName().toLowerCase(Locale.getDefault()))
								.toUpperCase(Locale.getDefault()));
				widgetRemoteView.setTextViewText(R.id.w_day_5,
						WeatherFormatter.translate(dayForecasts.get(4).getDayName().toLowerCase(Locale.getDefault()))
								.toUpperCase(Locale.getDefault()));
			} catch (Exception ignored) {
			}
			// secondary
			try {
				widgetRemoteView.setTextViewText(R.id.w_day_1_s,
						WeatherFormatter.translate(dayForecasts.get(0).getDayName().toLowerCase(Locale.getDefault()))
								.toUpperCase(Locale.getDefault()));
				widgetRemoteView.setTextViewText(R.id.w_day_2_s,
						WeatherFormatter.translate(dayForecasts.get(1).getDayName().toLowerCase(Locale.getDefault()))
								.toUpperCase(Locale.getDefault()));
				widgetRemoteView.setTextViewText(R.id.w_day_3_s,
						WeatherFormatter.translate(dayForecasts.get(2).getDayName().toLowerCase(Locale.getDefault()))
								.toUpperCase(Locale.getDefault()));
				widgetRemoteView.setTextViewText(R.id.w_day_4_s,
						WeatherFormatter.translate(dayForecasts.get(3).getDayName().toLowerCase(Locale.getDefault()))
								.toUpperCase(Locale.getDefault()));
				widgetRemoteView.setTextViewText(R.id.w_day_5_s,
						WeatherFormatter.translate(dayForecasts.get(4).getDayName().toLowerCase(Locale.getDefault()))
								.toUpperCase(Locale.getDefault()));
			} catch (Exception ignored) {
			}
			
			int imageResId = 0;
			int imageResId2 = 0;
			int imageResId3 = 0;
			int imageResId4 = 0;
			int imageResId5 = 0;
			// after the first failure the remaining icons stay 0
			try {
				// Daily icons pass 2 and the 'void' placeholders. Slots after the first failed
				// lookup stay 0.
				imageResId = WeatherIcons.getIconId(
						dayForecasts.get(0).getConditionCode(), place,
						2,settings.getWeatherProvider(),
						"void","void","void");
				imageResId2 = WeatherIcons.getIconId(
						dayForecasts.get(1).getConditionCode(), place,
						2,settings.getWeatherProvider(),
						"void","void","void");
				imageResId3 = WeatherIcons.getIconId(
						dayForecasts.get(2).getConditionCode(), place,
						2,settings.getWeatherProvider(),
						"void","void","void");
				imageResId4 = WeatherIcons.getIconId(
						dayForecasts.get(3).getConditionCode(), place,
						2,settings.getWeatherProvider(),
						"void","void","void");
				imageResId5 = WeatherIcons.getIconId(
						dayForecasts.get(4).getConditionCode(), place,
						2,settings.getWeatherProvider(),
						"void","void","void");
			} catch (Exception ignored) {
			}
			try {
				widgetRemoteView.setImageViewResource(R.id.img_icon_1, imageResId);
				widgetRemoteView.setImageViewResource(R.id.img_icon_2, imageResId2);
				widgetRemoteView.setImageViewResource(R.id.img_icon_3, imageResId3);
				widgetRemoteView.setImageViewResource(R.id.img_icon_4, imageResId4);
				widgetRemoteView.setImageViewResource(R.id.img_icon_5, imageResId5);
			} catch (Exception ignored) {
			}
	} else {
			// Moon phase mode keeps the day names. It replaces each slot's icon and value with
			// MoonPhaseHelper's icon and its getPercetage value followed by '%'.
			try {
				widgetRemoteView.setTextViewText(R.id.w_day_1,
						WeatherFormatter.translate(dayForecasts.get(0).getDayName().toLowerCase(Locale.getDefault()))
								.toUpperCase(Locale.getDefault()));
				widgetRemoteView.setTextViewText(R.id.w_day_2,
						WeatherFormatter.translate(dayForecasts.get(1).getDayName().toLowerCase(Locale.getDefault()))
								.toUpperCase(Locale.getDefault()));
				widgetRemoteView.setTextViewText(R.id.w_day_3,
						WeatherFormatter.translate(dayForecasts.get(2).getDayName().toLowerCase(Locale.getDefault()))
								.toUpperCase(Locale.getDefault()));
				widgetRemoteView.setTextViewText(R.id.w_day_4,
						WeatherFormatter.translate(dayForecasts.get(3).getDayName().toLowerCase(Locale.getDefault()))
								.toUpperCase(Locale.getDefault()));
				widgetRemoteView.setTextViewText(R.id.w_day_5,
						WeatherFormatter.translate(dayForecasts.get(4).getDayName().toLowerCase(Locale.getDefault()))
								.toUpperCase(Locale.getDefault()));
			} catch (Exception ignored) {
			}
			// secondary
			try {
				widgetRemoteView.setTextViewText(R.id.w_day_1_s,
						WeatherFormatter.translate(dayForecasts.get(0).getDayName().toLowerCase(Locale.getDefault()))
								.toUpperCase(Locale.getDefault()));
				widgetRemoteView.setTextViewText(R.id.w_day_2_s,
						WeatherFormatter.translate(dayForecasts.get(1).getDayName().toLowerCase(Locale.getDefault()))
								.toUpperCase(Locale.getDefault()));
				widgetRemoteView.setTextViewText(R.id.w_day_3_s,
						WeatherFormatter.translate(dayForecasts.get(2).getDayName().toLowerCase(Locale.getDefault()))
								.toUpperCase(Locale.getDefault()));
				widgetRemoteView.setTextViewText(R.id.w_day_4_s,
						WeatherFormatter.translate(dayForecasts.get(3).getDayName().toLowerCase(Locale.getDefault()))
								.toUpperCase(Locale.getDefault()));
				widgetRemoteView.setTextViewText(R.id.w_day_5_s,
						WeatherFormatter.translate(dayForecasts.get(4).getDayName().toLowerCase(Locale.getDefault()))
								.toUpperCase(Locale.getDefault()));
			} catch (Exception ignored) {
			}
			try {
				// Each date is parsed with 'yyyy-MM-dd'. Calling setTimeZone after setTime keeps
				// the same instant and only changes the zone for the calendar fields handed to
				// MoonPhaseHelper. One try covers all five days, so a failure on a later day
				// leaves that slot and the ones after it unchanged.
				Date d1 = DateUtils.parseDate(dayForecasts.get(0).getDate(), "yyyy-MM-dd");
				Calendar c = Calendar.getInstance();
				c.setTime(d1);
				c.setTimeZone(tz);
				MoonPhaseHelper lunarDay = new MoonPhaseHelper(c);
				String lunarCounter1 = "" + String.valueOf(lunarDay.getPercetage());
				// getIcon is cast to int and used directly as a drawable resource id.
				int iconId1 = (int) (lunarDay.getIcon());
				widgetRemoteView.setImageViewResource(R.id.img_icon_1, iconId1);
				widgetRemoteView.setTextViewText(R.id.w_hilow_1, lunarCounter1 + "%");
				widgetRemoteView.setTextViewText(R.id.w_hilow_1_s, lunarCounter1 + "%");

				d1 = DateUtils.parseDate(dayForecasts.get(1).getDate(), "yyyy-MM-dd");
				c = Calendar.getInstance();
				c.setTime(d1);
				c.setTimeZone(tz);
				lunarDay = new MoonPhaseHelper(c);
				String lunarCounter2 = "" + String.valueOf(lunarDay.getPercetage());
				int iconId2 = (int) (lunarDay.getIcon());
				widgetRemoteView.setImageViewResource(R.id.img_icon_2, iconId2);
				widgetRemoteView.setTextViewText(R.id.w_hilow_2, lunarCounter2 + "%");
				widgetRemoteView.setTextViewText(R.id.w_hilow_2_s, lunarCounter2 + "%");

				d1 = DateUtils.parseDate(dayForecasts.get(2).getDate(), "yyyy-MM-dd");
				c = Calendar.getInstance();
				c.setTime(d1);
				c.setTimeZone(tz);
				lunarDay = new MoonPhaseHelper(c);
				String lunarCounter3 = "" + String.valueOf(lunarDay.getPercetage());
				int iconId3 = (int) (lunarDay.getIcon());
				widgetRemoteView.setImageViewResource(R.id.img_icon_3, iconId3);
				widgetRemoteView.setTextViewText(R.id.w_hilow_3, lunarCounter3 + "%");
				widgetRemoteView.setTextViewText(R.id.w_hilow_3_s, lunarCounter3 + "%");

				d1 = DateUtils.parseDate(dayForecasts.get(3).getDate(), "yyyy-MM-dd");
				c = Calendar.getInstance();
				c.setTime(d1);
				c.setTimeZone(tz);
				lunarDay = new MoonPhaseHelper(c);
				String lunarCounter4 = "" + String.valueOf(lunarDay.getPercetage());
				int iconId4 = (int) (lunarDay.getIcon());
				widgetRemoteView.setImageViewResource(R.id.img_icon_4, iconId4);
				widgetRemoteView.setTextViewText(R.id.w_hilow_4, lunarCounter4 + "%");
				widgetRemoteView.setTextViewText(R.id.w_hilow_4_s, lunarCounter4 + "%");

				d1 = DateUtils.parseDate(dayForecasts.get(4).getDate(), "yyyy-MM-dd");
				c = Calendar.getInstance();
				c.setTime(d1);
				c.setTimeZone(tz);
				lunarDay = new MoonPhaseHelper(c);
				String lunarCounter5 = "" + String.valueOf(lunarDay.getPercetage());
				int iconId5 = (int) (lunarDay.getIcon());
				widgetRemoteView.setImageViewResource(R.id.img_icon_5, iconId5);
				widgetRemoteView.setTextViewText(R.id.w_hilow_5, lunarCounter5 + "%");
				widgetRemoteView.setTextViewText(R.id.w_hilow_5_s, lunarCounter5 + "%");
			} catch (Exception ignored) {
			}
	}
	} catch (Exception ignored) {}
}

	// Runs for every id, even when the location block was skipped or failed. With no saved
	// locations the index becomes -1, and that value is what the app activity and the refresh
	// broadcast receive.
	try {
		if (settings.getLocationCount() == 0)
			locationIndex = -1;
		Intent intent1 = new Intent();
		intent1.setClass(context, MainActivity.class);
		intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The request code is the widget id, so each widget keeps its own PendingIntent with its
		// own extras. If widgets shared one code, FLAG_UPDATE_CURRENT would let the last widget's
		// extras replace the others'.
		intent1.putExtra("locationIndex", locationIndex);

		PendingIntent pendInt2;
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
			pendInt2 = PendingIntent.getActivity(context, widgetId, intent1, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		else
			pendInt2 = PendingIntent.getActivity(context, widgetId, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
		// The same activity intent opens the app from both the weather area and the middle layout.
		widgetRemoteView.setOnClickPendingIntent(R.id.w_weather_layout, pendInt2);
		widgetRemoteView.setOnClickPendingIntent(R.id.w_mid_layout_new, pendInt2);
		// This intent sends ACTION_ROTATE_CITY back to this provider with the widget id, and
		// onReceive turns it into a WidgetActionTask. With exactly one location there is nothing
		// to rotate, so a tap on the city opens the app instead.
		Intent intent = new Intent();
		intent.setClass(context, WidgetWeather4x3.class);
		intent.setAction(AppUtils.ACTION_ROTATE_CITY);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		
		PendingIntent pendInt1;
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
			pendInt1 = PendingIntent.getBroadcast(context, widgetId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		else
			pendInt1 = PendingIntent.getBroadcast(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (settings.getLocationCount() == 1)
			widgetRemoteView.setOnClickPendingIntent(R.id.w_city, pendInt2);
		else
			widgetRemoteView.setOnClickPendingIntent(R.id.w_city, pendInt1);

		// Refresh intent for this provider, carrying the current index. onReceive stores that
		// index in locationIndex before posting the update task. It is bound to the refresh area
		// and the update date, and to divider3 for styles 1, 2 and 4.
		Intent intent2 = new Intent();
		intent2.setClass(context, WidgetWeather4x3.class);
		intent2.setAction(AppUtils.ACTION_ENFORCE_WIDGET_UPDATE);
		intent2.putExtra("locationIndex", locationIndex);

		PendingIntent pendInt;
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
			pendInt = PendingIntent.getBroadcast(context, widgetId, intent2, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		else
			pendInt = PendingIntent.getBroadcast(context, widgetId, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
		
		widgetRemoteView.setOnClickPendingIntent(R.id.layout_refresh, pendInt);
		widgetRemoteView.setOnClickPendingIntent(R.id.w_update_date, pendInt);
		if(settings.getWidgetStyle()==1 || settings.getWidgetStyle()==2 || settings.getWidgetStyle()==4)		
			widgetRemoteView.setOnClickPendingIntent(R.id.divider3, pendInt);		
	}catch(Exception ignored) {}				
			// Pushes the shared RemoteViews, now holding this id's content, to this id only.
			widgetManager.updateAppWidget(widgetId, widgetRemoteView);
			
		}
		// Bitmaps are freed only after every id has been pushed.
		recycleBitmaps();
	}
	
	/**
	 * Creates each missing dependency and keeps existing ones, so repeated calls are cheap. A
	 * Handler made with no arguments binds to the looper of the calling thread. onReceive runs on
	 * the main thread, so tasks it posts run there after onReceive returns.
	 */
	public final void initDependencies(){
		if(settings==null) settings = WeatherUtils.getInstance();
		if (locationStore == null)
			locationStore = new LocationStore();
		if(handler==null)
			handler = new Handler();
	}

	// Clocks
	public final void setClockViews(Context context, RemoteViews remoteViews, int clockTextId, int amPmTextId, TimeZone tz, int widget_height) {
		// Configures one clock view and its am/pm view: hour format, padding from the clock size,
		// time zone and tap target. In 24-hour mode the am/pm view is hidden and only the 24-hour
		// format is set; in 12-hour mode only the 12-hour format is set.
		// SettingsHelper.setFormatAndIsRemoveHourZero receives the other setter's name with null.
		// Its boolean result chooses 'H:mm' over 'HH:mm', or 'h:mm' over 'hh:mm'.
		if(settings.is24HourFormat())
		{
			remoteViews.setViewVisibility(amPmTextId, View.GONE);
			CharSequence format = "HH:mm";
			boolean noLeadingZero;
			noLeadingZero=SettingsHelper.setFormatAndIsRemoveHourZero(settings,remoteViews,clockTextId,"setFormat12Hour",null);
			
			if (noLeadingZero) format = "H:mm";
			remoteViews.setCharSequence(clockTextId, "setFormat24Hour", format);
		}else
		{
			if(settings.isShowAmPm())
			{
				remoteViews.setViewVisibility(amPmTextId, View.VISIBLE);
				// The am/pm view shows only the 'a' pattern, which is the AM/PM marker, and its
				// 24-hour format is set to null.
				remoteViews.setCharSequence(amPmTextId, "setFormat24Hour", null);
				remoteViews.setCharSequence(amPmTextId, "setFormat12Hour", "a");
			}else
				remoteViews.setViewVisibility(amPmTextId, View.GONE);
			CharSequence format = "hh:mm";
			boolean noLeadingZero;
			noLeadingZero=SettingsHelper.setFormatAndIsRemoveHourZero(settings,remoteViews,clockTextId,"setFormat24Hour",null);
			if(noLeadingZero) format="h:mm";
			remoteViews.setCharSequence(clockTextId, "setFormat12Hour", format);			
		}
		// Padding scales with widget height. A height of 280 dp gives clockFontSize 10, so
		// paddingTop is dpToPx(10) and paddingBottom is dpToPx(18). Clock size 30 uses the larger
		// value for both top and bottom, 45 uses the smaller value for both, and 60 uses no
		// padding.
		float clockFontSize = widget_height * 0.035714287F;
		int paddingTop = AppUtils.dpToPx(clockFontSize, context);
		int paddingBottom = AppUtils.dpToPx(clockFontSize * 1.8F, context);
		int padding;
		int clock=settings.getClockFontSize();
		// other clock sizes keep the layout padding
		switch (clock) {

		case 30:
			padding = paddingBottom;
			paddingTop = paddingBottom;
			remoteViews.setViewPadding(clockTextId, 0, padding, 0,
					paddingTop);
			break;
		case 45:
			padding = paddingTop;
			remoteViews.setViewPadding(clockTextId, 0, padding, 0,
					paddingTop);
			break;
		case 60:
			padding = 0;
			paddingTop = 0;
			remoteViews.setViewPadding(clockTextId, 0, padding, 0,
					paddingTop);
			break;
		}

		// Locations after the first replace the device zone id. A whole-hour offset such as
		// 7200000 ms (120 minutes, and 120 % 60 is 0) becomes an id through
		// DateUtils.getTimeZoneId with the text '2'. An offset of 19800000 ms (330 minutes,
		// remainder 30) takes the first id Java lists for that offset. Index 0 or -1, or any
		// exception here, keeps the device zone id.
		String tz_id = TimeZone.getDefault().getID();
		int tz_offset = tz.getOffset(System.currentTimeMillis());
		if (locationIndex > 0)
			try {
				if ((tz_offset / 60000) % 60 == 0)
					tz_id = DateUtils.getTimeZoneId(String.format(
							Locale.ENGLISH, "%d", (tz_offset / 3600000)));
				else
					tz_id = TimeZone.getAvailableIDs(tz.getOffset(System.currentTimeMillis()))[0];

			} catch (Exception ignored) {
			}
		// set Timezone
		remoteViews.setString(clockTextId, "setTimeZone", tz_id);
		// The am/pm view gets the same zone as the clock, so its marker matches the hour shown.
		remoteViews.setString(amPmTextId, "setTimeZone", tz_id);
		// set timeclick to open Clock
		Intent activityIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// Same clock target and request code 100 as in updateWidgets, now attached to the text
		// clock view.
		Intent clockIntent=activityIntent.setComponent(new ComponentName(settings.getClockPackage(), settings.getClockClass()));
		PendingIntent active;		
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
			active=PendingIntent.getActivity(context, 100,clockIntent,PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		  else
			active=PendingIntent.getActivity(context, 100,clockIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(clockTextId, active);
		remoteViews.setOnClickPendingIntent(clockTextId, active);
	}
	/**
	 * Draws the clock as bitmaps for the image clock layout. Text of 6 or more characters from
	 * DateUtils.formatNow is split on spaces: '9:05 PM' gives '9:05' and 'PM', and the marker is
	 * drawn at half the clock size when am/pm is on. Shorter text, such as '21:05', is drawn whole
	 * and the am/pm layout is hidden. With KaushanScript, a 4-character time gets one trailing
	 * space.
	 */
	public final void setClockBitmaps(RemoteViews remoteViews, TimeZone tz, String clock_font, int text_color, int text_shadow_color) {
		boolean removeZero;
		removeZero = settings.isRemoveHourZero();
		String clockText=DateUtils.formatNow(removeZero, tz);

		if (clockText.length() >= 6) {
			String clockValue =clockText.split(" ")[0];
			String amPmText = clockText.split(" ")[1];
			// start kaushan fix
			if (SettingsHelper.isWidgetFont(settings,"KaushanScript") && clockValue.length() == 4)
				clockValue += " ";
			// end kaushan fix
			clockBitmap = WeatherFormatter.textToBitmap(clockValue, settings.getWidgetFont(),
					text_color, text_shadow_color, 1, 0, 1, settings.getClockFontSize(), false);
			remoteViews.setImageViewBitmap(R.id.img_clock,clockBitmap);
			if (settings.isShowAmPm()) {
				ampmBitmap = WeatherFormatter
						.textToBitmap(amPmText, settings.getWidgetFont(), text_color,
								text_shadow_color,  1, 0, 1,
								settings.getClockFontSize() / 2, false);
						
				remoteViews.setViewVisibility(R.id.layout_ampm, View.VISIBLE);
				remoteViews.setImageViewBitmap(R.id.img_ampm,
						ampmBitmap);
			} else {
				remoteViews.setViewVisibility(R.id.layout_ampm, View.GONE);
			}
		} else {
				if (SettingsHelper.isWidgetFont(settings,"KaushanScript") && clockText.length() == 4)
					clockText += " ";
				// This branch draws with the clock_font argument, while the longer branch uses the
				// settings font. updateWidgets passes the settings font, so both branches match
				// when called from there.
				clockBitmap = WeatherFormatter.textToBitmap(clockText,
						clock_font, text_color, text_shadow_color,
						1, 0, 1, settings.getClockFontSize(), false);
			remoteViews.setImageViewBitmap(R.id.img_clock,clockBitmap);
			remoteViews.setViewVisibility(R.id.layout_ampm, View.GONE);
		}

	}
	/**
	 * A resize or other options change redraws only that widget, so its new height reaches
	 * setClockViews. The static showProgress is passed through, and any exception is swallowed.
	 */
	@Override
	public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {

		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
		try{
		updateWidgets(context, showProgress, new int[] { appWidgetId }, appWidgetManager);
		}catch(Exception e)
		{
			return;
		}
	}
	/**
	 * The base class handles the standard widget actions first, and for ACTION_APPWIDGET_UPDATE it
	 * calls onUpdate. A null context, intent or action returns early. Update, time-set and
	 * user-present actions post a WidgetUpdateTask with 0, wake-up posts one with 1, and
	 * enforce-update posts one with 2. Rotate-city posts a WidgetActionTask for the widget id with
	 * 6. All work is posted to the handler, not run inline.
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

		if (context == null || intent == null || intent.getAction() == null)
			return;
		initDependencies();		
		if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				|| intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE)
				|| intent.getAction().equals("android.intent.action.TIME_SET")
				|| intent.getAction().equals("android.intent.action.USER_PRESENT")) {
			// An update intent with showProgress=1 clears the static flag. Without that extra the
			// flag stays as it was.
			if ((intent.hasExtra("showProgress")) && intent.getIntExtra("showProgress", 1) == 1)
				showProgress = false;			
			// With no saved locations, the two update actions also broadcast
			// ACTION_ENFORCE_WIDGET_UPDATE. That intent names no component or package, so which
			// receivers get it depends on who registers for the action.
			if (settings.getLocationCount() == 0 &&
					(intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
					|| intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE)))
				{
					Intent i=new Intent(AppUtils.ACTION_ENFORCE_WIDGET_UPDATE);					
					context.sendBroadcast(i);
				}

				// Posted on every one of these actions, including the system update, which
				// super.onReceive has already routed through onUpdate.
				handler.post(new WidgetUpdateTask(this, context,0));
			
		}

		if (intent.getAction().equals(AppUtils.ACTION_WAKEUP))
			handler.post(new WidgetUpdateTask(this, context,1));

		if (intent.getAction().equals(AppUtils.ACTION_ROTATE_CITY) && intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
			// The hasExtra check guards this read. Rotate intents built in updateWidgets always
			// put the widget id.
			int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
			handler.post(new WidgetActionTask(this, appWidgetId, context, 6));
		}
		if (intent.getAction().equals(AppUtils.ACTION_ENFORCE_WIDGET_UPDATE)) {
			if (showProgress) return;
			// Overwrites locationIndex from the tap's extra, or -1 when it is absent.
			// updateWidgets replaces it again for each id when locations exist.
			locationIndex = intent.getIntExtra("locationIndex", -1);			
			handler.post(new WidgetUpdateTask(this, context,2));
		}

	}

	/**
	 * Redraws the given ids before the base call and swallows any exception, so the base onUpdate
	 * still runs after a failure.
	 */
	@Override
	public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		try{
		updateWidgets(context, showProgress, appWidgetIds, appWidgetManager);
		}catch(Exception e)
		{
			;
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

}
