/*
 * AsyncTask that refreshes weather for one Place in MainActivity. onPreExecute creates the helpers
 * if none were set and shows progress. doInBackground stops early when an update-block message
 * exists, may reuse the stored weather if the last update was under ten minutes ago, and otherwise
 * fetches new weather and adds or updates the location. It returns a Boolean, and onPostExecute
 * uses it together with errorMessage and offline, written on the worker thread, to choose between
 * rescheduling updates, a toast, or the provider dialog, before dismissing the loading display.
 */
package app.task;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import app.core.AppUtils;
import app.core.NetworkHelper;
import app.core.UpdateAction;
import app.core.LocationStore;
import app.core.WeatherUtils;
import weather.util.WeatherFormatter;
import app.model.Place;
import app.model.WeatherData;
import app.model.WeatherData2;
import app.util.DateUtils;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.view.MainActivity;

import java.util.Date;

public final class WeatherFetchTask extends AsyncTask {

	/**
	 * Created in onPreExecute if still null; doInBackground uses it for the block message and the
	 * reachability check.
	 */
	public NetworkHelper locationCache;
	/**
	 * Non-null means the update was blocked; onPostExecute then shows this text instead of the
	 * offline handling.
	 */
	public String errorMessage;
	public final MainActivity activity;
	public boolean offline = false;
	public WeatherUtils preferences;

	public WeatherFetchTask(MainActivity a) {
		super();
		activity = a;
	}

	private static int getMinutesDifference(Date date1, Date date2) {
		// Integer division truncates, so 599,000 ms gives 9 and counts as under ten minutes; a
		// later date2 gives a negative result.
		return (int) ((date1.getTime() - date2.getTime()) / (60 * 1000));
	}

	@Override
	public final Object doInBackground(Object[] params) {
		// The first argument is the Place to fetch; callers pass it alone or in a Place[].
		Object[] places = params;
		try {
			errorMessage = locationCache.getUpdateBlockMessage();

			if (errorMessage == null) {
				// Whatever isInternetReachable returns is kept in offline; onPostExecute reads it
				// only when no weather was applied and no message was set.
				offline = locationCache.isInternetReachable();
				Place location = (Place) places[0];

				// Treated as automatic location when the first page is shown or no locations are
				// stored yet.
				boolean isAutoLocation = activity.prefs.getCurrentPageIndex() == 0 || activity.prefs.getLocationCount() == 0;

				WeatherData currentLoc = activity.currentLocation;
				if (currentLoc != null && currentLoc.forecast != null && currentLoc.forecast.current != null ) {
					String defaultLocId = currentLoc.forecast.current.skyCode;

					// Reuse is considered only when the stored current weather has a non-empty
					// skyCode, the provider has not changed, and no automatic-location request is
					// pending.
					if (defaultLocId != null && !defaultLocId.equals("")
							&& !activity.prefs.getBoolPref("provider_changed", false)
							&& !activity.prefs.getStringPref("auto_loc_request", "false").equals("true")) {
						boolean skip = false;
						WeatherData recentLoc = activity.currentLocation;
						if (recentLoc != null) {
							try {
								// Reuse the stored weather when the previous update happened less than 10 minutes ago
								if (activity.prefs.getLocationCount() == 0 || recentLoc.lastUpdate == null || recentLoc.lastUpdate.equals("")) {
									skip = false;
								} else {
									// lastUpdate must match the format "yyyy/MM/dd HH:mm"; a parse
									// failure lands in the catch below.
									int minutesSinceLastUpdate = getMinutesDifference(new Date(), DateUtils.parseDate(recentLoc.lastUpdate, "yyyy/MM/dd HH:mm"));
									skip = minutesSinceLastUpdate < 10;
								}
							} catch (Exception ex) {
								// A failed date check falls back to the stored weather
								skip = true;
							}
						} 
						if (skip) {
							// Saves LocationStore's count under the location_count key before
							// refreshing the location info.
							WeatherUtils.getInstance().storeIntPref(LocationStore.getLocationCount(), "location_count");
							// A missing or unnamed Place is replaced by one built from the current
							// location.
							if (location == null || location.name == null || location.name.equals("")) {
								location = AppUtils.toLocationInfo(activity.currentLocation);
							}
							LocationStore.updateLocationInfo(activity.currentLocation, DateUtils.getCurrentDateTime(), location);
							// Blocks the worker thread for two seconds before reporting success.
							Thread.sleep(2000);
							return Boolean.TRUE;
						}
					}
				
				}
					
				// A null result skips both branches below and returns FALSE with errorMessage
				// still null, so onPostExecute falls back to the offline value.
				WeatherData2 weather = preferences.fetchWeather(true, location, activity.prefs.getWeatherProvider(), isAutoLocation);
				if (weather != null) {
					if(location == null || location.name == null || location.name.equals("")) {
						location = weather.currentPlace;
					}
					
					// With no stored locations the result is added as the first location and
					// new_location is flagged; otherwise the current location, taken from the
					// pager adapter at the current page when missing, is updated.
					if(activity.prefs.getLocationCount() == 0) {
						activity.mediaHelper.addLocation(location, weather, 1);
						activity.prefs.storeBoolPref("new_location", true);
					} else {
						if(activity.currentLocation == null) {
							activity.createPagerAdapter(false);
							activity.currentLocation = activity.pagerAdapter.getLocationAt(activity.prefs.getCurrentPageIndex());
						}
						activity.mediaHelper.updateLocation(activity.currentLocation, location, weather);
					}
					
					return Boolean.TRUE;
				} 
			}
			
			return Boolean.FALSE;
		} catch (Exception ex) {
			// Any exception yields FALSE, keeping whatever errorMessage and offline held at that
			// point.
			Log.e("getWeather", ex.getMessage(), ex);
		}
		return Boolean.FALSE;
	}

