/*
 * Renders a home-screen widget that shows a clock, the date, current weather for one saved
 * location and the next two calendar events in the coming seven days. Every entry point, whether a
 * system update, a resize, a broadcast handled in onReceive or refreshAll, ends in updateWidgets.
 * That method builds one RemoteViews, styles it from the shared settings, then for each widget id
 * picks a location from the id's stored counter, fills weather, clock, date and event views,
 * attaches tap intents and pushes the views. The clock is drawn either by TextClock views (Android
 * 8.0+ with clock style "1") or as rendered bitmaps. The settings, store and handler fields are
 * created lazily by initHelpers, which must run before anything reads them, and locationIndex and
 * the bitmap fields carry per-widget state from the loop into setClockText and recycleBitmaps.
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
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.support.v4.media.SettingsHelper;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.drabeto.weatheradfree.R;

import app.remote.WidgetActionTask;

import app.core.WeatherUtils;
import app.core.AppUtils;
import app.core.LocationStore;

import app.model.Condition;
import app.model.Counter;
import app.model.DayForecast;
import app.model.Place;
import app.model.WeatherData;

import app.task.CalendarWidgetRefresher;

import weather.util.WeatherFormatter;

import app.util.DateUtils;

import app.util.WeatherIcons;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The system creates a receiver object for each broadcast it delivers, so the instance fields
 * below normally start unset and are filled by initHelpers at the start of each update or
 * broadcast.
 */
public class WidgetWeather5x2Cal extends AppWidgetProvider {
	
    /**
     * Bitmaps rendered during updateWidgets: the date line, the clock digits and the am/pm marker.
     * Each widget id in the loop overwrites them, and recycleBitmaps releases whatever the last
     * render left here once the loop has finished.
     */
    public Bitmap dateBitmap, clockBitmap, ampmBitmap;
	/**
	 * Store that holds saved locations, their day forecasts and the per-widget counters that
	 * choose which location each widget shows; created by initHelpers if still null.
	 */
	public LocationStore locationStore;
	/**
	 * Shared settings object obtained from WeatherUtils.getInstance() in initHelpers; almost every
	 * method reads it, so it must be set before updateWidgets, setClockText or setClockBitmap run.
	 */
	public WeatherUtils settings;
	/**
	 * Index of the location being rendered for the current widget id. updateWidgets sets it per id
	 * before calling setClockText, which reads it to decide the clock's time zone. It is set to -1
	 * when there are no saved locations, and that value is sent to MainActivity as an extra.
	 */
	public int locationIndex = 0;
	/**
	 * Handler used by onReceive to post refresh and rotate tasks so they run after onReceive
	 * returns; built by initHelpers on the calling thread's Looper.
	 */
	public Handler handler;

    /**
     * Re-renders every placed instance of this provider through the given receiver object. It
     * looks up all widget ids registered for this component and passes them to updateWidgets, and
     * any exception thrown on the way is swallowed, so a failed refresh leaves the widgets as they
     * were.
     */
    public static void refreshAll(WidgetWeather5x2Cal widget, Context context) {
		try {
            ComponentName widgetComponent = new ComponentName(context, WidgetWeather5x2Cal.class);
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            int[] widgetIds = widgetManager.getAppWidgetIds(widgetComponent);
            // With no placed widgets the update is skipped entirely, so no settings or store work
            // happens.
            if (widgetIds.length != 0) {
            	widget.updateWidgets(context, widgetManager, widgetIds);
	        }
        } catch (Exception e) {}
    }

