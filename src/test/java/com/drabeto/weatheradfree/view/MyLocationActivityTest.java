/*
 * Checks the my-location screen against a device position set through Robolectric's
 * LocationManager shadow, with both map and weather URLs in preferences pointed at the local
 * WeatherServer. setUp writes the URLs and the position before any test, and start builds the
 * activity and waits for finishBackgroundWork, so each test sees the screen after its startup
 * work. One test walks the permission notice and the system request by hand. The others grant
 * permissions up front and check sharing, switched-off location and the satellite box.
 */
package com.drabeto.weatheradfree.view;

import static com.drabeto.weatheradfree.MainScreenTest.finishBackgroundWork;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;


import com.drabeto.weatheradfree.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import standin.WeatherServer;

/**
 * The my-location screen started directly (no route leads to it), on the stand-in map: the
 * device's position (Robolectric's LocationManager) named by the stand-in server's geocoding.
 */
@RunWith(RobolectricTestRunner.class)
public class MyLocationActivityTest {
	/**
	 * Shadow of the application's LocationManager, kept so a test can switch location off before
	 * starting the activity.
	 */
	private ShadowLocationManager device;

	@Before
	public void setUp() {
		// Both preference keys get the same base URL, so place names and weather come from the
		// local server.
		String url = WeatherServer.start().baseUrl();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("maps_url", url).putString("wwo_url", url).commit();
		device = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
		// The last known GPS fix is set before any activity is built, so the screen finds it on
		// its first read. The expected texts and camera target below repeat these coordinates.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(48.8566);
		here.setLongitude(2.3522);
		here.setTime(System.currentTimeMillis());
		device.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	/**
	 * Grants go to the application shadow, so later permission checks by the activity report them
	 * as held.
	 */
	private static void grant(String... permissions) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
	}

	private static MyLocationActivity start() throws Exception {
		// setup() drives the activity through create, start and resume. finishBackgroundWork then
		// runs before the activity is returned, so callers assert on the finished screen.
		MyLocationActivity activity = Robolectric.buildActivity(MyLocationActivity.class).setup().get();
		finishBackgroundWork();
		return activity;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void afterThePermissionTheDevicesPlaceIsShownOnTheMap() throws Exception {
		MyLocationActivity activity = start();
		// the notice, then the system's permission request
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_action1).performClick();
		// Idling the main looper runs the work the click posted, so the permission request is
		// recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric records the runtime permission request as an activity started for result,
		// and the requested names travel in that intent's extras.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
		// The names are granted in the shadow and also reported as granted in the result. The
		// activity can then see them both in its result callback and in any later permission
		// check.
		grant(names);
		int[] results = new int[names.length];
		Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
		finishBackgroundWork();

		assertEquals("Paris", text(activity, R.id.location));
		assertEquals("Paris, Ile-de-France, France", text(activity, R.id.weather_address));
		assertEquals("48.8566", text(activity, R.id.latitudeValue));
		assertEquals("2.3522", text(activity, R.id.longitudeValue));
		// The map object exposes no marker accessor here, so its private markers list is read by
		// reflection. Exactly one marker is expected, titled with the geocoded name.
		List<Marker> markers = ReflectionHelpers.getField(activity.googleMap, "markers");
		assertEquals(1, markers.size());
		assertEquals("Paris", markers.get(0).getTitle());
		assertEquals(48.8566, activity.googleMap.getCameraPosition().target.latitude, 1e-9);
		// The camera is expected on the device latitude at zoom 10, as set after the position is
		// found.
		assertEquals(10f, activity.googleMap.getCameraPosition().zoom, 0f);
	}

	@Test
	public void shareSendsTheMapSnapshotWithThePosition() throws Exception {
		// Storage is granted with both location permissions, so no permission dialog comes between
		// the menu click and the share.
		grant("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
				"android.permission.WRITE_EXTERNAL_STORAGE");
		MyLocationActivity activity = start();
		shadowOf(activity).clickMenuItem(R.id.menu_share);
		finishBackgroundWork();

		// The share goes out wrapped in a chooser, and the real share intent is read from its
		// EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", share.getType());
		// The shared text must end with a map link built from the device coordinates at zoom 16.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://www.google.com/maps/@48.8566,2.3522,16z"));
		Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("com.drabeto.weatheradfree.provider", image.getAuthority());
		// The URI's last segment names a file in the app's files directory, and a non-zero length
		// shows the snapshot bytes were written there.
		assertTrue(activity.getFileStreamPath(image.getLastPathSegment()).length() > 0);
	}

	@Test
	public void switchedOffLocationOffersTheLocationSettings() throws Exception {
		grant("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
		// Location is switched off before start, so the activity opens its alert on launch instead
		// of reading a position.
		device.setLocationEnabled(false);
		MyLocationActivity activity = start();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
		// The settings screen is expected to be started for a result with request code 5.
		assertEquals(5, settings.requestCode);
	}

	@Test
	public void theSatelliteBoxSwitchesTheMap() throws Exception {
		grant("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
		MyLocationActivity activity = start();
		// Each click flips the satellite box: the first switches to satellite, the second goes
		// back to normal.
		activity.findViewById(R.id.chk_sat_view).performClick();
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, activity.googleMap.getMapType());
		activity.findViewById(R.id.chk_sat_view).performClick();
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, activity.googleMap.getMapType());
	}
}
