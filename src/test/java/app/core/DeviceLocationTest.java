/*
 * Robolectric tests that drive LocationHelper through the shadowed LocationManager. A typical test
 * grants permissions, seeds a last known position or simulates a new one, asks for a location,
 * then idles the main looper so queued callbacks run before lastLocation and status are read. One
 * test calls the helper's callback directly, and two check the static isSameLocation against the
 * stored current-location time.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.LocationResult;

import java.util.Arrays;

import app.model.Place;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The device's position as the app's location code (LocationHelper and its callbacks) finds it,
 * with Play services present and the device's LocationManager reporting the positions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = standin.ShadowPlayServicesAvailability.class)
public class DeviceLocationTest {
	private Application app;
	private ShadowLocationManager device;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// This is the shadow of the app's own LocationManager, so the positions seeded here are
		// the ones the helper reads.
		device = shadowOf(app.getSystemService(LocationManager.class));
	}

	private void grantLocation() {
		// Both permissions are granted together. The test that skips this call shows the helper
		// then only reports a status.
		shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
	}

	private static Location fix(String provider, double latitude, double longitude, float accuracy, long ageMillis) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(accuracy);
		// The time is set back from now, so an ageMillis of 20 * 60000 makes a fix twenty minutes
		// old.
		location.setTime(System.currentTimeMillis() - ageMillis);
		return location;
	}

	private static Place place(String latitude, String longitude) {
		Place place = new Place();
		place.latitude = latitude;
		place.longitude = longitude;
		return place;
	}

	private static void idle() {
		// Runs the work queued on the main looper. The helper's results arrive through it, so
		// assertions on them come after this call.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theDevicesLastKnownPositionIsTaken() {
		grantLocation();
		// A fresh GPS fix is seeded before asking. requestLocation(false) takes it and leaves
		// status empty.
		device.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 24.7136, 46.6753, 12f, 0));
		LocationHelper helper = new LocationHelper(app, null);
		helper.requestLocation(false);
		idle();
		assertEquals(24.7136, helper.lastLocation.getLatitude(), 1e-9);
		assertEquals(46.6753, helper.lastLocation.getLongitude(), 1e-9);
		assertEquals("", helper.status);
	}

	@Test
	public void withoutAKnownPositionTheNextReportedOneIsTaken() {
		grantLocation();
		LocationHelper helper = new LocationHelper(app, null);
		helper.requestLocation(false);
		idle();
		// With no known position, lastLocation stays null until the simulated network fix is
		// reported.
		assertNull(helper.lastLocation);
		device.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 21.4858, 39.1925, 40f, 0));
		idle();
		assertEquals(21.4858, helper.lastLocation.getLatitude(), 1e-9);
	}

	@Test
	public void aPositionOlderThanFifteenMinutesIsRefusedWhenAMaximumAgeIsAsked() {
		grantLocation();
		// This fix is twenty minutes old, beyond the fifteen-minute limit the test name gives.
		// requestLocation(true) refuses it, and the next reported fix is taken instead.
		device.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 24.7136, 46.6753, 12f, 20 * 60000L));
		LocationHelper helper = new LocationHelper(app, null);
		helper.requestLocation(true);
		idle();
		assertNull(helper.lastLocation);
		device.simulateLocation(fix(LocationManager.GPS_PROVIDER, 26.4207, 50.0888, 8f, 0));
		idle();
		assertEquals(26.4207, helper.lastLocation.getLatitude(), 1e-9);
	}

	@Test
	public void theMostAccurateOfSeveralReportedPositionsIsKept() {
		LocationHelper helper = new LocationHelper(app, null);
		// The callback is called directly, with no permission and no looper. Of the accuracies 80,
		// 5 and 30 metres, the 5 is kept, since it is the smallest radius.
		helper.callback.onLocationResult(LocationResult.create(Arrays.asList(
				fix(LocationManager.NETWORK_PROVIDER, 1, 1, 80f, 0),
				fix(LocationManager.GPS_PROVIDER, 2, 2, 5f, 0),
				fix(LocationManager.NETWORK_PROVIDER, 3, 3, 30f, 0))));
		assertEquals(5f, helper.lastLocation.getAccuracy(), 0f);
	}

	@Test
	public void switchedOffLocationIsReported() {
		grantLocation();
		// With location switched off, requestLocation sets the status at once, without any idling.
		device.setLocationEnabled(false);
		LocationHelper helper = new LocationHelper(app, null);
		helper.requestLocation(false);
		assertEquals("Location Disabled", helper.status);
	}

	@Test
	public void locationSettingsThatAreNotMetAreReported() {
		grantLocation();
		device.setLocationEnabled(false);
		LocationHelper helper = new LocationHelper(app, null);
		// startLocationUpdates reports the unmet settings only after the looper is idled.
		helper.startLocationUpdates();
		idle();
		assertEquals("Location settings are not satisfied. Attempting to upgrade location settings ", helper.status);
	}

	@Test
	public void withoutPermissionNothingIsAsked() {
		// A fix is seeded but no permission is granted, so the helper must not take it.
		device.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 24.7136, 46.6753, 12f, 0));
		LocationHelper helper = new LocationHelper(app, null);
		helper.requestLocation(false);
		idle();
		assertNull(helper.lastLocation);
		assertEquals("You should grant ACCESS_COARSE_LOCATION and ACCESS_FINE_LOCATION first", helper.status);
	}

	@Test
	public void nearTheSavedPlaceWithinADayNoNewLookupIsNeeded() {
		// One degree of latitude is about 111 km, so the 0.003° and 0.05° steps below are the 330
		// m and 5.5 km in their comments. With the time set to now, the nearer pair gives false
		// and the farther gives true.
		WeatherUtils.setCurrLocTime(System.currentTimeMillis());
		// about 330 m apart
		assertFalse(LocationHelper.isSameLocation(place("24.7136", "46.6753"), place("24.7166", "46.6753")));
		// about 5.5 km apart: a new place, looked up again
		assertTrue(LocationHelper.isSameLocation(place("24.7136", "46.6753"), place("24.7636", "46.6753")));
	}

	@Test
	public void afterADayEvenTheSamePositionIsLookedUpAgain() {
		// Twenty-five hours ago is past one day, so even identical points give true.
		WeatherUtils.setCurrLocTime(System.currentTimeMillis() - 25 * 3600000L);
		assertTrue(LocationHelper.isSameLocation(place("24.7136", "46.6753"), place("24.7136", "46.6753")));
	}
}
