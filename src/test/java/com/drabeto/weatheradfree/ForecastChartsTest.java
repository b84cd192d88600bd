/*
 * Checks that the chart views of the daily and hourly forecast pages plot the values kept in the
 * LocationStore for one place. The setup points the app's services at the local WeatherServer,
 * turns off the device position and the permission hint, and adds Paris with the weather fetched
 * for it. It then switches the list mode to graph and reads the place back. Each test picks a page
 * kind through current_spin_index, starts the main screen and compares each chart point's Y value
 * with the field parsed from the stored forecast at the same index.
 */
package com.drabeto.weatheradfree;

import static com.drabeto.weatheradfree.MainScreenTest.page;
import static com.drabeto.weatheradfree.MainScreenTest.start;
import static com.drabeto.weatheradfree.MainScreenTest.useStandInServer;
import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.support.v4.media.n_2;
import android.view.View;

import java.util.List;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.LocationStore;
import app.core.WeatherUtils;
import app.model.DayForecast;
import app.model.HourlyForecast;
import app.model.Place;
import app.model.WeatherData;
import app.task.ForecastFragment;
import app.task.HourlyForecastFragment;

/**
 * The graphs of the daily and hourly pages, drawn from a place's weather as the stand-in server
 * gave it and the database gives it back.
 */
@RunWith(RobolectricTestRunner.class)
public class ForecastChartsTest {
	/**
	 * The place as read back from the store after setup; its id selects the stored day and hour
	 * forecasts the charts are compared with.
	 */
	WeatherData paris;

	@Before
	public void storeParisInGraphMode() {
		useStandInServer();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("get_my_location", false).commit();
		WeatherUtils.storeBoolPref("show_perm_hint", false);
		WeatherUtils.storeBoolPref("ask_post_notification", true);
		Place place = new Place("48.8566", "2.3522", "Paris", "Paris, France");
		// The fetched weather is stored as the only place, so getLocationByIndex(0) below reads
		// back this Paris.
		new n_2(0).addLocation(place, WeatherUtils.fetchWeather(true, place, "WorldWeatherOnline.com", false), 1);
		// Set before any page is started, so the daily pages open with their graphs instead of the
		// list.
		WeatherUtils.setForecastListMode("graph");
		paris = new LocationStore().getLocationByIndex(0);
	}

	static List<PointValue> points(View page, int chart, int line) {
		LineChartData data = ((LineChartView) page.findViewById(chart)).getLineChartData();
		return ((Line) data.getLines().get(line)).getValues();
	}

	@Test
	public void theDailyGraphsPlotEachStoredDay() {
		// Spin index 1 opens the daily pages (ForecastFragment), and page 0 is the only stored
		// place.
		WeatherUtils.storeIntPref(1, "current_spin_index");
		View daily = page(start(), ForecastFragment.class, 0).rootView;
		List<DayForecast> days = new LocationStore().getDayForecasts(paris.id);

		// The fetched weather keeps seven days, unlike the six that MainScreenTest.forecast
		// builds; point i must match day i.
		assertEquals(7, days.size());
		for (int i = 0; i < days.size(); i++) {
			DayForecast day = days.get(i);
			assertEquals(Float.parseFloat(day.highC), points(daily, R.id.tempGraph, 0).get(i).getY(), 0f);
			assertEquals(Float.parseFloat(day.lowC), points(daily, R.id.tempGraph, 1).get(i).getY(), 0f);
			// Only the number before the first space is plotted. A stored wind of "12 x" gives 12,
			// and humidity drops its percent sign.
			assertEquals(Float.parseFloat(day.wind.split(" ")[0]), points(daily, R.id.windGraph, 0).get(i).getY(), 0f);
			assertEquals(Float.parseFloat(day.humidity.replace("%", "")), points(daily, R.id.humiGraph, 0).get(i).getY(), 0f);
			// Unlike the exact matches above, this comparison allows a tolerance of 0.001 on the
			// precipitation value.
			assertEquals(Float.parseFloat(day.precipDay.split(" ")[0]), points(daily, R.id.precipGraph, 0).get(i).getY(), 0.001f);
		}
		// a day's pressure is not stored; its graph still gets a point for each day
		assertEquals(days.size(), points(daily, R.id.pressureGraph, 0).size());
	}

	@Test
	public void theHourlyPressureGraphPlotsThePressureStoredBeforeTheUvIndex() {
		// Spin index 2 opens the hourly pages (HourlyForecastFragment).
		WeatherUtils.storeIntPref(2, "current_spin_index");
		View hourly = page(start(), HourlyForecastFragment.class, 0).rootView;
		List<HourlyForecast> hours = new LocationStore().getHourForecasts(paris.id);

		// There is one point per stored hour. Each hour's pressure is cut at the first space, and
		// the number before it must equal the point's Y value.
		List<PointValue> pressure = points(hourly, R.id.pressureGraph, 0);
		assertEquals(hours.size(), pressure.size());
		for (int i = 0; i < hours.size(); i++)
			assertEquals(Float.parseFloat(hours.get(i).pressure.split(" ")[0]), pressure.get(i).getY(), 0f);
	}
}