    /**
     * Applies the main text color to every primary text view, including the event title, time and
     * location lines. The same color also reaches each TextClock variant that the clock-font
     * branches in updateWidgets can show.
     */
    public static void setPrimaryTextColors(RemoteViews rv, int textColor) {
        rv.setTextColor(R.id.w_city, textColor);
        rv.setTextColor(R.id.w_city_center, textColor);
        rv.setTextColor(R.id.w_cond, textColor);
        rv.setTextColor(R.id.w_temp, textColor);
        rv.setTextColor(R.id.w_humi, textColor);
        rv.setTextColor(R.id.w_wind, textColor);
        rv.setTextColor(R.id.w_feels_like, textColor);
        rv.setTextColor(R.id.w_pressure, textColor);
        rv.setTextColor(R.id.w_low_high, textColor);
        rv.setTextColor(R.id.w_event_1, textColor);
        rv.setTextColor(R.id.w_event_1_time, textColor);
        rv.setTextColor(R.id.w_event_1_location, textColor);
        rv.setTextColor(R.id.w_event_2, textColor);
        rv.setTextColor(R.id.w_event_2_time, textColor);
        rv.setTextColor(R.id.w_event_2_location, textColor);

        // The TextClock views are only shown on the Android 8.0+ path of updateWidgets, so older
        // devices never get their colors set here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            rv.setTextColor(R.id.text_clock_def, textColor);
            rv.setTextColor(R.id.text_ampm_def, textColor);
            rv.setTextColor(R.id.text_clock_roboto_condensed_bold, textColor);
            rv.setTextColor(R.id.text_ampm_roboto_condensed_bold, textColor);
            rv.setTextColor(R.id.text_clock_roboto_light, textColor);
            rv.setTextColor(R.id.text_ampm_roboto_light, textColor);
            rv.setTextColor(R.id.text_clock_roboto_thin, textColor);
            rv.setTextColor(R.id.text_ampm_roboto_thin, textColor);
            rv.setTextColor(R.id.text_roboto_bold, textColor);
            rv.setTextColor(R.id.text_ampm_roboto_bold, textColor);
            rv.setTextColor(R.id.text_clock_hand, textColor);
            rv.setTextColor(R.id.text_ampm_hand, textColor);
            rv.setTextColor(R.id.text_roboto_medium, textColor);
            rv.setTextColor(R.id.text_ampm_roboto_medium, textColor);
            rv.setTextColor(R.id.text_roboto_black, textColor);
            rv.setTextColor(R.id.text_ampm_roboto_black, textColor);
            rv.setTextColor(R.id.text_cursive, textColor);
            rv.setTextColor(R.id.text_ampm_cursive, textColor);
            rv.setTextColor(R.id.text_roboto_condensed, textColor);
            rv.setTextColor(R.id.text_ampm_roboto_condensed, textColor);
            rv.setTextColor(R.id.text_clock_roboto_condensed_light, textColor);
            rv.setTextColor(R.id.text_ampm_roboto_condensed_light, textColor);
            rv.setTextColor(R.id.text_roboto_condensed_medium, textColor);
            rv.setTextColor(R.id.text_ampm_roboto_condensed_medium, textColor);
            rv.setTextColor(R.id.text_clock_sys, textColor);
            rv.setTextColor(R.id.text_ampm_sys, textColor);
            rv.setTextColor(R.id.text_clock_sys_bold, textColor);
            rv.setTextColor(R.id.text_ampm_sys_bold, textColor);
            rv.setTextColor(R.id.text_clock_sans, textColor);
            rv.setTextColor(R.id.text_ampm_sans, textColor);
            rv.setTextColor(R.id.text_clock_serif, textColor);
            rv.setTextColor(R.id.text_ampm_sans_serif, textColor);
        }
    }

    /**
     * Colors the "_s" twin of each text view, the copy that sits behind the primary one as its
     * shadow layer. updateWidgets passes 0 when text shadow is disabled, and the color int 0 is
     * fully transparent, which hides every twin without changing the layout.
     */
    public static void setSecondaryTextColors(RemoteViews rv, int shadowColor) {
        rv.setTextColor(R.id.w_cond_s, shadowColor);
        rv.setTextColor(R.id.w_temp_s, shadowColor);
        rv.setTextColor(R.id.w_humi_s, shadowColor);
        rv.setTextColor(R.id.w_wind_s, shadowColor);
        rv.setTextColor(R.id.w_feels_like_s, shadowColor);
        rv.setTextColor(R.id.w_pressure_s, shadowColor);
        rv.setTextColor(R.id.w_low_high_s, shadowColor);
        rv.setTextColor(R.id.w_event_1_s, shadowColor);
        rv.setTextColor(R.id.w_event_1_time_s, shadowColor);
        rv.setTextColor(R.id.w_event_1_location_s, shadowColor);
        rv.setTextColor(R.id.w_event_2_s, shadowColor);
        rv.setTextColor(R.id.w_event_2_time_s, shadowColor);
        rv.setTextColor(R.id.w_event_2_location_s, shadowColor);

        // Shadow twins of the TextClock views, recolored only on Android 8.0+ for the same reason
        // as in setPrimaryTextColors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            rv.setTextColor(R.id.text_clock_def_s, shadowColor);
            rv.setTextColor(R.id.text_ampm_def_s, shadowColor);
            rv.setTextColor(R.id.text_clock_roboto_condensed_bold_s, shadowColor);
            rv.setTextColor(R.id.text_ampm_roboto_condensed_bold_s, shadowColor);
            rv.setTextColor(R.id.text_clock_roboto_light_s, shadowColor);
            rv.setTextColor(R.id.text_ampm_roboto_light_s, shadowColor);
            rv.setTextColor(R.id.text_clock_roboto_thin_s, shadowColor);
            rv.setTextColor(R.id.text_ampm_roboto_thin_s, shadowColor);
            rv.setTextColor(R.id.text_roboto_bold_s, shadowColor);
            rv.setTextColor(R.id.text_ampm_roboto_bold_s, shadowColor);
            rv.setTextColor(R.id.text_clock_hand_s, shadowColor);
            rv.setTextColor(R.id.text_ampm_hand_s, shadowColor);
            rv.setTextColor(R.id.text_roboto_medium_s, shadowColor);
            rv.setTextColor(R.id.text_ampm_roboto_medium_s, shadowColor);
            rv.setTextColor(R.id.text_roboto_black_s, shadowColor);
            rv.setTextColor(R.id.text_ampm_roboto_black_s, shadowColor);
            rv.setTextColor(R.id.text_cursive_s, shadowColor);
            rv.setTextColor(R.id.text_ampm_cursive_s, shadowColor);
            rv.setTextColor(R.id.text_roboto_condensed_s, shadowColor);
            rv.setTextColor(R.id.text_ampm_roboto_condensed_s, shadowColor);
            rv.setTextColor(R.id.text_clock_roboto_condensed_light_s, shadowColor);
            rv.setTextColor(R.id.text_ampm_roboto_condensed_light_s, shadowColor);
            rv.setTextColor(R.id.text_roboto_condensed_medium_s, shadowColor);
            rv.setTextColor(R.id.text_ampm_roboto_condensed_medium_s, shadowColor);
            rv.setTextColor(R.id.text_clock_sys_s, shadowColor);
            rv.setTextColor(R.id.text_ampm_sys_s, shadowColor);
            rv.setTextColor(R.id.text_clock_sys_bold_s, shadowColor);
            rv.setTextColor(R.id.text_ampm_sys_bold_s, shadowColor);
        }
    }

    public static void setTextSizes(RemoteViews rv, int widgetTextSize) {

        // Smaller size shared by the event time and location lines, three below the base; a base
        // of 14 gives 11.
        int h = widgetTextSize - 3;

        rv.setTextViewTextSize(R.id.w_city, TypedValue.COMPLEX_UNIT_DIP, widgetTextSize);
        rv.setTextViewTextSize(R.id.w_city_center, TypedValue.COMPLEX_UNIT_DIP, widgetTextSize);
        rv.setTextViewTextSize(R.id.w_cond, TypedValue.COMPLEX_UNIT_DIP, widgetTextSize);
        // The temperature is the only field drawn larger than the base size, four above it.
        rv.setTextViewTextSize(R.id.w_temp, TypedValue.COMPLEX_UNIT_DIP, widgetTextSize + 4);
        rv.setTextViewTextSize(R.id.w_humi, TypedValue.COMPLEX_UNIT_DIP, widgetTextSize - 1);
        rv.setTextViewTextSize(R.id.w_wind, TypedValue.COMPLEX_UNIT_DIP, widgetTextSize - 1);
        rv.setTextViewTextSize(R.id.w_feels_like, TypedValue.COMPLEX_UNIT_DIP, widgetTextSize - 1);
        rv.setTextViewTextSize(R.id.w_pressure, TypedValue.COMPLEX_UNIT_DIP, widgetTextSize - 1);
        rv.setTextViewTextSize(R.id.w_low_high, TypedValue.COMPLEX_UNIT_DIP, widgetTextSize - 2);
        rv.setTextViewTextSize(R.id.w_event_1, TypedValue.COMPLEX_UNIT_DIP, widgetTextSize - 1);
        rv.setTextViewTextSize(R.id.w_event_1_time, TypedValue.COMPLEX_UNIT_DIP, h);
        rv.setTextViewTextSize(R.id.w_event_1_location, TypedValue.COMPLEX_UNIT_DIP, h);
        rv.setTextViewTextSize(R.id.w_event_2, TypedValue.COMPLEX_UNIT_DIP, widgetTextSize - 1);
        rv.setTextViewTextSize(R.id.w_event_2_time, TypedValue.COMPLEX_UNIT_DIP, h);
        rv.setTextViewTextSize(R.id.w_event_2_location, TypedValue.COMPLEX_UNIT_DIP, h);

        // Same offsets as the primary views above; a size changed there needs the matching change
        // here or the twin's size will differ.
        rv.setTextViewTextSize(R.id.w_cond_s, TypedValue.COMPLEX_UNIT_DIP, widgetTextSize);
        rv.setTextViewTextSize(R.id.w_temp_s, TypedValue.COMPLEX_UNIT_DIP, widgetTextSize + 4);
        rv.setTextViewTextSize(R.id.w_humi_s, TypedValue.COMPLEX_UNIT_DIP, widgetTextSize - 1);
        rv.setTextViewTextSize(R.id.w_wind_s, TypedValue.COMPLEX_UNIT_DIP, widgetTextSize - 1);
        rv.setTextViewTextSize(R.id.w_feels_like_s, TypedValue.COMPLEX_UNIT_DIP, widgetTextSize - 1);
        rv.setTextViewTextSize(R.id.w_pressure_s, TypedValue.COMPLEX_UNIT_DIP, widgetTextSize - 1);
        rv.setTextViewTextSize(R.id.w_low_high_s, TypedValue.COMPLEX_UNIT_DIP, widgetTextSize - 2);
        rv.setTextViewTextSize(R.id.w_event_1_s, TypedValue.COMPLEX_UNIT_DIP, widgetTextSize - 1);
        rv.setTextViewTextSize(R.id.w_event_1_time_s, TypedValue.COMPLEX_UNIT_DIP, h);
        rv.setTextViewTextSize(R.id.w_event_1_location_s, TypedValue.COMPLEX_UNIT_DIP, h);
        rv.setTextViewTextSize(R.id.w_event_2_s, TypedValue.COMPLEX_UNIT_DIP, widgetTextSize - 1);
        rv.setTextViewTextSize(R.id.w_event_2_time_s, TypedValue.COMPLEX_UNIT_DIP, h);
        rv.setTextViewTextSize(R.id.w_event_2_location_s, TypedValue.COMPLEX_UNIT_DIP, h);
    }

    /**
     * Releases the three rendered bitmaps and clears the fields so a later call sees null and does
     * nothing. updateWidgets calls it once, after the loop has handed the views to the widget
     * manager for every id. Any exception during recycling is swallowed.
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
            // Asks the runtime for a garbage collection after releasing the bitmaps; the call is
            // only a hint and may do nothing.
            System.gc();
        } catch (Exception e) {}
    }

    /**
     * Builds and pushes the widget views for each given id. Shared styling (layout, background,
     * colors, sizes, clock and calendar taps) is applied once to a single RemoteViews, then the
     * loop fills per-widget content into that same object before each push. Because the object is
     * reused, anything one iteration sets and the next does not overwrite is carried over to the
     * following widget id, for example when the weather block is skipped or throws.
     */
    @SuppressWarnings("deprecation")
	public final void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] widgetIds) {
        // Must come first: every settings and locationStore access below relies on these fields
        // being set.
        initHelpers();

        int textColor = settings.getTextColor();
        // Stays 0 (transparent) unless text shadow is enabled, which makes all shadow twins
        // invisible through setSecondaryTextColors and the bitmap renderers.
        int shadowColor = 0;
        if(settings.isEnableTextShadow())
        	shadowColor = settings.getTextShadowColor();

        RemoteViews views;
			// The fixed-height layout and the regular one are both expected to contain every view
			// id used below, since all later calls go to whichever layout is chosen here.
			if (settings.isFixedWidgetHeight())
				views = new RemoteViews(context.getPackageName(), R.layout.widget_nx2_cal_fixed);
			else
				views = new RemoteViews(context.getPackageName(), R.layout.widget_nx2_cal);

		// Widget style selects the background and which separator lines show. GONE removes a line
		// from the layout, while INVISIBLE in styles 3 and 5 hides it but keeps its space. Style 5
		// paints a solid color from settings instead of a background drawable, and any value
		// outside 0 to 5 matches no case and keeps the layout's own defaults.
		switch (settings.getWidgetStyle()) {
        case 0:
            views.setInt(R.id.TopView, "setBackgroundResource", 0);
            views.setViewVisibility(R.id.sep_line, View.GONE);
            views.setViewVisibility(R.id.sep_line_4, View.GONE);
			views.setViewVisibility(R.id.sep_line_5, View.GONE);
            views.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
            break;
        case 1:
            views.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s1);
            views.setViewVisibility(R.id.sep_line, View.GONE);
			views.setViewVisibility(R.id.sep_line_4, View.GONE);
			views.setViewVisibility(R.id.sep_line_5, View.VISIBLE);
			views.setInt(R.id.w_mid_layout, "setBackgroundResource", R.drawable.mid_widget_background);
            break;
        case 2:
            views.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
            views.setViewVisibility(R.id.sep_line, View.VISIBLE);
			views.setViewVisibility(R.id.sep_line_4, View.GONE);
			views.setViewVisibility(R.id.sep_line_5, View.VISIBLE);
			views.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
            break;
        case 3:
    		views.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
            views.setViewVisibility(R.id.sep_line, View.INVISIBLE);
			views.setViewVisibility(R.id.sep_line_4, View.GONE);
            views.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
			views.setViewVisibility(R.id.sep_line_5, View.GONE);
            break;
        case 4:
        	views.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
            views.setViewVisibility(R.id.sep_line, View.GONE);
			views.setViewVisibility(R.id.sep_line_4, View.VISIBLE);
            views.setInt(R.id.w_mid_layout, "setBackgroundResource", R.drawable.clock_bg_style_4);
			views.setViewVisibility(R.id.sep_line_5, View.VISIBLE);
            break;
        case 5:
    		views.setViewVisibility(R.id.sep_line, View.INVISIBLE);
			views.setViewVisibility(R.id.sep_line_4, View.GONE);
			views.setViewVisibility(R.id.sep_line_5, View.GONE);
            views.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
            // Only style 5 reads the user's background color; the other styles set a drawable or
            // clear the background instead.
            views.setInt(R.id.TopView, "setBackgroundColor", settings.getWidgetBgColor());
            break;
        }

        // Colors and sizes go on before any content, and the same values apply to every widget id
        // in the loop.
        setPrimaryTextColors(views, textColor);
        setSecondaryTextColors(views, shadowColor);
        setTextSizes(views, settings.getWidgetTextSize());

        // If no clock app is stored, the first entry from AppUtils.findClockApp() is used: row 0,
        // with the package in column 1 and the class in column 2. The result is saved to settings,
        // so the lookup repeats only while either value is still empty. A null result leaves both
        // empty.
        if (settings.getClockPackage().equals("") || settings.getClockClass().equals("")) {
        	String[][] clockapp = AppUtils.findClockApp();
            if (clockapp != null) {
            	settings.setClockPackage(clockapp[0][1]);
            	settings.setClockClass(clockapp[0][2]);
            }
        }

		// Same lookup and save for the calendar app, using row 0 of AppUtils.findCalendarApp().
		if (settings.getCalPackage().equals("") || settings.getCalClass().equals("")) {
			String[][] calendar = AppUtils.findCalendarApp();
            if (calendar != null) {
            	settings.setCalPackage(calendar[0][1]);
            	settings.setCalClass(calendar[0][2]);
            }
		}

        // Launcher intent aimed at the stored clock app's component. Request code 100 and
        // FLAG_UPDATE_CURRENT mean later calls with an equal intent reuse and update one
        // PendingIntent; FLAG_IMMUTABLE is added on Android 6.0+.
        Intent clockIntent = SettingsHelper.intentWithCategory(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        clockIntent.setComponent(new ComponentName(settings.getClockPackage(), settings.getClockClass()));
        PendingIntent clickClockIntent = PendingIntent.getActivity(context, 100, clockIntent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M?PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE:PendingIntent.FLAG_UPDATE_CURRENT);

        // Calendar launcher intent built the same way with request code 101, which keeps it apart
        // from the clock's PendingIntent.
        Intent calIntent = SettingsHelper.intentWithCategory(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        calIntent.setComponent(new ComponentName(settings.getCalPackage(), settings.getCalClass()));
		PendingIntent clickCalIntent = PendingIntent.getActivity(context, 101, calIntent,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.M?PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE:PendingIntent.FLAG_UPDATE_CURRENT);

        // The rendered clock, the am/pm marker and the alarm view all open the clock app.
        views.setOnClickPendingIntent(R.id.img_clock, clickClockIntent);
        views.setOnClickPendingIntent(R.id.img_ampm, clickClockIntent);
        views.setOnClickPendingIntent(R.id.w_alarm, clickClockIntent);
        // Tapping the rendered date opens the calendar app.
        views.setOnClickPendingIntent(R.id.img_date, clickCalIntent);

        // Each id is rendered into the shared views object and pushed at the end of its iteration,
        // so an exception caught inside one iteration still lets the id be updated with whatever
        // was set.
        for (int widgetId : widgetIds) {

    		// A missing provider info skips this id; later ids are still updated.
    		AppWidgetProviderInfo info = AppWidgetManager.getInstance(context).getAppWidgetInfo(widgetId);
    		if(info == null)
    			continue;

            // Host-reported size bounds in dp; one of them becomes the height that setClockText
            // scales clock padding from.
            Bundle options = appWidgetManager.getAppWidgetOptions(widgetId);
            int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
            int maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);

            int currentOrientation = context.getResources().getConfiguration().orientation;

            // Portrait uses the maximum height, any other orientation the minimum height.
			int widgetHeight;
            if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            	widgetHeight = maxHeight;
            } else {
            	widgetHeight = minHeight;
            }

            // A stored Counter per widget id holds which location that widget shows. A count past
            // the last location wraps to 0 and resets the stored counter: with 3 locations, a
            // count of 3 exceeds 2 and becomes index 0.
            Counter counter = locationStore.getWidgetInstance(widgetId);
            if (counter != null) {
                locationIndex = counter.getCount();
                if(locationIndex > settings.getLocationCount()-1) {
                	locationIndex = 0;
                    counter.reset();
                }
            } else {
                // First render of a new widget id: a counter starting at index 0 is created with
                // the widget id as its value and inserted, so later renders and rotate-city taps
                // find it.
                counter = new Counter();
                counter.reset();
                counter.setValue(widgetId);
                LocationStore.insertWidgetInstance(counter);
                locationIndex = 0;
            }

            // With no saved locations the whole weather, clock and date block is skipped, and the
            // views keep whatever the layout or an earlier iteration put there.
            if (settings.getLocationCount() > 0) {

                WeatherData weather;
                // Any exception in this block, such as a missing location or an empty forecast,
                // ends the weather fill for this id at that point. The intents and calendar events
                // below are still set and the views are still pushed.
                try {
                    weather = locationStore.getLocationByIndex(locationIndex);
                    String font = settings.getWidgetFont();
                    TimeZone timeZone = TimeZone.getDefault();
					String lat = weather.getCurrent().getCondition().getLatitude();
					String lon = weather.getCurrent().getCondition().getLongitude();
					// Index 0 always uses the device zone. Other locations switch to the zone
					// derived from their coordinates only when local-time display is on, and that
					// zone then drives the clock and the date below.
					if(locationIndex > 0 && settings.isDisplayLocaltime()) {
						timeZone = DateUtils.getTimeZone(lat, lon);
					}
                    // On Android 8.0+ with clock style "1", the time is drawn by TextClock views
                    // in one of several font layouts; every other case falls back to rendered
                    // bitmaps.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (settings.getWidgetClockStyle().equals("1")) {
                            views.setViewVisibility(R.id.txtClock_layout, View.VISIBLE);
                            views.setViewVisibility(R.id.imgClock_layout, View.GONE);

                            // Each named font shows exactly one layout container and hides the
                            // rest, then configures its primary TextClock pair and its "_s" shadow
                            // pair. Adding a font means adding its container to every branch's
                            // hide list.
                            if (!settings.getWidgetNewClockStyleFont().equals("default")) {
                                // Branch for "roboto-bold"; the later branches follow the same
                                // show-one, hide-the-rest pattern with their own container.
                                if (settings.getWidgetNewClockStyleFont().equals("roboto-bold")) {
                                	views.setViewVisibility(R.id.layout_def, View.GONE);
                                	views.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_bold, View.VISIBLE);
                                    views.setViewVisibility(R.id.layout_hand, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                    views.setViewVisibility(R.id.layout_cursive, View.GONE);
									views.setViewVisibility(R.id.layout_sans, View.GONE);
									views.setViewVisibility(R.id.layout_serif, View.GONE);
                                    views.setViewVisibility(R.id.layout_sys, View.GONE);
                                    views.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                    // The first call configures the visible clock and am/pm views,
                                    // the second their shadow twins, so both layers keep the same
                                    // format, zone and padding.
                                    setClockText(context, views, R.id.text_roboto_bold, R.id.text_ampm_roboto_bold, timeZone, widgetHeight);
                                    setClockText(context, views, R.id.text_roboto_bold_s, R.id.text_ampm_roboto_bold_s, timeZone, widgetHeight);
                                } else if (settings.getWidgetNewClockStyleFont().equals("roboto-black")) {
                                	views.setViewVisibility(R.id.layout_def, View.GONE);
                                	views.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                    views.setViewVisibility(R.id.layout_hand, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_black, View.VISIBLE);
                                    views.setViewVisibility(R.id.layout_cursive, View.GONE);
									views.setViewVisibility(R.id.layout_sans, View.GONE);
									views.setViewVisibility(R.id.layout_serif, View.GONE);
                                    views.setViewVisibility(R.id.layout_sys, View.GONE);
                                    views.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                    setClockText(context, views, R.id.text_roboto_black, R.id.text_ampm_roboto_black, timeZone, widgetHeight);
                                    setClockText(context, views, R.id.text_roboto_black_s, R.id.text_ampm_roboto_black_s, timeZone, widgetHeight);
                                } else if (settings.getWidgetNewClockStyleFont().equals("cursive")) {
                                	views.setViewVisibility(R.id.layout_def, View.GONE);
                                	views.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                    views.setViewVisibility(R.id.layout_hand, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                    views.setViewVisibility(R.id.layout_cursive, View.VISIBLE);
									views.setViewVisibility(R.id.layout_sans, View.GONE);
                                    views.setViewVisibility(R.id.layout_serif, View.GONE);
                                    views.setViewVisibility(R.id.layout_sys, View.GONE);
                                    views.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                    setClockText(context, views, R.id.text_cursive, R.id.text_ampm_cursive, timeZone, widgetHeight);
                                    setClockText(context, views, R.id.text_cursive_s, R.id.text_ampm_cursive_s, timeZone, widgetHeight);
                                } else if (settings.getWidgetNewClockStyleFont().equals("roboto-condensed-bold")) {
                                	views.setViewVisibility(R.id.layout_def, View.GONE);
                                	views.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_condensed_bold, View.VISIBLE);
                                    views.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                    views.setViewVisibility(R.id.layout_hand, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                    views.setViewVisibility(R.id.layout_cursive, View.GONE);
									views.setViewVisibility(R.id.layout_sans, View.GONE);
									views.setViewVisibility(R.id.layout_serif, View.GONE);
                                    views.setViewVisibility(R.id.layout_sys, View.GONE);
                                    views.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                    setClockText(context, views, R.id.text_clock_roboto_condensed_bold, R.id.text_ampm_roboto_condensed_bold, timeZone, widgetHeight);
                                    setClockText(context, views, R.id.text_clock_roboto_condensed_bold_s, R.id.text_ampm_roboto_condensed_bold_s, timeZone, widgetHeight);
                                } else if (settings.getWidgetNewClockStyleFont().equals("roboto-light")) {
                                	views.setViewVisibility(R.id.layout_def, View.GONE);
                                	views.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_light, View.VISIBLE);
                                    views.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                    views.setViewVisibility(R.id.layout_hand, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                    views.setViewVisibility(R.id.layout_cursive, View.GONE);
									views.setViewVisibility(R.id.layout_sans, View.GONE);
									views.setViewVisibility(R.id.layout_serif, View.GONE);
                                    views.setViewVisibility(R.id.layout_sys, View.GONE);
                                    views.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                    setClockText(context, views, R.id.text_clock_roboto_light, R.id.text_ampm_roboto_light, timeZone, widgetHeight);
                                    setClockText(context, views, R.id.text_clock_roboto_light_s, R.id.text_ampm_roboto_light_s, timeZone, widgetHeight);
                                } else if (settings.getWidgetNewClockStyleFont().equals("roboto-thin")) {
                                	views.setViewVisibility(R.id.layout_def, View.GONE);
                                	views.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_thin, View.VISIBLE);
                                    views.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                    views.setViewVisibility(R.id.layout_hand, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                    views.setViewVisibility(R.id.layout_cursive, View.GONE);
									views.setViewVisibility(R.id.layout_sans, View.GONE);
									views.setViewVisibility(R.id.layout_serif, View.GONE);
                                    views.setViewVisibility(R.id.layout_sys, View.GONE);
                                    views.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                    setClockText(context, views, R.id.text_clock_roboto_thin, R.id.text_ampm_roboto_thin, timeZone, widgetHeight);
                                    setClockText(context, views, R.id.text_clock_roboto_thin_s, R.id.text_ampm_roboto_thin_s, timeZone, widgetHeight);
                                } else if (settings.getWidgetNewClockStyleFont().equals("roboto-medium")) {
                                	views.setViewVisibility(R.id.layout_def, View.GONE);
                                	views.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_medium, View.VISIBLE);
                                    views.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                    views.setViewVisibility(R.id.layout_hand, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                    views.setViewVisibility(R.id.layout_cursive, View.GONE);
									views.setViewVisibility(R.id.layout_sans, View.GONE);
									views.setViewVisibility(R.id.layout_serif, View.GONE);
                                    views.setViewVisibility(R.id.layout_sys, View.GONE);
                                    views.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                    setClockText(context, views, R.id.text_roboto_medium, R.id.text_ampm_roboto_medium, timeZone, widgetHeight);
                                    setClockText(context, views, R.id.text_roboto_medium_s, R.id.text_ampm_roboto_medium_s, timeZone, widgetHeight);
                                } else if (settings.getWidgetNewClockStyleFont().equals("casual")) {
                                	views.setViewVisibility(R.id.layout_def, View.GONE);
                                	views.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                    views.setViewVisibility(R.id.layout_hand, View.VISIBLE);
                                    views.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                    views.setViewVisibility(R.id.layout_cursive, View.GONE);
									views.setViewVisibility(R.id.layout_sans, View.GONE);
									views.setViewVisibility(R.id.layout_serif, View.GONE);
                                    views.setViewVisibility(R.id.layout_sys, View.GONE);
                                    views.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                    setClockText(context, views, R.id.text_clock_hand, R.id.text_ampm_hand, timeZone, widgetHeight);
                                    setClockText(context, views, R.id.text_clock_hand_s, R.id.text_ampm_hand_s, timeZone, widgetHeight);
                                } else if (settings.getWidgetNewClockStyleFont().equals("roboto-condensed-medium")) {
                                	views.setViewVisibility(R.id.layout_def, View.GONE);
                                	views.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_condensed_medium, View.VISIBLE);
                                    views.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                    views.setViewVisibility(R.id.layout_hand, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                    views.setViewVisibility(R.id.layout_cursive, View.GONE);
									views.setViewVisibility(R.id.layout_sans, View.GONE);
									views.setViewVisibility(R.id.layout_serif, View.GONE);
                                    views.setViewVisibility(R.id.layout_sys, View.GONE);
                                    views.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                    setClockText(context, views, R.id.text_roboto_condensed_medium, R.id.text_ampm_roboto_condensed_medium, timeZone, widgetHeight);
                                    setClockText(context, views, R.id.text_roboto_condensed_medium_s, R.id.text_ampm_roboto_condensed_medium_s, timeZone, widgetHeight);
                                } else if (settings.getWidgetNewClockStyleFont().equals("roboto-condensed-light")) {
                                	views.setViewVisibility(R.id.layout_def, View.GONE);
                                	views.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_condensed_light, View.VISIBLE);
                                    views.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                    views.setViewVisibility(R.id.layout_hand, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                    views.setViewVisibility(R.id.layout_cursive, View.GONE);
									views.setViewVisibility(R.id.layout_sans, View.GONE);
									views.setViewVisibility(R.id.layout_serif, View.GONE);
                                    views.setViewVisibility(R.id.layout_sys, View.GONE);
                                    views.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                    setClockText(context, views, R.id.text_clock_roboto_condensed_light, R.id.text_ampm_roboto_condensed_light, timeZone, widgetHeight);
                                    setClockText(context, views, R.id.text_clock_roboto_condensed_light_s, R.id.text_ampm_roboto_condensed_light_s, timeZone, widgetHeight);
                                } else if (settings.getWidgetNewClockStyleFont().equals("roboto-condensed")) {
                                	views.setViewVisibility(R.id.layout_def, View.GONE);
                                	views.setViewVisibility(R.id.layout_roboto_condensed, View.VISIBLE);
                                    views.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                    views.setViewVisibility(R.id.layout_hand, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                    views.setViewVisibility(R.id.layout_cursive, View.GONE);
									views.setViewVisibility(R.id.layout_sans, View.GONE);
									views.setViewVisibility(R.id.layout_serif, View.GONE);
                                    views.setViewVisibility(R.id.layout_sys, View.GONE);
                                    views.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                    setClockText(context, views, R.id.text_roboto_condensed, R.id.text_ampm_roboto_condensed, timeZone, widgetHeight);
                                    setClockText(context, views, R.id.text_roboto_condensed_s, R.id.text_ampm_roboto_condensed_s, timeZone, widgetHeight);
                                } else if (settings.getWidgetNewClockStyleFont().equals("SANS")) {
									views.setViewVisibility(R.id.layout_def, View.GONE);
									views.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
									views.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
									views.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
									views.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
									views.setViewVisibility(R.id.layout_roboto_light, View.GONE);
									views.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
									views.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
									views.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
									views.setViewVisibility(R.id.layout_hand, View.GONE);
									views.setViewVisibility(R.id.layout_roboto_black, View.GONE);
									views.setViewVisibility(R.id.layout_cursive, View.GONE);
									views.setViewVisibility(R.id.layout_sans, View.VISIBLE);
									views.setViewVisibility(R.id.layout_serif, View.GONE);
									views.setViewVisibility(R.id.layout_sys, View.GONE);
									views.setViewVisibility(R.id.layout_sys_bold, View.GONE);
									setClockText(context, views, R.id.text_clock_sans, R.id.text_ampm_sans, timeZone, widgetHeight);
									setClockText(context, views, R.id.text_clock_sans_s, R.id.text_ampm_sans_s, timeZone, widgetHeight);
								} else if (settings.getWidgetNewClockStyleFont().equals("SERIF")) {
									views.setViewVisibility(R.id.layout_def, View.GONE);
									views.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
									views.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
									views.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
									views.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
									views.setViewVisibility(R.id.layout_roboto_light, View.GONE);
									views.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
									views.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
									views.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
									views.setViewVisibility(R.id.layout_hand, View.GONE);
									views.setViewVisibility(R.id.layout_roboto_black, View.GONE);
									views.setViewVisibility(R.id.layout_cursive, View.GONE);
									views.setViewVisibility(R.id.layout_sans, View.GONE);
									views.setViewVisibility(R.id.layout_serif, View.VISIBLE);
									views.setViewVisibility(R.id.layout_sys, View.GONE);
									views.setViewVisibility(R.id.layout_sys_bold, View.GONE);
									setClockText(context, views, R.id.text_clock_serif, R.id.text_ampm_sans_serif, timeZone, widgetHeight);
									setClockText(context, views, R.id.text_clock_serif_s, R.id.text_ampm_serif_s, timeZone, widgetHeight);
								} else {
                                	views.setViewVisibility(R.id.layout_def, View.VISIBLE);
                                	views.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                    views.setViewVisibility(R.id.layout_hand, View.GONE);
                                    views.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                    views.setViewVisibility(R.id.layout_cursive, View.GONE);
									views.setViewVisibility(R.id.layout_sans, View.GONE);
									views.setViewVisibility(R.id.layout_serif, View.GONE);
									views.setViewVisibility(R.id.layout_sys, View.GONE);
                                    views.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                    setClockText(context, views, R.id.text_clock_def, R.id.text_ampm_def, timeZone, widgetHeight);
                                    setClockText(context, views, R.id.text_clock_def_s, R.id.text_ampm_def_s, timeZone, widgetHeight);
                                }

                            } else {
                                // The "default" setting shows the default container with its own
                                // TextClock pair.
                                views.setViewVisibility(R.id.layout_def, View.VISIBLE);
                                views.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_light, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
                                views.setViewVisibility(R.id.layout_hand, View.GONE);
                                views.setViewVisibility(R.id.layout_roboto_black, View.GONE);
                                views.setViewVisibility(R.id.layout_cursive, View.GONE);
								views.setViewVisibility(R.id.layout_sans, View.GONE);
								views.setViewVisibility(R.id.layout_serif, View.GONE);
                                views.setViewVisibility(R.id.layout_sys, View.GONE);
                                views.setViewVisibility(R.id.layout_sys_bold, View.GONE);
                                setClockText(context, views, R.id.text_clock_def, R.id.text_ampm_def, timeZone, widgetHeight);
                                setClockText(context, views, R.id.text_clock_def_s, R.id.text_ampm_def_s, timeZone, widgetHeight);
                            }
                        } else {
                        	// Android 8.0+ with a clock style other than "1": TextClock views are
                        	// hidden and the time is drawn as a bitmap in the widget font.
                        	views.setViewVisibility(R.id.txtClock_layout, View.GONE);
                            views.setViewVisibility(R.id.imgClock_layout, View.VISIBLE);
                            setClockBitmap(views, timeZone, settings.getWidgetFont(), textColor, shadowColor);
                        }
                    } else {
                    	// Before Android 8.0 the bitmap clock is the only path, whatever the clock
                    	// style setting.
                    	views.setViewVisibility(R.id.txtClock_layout, View.GONE);
                        views.setViewVisibility(R.id.imgClock_layout, View.VISIBLE);
                        setClockBitmap(views, timeZone, settings.getWidgetFont(), textColor, shadowColor);
                    }

                    // A single timestamp feeds the date text; the week number is read from a
                    // Calendar in the same zone.
                    Date currentTime = new Date();

                    String date = DateUtils.formatDate(currentTime,settings.getDateFormat(), timeZone, settings.isRemoveHourZero());
                    // Week numbering follows the default locale's week rules. With the week shown,
                    // a date of "Mon, 3 Jun" becomes "Mon, 3 Jun / 23".
                    Calendar cal = Calendar.getInstance(timeZone);
					String week = String.valueOf(cal.get(Calendar.WEEK_OF_YEAR));

					if (settings.isShowWeek())
                        date = date + " / " + week;

                    // The date bitmap uses the TextClock font setting when style "1" is active on
                    // Android 8.0+, otherwise the widget font, so the date matches the clock's
                    // look. The value 24 sits in the same argument slot where setClockBitmap
                    // passes the clock font size.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (settings.getWidgetClockStyle().equals("1"))
                            dateBitmap = WeatherFormatter.renderText(date, settings.getWidgetNewClockStyleFont(), textColor, shadowColor, 1, 0, 1, 24, true);
						else
							dateBitmap = WeatherFormatter.renderText(date, settings.getWidgetFont(), textColor, shadowColor, 1, 0, 1, 24, false);
					} else {
						dateBitmap = WeatherFormatter.renderText(date, settings.getWidgetFont(), textColor, shadowColor, 1, 0, 1, 24, false);
					}

                    // The date bitmap stays referenced by dateBitmap until recycleBitmaps runs
                    // after the loop.
                    views.setImageViewBitmap(R.id.img_date, dateBitmap);

                    // Both city views get the same text; which one shows is decided below by
                    // giving the other a transparent color rather than changing visibility, so the
                    // layout does not shift.
                    if (settings.isShowDetailedAddress()) {
                        views.setTextViewText(R.id.w_city, weather.getDetailedName());
                        views.setTextViewText(R.id.w_city_center, weather.getDetailedName());
                    } else {
                        views.setTextViewText(R.id.w_city_center, weather.getShortName());
                        views.setTextViewText(R.id.w_city, weather.getShortName());
                    }

                    // Centered mode makes the left-aligned city transparent and colors the
                    // centered one; the non-centered branch does the reverse.
                    if (settings.isCenterLocation()) {
                    	views.setTextColor(R.id.w_city, context.getResources().getColor(R.color.color_transparent));
                        views.setTextColor(R.id.w_city_center, settings.getTextColor());

                    	// For the device-location entry at index 0, the name is written again with
                    	// the same detailed-or-short choice.
                    	if(locationIndex == 0 && settings.isGetMyLocation()) {
                            if (settings.isShowDetailedAddress()) {
                                views.setTextViewText(R.id.w_city, weather.getDetailedName());
                                views.setTextViewText(R.id.w_city_center, weather.getDetailedName());
                            } else {
                                views.setTextViewText(R.id.w_city_center, weather.getShortName());
                                views.setTextViewText(R.id.w_city, weather.getShortName());
                            }
                        }
					} else {
                    	views.setTextColor(R.id.w_city_center, context.getResources().getColor(R.color.color_transparent));
                    	views.setTextColor(R.id.w_city, settings.getTextColor());
                    }

                    // With the location line turned off, both city views turn transparent. If
                    // secondary display is on, only index 0 is hidden, so other locations still
                    // show their name.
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

                    // The condition code is translated by WeatherIcons before formatting; the icon
                    // lookup below uses the untranslated code.
                    String cond = weather.getCurrent().getCondition().getConditionCode();
                    cond = WeatherIcons.translateCondition(cond);
                    views.setTextViewText(R.id.w_cond, WeatherFormatter.formatCondition(cond));
                    views.setTextViewText(R.id.w_cond_s, WeatherFormatter.formatCondition(cond));

					String code = weather.getCurrent().getCondition().getConditionCode();
					String latitude = weather.getLatitude();
					String longitude = weather.getLongitude();
					Place p = new Place(latitude, longitude);
                    // The icon is resolved from the raw condition code and the location's
                    // coordinates for the configured weather provider.
                    int iconID = WeatherIcons.getIconResource(code, p, 1, settings.getWeatherProvider(), "void", "void", "void");

                    // Iconset 0 shows the w_icon view; any other value shows w_icon_dark. Each
                    // branch hides the other view so only one icon appears.
                    if (settings.getThemeIconset() == 0) {
                        views.setViewVisibility(R.id.w_icon, View.VISIBLE);
                        views.setViewVisibility(R.id.w_icon_dark, View.GONE);
                        views.setImageViewResource(R.id.w_icon, iconID);
                    } else {
                        views.setViewVisibility(R.id.w_icon, View.GONE);
                        views.setViewVisibility(R.id.w_icon_dark, View.VISIBLE);
                        views.setImageViewResource(R.id.w_icon_dark, iconID);
                    }

                    // Temperature text goes to the primary view and its shadow twin, as every
                    // weather line below does.
                    views.setTextViewText(R.id.w_temp, WeatherFormatter.formatTemperature(weather.getCurrent().getCondition()));
                    views.setTextViewText(R.id.w_temp_s, WeatherFormatter.formatTemperature(weather.getCurrent().getCondition()));

                    // Each optional line toggles its container, the "_f" view, and writes text
                    // only when shown; a hidden line keeps its old text.
                    if (settings.isShowFeelsLike()) {
                    	views.setViewVisibility(R.id.w_feels_like_f, View.VISIBLE);
                        views.setTextViewText(R.id.w_feels_like, WeatherFormatter.getString(R.string.feel_like) + " " + WeatherFormatter.formatFeelsLike(weather.getCurrent().getCondition()));
                        views.setTextViewText(R.id.w_feels_like_s, WeatherFormatter.getString(R.string.feel_like) + " " + WeatherFormatter.formatFeelsLike(weather.getCurrent().getCondition()));
                    } else {
                    	views.setViewVisibility(R.id.w_feels_like_f, View.GONE);
                    }

                    if (settings.isShowHumi()) {
                    	views.setViewVisibility(R.id.w_humi_f, View.VISIBLE);
                        String humi = weather.getCurrent().getCondition().getHumidity();
                        views.setTextViewText(R.id.w_humi, WeatherFormatter.getString(R.string.humidity) + ": " + WeatherFormatter.formatHumidity(humi));
                        views.setTextViewText(R.id.w_humi_s, WeatherFormatter.getString(R.string.humidity) + ": " + WeatherFormatter.formatHumidity(humi));
                    } else {
                    	views.setViewVisibility(R.id.w_humi_f, View.GONE);
                    }

                    if (settings.isShowWind()) {
                    	views.setViewVisibility(R.id.w_wind_f, View.VISIBLE);
                        // A null wind speed leaves the value empty, so the line reads the label
                        // followed by ": " and nothing else.
                        String wind = "";
                        if (weather.getCurrent().getCondition().getWindSpeed() != null) {
                            wind = WeatherFormatter.formatWind(weather.getCurrent().getCondition().getWindSpeed());
                        }
                        views.setTextViewText(R.id.w_wind, WeatherFormatter.getString(R.string.wind) + ": " + wind);
                        views.setTextViewText(R.id.w_wind_s, WeatherFormatter.getString(R.string.wind) + ": " + wind);
                    } else {
                    	views.setViewVisibility(R.id.w_wind_f, View.GONE);
                    }

                    if (settings.isShowPressure()) {
                    	views.setViewVisibility(R.id.w_pressure_f, View.VISIBLE);
                        views.setTextViewText(R.id.w_pressure, WeatherFormatter.getString(R.string.pressure) + ": " + WeatherFormatter.formatPressure(weather.getCurrent().getCondition().getPressure()));
                        views.setTextViewText(R.id.w_pressure_s, WeatherFormatter.getString(R.string.pressure) + ": " + WeatherFormatter.formatPressure(weather.getCurrent().getCondition().getPressure()));
                    } else {
                    	views.setViewVisibility(R.id.w_pressure_f, View.GONE);
                    }

                    // Low and high come from the first entry of this location's stored day
                    // forecasts. An empty list makes get(0) throw, which the surrounding catch
                    // absorbs, skipping the date-and-time visibility step below for this id.
                    if (settings.isShowHilow()) {
                    	views.setViewVisibility(R.id.w_low_high_f, View.VISIBLE);
                        ArrayList<DayForecast> forecast = locationStore.getDayForecasts(weather.getLocationId());
                        views.setTextViewText(R.id.w_low_high, WeatherFormatter.formatLowHigh(forecast.get(0)));
                        views.setTextViewText(R.id.w_low_high_s, WeatherFormatter.formatLowHigh(forecast.get(0)));
                    } else {
                    	views.setViewVisibility(R.id.w_low_high_f, View.GONE);
                    }

                    // Date, clock and am/pm visibility is set last in the weather block; am/pm
                    // shows only when the date and time are shown and the am/pm setting is on.
                    if (settings.isShowDatetime()) {
                        views.setViewVisibility(R.id.img_date, View.VISIBLE);
                        views.setViewVisibility(R.id.img_clock, View.VISIBLE);
                        if (settings.isShowAmPm())
                            views.setViewVisibility(R.id.layout_ampm, View.VISIBLE);
						else
							views.setViewVisibility(R.id.layout_ampm, View.GONE);
                    } else {
						views.setViewVisibility(R.id.img_date, View.GONE);
                        views.setViewVisibility(R.id.img_clock, View.GONE);
                        views.setViewVisibility(R.id.layout_ampm, View.GONE);
                    }
					
				} catch (Exception e) {}

            }

            // Tap intents and calendar events are set whether or not the weather block ran or
            // failed; this block has its own catch.
            try {
            	// With no saved locations MainActivity receives -1 as locationIndex.
            	if (settings.getLocationCount() == 0){
            		locationIndex = -1;
            	}
            	
                // Opens MainActivity at this widget's location, reusing an existing task's
                // activity through CLEAR_TOP.
                Intent defineIntent = new Intent();
                defineIntent.setClass(context, MainActivity.class);
                defineIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                defineIntent.putExtra("locationIndex", locationIndex);

                PendingIntent pd;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Extras are not part of PendingIntent matching, so the widget id as request
                    // code keeps one PendingIntent per widget. Without it, FLAG_UPDATE_CURRENT
                    // would make every widget share the last locationIndex written.
                    pd = PendingIntent.getActivity(context, widgetId, defineIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pd = PendingIntent.getActivity(context, widgetId, defineIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                views.setOnClickPendingIntent(R.id.w_mid_layout, pd);
                views.setOnClickPendingIntent(R.id.w_mid_frame, pd);

                // Broadcast back to this provider with the rotate-city action and the widget id;
                // onReceive picks it up and posts a WidgetActionTask for that id.
                Intent cityIntent = new Intent();
                cityIntent.setClass(context, WidgetWeather5x2Cal.class);
                cityIntent.setAction(AppUtils.ACTION_ROTATE_CITY);
                cityIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

                PendingIntent pd2;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pd2 = PendingIntent.getBroadcast(context, widgetId, cityIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pd2 = PendingIntent.getBroadcast(context, widgetId, cityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                // With exactly one location, tapping the city opens the app, since there is
                // nothing to rotate to; with zero or several it sends the rotate broadcast.
                if (settings.getLocationCount() == 1)
                    views.setOnClickPendingIntent(R.id.w_city_f, pd);
				else
					views.setOnClickPendingIntent(R.id.w_city_f, pd2);

                // The event window runs from now to now plus 604800000 ms, seven days of 86400000
                // ms each.
                long currentTime = new Date().getTime();
                long endTime = new Date().getTime() + 604800000;

                PendingIntent calendarPendingIntent = null;
                String site = "";

                // Events come back as Condition objects. Here getDescription fills the title,
                // getIconCode the location line, getCode picks the flag for formatEventTime,
                // getSunrise and getSunset are passed to it, and getUpdatedAt becomes the id in
                // the calendar event URI.
                ArrayList<Condition> data = WeatherUtils.getCalendarEvents(currentTime, endTime);

                // Only the first two events are shown; any further ones in the list are ignored.
                if (data.size() > 0) {
                	
                	// A null location value is shown as an empty string.
                	if(data.get(0).getIconCode() != null) {
                		site = data.get(0).getIconCode();
                	}
                	
                    views.setTextViewText(R.id.w_event_1, data.get(0).getDescription());
					views.setTextViewText(R.id.w_event_1_s, data.get(0).getDescription());
                    views.setTextViewText(R.id.w_event_1_location, site);
                    views.setTextViewText(R.id.w_event_1_location_s, site);
                    
                    // Code 0 passes false to formatEventTime and any other code passes true.
                    if(data.get(0).getCode() == 0) {
                    	views.setTextViewText(R.id.w_event_1_time, DateUtils.formatEventTime(data.get(0).getSunrise(), data.get(0).getSunset(), false));
						views.setTextViewText(R.id.w_event_1_time_s, DateUtils.formatEventTime(data.get(0).getSunrise(), data.get(0).getSunset(), false));
                    } else {
                    	views.setTextViewText(R.id.w_event_1_time, DateUtils.formatEventTime(data.get(0).getSunrise(), data.get(0).getSunset(), true));
						views.setTextViewText(R.id.w_event_1_time_s, DateUtils.formatEventTime(data.get(0).getSunrise(), data.get(0).getSunset(), true));
                    }

					// Builds a view intent for the calendar Events content URI with the event's id
					// appended, so the tap opens that event.
					Intent iCal = new Intent(Intent.ACTION_VIEW);
					Uri.Builder builder = CalendarContract.Events.CONTENT_URI.buildUpon();
					ContentUris.appendId(builder, data.get(0).getUpdatedAt());
					iCal.setData(builder.build());
					iCal.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    PendingIntent pendingIntent2;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Request code 0 is shared with the second event and the no-events intent.
                        // They stay separate PendingIntents because their intent data differs, and
                        // intent data is part of PendingIntent matching.
                        pendingIntent2 = PendingIntent.getActivity(context, 0, iCal, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    } else {
                        pendingIntent2 = PendingIntent.getActivity(context, 0, iCal, PendingIntent.FLAG_UPDATE_CURRENT);
                    }

					views.setOnClickPendingIntent(R.id.w_ev_layout_1, pendingIntent2);

                    // The second slot is filled the same way when a second event exists; otherwise
                    // it is cleared.
                    if (data.size() > 1) {
                    	
                    	// Reset first so a null location for the second event does not show the
                    	// first event's location.
                    	site = "";
                    	if(data.get(1).getIconCode() != null) {
                    		site = data.get(1).getIconCode();
                    	}
                    	
                        views.setTextViewText(R.id.w_event_2, data.get(1).getDescription());
						views.setTextViewText(R.id.w_event_2_s, data.get(1).getDescription());
                        views.setTextViewText(R.id.w_event_2_location, site);
                        views.setTextViewText(R.id.w_event_2_location_s, site);
                        
                        if(data.get(1).getCode() == 0) {
                        	views.setTextViewText(R.id.w_event_2_time, DateUtils.formatEventTime(data.get(1).getSunrise(), data.get(1).getSunset(), false));
							views.setTextViewText(R.id.w_event_2_time_s, DateUtils.formatEventTime(data.get(1).getSunrise(), data.get(1).getSunset(), false));
                        } else {
                        	views.setTextViewText(R.id.w_event_2_time, DateUtils.formatEventTime(data.get(1).getSunrise(), data.get(1).getSunset(), true));
							views.setTextViewText(R.id.w_event_2_time_s, DateUtils.formatEventTime(data.get(1).getSunrise(), data.get(1).getSunset(), true));
                        }

						Intent iCal2 = new Intent(Intent.ACTION_VIEW);
						Uri.Builder builder2 = CalendarContract.Events.CONTENT_URI.buildUpon();
						ContentUris.appendId(builder2, data.get(1).getUpdatedAt());
						iCal2.setData(builder2.build());
						iCal2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            calendarPendingIntent = PendingIntent.getActivity(context, 0, iCal2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        } else {
                            calendarPendingIntent = PendingIntent.getActivity(context, 0, iCal2, PendingIntent.FLAG_UPDATE_CURRENT);
                        }

						views.setOnClickPendingIntent(R.id.w_ev_layout_2, calendarPendingIntent);
                        
                    } else {
                    	// With only one event, the second slot's texts are blanked so text from an
                    	// earlier render or another widget does not remain.
                    	views.setTextViewText(R.id.w_event_2, "");
						views.setTextViewText(R.id.w_event_2_s, "");
                    	views.setTextViewText(R.id.w_event_2_location, "");
						views.setTextViewText(R.id.w_event_2_location_s, "");
                    	views.setTextViewText(R.id.w_event_2_time, "");
                        views.setTextViewText(R.id.w_event_2_time_s, "");
                        // A null PendingIntent removes any earlier tap action from the empty
                        // second slot.
                        views.setOnClickPendingIntent(R.id.w_ev_layout_2, null);
                    }

                } else {
                	// No events: every event text is blanked and the first slot's location line
                	// shows the "no events" string instead.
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

					// Repeats the calendar app lookup because both event areas below launch that
					// app's component.
					if (settings.getCalPackage().equals("") || settings.getCalClass().equals("")) {
						String[][] calendar = AppUtils.findCalendarApp();
						if (calendar != null) {
							settings.setCalPackage(calendar[0][1]);
							settings.setCalClass(calendar[0][2]);
						}
					}

                    // With no events, both event areas open the calendar app's launcher activity
                    // rather than a specific event.
                    Intent intent2 = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
                    intent2.setComponent(new ComponentName(settings.getCalPackage(), settings.getCalClass()));

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        calendarPendingIntent = PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    } else {
                        calendarPendingIntent = PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
                    }

					views.setOnClickPendingIntent(R.id.w_ev_layout_1, calendarPendingIntent);
					views.setOnClickPendingIntent(R.id.w_ev_layout_2, calendarPendingIntent);
                }

            } catch (Exception e) {}

            // Pushes the shared views for this id; it runs after both try blocks, so an exception
            // inside them still results in an update.
            appWidgetManager.updateAppWidget(widgetId, views);
        }

        // Runs once after all ids have been pushed, releasing the last rendered bitmaps.
        recycleBitmaps();
    }

    /**
     * Lazily creates the settings reference, location store and handler, leaving existing ones
     * untouched, so calling it repeatedly is harmless.
     */
    public final void initHelpers() {
        if (settings == null)
            settings = WeatherUtils.getInstance();
        if (locationStore == null)
        	locationStore = new LocationStore();
		// new Handler() binds to the calling thread's Looper; when reached from onReceive that is
		// the main thread.
		if (handler == null)
			handler = new Handler();
    }

    /**
     * Configures one TextClock pair (time and am/pm) for the given ids: format string, padding
     * scaled from the widget height, time zone and tap action. It reads settings and
     * locationIndex, so updateWidgets must have run initHelpers and set locationIndex for the
     * current widget first.
     */
    public final void setClockText(Context context, RemoteViews views, int clockTextId, int amPmTextId, TimeZone timeZone, int widgetHeight) {

        // In 24-hour mode the am/pm view is hidden and the clock gets a 24-hour pattern. The
        // helper's boolean result chooses "H:mm" (9:05) or "HH:mm" (09:05).
        if (settings.is24HourFormat()) {
            views.setViewVisibility(amPmTextId, View.GONE);
            boolean noLeadingZero = SettingsHelper.setFormatAndIsRemoveHourZero(settings, views, clockTextId, "setFormat12Hour", null);
            if (noLeadingZero)
                views.setCharSequence(clockTextId, "setFormat24Hour", "H:mm");
            else
                views.setCharSequence(clockTextId, "setFormat24Hour", "HH:mm");
        } else {
            // In 12-hour mode the am/pm view shows the "a" pattern only when the setting is on.
            if (settings.isShowAmPm()) {
                views.setViewVisibility(amPmTextId, View.VISIBLE);
                views.setCharSequence(amPmTextId, "setFormat24Hour", null);
                views.setCharSequence(amPmTextId, "setFormat12Hour", "a");
            } else {
                views.setViewVisibility(amPmTextId, View.GONE);
            }
            // Same choice for the 12-hour pattern: "h:mm" gives 9:05 and "hh:mm" gives 09:05.
            boolean noLeadingZero = SettingsHelper.setFormatAndIsRemoveHourZero(settings, views, clockTextId, "setFormat24Hour", null);
            if (noLeadingZero)
                views.setCharSequence(clockTextId, "setFormat12Hour", "h:mm");
            else
                views.setCharSequence(clockTextId, "setFormat12Hour", "hh:mm");
        }

        // Padding scales with the widget height in dp: a height of 190 gives dp of about 5.0, so
        // dpheight is 5 dp and dpheight2 is 10 dp, both converted to pixels.
        float dp = widgetHeight * 0.02631579f;

        int dpheight = AppUtils.dpToPx(dp, context);
        int dpheight2 = AppUtils.dpToPx(dp * 2.0f, context);

        // Other clock font sizes keep the current padding.
        switch (settings.getClockFontSize()) {
            // Smaller clock sizes get more vertical padding: 30 gets the doubled padding, 45 the
            // single padding, and 60 none.
            case 30:
                views.setViewPadding(clockTextId, 0, dpheight2, 0, dpheight2);
                break;
            case 45:
                views.setViewPadding(clockTextId, 0, dpheight, 0, dpheight);
                break;
            case 60:
                views.setViewPadding(clockTextId, 0, 0, 0, 0);
                break;
        }

        // Starts from the device zone id; only a later location overrides it below, and any
        // exception keeps the device id.
        String timezoneId = TimeZone.getDefault().getID();
        // The offset includes any daylight saving in effect at this moment, not just the raw zone
        // offset.
        int offset = timeZone.getOffset(System.currentTimeMillis());
        try {
	        if(locationIndex > 0) {
	        	// Only locations after index 0 get an offset-derived zone; index 0 keeps the
	        	// device zone. A whole-hour offset becomes a bare hour count, e.g. 7200000 ms
	        	// gives 120 minutes, 120 % 60 == 0, so the id is "GMT+2".
	        	if(((offset/(60*1000))%60) == 0) {
					timezoneId = DateUtils.getTimeZoneId(String.format(Locale.ENGLISH, "%d", offset/(60*60*1000)));
	        	} else {
					// A non-whole-hour offset, such as 19800000 ms giving 330 minutes and 330 % 60
					// = 30, uses the first zone id the JDK lists for that millisecond offset.
					timezoneId = TimeZone.getAvailableIDs(timeZone.getOffset(System.currentTimeMillis()))[0];
	        	}
	        }
        } catch(Exception e) {}

        // The same zone id goes to the clock and the am/pm view so the marker always matches the
        // hour shown.
        views.setString(clockTextId, "setTimeZone", timezoneId);
        views.setString(amPmTextId, "setTimeZone", timezoneId);

        // Uses request code 100 like the clock intent in updateWidgets, so both share one
        // PendingIntent when their intents match, and taps on the TextClock open the stored clock
        // app.
        Intent clockIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        clockIntent.setComponent(new ComponentName(settings.getClockPackage(), settings.getClockClass()));
        PendingIntent clickClockIntent = PendingIntent.getActivity(context, 100, clockIntent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M?PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE:PendingIntent.FLAG_UPDATE_CURRENT);

        views.setOnClickPendingIntent(clockTextId, clickClockIntent);
    }

    /**
     * Draws the current time into bitmaps for the image-based clock. Callers pass
     * settings.getWidgetFont() as font, and the result stays in clockBitmap and ampmBitmap until
     * recycleBitmaps.
     */
    public final void setClockBitmap(RemoteViews views, TimeZone timeZone, String font, int textColor, int glowColor) {

        // The time is formatted in the zone chosen for this widget's location, honoring the
        // remove-leading-zero setting.
        String time = DateUtils.formatNow(settings.isRemoveHourZero(), timeZone);

		// A text of six or more characters is treated as "time marker" split on its space: "10:45
		// PM" gives "10:45" and "PM". Shorter texts such as "9:05" or "10:45" take the
		// single-bitmap branch below.
		if (time.length() >= 6) {
			String time2 = time.split(" ")[0];
			String ampm = time.split(" ")[1];
			// With the KaushanScript font, a four-character time such as "9:05" gets a trailing
			// space before rendering.
			if (SettingsHelper.isWidgetFont(settings, "KaushanScript") && time2.length() == 4) {
				time2 = time2 + " ";
			}
			clockBitmap = WeatherFormatter.renderText(time2, settings.getWidgetFont(), textColor, glowColor, 1, 0, 1, settings.getClockFontSize(), false);
			views.setImageViewBitmap(R.id.img_clock, clockBitmap);
			if (settings.isShowAmPm()) {
				// The am/pm marker is rendered at half the clock font size using integer division:
				// 60 gives 30, 45 gives 22.
				ampmBitmap = WeatherFormatter.renderText(ampm, settings.getWidgetFont(), textColor, glowColor, 1, 0, 1, settings.getClockFontSize()/2, false);
				views.setViewVisibility(R.id.layout_ampm, View.VISIBLE);
				views.setImageViewBitmap(R.id.img_ampm, ampmBitmap);
			} else {
				views.setViewVisibility(R.id.layout_ampm, View.GONE);
			}	
		} else {
        	// Same KaushanScript padding for a time with no marker; the am/pm layout is then
        	// hidden whatever the setting.
        	if (SettingsHelper.isWidgetFont(settings, "KaushanScript") && time.length() == 4) {
                time = time + " ";
            }
        	clockBitmap = WeatherFormatter.renderText(time, font, textColor, glowColor, 1, 0, 1, settings.getClockFontSize(), false);
			views.setImageViewBitmap(R.id.img_clock, clockBitmap);
			views.setViewVisibility(R.id.layout_ampm, View.GONE);
		}
    }

    /**
     * Called when the widget is resized or its options change; re-rendering that one id recomputes
     * the height-based clock padding. Exceptions are swallowed.
     */
    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId,
            Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

        try {
            updateWidgets(context, appWidgetManager, new int[] {
                appWidgetId
            });
        } catch (Exception e) {
        }
    }

    /**
     * Handles custom and system broadcasts in addition to the standard widget dispatch done by
     * super.onReceive. For ACTION_APPWIDGET_UPDATE this means onUpdate runs through super and a
     * CalendarWidgetRefresher is also posted.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // super.onReceive comes first so standard widget actions reach onUpdate and
        // onAppWidgetOptionsChanged before the custom checks.
        super.onReceive(context, intent);
        // Without a context, intent or action there is nothing to match, so the method returns
        // before creating any helpers.
        if (context == null || intent == null || intent.getAction() == null)
            return;
        // Helpers must exist before settings and handler are used below.
        initHelpers();

        // Standard and app-defined update actions, clock changes and device unlock all trigger a
        // full refresh.
        if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) || intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE) || intent.getAction().equals(Intent.ACTION_TIME_CHANGED)
                || intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            // With no saved locations, an update broadcast also sends
            // ACTION_ENFORCE_WIDGET_UPDATE; time-change and user-present broadcasts do not.
            if(settings.getLocationCount() == 0 && 
            		(intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) || intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE))) {
            	context.sendBroadcast(new Intent(AppUtils.ACTION_ENFORCE_WIDGET_UPDATE));
            }
            // Posted to the handler, so the refresher runs after onReceive returns, on the
            // handler's Looper.
            handler.post(new CalendarWidgetRefresher(this, context, 0));
        }
        // The wake-up action posts its own refresher with a different last argument than the
        // update path.
        if (intent.getAction().equals(AppUtils.ACTION_WAKEUP)) {
            handler.post(new CalendarWidgetRefresher(this, context, 1));
        }
        // Rotate-city taps carry the widget id; hasExtra ensures the 0 default of getIntExtra is
        // never used.
        if (intent.getAction().equals(AppUtils.ACTION_ROTATE_CITY) && intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            handler.post(new WidgetActionTask(this, appWidgetId, context, 12));
        }
    }

    /**
     * The system's periodic or explicit update re-renders the given ids; exceptions are swallowed
     * so super still runs.
     */
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            updateWidgets(context, appWidgetManager, appWidgetIds);
        } catch (Exception e) {
        }

        // super.onUpdate runs after the widgets have been rendered.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
