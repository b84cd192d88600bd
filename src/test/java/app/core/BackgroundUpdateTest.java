/*
 * Each test seeds the location store, lets the startup work run, then sends a broadcast or runs
 * the update job and checks the store and the posted notifications. Background work is drained by
 * pumping the main looper and polling the worker pool until both stay idle, so assertions only run
 * once refreshes, location callbacks and notification posts have finished. Notifications are found
 * by id: 1 for condition alerts, 3 for the ongoing temperature and 17 for the permission request.
 * Each test gets a fresh local server and has device location switched off unless it turns it back
 * on.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.media.n_2;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.controller.PermissionHelper;

import java.time.Duration;
import java.util.Date;

import app.model.Place;
import app.model.WeatherData;
import app.model.WeatherData2;
import app.util.DateUtils;
import app.util.WeatherIcons;
import weather.util.WeatherFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.WeatherServer;

/**
 * The background work as the app's start sets it up (StartupTask's receiver, observer and job):
 * refreshes from the stand-in server on time ticks and by the job, the temperature notification,
 * weather alerts, the location permission notification and the device's position for the first
 * place.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundUpdateTest {
	/**
	 * Any place stored with this last-update time counts as due, and a refresh shows up as
	 * lastUpdate no longer being this exact string.
	 */
	private static final String LONG_AGO = "2020/01/01 10:00";

	private Application app;
	private NotificationManager notifications;

	@Before
	public void setUp() {
		// The app and the notification manager come from the Robolectric runtime, so posted
		// notifications can be read back through their shadows.
		app = RuntimeEnvironment.getApplication();
		notifications = app.getSystemService(NotificationManager.class);
		// Both the weather and the maps URL point at the same freshly started server, and commit()
		// writes synchronously, so the startup work already sees these values.
		String url = WeatherServer.start().baseUrl();
		// Device location starts off, so a stored first place is not replaced by the device's
		// position unless a test sets get_my_location to true.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("wwo_url", url)
				.putString("maps_url", url).putBoolean("get_my_location", false).commit();
	}

	private static void setting(String key, boolean value) {
		// The write is synchronous, so a setting changed between two broadcasts holds for the
		// second one.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(key, value).commit();
	}

	/** A place as the search stores it, then marked as last updated at the given time. */
	private static void storePlace(String name, String latitude, String longitude, String lastUpdate) {
		WeatherData2 forecast = new WeatherData2();
		forecast.settings.hourPrecipitation = "+3";
		forecast.settings.uviDescription = "0";
		forecast.settings.condition = "sunny";
		// The 31 set here is what the ongoing notification's title later starts with as "31°".
		forecast.settings.tempC = "31";
		forecast.settings.tempF = "88";
		// addLocation appends, so the new entry sits at the last index, count - 1, where the next
		// line reads it back.
		new n_2(0).addLocation(new Place(latitude, longitude, name, name), forecast, 1);
		WeatherData stored = new LocationStore().getLocationByIndex(WeatherUtils.getLocationCount() - 1);
		// Overwriting the last-update time lets each test choose whether this place is due at the
		// next tick.
		LocationStore.updateLocationInfo(stored, lastUpdate, AppUtils.toLocationInfo(stored));
	}

	private static WeatherData place(int index) {
		// A new LocationStore is used on each call, so an assertion reads the store after the
		// background work it checks has run.
		return new LocationStore().getLocationByIndex(index);
	}

	/**
	 * Runs the main thread (with its delayed posts) and the worker pool until neither has work
	 * left; the location callbacks a worker waits for run on the main thread.
	 */
	private static void finishBackgroundWork() throws Exception {
		// The 40-second deadline only bounds the loop; reaching it returns quietly, and the
		// assertions that follow then fail.
		long deadline = System.currentTimeMillis() + 40000;
		int quiet = 0;
		while (quiet < 3 && System.currentTimeMillis() < deadline) {
			// Advancing the main looper's clock by 200 ms runs delayed posts that are due,
			// including location callbacks that a worker thread may be blocked on.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			// The short real sleep gives pool threads time to move on, since they do not advance
			// with the looper's clock.
			Thread.sleep(30);
			boolean busy = WorkerPool.EXECUTOR.getActiveCount() > 0 || !WorkerPool.EXECUTOR.getQueue().isEmpty()
					|| !shadowOf(Looper.getMainLooper()).isIdle();
			// Work must be absent for three rounds in a row: a worker that posts to the main
			// thread makes a round busy and resets the count, so with nothing left the loop ends
			// after about three rounds of 230 ms.
			quiet = busy ? 0 : quiet + 1;
		}
	}

	/** The app's start: the steps AppRef posts (StartupTask 0, 1 and 2) run. */
	private static void start() throws Exception {
		// Nothing is sent here; draining the queues is enough for the startup steps to run.
		finishBackgroundWork();
	}

	private void broadcast(String action) throws Exception {
		Intent intent = new Intent(action);
		// Limiting the broadcast to the app's own package makes it reach only the app's receivers.
		intent.setPackage(app.getPackageName());
		app.sendBroadcast(intent);
		// Draining after sending means the refresh the broadcast triggers has finished before the
		// caller asserts.
		finishBackgroundWork();
	}

	/** The only network is the given type, connected, roaming or not. */
	private void useNetwork(int type, boolean roaming) throws Exception {
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		NetworkInfo active = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
		// setRoaming is reached by reflection, and it sets the flag on the active network before
		// that network is installed.
		NetworkInfo.class.getMethod("setRoaming", boolean.class).invoke(active, roaming);
		// For TYPE_MOBILE the other type is TYPE_WIFI, and it is reported as disconnected, so no
		// earlier connection of that type stays visible.
		int other = type == ConnectivityManager.TYPE_WIFI ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI;
		shadowOf(cm).setNetworkInfo(other, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, other, 0, true, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(type, active);
		// The same object is both the per-type info and the active network, so any check, by type
		// or by active network, gives the same answer.
		shadowOf(cm).setActiveNetworkInfo(active);
	}

	/** Fetched: a new update time and the days of a forecast, which the stored places lack. */
	private static void assertRefreshed(WeatherData place) {
		assertNotEquals(LONG_AGO, place.lastUpdate);
		// storePlace writes only current conditions, so any day rows must come from a fetch.
		assertTrue(new LocationStore().getDayForecasts(place.id).size() > 0);
	}

	private Notification alert() {
		// Alerts use id 1; theSameConditionAlertsOnlyOnce cancels this id so that a repost would
		// show up.
		return shadowOf(notifications).getNotification(1);
	}

	@Test
	public void aTimeTickPastTheUpdateIntervalRefreshesThePlacesThatAreDue() throws Exception {
		storePlace("Riyadh", "24.7136", "46.6753", LONG_AGO);
		// The pattern matches LONG_AGO's format, so the later check can compare the stored string
		// exactly.
		String aMinuteAgo = DateUtils.formatDate(new Date(System.currentTimeMillis() - 60000), "yyyy/MM/dd HH:mm");
		storePlace("Paris", "48.8566", "2.3522", aMinuteAgo);
		start();

		broadcast(Intent.ACTION_TIME_TICK);

		assertRefreshed(place(0));
		// Paris was updated a minute earlier, below the update interval, so its time is left
		// untouched.
		assertEquals(aMinuteAgo, place(1).lastUpdate);
		// the refreshed zone stays marked automatic, its DST flag read as a new place's is
		assertEquals("A|", place(0).forecast.current.hourPrecipitation.substring(0, 2));
		assertEquals("N|", place(0).forecast.current.uviDescription.substring(0, 2));
	}

	@Test
	public void theOngoingNotificationShowsTheFirstPlacesTemperature() throws Exception {
		storePlace("Riyadh", "24.7136", "46.6753", DateUtils.getCurrentDateTime());
		start();

		// The place was stored with the current time and no tick is sent, so this notification is
		// built from what startup produced.
		Notification ongoing = shadowOf(notifications).getNotification(3);
		// The title is passed as the assertion's message so that a failure prints what was shown.
		assertTrue(ongoing.extras.getString(Notification.EXTRA_TITLE), ongoing.extras.getString(Notification.EXTRA_TITLE).startsWith("31\u00b0 - "));
		assertTrue(ongoing.extras.getString(Notification.EXTRA_TEXT).startsWith("Riyadh - "));
		assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
	}

	@Test
	public void aFetchedConditionThatIsChosenInTheSettingsPostsAnAlert() throws Exception {
		// every condition of the settings' list is ticked
		WeatherUtils.storeStringPref("alert_list", String.join(",", WeatherFormatter.getStringArray(R.array.alertConditions)));
		storePlace("Riyadh", "24.7136", "46.6753", LONG_AGO);
		start();

		broadcast(Intent.ACTION_TIME_TICK);

		// The expected title is derived from whatever condition was fetched; with every condition
		// ticked in alert_list, any fetched condition must alert.
		String condition = WeatherIcons.getIconKey(place(0).forecast.current.condition);
		assertEquals(WeatherFormatter.getConditionLabel(condition), alert().extras.getString(Notification.EXTRA_TITLE));
		assertTrue(alert().extras.getString(Notification.EXTRA_TEXT).contains("Riyadh - "));
	}

	@Test
	public void theSameConditionAlertsOnlyOnce() throws Exception {
		WeatherUtils.storeStringPref("alert_list", String.join(",", WeatherFormatter.getStringArray(R.array.alertConditions)));
		storePlace("Riyadh", "24.7136", "46.6753", LONG_AGO);
		start();
		broadcast(Intent.ACTION_TIME_TICK);
		assertNotNull(alert());
		// Cancelling clears id 1, so after the second refresh a null can only mean that nothing
		// was posted again.
		notifications.cancel(1);

		// Resetting the time to LONG_AGO makes the place due again, so the second tick really
		// fetches the same condition.
		LocationStore.updateLocationInfo(place(0), LONG_AGO, AppUtils.toLocationInfo(place(0)));
		broadcast(Intent.ACTION_TIME_TICK);

		assertRefreshed(place(0));
		assertNull(alert());
	}

	@Test
	public void aConditionThatIsNotChosenPostsNoAlert() throws Exception {
		// it doesn't snow in Riyadh
		WeatherUtils.storeStringPref("alert_list", "snow_storm");
		storePlace("Riyadh", "24.7136", "46.6753", LONG_AGO);
		start();

		broadcast(Intent.ACTION_TIME_TICK);

		assertRefreshed(place(0));
		assertNull(alert());
	}

	@Test
	public void onMobileDataWithWifiOnlyUpdatesAnAutomaticUpdateWaitsForWifi() throws Exception {
		setting("wifi_only_updates_auto", true);
		useNetwork(ConnectivityManager.TYPE_MOBILE, false);
		storePlace("Riyadh", "24.7136", "46.6753", LONG_AGO);
		start();

		broadcast(Intent.ACTION_TIME_TICK);
		// Under wifi_only_updates_auto the tick on mobile data leaves the time unchanged; the
		// later tick on Wi-Fi shows the refresh was held back, not lost.
		assertEquals(LONG_AGO, place(0).lastUpdate);

		useNetwork(ConnectivityManager.TYPE_WIFI, false);
		broadcast(Intent.ACTION_TIME_TICK);
		assertRefreshed(place(0));
	}

	@Test
	public void onWifiWithMobileDataStillUpAWifiOnlyUpdateRuns() throws Exception {
		setting("wifi_only_updates_auto", true);
		useNetwork(ConnectivityManager.TYPE_WIFI, false);
		// Mobile is also reported connected while Wi-Fi stays active, and the automatic update
		// still runs.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		storePlace("Riyadh", "24.7136", "46.6753", LONG_AGO);
		start();

		broadcast(Intent.ACTION_TIME_TICK);
		assertRefreshed(place(0));
	}

	@Test
	public void whileRoamingWithRoamingUpdatesOffAnAutomaticUpdateWaits() throws Exception {
		setting("roaming_updates_auto", false);
		useNetwork(ConnectivityManager.TYPE_MOBILE, true);
		storePlace("Riyadh", "24.7136", "46.6753", LONG_AGO);
		start();

		broadcast(Intent.ACTION_TIME_TICK);
		assertEquals(LONG_AGO, place(0).lastUpdate);

		// The same mobile network without roaming lets the waiting update go through.
		useNetwork(ConnectivityManager.TYPE_MOBILE, false);
		broadcast(Intent.ACTION_TIME_TICK);
		assertRefreshed(place(0));
	}

	@Test
	public void aWidgetsRefreshFollowsTheSettingsForManualUpdates() throws Exception {
		useNetwork(ConnectivityManager.TYPE_MOBILE, false);
		storePlace("Riyadh", "24.7136", "46.6753", LONG_AGO);
		start();

		setting("wifi_only_updates", true);
		// wifi_only_updates, the manual setting, holds this update back while mobile data is the
		// only network.
		broadcast(AppUtils.ACTION_ENFORCE_SERVICE_UPDATE);
		assertEquals(LONG_AGO, place(0).lastUpdate);

		// Wi-Fi only for automatic updates doesn't hold back a manual one
		setting("wifi_only_updates", false);
		setting("wifi_only_updates_auto", true);
		// Only the automatic setting now asks for Wi-Fi, and the manual refresh still fetches.
		broadcast(AppUtils.ACTION_ENFORCE_SERVICE_UPDATE);
		assertRefreshed(place(0));
	}

	@Test
	public void theStartSchedulesTheUpdateJobWhoseRunRefreshesThePlacesThatAreDue() throws Exception {
		storePlace("Riyadh", "24.7136", "46.6753", LONG_AGO);
		start();

		// Startup must have scheduled the job under JOB_ID, otherwise getPendingJob gives null and
		// the next line throws.
		JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(JobServiceUpdateService.JOB_ID);
		assertEquals(JobServiceUpdateService.class.getName(), job.getService().getClassName());
		assertTrue(job.isPeriodic());

		// The job body is called directly with null parameters, and draining afterwards lets its
		// refresh finish.
		Robolectric.setupService(JobServiceUpdateService.class).onStartJob(null);
		finishBackgroundWork();
		assertRefreshed(place(0));
	}

	private void deviceAt(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// A current GPS location with 10 m accuracy is set as the last known location, the only
		// position the app can read here.
		fix.setAccuracy(10f);
		fix.setTime(System.currentTimeMillis());
		shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	@Test
	public void aWidgetsRefreshAtAFirstStartThatUsesTheDevicesLocationStoresThePlaceWhereTheDeviceIs() throws Exception {
		setting("get_my_location", true);
		// All three permissions, background included, are granted, so no permission notification
		// is expected.
		shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
				"android.permission.ACCESS_BACKGROUND_LOCATION");
		deviceAt(24.7136, 46.6753);
		start();

		broadcast(AppUtils.ACTION_ENFORCE_SERVICE_UPDATE);

		// No place was stored, so the single entry is the one created from the device's position,
		// named from the maps URL's answer.
		assertEquals(1, WeatherUtils.getLocationCount());
		assertEquals("Riyadh", place(0).name);
		assertEquals(24.7136, Double.parseDouble(place(0).latitude), 1e-6);
		assertEquals(46.6753, Double.parseDouble(place(0).longitude), 1e-6);
		assertRefreshed(place(0));
	}

	@Test
	public void thePermissionNotificationAsksForBackgroundLocationAndTheGrantMovesTheFirstPlaceToTheDevice() throws Exception {
		setting("get_my_location", true);
		// Background location is left ungranted, so a tick has to ask for it.
		shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
		deviceAt(24.7136, 46.6753);
		storePlace("Paris", "48.8566", "2.3522", LONG_AGO);
		start();

		// without background location the tick asks for it and refreshes the stored place
		broadcast(Intent.ACTION_TIME_TICK);
		assertEquals("Paris", place(0).name);
		assertRefreshed(place(0));
		// The request notification uses id 17, the same number the dialog later uses as its
		// request code.
		Notification ask = shadowOf(notifications).getNotification(17);
		assertEquals(WeatherFormatter.getString(R.string.fine_location_permission_title), ask.extras.getString(Notification.EXTRA_TITLE));

		// The last intent saved on the content intent is the one that opens the permission dialog.
		Intent[] opened = shadowOf(ask.contentIntent).getSavedIntents();
		PermissionHelper.PermissionRequestActivity dialog = Robolectric.buildActivity(
				PermissionHelper.PermissionRequestActivity.class, opened[opened.length - 1]).setup().get();
		dialog.okButton.performClick();
		ShadowActivity.PermissionsRequest request = shadowOf(dialog).getLastRequestedPermission();
		assertEquals(17, request.requestCode);
		assertEquals("android.permission.ACCESS_BACKGROUND_LOCATION", request.requestedPermissions[0]);

		shadowOf(app).grantPermissions(request.requestedPermissions);
		// The shadow grant goes first so that the app's permission check agrees with the result
		// handed to the callback.
		dialog.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		finishBackgroundWork();

		assertTrue(dialog.isFinishing());
		// The device's place replaces Paris as the first place instead of being added, so the
		// count stays 1.
		assertEquals(1, WeatherUtils.getLocationCount());
		assertEquals("Riyadh", place(0).name);
		assertEquals(24.7136, Double.parseDouble(place(0).latitude), 1e-6);
	}
}
