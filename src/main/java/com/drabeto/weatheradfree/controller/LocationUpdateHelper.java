/*
 * Saves weather locations with their day and hour forecasts through AppDatasource, and posts
 * weather notifications from stored location data. When a location is saved from fresh data, the
 * time zone offset and DST values held in the current condition's hour-precipitation and
 * UV-description fields are given prefixes before storage. setAlert and toggleStatusTemp pack
 * their texts into one string with "#//#" or "|" separators, then choose a NotificationCompat
 * builder or a legacy Notification with RemoteViews by SDK level, and the display methods split
 * the string apart again. Preferences and the alert keyword list, read once in the constructor,
 * are shared by all methods.
 */
package com.drabeto.weatheradfree.controller;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.model.AWGeoPoint;
import com.drabeto.weatheradfree.model.DayForecast;
import com.drabeto.weatheradfree.model.HourForecast;
import com.drabeto.weatheradfree.model.Location;
import com.drabeto.weatheradfree.model.WeatherSet;
import com.drabeto.weatheradfree.view.MainActivity;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Most methods catch every exception and return quietly, so a failure shows up only as a missing
 * database change or notification.
 */
public class LocationUpdateHelper {

	private AppDatasource ds;
	private AppSharedPreferences pref;
	private WeatherIconMapper wim = null;
	private StringHandler sthlr;
	/**
	 * Alert keywords are read once per instance, so a changed alert list only takes effect in a
	 * new instance.
	 */
	private String[] warningList;

	/**
	 * These are the IDs passed to NotificationManager.notify, so posting again with the same ID
	 * replaces the item already shown; STATUS_BAR_TEMP marks the ongoing temperature item that
	 * cancelStatusTemp removes.
	 */
	public static final int ALERT_DAY_NOW = 1;
	public static final int ALERT_DAY_1 = 2;
	public static final int STATUS_BAR_TEMP = 3;

	/**
	 * 3,600,000 ms; the twelve-hour product used in setAlert is 43,200,000, which still fits in an
	 * int.
	 */
	private final static int ONE_HOUR = 1000 * 60 * 60;

	public LocationUpdateHelper() {
		if (ds == null)
			ds = new AppDatasource();
		if (pref == null)
			pref = AppSharedPreferences.getInstance();
		if (wim == null)
			wim = new WeatherIconMapper();
		if (sthlr == null)
			sthlr = new StringHandler();
		// Splits on commas only, so "rain, snow" gives "rain" and " snow"; setAlert trims and
		// lowercases each entry before matching.
		warningList = pref.getAlertList().split("\\,");
	}

	public void deleteLocation(Location selectedLocation) {
		ds.deleteLocation(selectedLocation);
	}

