/*
 * Builds and refreshes a home-screen widget that shows a clock, date, current weather and a
 * five-slot forecast row, all through one RemoteViews object per update. Broadcasts arrive in
 * onReceive, which lazily creates the shared settings, store and Handler objects and posts task
 * objects that drive the refresh, while onUpdate and onAppWidgetOptionsChanged call updateWidgets
 * directly. updateWidgets applies style, colors, text sizes and visibility once, then for each
 * widget id picks that widget's location from a per-widget counter and fills in the clock, date,
 * weather, forecast and click intents before pushing the views. The clock is either a set of
 * framework text clocks on Android O and later, configured by setDigitalClock, or a rendered
 * bitmap from setClockBitmap. Bitmaps created during an update are kept in fields so
 * recycleBitmaps can release them after every widget has been pushed.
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

import app.core.WeatherUtils;
import app.core.AppUtils;
import app.core.LocationStore;

import weather.util.WeatherFormatter;

import app.util.WeatherIcons;

import app.model.Counter;
import app.model.DayForecast;
import app.model.HourlyForecast;
import app.model.Place;
import app.model.WeatherData;

import app.task.Widget5x3Task;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.util.DateUtils;

/**
 * Widget provider for the five-by-three weather layout; the framework may create a fresh instance
 * per broadcast, so only static state survives between calls while instance fields are rebuilt by
 * ensureInitialized.
 */
public class WidgetWeather5x3 extends AppWidgetProvider {

  /**
   * Static so it outlives the per-broadcast receiver instance; onReceive clears it when an update
   * broadcast carries a showProgress extra equal to 1, and while it is true an enforce-update
   * broadcast returns without posting a task.
   */
  public static boolean showingProgress = false;

  /**
   * Index of the location shown by the widget currently being drawn; updateWidgets sets it per
   * widget id, setDigitalClock reads it to choose the time zone ID, and it is copied into the
   * main-activity and refresh intents.
   */
  public int locationIndex = 0;

  /**
   * Filled by ensureInitialized from WeatherUtils.getInstance(); every rendering method reads it,
   * so it must be non-null before setTextColors, setDigitalClock or setClockBitmap runs.
   */
  public WeatherUtils settings;
  public LocationStore locationStore;

  /**
   * Created in ensureInitialized on the thread that runs onReceive; the refresh tasks are posted
   * to it so they run after the current broadcast call returns.
   */
  public Handler handler;
  /**
   * Clock, date, am/pm, battery, alarm, location and refresh bitmaps are stored here only so
   * recycleBitmaps can free them after updateWidgets has sent its views.
   */
  public Bitmap clockBitmap;
  public Bitmap dateBitmap;
  public Bitmap ampmBitmap;
  public Bitmap batteryBitmap;
  public Bitmap alarmBitmap;
  public Bitmap myLocBitmap;
  public Bitmap refreshBitmap;

  /**
   * Refreshes every placed instance of this provider through a caller-supplied receiver, since
   * updateWidgets is an instance method that relies on the receiver's fields; any exception is
   * swallowed, so a failed refresh leaves the widgets showing their previous content.
   */
  public static void updateAllWidgets(WidgetWeather5x3 receiver, Context context, boolean showProgress) {
    try {
      ComponentName name = new ComponentName(context,WidgetWeather5x3.class);
      AppWidgetManager manager = AppWidgetManager.getInstance(context);
      int[] ids = manager.getAppWidgetIds(name);
      // With no placed widgets the id array is empty and the receiver is not touched at all.
      if (ids.length != 0) {
        receiver.updateWidgets(context,showProgress,ids, manager);
      }
    } catch (Exception ignored) {
    }
  }

  public static void setTextSizes(RemoteViews views, int fz) {
    views.setTextViewTextSize(R.id.w_city, TypedValue.COMPLEX_UNIT_DIP,fz+4);
    views.setTextViewTextSize(R.id.w_city_center, TypedValue.COMPLEX_UNIT_DIP,fz+4);
    views.setTextViewTextSize(R.id.w_cond, TypedValue.COMPLEX_UNIT_DIP,fz+2);
    views.setTextViewTextSize(R.id.w_feels_like, TypedValue.COMPLEX_UNIT_DIP,fz);
		views.setTextViewTextSize(R.id.w_temp, TypedValue.COMPLEX_UNIT_DIP,fz+8);
		views.setTextViewTextSize(R.id.w_humi, TypedValue.COMPLEX_UNIT_DIP,fz);
		views.setTextViewTextSize(R.id.w_uvi, TypedValue.COMPLEX_UNIT_DIP,fz);
		views.setTextViewTextSize(R.id.w_pressure, TypedValue.COMPLEX_UNIT_DIP,fz);
		views.setTextViewTextSize(R.id.w_low_high, TypedValue.COMPLEX_UNIT_DIP,fz);
		views.setTextViewTextSize(R.id.w_alarm, TypedValue.COMPLEX_UNIT_DIP,fz);
		views.setTextViewTextSize(R.id.w_battery, TypedValue.COMPLEX_UNIT_DIP,fz);
		// The forecast row uses fz - 2, so a base size of 2 or less gives zero or negative sizes
		// for these cells.
		views.setTextViewTextSize(R.id.w_day_1, TypedValue.COMPLEX_UNIT_DIP,fz - 2);
		views.setTextViewTextSize(R.id.w_hilow_1, TypedValue.COMPLEX_UNIT_DIP,fz - 2);
		views.setTextViewTextSize(R.id.w_day_2, TypedValue.COMPLEX_UNIT_DIP,fz - 2);
		views.setTextViewTextSize(R.id.w_hilow_2, TypedValue.COMPLEX_UNIT_DIP,fz - 2);
		views.setTextViewTextSize(R.id.w_day_3, TypedValue.COMPLEX_UNIT_DIP,fz - 2);
		views.setTextViewTextSize(R.id.w_hilow_3, TypedValue.COMPLEX_UNIT_DIP,fz - 2);
		views.setTextViewTextSize(R.id.w_day_4, TypedValue.COMPLEX_UNIT_DIP,fz - 2);
		views.setTextViewTextSize(R.id.w_hilow_4, TypedValue.COMPLEX_UNIT_DIP,fz - 2);
		views.setTextViewTextSize(R.id.w_day_5, TypedValue.COMPLEX_UNIT_DIP,fz - 2);
		views.setTextViewTextSize(R.id.w_hilow_5, TypedValue.COMPLEX_UNIT_DIP,fz - 2);
		views.setTextViewTextSize(R.id.w_update_date, TypedValue.COMPLEX_UNIT_DIP,fz);
    views.setTextViewTextSize(R.id.w_wind, TypedValue.COMPLEX_UNIT_DIP,fz);

    // The _s copies of each text view get exactly the same sizes as their plain counterparts, so
    // both layers stay aligned over one another.
    views.setTextViewTextSize(R.id.w_cond_s, TypedValue.COMPLEX_UNIT_DIP,fz+2);
    views.setTextViewTextSize(R.id.w_feels_like_s, TypedValue.COMPLEX_UNIT_DIP,fz);
    views.setTextViewTextSize(R.id.w_temp_s, TypedValue.COMPLEX_UNIT_DIP,fz+8);
		views.setTextViewTextSize(R.id.w_humi_s, TypedValue.COMPLEX_UNIT_DIP,fz);
		views.setTextViewTextSize(R.id.w_uvi_s, TypedValue.COMPLEX_UNIT_DIP,fz);
		views.setTextViewTextSize(R.id.w_pressure_s, TypedValue.COMPLEX_UNIT_DIP,fz);
		views.setTextViewTextSize(R.id.w_low_high_s, TypedValue.COMPLEX_UNIT_DIP,fz);
		views.setTextViewTextSize(R.id.w_alarm_s, TypedValue.COMPLEX_UNIT_DIP,fz);
		views.setTextViewTextSize(R.id.w_battery_s, TypedValue.COMPLEX_UNIT_DIP,fz);
		views.setTextViewTextSize(R.id.w_day_1_s, TypedValue.COMPLEX_UNIT_DIP,fz - 2);
		views.setTextViewTextSize(R.id.w_hilow_1_s, TypedValue.COMPLEX_UNIT_DIP,fz - 2);
		views.setTextViewTextSize(R.id.w_day_2_s, TypedValue.COMPLEX_UNIT_DIP,fz - 2);
		views.setTextViewTextSize(R.id.w_hilow_2_s, TypedValue.COMPLEX_UNIT_DIP,fz - 2);
		views.setTextViewTextSize(R.id.w_day_3_s, TypedValue.COMPLEX_UNIT_DIP,fz - 2);
		views.setTextViewTextSize(R.id.w_hilow_3_s, TypedValue.COMPLEX_UNIT_DIP,fz - 2);
		views.setTextViewTextSize(R.id.w_day_4_s, TypedValue.COMPLEX_UNIT_DIP,fz - 2);
		views.setTextViewTextSize(R.id.w_hilow_4_s, TypedValue.COMPLEX_UNIT_DIP,fz - 2);
		views.setTextViewTextSize(R.id.w_day_5_s, TypedValue.COMPLEX_UNIT_DIP,fz - 2);
		views.setTextViewTextSize(R.id.w_hilow_5_s, TypedValue.COMPLEX_UNIT_DIP,fz - 2);
		views.setTextViewTextSize(R.id.w_update_date_s, TypedValue.COMPLEX_UNIT_DIP,fz);
    views.setTextViewTextSize(R.id.w_wind_s, TypedValue.COMPLEX_UNIT_DIP,fz);
  }

