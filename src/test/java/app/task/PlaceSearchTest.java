/*
 * Each test types a name into the place search dialog, clicks search and drains the background
 * work, then checks the location store, the offered list, a toast or a dialog. All weather and
 * maps URL settings point at one locally started server, so each provider's code path and the
 * geocoding answer come from it. A few tests call WeatherUtils directly to check the weather
 * fetch, time zone and sun times without the dialog.
 */
package app.task;

import static com.drabeto.weatheradfree.MainScreenTest.finishBackgroundWork;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;

import app.core.LocationStore;
import app.core.WeatherUtils;
import app.model.DayForecast;
import app.model.HourlyForecast;
import app.model.WeatherData;
import app.model.WeatherData2;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.controller.AppRef;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.WeatherServer;
import weather.util.WeatherFormatter;

/**
 * Adding a place through the search dialog: the geocoding and weather services are the stand-in
 * server, reached through the app's own URL settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceSearchTest {
    private LocationSearchDialog dialog;

    @Before
    public void pointTheServicesAtTheStandIn() {
        useServer(WeatherServer.start().baseUrl());
        // A new dialog is shown over a plain activity for every test, so the input and search
        // button are live views.
        dialog = new LocationSearchDialog(Robolectric.buildActivity(Activity.class).setup().get(), false);
        dialog.show();
    }

    private static void useServer(String url) {
        // All four URL keys point at the same server, so whichever provider is chosen reaches it.
        PreferenceManager.getDefaultSharedPreferences(AppRef.context).edit().putString("wwo_url", url)
                .putString("myweather2_url", url).putString("foreca_url", url).putString("maps_url", url).commit();
    }

    private static void useProvider(String provider) {
        PreferenceManager.getDefaultSharedPreferences(AppRef.context).edit().putString("weather_provider", provider).commit();
    }

    private void search(String text) throws Exception {
        dialog.countryInput.setText(text);
        dialog.searchButton.performClick();
        // The shared drain helper waits until the search and the fetch it starts have both
        // finished.
        finishBackgroundWork();
    }

    @Test
    public void aSingleMatchIsFetchedWithEachProviderStoredAndReadBack() throws Exception {
        String[] providers = {"WorldWeatherOnline.com", "MyWeather2.com", "Foreca"};
        // Places accumulate across iterations, so after provider i the count is i + 1 and the new
        // entry sits at index i.
        for (int i = 0; i < providers.length; i++) {
            useProvider(providers[i]);
            search("Tokyo");

            assertEquals(providers[i], i + 1, LocationStore.getLocationCount());
            WeatherData stored = new LocationStore().getLocationByIndex(i);
            assertEquals("Tokyo", stored.name);
            assertEquals(providers[i], "Tokyo, Japan", stored.detailedAddress);
            List<DayForecast> days = new LocationStore().getDayForecasts(stored.id);
            List<HourlyForecast> hours = new LocationStore().getHourForecasts(stored.id);
            assertTrue(providers[i], days.size() >= 5);
            assertTrue(providers[i], hours.size() >= 24);
            assertFalse(providers[i], days.get(0).highC.equals(""));
            assertFalse(providers[i], stored.forecast.current.condition.equals(""));
            // The stored temperature reads back in both units.
            int c = Integer.parseInt(stored.forecast.current.tempC);
            int f = Integer.parseInt(stored.forecast.current.tempF);
            // With c = 20, 20 * 9 / 5f + 32 gives 68.0, so f must be within 1.5, that is 67 to 69,
            // which allows for rounding of either value.
            assertTrue(providers[i] + " " + c + "/" + f, Math.abs(f - (c * 9 / 5f + 32)) <= 1.5f);
            assertEquals(providers[i], c + "°C", WeatherFormatter.formatTemperature(stored.forecast.current));
            PreferenceManager.getDefaultSharedPreferences(AppRef.context).edit().putString("temp_unit", "1").commit();
            assertEquals(providers[i], f + "°F", WeatherFormatter.formatTemperature(stored.forecast.current));
            // Setting the unit back to "0" keeps the next iteration's °C check valid.
            PreferenceManager.getDefaultSharedPreferences(AppRef.context).edit().putString("temp_unit", "0").commit();
        }
    }

    @Test
    public void severalMatchesAreOfferedAndTheChosenOneIsAdded() throws Exception {
        search("San");

        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        // The search's results appear as the items of the latest alert dialog's list.
        ListAdapter choices = list.getListView().getAdapter();
        assertTrue(choices.getCount() > 1);
        String second = (String) choices.getItem(1);
        // Clicking position 1 adds the second match, whose row text must become the stored
        // address.
        list.getListView().performItemClick(null, 1, 1);
        finishBackgroundWork();

        assertEquals(1, LocationStore.getLocationCount());
        assertEquals(second, new LocationStore().getLocationByIndex(0).detailedAddress);
    }

    @Test
    public void anUnknownNameOffersOnlyTheFailureRow() throws Exception {
        search("Xyzzyville");

        ListAdapter choices = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        // With no match the list still has a single row, the failure text, and nothing is stored.
        assertEquals(1, choices.getCount());
        assertEquals(WeatherFormatter.getString(R.string.strLocationFailed), choices.getItem(0));
        assertEquals(0, LocationStore.getLocationCount());
    }

    @Test
    public void anUnreachableServerFailsTheSearchAndTheFetch() throws Exception {
        // The working server is started first, so it can be restored after the unreachable port 1
        // has been used.
        WeatherServer server = WeatherServer.start();
        useServer("http://127.0.0.1:1");
        search("Paris");
        // With the maps URL unreachable the search itself fails, and only a toast is shown.
        assertEquals(WeatherFormatter.getString(R.string.strLocationFailed), ShadowToast.getTextOfLatestToast());

        // A known place whose weather can't be fetched asks to change the provider.
        assertNull(WeatherUtils.fetchWeather(true, new app.model.Place("48.85", "2.35", "Paris", "Paris"), "Foreca", false));
        useServer(server.baseUrl());
        // Now only wwo_url is unreachable: the place is still found, but its weather cannot be
        // fetched.
        PreferenceManager.getDefaultSharedPreferences(AppRef.context).edit().putString("wwo_url", "http://127.0.0.1:1").commit();
        search("Paris");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(ask);
        // The dialog's message is the change-provider string followed by a newline.
        assertEquals(WeatherFormatter.getString(R.string.change_provider) + "\n", shadowOf(ask).getMessage().toString());
        assertEquals(0, LocationStore.getLocationCount());
    }

    @Test
    public void aNamedPlaceWithoutAnAddressTakesTheAddressOfTheAnswer() {
        WeatherData2 weather = WeatherUtils.fetchWeather(true, new app.model.Place("48.85", "2.35", "Paris", ""),
                "WorldWeatherOnline.com", false);
        // The place was given an empty address, so the country field holds the address from the
        // server's answer.
        assertEquals("Paris, Ile-de-France, France.", weather.currentPlace.country);
    }

    @Test
    public void theTimeZoneAndTheSunAreWorkedOutForThePlace() {
        app.model.Place tokyo = new app.model.Place("35.68", "139.69", "Tokyo", "Tokyo");
        app.model.Bounds zone = WeatherUtils.fetchTimeZone(tokyo);
        // Both bounds are checked exactly, with zero tolerance.
        assertEquals(9f, zone.minimum, 0f);
        assertEquals(0f, zone.maximum, 0f);
        java.util.Calendar winter = new java.util.GregorianCalendar(2024, java.util.Calendar.DECEMBER, 21, 12, 0);
        java.util.Calendar rise = java.util.Calendar.getInstance();
        // Sunrise and sunset are computed for the December date with the offset passed as the
        // string "9".
        rise.setTime(WeatherUtils.getSunrise(tokyo, "9", winter.getTime()));
        java.util.Calendar set = java.util.Calendar.getInstance();
        set.setTime(WeatherUtils.getSunset(tokyo, "9", winter.getTime()));
        // Tokyo's winter solstice: sunrise about 6:47, sunset about 16:32 local time.
        assertEquals(6, rise.get(java.util.Calendar.HOUR_OF_DAY));
        assertEquals(16, set.get(java.util.Calendar.HOUR_OF_DAY));
    }
}