	/**
	 * Does nothing for a null localLocation; empty or null name and address in the new point keep
	 * the stored ones, while coordinates and the update date are always replaced.
	 */
	public void updateLocation(Location localLocation, AWGeoPoint location,
			WeatherSet weatherSet) {
		if (localLocation != null) {
			try {
				if (location.getLocation() != null
						&& !location.getLocation().equals("")) {
					localLocation.setLocationName(location.getLocation());
				}
				if (location.getDetailedAddress() != null
						&& !location.getDetailedAddress().equals("")) {
					localLocation.setWeatherDetailedAddress(location
							.getDetailedAddress());
				}
				localLocation.setLocationLatitude(location.getLatitude());
				localLocation.setLocationLongitude(location.getLongitude());
				localLocation.setWeatherUpdateDate(DateServices
						.getUpdateDate());
				// The old offset and DST must be read before setWeatherSet swaps in the new set,
				// or the manual values would be lost.
				String oldOffset = localLocation.getWeatherSet()
						.getCurrentCondition().getHourPrecipitation();
				String oldDst = localLocation.getWeatherSet()
						.getCurrentCondition().getUviDescription();
				// Keep a manually chosen time zone instead of the one from the new data
				if(!TimezoneHelper.CheckIsAutoTZ(oldOffset)) {
					// The new set receives the stored values unchanged, prefixes included, so they
					// are not prefixed a second time.
					weatherSet.getCurrentCondition().setHourPrecipitation(oldOffset);
					weatherSet.getCurrentCondition().setUviDescription(oldDst);
				} else {
					// Store the new offset and DST with the same prefixes as addLocation
					float dst = 0;
					try{
						// A missing or non-numeric DST leaves dst at 0, so for example "1" is
						// stored as "Y|1" while "0" or "abc" becomes "N|0" or "N|abc".
						dst = Float.parseFloat(weatherSet.getCurrentCondition().getUviDescription());
					}catch (Exception e){}
					weatherSet.getCurrentCondition().setUviDescription((dst != 0 ? "Y|" : "N|")
							+ weatherSet.getCurrentCondition().getUviDescription());
					weatherSet.getCurrentCondition().setHourPrecipitation("A|"
							+ weatherSet.getCurrentCondition().getHourPrecipitation());
				}
				localLocation.setWeatherSet(weatherSet);
				// The location row is written before its forecasts are touched; if any step
				// throws, the remaining steps are skipped and the catch hides it.
				ds.updateLocation(localLocation);

				long id = localLocation.getLocationId();
				// Old forecasts are deleted before the new lists are inserted under the same id,
				// so repeated updates do not pile up rows.
				ds.deleteDayForecast(id);
				ds.deleteHourForecast(id);

				ds.createDayForecastList(weatherSet.getDayForecast(), id);
				ds.createHourForecastList(weatherSet.getHourForecast(), id);
			} catch (Exception err) {
			}
		}

	}

	/**
	 * The passed weatherSet is changed in place: its offset and DST fields carry prefixes after
	 * this call.
	 */
	public void addLocation(AWGeoPoint location, WeatherSet weatherSet) {
		try {
			Location localLocation = new Location();
			localLocation.setLocationName(location.getLocation());
			localLocation.setLocationLatitude(location.getLatitude());
			localLocation.setLocationLongitude(location.getLongitude());
			localLocation.setWeatherDetailedAddress(location
					.getDetailedAddress());
			localLocation.setWeatherUpdateDate(DateServices
					.getUpdateDate());
			// Offset and DST are stored with a prefix: "A|" marks an automatic time zone
			String offset = "A|" + weatherSet.getCurrentCondition().getHourPrecipitation();
			float dst = 0;
			try{
				dst = Float.parseFloat(weatherSet.getCurrentCondition().getUviDescription());
			}catch (Exception e){}

			String offsetDST;
			if(dst != 0)
				offsetDST = "Y|"+weatherSet.getCurrentCondition().getUviDescription();
			else
				offsetDST = "N|"+weatherSet.getCurrentCondition().getUviDescription();
			weatherSet.getCurrentCondition().setHourPrecipitation(offset);
			weatherSet.getCurrentCondition().setUviDescription(offsetDST);
			localLocation.setWeatherSet(weatherSet);
			// The id returned for the new row links both forecast lists to this location.
			long id = ds.createLocation(localLocation);

			ds.createDayForecastList(weatherSet.getDayForecast(), id);
			ds.createHourForecastList(weatherSet.getHourForecast(), id);
		} catch (Exception err) {

		}

	}

	/**
	 * Stores the location and lists exactly as given; unlike the other overload, no offset or DST
	 * prefixes are added.
	 */
	public void addLocation(Location location,
			List<DayForecast> locationDayForecasts,
			List<HourForecast> locationHourlyForecasts) {
		try {
			long id = ds.createLocation(location);
			ds.createDayForecastList(locationDayForecasts, id);
			ds.createHourForecastList(locationHourlyForecasts, id);
		} catch (Exception err) {
		}

	}

