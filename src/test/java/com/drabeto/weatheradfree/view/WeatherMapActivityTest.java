/*
 * Checks the weather map against weather fetched from the local WeatherServer for the world
 * cities, plus one place passed to addLocation before launch. start(url) writes the weather URL,
 * adds Paris with a small forecast, builds the map and waits for finishBackgroundWork. The tests
 * then read the map's markers by reflection and drive its marker click listener directly. One
 * longer test starts from Home's map tile and follows an unsaved city through its weather screen,
 * its drawer pages, Share and Add.
 */
package com.drabeto.weatheradfree.view;

import static com.drabeto.weatheradfree.MainScreenTest.finishBackgroundWork;
import static com.drabeto.weatheradfree.MainScreenTest.forgetFileProviderRoots;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.media.n_2;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.core.LocationStore;

import app.model.Place;
import app.model.WeatherData2;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.controller.GeoCitiesHelper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import standin.WeatherServer;

/**
 * The weather map started directly (no route leads to it), on the stand-in map: the world cities'
 * weather fetched from the stand-in server and the stored places, as markers.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherMapActivityTest {

	/** Paris stored; the map started and all its fetches done. */
	private static WeatherMapActivity start() throws Exception {
		// Each call starts the local WeatherServer and takes its base URL.
		return start(WeatherServer.start().baseUrl());
	}

	private static WeatherMapActivity start(String url) throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("wwo_url", url).commit();
		// The forecast carries only a temperature and a condition, which is enough for the stored
		// place to get its marker icon.
		WeatherData2 forecast = new WeatherData2();
		forecast.settings.tempC = "21";
		forecast.settings.condition = "partly_cloudy_day";
		new n_2(0).addLocation(new Place("48.85", "2.35", "Paris", "Paris, France"), forecast, 1);
		WeatherMapActivity map = Robolectric.buildActivity(WeatherMapActivity.class).setup().get();
		finishBackgroundWork();
		return map;
	}

	/**
	 * Reads the map object's private markers list by reflection, in the order the map holds it.
	 */
	private static List<Marker> markers(WeatherMapActivity map) {
		return ReflectionHelpers.getField(map.googleMap, "markers");
	}

	@Test
	public void everyCityAndStoredPlaceGetsATemperatureMarker() throws Exception {
		WeatherMapActivity map = start();

		List<Marker> markers = markers(map);
		// the stored Paris stands for the city Paris
		assertEquals(GeoCitiesHelper.worldCities.length, markers.size());
		// Marker 0 is expected to belong to the stored place and carry the snippet "0:Saved".
		assertEquals("0:Saved", markers.get(0).getSnippet());
		for (Marker marker : markers)
			assertNotNull(marker.icon());
		// Counts entries of map.locations whose forecast has a non-empty temperature. All entries
		// but one are expected to have one after fetching.
		int fetched = 0;
		for (app.model.WeatherData city : map.locations)
			fetched += city.forecast != null && !city.forecast.settings.tempC.equals("") ? 1 : 0;
		assertEquals(GeoCitiesHelper.worldCities.length - 1, fetched);
		// The camera is expected on the stored place's latitude at zoom 6.
		assertEquals(48.85, map.googleMap.getCameraPosition().target.latitude, 1e-9);
		assertEquals(6f, map.googleMap.getCameraPosition().zoom, 0f);
		assertFalse(map.progressDialog.isShowing());
	}

	@Test
	public void withoutANetworkTheStoredPlaceIsCentredAndTheProgressCloses() throws Exception {
		// An unreachable local address makes every fetch fail. The map must still show the stored
		// place's marker, centre on it and close its progress dialog.
		WeatherMapActivity map = start("http://127.0.0.1:1");

		assertEquals(1, markers(map).size());
		assertEquals(48.85, map.googleMap.getCameraPosition().target.latitude, 1e-9);
		assertFalse(map.progressDialog.isShowing());
	}

	@Test
	public void aStoredPlacesMarkerOpensItsWeather() throws Exception {
		WeatherMapActivity map = start();
		// The listener is read from the map object by reflection and called directly, as a tap
		// would call it.
		GoogleMap.OnMarkerClickListener listener = ReflectionHelpers.getField(map.googleMap, "markerClickListener");
		listener.onMarkerClick(markers(map).get(0));
		finishBackgroundWork();

		Intent weather = shadowOf(map).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), weather.getComponent().getClassName());
		// The stored place's marker is expected to open MainActivity with locationIndex 0.
		assertEquals(0, weather.getIntExtra("locationIndex", -1));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anUnsavedCitysMarkerShowsItsWeatherAndItsAddMakesItTheFirstPlace() throws Exception {
		// Home's map tile, with no place saved yet
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("wwo_url", WeatherServer.start().baseUrl()).putBoolean("askBeforeOpenMap", false).commit();
		// No place is stored in this test, and askBeforeOpenMap is false, so a click on Home's map
		// tile starts the map without a question.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.mapLayout.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The map is built from the intent Home actually started, so it runs with whatever extras
		// Home put in it.
		WeatherMapActivity map = Robolectric.buildActivity(WeatherMapActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		finishBackgroundWork();
		GoogleMap.OnMarkerClickListener listener = ReflectionHelpers.getField(map.googleMap, "markerClickListener");
		// Only markers whose snippet is "0:Anony" are clicked. The assertion on
		// map.locations.get(0) shows that this is Amsterdam.
		for (Marker marker : markers(map))
			if (marker.getSnippet().equals("0:Anony"))
				listener.onMarkerClick(marker);
		finishBackgroundWork();

		Intent opened = shadowOf(map).getNextStartedActivity();
		assertEquals(AnonyMainActivity.class.getName(), opened.getComponent().getClassName());
		AnonyMainActivity anony = Robolectric.buildActivity(AnonyMainActivity.class, opened).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		app.model.WeatherData amsterdam = map.locations.get(0);
		assertEquals("Amsterdam, Netherlands", text(anony, R.id.weather_address));
		// The shown temperature must start with the fetched current temperature, whatever unit
		// suffix follows.
		assertTrue(text(anony, R.id.temperature).startsWith(amsterdam.forecast.current.tempC));
		// the daily, hourly and moon pages, picked in the drawer
		int[] kinds = {R.id.menu_daily, R.id.menu_hourly, R.id.menu_moon};
		int[] views = {R.id.day_forecast_list, R.id.hour_forecast_list, R.id.moon_phase_name};
		// Each drawer pick is followed by a direct call to the drawer-closed callback before the
		// page is checked, so the page switch seen here happens once the drawer closes. A list
		// page must have rows and a text page must have text.
		for (int i = 0; i < kinds.length; i++) {
			anony.navigationView.getMenu().performIdentifierAction(kinds[i], 0);
			anony.drawerListener.onDrawerClosed(anony.navigationView);
			shadowOf(Looper.getMainLooper()).idle();
			View page = anony.findViewById(views[i]);
			assertTrue(page instanceof ListView ? ((ListView) page).getCount() > 0 : ((TextView) page).length() > 0);
		}

		// the main screen's Cities is not in its options menu, but in its drawer
		assertFalse(anony.toolbar.getMenu().findItem(R.id.menu_cities).isVisible());
		anony.navigationView.getMenu().performIdentifierAction(R.id.menu_cities, 0);
		assertEquals(CityListActivity.class.getName(), shadowOf(anony).getNextStartedActivity().getComponent().getClassName());
		// Share: the screenshot goes out as a JPEG through the app's FileProvider
		forgetFileProviderRoots();
		// The menu click is followed by finishBackgroundWork, so the screenshot file is written
		// before the started intent is read.
		shadowOf(anony).clickMenuItem(R.id.menu_share);
		finishBackgroundWork();
		Intent share = shadowOf(anony).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", share.getType());
		Uri shot = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("com.drabeto.weatheradfree.provider", shot.getAuthority());
		byte[] jpeg = Files.readAllBytes(anony.getFileStreamPath(shot.getLastPathSegment()).toPath());
		// The JPEG decodes to the width of the window's decor view, so the whole screen was
		// captured. This real decode is why the test runs in NATIVE graphics mode.
		assertEquals(anony.getWindow().getDecorView().getWidth(), BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());

		// Add: Amsterdam becomes the first place, and the weather screen opens on it
		shadowOf(anony).clickMenuItem(R.id.menu_add);
		finishBackgroundWork();
		assertEquals(MainActivity.class.getName(), shadowOf(anony).getNextStartedActivity().getComponent().getClassName());
		assertTrue(anony.isFinishing());
		// A fresh LocationStore is used, so the stored place index 0 is read back from storage.
		// Its day forecasts must match the count fetched for Amsterdam.
		app.model.WeatherData first = new LocationStore().getLocationByIndex(0);
		assertEquals("Amsterdam", first.name);
		assertEquals(amsterdam.forecast.days.size(), new LocationStore().getDayForecasts(first.id).size());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void theSatelliteBoxAndTheDrawer() throws Exception {
		WeatherMapActivity map = start();
		// One click on the satellite box is enough to switch the map type before the drawer is
		// checked.
		map.findViewById(R.id.chk_sat_view).performClick();
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.googleMap.getMapType());

		map.navigationView.getMenu().performIdentifierAction(R.id.menu_settings, 0);
		assertEquals(AppPreferences.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
	}
}
