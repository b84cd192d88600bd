/*
 * Robolectric tests that write a place with its current, daily and hourly forecast through n_2's
 * addLocation and updateLocation. They read it back through LocationStore and check the values
 * that WeatherFormatter and WeatherIcons produce from it. The forecast helper builds the single
 * input every test uses. The temp_unit preference, changed between assertions, switches the
 * formatter from Celsius to Fahrenheit.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.support.v4.media.n_2;

import app.model.DayForecast;
import app.model.HourlyForecast;
import app.model.Place;
import app.model.WeatherData;
import app.model.WeatherData2;
import app.util.WeatherIcons;

import com.drabeto.weatheradfree.controller.AppRef;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weather.util.WeatherFormatter;

/**
 * A place stored through the app's store with its forecasts, read back and formatted.
 */
@RunWith(RobolectricTestRunner.class)
public class StoredPlaceTest {

    /**
     * Builds one current reading, one day and one hour. hourPrecipitation carries the offset
     * argument and uviDescription the flag, and the store saves them with a prefix, as "A|1" and
     * "N|0".
     */
    private static WeatherData2 forecast(String tempC, String tempF, String offset) {
        WeatherData2 forecast = new WeatherData2();
        forecast.settings.tempC = tempC;
        forecast.settings.tempF = tempF;
        forecast.settings.condition = "partly_cloudy_day";
        forecast.settings.sunrise = "2024-06-01T06:12:00";
        forecast.settings.sunset = "2024-06-01T21:03:00";
        forecast.settings.hourPrecipitation = offset;
        forecast.settings.uviDescription = "0";
        forecast.settings.accumulatedPrecipitation = "50|1.2 mm";
        DayForecast day = new DayForecast();
        day.date = "2024-06-01";
        day.weekday = "Sat";
        day.lowC = "14";
        day.highC = "25";
        day.lowF = "57";
        day.highF = "77";
        day.condition = "sunny";
        forecast.days.add(day);
        HourlyForecast hour = new HourlyForecast();
        hour.time = "2024-06-01T12:00:00";
        hour.tempC = "23";
        hour.tempF = "73";
        hour.condition = "sunny";
        forecast.hours.add(hour);
        return forecast;
    }

    private static void useFahrenheit(boolean fahrenheit) {
        // commit rather than apply, so the new unit is in the preferences before the next
        // formatter call reads it.
        PreferenceManager.getDefaultSharedPreferences(AppRef.context).edit()
                .putString("temp_unit", fahrenheit ? "1" : "0").commit();
    }

    @Test
    public void aStoredPlaceReadsBackWithItsForecastsAndIsFormattedInBothUnits() {
        // The place is the first one stored, so getLocationByIndex(0) reads it back.
        new n_2(0).addLocation(new Place("38.72", "-9.14", "Lisbon", "Lisbon, Portugal"), forecast("21", "70", "1"), 1);

        LocationStore store = new LocationStore();
        WeatherData stored = store.getLocationByIndex(0);
        // Day and hour forecasts are found by the stored row's id, not by index.
        List<DayForecast> days = store.getDayForecasts(stored.id);
        List<HourlyForecast> hours = store.getHourForecasts(stored.id);
        assertEquals("Lisbon", stored.name);
        assertEquals("Lisbon, Portugal", stored.detailedAddress);
        assertEquals(1, days.size());
        assertEquals(1, hours.size());
        // The offset is stored as automatic and the DST flag as "no".
        assertEquals("A|1", stored.forecast.current.hourPrecipitation);
        assertEquals("N|0", stored.forecast.current.uviDescription);

        assertEquals("21°C", WeatherFormatter.formatTemperature(stored.forecast.current));
        assertEquals("14/25°C", WeatherFormatter.formatHighLow(days.get(0)));
        // The input sets no dew point field, yet both units give a value: 10°C and 50°F, which
        // agree with each other (10 × 9/5 + 32 = 50).
        assertEquals("10°C", WeatherFormatter.formatDewPoint(stored.forecast.current));
        useFahrenheit(true);
        // After the switch, the same stored records give 70, 57 and 77, the Fahrenheit values the
        // forecast carries.
        assertEquals("70°F", WeatherFormatter.formatTemperature(stored.forecast.current));
        assertEquals("57/77°F", WeatherFormatter.formatHighLow(days.get(0)));
        assertEquals("50°F", WeatherFormatter.formatDewPoint(stored.forecast.current));

        // The icon is resolved for noon on the stored day, between the stored sunrise and sunset.
        // Only the prefix of its resource name is checked, not which icon it is.
        int icon = WeatherIcons.getIconResource(stored.forecast.current.condition, new Place("38.72", "-9.14"), 1,
                WeatherUtils.getWeatherProvider(), stored.forecast.current.sunrise, stored.forecast.current.sunset,
                "2024/06/01 12:00");
        Resources resources = AppRef.context.getResources();
        assertTrue(resources.getResourceEntryName(icon).startsWith("ic_"));
    }

    @Test
    public void aRefreshKeepsAManualOffsetButTakesTheNewWeather() {
        n_2 store = new n_2(0);
        store.addLocation(new Place("38.72", "-9.14", "Lisbon", "Lisbon, Portugal"), forecast("21", "70", "1"), 1);
        WeatherData stored = new LocationStore().getLocationByIndex(0);
        // The offset is set to the manual form and written back before the refresh, so the refresh
        // has a stored manual value to keep.
        stored.forecast.current.hourPrecipitation = "M|3";
        LocationStore.updateLocation(stored);

        // The refresh passes a place with a blank name and address and a new forecast at 30.
        // updateLocation must keep "M|3" while taking the new temperature.
        store.updateLocation(new LocationStore().getLocationByIndex(0), new Place("38.72", "-9.14", "", ""), forecast("30", "86", "1"));

        WeatherData refreshed = new LocationStore().getLocationByIndex(0);
        assertEquals("M|3", refreshed.forecast.current.hourPrecipitation);
        assertEquals("30", refreshed.forecast.current.tempC);
        // A blank name keeps the stored one.
        assertEquals("Lisbon", refreshed.name);
    }
}