	/**
	 * Works only on the location at index 0 and only when at least one location is counted; the
	 * notification is posted only when toggleTempStatus returns true, and nothing is posted or
	 * cancelled here otherwise.
	 */
	public void toggleStatusTemp() {
		AppDatasource ds = new AppDatasource();
		if (pref.getLocationsCount() > 0) {
			Location location = ds.getLocationByIndex(0);
			WeatherSet weatherSet = location.getWeatherSet();
			if (pref.toggleTempStatus()) {
				// The service condition code is mapped to a readable condition and lowercased,
				// then used as the name of a localized string.
				String strCond = WeatherIconMapper.serviceToRealCondition(
						weatherSet.getCurrentCondition().getCondition())
						.toLowerCase();
				strCond = sthlr.getStringByName(strCond);
				Date updateDate = DateServices.getDateFromString(
						location.getWeatherUpdateDate(), "yyyy/MM/dd HH:mm");
				// Gives "MMM dd " followed by a space and the default time format, so the date and
				// time end up separated by two spaces.
				String _strUpDate = DateServices.GetDateByFormat(updateDate,
						"MMM dd ", TimeZone.getDefault(),
						pref.removeHourZero())
						+ " "
						+ DateServices.GetDefaultTime(updateDate,
								pref.removeHourZero());

				AWGeoPoint point = new AWGeoPoint();
				point.setLatitude(location.getLocationLatitude());
				point.setLongitude(location.getLocationLongitude());
				point.setLocation(location.getLocationName());
				point.setDetailedAddress(location
						.getWeatherDetailedAddress());
				String serCond = location.getWeatherSet()
						.getCurrentCondition().getCondition();
				int iconCode = wim.getIconID(serCond, point,
						WeatherIconMapper.WeatherType.CURRENT, pref.getWeatherProvider(),
						"void", "void", "void", false);

				// Uses the NotificationCompat path on API 9 and 10 and on API 21 and above; API 8
				// and below and 11 through 20 use the legacy RemoteViews path.
				if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1 && Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
						|| Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
					// A format value of 1 selects Celsius. The message becomes "name - date |
					// condition", which the display method splits on "|"; a "|" inside the
					// location name would shift those parts.
					if (pref.getTempFmt() == 1) {
						toggleStatusTempCompat(
								weatherSet.getCurrentCondition().getTempC()
										+ "" + '\u00B0' + "C",
								location.getLocationName() + " - " + _strUpDate
										+ " | " + strCond, STATUS_BAR_TEMP, 0,
								iconCode);
					} else {
						toggleStatusTempCompat(
								weatherSet.getCurrentCondition().getTempF()
										+ "" + '\u00B0' + "F",
								location.getLocationName() + " - " + _strUpDate
										+ " | " + strCond, STATUS_BAR_TEMP, 0,
								iconCode);
					}
				} else {
					if (pref.getTempFmt() == 1) {
						toggleStatusTemp(weatherSet.getCurrentCondition()
								.getTempC() + "" + '\u00B0' + "C", location
								.getLocationName()
								+ " - "
								+ _strUpDate
								+ " | "
								+ strCond, STATUS_BAR_TEMP, 0, iconCode);
					} else {
						toggleStatusTemp(weatherSet.getCurrentCondition()
								.getTempF() + "" + '\u00B0' + "F", location
								.getLocationName()
								+ " - "
								+ _strUpDate
								+ " | "
								+ strCond, STATUS_BAR_TEMP, 0, iconCode);
					}
				}
			}
		}
	}

	/**
	 * The alert state in preferences lasts across calls: the last alerted condition name and the
	 * time it was posted.
	 */
	public void setAlert(Location curLocation) {
		try {
			Date updateDate = DateServices.getDateFromString(
					curLocation.getWeatherUpdateDate(), "yyyy/MM/dd HH:mm");
			Date alertDateNow = DateServices.getDateFromString(
					pref.getAlertNowTime(), "yyyy/MM/dd HH:mm");
			Date alertDateDay1 = DateServices.getDateFromString(
					pref.getAlertDay1Time(), "yyyy/MM/dd HH:mm");
			String _strUpDate = DateServices.GetDateByFormat(updateDate,
					"MMM dd ", TimeZone.getDefault(), pref.removeHourZero())
					+ " "
					+ DateServices.GetDefaultTime(updateDate,
							pref.removeHourZero());
			// Forget alerts older than twelve hours
			if(updateDate.getTime()-alertDateNow.getTime()>=ONE_HOUR*12)
				pref.setAlertNow("");
			if(updateDate.getTime()-alertDateDay1.getTime()>=ONE_HOUR*12)
				pref.setAlertDay1("");

			AWGeoPoint point = new AWGeoPoint();
			point.setLatitude(curLocation.getLocationLatitude());
			point.setLongitude(curLocation.getLocationLongitude());
			point.setLocation(curLocation.getLocationName());
			point.setDetailedAddress(curLocation.getWeatherDetailedAddress());
			String serCond = curLocation.getWeatherSet().getCurrentCondition()
					.getCondition();
			String realCond = WeatherIconMapper.serviceToRealCondition(serCond)
					.toLowerCase();
			int iconCode = wim.getIconID(serCond, point, WeatherIconMapper.WeatherType.CURRENT,
					pref.getWeatherProvider(), "void", "void", "void", false);
			// Each trimmed, lowercased keyword is tested as a substring, so "rain" matches "light
			// rain". An alert also needs a condition different from the last one alerted and an
			// update newer than the last alert time.
			for (int i = 0; i < warningList.length; i++) {
				if (realCond.contains(warningList[i].trim().toLowerCase())
						&& !realCond.equals(pref.getAlertNow()
								.toLowerCase())
						&& (updateDate.getTime() > alertDateNow.getTime())){
					if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1 && Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
							|| Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
						// The message is "localized condition#//# name - date"; both display
						// methods split it on "#//#".
						showNotificationCompat(iconCode, sthlr
								.getStringByName(realCond)
								+ "#//# "
								+ curLocation.getLocationName()
								+ " - "
								+ _strUpDate, ALERT_DAY_NOW, 0);
					} else {
						showNotification(iconCode, sthlr
								.getStringByName(realCond)
								+ "#//# "
								+ curLocation
										.getLocationName() + " - " + _strUpDate,
								ALERT_DAY_NOW, 0);
					}
					// Recording the condition and time makes the checks above block the same
					// condition on later calls and on the remaining keywords of this loop.
					pref.setAlertNow(realCond);
					pref.setAlertNowTime(DateServices.getUpdateDate());
				}
			}
		} catch (Exception e) {
		}

	}

	@SuppressWarnings("deprecation")
	public void showNotification(int conditionIcon, String message, int notificationID,
			int page) {
		try {
			NotificationManager notificationManager = (NotificationManager) AppRef
					.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

			// The text after the separator, with its leading space, becomes the ticker and title,
			// and the text before it becomes the body text.
			String[] vars = message.split("#//#");
			String title = vars[1];
			String loc = vars[0];

			Notification notification = new Notification(R.drawable.not_icon,
					title, System.currentTimeMillis());
			RemoteViews contentView = new RemoteViews(AppRef.getContext()
					.getPackageName(), R.layout.service_notification);
			contentView.setImageViewResource(R.id.image, conditionIcon);
			contentView.setTextViewText(R.id.title, title);
			contentView.setTextViewText(R.id.text, loc);
			// The alert marker image is shown here, while the status temperature item hides it.
			contentView.setViewVisibility(R.id.imageAlert, View.VISIBLE);

			Intent settingIntent = new Intent(AppRef.getContext(),
					MainActivity.class);
			settingIntent.putExtra("locationIndex", page);
			settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			settingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// The request code is the page index, so each page gets its own PendingIntent; with
			// flags 0 an existing matching PendingIntent is reused with the extras it already
			// holds.
			PendingIntent pendingIntent = PendingIntent.getActivity(
					AppRef.getContext(), page, settingIntent, 0);

			if (pref.alertSoundEnabled()) {
				// An empty sound preference means the system default sound; anything else is
				// parsed as a sound URI.
				if (pref.getAlertSound().equals("")) {
					notification.defaults |= Notification.DEFAULT_SOUND;
				} else {
					notification.sound = Uri.parse(pref.getAlertSound());
				}
			}
			notification.defaults |= Notification.DEFAULT_LIGHTS;

			if (pref.alertVibrationEnabled()) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}

			notification.flags |= Notification.FLAG_AUTO_CANCEL; // Remove the
																	// item from
																	// the
																	// notification
																	// bar once
																	// it gets a
																	// click.
			notification.when = System.currentTimeMillis();
			notification.contentView = contentView;
			notification.contentIntent = pendingIntent;

			notificationManager.notify(notificationID, notification);
		} catch (Exception err) {
		}
	}

	public void toggleStatusTemp(String strTemp, String message,
			int notificationID, int page, int conditionIcon) {
		try {
			NotificationManager notificationManager = (NotificationManager) AppRef
					.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

			// "21°C" gives "21" and the icon name "temp_21"; "-3°F" gives "-3" and "temp__3",
			// because the minus sign becomes an underscore.
			String temp = strTemp.split(String.valueOf('\u00B0'))[0];
			String icon_name = "temp_" + temp.replace("-", "_");
			// _vars[0] holds "name - date " and _vars[1] holds " condition", so the title reads
			// like "21° -  rain".
			String[] _vars = message.split("\\|");

			int icon_id = WeatherIconMapper.getIconIDByName(icon_name);
			Notification notification = new Notification(icon_id, "",
					System.currentTimeMillis());

			RemoteViews contentView = new RemoteViews(AppRef.getContext()
					.getPackageName(), R.layout.service_notification);
			contentView.setImageViewResource(R.id.image, conditionIcon);
			contentView.setTextViewText(R.id.title, temp
					+ String.valueOf('\u00B0') + " - " + _vars[1]);
			contentView.setTextViewText(R.id.text, _vars[0]);
			// INVISIBLE rather than GONE keeps the space the alert marker takes up in the layout.
			contentView.setViewVisibility(R.id.imageAlert, View.INVISIBLE);
			notification.flags |= Notification.FLAG_NO_CLEAR; // The item
																// cannot be
																// cleared from
																// the
																// notification
																// bar.
			notification.flags |= Notification.FLAG_ONGOING_EVENT; // Show the
																	// item as
																	// an
																	// ongoing
																	// event.

			Intent settingIntent = new Intent(AppRef.getContext(),
					MainActivity.class);
			settingIntent.putExtra("locationIndex", page);
			settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// A fixed request code of 33 is used for the status item's PendingIntent; the page
			// value only travels as the extra.
			PendingIntent pendingIntent = PendingIntent.getActivity(
					AppRef.getContext(), 33, settingIntent, 0);

			notification.when = System.currentTimeMillis();
			notification.contentView = contentView;
			notification.contentIntent = pendingIntent;

			notificationManager.notify(notificationID, notification);
		} catch (Exception err) {
		}
	}

	public void cancelStatusTemp(int notificationID) {
		try {
			NotificationManager notificationManager = (NotificationManager) AppRef
					.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

			// Removes whatever notification was posted with this ID, for example STATUS_BAR_TEMP
			// from toggleStatusTemp.
			notificationManager.cancel(notificationID);
		} catch (Exception err) {
		}

	}

	@SuppressWarnings("deprecation")
	public void showNotificationCompat(int iconCode, String message,
			int notificationID, int page) {
		try {

			// Here the first part, the localized condition, becomes the title and ticker, and the
			// location and time become the body text.
			String[] vars = message.split("#//#");
			String title = vars[0];
			String location_time = vars[1];

			NotificationManager notificationManager = (NotificationManager) AppRef
					.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder noti = new NotificationCompat.Builder(
					AppRef.getContext());
			noti.setAutoCancel(true);
			noti.setOngoing(false);
			noti.setTicker(title);

			Intent settingIntent = new Intent(AppRef.getContext(),
					MainActivity.class);
			settingIntent.putExtra("locationIndex", page);
			settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			settingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			PendingIntent pendingIntent = PendingIntent.getActivity(
					AppRef.getContext(), page, settingIntent, 0);

			noti.setContentIntent(pendingIntent);
			noti.setContentTitle(title);
			noti.setContentText(location_time);
			noti.setSmallIcon(R.drawable.not_icon);
			Bitmap bm = getNotificationBitmap(iconCode);
			noti.setLargeIcon(bm);
			// Defaults are gathered into one mask and set once; DEFAULT_SOUND is left out when a
			// custom sound URI is set, so the custom sound is used.
			int defaults = 0;
			if (pref.alertSoundEnabled()) {
				if (pref.getAlertSound().equals("")) {
					defaults |= Notification.DEFAULT_SOUND;
				} else {
					noti.setSound(Uri.parse(pref.getAlertSound()));
				}
			}

			defaults |= Notification.DEFAULT_LIGHTS;

			if (pref.alertVibrationEnabled()) {
				defaults |= Notification.DEFAULT_VIBRATE;
			}
			noti.setDefaults(defaults);

			notificationManager.notify(notificationID, noti.build());
			// The large icon bitmap is recycled only after notify has been given the built
			// notification; a failure before that skips both the notification and the recycle.
			bm.recycle();
			System.gc();
		} catch (Exception err) {
		}
	}

	public void toggleStatusTempCompat(String strTemp, String message,
			int notificationID, int page, int iconCode) {
		try {
			NotificationManager notificationManager = (NotificationManager) AppRef
					.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
			// The same temperature split as the legacy path: the number before the degree sign
			// picks the temp_ icon, which becomes the small icon shown in the status bar.
			String[] _vars = strTemp.split(String.valueOf('\u00B0'));
			String icon_name = "temp_" + _vars[0].replace("-", "_");
			String temp = _vars[0];
			int icon_id = WeatherIconMapper.getIconIDByName(icon_name);
			NotificationCompat.Builder noti = new NotificationCompat.Builder(
					AppRef.getContext());
			noti.setOngoing(true); // Keep the item in the notification bar.

			Intent settingIntent = new Intent(AppRef.getContext(),
					MainActivity.class);
			settingIntent.putExtra("locationIndex", page);
			settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			PendingIntent pendingIntent = PendingIntent.getActivity(
					AppRef.getContext(), 33, settingIntent, 0);

			// _vars is reused for the message parts: the condition goes to the title and ticker,
			// and the name and date to the body text.
			_vars = message.split("\\|");
			noti.setContentIntent(pendingIntent);
			noti.setContentTitle(temp + String.valueOf('\u00B0') + " - "
					+ _vars[1]);
			noti.setContentText(_vars[0]);
			noti.setSmallIcon(icon_id);
			noti.setTicker(_vars[1]);
			Bitmap bm = getNotificationBitmap(iconCode);
			noti.setLargeIcon(bm);
			notificationManager.notify(notificationID, noti.build());
			bm.recycle();
			System.gc();
		} catch (Exception err) {
		}

	}

	// Renders the drawable at the system's large notification icon width, keeping its aspect ratio
	private Bitmap getNotificationBitmap(int pic) {
		// With a large icon width of 64 px and a 128 by 96 drawable, the height is 64 * 96 / 128 =
		// 48. A drawable with no intrinsic width (0 or -1) makes this step fail, and the callers'
		// catch then drops the notification.
		Bitmap b;
		int mLargeIconWidth = (int) AppRef.getContext().getResources()
				.getDimension(android.R.dimen.notification_large_icon_width);
		Drawable d = AppRef.getContext().getResources().getDrawable(pic);
		int h = d.getIntrinsicHeight();
		int w = d.getIntrinsicWidth();
		int mLargeIconHeight = mLargeIconWidth * h / w;
		b = Bitmap.createBitmap(mLargeIconWidth, mLargeIconHeight,
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		d.setBounds(0, 0, mLargeIconWidth, mLargeIconHeight);
		d.draw(c);
		return b;
	}

}