	@Override
	public final void onPostExecute(Object result) {
		// doInBackground always returns a Boolean, so the cast holds.
		Boolean success = ((Boolean) result);
		try {
			// The pending automatic-location flag is cleared on both success and failure.
			activity.prefs.storeStringPref("auto_loc_request", "false");
			if (success.booleanValue()) {
				AppUtils.postWhenInteractive(UpdateAction.HIDE);
				activity.scheduleLocationUpdate(activity.prefs.getCurrentSpinIndex());
				// The temperature notification is refreshed only while the first page is shown.
				if (activity.prefs.getCurrentPageIndex() == 0) {
					activity.notificationHelper.updateTemperatureNotification();
				}
			} else {
				if (errorMessage != null) {
					Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
				} else {
					try {
						// offline holds what isInternetReachable returned, so the provider dialog
						// appears when it was true and no locations exist, and the no-internet
						// toast when it was false.
						if (offline) {
							if (activity.prefs.getLocationCount() == 0) {
								MainActivity.showChangeProviderDialog(activity);
							}
						} else {
							Toast.makeText(activity, WeatherFormatter.getString(R.string.strNoInternet), Toast.LENGTH_LONG).show();
						} 
					} catch (Exception ex) {
						//	Make sure unexpected exceptions does not affect the flow
					}
				}
			}
			// Reached on both outcomes, but an exception earlier in this try skips it.
			activity.dismissLoading();
		} catch (Exception ex) {}
	}

	@Override
	public final void onPreExecute() {
		super.onPreExecute();
		// Helpers assigned before execute are kept; onPreExecute runs before doInBackground, which
		// needs both.
		if (locationCache == null) {
			locationCache = new NetworkHelper(1);
		}
		if (preferences == null) {
			preferences = new WeatherUtils();
		}
		final int dummy = MainActivity.INITIAL_INDEX;
		activity.showProgress(2);
	}
}