  /**
   * Applies the main text color to the weather text views and, on Android O and later, to every
   * text-clock and am/pm view for all clock fonts, even though only one clock layout is made
   * visible later.
   */
  public final void setTextColors(RemoteViews views, int color) {
    views.setTextColor(R.id.w_city, color);
    views.setTextColor(R.id.w_city_center, color);
    views.setTextColor(R.id.w_cond, color);
    views.setTextColor(R.id.w_feels_like, color);
		views.setTextColor(R.id.w_temp, color);
		views.setTextColor(R.id.w_humi, color);
		views.setTextColor(R.id.w_uvi, color);
		views.setTextColor(R.id.w_pressure, color);
		views.setTextColor(R.id.w_low_high, color);
		views.setTextColor(R.id.w_alarm, color);
		views.setTextColor(R.id.w_battery, color);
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

		// Styles 1 and 4 skip the update-date and wind lines, so those keep the color defined in
		// the layout; the switch in updateWidgets shows the _bs versions of these lines for the
		// same two styles.
		if (settings.getWidgetStyle()!=1 && settings.getWidgetStyle()!=4) {
			views.setTextColor(R.id.w_update_date, color);
		  views.setTextColor(R.id.w_wind, color);
    }

    // The text-clock views are only configured from Android O onward, matching updateWidgets,
    // which uses the image clock on older versions.
    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
      views.setTextColor(R.id.text_clock_def,color);
      views.setTextColor(R.id.text_ampm_def,color);
      views.setTextColor(R.id.text_clock_roboto_condensed_bold,color);
      views.setTextColor(R.id.text_ampm_roboto_condensed_bold,color);
      views.setTextColor(R.id.text_clock_roboto_light,color);
      views.setTextColor(R.id.text_ampm_roboto_light,color);
      views.setTextColor(R.id.text_clock_roboto_thin,color);
      views.setTextColor(R.id.text_ampm_roboto_thin,color);
      views.setTextColor(R.id.text_roboto_bold,color);
      views.setTextColor(R.id.text_ampm_roboto_bold,color);
      views.setTextColor(R.id.text_clock_hand,color);
      views.setTextColor(R.id.text_ampm_hand,color);
      views.setTextColor(R.id.text_roboto_medium,color);
      views.setTextColor(R.id.text_ampm_roboto_medium,color);
      views.setTextColor(R.id.text_roboto_black,color);
      views.setTextColor(R.id.text_ampm_roboto_black,color);
      views.setTextColor(R.id.text_cursive,color);
      views.setTextColor(R.id.text_ampm_cursive,color);
      views.setTextColor(R.id.text_roboto_condensed,color);
      views.setTextColor(R.id.text_ampm_roboto_condensed,color);
      views.setTextColor(R.id.text_clock_roboto_condensed_light,color);
      views.setTextColor(R.id.text_ampm_roboto_condensed_light,color);
      views.setTextColor(R.id.text_roboto_condensed_medium,color);
      views.setTextColor(R.id.text_ampm_roboto_condensed_medium,color);
      views.setTextColor(R.id.text_clock_sys,color);
      views.setTextColor(R.id.text_ampm_sys,color);
      views.setTextColor(R.id.text_clock_sys_bold,color);
      views.setTextColor(R.id.text_ampm_sys_bold,color);
      views.setTextColor(R.id.text_clock_sans,color);
      views.setTextColor(R.id.text_ampm_sans,color);
      views.setTextColor(R.id.text_clock_serif,color);
      views.setTextColor(R.id.text_ampm_sans_serif,color);
    }
  }

  /**
   * Same pattern as setTextColors for the _s copies, using scolor; updateWidgets passes 0 here
   * when text shadow is off, which as an ARGB color is fully transparent.
   */
  public final void setSmallTextColors(RemoteViews views, int scolor) {
    views.setTextColor(R.id.w_cond_s, scolor);
    views.setTextColor(R.id.w_feels_like_s, scolor);
		views.setTextColor(R.id.w_temp_s, scolor);
		views.setTextColor(R.id.w_humi_s, scolor);
		views.setTextColor(R.id.w_uvi_s, scolor);
		views.setTextColor(R.id.w_pressure_s, scolor);
		views.setTextColor(R.id.w_low_high_s, scolor);
		views.setTextColor(R.id.w_alarm_s, scolor);
		views.setTextColor(R.id.w_battery_s, scolor);
		views.setTextColor(R.id.w_day_1_s, scolor);
		views.setTextColor(R.id.w_hilow_1_s, scolor);
		views.setTextColor(R.id.w_day_2_s, scolor);
		views.setTextColor(R.id.w_hilow_2_s, scolor);
		views.setTextColor(R.id.w_day_3_s, scolor);
		views.setTextColor(R.id.w_hilow_3_s, scolor);
		views.setTextColor(R.id.w_day_4_s, scolor);
		views.setTextColor(R.id.w_hilow_4_s, scolor);
		views.setTextColor(R.id.w_day_5_s, scolor);
		views.setTextColor(R.id.w_hilow_5_s, scolor);

		if (settings.getWidgetStyle()!=1 && settings.getWidgetStyle()!=4) {
			views.setTextColor(R.id.w_update_date_s, scolor);
		  views.setTextColor(R.id.w_wind_s, scolor);
    }

    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
      views.setTextColor(R.id.text_clock_def_s,scolor);
      views.setTextColor(R.id.text_ampm_def_s,scolor);
      views.setTextColor(R.id.text_clock_roboto_condensed_bold_s,scolor);
      views.setTextColor(R.id.text_ampm_roboto_condensed_bold_s,scolor);
      views.setTextColor(R.id.text_clock_roboto_light_s,scolor);
      views.setTextColor(R.id.text_ampm_roboto_light_s,scolor);
      views.setTextColor(R.id.text_clock_roboto_thin_s,scolor);
      views.setTextColor(R.id.text_ampm_roboto_thin_s,scolor);
      views.setTextColor(R.id.text_roboto_bold_s,scolor);
      views.setTextColor(R.id.text_ampm_roboto_bold_s,scolor);
      views.setTextColor(R.id.text_clock_hand_s,scolor);
      views.setTextColor(R.id.text_ampm_hand_s,scolor);
      views.setTextColor(R.id.text_roboto_medium_s,scolor);
      views.setTextColor(R.id.text_ampm_roboto_medium_s,scolor);
      views.setTextColor(R.id.text_roboto_black_s,scolor);
      views.setTextColor(R.id.text_ampm_roboto_black_s,scolor);
      views.setTextColor(R.id.text_cursive_s,scolor);
      views.setTextColor(R.id.text_ampm_cursive_s,scolor);
      views.setTextColor(R.id.text_roboto_condensed_s,scolor);
      views.setTextColor(R.id.text_ampm_roboto_condensed_s,scolor);
      views.setTextColor(R.id.text_clock_roboto_condensed_light_s,scolor);
      views.setTextColor(R.id.text_ampm_roboto_condensed_light_s,scolor);
      views.setTextColor(R.id.text_roboto_condensed_medium_s,scolor);
      views.setTextColor(R.id.text_ampm_roboto_condensed_medium_s,scolor);
      views.setTextColor(R.id.text_clock_sys_s,scolor);
      views.setTextColor(R.id.text_ampm_sys_s,scolor);
      views.setTextColor(R.id.text_clock_sys_bold_s,scolor);
      views.setTextColor(R.id.text_ampm_sys_bold_s,scolor);
    }
  }

  /**
   * Frees each stored bitmap once and nulls its field, so a second call finds nothing to recycle;
   * called at the end of updateWidgets after every updateAppWidget call of that run, and any
   * exception is swallowed.
   */
  public final void recycleBitmaps() {
    try {
			if (clockBitmap != null) {
        clockBitmap.recycle();
				clockBitmap =null;
      }
      if (dateBitmap != null) {
        dateBitmap.recycle();
        dateBitmap =null;
      }
      if (ampmBitmap != null) {
        ampmBitmap.recycle();
				ampmBitmap =null;
      }
      if (batteryBitmap != null) {
        batteryBitmap.recycle();
        batteryBitmap =null;
      }
      if (alarmBitmap != null) {
        alarmBitmap.recycle();
        alarmBitmap =null;
      }
    if (myLocBitmap != null) {
        myLocBitmap.recycle();
				myLocBitmap =null;
      }
			if (refreshBitmap != null) {
        refreshBitmap.recycle();
				refreshBitmap =null;
      }

      // Only a request to the runtime to collect garbage; the recycle calls above are what release
      // the pixel memory.
      System.gc();
    }
    catch (Exception ignored) {
    }
  }

  /**
   * Renders the widget for each given id: shared appearance is set once on a single RemoteViews,
   * then per widget the location, clock, date, weather and forecast are written and the view is
   * pushed. A failure inside a widget's weather section is caught so its click intents are still
   * set and updateAppWidget still runs.
   */
  public final void updateWidgets(Context context, boolean showProgress, int[] appWidgetIds, AppWidgetManager appWidgetManager) {
    // Needed because onUpdate and onAppWidgetOptionsChanged can call this before onReceive has set
    // up settings and locationStore.
    ensureInitialized();

    int color = settings.getTextColor();
    // scolor stays 0 unless text shadow is enabled, so the _s views only get a visible color when
    // the shadow setting is on.
    int scolor=0;
    if (settings.isEnableTextShadow())
      scolor=settings.getTextShadowColor();

		RemoteViews views;

		// The fixed-height layout and the regular layout must define the same view ids, since
		// every call below addresses them without checking which layout was chosen.
		if (settings.isFixedWidgetHeight())
		  views= new RemoteViews(context.getPackageName(), R.layout.widget_nx3_fixed);
    else
			views= new RemoteViews(context.getPackageName(), R.layout.widget_nx3);

		// Each widget style sets background, dividers, separator lines and whether the footer uses
		// the _f or _bs variants; a style value outside 0 to 5 leaves the layout defaults in
		// place.
		switch(settings.getWidgetStyle()) {
			// Style 0 removes all backgrounds and dividers and uses the _f footer lines.
			case 0:
				views.setInt(R.id.TopView, "setBackgroundResource", 0);
				views.setViewVisibility(R.id.divider, View.INVISIBLE);
				views.setViewVisibility(R.id.divider2, View.INVISIBLE);
				views.setViewVisibility(R.id.divider3, View.INVISIBLE);
				views.setViewVisibility(R.id.sep_line, View.GONE);
				views.setViewVisibility(R.id.sep_line_2, View.GONE);
				views.setViewVisibility(R.id.sep_line_4, View.GONE);
				views.setViewVisibility(R.id.sep_line_5, View.GONE);

				views.setViewVisibility(R.id.w_update_date_f, View.VISIBLE);
				views.setViewVisibility(R.id.w_wind_f, View.VISIBLE);
				views.setViewVisibility(R.id.w_update_date_bs, View.GONE);
				views.setViewVisibility(R.id.w_wind_bs, View.GONE);
				views.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
				views.setInt(R.id.w_footer, "setBackgroundResource", 0);
				break;
			// Styles 1 and 4 use the _bs footer lines, a footer background and the plain refresh
			// icon resource; later code therefore skips tinting the refresh bitmap for these two
			// styles.
			case 1:
				views.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s1);
				views.setViewVisibility(R.id.divider, View.VISIBLE);
				views.setViewVisibility(R.id.divider2, View.VISIBLE);
				views.setViewVisibility(R.id.divider3, View.VISIBLE);
				views.setViewVisibility(R.id.sep_line, View.GONE);
				views.setViewVisibility(R.id.sep_line_2, View.GONE);
				views.setViewVisibility(R.id.sep_line_4, View.GONE);
				views.setViewVisibility(R.id.sep_line_5, View.VISIBLE);

				views.setViewVisibility(R.id.w_update_date_bs, View.VISIBLE);
				views.setViewVisibility(R.id.w_wind_bs, View.VISIBLE);
				views.setViewVisibility(R.id.w_update_date_f, View.GONE);
				views.setViewVisibility(R.id.w_wind_f, View.GONE);
				views.setInt(R.id.w_mid_layout, "setBackgroundResource", R.drawable.mid_widget_background);
				views.setInt(R.id.w_footer, "setBackgroundResource", R.drawable.widget_footer);
				views.setImageViewResource(R.id.img_refresh, R.drawable.ic_action_refresh);
				break;
			case 2:
				views.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
				views.setViewVisibility(R.id.divider, View.VISIBLE);
				views.setViewVisibility(R.id.divider2, View.INVISIBLE);
				views.setViewVisibility(R.id.divider3, View.VISIBLE);
        views.setViewVisibility(R.id.sep_line, View.VISIBLE);
        views.setViewVisibility(R.id.sep_line_2, View.VISIBLE);
				views.setViewVisibility(R.id.sep_line_4, View.GONE);
        views.setViewVisibility(R.id.sep_line_5, View.VISIBLE);

				views.setViewVisibility(R.id.w_update_date_f, View.VISIBLE);
				views.setViewVisibility(R.id.w_wind_f, View.VISIBLE);
				views.setViewVisibility(R.id.w_update_date_bs, View.GONE);
				views.setViewVisibility(R.id.w_wind_bs, View.GONE);
				views.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
				views.setInt(R.id.w_footer, "setBackgroundResource", 0);
				break;
			case 3:
				views.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
				views.setViewVisibility(R.id.divider, View.INVISIBLE);
				views.setViewVisibility(R.id.divider2, View.INVISIBLE);
				views.setViewVisibility(R.id.divider3, View.INVISIBLE);
				views.setViewVisibility(R.id.sep_line, View.INVISIBLE);
        views.setViewVisibility(R.id.sep_line_2, View.INVISIBLE);
        views.setViewVisibility(R.id.sep_line_4, View.GONE);
        views.setViewVisibility(R.id.sep_line_5, View.GONE);

        views.setViewVisibility(R.id.w_update_date_f, View.VISIBLE);
        views.setViewVisibility(R.id.w_wind_f, View.VISIBLE);
        views.setViewVisibility(R.id.w_update_date_bs, View.GONE);
        views.setViewVisibility(R.id.w_wind_bs, View.GONE);
        views.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
        views.setInt(R.id.w_footer, "setBackgroundResource", 0);
      break;
      case 4:
        views.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
        views.setViewVisibility(R.id.divider, View.VISIBLE);
        views.setViewVisibility(R.id.divider2, View.INVISIBLE);
        views.setViewVisibility(R.id.divider3, View.VISIBLE);
        views.setViewVisibility(R.id.sep_line, View.GONE);
        views.setViewVisibility(R.id.sep_line_2, View.GONE);
        views.setViewVisibility(R.id.sep_line_4, View.VISIBLE);
        views.setViewVisibility(R.id.sep_line_5, View.VISIBLE);

        views.setViewVisibility(R.id.w_update_date_bs, View.VISIBLE);
        views.setViewVisibility(R.id.w_wind_bs, View.VISIBLE);
        views.setViewVisibility(R.id.w_update_date_f, View.GONE);
        views.setViewVisibility(R.id.w_wind_f, View.GONE);
        views.setInt(R.id.w_mid_layout, "setBackgroundResource", R.drawable.clock_bg_style_4);
        views.setInt(R.id.w_footer, "setBackgroundResource", R.drawable.widget_footer);
        views.setImageViewResource(R.id.img_refresh, R.drawable.ic_action_refresh);
        break;
      // Style 5 hides all dividers like style 3 but, instead of a background resource, hands the
      // top view to SettingsHelper.setWidgetBgColor to apply a color.
      case 5:
        views.setViewVisibility(R.id.divider, View.INVISIBLE);
        views.setViewVisibility(R.id.divider2, View.INVISIBLE);
        views.setViewVisibility(R.id.divider3, View.INVISIBLE);
        views.setViewVisibility(R.id.sep_line, View.INVISIBLE);
        views.setViewVisibility(R.id.sep_line_2, View.INVISIBLE);
        views.setViewVisibility(R.id.sep_line_4, View.GONE);
        views.setViewVisibility(R.id.sep_line_5, View.GONE);

        views.setViewVisibility(R.id.w_update_date_f, View.VISIBLE);
        views.setViewVisibility(R.id.w_wind_f, View.VISIBLE);
        views.setViewVisibility(R.id.w_update_date_bs, View.GONE);
        views.setViewVisibility(R.id.w_wind_bs, View.GONE);
        views.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
        views.setInt(R.id.w_footer, "setBackgroundResource", 0);
        SettingsHelper.setWidgetBgColor(settings, views, R.id.TopView, "setBackgroundColor");
        break;
		}

    // Colors run after the switch but depend only on the style value, not on what the switch set;
    // sizes come from the widget text-size setting.
    setTextColors(views, color);
    setSmallTextColors(views, scolor);
    setTextSizes(views,settings.getWidgetTextSize());

		// When either part of the stored clock app is empty, the first entry of the discovered
		// list supplies package (column 1) and class (column 2) and is saved, so later updates
		// skip the lookup.
		if (settings.getClockPackage().equals("") || settings.getClockClass().equals("")) {
      String[][] apps = AppUtils.findClockApp();
      if (apps!=null) {
        settings.setClockPackage(apps[0][1]);
        settings.setClockClass(apps[0][2]);
      }
    }

    if (settings.getCalPackage().equals("") || settings.getCalClass().equals("")) {
      String[][] apps = AppUtils.findCalendarApp();
      if (apps!=null) {
        settings.setCalPackage(apps[0][1]);
        settings.setCalClass(apps[0][2]);
      }
    }

    // Launches the chosen clock app from the clock, am/pm and alarm views; request code 100 is
    // shared with setDigitalClock, so both build the same PendingIntent and FLAG_UPDATE_CURRENT
    // keeps it current.
    Intent clockIntent = SettingsHelper.intentWithCategory(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
    clockIntent.setComponent(new ComponentName(settings.getClockPackage(), settings.getClockClass()));
    PendingIntent pendingClockIntent;
    // FLAG_IMMUTABLE exists from API 23, so it is only added from Android M onward.
    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
      pendingClockIntent = PendingIntent.getActivity(context, 100, clockIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    else
      pendingClockIntent = PendingIntent.getActivity(context, 100, clockIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    // Calendar launcher for the date image; request code 101 keeps it separate from the clock
    // PendingIntent even though both intents share action and category.
    Intent calendarIntent = SettingsHelper.intentWithCategory(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
    calendarIntent.setComponent(new ComponentName(settings.getCalPackage(), settings.getCalClass()));
    PendingIntent pendingCalendarIntent;
    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
      pendingCalendarIntent = PendingIntent.getActivity(context, 101, calendarIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    else
    	pendingCalendarIntent = PendingIntent.getActivity(context, 101, calendarIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		views.setOnClickPendingIntent(R.id.img_clock, pendingClockIntent);
		views.setOnClickPendingIntent(R.id.img_ampm, pendingClockIntent);
		views.setOnClickPendingIntent(R.id.w_alarm, pendingClockIntent);
		views.setOnClickPendingIntent(R.id.img_date, pendingCalendarIntent);

    // Humidity, UV index and pressure rows are shown or removed purely from their own settings.
    if (settings.isShowHumi()) views.setViewVisibility(R.id.w_humi_f, View.VISIBLE);
		else views.setViewVisibility(R.id.w_humi_f, View.GONE);

		if (settings.isShowUvi()) views.setViewVisibility(R.id.w_uvi_f, View.VISIBLE);
		else views.setViewVisibility(R.id.w_uvi_f, View.GONE);

		if (settings.isShowPressure()) views.setViewVisibility(R.id.w_pressure_f, View.VISIBLE);
		else views.setViewVisibility(R.id.w_pressure_f, View.GONE);

		// These visibility calls decide the final state of the update-date lines, overriding what
		// the style switch set; styles 1 and 4 show the _bs line, all others the _f line.
		if (settings.isShowDate()) {
      if (settings.getWidgetStyle()!=1 && settings.getWidgetStyle()!=4) {
        views.setViewVisibility(R.id.w_update_date_f, View.VISIBLE);
        views.setViewVisibility(R.id.w_update_date_bs, View.GONE);
      } else {
        views.setViewVisibility(R.id.w_update_date_bs, View.VISIBLE);
        views.setViewVisibility(R.id.w_update_date_f, View.GONE);
      }

      // Divider3 tracks the date setting only for styles 1, 2 and 4; the refresh area is shown
      // exactly when the date is shown.
      if (settings.getWidgetStyle()==1 || settings.getWidgetStyle()==2 || settings.getWidgetStyle()==4) views.setViewVisibility(R.id.divider3, View.VISIBLE);

      views.setViewVisibility(R.id.layout_refresh, View.VISIBLE);
    } else {
			views.setViewVisibility(R.id.w_update_date_f, View.GONE);
			views.setViewVisibility(R.id.w_update_date_bs, View.GONE);

      if (settings.getWidgetStyle()==1 || settings.getWidgetStyle()==2 || settings.getWidgetStyle()==4) views.setViewVisibility(R.id.divider3, View.INVISIBLE);

      views.setViewVisibility(R.id.layout_refresh, View.GONE);
    }

		// Like the date, the wind line is decided again here: _bs for styles 1 and 4, _f
		// otherwise, or neither when wind is hidden.
		if (settings.isShowWind()) {
      if (settings.getWidgetStyle()==1 || settings.getWidgetStyle()==4) {
        views.setViewVisibility(R.id.w_wind_bs, View.VISIBLE);
        views.setViewVisibility(R.id.w_wind_f, View.GONE);
      } else {
        views.setViewVisibility(R.id.w_wind_bs, View.GONE);
        views.setViewVisibility(R.id.w_wind_f, View.VISIBLE);
      }
    } else {
			views.setViewVisibility(R.id.w_wind_f, View.GONE);
			views.setViewVisibility(R.id.w_wind_bs, View.GONE);
    }

		if (settings.isShowFeelsLike()) views.setViewVisibility(R.id.w_feels_like_f, View.VISIBLE);
    else views.setViewVisibility(R.id.w_feels_like_f, View.GONE);

		// With neither wind nor date shown the footer is removed and a spacer takes its place;
		// style 2 also hides or restores sep_line_2 with the footer.
		if (!settings.isShowWind() && !settings.isShowDate()) {
			views.setViewVisibility(R.id.w_footer, View.GONE);
      views.setViewVisibility(R.id.spacer_view, View.VISIBLE);
      if (settings.getWidgetStyle() == 2)
        views.setViewVisibility(R.id.sep_line_2, View.GONE);
	  } else {
			views.setViewVisibility(R.id.w_footer, View.VISIBLE);
      views.setViewVisibility(R.id.spacer_view, View.GONE);
      if (settings.getWidgetStyle() == 2)
        views.setViewVisibility(R.id.sep_line_2, View.VISIBLE);
    }

    // The high/low line and, for styles 1, 2 and 4, its divider follow the show-hilow setting;
    // GONE here also removes the divider's space.
    if (settings.isShowHilow()) {
      views.setViewVisibility(R.id.w_low_high_f, View.VISIBLE);
      if (settings.getWidgetStyle()==1 || settings.getWidgetStyle()==2 || settings.getWidgetStyle()==4) views.setViewVisibility(R.id.divider, View.VISIBLE);
    } else {
			views.setViewVisibility(R.id.w_low_high_f, View.GONE);
      if (settings.getWidgetStyle()==1 || settings.getWidgetStyle()==2 || settings.getWidgetStyle()==4) views.setViewVisibility(R.id.divider, View.GONE);
    }

		// The progress bar and the refresh icon swap places, so only one of them is visible at a
		// time.
		if (showProgress) {
			views.setViewVisibility(R.id.p_bar, View.VISIBLE);
			views.setViewVisibility(R.id.img_refresh, View.INVISIBLE);
		} else {
			views.setViewVisibility(R.id.p_bar, View.INVISIBLE);
			views.setViewVisibility(R.id.img_refresh, View.VISIBLE);
		}

		// Fetched once for all widgets; a null or empty result hides the alarm row regardless of
		// the display-alarm setting.
		String alarm_m = DateUtils.getNextAlarm(context);

		// Tinted bitmaps are created through SettingsHelper with a name string per icon; the field
		// keeps the reference for recycleBitmaps.
		myLocBitmap= SettingsHelper.tintedBitmap(settings, R.drawable.my_loc_light_small, "my_loc.awc");
		views.setImageViewBitmap(R.id.my_loc_img, myLocBitmap);

		// For styles 1 and 4 the refresh image keeps the resource set in the style switch and is
		// not replaced by a tinted bitmap.
		if (settings.getWidgetStyle()!=1 && settings.getWidgetStyle()!=4) {
			refreshBitmap=SettingsHelper.tintedBitmap(settings,R.drawable.ic_action_refresh_w, "refresh.awc");
			views.setImageViewBitmap(R.id.img_refresh, refreshBitmap);
    }

    alarmBitmap=SettingsHelper.tintedBitmap(settings,R.drawable.alarm, "alarm.awc");
    views.setImageViewBitmap(R.id.img_alarm, alarmBitmap);

		// The alarm text is shown only when an alarm exists and the setting allows it, written
		// upper-cased with the default locale into both the plain and _s views.
		if (alarm_m != null && !alarm_m.equals("")) {
			if (settings.isDisplayAlarm()) {
				views.setViewVisibility(R.id.img_alarm, View.VISIBLE);
				views.setViewVisibility(R.id.w_alarm_f, View.VISIBLE);
        views.setTextViewText(R.id.w_alarm, alarm_m.toUpperCase(Locale.getDefault()));
        views.setTextViewText(R.id.w_alarm_s, alarm_m.toUpperCase(Locale.getDefault()));
				} else {
					views.setViewVisibility(R.id.img_alarm, View.GONE);
          views.setViewVisibility(R.id.w_alarm_f, View.GONE);
        }
		} else {
			views.setViewVisibility(R.id.img_alarm, View.GONE);
      views.setViewVisibility(R.id.w_alarm_f, View.GONE);
    }

		// Battery icon and percentage come from the stored battery level, tinted with the main
		// text color.
		if (settings.isDisplayBattery()) {
			views.setViewVisibility(R.id.img_battery, View.VISIBLE);
      views.setViewVisibility(R.id.w_battery_f, View.VISIBLE);

      // The level picks one of ten icons in steps of ten: below 10 uses battery, 10 to 19
      // battery1, and so on, so a level of 47 falls in the 40 to 49 branch and uses battery4; 90
      // and above, or any value not caught earlier, uses battery9.
      if (settings.getBatteryLevel()<10) {
        batteryBitmap=WeatherFormatter.getTintedBitmap(R.drawable.battery, settings.getTextColor(), "bat1.awc");
      } else if (settings.getBatteryLevel()>=10 && settings.getBatteryLevel()<20)
        batteryBitmap=WeatherFormatter.getTintedBitmap(R.drawable.battery1, settings.getTextColor(), "bat2.awc");
      else if (settings.getBatteryLevel()>=20 && settings.getBatteryLevel()<30)
        batteryBitmap=WeatherFormatter.getTintedBitmap(R.drawable.battery2, settings.getTextColor(), "bat3.awc");
      else if (settings.getBatteryLevel()>=30 && settings.getBatteryLevel()<40)
        batteryBitmap=WeatherFormatter.getTintedBitmap(R.drawable.battery3, settings.getTextColor(), "bat4.awc");
      else if (settings.getBatteryLevel()>=40 && settings.getBatteryLevel()<50)
        batteryBitmap=WeatherFormatter.getTintedBitmap(R.drawable.battery4, settings.getTextColor(), "bat5.awc");
      else if (settings.getBatteryLevel()>=50 && settings.getBatteryLevel()<60)
        batteryBitmap=WeatherFormatter.getTintedBitmap(R.drawable.battery5, settings.getTextColor(), "bat6.awc");
      else if (settings.getBatteryLevel()>=60 && settings.getBatteryLevel()<70)
        batteryBitmap=WeatherFormatter.getTintedBitmap(R.drawable.battery6, settings.getTextColor(), "bat7.awc");
      else if (settings.getBatteryLevel()>=70 && settings.getBatteryLevel()<80)
        batteryBitmap=WeatherFormatter.getTintedBitmap(R.drawable.battery7, settings.getTextColor(), "bat8.awc");
      else if (settings.getBatteryLevel()>=80 && settings.getBatteryLevel()<90)
        batteryBitmap=WeatherFormatter.getTintedBitmap(R.drawable.battery8, settings.getTextColor(), "bat9.awc");
      else
        batteryBitmap=WeatherFormatter.getTintedBitmap(R.drawable.battery9, settings.getTextColor(), "bat10.awc");

			views.setImageViewBitmap(R.id.img_battery, batteryBitmap);
			views.setTextViewText(R.id.w_battery, settings.getBatteryLevel() + "%");
      views.setTextViewText(R.id.w_battery_s, settings.getBatteryLevel() + "%");
    } else {
      views.setViewVisibility(R.id.img_battery, View.GONE);
      views.setViewVisibility(R.id.w_battery_f, View.GONE);
    }

		// A second manager instance is only used to check whether each id still has widget info;
		// the passed-in manager does the options lookup and the final update.
		AppWidgetManager appWidgetManager1 = AppWidgetManager.getInstance(context);

		// All ids share the same RemoteViews, so anything one widget sets and the next does not
		// set again carries over to the next widget.
		for (int appWidgetId : appWidgetIds) {
			// Skip appWidgetId when its widget info doesn't exist
			if (appWidgetManager1.getAppWidgetInfo(appWidgetId) == null) {
				continue;
			}

			// Height options come from the per-widget bundle; a missing key reads as 0.
			Bundle dub = appWidgetManager.getAppWidgetOptions(appWidgetId);
			int minHeight = dub.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
			int maxHeight = dub.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);

			// Outside portrait the min-height option replaces the max height, so maxHeight holds
			// the height used for the current orientation; it only scales the text-clock padding
			// in setDigitalClock.
			if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
				maxHeight = minHeight;

			// With no saved locations the whole weather block is skipped and the widget keeps only
			// the shared appearance plus the click intents below.
			if (settings.getLocationCount() > 0) {
				try {
					// The counter stored for this widget id holds its current location index; an
					// index past the last location wraps to 0 and the counter is reset, so with 3
					// locations a stored count of 3 shows location 0.
					Counter counter =  locationStore.getWidgetInstance(appWidgetId);
					if (counter != null) {
						locationIndex = counter.getCount();
            if (locationIndex > settings.getLocationCount() - 1) {
							locationIndex = 0;
							counter.reset();
						}
					} else {
						// A widget seen for the first time gets a new counter, reset, given this
						// widget id through setValue and stored, and starts on location 0.
						counter= new Counter();
						counter.reset();
						counter.setValue(appWidgetId);
						locationStore.insertWidgetInstance(counter);
						locationIndex = 0;
					}

          // Any exception from here on, such as a missing location or an empty forecast list,
          // jumps to the catch at the end of this block, leaving earlier view settings in place.
          WeatherData weatherData = locationStore.getLocationByIndex(locationIndex);

					// The my-location marker appears only on location 0 and only when the
					// get-my-location setting is on.
					if (locationIndex==0) {
						if (settings.isGetMyLocation()) views.setViewVisibility(R.id.my_loc_img, View.VISIBLE);
					 else views.setViewVisibility(R.id.my_loc_img, View.GONE);
          } else
						views.setViewVisibility(R.id.my_loc_img, View.GONE);

          TimeZone clock_timezone = TimeZone.getDefault();
					String lat = weatherData.getWeather().getCurrent().getLatitude();
					String lon = weatherData.getWeather().getCurrent().getLongitude();

          // Only locations other than the first use a time zone derived from their coordinates,
          // and only with the display-localtime setting; otherwise the device zone is used for the
          // clock and date.
          if (locationIndex>0 && settings.isDisplayLocaltime()) clock_timezone = DateUtils.getTimeZone(lat,lon);

          // On Android O and later with clock style "1" the framework text clocks are used; every
          // other case renders the time into a bitmap.
          if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            if (settings.getWidgetClockStyle().equals("1")) {
              views.setViewVisibility(R.id.txtClock_layout, View.VISIBLE);
              views.setViewVisibility(R.id.imgClock_layout, View.GONE);

              // Exactly one font layout is made VISIBLE and all others GONE in each branch, and
              // both the plain and the _s clock pair of that font are configured; the font name
              // strings must match the stored setting exactly, including the upper-case SANS and
              // SERIF.
              if (settings.getWidgetNewClockStyleFont().equals("default")) {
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
                setDigitalClock(context,views,R.id.text_clock_def,R.id.text_ampm_def,clock_timezone,maxHeight);
                setDigitalClock(context,views,R.id.text_clock_def_s,R.id.text_ampm_def_s,clock_timezone,maxHeight);
              } else if (settings.getWidgetNewClockStyleFont().equals("roboto-bold")) {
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
                setDigitalClock(context,views,R.id.text_roboto_bold,R.id.text_ampm_roboto_bold,clock_timezone,maxHeight);
                setDigitalClock(context,views,R.id.text_roboto_bold_s,R.id.text_ampm_roboto_bold_s,clock_timezone,maxHeight);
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
                setDigitalClock(context,views,R.id.text_roboto_black,R.id.text_ampm_roboto_black,clock_timezone,maxHeight);
                setDigitalClock(context,views,R.id.text_roboto_black_s,R.id.text_ampm_roboto_black_s,clock_timezone,maxHeight);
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
                setDigitalClock(context,views,R.id.text_cursive,R.id.text_ampm_cursive,clock_timezone,maxHeight);
                setDigitalClock(context,views,R.id.text_cursive_s,R.id.text_ampm_cursive_s,clock_timezone,maxHeight);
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
                setDigitalClock(context,views,R.id.text_clock_roboto_condensed_bold,R.id.text_ampm_roboto_condensed_bold,clock_timezone,maxHeight);
                setDigitalClock(context,views,R.id.text_clock_roboto_condensed_bold_s,R.id.text_ampm_roboto_condensed_bold_s,clock_timezone,maxHeight);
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
                setDigitalClock(context,views,R.id.text_clock_roboto_light,R.id.text_ampm_roboto_light,clock_timezone,maxHeight);
                setDigitalClock(context,views,R.id.text_clock_roboto_light_s,R.id.text_ampm_roboto_light_s,clock_timezone,maxHeight);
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
                setDigitalClock(context,views,R.id.text_clock_roboto_thin,R.id.text_ampm_roboto_thin,clock_timezone,maxHeight);
                setDigitalClock(context,views,R.id.text_clock_roboto_thin_s,R.id.text_ampm_roboto_thin_s,clock_timezone,maxHeight);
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
                setDigitalClock(context,views,R.id.text_roboto_medium,R.id.text_ampm_roboto_medium,clock_timezone,maxHeight);
                setDigitalClock(context,views,R.id.text_roboto_medium_s,R.id.text_ampm_roboto_medium_s,clock_timezone,maxHeight);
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
                setDigitalClock(context,views,R.id.text_clock_hand,R.id.text_ampm_hand,clock_timezone,maxHeight);
                setDigitalClock(context,views,R.id.text_clock_hand_s,R.id.text_ampm_hand_s,clock_timezone,maxHeight);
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
                setDigitalClock(context,views,R.id.text_roboto_condensed_medium,R.id.text_ampm_roboto_condensed_medium,clock_timezone,maxHeight);
                setDigitalClock(context,views,R.id.text_roboto_condensed_medium_s,R.id.text_ampm_roboto_condensed_medium_s,clock_timezone,maxHeight);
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
								setDigitalClock(context,views,R.id.text_clock_roboto_condensed_light,R.id.text_ampm_roboto_condensed_light,clock_timezone,maxHeight);
                setDigitalClock(context,views,R.id.text_clock_roboto_condensed_light_s,R.id.text_ampm_roboto_condensed_light_s,clock_timezone,maxHeight);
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
                setDigitalClock(context,views,R.id.text_roboto_condensed,R.id.text_ampm_roboto_condensed,clock_timezone,maxHeight);
                setDigitalClock(context,views,R.id.text_roboto_condensed_s,R.id.text_ampm_roboto_condensed_s,clock_timezone,maxHeight);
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
                setDigitalClock(context,views,R.id.text_clock_sans,R.id.text_ampm_sans,clock_timezone,maxHeight);
                setDigitalClock(context,views,R.id.text_clock_sans_s,R.id.text_ampm_sans_s,clock_timezone,maxHeight);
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
                setDigitalClock(context,views,R.id.text_clock_serif,R.id.text_ampm_sans_serif,clock_timezone,maxHeight);
                setDigitalClock(context,views,R.id.text_clock_serif_s,R.id.text_ampm_serif_s,clock_timezone,maxHeight);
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
                setDigitalClock(context,views,R.id.text_clock_def,R.id.text_ampm_def,clock_timezone,maxHeight);
                setDigitalClock(context,views,R.id.text_clock_def_s,R.id.text_ampm_def_s,clock_timezone,maxHeight);
              }
						} else {
              // Clock style other than "1" hides the text-clock container and draws the time as a
              // bitmap in the chosen widget font.
              views.setViewVisibility(R.id.txtClock_layout, View.GONE);
              views.setViewVisibility(R.id.imgClock_layout, View.VISIBLE);
              setClockBitmap(views, clock_timezone, settings.getWidgetFont(),color, scolor);
            }

          } else {
            // Before Android O the text-clock path is never taken.
            views.setViewVisibility(R.id.txtClock_layout, View.GONE);
            views.setViewVisibility(R.id.imgClock_layout, View.VISIBLE);
            setClockBitmap(views,clock_timezone,settings.getWidgetFont(),color,scolor);
          }

          Bitmap date_bitmap;

          Date c = new Date();
          String date;

          // The date uses the same time zone as the clock, so a non-first location with local time
          // enabled shows that location's date.
          date= DateUtils.formatDate(c, settings.getDateFormat(), clock_timezone, settings.isRemoveHourZero());
          // KaushanScript fonts get a leading space before the date text is drawn.
          if (settings.getWidgetFont().contains("KaushanScript"))
            date=" " + date;

          // The week number is computed in the clock zone and appended after " / " only with the
          // show-week setting, e.g. a formatted date followed by " / 23".
          String week = String.valueOf(Calendar.getInstance(clock_timezone).get(Calendar.WEEK_OF_YEAR));
          if (settings.isShowWeek()) date=date+" / "+week;

          // The date bitmap uses the text-clock font when that clock style is active on Android O
          // and later, otherwise the widget font; the final boolean argument is true only in the
          // text-clock case.
          if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            if (settings.getWidgetClockStyle().equals("1"))
              date_bitmap=WeatherFormatter.textToBitmap(date, settings.getWidgetNewClockStyleFont(), color, scolor,1, 0, 1, 24, true);
            else
              date_bitmap=WeatherFormatter.textToBitmap(date, settings.getWidgetFont(), color, scolor,1, 0, 1, 24, false);
          } else
            date_bitmap=WeatherFormatter.textToBitmap(date, settings.getWidgetFont(), color, scolor,1, 0, 1, 24, false);

          // Stored in the field so recycleBitmaps frees it after all widgets are pushed.
          dateBitmap=date_bitmap;
          views.setImageViewBitmap(R.id.img_date, date_bitmap);

          // Daily forecasts for this location; index 0 feeds the high/low line below, so an empty
          // list ends this widget's weather section there.
          ArrayList<DayForecast> daily = locationStore.getDayForecasts(weatherData.getId());

					// The detailed-address setting switches the city label between the full
					// address and the city name.
					views.setTextViewText(R.id.w_city, settings.isShowDetailedAddress()?weatherData.getFullAddress():weatherData.getCityName());

					// draw weather condition text
					String condition = WeatherIcons.getConditionText(weatherData.getWeather().getCurrent().getCondition());

					views.setTextViewText(R.id.w_cond, WeatherFormatter.localize(condition));
      		views.setTextViewText(R.id.w_cond_s, WeatherFormatter.localize(condition));

					// The current-condition icon uses mode 1 with "void" placeholders for the
					// sunrise, sunset and time arguments, unlike the hourly icons, which pass real
					// values.
					int icon = WeatherIcons.getIconResource(weatherData.getWeather().getCurrent().getCondition(),new Place(weatherData.getLatitude(),weatherData.getLongitude()), 1, settings.getWeatherProvider(), "void", "void", "void");

					// Iconset 0 shows the normal image view; any other value shows the dark
					// variant, and the unused one is removed.
					if (settings.getThemeIconset()==0) {
						views.setViewVisibility(R.id.img_weather, View.VISIBLE);
						views.setViewVisibility(R.id.img_weather_dark, View.GONE);
						views.setImageViewResource(R.id.img_weather, icon);
					} else {
						views.setViewVisibility(R.id.img_weather, View.GONE);
						views.setViewVisibility(R.id.img_weather_dark, View.VISIBLE);
						views.setImageViewResource(R.id.img_weather_dark, icon);
					}

					views.setTextViewText(R.id.w_temp, WeatherFormatter.formatTemperature(weatherData.getWeather().getCurrent()));
					views.setTextViewText(R.id.w_temp_s, WeatherFormatter.formatTemperature(weatherData.getWeather().getCurrent()));
          views.setTextViewText(R.id.w_feels_like, WeatherFormatter.getString(R.string.feel_like)+" "+WeatherFormatter.formatFeelsLike(weatherData.getWeather().getCurrent()));
          views.setTextViewText(R.id.w_feels_like_s, WeatherFormatter.getString(R.string.feel_like)+" "+WeatherFormatter.formatFeelsLike(weatherData.getWeather().getCurrent()));

					// temp is reused: first for the humidity value, later for the UV index.
					String temp = weatherData.getWeather().getCurrent().getHumidity();
					String humi =WeatherFormatter.getString(R.string.humidity) + ": ";
					String wind = "";

					String wind1 = WeatherFormatter.getString(R.string.wind) + ": ";

					// Without wind data the wind line shows only its label.
					if (weatherData.getWeather().getCurrent().getWind() != null) wind = WeatherFormatter.formatWind(weatherData.getWeather().getCurrent().getWind());

					String press = WeatherFormatter.getString(R.string.pressure) + ": " + WeatherFormatter.formatPressure(weatherData.getWeather().getCurrent().getPressure());

					views.setTextViewText(R.id.w_humi, humi + WeatherFormatter.formatHumidity(temp));
					views.setTextViewText(R.id.w_wind, wind1 + wind);

          views.setTextViewText(R.id.w_humi_s, humi + WeatherFormatter.formatHumidity(temp));
          views.setTextViewText(R.id.w_wind_s, wind1 + wind);
          views.setTextViewText(R.id.w_wind_bs, wind1 + wind);

					views.setTextViewText(R.id.w_pressure, press);
          views.setTextViewText(R.id.w_pressure_s, press);

					temp = weatherData.getWeather().getCurrent().getUvIndex();
					views.setTextViewText(R.id.w_uvi, WeatherFormatter.getString(R.string.uvi) + ": " + WeatherFormatter.formatUvIndex(temp));
          views.setTextViewText(R.id.w_uvi_s, WeatherFormatter.getString(R.string.uvi) + ": " + WeatherFormatter.formatUvIndex(temp));

					// The stored update date is parsed as "yyyy/MM/dd HH:mm"; the time part is
					// formatted and, for right-to-left languages, localized before the date is
					// prefixed.
					Date wdate = DateUtils.parseDate(weatherData.getUpdateDate(), "yyyy/MM/dd HH:mm");
          String udate =DateUtils.formatTime(wdate,settings.isRemoveHourZero());

          if (AppUtils.isRtlLanguage()) udate =DateUtils.localizeTime(Locale.getDefault(), udate,settings.isRemoveHourZero());
					TimeZone zone = TimeZone.getDefault();
          // The prefix "MMM dd " already ends in a space and another one is added, so the result
          // looks like a month and day, two spaces, then the time.
          udate =DateUtils.formatDate(wdate,"MMM dd ", zone, settings.isRemoveHourZero())+" "+udate;

					views.setTextViewText(R.id.w_update_date, udate);
          views.setTextViewText(R.id.w_update_date_s, udate);
          views.setTextViewText(R.id.w_update_date_bs, udate);

					// Today's high and low come from the first daily forecast in both the plain
					// and _s views.
					views.setTextViewText(R.id.w_low_high, WeatherFormatter.formatHighLow(daily.get(0)));
          views.setTextViewText(R.id.w_low_high_s, WeatherFormatter.formatHighLow(daily.get(0)));

					int icon_1=0;
          int icon_2=0;
          int icon_3=0;
          int icon_4=0;
          int icon_5=0;

          // The forecast row shows one of three modes: hourly slots, moon phases for the next five
          // days, or daily forecasts; hourly takes precedence over moon phase.
          if (settings.isShowHourlyForecast()) {
            ArrayList<HourlyForecast> hourly = locationStore.getHourForecasts(weatherData.getId());

            // The 3-hour interval uses hourly entries 0, 3, 6, 9 and 12 and so needs at least 13
            // entries; otherwise consecutive entries 0 to 4 are used. Each try block stops at the
            // first missing entry, keeping the cells already written.
            if (settings.isWidget3HourInterval()) {
              try {
                views.setTextViewText(R.id.w_hilow_1, WeatherFormatter.formatHourlyTemp(hourly.get(0)));
                views.setTextViewText(R.id.w_hilow_2, WeatherFormatter.formatHourlyTemp(hourly.get(3)));
                views.setTextViewText(R.id.w_hilow_3, WeatherFormatter.formatHourlyTemp(hourly.get(6)));
                views.setTextViewText(R.id.w_hilow_4, WeatherFormatter.formatHourlyTemp(hourly.get(9)));
                views.setTextViewText(R.id.w_hilow_5, WeatherFormatter.formatHourlyTemp(hourly.get(12)));
              } catch (Exception ignored) {}
              try {
                views.setTextViewText(R.id.w_hilow_1_s, WeatherFormatter.formatHourlyTemp(hourly.get(0)));
                views.setTextViewText(R.id.w_hilow_2_s, WeatherFormatter.formatHourlyTemp(hourly.get(3)));
                views.setTextViewText(R.id.w_hilow_3_s, WeatherFormatter.formatHourlyTemp(hourly.get(6)));
                views.setTextViewText(R.id.w_hilow_4_s, WeatherFormatter.formatHourlyTemp(hourly.get(9)));
                views.setTextViewText(R.id.w_hilow_5_s, WeatherFormatter.formatHourlyTemp(hourly.get(12)));
              } catch (Exception ignored) {}

              // Right-to-left languages use the localized time formatter for the slot labels; all
              // others use the plain time formatter with the same hour-zero setting.
              try {
                if (AppUtils.isRtlLanguage()) {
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
              } catch (Exception ignored) {}
              try {
                if (AppUtils.isRtlLanguage()) {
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
              } catch (Exception ignored) {}

              // a failure leaves this icon and the following ones at 0
              try {
                // Hourly icons use mode 3 and pass the current sunrise and sunset plus the slot's
                // own time.
                icon_1 = WeatherIcons.getIconResource(hourly.get(0).getCondition(), new Place(weatherData.getLatitude(),weatherData.getLongitude()), 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hourly.get(0).getTime());
                icon_2 = WeatherIcons.getIconResource(hourly.get(3).getCondition(), new Place(weatherData.getLatitude(),weatherData.getLongitude()), 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hourly.get(3).getTime());
                icon_3 = WeatherIcons.getIconResource(hourly.get(6).getCondition(), new Place(weatherData.getLatitude(),weatherData.getLongitude()), 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hourly.get(6).getTime());
                icon_4 = WeatherIcons.getIconResource(hourly.get(9).getCondition(), new Place(weatherData.getLatitude(),weatherData.getLongitude()), 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hourly.get(9).getTime());
                icon_5 = WeatherIcons.getIconResource(hourly.get(12).getCondition(), new Place(weatherData.getLatitude(),weatherData.getLongitude()), 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hourly.get(12).getTime());
              } catch (Exception ignored) {}
            } else {
              // Consecutive hours: the five slots show entries 0 to 4, so five entries are enough
              // to fill the row.
              try {
                views.setTextViewText(R.id.w_hilow_1, WeatherFormatter.formatHourlyTemp(hourly.get(0)));
                views.setTextViewText(R.id.w_hilow_2, WeatherFormatter.formatHourlyTemp(hourly.get(1)));
                views.setTextViewText(R.id.w_hilow_3, WeatherFormatter.formatHourlyTemp(hourly.get(2)));
                views.setTextViewText(R.id.w_hilow_4, WeatherFormatter.formatHourlyTemp(hourly.get(3)));
                views.setTextViewText(R.id.w_hilow_5, WeatherFormatter.formatHourlyTemp(hourly.get(4)));
              } catch (Exception ignored) {}
              try {
                views.setTextViewText(R.id.w_hilow_1_s, WeatherFormatter.formatHourlyTemp(hourly.get(0)));
                views.setTextViewText(R.id.w_hilow_2_s, WeatherFormatter.formatHourlyTemp(hourly.get(1)));
                views.setTextViewText(R.id.w_hilow_3_s, WeatherFormatter.formatHourlyTemp(hourly.get(2)));
                views.setTextViewText(R.id.w_hilow_4_s, WeatherFormatter.formatHourlyTemp(hourly.get(3)));
                views.setTextViewText(R.id.w_hilow_5_s, WeatherFormatter.formatHourlyTemp(hourly.get(4)));
              } catch (Exception ignored) {}

              try {
                if (AppUtils.isRtlLanguage()) {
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
              } catch (Exception ignored) {}
              try {
                if (AppUtils.isRtlLanguage()) {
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
              } catch (Exception ignored) {}

              // a failure leaves this icon and the following ones at 0
              try {
                icon_1 = WeatherIcons.getIconResource(hourly.get(0).getCondition(), new Place(weatherData.getLatitude(),weatherData.getLongitude()), 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hourly.get(0).getTime());
                icon_2 = WeatherIcons.getIconResource(hourly.get(1).getCondition(), new Place(weatherData.getLatitude(),weatherData.getLongitude()), 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hourly.get(1).getTime());
                icon_3 = WeatherIcons.getIconResource(hourly.get(2).getCondition(), new Place(weatherData.getLatitude(),weatherData.getLongitude()), 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hourly.get(2).getTime());
                icon_4 = WeatherIcons.getIconResource(hourly.get(3).getCondition(), new Place(weatherData.getLatitude(),weatherData.getLongitude()), 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hourly.get(3).getTime());
                icon_5 = WeatherIcons.getIconResource(hourly.get(4).getCondition(), new Place(weatherData.getLatitude(),weatherData.getLongitude()), 3, settings.getWeatherProvider(), weatherData.getWeather().getCurrent().getSunrise(), weatherData.getWeather().getCurrent().getSunset(), hourly.get(4).getTime());
              } catch (Exception ignored) {}
            }

            // An icon left at 0 by a failed lookup is still passed as the resource id for its
            // slot.
            try {
              views.setImageViewResource(R.id.img_icon_1, icon_1);
              views.setImageViewResource(R.id.img_icon_2, icon_2);
              views.setImageViewResource(R.id.img_icon_3, icon_3);
              views.setImageViewResource(R.id.img_icon_4, icon_4);
              views.setImageViewResource(R.id.img_icon_5, icon_5);
            } catch (Exception ignored) {}

          } else if (settings.isShowMoonPhase()) {
            // Day names are lower-cased, localized, then upper-cased with the default locale.
            try {
              views.setTextViewText(R.id.w_day_1, WeatherFormatter.localize(daily.get(0).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
              views.setTextViewText(R.id.w_day_2, WeatherFormatter.localize(daily.get(1).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
              views.setTextViewText(R.id.w_day_3, WeatherFormatter.localize(daily.get(2).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
              views.setTextViewText(R.id.w_day_4, WeatherFormatter.localize(daily.get(3).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
              views.setTextViewText(R.id.w_day_5, WeatherFormatter.localize(daily.get(4).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
            } catch (Exception ignored) {}
            try {
              views.setTextViewText(R.id.w_day_1_s, WeatherFormatter.localize(daily.get(0).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
              views.setTextViewText(R.id.w_day_2_s, WeatherFormatter.localize(daily.get(1).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
              views.setTextViewText(R.id.w_day_3_s, WeatherFormatter.localize(daily.get(2).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
              views.setTextViewText(R.id.w_day_4_s, WeatherFormatter.localize(daily.get(3).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
              views.setTextViewText(R.id.w_day_5_s, WeatherFormatter.localize(daily.get(4).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
            } catch (Exception ignored) {}

            // For each of the first five days the date string is parsed as "yyyy-MM-dd" and the
            // phase is computed for that day; one failure stops the remaining days.
            try {
              Date mdate_1 = DateUtils.parseDate(daily.get(0).getDate(), "yyyy-MM-dd");

              Calendar calendar_1 = Calendar.getInstance();
              calendar_1.setTime(mdate_1);
              // setTimeZone after setTime keeps the same instant and only changes the zone in
              // which the calendar's fields are read.
              calendar_1.setTimeZone(clock_timezone);

              MoonPhaseHelper lunarDay_1 =new MoonPhaseHelper(calendar_1);
              // The phase icon value is cast to an int resource id, and the percentage is shown
              // with a "%" suffix in both high/low views.
              int icon_f_1 = (int)lunarDay_1.getIcon();
              String text_f_1 = String.valueOf(lunarDay_1.getPercetage() +"%");

              views.setImageViewResource(R.id.img_icon_1, icon_f_1);
              views.setTextViewText(R.id.w_hilow_1,text_f_1);
              views.setTextViewText(R.id.w_hilow_1_s,text_f_1);

              Date mdate_2 = DateUtils.parseDate(daily.get(1).getDate(), "yyyy-MM-dd");

              Calendar calendar_2 = Calendar.getInstance();
              calendar_2.setTime(mdate_2);
              calendar_2.setTimeZone(clock_timezone);

              MoonPhaseHelper lunarDay_2 =new MoonPhaseHelper(calendar_2);
              int icon_f_2 = (int)lunarDay_2.getIcon();
              String text_f_2 = String.valueOf(lunarDay_2.getPercetage() +"%");

              views.setImageViewResource(R.id.img_icon_2, icon_f_2);
              views.setTextViewText(R.id.w_hilow_2,text_f_2);
              views.setTextViewText(R.id.w_hilow_2_s,text_f_2);

              Date mdate_3 = DateUtils.parseDate(daily.get(2).getDate(), "yyyy-MM-dd");

              Calendar calendar_3 = Calendar.getInstance();
              calendar_3.setTime(mdate_3);
              calendar_3.setTimeZone(clock_timezone);

              MoonPhaseHelper lunarDay_3 =new MoonPhaseHelper(calendar_3);
              int icon_f_3 = (int)lunarDay_3.getIcon();
              String text_f_3 = String.valueOf(lunarDay_3.getPercetage() +"%");

              views.setImageViewResource(R.id.img_icon_3, icon_f_3);
              views.setTextViewText(R.id.w_hilow_3,text_f_3);
              views.setTextViewText(R.id.w_hilow_3_s,text_f_3);

              Date mdate_4 = DateUtils.parseDate(daily.get(3).getDate(), "yyyy-MM-dd");

              Calendar calendar_4 = Calendar.getInstance();
              calendar_4.setTime(mdate_4);
              calendar_4.setTimeZone(clock_timezone);

              MoonPhaseHelper lunarDay_4 =new MoonPhaseHelper(calendar_4);
              int icon_f_4 = (int)lunarDay_4.getIcon();
              String text_f_4 = String.valueOf(lunarDay_4.getPercetage() +"%");

              views.setImageViewResource(R.id.img_icon_4, icon_f_4);
              views.setTextViewText(R.id.w_hilow_4,text_f_4);
              views.setTextViewText(R.id.w_hilow_4_s,text_f_4);

              Date mdate_5 = DateUtils.parseDate(daily.get(4).getDate(), "yyyy-MM-dd");

              Calendar calendar_5 = Calendar.getInstance();
              calendar_5.setTime(mdate_5);
              calendar_5.setTimeZone(clock_timezone);

              MoonPhaseHelper lunarDay_5 =new MoonPhaseHelper(calendar_5);
              int icon_f_5 = (int)lunarDay_5.getIcon();
              String text_f_5 = String.valueOf(lunarDay_5.getPercetage() +"%");

              views.setImageViewResource(R.id.img_icon_5, icon_f_5);
              views.setTextViewText(R.id.w_hilow_5,text_f_5);
              views.setTextViewText(R.id.w_hilow_5_s,text_f_5);
            } catch (Exception ignored) {}
          } else {
            // Default mode: daily high/low, day names and mode-2 icons for the first five days,
            // each group in its own try so a short list fills as many slots as it can.
            try {
              views.setTextViewText(R.id.w_hilow_1, WeatherFormatter.formatHighLow(daily.get(0)));
              views.setTextViewText(R.id.w_hilow_2, WeatherFormatter.formatHighLow(daily.get(1)));
              views.setTextViewText(R.id.w_hilow_3, WeatherFormatter.formatHighLow(daily.get(2)));
              views.setTextViewText(R.id.w_hilow_4, WeatherFormatter.formatHighLow(daily.get(3)));
              views.setTextViewText(R.id.w_hilow_5, WeatherFormatter.formatHighLow(daily.get(4)));
            } catch (Exception ignored) {}
            try {
              views.setTextViewText(R.id.w_hilow_1_s, WeatherFormatter.formatHighLow(daily.get(0)));
              views.setTextViewText(R.id.w_hilow_2_s, WeatherFormatter.formatHighLow(daily.get(1)));
              views.setTextViewText(R.id.w_hilow_3_s, WeatherFormatter.formatHighLow(daily.get(2)));
              views.setTextViewText(R.id.w_hilow_4_s, WeatherFormatter.formatHighLow(daily.get(3)));
              views.setTextViewText(R.id.w_hilow_5_s, WeatherFormatter.formatHighLow(daily.get(4)));
            } catch (Exception ignored) {}

            try {
              views.setTextViewText(R.id.w_day_1, WeatherFormatter.localize(daily.get(0).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
              views.setTextViewText(R.id.w_day_2, WeatherFormatter.localize(daily.get(1).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
              views.setTextViewText(R.id.w_day_3, WeatherFormatter.localize(daily.get(2).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
              views.setTextViewText(R.id.w_day_4, WeatherFormatter.localize(daily.get(3).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
              views.setTextViewText(R.id.w_day_5, WeatherFormatter.localize(daily.get(4).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
            } catch (Exception ignored) {}
            try {
              views.setTextViewText(R.id.w_day_1_s, WeatherFormatter.localize(daily.get(0).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
              views.setTextViewText(R.id.w_day_2_s, WeatherFormatter.localize(daily.get(1).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
              views.setTextViewText(R.id.w_day_3_s, WeatherFormatter.localize(daily.get(2).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
              views.setTextViewText(R.id.w_day_4_s, WeatherFormatter.localize(daily.get(3).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
              views.setTextViewText(R.id.w_day_5_s, WeatherFormatter.localize(daily.get(4).getDayName().toLowerCase(Locale.getDefault())).toUpperCase(Locale.getDefault()));
            } catch (Exception ignored) {}

            // a failure leaves this icon and the following ones at 0
            try {
              icon_1 = WeatherIcons.getIconResource(daily.get(0).getCondition(), new Place(weatherData.getLatitude(),weatherData.getLongitude()), 2, settings.getWeatherProvider(), "void", "void", "void");
              icon_2 = WeatherIcons.getIconResource(daily.get(1).getCondition(), new Place(weatherData.getLatitude(),weatherData.getLongitude()), 2, settings.getWeatherProvider(), "void", "void", "void");
              icon_3 = WeatherIcons.getIconResource(daily.get(2).getCondition(), new Place(weatherData.getLatitude(),weatherData.getLongitude()), 2, settings.getWeatherProvider(), "void", "void", "void");
              icon_4 = WeatherIcons.getIconResource(daily.get(3).getCondition(), new Place(weatherData.getLatitude(),weatherData.getLongitude()), 2, settings.getWeatherProvider(), "void", "void", "void");
              icon_5 = WeatherIcons.getIconResource(daily.get(4).getCondition(), new Place(weatherData.getLatitude(),weatherData.getLongitude()), 2, settings.getWeatherProvider(), "void", "void", "void");
            } catch (Exception ignored) {}
            try {
              views.setImageViewResource(R.id.img_icon_1, icon_1);
              views.setImageViewResource(R.id.img_icon_2, icon_2);
              views.setImageViewResource(R.id.img_icon_3, icon_3);
              views.setImageViewResource(R.id.img_icon_4, icon_4);
              views.setImageViewResource(R.id.img_icon_5, icon_5);
            } catch (Exception ignored) {}
          }
        } catch (Exception ignored) {
        }
      }

      // Click intents are set for every widget, even when the weather section above failed or was
      // skipped.
      try {
        // With no locations the index sent to the main activity and the refresh broadcast is -1.
        if (settings.getLocationCount()==0) locationIndex = -1;

        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        // Adding the two distinct single-bit flags gives the same value as OR-ing them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("locationIndex", locationIndex);

        PendingIntent pendingIntent;
        // Using the widget id as request code gives each widget its own PendingIntent, so
        // FLAG_UPDATE_CURRENT replaces only this widget's locationIndex extra.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
          pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        else
          pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        views.setOnClickPendingIntent(R.id.w_weather_layout, pendingIntent);
        views.setOnClickPendingIntent(R.id.w_mid_layout_new, pendingIntent);

        // Broadcast back to this provider with the rotate-city action and the widget id; onReceive
        // turns it into a WidgetActionTask for that id.
        Intent rotateIntent = new Intent();

        rotateIntent.setClass(context, WidgetWeather5x3.class);
        rotateIntent.setAction(AppUtils.ACTION_ROTATE_CITY);
        rotateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        PendingIntent pendingRotateIntent;

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
          pendingRotateIntent = PendingIntent.getBroadcast(context, appWidgetId, rotateIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        else
          pendingRotateIntent = PendingIntent.getBroadcast(context, appWidgetId, rotateIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // With exactly one location the city label opens the main activity; with any other count,
        // zero included, it sends the rotate broadcast.
        if (settings.getLocationCount() == 1)
          views.setOnClickPendingIntent(R.id.w_city, pendingIntent);
        else
          views.setOnClickPendingIntent(R.id.w_city, pendingRotateIntent);

        // The refresh broadcast shares the widget id as request code with the rotate broadcast but
        // has a different action, so the two PendingIntents stay separate.
        Intent updatewIntent = new Intent();

        updatewIntent.setClass(context, WidgetWeather5x3.class);
        updatewIntent.setAction(AppUtils.ACTION_ENFORCE_WIDGET_UPDATE);
        updatewIntent.putExtra("locationIndex", locationIndex);

        PendingIntent pendingUpdateIntent;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
          pendingUpdateIntent = PendingIntent.getBroadcast(context, appWidgetId, updatewIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        else
          pendingUpdateIntent = PendingIntent.getBroadcast(context, appWidgetId, updatewIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        views.setOnClickPendingIntent(R.id.layout_refresh, pendingUpdateIntent);
        views.setOnClickPendingIntent(R.id.w_update_date, pendingUpdateIntent);

        // For styles 1, 2 and 4 divider3 is also a refresh target.
        if(settings.getWidgetStyle()==1 || settings.getWidgetStyle()==2 || settings.getWidgetStyle()==4) views.setOnClickPendingIntent(R.id.divider3, pendingUpdateIntent);
      } catch (Exception ignored) {}

			// Pushes the shared RemoteViews for this id, replacing the widget's whole previous
			// content.
			appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    // Bitmaps are only freed after the loop has pushed every widget.
    recycleBitmaps();
  }

  /**
   * Creates each shared helper only when missing, so repeated calls keep the existing objects.
   */
  public final void ensureInitialized() {
    if (settings == null) {
      settings = WeatherUtils.getInstance();
    }

    if (locationStore ==null) locationStore = new LocationStore();

    if (handler == null) {
      // A Handler with no argument binds to the current thread's looper; it is first created from
      // onReceive or updateWidgets.
      handler = new Handler();
    }
  }

  /**
   * Configures one text-clock and am/pm pair: 12- or 24-hour formats, padding scaled from the
   * height passed in (updateWidgets passes maxHeight), time zone and the clock-app click.
   */
  public final void setDigitalClock(Context context, RemoteViews views, int clock, int ampm, TimeZone timeZone, int minHeight) {
    // In 24-hour mode the am/pm view is hidden; the boolean returned by SettingsHelper picks
    // "H:mm", e.g. 9:05, over "HH:mm", e.g. 09:05.
    if (settings.is24HourFormat()) {
      views.setViewVisibility(ampm, View.GONE);
      String f24;

      if (SettingsHelper.setFormatAndIsRemoveHourZero(settings, views, clock, "setFormat12Hour", null)) f24="H:mm";
      else f24="HH:mm";

      views.setCharSequence(clock, "setFormat24Hour", f24);
    } else {
      // In 12-hour mode the am/pm view gets the pattern "a" so it shows only the marker, and the
      // clock gets "h:mm" or "hh:mm" from the same boolean.
      if (settings.isShowAmPm()) {
        views.setViewVisibility(ampm, View.VISIBLE);

        views.setCharSequence(ampm, "setFormat24Hour", null);
        views.setCharSequence(ampm, "setFormat12Hour", "a");
			} else {
			  views.setViewVisibility(ampm, View.GONE);
      }

			String f12;

			if (SettingsHelper.setFormatAndIsRemoveHourZero(settings, views, clock, "setFormat24Hour", null)) f12="h:mm";
      else f12="hh:mm";

      views.setCharSequence(clock, "setFormat12Hour", f12);
    }

    // The size scales with the widget height: a height of 280 gives 10 dp for topPad and 18 dp for
    // padding before conversion to pixels.
    float digitClockFontSize = (float) minHeight * .035714287f;

    int topPad= AppUtils.dpToPx(digitClockFontSize, context);
    int padding=AppUtils.dpToPx(digitClockFontSize*1.8f, context);

    // Clock size 30 gets the larger padding, 45 the smaller and 60 none; any other size leaves the
    // padding untouched.
    switch (settings.getClockFontSize()) {
      case 30:
        views.setViewPadding(clock, 0, padding, 0, padding);
      break;
      case 45:
        views.setViewPadding(clock, 0, topPad, 0, topPad);
      break;
      case 60:
        views.setViewPadding(clock, 0, 0, 0, 0);
      break;
    }

    // Starts from the device zone ID; offset is in milliseconds, so +5:30 gives 19800000, an hour
    // value of 5 and a minute value of 30.
    String timezoneID = TimeZone.getDefault().getID();
    int offset = timeZone.getOffset(System.currentTimeMillis());
    long offsetInHour = offset / 3600000;
    long offsetInMin = offset / 60000 % 60;

    // Only non-first locations replace the ID, and the replacement is derived from timeZone's
    // current offset, so with local time off it comes from the device zone's offset.
    if (locationIndex>0) {
      try {
        if (offsetInMin == 0)
          timezoneID = DateUtils.getTimeZoneId(String.format(Locale.ENGLISH, "%d", offsetInHour));
				else {
          // A non-whole-hour offset uses the first zone ID listed for that offset; an empty list
          // throws and keeps the device ID.
          String[] zoneIds = TimeZone.getAvailableIDs(timeZone.getOffset(System.currentTimeMillis()));
          timezoneID = zoneIds[0];
        }
      } catch (Exception ignored) {
      }
		}

		// The same ID goes to the clock and the am/pm view so both read the time in one zone.
		views.setString(clock, "setTimeZone", timezoneID);
    views.setString(ampm, "setTimeZone", timezoneID);

    // Same clock-app intent and request code 100 as in updateWidgets, here attached to the text
    // clock itself.
    Intent clockIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    clockIntent.setComponent(new ComponentName(settings.getClockPackage(), settings.getClockClass()));
    PendingIntent pendingClockIntent;
    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
      pendingClockIntent = PendingIntent.getActivity(context, 100, clockIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    else
      pendingClockIntent = PendingIntent.getActivity(context, 100, clockIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    views.setOnClickPendingIntent(clock, pendingClockIntent);
    views.setOnClickPendingIntent(clock, pendingClockIntent);
  }

  /**
   * Draws the time as bitmaps: the formatted time is split into time and am/pm when it is long
   * enough, and the am/pm part is drawn at half the clock size.
   */
  public final void setClockBitmap(RemoteViews views, TimeZone clock_timezone, String font, int color, int scolor) {
    String c = DateUtils.formatNow(settings.isRemoveHourZero(),clock_timezone);

    // Six or more characters are taken as time and marker separated by a space, e.g. "10:45 PM"
    // gives "10:45" and "PM"; this needs at least one space or the [1] index throws.
    if (c.length() >= 6) {
      String time = c.split(" ")[0];
      String ampm = c.split(" ")[1];
      // For KaushanScript a four-character time such as "9:05" is padded with a trailing space.
      if (SettingsHelper.isWidgetFont(settings, "KaushanScript")) {
        if (time.length() == 4) time = time + " ";
      }

      // The time part is drawn in the widget font from settings, while the short branch below uses
      // the font parameter.
      clockBitmap=WeatherFormatter.textToBitmap(time, settings.getWidgetFont(), color, scolor,1, 0, 1, settings.getClockFontSize(), false);
      views.setImageViewBitmap(R.id.img_clock, clockBitmap);

      // The am/pm container is shown only with the show-am/pm setting and a split marker.
      if (settings.isShowAmPm()) {
        ampmBitmap = WeatherFormatter.textToBitmap(ampm, settings.getWidgetFont(), color, scolor,1, 0, 1, settings.getClockFontSize() / 2, false);
        views.setViewVisibility(R.id.layout_ampm, View.VISIBLE);
        views.setImageViewBitmap(R.id.img_ampm, ampmBitmap);
      } else
        views.setViewVisibility(R.id.layout_ampm, View.GONE);
    } else {
      // Shorter text, e.g. "21:05", is drawn whole and the am/pm container is hidden.
      if (SettingsHelper.isWidgetFont(settings, "KaushanScript")) {
        if (c.length() == 4) c = c + " ";
      }

      clockBitmap=WeatherFormatter.textToBitmap(c, font, color, scolor,1, 0, 1, settings.getClockFontSize(), false);
      views.setImageViewBitmap(R.id.img_clock,  clockBitmap);
      views.setViewVisibility(R.id.layout_ampm, View.GONE);
    }
  }

  /**
   * Resizing a widget redraws only that widget, reusing the current static progress flag; errors
   * are swallowed.
   */
  @Override
  public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
    super.onAppWidgetOptionsChanged(context,appWidgetManager,appWidgetId,newOptions);
    try {
      updateWidgets(context,showingProgress,new int[]{appWidgetId}, appWidgetManager);
    } catch (Exception ignored) {
    }
  }

  /**
   * Handles widget updates, time changes, unlock, wake-up, city rotation and forced refresh by
   * posting tasks to the Handler rather than rendering inline.
   */
  @Override
  public final void onReceive(Context context, Intent intent) {
    // AppWidgetProvider's own onReceive dispatches the standard widget actions to onUpdate and
    // related callbacks, so a framework update is drawn there and also queues a task below.
    super.onReceive(context, intent);
    // Without a context, intent or action nothing is initialized or posted.
    if (context == null || intent == null) return;
    if (intent.getAction() ==null) return;

    ensureInitialized();

    if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) || intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE) || intent.getAction().equals(Intent.ACTION_TIME_CHANGED) || intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
			// An update broadcast carrying showProgress, read with default 1, clears the progress
			// flag when the value is 1.
			if (intent.hasExtra("showProgress"))
				if (intent.getIntExtra("showProgress", 1)==1) showingProgress = false;

      // With no saved locations, a plain update also sends the enforce-update broadcast, which
      // arrives without a locationIndex extra and so sets the index to -1 below.
      if (settings.getLocationCount() == 0 && (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) || intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE)))
        context.sendBroadcast(new Intent(AppUtils.ACTION_ENFORCE_WIDGET_UPDATE));

      // Task mode 0 for updates, mode 1 for wake-up and mode 2 for forced refresh are passed to
      // Widget5x3Task along with this receiver and the context.
      handler.post(new Widget5x3Task(this,context,0));
    }

    if (intent.getAction().equals(AppUtils.ACTION_WAKEUP)) handler.post(new Widget5x3Task(this,context,1));

		// Rotation needs the widget id extra; the id, read with a default of 0, is handed to
		// WidgetActionTask with the value 15.
		if (intent.getAction().equals(AppUtils.ACTION_ROTATE_CITY) && intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
			int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
			handler.post(new WidgetActionTask(this, appWidgetId, context, 15));
		}

		if (intent.getAction().equals(AppUtils.ACTION_ENFORCE_WIDGET_UPDATE)) {
      // While the progress flag is set, a forced refresh is dropped entirely, including its
      // locationIndex extra.
      if (showingProgress) return;

      // The index sent with the refresh, or -1 if absent, is stored before the task is posted so
      // the task runs with it.
      locationIndex = intent.getIntExtra("locationIndex", -1);
      handler.post(new Widget5x3Task(this,context,2));
    }
  }

  /**
   * Draws the given widget ids directly with the current progress flag; errors are swallowed.
   */
  @Override
  public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    try {
      updateWidgets(context, showingProgress, appWidgetIds, appWidgetManager);
    } catch (Exception ignored) {
    }
    // The superclass call comes after drawing, so the widgets have already been updated when it
    // runs.
    super.onUpdate(context, appWidgetManager, appWidgetIds);
  }
}
