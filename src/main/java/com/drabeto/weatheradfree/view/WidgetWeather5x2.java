/*
 * Draws and refreshes a home-screen weather widget that shows a clock, the date, current
 * conditions for one stored location, the next alarm and the battery level. updateWidgets builds a
 * single RemoteViews from the preferences held in WeatherUtils. For each widget id it then picks
 * that widget's location index from LocationStore, fills in weather text, icons and click intents,
 * and hands the views to AppWidgetManager. onUpdate, onAppWidgetOptionsChanged and refreshAll call
 * updateWidgets directly, while onReceive posts WeatherWidgetRefresher or WidgetActionTask
 * runnables on a Handler. initDependencies must run before any method that reads weatherUtils,
 * database or handler. Bitmaps drawn during an update are kept in fields until recycleBitmaps
 * releases them after every id has been sent.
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
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.drabeto.weatheradfree.R;

import app.core.AppUtils;
import app.core.NetworkHelper;
import app.core.LocationStore;
import app.core.WeatherUpdater;
import app.core.WeatherUtils;

import app.model.Counter;
import app.model.DayForecast;
import app.model.Place;
import app.model.WeatherData;

import app.task.WeatherWidgetRefresher;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.util.DateUtils;
import weather.util.WeatherFormatter;
import app.util.WeatherIcons;

/**
 * AppWidgetProvider for the 5x2 layout; besides the framework callbacks, its public update methods
 * are also driven by the posted task objects and by refreshAll, which receive an instance of this
 * class.
 */
public class WidgetWeather5x2 extends AppWidgetProvider {

	/**
	 * Bitmaps drawn in the current update pass; each is overwritten per widget id or per call and
	 * is released by recycleBitmaps at the end of updateWidgets.
	 */
	public Bitmap clockBitmap;
	public Bitmap dateBitmap;
	public Bitmap ampmBitmap;
	public Bitmap batteryBitmap;
	public Bitmap alarmBitmap;
	public Bitmap myLocBitmap;
	public Bitmap refreshBitmap;

	/**
	 * Index of the stored location shown by the widget being drawn. updateWidgets sets it per id
	 * from the widget's counter and sets it to -1 when no locations exist. An
	 * ACTION_ENFORCE_WIDGET_UPDATE broadcast sets it from its extra. setupClockView reads it to
	 * decide the clock's time zone id.
	 */
	public int locationIndex = 0;

	/**
	 * Static, so the value is shared by every provider instance the system creates; onUpdate and
	 * onAppWidgetOptionsChanged pass it into updateWidgets, and an enforced update is ignored
	 * while it is true.
	 */
	public static boolean showProgress;

	/**
	 * Recycles each held bitmap that is not null and clears the field, so a second call finds only
	 * nulls and does nothing; any exception is swallowed so a failed recycle never breaks the
	 * update that called it.
	 */
	public final void recycleBitmaps() {
		try
		{
			if (clockBitmap != null)
			{
				clockBitmap.recycle();
				clockBitmap = null;
			}

			if (dateBitmap != null)
			{
				dateBitmap.recycle();
				dateBitmap = null;
			}

			if (ampmBitmap != null)
			{
				ampmBitmap.recycle();
				ampmBitmap = null;
			}

			if (batteryBitmap != null)
			{
				batteryBitmap.recycle();
				batteryBitmap = null;
			}

			if (alarmBitmap != null)
			{
				alarmBitmap.recycle();
				alarmBitmap = null;
			}

			if (myLocBitmap != null)
			{
				myLocBitmap.recycle();
				myLocBitmap = null;
			}

			if (refreshBitmap != null)
			{
				refreshBitmap.recycle();
				refreshBitmap = null;
			}

			// Only a request to the runtime to collect the recycled bitmaps; the method does not
			// depend on it having run.
			System.gc();
		}
		catch (Exception ex)
		{

		}
	}

	/**
	 * Draws the clock as image bitmaps instead of text clocks, used when the text-clock style is
	 * not chosen or the platform is older than O. The time string is split into the digits and an
	 * am/pm part, each rendered with createTextBitmap, and the am/pm bitmap is drawn at half the
	 * clock font size. The only shown caller passes getWidgetFont() as font, so both branches draw
	 * with the same font even though the first branch reads the font from weatherUtils directly.
	 */
	public final void setupClockBitmaps(RemoteViews updateViews, TimeZone timezone, String font, int color, int shadow) {
		// Current time formatted in the given zone, honouring the remove-hour-zero preference; a
		// 12-hour result such as "10:45 PM" is 8 characters and takes the first branch, while a
		// 24-hour result such as "9:05" is 4 characters and takes the else branch.
		String dateString = DateUtils.formatNow(weatherUtils.isRemoveHourZero(), timezone);
		// Long enough to hold both the time and the am/pm part
		if(dateString.length() >= 6)
		{
			// Everything before the first space becomes the digits and the next piece the am/pm
			// marker, for example "10:45 PM" gives "10:45" and "PM".
			String[] separated = dateString.split(" ");
			String tempSep = separated[0];
			String ampmSep = separated[1];
			// With the KaushanScript widget font a four-character time such as "9:05" gets a
			// trailing space appended before drawing, while five-character times like "10:45" are
			// drawn as they are.
			if(SettingsHelper.isWidgetFont(weatherUtils, "KaushanScript") && tempSep.length() == 4)
			{
				tempSep = tempSep + " ";
			}

			// The arguments after the shadow colour and before the font size are passed unchanged
			// in every createTextBitmap call shown; only the text, font, colours, size and the
			// final flag vary.
			clockBitmap = WeatherFormatter.createTextBitmap(tempSep, weatherUtils.getWidgetFont(), color, shadow, 1, 0, 1, weatherUtils.getClockFontSize(), false);
			if(weatherUtils.isShowAmPm())
			{
				// Half the clock font size, so with a clock size of 60 the am/pm marker is drawn
				// at 30.
				ampmBitmap = WeatherFormatter.createTextBitmap(ampmSep, weatherUtils.getWidgetFont(), color, shadow, 1, 0, 1, weatherUtils.getClockFontSize() / 2, false);
				updateViews.setViewVisibility(R.id.layout_ampm, View.VISIBLE);
				updateViews.setImageViewBitmap(R.id.img_ampm, ampmBitmap);
			}
			else
			{
				updateViews.setViewVisibility(R.id.layout_ampm, View.GONE);
			}
		}
		else
		{
			// Same padding rule as the split branch, applied to the whole string because there is
			// no am/pm part to separate.
			if(SettingsHelper.isWidgetFont(weatherUtils, "KaushanScript") && dateString.length() == 4)
			{
				dateString = dateString + " ";
			}

			// In this branch the am/pm layout is always hidden, whatever the show-am/pm preference
			// says.
			clockBitmap = WeatherFormatter.createTextBitmap(dateString, font, color, shadow, 1, 0, 1, weatherUtils.getClockFontSize(), false);
			updateViews.setViewVisibility(R.id.layout_ampm, View.GONE);
		}

		// Set after both branches so img_clock receives the bitmap drawn in whichever branch ran.
		updateViews.setImageViewBitmap(R.id.img_clock, clockBitmap);
	}

	/**
	 * Shared helpers created lazily by initDependencies; every method that touches them assumes
	 * that call has already happened on this instance.
	 */
	public WeatherUtils weatherUtils;
	public LocationStore database;
	public Handler handler;
	public NetworkHelper networkHelper;
	public WeatherUpdater updater;

	/**
	 * Creates each helper only when its field is still null, so repeated calls from onReceive and
	 * updateWidgets reuse the same objects. The Handler is built with the no-argument constructor
	 * and therefore binds to the looper of the thread that first calls this method.
	 */
	public final void initDependencies()
	{
		if(weatherUtils == null)
			weatherUtils = WeatherUtils.getInstance();

		if(database == null)
			database = new LocationStore();

		if(handler == null)
			handler = new Handler();

		if(networkHelper == null)
			networkHelper = new NetworkHelper(1);

		if(updater == null)
			updater = new WeatherUpdater();
	}

