package com.drabeto.weatheradfree.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.media.n_2;

import app.model.Place;
import app.model.WeatherData2;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.controller.GeoCitiesHelper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
		String url = WeatherServer.start().baseUrl();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("wwo_url", url).commit();
		WeatherData2 forecast = new WeatherData2();
		forecast.settings.tempC = "21";
		forecast.settings.condition = "partly_cloudy_day";
		new n_2(0).b(new Place("48.85", "2.35", "Paris", "Paris, France"), forecast, 1);
		WeatherMapActivity map = Robolectric.buildActivity(WeatherMapActivity.class).setup().get();
		MyLocationActivityTest.finishBackgroundWork();
		return map;
	}

	private static List<Marker> markers(WeatherMapActivity map) {
		return ReflectionHelpers.getField(map.googleMap, "markers");
	}

	@Test
	public void everyCityAndStoredPlaceGetsATemperatureMarker() throws Exception {
		WeatherMapActivity map = start();

		List<Marker> markers = markers(map);
		// the stored Paris stands for the city Paris
		assertEquals(GeoCitiesHelper.worldCities.length, markers.size());
		assertEquals("0:Saved", markers.get(0).getSnippet());
		for (Marker marker : markers)
			assertNotNull(marker.icon());
		int fetched = 0;
		for (app.model.WeatherData city : map.locations)
			fetched += city.forecast != null && !city.forecast.settings.tempC.equals("") ? 1 : 0;
		assertEquals(GeoCitiesHelper.worldCities.length - 1, fetched);
		assertEquals(48.85, map.googleMap.getCameraPosition().target.latitude, 1e-9);
		assertEquals(6f, map.googleMap.getCameraPosition().zoom, 0f);
		assertFalse(map.progressDialog.isShowing());
	}

	@Test
	public void aStoredPlacesMarkerOpensItsWeather() throws Exception {
		WeatherMapActivity map = start();
		GoogleMap.OnMarkerClickListener listener = ReflectionHelpers.getField(map.googleMap, "markerClickListener");
		listener.onMarkerClick(markers(map).get(0));
		MyLocationActivityTest.finishBackgroundWork();

		Intent weather = shadowOf(map).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), weather.getComponent().getClassName());
		assertEquals(0, weather.getIntExtra("locationIndex", -1));
	}

	@Test
	public void theSatelliteBoxAndTheDrawer() throws Exception {
		WeatherMapActivity map = start();
		map.findViewById(R.id.chk_sat_view).performClick();
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.googleMap.getMapType());

		map.navigationView.getMenu().performIdentifierAction(R.id.menu_settings, 0);
		assertEquals(AppPreferences.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
	}
}
