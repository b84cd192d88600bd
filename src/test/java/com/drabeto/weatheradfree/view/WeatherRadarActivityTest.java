/*
 * Checks the radar screen: the URL loaded into its WebView for place 0, the notice page when there
 * is no connection, Back handling through the web history, and the drawer links. start writes the
 * theme, temperature unit, wind unit and radar layer to preferences before building the activity,
 * so the first page load already uses them. The tests read the shadow WebView's loaded URL, loaded
 * data, pushed history and goBack count instead of any fetched page.
 */
package com.drabeto.weatheradfree.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.media.n_2;

import app.model.Place;
import app.model.WeatherData2;

import com.drabeto.weatheradfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import weather.util.WeatherFormatter;

/**
 * The radar screen started directly (no route leads to it): the embed page for place 0 with the
 * user's units and layer, the notice page, Back through the web history and the drawer.
 * Robolectric's WebView fetches nothing; the tests read what was handed to it.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherRadarActivityTest {

    private static WeatherRadarActivity start(String theme) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("theme", theme).putString("temp_unit", "1").putString("wind_unit", "kph")
                .putString("radar_overlay", "rain").commit();
        // setup() runs create, start and resume, and the page load is expected to have happened by
        // the time it returns.
        return Robolectric.buildActivity(WeatherRadarActivity.class).setup().get();
    }

    @Test
    public void radarOfPlaceZeroInTheUsersUnitsAndLayer() {
        // Two places are added and only the first one's coordinates appear in the URL, so the
        // radar follows place index 0, not the latest added.
        new n_2(0).addLocation(new Place("48.85", "2.35", "Paris", "Paris, France"), new WeatherData2(), 1);
        new n_2(0).addLocation(new Place("51.50", "-0.12", "London", "London, UK"), new WeatherData2(), 1);
        WeatherRadarActivity radar = start("light");

        // temp_unit "1" comes out as °F, percent-encoded, and wind_unit "kph" as km/h. The rain
        // layer fills overlay, and the coordinates fill both the centre and the detail point.
        assertEquals("https://embed.windy.com/?lat=48.85&lon=2.35&zoom=5&level=surface&overlay=rain"
                + "&menu=&message=false&marker=true&calendar=&pressure=true&type=map&location=coordinates"
                + "&detail=&detailLat=48.85&detailLon=2.35&metricWind=km%2Fh&metricTemp=%C2%B0F&radarRange=-1",
                shadowOf(radar.webView).getLastLoadedUrl());
        assertTrue(radar.webView.getSettings().getJavaScriptEnabled());
        assertEquals(radar.getString(R.string.radar), radar.getSupportActionBar().getTitle());
    }

    @Test
    public void noConnectionShowsTheNoticeInsteadOfTheRadar() {
        // A null active network makes the screen see no connection at launch.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WeatherRadarActivity radar = start("dark");

        assertNull(shadowOf(radar.webView).getLastLoadedUrl());
        // Instead of a URL, HTML loaded as data must carry the no-internet string inside an h4
        // heading.
        assertTrue(shadowOf(radar.webView).getLastLoadData().data
                .contains("<h4>" + WeatherFormatter.getString(R.string.strNoInternet) + "</h4>"));
    }

    @Test
    public void backStepsThroughTheWebHistoryThenLeaves() {
        WeatherRadarActivity radar = start("light");
        ShadowWebView web = shadowOf(radar.webView);
        // Two pushed entries give the WebView a page to go back to.
        web.pushEntryToHistory("https://embed.windy.com/?lat=&lon=");
        web.pushEntryToHistory("https://embed.windy.com/?overlay=wind");

        // The first Back goes back once in the WebView and keeps the activity open. The second
        // finds no page left and finishes the activity.
        radar.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(radar.isFinishing());
        radar.onBackPressed();
        assertTrue(radar.isFinishing());
    }

    @Test
    public void aPageOffTheEmbedHostIsBackedOutOf() {
        WeatherRadarActivity radar = start("light");
        ShadowWebView web = shadowOf(radar.webView);
        web.pushEntryToHistory("https://embed.windy.com/");
        web.pushEntryToHistory("https://www.windy.com/");

        // The page-start callback is called directly with a URL off the embed host, and the client
        // must answer with one goBack.
        web.getWebViewClient().onPageStarted(radar.webView, "https://www.windy.com/", null);
        assertEquals(1, web.getGoBackInvocations());
    }

    @Test
    public void drawerOpensHomeWeatherSettingsAboutAndFaq() {
        WeatherRadarActivity radar = start("light");
        // The radar item is hidden in the radar screen's own drawer.
        assertFalse(radar.navigationView.getMenu().findItem(R.id.menu_radar).isVisible());

        assertEquals(HomeActivity.class.getName(), pick(radar, R.id.menu_home).getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), pick(radar, R.id.menu_weather).getComponent().getClassName());
        assertEquals(AppPreferences.class.getName(), pick(radar, R.id.menu_settings).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), pick(radar, R.id.menu_about).getComponent().getClassName());
        assertEquals("http://www.appmaker.example/weather/faq", pick(radar, R.id.menu_faq).getDataString());
    }

    /**
     * Picks a drawer item, idles the main looper so the posted start runs, and returns the intent
     * that was started.
     */
    private static Intent pick(WeatherRadarActivity radar, int item) {
        radar.navigationView.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(radar).getNextStartedActivity();
    }
}