	/**
	 * Configures one TextClock pair (clock view imgId and am/pm view ampmId) inside the
	 * RemoteViews: its 12/24-hour format, vertical padding scaled from the widget height, the time
	 * zone id and a click that opens the chosen clock app. updateWidgets calls it twice per font,
	 * once for the main views and once for the matching shadow views, so both stay in step.
	 */
	public final void setupClockView(Context context, RemoteViews views, int imgId, int ampmId, TimeZone timezone, int maxHeight)
	{
		// In 24-hour mode the am/pm view is always hidden, and the helper's boolean result picks
		// "H:mm" (single-digit hour such as 9:05) over "HH:mm" (09:05).
		if(weatherUtils.is24HourFormat())
		{
			views.setViewVisibility(ampmId, View.GONE);
			String format = SettingsHelper.setFormatAndIsRemoveHourZero(weatherUtils, views, imgId, "setFormat12Hour", null) ? "H:mm" : "HH:mm";
			views.setCharSequence(imgId, "setFormat24Hour", format);
		}
		else
		{
			// In 12-hour mode the am/pm view, when shown, gets the format "a" for its 12-hour
			// pattern and null for its 24-hour pattern, so it prints only the marker.
			if(weatherUtils.isShowAmPm())
			{
				views.setViewVisibility(ampmId, View.VISIBLE);
				views.setCharSequence(ampmId, "setFormat24Hour", null);
				views.setCharSequence(ampmId, "setFormat12Hour", "a");
			}
			else
				views.setViewVisibility(ampmId, View.GONE);

			// Same choice as the 24-hour branch: a true result from the helper gives "h:mm"
			// (9:05), otherwise "hh:mm" (09:05).
			String format = SettingsHelper.setFormatAndIsRemoveHourZero(weatherUtils, views, imgId, "setFormat24Hour", null) ? "h:mm" : "hh:mm";
			views.setCharSequence(imgId, "setFormat12Hour", format);
		}

		// Padding is derived from the widget height in dp; for example maxHeight 112 gives
		// minHeight of about 4.0, so px1_8 is dpToPx(7.2) and px1_0 is dpToPx(4.0).
		float minHeight = (float)maxHeight * 0.035714287f;
		int px1_8 = AppUtils.dpToPx(minHeight * 1.8f, context);
		int px1_0 = AppUtils.dpToPx(minHeight, context);
		// Smaller clock fonts get more top and bottom padding: size 30 uses px1_8, size 45 uses
		// px1_0, size 60 none; any other size leaves the padding from earlier calls or the layout
		// as it was.
		switch(weatherUtils.getClockFontSize())
		{
			case 30:
				views.setViewPadding(imgId, 0, px1_8, 0, px1_8);
				break;
			case 45:
				views.setViewPadding(imgId, 0, px1_0, 0, px1_0);
				break;
			case 60:
				views.setViewPadding(imgId, 0, 0, 0, 0);
				break;
		}        

		// Location index 0 always uses the device's default zone id, so the timezone argument only
		// matters for other locations.
		String timeZoneStr = TimeZone.getDefault().getID();
		// Offset from UTC in milliseconds at this moment, so daylight saving in force now is
		// included.
		int tzh = timezone.getOffset(System.currentTimeMillis());
		// Other locations use a zone id matching their current offset
		if(locationIndex > 0)
		{
			try
			{
				// Minutes part of the offset. For +2:00 the offset is 7200000 ms, 120 minutes,
				// remainder 0; for +5:30 it is 19800000 ms, 330 minutes, remainder 30. Negative
				// offsets keep their sign, so -3:30 gives -30, which is still non-zero.
				int min = (tzh / 60000) % 60;
				if (min == 0 ) {
					// Whole-hour offsets are looked up by their hour count written in English
					// digits, for example "2" for +2:00 or "-5" for -5:00.
					timeZoneStr = DateUtils.getTimeZoneId(String.format(Locale.ENGLISH, "%d", tzh / 3600000));
				} else {
					// Offsets with minutes use the first zone id the platform lists for that exact
					// raw offset; if the list is empty or any lookup throws, the catch below keeps
					// the device default id.
					timeZoneStr = TimeZone.getAvailableIDs(timezone.getOffset(System.currentTimeMillis()))[0];
				}
			}
			catch(Exception ex){
			}
		}

		// Both the clock and its am/pm view get the same zone so the marker never disagrees with
		// the digits.
		views.setString(imgId, "setTimeZone", timeZoneStr);
		views.setString(ampmId, "setTimeZone", timeZoneStr);

		// Opens the clock app whose package and class are stored in preferences; updateWidgets
		// fills them in when empty before this method is called.
		Intent clkIntent = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER");
		String clockPackage = weatherUtils.getClockPackage();
		String clockClass = weatherUtils.getClockClass();
		clkIntent.setComponent(new ComponentName(clockPackage, clockClass));
		// Request code 100 together with an equal intent means this returns the same PendingIntent
		// as the clock click built in updateWidgets, with FLAG_UPDATE_CURRENT refreshing its
		// extras; FLAG_IMMUTABLE is only added from M onward, where it exists.
		PendingIntent hrPendingIntent = PendingIntent.getActivity(context, 100, clkIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(imgId, hrPendingIntent);
	}

	/**
	 * Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so sizes are in dp. City labels are 4 larger and
	 * temperatures 8 larger than the base; for a base of 12 the city shows at 16 dp, the
	 * temperature at 20 dp and every other label at 12 dp. The "_s" views get the same sizes as
	 * their main counterparts so the layered shadow text lines up.
	 */
	public static void applyTextSizes(RemoteViews updateViews, int maxHeight)
	{
		updateViews.setTextViewTextSize(R.id.w_city, 1, (float)maxHeight + 4);
		updateViews.setTextViewTextSize(R.id.w_city_center, 1, (float)maxHeight + 4);
		updateViews.setTextViewTextSize(R.id.w_cond, 1, (float)maxHeight);
		updateViews.setTextViewTextSize(R.id.w_feels_like, 1, (float)maxHeight);
		updateViews.setTextViewTextSize(R.id.w_temp, 1, (float)maxHeight + 8);
		updateViews.setTextViewTextSize(R.id.w_humi, 1, (float)maxHeight);
		updateViews.setTextViewTextSize(R.id.w_uvi, 1, (float)maxHeight);
		updateViews.setTextViewTextSize(R.id.w_pressure, 1, (float)maxHeight);
		updateViews.setTextViewTextSize(R.id.w_low_high, 1, (float)maxHeight);
		updateViews.setTextViewTextSize(R.id.w_alarm, 1, (float)maxHeight);
		updateViews.setTextViewTextSize(R.id.w_battery, 1, (float)maxHeight);
		updateViews.setTextViewTextSize(R.id.w_update_date, 1, (float)maxHeight);
		updateViews.setTextViewTextSize(R.id.w_wind, 1, (float)maxHeight);
		updateViews.setTextViewTextSize(R.id.w_cond_s, 1, (float)maxHeight);
		updateViews.setTextViewTextSize(R.id.w_feels_like_s, 1, (float)maxHeight);
		updateViews.setTextViewTextSize(R.id.w_temp_s, 1, (float)maxHeight + 8);
		updateViews.setTextViewTextSize(R.id.w_humi_s, 1, (float)maxHeight);
		updateViews.setTextViewTextSize(R.id.w_uvi_s, 1, (float)maxHeight);
		updateViews.setTextViewTextSize(R.id.w_pressure_s, 1, (float)maxHeight);
		updateViews.setTextViewTextSize(R.id.w_low_high_s, 1, (float)maxHeight);
		updateViews.setTextViewTextSize(R.id.w_alarm_s, 1, (float)maxHeight);
		updateViews.setTextViewTextSize(R.id.w_battery_s, 1, (float)maxHeight);
		updateViews.setTextViewTextSize(R.id.w_update_date_s, 1, (float)maxHeight);
		updateViews.setTextViewTextSize(R.id.w_wind_s, 1, (float)maxHeight);
	}

	/**
	 * Colours the main text views and, on O and later, the TextClock views of every clock font;
	 * those views are only made visible on O and later, when the text-clock style is chosen.
	 */
	public final void applyTextColors(RemoteViews updateViews, int textColor)
	{
		updateViews.setTextColor(R.id.w_city, textColor);
		updateViews.setTextColor(R.id.w_city_center, textColor);
		updateViews.setTextColor(R.id.w_cond, textColor);
		updateViews.setTextColor(R.id.w_feels_like, textColor);
		updateViews.setTextColor(R.id.w_temp, textColor);
		updateViews.setTextColor(R.id.w_humi, textColor);
		updateViews.setTextColor(R.id.w_uvi, textColor);
		updateViews.setTextColor(R.id.w_pressure, textColor);
		updateViews.setTextColor(R.id.w_low_high, textColor);
		updateViews.setTextColor(R.id.w_alarm, textColor);
		updateViews.setTextColor(R.id.w_battery, textColor);
		// Styles 1 and 4 show the update date and wind in the "_bs" footer views instead, so these
		// two views keep their layout colour in those styles.
		if(weatherUtils.getWidgetStyle() != 1 && weatherUtils.getWidgetStyle() != 4)
		{
			updateViews.setTextColor(R.id.w_update_date, textColor);
			updateViews.setTextColor(R.id.w_wind, textColor);
		}

		// TextClock views are only used from O onward, matching the check in updateWidgets that
		// chooses the text-clock layout.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{ 
			updateViews.setTextColor(R.id.text_clock_def, textColor);
			updateViews.setTextColor(R.id.text_ampm_def, textColor);
			updateViews.setTextColor(R.id.text_clock_roboto_condensed_bold, textColor);
			updateViews.setTextColor(R.id.text_ampm_roboto_condensed_bold, textColor);
			updateViews.setTextColor(R.id.text_clock_roboto_light, textColor);
			updateViews.setTextColor(R.id.text_ampm_roboto_light, textColor);
			updateViews.setTextColor(R.id.text_clock_roboto_thin, textColor);
			updateViews.setTextColor(R.id.text_ampm_roboto_thin, textColor);
			updateViews.setTextColor(R.id.text_roboto_bold, textColor);
			updateViews.setTextColor(R.id.text_ampm_roboto_bold, textColor);
			updateViews.setTextColor(R.id.text_clock_hand, textColor);
			updateViews.setTextColor(R.id.text_ampm_hand, textColor);
			updateViews.setTextColor(R.id.text_roboto_medium, textColor);
			updateViews.setTextColor(R.id.text_ampm_roboto_medium, textColor);
			updateViews.setTextColor(R.id.text_roboto_black, textColor);
			updateViews.setTextColor(R.id.text_ampm_roboto_black, textColor);
			updateViews.setTextColor(R.id.text_cursive, textColor);
			updateViews.setTextColor(R.id.text_ampm_cursive, textColor);
			updateViews.setTextColor(R.id.text_roboto_condensed, textColor);
			updateViews.setTextColor(R.id.text_ampm_roboto_condensed, textColor);
			updateViews.setTextColor(R.id.text_clock_roboto_condensed_light, textColor);
			updateViews.setTextColor(R.id.text_ampm_roboto_condensed_light, textColor);
			updateViews.setTextColor(R.id.text_roboto_condensed_medium, textColor);
			updateViews.setTextColor(R.id.text_ampm_roboto_condensed_medium, textColor);
			updateViews.setTextColor(R.id.text_clock_sys, textColor);
			updateViews.setTextColor(R.id.text_ampm_sys, textColor);
			updateViews.setTextColor(R.id.text_clock_sys_bold, textColor);
			updateViews.setTextColor(R.id.text_ampm_sys_bold, textColor);
			updateViews.setTextColor(R.id.text_clock_sans, textColor);
			updateViews.setTextColor(R.id.text_ampm_sans, textColor);
			updateViews.setTextColor(R.id.text_clock_serif, textColor);
			updateViews.setTextColor(R.id.text_ampm_sans_serif, textColor);
		}
	}

	/**
	 * Colours the "_s" copies of each label with the shadow colour; updateWidgets passes 0 when
	 * text shadow is disabled, which as an ARGB value is fully transparent, so the shadow layer
	 * disappears.
	 */
	public final void applySmallTextColors(RemoteViews updateViews, int shadowColor)
	{
		updateViews.setTextColor(R.id.w_cond_s, shadowColor);
		updateViews.setTextColor(R.id.w_feels_like_s, shadowColor);
		updateViews.setTextColor(R.id.w_temp_s, shadowColor);
		updateViews.setTextColor(R.id.w_humi_s, shadowColor);
		updateViews.setTextColor(R.id.w_uvi_s, shadowColor);
		updateViews.setTextColor(R.id.w_pressure_s, shadowColor);
		updateViews.setTextColor(R.id.w_low_high_s, shadowColor);
		updateViews.setTextColor(R.id.w_alarm_s, shadowColor);
		updateViews.setTextColor(R.id.w_battery_s, shadowColor);
		// Same style 1 and 4 exception as in applyTextColors, kept so the main and shadow views
		// are coloured under the same rules.
		if(weatherUtils.getWidgetStyle() != 1 && weatherUtils.getWidgetStyle() != 4)
		{
			updateViews.setTextColor(R.id.w_update_date_s, shadowColor);
			updateViews.setTextColor(R.id.w_wind_s, shadowColor);
		}

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			updateViews.setTextColor(R.id.text_clock_def_s, shadowColor);
			updateViews.setTextColor(R.id.text_ampm_def_s, shadowColor);
			updateViews.setTextColor(R.id.text_clock_roboto_condensed_bold_s, shadowColor);
			updateViews.setTextColor(R.id.text_ampm_roboto_condensed_bold_s, shadowColor);
			updateViews.setTextColor(R.id.text_clock_roboto_light_s, shadowColor);
			updateViews.setTextColor(R.id.text_ampm_roboto_light_s, shadowColor);
			updateViews.setTextColor(R.id.text_clock_roboto_thin_s, shadowColor);
			updateViews.setTextColor(R.id.text_ampm_roboto_thin_s, shadowColor);
			updateViews.setTextColor(R.id.text_roboto_bold_s, shadowColor);
			updateViews.setTextColor(R.id.text_ampm_roboto_bold_s, shadowColor);
			updateViews.setTextColor(R.id.text_clock_hand_s, shadowColor);
			updateViews.setTextColor(R.id.text_ampm_hand_s, shadowColor);
			updateViews.setTextColor(R.id.text_roboto_medium_s, shadowColor);
			updateViews.setTextColor(R.id.text_ampm_roboto_medium_s, shadowColor);
			updateViews.setTextColor(R.id.text_roboto_black_s, shadowColor);
			updateViews.setTextColor(R.id.text_ampm_roboto_black_s, shadowColor);
			updateViews.setTextColor(R.id.text_cursive_s, shadowColor);
			updateViews.setTextColor(R.id.text_ampm_cursive_s, shadowColor);
			updateViews.setTextColor(R.id.text_roboto_condensed_s, shadowColor);
			updateViews.setTextColor(R.id.text_ampm_roboto_condensed_s, shadowColor);
			updateViews.setTextColor(R.id.text_clock_roboto_condensed_light_s, shadowColor);
			updateViews.setTextColor(R.id.text_ampm_roboto_condensed_light_s, shadowColor);
			updateViews.setTextColor(R.id.text_roboto_condensed_medium_s, shadowColor);
			updateViews.setTextColor(R.id.text_ampm_roboto_condensed_medium_s, shadowColor);
			updateViews.setTextColor(R.id.text_clock_sys_s, shadowColor);
			updateViews.setTextColor(R.id.text_ampm_sys_s, shadowColor);
			updateViews.setTextColor(R.id.text_clock_sys_bold_s, shadowColor);
			updateViews.setTextColor(R.id.text_ampm_sys_bold_s, shadowColor);
		}
	}

	/**
	 * Framework entry point for periodic or requested updates; redraws all given ids using the
	 * current static progress flag.
	 */
	@Override
	public final void onUpdate(Context context, AppWidgetManager manager,
			int[] appWidgetIds) {
		// Any exception from the update is swallowed so the framework callback never fails and the
		// superclass call below still runs.
		try {
			updateWidgets(context, showProgress, appWidgetIds, manager);
		} catch (Exception ex) {
		}

		super.onUpdate(context, manager, appWidgetIds);
	}

	/**
	 * Builds one RemoteViews from preferences, then walks the ids and fills in each widget's
	 * location data before sending it. The same RemoteViews object is reused for every id, so a
	 * value set for one widget stays in place for the next unless that id's pass overwrites it.
	 * The showProgress parameter hides the static field of the same name, so the progress bar
	 * follows the caller's value, for example refreshAll's force argument.
	 */
	public final void updateWidgets(Context context, boolean showProgress, int[] appWidgetIds, AppWidgetManager appWidgetManager)
	{
		// Must come first: every step below reads weatherUtils, and the per-id loop reads
		// database.
		initDependencies();

		RemoteViews updateViews = null;

		int textColor = weatherUtils.getTextColor();
		// A shadow colour of 0 is passed on when shadows are disabled, which applySmallTextColors
		// and the bitmap drawing then use as the shadow colour.
		int shadow = weatherUtils.isEnableTextShadow() ? weatherUtils.getTextShadowColor() : 0;

		// The fixed-height preference chooses between two layouts; all view ids used below are set
		// on whichever one is inflated.
		if(weatherUtils.isFixedWidgetHeight())
			updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_nx2_fixed);
		else
			updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_nx2);

		// Sets background, dividers, separator lines and which footer variant (the "_f" or the
		// "_bs" views) is shown for styles 0 to 5; any other style value leaves the layout's own
		// defaults. The date and wind toggles further down override the footer choices made here,
		// so this switch must run before them.
		switch(weatherUtils.getWidgetStyle())
		{
			case 0:
				updateViews.setInt(R.id.TopView, "setBackgroundResource", 0);
				updateViews.setViewVisibility(R.id.divider, View.INVISIBLE);
				updateViews.setViewVisibility(R.id.divider2, View.INVISIBLE);
				updateViews.setViewVisibility(R.id.divider3, View.INVISIBLE);
				updateViews.setViewVisibility(R.id.sep_line, View.GONE);
				updateViews.setViewVisibility(R.id.sep_line_2, View.GONE);
				updateViews.setViewVisibility(R.id.sep_line_4, View.GONE);
				updateViews.setViewVisibility(R.id.w_update_date_f, View.VISIBLE);
				updateViews.setViewVisibility(R.id.w_wind_f, View.VISIBLE);
				updateViews.setViewVisibility(R.id.w_update_date_bs, View.GONE);
				updateViews.setViewVisibility(R.id.w_wind_bs, View.GONE);
				updateViews.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
				updateViews.setInt(R.id.w_footer, "setBackgroundResource", 0);
				break;
			// Styles 1 and 4 draw a separate mid and footer background and use the "_bs" date and
			// wind views; their refresh icon comes from a plain resource here instead of the
			// tinted bitmap set later.
			case 1:
				updateViews.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s1);
				updateViews.setViewVisibility(R.id.divider, View.VISIBLE);
				updateViews.setViewVisibility(R.id.divider2, View.VISIBLE);
				updateViews.setViewVisibility(R.id.divider3, View.VISIBLE);
				updateViews.setViewVisibility(R.id.sep_line, View.GONE);
				updateViews.setViewVisibility(R.id.sep_line_2, View.GONE);
				updateViews.setViewVisibility(R.id.sep_line_4, View.GONE);
				updateViews.setViewVisibility(R.id.w_update_date_bs, View.VISIBLE);
				updateViews.setViewVisibility(R.id.w_wind_bs, View.VISIBLE);
				updateViews.setViewVisibility(R.id.w_update_date_f, View.GONE);
				updateViews.setViewVisibility(R.id.w_wind_f, View.GONE);
				updateViews.setInt(R.id.w_mid_layout, "setBackgroundResource", R.drawable.mid_widget_background);
				updateViews.setInt(R.id.w_footer, "setBackgroundResource", R.drawable.widget_footer);
				updateViews.setImageViewResource(R.id.img_refresh, R.drawable.ic_action_refresh);
				break;
			case 2:
				updateViews.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
				updateViews.setViewVisibility(R.id.divider, View.VISIBLE);
				updateViews.setViewVisibility(R.id.divider2, View.INVISIBLE);
				updateViews.setViewVisibility(R.id.divider3, View.VISIBLE);
				updateViews.setViewVisibility(R.id.sep_line, View.VISIBLE);
				updateViews.setViewVisibility(R.id.sep_line_2, View.VISIBLE);
				updateViews.setViewVisibility(R.id.sep_line_4, View.GONE);
				updateViews.setViewVisibility(R.id.w_update_date_f, View.VISIBLE);
				updateViews.setViewVisibility(R.id.w_wind_f, View.VISIBLE);
				updateViews.setViewVisibility(R.id.w_update_date_bs, View.GONE);
				updateViews.setViewVisibility(R.id.w_wind_bs, View.GONE);
				updateViews.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
				updateViews.setInt(R.id.w_footer, "setBackgroundResource", 0);
				break;
			case 3:
				updateViews.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
				updateViews.setViewVisibility(R.id.divider, View.INVISIBLE);
				updateViews.setViewVisibility(R.id.divider2, View.INVISIBLE);
				updateViews.setViewVisibility(R.id.divider3, View.INVISIBLE);
				updateViews.setViewVisibility(R.id.sep_line, View.INVISIBLE);
				updateViews.setViewVisibility(R.id.sep_line_2, View.INVISIBLE);
				updateViews.setViewVisibility(R.id.sep_line_4, View.GONE);
				updateViews.setViewVisibility(R.id.w_update_date_f, View.VISIBLE);
				updateViews.setViewVisibility(R.id.w_wind_f, View.VISIBLE);
				updateViews.setViewVisibility(R.id.w_update_date_bs, View.GONE);
				updateViews.setViewVisibility(R.id.w_wind_bs, View.GONE);
				updateViews.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
				updateViews.setInt(R.id.w_footer, "setBackgroundResource", 0);
				break;
			case 4:
				updateViews.setInt(R.id.TopView, "setBackgroundResource", R.drawable.widget_background_s2);
				updateViews.setViewVisibility(R.id.divider, View.VISIBLE);
				updateViews.setViewVisibility(R.id.divider2, View.INVISIBLE);
				updateViews.setViewVisibility(R.id.divider3, View.VISIBLE);
				updateViews.setViewVisibility(R.id.sep_line, View.GONE);
				updateViews.setViewVisibility(R.id.sep_line_2, View.GONE);
				updateViews.setViewVisibility(R.id.sep_line_4, View.VISIBLE);
				updateViews.setViewVisibility(R.id.w_update_date_bs, View.VISIBLE);
				updateViews.setViewVisibility(R.id.w_wind_bs, View.VISIBLE);
				updateViews.setViewVisibility(R.id.w_update_date_f, View.GONE);
				updateViews.setViewVisibility(R.id.w_wind_f, View.GONE);
				updateViews.setInt(R.id.w_mid_layout, "setBackgroundResource", R.drawable.clock_bg_style_4);
				updateViews.setInt(R.id.w_footer, "setBackgroundResource", R.drawable.widget_footer);
				updateViews.setImageViewResource(R.id.img_refresh, R.drawable.ic_action_refresh);
				break;
			// Style 5 leaves TopView's background resource alone and lets the helper apply a
			// background colour through setBackgroundColor.
			case 5:
				updateViews.setViewVisibility(R.id.divider, View.INVISIBLE);
				updateViews.setViewVisibility(R.id.divider2, View.INVISIBLE);
				updateViews.setViewVisibility(R.id.divider3, View.INVISIBLE);
				updateViews.setViewVisibility(R.id.sep_line, View.INVISIBLE);
				updateViews.setViewVisibility(R.id.sep_line_2, View.INVISIBLE);
				updateViews.setViewVisibility(R.id.sep_line_4, View.GONE);
				updateViews.setViewVisibility(R.id.w_update_date_f, View.VISIBLE);
				updateViews.setViewVisibility(R.id.w_wind_f, View.VISIBLE);
				updateViews.setViewVisibility(R.id.w_update_date_bs, View.GONE);
				updateViews.setViewVisibility(R.id.w_wind_bs, View.GONE);
				updateViews.setInt(R.id.w_mid_layout, "setBackgroundResource", 0);
				updateViews.setInt(R.id.w_footer, "setBackgroundResource", 0);
				SettingsHelper.setWidgetBgColor(weatherUtils, updateViews, R.id.TopView, "setBackgroundColor");
				break;
		}

		// Main colour, shadow colour, then sizes; the sizes come from the widget text size
		// preference in dp.
		applyTextColors(updateViews, textColor);
		applySmallTextColors(updateViews, shadow);
		applyTextSizes(updateViews, weatherUtils.getWidgetTextSize());

		// When no clock app is stored yet, the first row returned by findClockApp supplies the
		// package (column 1) and class (column 2); a null result leaves the preferences empty.
		if(weatherUtils.getClockPackage().equals("") || weatherUtils.getClockClass().equals(""))
		{
			String[][] widgets = AppUtils.findClockApp();
			if(widgets != null)
			{
				weatherUtils.setClockPackage(widgets[0][1]);
				weatherUtils.setClockClass(widgets[0][2]);
			}
		}

		if(weatherUtils.getCalPackage().equals("") || weatherUtils.getCalClass().equals(""))
		{
			String[][] widgets = AppUtils.findCalendarApp();
			if(widgets != null)
			{
				weatherUtils.setCalPackage(widgets[0][1]);
				weatherUtils.setCalClass(widgets[0][2]);
			}
		}

		// Launcher intents for the stored clock and calendar apps, built before the per-id loop
		// because they are the same for every widget.
		Intent clkIntent = SettingsHelper.intentWithCategory("android.intent.action.MAIN", "android.intent.category.LAUNCHER");
		String clockPackage = weatherUtils.getClockPackage();
		String clockClass = weatherUtils.getClockClass();
		clkIntent.setComponent(new ComponentName(clockPackage, clockClass));
		PendingIntent pendingActivity = PendingIntent.getActivity(context, 100, clkIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
		Intent calIntent = SettingsHelper.intentWithCategory("android.intent.action.MAIN", "android.intent.category.LAUNCHER");
		String calPackage = weatherUtils.getCalPackage();
		String calClass = weatherUtils.getCalClass();
		calIntent.setComponent(new ComponentName(calPackage, calClass));
		// Request code 101 keeps the calendar PendingIntent separate from the clock one, which
		// uses 100.
		PendingIntent pendingActivity2 = PendingIntent.getActivity(context, 101, calIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
		// The clock digits, the am/pm marker and the alarm text open the clock app; the date image
		// opens the calendar.
		updateViews.setOnClickPendingIntent(R.id.img_clock, pendingActivity);
		updateViews.setOnClickPendingIntent(R.id.img_ampm, pendingActivity);
		updateViews.setOnClickPendingIntent(R.id.w_alarm, pendingActivity);
		updateViews.setOnClickPendingIntent(R.id.img_date, pendingActivity2);

		if(weatherUtils.isShowHumi())
			updateViews.setViewVisibility(R.id.w_humi_f, View.VISIBLE);
		else
			updateViews.setViewVisibility(R.id.w_humi_f, View.GONE);

		if(weatherUtils.isShowUvi())
			updateViews.setViewVisibility(R.id.w_uvi_f, View.VISIBLE);
		else
			updateViews.setViewVisibility(R.id.w_uvi_f, View.GONE);

		if(weatherUtils.isShowPressure())
			updateViews.setViewVisibility(R.id.w_pressure_f, View.VISIBLE);
		else
			updateViews.setViewVisibility(R.id.w_pressure_f, View.GONE);

		// When the date is shown, styles 1 and 4 use the "_bs" footer view and all others the "_f"
		// view, overriding the style switch; styles 1, 2 and 4 also show divider3, and the refresh
		// button is shown with it.
		if(weatherUtils.isShowDate())
		{
			if(weatherUtils.getWidgetStyle() == 1 || weatherUtils.getWidgetStyle() == 4)
			{
				updateViews.setViewVisibility(R.id.w_update_date_bs, View.VISIBLE);
				updateViews.setViewVisibility(R.id.w_update_date_f, View.GONE);
			}
			else
			{
				updateViews.setViewVisibility(R.id.w_update_date_f, View.VISIBLE);
				updateViews.setViewVisibility(R.id.w_update_date_bs, View.GONE);
			}

			if(weatherUtils.getWidgetStyle() == 1 || weatherUtils.getWidgetStyle() == 2)
				updateViews.setViewVisibility(R.id.divider3, View.VISIBLE);
			else if(weatherUtils.getWidgetStyle() == 4)
				updateViews.setViewVisibility(R.id.divider3, View.VISIBLE);

			updateViews.setViewVisibility(R.id.layout_refresh, View.VISIBLE);
		}
		else
		{
			// Hiding the date also hides divider3 for styles 1, 2 and 4 and removes the refresh
			// button entirely.
			updateViews.setViewVisibility(R.id.w_update_date_f, View.GONE);
			updateViews.setViewVisibility(R.id.w_update_date_bs, View.GONE);

			if(weatherUtils.getWidgetStyle() == 1 || weatherUtils.getWidgetStyle() == 2)
				updateViews.setViewVisibility(R.id.divider3, View.INVISIBLE);
			else if(weatherUtils.getWidgetStyle() == 4)
				updateViews.setViewVisibility(R.id.divider3, View.INVISIBLE);

			updateViews.setViewVisibility(R.id.layout_refresh, View.GONE);
		}

		// The wind line follows the same style rule as the date: "_bs" for styles 1 and 4, "_f"
		// for the rest.
		if(weatherUtils.isShowWind())
		{
			if(weatherUtils.getWidgetStyle() == 1 || weatherUtils.getWidgetStyle() == 4)
			{
				updateViews.setViewVisibility(R.id.w_wind_bs, View.VISIBLE);
				updateViews.setViewVisibility(R.id.w_wind_f, View.GONE);
			}
			else
			{
				updateViews.setViewVisibility(R.id.w_wind_bs, View.GONE);
				updateViews.setViewVisibility(R.id.w_wind_f, View.VISIBLE);
			}
		}
		else
		{
			updateViews.setViewVisibility(R.id.w_wind_f, View.GONE);
			updateViews.setViewVisibility(R.id.w_wind_bs, View.GONE);
		}

		if(weatherUtils.isShowFeelsLike())
			updateViews.setViewVisibility(R.id.w_feels_like_f, View.VISIBLE);
		else
			updateViews.setViewVisibility(R.id.w_feels_like_f, View.GONE);

		// With neither wind nor date shown the footer is removed and spacer_view takes its place;
		// style 2 also drops sep_line_2, which otherwise separates the footer.
		if(!weatherUtils.isShowWind() && !weatherUtils.isShowDate())
		{
			updateViews.setViewVisibility(R.id.w_footer, View.GONE);
			updateViews.setViewVisibility(R.id.spacer_view, View.VISIBLE);
			if(weatherUtils.getWidgetStyle() == 2)
				updateViews.setViewVisibility(R.id.sep_line_2, View.GONE);
		}
		else
		{
			updateViews.setViewVisibility(R.id.w_footer, View.VISIBLE);
			updateViews.setViewVisibility(R.id.spacer_view, View.GONE);
			if(weatherUtils.getWidgetStyle() == 2)
				updateViews.setViewVisibility(R.id.sep_line_2, View.VISIBLE);
		}

		// The low/high line and, for styles 1, 2 and 4, the divider before it appear and disappear
		// together.
		if(weatherUtils.isShowHilow())
		{
			updateViews.setViewVisibility(R.id.w_low_high_f, View.VISIBLE);
			if(weatherUtils.getWidgetStyle() == 1 || weatherUtils.getWidgetStyle() == 2)
				updateViews.setViewVisibility(R.id.divider, View.VISIBLE);
			else if(weatherUtils.getWidgetStyle() == 4)
				updateViews.setViewVisibility(R.id.divider, View.VISIBLE);
		}
		else
		{
			updateViews.setViewVisibility(R.id.w_low_high_f, View.GONE);
			if(weatherUtils.getWidgetStyle() == 1 || weatherUtils.getWidgetStyle() == 2)
				updateViews.setViewVisibility(R.id.divider, View.GONE);
			else if(weatherUtils.getWidgetStyle() == 4)
				updateViews.setViewVisibility(R.id.divider, View.GONE);
		}

		// While a refresh is running the progress bar replaces the refresh icon; INVISIBLE rather
		// than GONE keeps both occupying the same space so the layout does not shift.
		if(showProgress)
		{
			updateViews.setViewVisibility(R.id.p_bar, View.VISIBLE);
			updateViews.setViewVisibility(R.id.img_refresh, View.INVISIBLE);
		}
		else
		{
			updateViews.setViewVisibility(R.id.p_bar, View.INVISIBLE);
			updateViews.setViewVisibility(R.id.img_refresh, View.VISIBLE);
		}

		// Next alarm text as returned by DateUtils; null or empty means no alarm is shown.
		String alarmDate = DateUtils.getNextAlarm(context);
		// The my-location marker is tinted by the helper and stored in a field so recycleBitmaps
		// can release it after the loop.
		myLocBitmap = SettingsHelper.tintedBitmap(weatherUtils, R.drawable.my_loc_light_small, "my_loc.awc");
		updateViews.setImageViewBitmap(R.id.my_loc_img, myLocBitmap);
		// Styles 1 and 4 already set a plain refresh resource in the style switch, so the tinted
		// bitmap is drawn only for the other styles.
		if(weatherUtils.getWidgetStyle() != 1 && weatherUtils.getWidgetStyle() != 4)
		{
			refreshBitmap = SettingsHelper.tintedBitmap(weatherUtils, R.drawable.ic_action_refresh_w, "refresh.awc");
			updateViews.setImageViewBitmap(R.id.img_refresh, refreshBitmap);
		}

		alarmBitmap = SettingsHelper.tintedBitmap(weatherUtils, R.drawable.alarm, "alarm.awc");
		updateViews.setImageViewBitmap(R.id.img_alarm, alarmBitmap);
		// Alarm row appears only when an alarm exists and the display-alarm preference is on; the
		// text is upper-cased in both the main and the shadow view.
		if(alarmDate != null && !alarmDate.equals("") && weatherUtils.isDisplayAlarm())
		{
			updateViews.setViewVisibility(R.id.img_alarm, View.VISIBLE);
			updateViews.setViewVisibility(R.id.w_alarm_f, View.VISIBLE);
			updateViews.setTextViewText(R.id.w_alarm, alarmDate.toUpperCase());
			updateViews.setTextViewText(R.id.w_alarm_s, alarmDate.toUpperCase());
		}
		else
		{
			updateViews.setViewVisibility(R.id.img_alarm, View.GONE);
			updateViews.setViewVisibility(R.id.w_alarm_f, View.GONE);
		}

		// Picks one of ten battery drawings by level in steps of ten and tints it with the text
		// colour; the level is also printed with a percent sign.
		if(weatherUtils.isDisplayBattery())
		{
			updateViews.setViewVisibility(R.id.img_battery, View.VISIBLE);
			updateViews.setViewVisibility(R.id.w_battery_f, View.VISIBLE);
			int batteryTextColor;

			// Levels below 10, including any negative value, use the first drawing; for example a
			// level of 47 falls in the 40 to 49 step and uses battery4, and any level of 90 or
			// more, including values above 100, uses battery9.
			if(weatherUtils.getBatteryLevel() < 10)
			{
				batteryTextColor = weatherUtils.getTextColor();
				batteryBitmap = WeatherFormatter.createColoredIcon(R.drawable.battery, batteryTextColor, "bat1.awc");
			}
			else if(weatherUtils.getBatteryLevel() >= 10 && weatherUtils.getBatteryLevel() < 20)
			{
				batteryTextColor = weatherUtils.getTextColor();
				batteryBitmap = WeatherFormatter.createColoredIcon(R.drawable.battery1, batteryTextColor, "bat2.awc");
			}
			else if(weatherUtils.getBatteryLevel() >= 20 && weatherUtils.getBatteryLevel() < 30)
			{
				batteryTextColor = weatherUtils.getTextColor();
				batteryBitmap = WeatherFormatter.createColoredIcon(R.drawable.battery2, batteryTextColor, "bat3.awc");
			}
			else if(weatherUtils.getBatteryLevel() >= 30 && weatherUtils.getBatteryLevel() < 40)
			{
				batteryTextColor = weatherUtils.getTextColor();
				batteryBitmap = WeatherFormatter.createColoredIcon(R.drawable.battery3, batteryTextColor, "bat4.awc");
			}
			else if(weatherUtils.getBatteryLevel() >= 40 && weatherUtils.getBatteryLevel() < 50)
			{
				batteryTextColor = weatherUtils.getTextColor();
				batteryBitmap = WeatherFormatter.createColoredIcon(R.drawable.battery4, batteryTextColor, "bat5.awc");
			}
			else if(weatherUtils.getBatteryLevel() >= 50 && weatherUtils.getBatteryLevel() < 60)
			{
				batteryTextColor = weatherUtils.getTextColor();
				batteryBitmap = WeatherFormatter.createColoredIcon(R.drawable.battery5, batteryTextColor, "bat6.awc");
			}
			else if(weatherUtils.getBatteryLevel() >= 60 && weatherUtils.getBatteryLevel() < 70)
			{
				batteryTextColor = weatherUtils.getTextColor();
				batteryBitmap = WeatherFormatter.createColoredIcon(R.drawable.battery6, batteryTextColor, "bat7.awc");
			}
			else if(weatherUtils.getBatteryLevel() >= 70 && weatherUtils.getBatteryLevel() < 80)
			{
				batteryTextColor = weatherUtils.getTextColor();
				batteryBitmap = WeatherFormatter.createColoredIcon(R.drawable.battery7, batteryTextColor, "bat8.awc");
			}
			else if(weatherUtils.getBatteryLevel() >= 80 && weatherUtils.getBatteryLevel() < 90)
			{
				batteryTextColor = weatherUtils.getTextColor();
				batteryBitmap = WeatherFormatter.createColoredIcon(R.drawable.battery8, batteryTextColor, "bat9.awc");
			}
			else
			{
				batteryTextColor = weatherUtils.getTextColor();
				batteryBitmap = WeatherFormatter.createColoredIcon(R.drawable.battery9, batteryTextColor, "bat10.awc");
			}

			updateViews.setImageViewBitmap(R.id.img_battery, batteryBitmap);
			updateViews.setTextViewText(R.id.w_battery, String.valueOf(weatherUtils.getBatteryLevel()) + "%");
			updateViews.setTextViewText(R.id.w_battery_s, String.valueOf(weatherUtils.getBatteryLevel()) + "%");
		}
		else
		{
			updateViews.setViewVisibility(R.id.img_battery, View.GONE);
			updateViews.setViewVisibility(R.id.w_battery_f, View.GONE);
		}

		// Each id gets its own location, height and click intents, and is sent before the next id
		// is handled.
		for(int i = 0; i < appWidgetIds.length; i++)
		{								
			// A removed widget is skipped and the rest are still updated
			if(AppWidgetManager.getInstance(context).getAppWidgetInfo(appWidgetIds[i]) == null)
				continue;

			// Height options in dp as stored by the launcher; a missing key reads as 0.
			Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetIds[i]);
			int minHeight = options.getInt("appWidgetMinHeight");
			int maxHeight = options.getInt("appWidgetMaxHeight");

			int mHeight = minHeight;

			// Portrait uses the widget's max height and landscape its min height; the chosen value
			// drives clock padding in setupClockView.
			if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				mHeight = maxHeight;

			try
			{
				// With no stored locations the whole data block is skipped and the widget shows
				// only the preference-driven parts set above.
				if(weatherUtils.getLocationCount() > 0)
				{
					// Each widget id keeps its own Counter so several widgets can show different
					// locations.
					Counter counter = database.getWidgetInstance(appWidgetIds[i]);
					// First sight of this widget id stores a fresh counter for it, and
					// locationIndex starts at 0.
					if(counter == null)
					{
						// A new counter is reset and tagged with the widget id before it is
						// stored.
						Counter tmp = new Counter();
						tmp.reset();
						tmp.setValue(appWidgetIds[i]);
						LocationStore.insertWidgetInstance(tmp);
						locationIndex = 0;
					}
					else
					{
						// The stored count is the location index; if locations were removed so
						// that it points past the last one, the widget falls back to index 0. For
						// example, with 3 locations a count of 3 exceeds the last index 2 and is
						// reset to 0.
						locationIndex = counter.getCount();
						if(locationIndex > weatherUtils.getLocationCount() - 1)
						{
							locationIndex = 0;
							counter.reset();
						}
					}

					if(weatherUtils.getLocationCount() > 0)
					{
						// wdata is dereferenced below without a null check; an exception here or
						// anywhere in this block is logged by the catch and the widget still gets
						// the views filled so far.
						WeatherData wdata = database.getLocationByIndex(locationIndex);
						// Index 0 is the device-location entry when get-my-location is on, so only
						// then is the location marker shown.
						if(locationIndex == 0 && weatherUtils.isGetMyLocation())
							updateViews.setViewVisibility(R.id.my_loc_img, View.VISIBLE);
						else
							updateViews.setViewVisibility(R.id.my_loc_img, View.GONE);

						// The device zone is used unless a non-primary location is shown and local
						// time for locations is enabled, in which case the zone is looked up from
						// that location's latitude and longitude.
						TimeZone timezone = TimeZone.getDefault();
						String lat = wdata.getWeather().getCurrent().getLatitude();
						String lon = wdata.getWeather().getCurrent().getLongitude();

						if(locationIndex > 0)
						{
							if(weatherUtils.isDisplayLocaltime())
								timezone = DateUtils.getTimeZone(lat, lon);
						}

						// The text-clock style ("1") needs O or later; otherwise the image clock
						// drawn by setupClockBitmaps is used.
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && weatherUtils.getWidgetClockStyle().equals("1"))
						{
							updateViews.setViewVisibility(R.id.txtClock_layout, View.VISIBLE);
							updateViews.setViewVisibility(R.id.imgClock_layout, View.GONE);

							// Each font branch shows exactly one font layout and hides the other
							// fifteen, then configures that font's main and shadow TextClock pair.
							if(weatherUtils.getWidgetNewClockStyleFont().equals("default"))
							{
								updateViews.setViewVisibility(R.id.layout_def, View.VISIBLE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
								updateViews.setViewVisibility(R.id.layout_hand, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
								updateViews.setViewVisibility(R.id.layout_cursive, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sans, View.GONE);
								updateViews.setViewVisibility(R.id.layout_serif, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sys, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
								// The main and shadow TextClocks are configured with the same zone
								// and height so the two layers keep the same time and format.
								setupClockView(context, updateViews, R.id.text_clock_def, R.id.text_ampm_def, timezone, mHeight);
								setupClockView(context, updateViews, R.id.text_clock_def_s, R.id.text_ampm_def_s, timezone, mHeight);
							}
							else if(weatherUtils.getWidgetNewClockStyleFont().equals("roboto-bold"))
							{
								updateViews.setViewVisibility(R.id.layout_def, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_bold, View.VISIBLE);
								updateViews.setViewVisibility(R.id.layout_hand, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
								updateViews.setViewVisibility(R.id.layout_cursive, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sans, View.GONE);
								updateViews.setViewVisibility(R.id.layout_serif, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sys, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
								setupClockView(context, updateViews, R.id.text_roboto_bold, R.id.text_ampm_roboto_bold, timezone, mHeight);
								setupClockView(context, updateViews, R.id.text_roboto_bold_s, R.id.text_ampm_roboto_bold_s, timezone, mHeight);
							}
							else if(weatherUtils.getWidgetNewClockStyleFont().equals("roboto-black"))
							{
								updateViews.setViewVisibility(R.id.layout_def, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
								updateViews.setViewVisibility(R.id.layout_hand, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_black, View.VISIBLE);
								updateViews.setViewVisibility(R.id.layout_cursive, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sans, View.GONE);
								updateViews.setViewVisibility(R.id.layout_serif, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sys, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
								setupClockView(context, updateViews, R.id.text_roboto_black, R.id.text_ampm_roboto_black, timezone, mHeight);
								setupClockView(context, updateViews, R.id.text_roboto_black_s, R.id.text_ampm_roboto_black_s, timezone, mHeight);
							}
							else if(weatherUtils.getWidgetNewClockStyleFont().equals("cursive"))
							{
								updateViews.setViewVisibility(R.id.layout_def, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
								updateViews.setViewVisibility(R.id.layout_hand, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
								updateViews.setViewVisibility(R.id.layout_cursive, View.VISIBLE);
								updateViews.setViewVisibility(R.id.layout_sans, View.GONE);
								updateViews.setViewVisibility(R.id.layout_serif, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sys, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
								setupClockView(context, updateViews, R.id.text_cursive, R.id.text_ampm_cursive, timezone, mHeight);
								setupClockView(context, updateViews, R.id.text_cursive_s, R.id.text_ampm_cursive_s, timezone, mHeight);
							}
							else if(weatherUtils.getWidgetNewClockStyleFont().equals("roboto-condensed-bold"))
							{
								updateViews.setViewVisibility(R.id.layout_def, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.VISIBLE);
								updateViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
								updateViews.setViewVisibility(R.id.layout_hand, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
								updateViews.setViewVisibility(R.id.layout_cursive, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sans, View.GONE);
								updateViews.setViewVisibility(R.id.layout_serif, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sys, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
								setupClockView(context, updateViews, R.id.text_clock_roboto_condensed_bold, R.id.text_ampm_roboto_condensed_bold, timezone, mHeight);
								setupClockView(context, updateViews, R.id.text_clock_roboto_condensed_bold_s, R.id.text_ampm_roboto_condensed_bold_s, timezone, mHeight);
							}
							else if(weatherUtils.getWidgetNewClockStyleFont().equals("roboto-light"))
							{
								updateViews.setViewVisibility(R.id.layout_def, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_light, View.VISIBLE);
								updateViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
								updateViews.setViewVisibility(R.id.layout_hand, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
								updateViews.setViewVisibility(R.id.layout_cursive, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sans, View.GONE);
								updateViews.setViewVisibility(R.id.layout_serif, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sys, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
								setupClockView(context, updateViews, R.id.text_clock_roboto_light, R.id.text_ampm_roboto_light, timezone, mHeight);
								setupClockView(context, updateViews, R.id.text_clock_roboto_light_s, R.id.text_ampm_roboto_light_s, timezone, mHeight);
							}
							else if(weatherUtils.getWidgetNewClockStyleFont().equals("roboto-thin"))
							{
								updateViews.setViewVisibility(R.id.layout_def, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_thin, View.VISIBLE);
								updateViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
								updateViews.setViewVisibility(R.id.layout_hand, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
								updateViews.setViewVisibility(R.id.layout_cursive, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sans, View.GONE);
								updateViews.setViewVisibility(R.id.layout_serif, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sys, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
								setupClockView(context, updateViews, R.id.text_clock_roboto_thin, R.id.text_ampm_roboto_thin, timezone, mHeight);
								setupClockView(context, updateViews, R.id.text_clock_roboto_thin_s, R.id.text_ampm_roboto_thin_s, timezone, mHeight);
							}
							else if(weatherUtils.getWidgetNewClockStyleFont().equals("roboto-medium"))
							{
								updateViews.setViewVisibility(R.id.layout_def, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_medium, View.VISIBLE);
								updateViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
								updateViews.setViewVisibility(R.id.layout_hand, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
								updateViews.setViewVisibility(R.id.layout_cursive, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sans, View.GONE);
								updateViews.setViewVisibility(R.id.layout_serif, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sys, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
								setupClockView(context, updateViews, R.id.text_roboto_medium, R.id.text_ampm_roboto_medium, timezone, mHeight);
								setupClockView(context, updateViews, R.id.text_roboto_medium_s, R.id.text_ampm_roboto_medium_s, timezone, mHeight);
							}
							else if(weatherUtils.getWidgetNewClockStyleFont().equals("casual"))
							{
								updateViews.setViewVisibility(R.id.layout_def, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
								updateViews.setViewVisibility(R.id.layout_hand, View.VISIBLE);
								updateViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
								updateViews.setViewVisibility(R.id.layout_cursive, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sans, View.GONE);
								updateViews.setViewVisibility(R.id.layout_serif, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sys, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
								setupClockView(context, updateViews, R.id.text_clock_hand, R.id.text_ampm_hand, timezone, mHeight);
								setupClockView(context, updateViews, R.id.text_clock_hand_s, R.id.text_ampm_hand_s, timezone, mHeight);
							}
							else if(weatherUtils.getWidgetNewClockStyleFont().equals("roboto-condensed-medium"))
							{
								updateViews.setViewVisibility(R.id.layout_def, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.VISIBLE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
								updateViews.setViewVisibility(R.id.layout_hand, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
								updateViews.setViewVisibility(R.id.layout_cursive, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sans, View.GONE);
								updateViews.setViewVisibility(R.id.layout_serif, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sys, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
								setupClockView(context, updateViews, R.id.text_roboto_condensed_medium, R.id.text_ampm_roboto_condensed_medium, timezone, mHeight);
								setupClockView(context, updateViews, R.id.text_roboto_condensed_medium_s, R.id.text_ampm_roboto_condensed_medium_s, timezone, mHeight);
							}
							else if(weatherUtils.getWidgetNewClockStyleFont().equals("roboto-condensed-light"))
							{
								updateViews.setViewVisibility(R.id.layout_def, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.VISIBLE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
								updateViews.setViewVisibility(R.id.layout_hand, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
								updateViews.setViewVisibility(R.id.layout_cursive, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sans, View.GONE);
								updateViews.setViewVisibility(R.id.layout_serif, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sys, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
								setupClockView(context, updateViews, R.id.text_clock_roboto_condensed_light, R.id.text_ampm_roboto_condensed_light, timezone, mHeight);
								setupClockView(context, updateViews, R.id.text_clock_roboto_condensed_light_s, R.id.text_ampm_roboto_condensed_light_s, timezone, mHeight);
							}
							else if(weatherUtils.getWidgetNewClockStyleFont().equals("roboto-condensed"))
							{
								updateViews.setViewVisibility(R.id.layout_def, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed, View.VISIBLE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
								updateViews.setViewVisibility(R.id.layout_hand, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
								updateViews.setViewVisibility(R.id.layout_cursive, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sans, View.GONE);
								updateViews.setViewVisibility(R.id.layout_serif, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sys, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
								setupClockView(context, updateViews, R.id.text_roboto_condensed, R.id.text_ampm_roboto_condensed, timezone, mHeight);
								setupClockView(context, updateViews, R.id.text_roboto_condensed_s, R.id.text_ampm_roboto_condensed_s, timezone, mHeight);
							}
							else if(weatherUtils.getWidgetNewClockStyleFont().equals("SANS"))
							{
								updateViews.setViewVisibility(R.id.layout_def, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
								updateViews.setViewVisibility(R.id.layout_hand, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
								updateViews.setViewVisibility(R.id.layout_cursive, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sans, View.VISIBLE);
								updateViews.setViewVisibility(R.id.layout_serif, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sys, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
								setupClockView(context, updateViews, R.id.text_clock_sans, R.id.text_ampm_sans, timezone, mHeight);
								setupClockView(context, updateViews, R.id.text_clock_sans_s, R.id.text_ampm_sans_s, timezone, mHeight);
							}
							else if(weatherUtils.getWidgetNewClockStyleFont().equals("SERIF"))
							{
								updateViews.setViewVisibility(R.id.layout_def, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
								updateViews.setViewVisibility(R.id.layout_hand, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
								updateViews.setViewVisibility(R.id.layout_cursive, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sans, View.GONE);
								updateViews.setViewVisibility(R.id.layout_serif, View.VISIBLE);
								updateViews.setViewVisibility(R.id.layout_sys, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
								setupClockView(context, updateViews, R.id.text_clock_serif, R.id.text_ampm_sans_serif, timezone, mHeight);
								setupClockView(context, updateViews, R.id.text_clock_serif_s, R.id.text_ampm_serif_s, timezone, mHeight);
							}
							else
							{
								updateViews.setViewVisibility(R.id.layout_def, View.VISIBLE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_light, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_medium, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_condensed_bold, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_light, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_thin, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_medium, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_bold, View.GONE);
								updateViews.setViewVisibility(R.id.layout_hand, View.GONE);
								updateViews.setViewVisibility(R.id.layout_roboto_black, View.GONE);
								updateViews.setViewVisibility(R.id.layout_cursive, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sans, View.GONE);
								updateViews.setViewVisibility(R.id.layout_serif, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sys, View.GONE);
								updateViews.setViewVisibility(R.id.layout_sys_bold, View.GONE);
								setupClockView(context, updateViews, R.id.text_clock_def, R.id.text_ampm_def, timezone, mHeight);
								setupClockView(context, updateViews, R.id.text_clock_def_s, R.id.text_ampm_def_s, timezone, mHeight);
							}
						}
						else
						{
							// Image clock path: the digits are drawn as bitmaps in the chosen zone
							// and font, coloured like the rest of the text.
							updateViews.setViewVisibility(R.id.txtClock_layout, View.GONE);
							updateViews.setViewVisibility(R.id.imgClock_layout, View.VISIBLE);
							setupClockBitmaps(updateViews, timezone, weatherUtils.getWidgetFont(), textColor, shadow);
						}

						// The date is formatted in the location's zone, so it can differ from the
						// device date for a location on another day.
						Date date = new Date();
						String dateStr = DateUtils.formatDate(date, weatherUtils.getDateFormat(), timezone, weatherUtils.isRemoveHourZero());
						// KaushanScript dates get a leading space, matching the padding applied to
						// clock strings for that font.
						if(weatherUtils.getWidgetFont().contains("KaushanScript"))
							dateStr = " " + dateStr;

						// Field 3 of Calendar is WEEK_OF_YEAR, computed in the location's zone;
						// when week display is on it is appended after " / ".
						String weekNum = String.valueOf(Calendar.getInstance(timezone).get(3));
						if(weatherUtils.isShowWeek())
							dateStr = dateStr + " / " + weekNum;

						// With text clocks the date bitmap uses the text-clock font and true for
						// the final flag; otherwise the widget font and false, so the date matches
						// the clock style.
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && weatherUtils.getWidgetClockStyle().equals("1"))
							dateBitmap = WeatherFormatter.createTextBitmap(dateStr, weatherUtils.getWidgetNewClockStyleFont(), textColor, shadow, 1, 0, 1, 24, true);
						else
							dateBitmap = WeatherFormatter.createTextBitmap(dateStr, weatherUtils.getWidgetFont(), textColor, shadow, 1, 0, 1, 24, false);

						updateViews.setImageViewBitmap(R.id.img_date, dateBitmap);
						// Day forecasts for this location; the first entry supplies the low/high
						// line further down.
						ArrayList forecasts = database.getDayForecasts(wdata.getId());
						// City text goes into both w_city and w_city_center; which one is visible
						// is decided below purely by text colour, the other being painted
						// transparent.
						if(weatherUtils.isShowDetailedAddress())
						{
							updateViews.setTextViewText(R.id.w_city, wdata.getDetailedAddress());
							updateViews.setTextViewText(R.id.w_city_center, wdata.getDetailedAddress());
						}
						else
						{
							updateViews.setTextViewText(R.id.w_city_center, wdata.getCityName());
							updateViews.setTextViewText(R.id.w_city, wdata.getCityName());
						}

						// Centred mode hides w_city by making it transparent and shows
						// w_city_center; the marker image is hidden and, for the device location,
						// a marker character and two spaces are put in front of the name instead.
						if(weatherUtils.isCenterLocation())
						{
							updateViews.setTextColor(R.id.w_city, context.getResources().getColor(R.color.color_transparent));
							updateViews.setTextColor(R.id.w_city_center, weatherUtils.getTextColor());
							updateViews.setViewVisibility(R.id.my_loc_img, View.GONE);
							if(locationIndex == 0 && weatherUtils.isGetMyLocation())
							{
								if(weatherUtils.isShowDetailedAddress())
								{
									updateViews.setTextViewText(R.id.w_city, "\u29bf  " + wdata.getDetailedAddress());
									updateViews.setTextViewText(R.id.w_city_center, "\u29bf  " + wdata.getDetailedAddress());
								}
								else
								{
									updateViews.setTextViewText(R.id.w_city_center, "\u29bf  " + wdata.getCityName());
									updateViews.setTextViewText(R.id.w_city, "\u29bf  " + wdata.getCityName());
								}
							}
						}
						else
						{
							updateViews.setTextColor(R.id.w_city_center, context.getResources().getColor(R.color.color_transparent));
							updateViews.setTextColor(R.id.w_city, weatherUtils.getTextColor());
						}

						// With location display off the city labels and marker are made
						// transparent or hidden; if secondary display is on this only applies to
						// location 0, so other locations still show their name.
						if(!weatherUtils.isShowLocation())
						{
							if(weatherUtils.isShowSecondary())
							{
								if(locationIndex == 0)
								{
									updateViews.setTextColor(R.id.w_city_center, context.getResources().getColor(R.color.color_transparent));
									updateViews.setTextColor(R.id.w_city, context.getResources().getColor(R.color.color_transparent));
									updateViews.setViewVisibility(R.id.my_loc_img, View.GONE);
								}
							}
							else
							{
								updateViews.setTextColor(R.id.w_city_center, context.getResources().getColor(R.color.color_transparent));
								updateViews.setTextColor(R.id.w_city, context.getResources().getColor(R.color.color_transparent));
								updateViews.setViewVisibility(R.id.my_loc_img, View.GONE);
							}
						}

						// Condition name from the current condition code, formatted once for each
						// of the main and shadow views.
						String weap = WeatherIcons.getConditionName(wdata.getWeather().getCurrent().getConditionCode());
						updateViews.setTextViewText(R.id.w_cond, WeatherFormatter.formatCondition(weap));
						updateViews.setTextViewText(R.id.w_cond_s, WeatherFormatter.formatCondition(weap));

						// Icon resource for the current condition at this location's coordinates;
						// a non-zero icon-set theme puts it in the dark image view instead of the
						// normal one.
						int icon = WeatherIcons.getIconResource(wdata.getWeather().getCurrent().getConditionCode(), new Place(wdata.getLatitude(), wdata.getLongitude()), 1, weatherUtils.getWeatherProvider(), "void", "void", "void");
						if(weatherUtils.getThemeIconset() != 0)
						{
							updateViews.setViewVisibility(R.id.img_weather, View.GONE);
							updateViews.setViewVisibility(R.id.img_weather_dark, View.VISIBLE);
							updateViews.setImageViewResource(R.id.img_weather_dark, icon);
						}
						else
						{
							updateViews.setViewVisibility(R.id.img_weather, View.VISIBLE);
							updateViews.setViewVisibility(R.id.img_weather_dark, View.GONE);
							updateViews.setImageViewResource(R.id.img_weather, icon);
						}

						updateViews.setTextViewText(R.id.w_temp, WeatherFormatter.formatTemperature(wdata.getWeather().getCurrent()));
						updateViews.setTextViewText(R.id.w_temp_s, WeatherFormatter.formatTemperature(wdata.getWeather().getCurrent()));
						updateViews.setTextViewText(R.id.w_feels_like, WeatherFormatter.getString(R.string.feel_like) + " " + WeatherFormatter.formatFeelsLike(wdata.getWeather().getCurrent()));
						updateViews.setTextViewText(R.id.w_feels_like_s, WeatherFormatter.getString(R.string.feel_like) + " " + WeatherFormatter.formatFeelsLike(wdata.getWeather().getCurrent()));

						String humi = wdata.getWeather().getCurrent().getHumidity();
						String humidity = WeatherFormatter.getString(R.string.humidity) + ": ";
						String wspeed = "";
						String wind = WeatherFormatter.getString(R.string.wind) + ": ";

						// The value read here is the wind speed; if it is null, wspeed stays empty
						// and the wind label shows only its prefix.
						String wdir = wdata.getWeather().getCurrent().getWindSpeed();
						if(wdir != null)
							wspeed = WeatherFormatter.formatWind(wdata.getWeather().getCurrent().getWindSpeed());

						String pres = WeatherFormatter.getString(R.string.pressure) + ": " + WeatherFormatter.formatPressure(wdata.getWeather().getCurrent().getPressure());
						updateViews.setTextViewText(R.id.w_humi, humidity + WeatherFormatter.formatHumidity(humi));
						updateViews.setTextViewText(R.id.w_humi_s, humidity + WeatherFormatter.formatHumidity(humi));

						String uvi = wdata.getWeather().getCurrent().getUvIndex();
						String uvin = WeatherFormatter.getString(R.string.uvi) + ": ";
						updateViews.setTextViewText(R.id.w_uvi, uvin + WeatherFormatter.formatUvIndex(uvi));
						updateViews.setTextViewText(R.id.w_uvi_s, uvin + WeatherFormatter.formatUvIndex(uvi));
						updateViews.setTextViewText(R.id.w_wind, wind + wspeed);
						updateViews.setTextViewText(R.id.w_wind_s, wind + wspeed);
						updateViews.setTextViewText(R.id.w_wind_bs, wind + wspeed);
						updateViews.setTextViewText(R.id.w_pressure, pres);
						updateViews.setTextViewText(R.id.w_pressure_s, pres);

						// The stored update time must match "yyyy/MM/dd HH:mm"; a parse failure or
						// null result throws into the catch below and the remaining fields for
						// this id are left as they were.
						Date d = DateUtils.parseDate(wdata.getUpdateTime(), "yyyy/MM/dd HH:mm");
						String time = DateUtils.formatTime(d, weatherUtils.isRemoveHourZero());
						// For right-to-left languages the time string is localised before being
						// joined to the date.
						if(AppUtils.isRtlLanguage())
							time = DateUtils.localizeTime(Locale.getDefault(), time, weatherUtils.isRemoveHourZero());

						// Update date is shown in the device zone, not the location's zone,
						// followed by the formatted time; the same text goes to the footer, shadow
						// and "_bs" views.
						String udate = DateUtils.formatDate(d, "MMM dd ", TimeZone.getDefault(), weatherUtils.isRemoveHourZero()) + " " + time;
						updateViews.setTextViewText(R.id.w_update_date, udate);
						updateViews.setTextViewText(R.id.w_update_date_s, udate);
						updateViews.setTextViewText(R.id.w_update_date_bs, udate);

						// An empty forecast list makes get(0) throw, which the catch logs; the
						// text set before this line is kept.
						updateViews.setTextViewText(R.id.w_low_high, WeatherFormatter.formatLowHigh((DayForecast) forecasts.get(0)));
						updateViews.setTextViewText(R.id.w_low_high_s, WeatherFormatter.formatLowHigh((DayForecast) forecasts.get(0)));
					}
				}
			}
			catch(Exception ex)
			{
				// Failures in the data block are logged and the loop carries on, so click intents
				// are still attached and the widget is still updated.
				Log.e("Widget_Update", "", ex);
			}

			try
			{
				// -1 tells the receivers of the intents below that there is no location to show.
				if(weatherUtils.getLocationCount() == 0)
					locationIndex = -1;

				Intent intent = new Intent();
				intent.setClass(context, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("locationIndex", locationIndex);
				// Request code is the widget id, so each widget gets its own PendingIntent
				// carrying its own locationIndex extra instead of sharing one.
				PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetIds[i], intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
				updateViews.setOnClickPendingIntent(R.id.w_weather_layout, pendingIntent);
				Intent intent2 = new Intent();
				intent2.setClass(context, WidgetWeather5x2.class);
				intent2.setAction(AppUtils.ACTION_ROTATE_CITY);
				intent2.putExtra("appWidgetId", appWidgetIds[i]);
				PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, appWidgetIds[i], intent2, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
				// With one location, tapping the city opens the app like the weather area; with
				// zero or several it sends ACTION_ROTATE_CITY for this widget id, handled in
				// onReceive.
				if(weatherUtils.getLocationCount() == 1)
					updateViews.setOnClickPendingIntent(R.id.w_city_f, pendingIntent);
				else
					updateViews.setOnClickPendingIntent(R.id.w_city_f, pendingIntent2);

				// Refresh broadcast to this provider carrying the shown index; it differs in
				// action from the rotate intent, so the same request code still gives two distinct
				// PendingIntents.
				Intent intent3 = new Intent();
				intent3.setClass(context, WidgetWeather5x2.class);
				intent3.setAction(AppUtils.ACTION_ENFORCE_WIDGET_UPDATE);
				intent3.putExtra("locationIndex", locationIndex);
				PendingIntent pendingIntent3 = PendingIntent.getBroadcast(context, appWidgetIds[i], intent3, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
				updateViews.setOnClickPendingIntent(R.id.layout_refresh, pendingIntent3);
				updateViews.setOnClickPendingIntent(R.id.w_update_date, pendingIntent3);
				// In styles 1, 2 and 4 divider3 also triggers a refresh.
				if(weatherUtils.getWidgetStyle() == 1 || weatherUtils.getWidgetStyle() == 2 || weatherUtils.getWidgetStyle() == 4)
					updateViews.setOnClickPendingIntent(R.id.divider3, pendingIntent3);
			}
			catch(Exception ex)
			{
				Log.e("Widget_Update2", "", ex);
			}

			// Sent even if one of the try blocks failed, so the widget always gets the latest
			// views built for it.
			appWidgetManager.updateAppWidget(appWidgetIds[i], updateViews);
		}

		// The RemoteViews were already handed to the manager, so the bitmaps held here can be
		// released. This runs after the loop has gone through every id.
		recycleBitmaps();
	}

	/**
	 * Dispatches the app's broadcast actions: update-type actions post a refresher, ACTION_WAKEUP
	 * posts one with another code, ACTION_ROTATE_CITY posts a WidgetActionTask for one widget, and
	 * ACTION_ENFORCE_WIDGET_UPDATE records the index and posts a refresher. The work itself runs
	 * later on the handler's looper, after this method returns.
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		// Broadcasts with no context, intent or action are dropped before any work is done.
		if (context != null && intent != null && intent.getAction() != null) {
			// The superclass handles the standard widget actions, so a system
			// ACTION_APPWIDGET_UPDATE reaches onUpdate here before the refresher below is posted.
			super.onReceive(context, intent);
			initDependencies();
			// System and app update actions, time changes and unlocking the device are treated
			// alike: each posts a refresher with code 0.
			if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) || intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE) || intent.getAction().equals(Intent.ACTION_TIME_CHANGED) || intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
				// Only an explicit showProgress extra of 1 clears the progress flag; without the
				// extra, or with any other value, the flag is left as it was.
				if (intent.hasExtra ("showProgress")) {
					if (intent.getIntExtra("showProgress", 1) == 1) 
						showProgress = false;
				}

				// With no stored locations, an update action also triggers an enforced update
				// broadcast so data can be fetched before the refresher runs.
				if (weatherUtils.getLocationCount() == 0 && (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) || intent.getAction().equals(AppUtils.ACTION_APPWIDGET_UPDATE))) 
					context.sendBroadcast(new Intent(AppUtils.ACTION_ENFORCE_WIDGET_UPDATE));

				handler.post(new WeatherWidgetRefresher(this, context, 0));
			}
			if (intent.getAction().equals(AppUtils.ACTION_WAKEUP)) 
				handler.post(new WeatherWidgetRefresher(this, context, 1));

			// The rotate request is ignored unless it names the widget id; the id is handed to the
			// posted task together with action code 11.
			if(intent.getAction().equals(AppUtils.ACTION_ROTATE_CITY)){
				if(intent.hasExtra("appWidgetId")){
					int id = intent.getIntExtra("appWidgetId", 0);
					handler.post(new WidgetActionTask(this, id, context, 11));
				}
			}

			if(intent.getAction().equals(AppUtils.ACTION_ENFORCE_WIDGET_UPDATE)){
				// While a refresh is in progress, further enforced updates are dropped instead of
				// queued.
				if(showProgress) return;
				// The index comes from the tapped widget's intent; -1 is used when the extra is
				// missing, the same value used when no locations exist.
				locationIndex = intent.getIntExtra("locationIndex", -1);
				handler.post(new WeatherWidgetRefresher(this, context, 2));
			}
		}
	}

	/**
	 * Called when a widget is resized; only that widget is redrawn so the clock padding follows
	 * its new height.
	 */
	@Override
	public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
		try {
			// A one-element array lets the normal per-id update loop handle the single resized
			// widget.
			int[] ids = {appWidgetId};
			updateWidgets(context, showProgress, ids, appWidgetManager);
		} catch (Exception ex) {            
		}
	}

	/**
	 * Redraws every placed instance of this widget using the given provider object; force is
	 * passed as updateWidgets' showProgress argument, so it decides whether the progress bar
	 * shows.
	 */
	public static void refreshAll(WidgetWeather5x2 widgetProvider2x2, Context context, boolean force){
		try {
			ComponentName thisWidget = new ComponentName(context, WidgetWeather5x2.class);
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
			// No placed widgets means nothing is drawn, and any exception during the update is
			// swallowed.
			if (allWidgetIds.length != 0){
				widgetProvider2x2.updateWidgets(context, force, allWidgetIds, appWidgetManager);
			}
		} catch (Exception ex) { } 
	}

}
