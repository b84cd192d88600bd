package com.drabeto.weatheradfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.media.n_2;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drabeto.weatheradfree.view.MainActivity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.ForecastPagerAdapter;
import app.core.WeatherUtils;
import app.model.DayForecast;
import app.model.HourlyForecast;
import app.model.Place;
import app.model.WeatherData2;
import app.task.FiveDayFragment;
import app.task.HourlyForecastFragment;

/**
 * The main screen: one tab and page per stored place, the page shown after start, and the page
 * kind picked in the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void storeTwoPlaces() {
		// No device position and no start-up update: the screen shows what is stored.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("get_my_location", false).putBoolean("updateOnStartup", false).commit();
		WeatherUtils.storeIntPref(0, "current_spin_index");
		WeatherUtils.storeBoolPref("show_perm_hint", false);
		n_2 store = new n_2(0);
		store.b(new Place("48.85", "2.35", "Paris", "Paris, France"), forecast("21"), 1);
		store.b(new Place("51.50", "-0.12", "London", "London, UK"), forecast("17"), 1);
		WeatherUtils.storeIntPref(2, "location_count");
	}

	static WeatherData2 forecast(String tempC) {
		WeatherData2 data = new WeatherData2();
		data.settings.tempC = tempC;
		data.settings.tempF = tempC;
		data.settings.feelsLikeC = tempC;
		data.settings.feelsLikeF = tempC;
		data.settings.condition = "partly_cloudy_day";
		data.settings.skyCode = "116";
		data.settings.sunrise = "06:12";
		data.settings.sunset = "18:40";
		data.settings.humidity = "60";
		data.settings.wind = "10";
		data.settings.pressure = "1013";
		data.settings.visibility = "10";
		data.settings.uvi = "3";
		data.settings.accumulatedPrecipitation = "12|0.0";
		data.settings.hourPrecipitation = "+1.0";
		data.settings.uviDescription = "0";
		ArrayList days = new ArrayList();
		for (int i = 0; i < 6; i++) {
			DayForecast day = new DayForecast();
			day.date = "2024-01-2" + i;
			day.weekday = "monday";
			day.highC = day.highF = tempC;
			day.lowC = day.lowF = "10";
			day.condition = "partly_cloudy_day";
			day.humidity = "60";
			day.wind = "10";
			day.precipDay = "0.0";
			day.uvi = "3";
			days.add(day);
		}
		data.days = days;
		ArrayList hours = new ArrayList();
		for (int i = 0; i < 6; i++) {
			HourlyForecast hour = new HourlyForecast();
			hour.time = "2024-01-20T1" + i + ":00";
			hour.tempC = hour.tempF = tempC;
			hour.condition = "partly_cloudy_day";
			hour.humidity = "60";
			hour.wind = "10";
			hour.precip = "0.0";
			hour.pressure = "1013|3";
			hours.add(hour);
		}
		data.hours = hours;
		return data;
	}

	static MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static <T extends Fragment> T page(MainActivity activity, Class<T> kind, int index) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (kind.isInstance(f) && pageIndex(f) == index)
				return kind.cast(f);
		}
		return null;
	}

	static int pageIndex(Fragment f) {
		if (f instanceof FiveDayFragment)
			return ((FiveDayFragment) f).pageIndex;
		if (f instanceof HourlyForecastFragment)
			return ((HourlyForecastFragment) f).pageIndex;
		return -1;
	}

	@Test
	public void eachStoredPlaceGetsATabAndItsPageShowsItsWeather() {
		MainActivity activity = start();

		assertEquals(2, activity.tabLayout.tabStrip.getChildCount());
		assertEquals("Paris", ((TextView) activity.tabLayout.tabStrip.getChildAt(0)).getText().toString());
		assertEquals("London", ((TextView) activity.tabLayout.tabStrip.getChildAt(1)).getText().toString());

		FiveDayFragment paris = page(activity, FiveDayFragment.class, 0);
		assertNotNull(paris);
		TextView temperature = paris.rootView.findViewById(R.id.temperature);
		assertTrue(temperature.getText().toString(), temperature.getText().toString().startsWith("21"));
	}

	@Test
	public void aRememberedPagePastTheLastIsShownAndStoredAsTheLast() {
		// e.g. the last place was deleted while its page was the current one
		WeatherUtils.setCurrentPageIndex(5);
		MainActivity activity = start();

		assertEquals(1, activity.viewPager.getCurrentItem());
		assertEquals(1, WeatherUtils.getCurrentPageIndex());
	}

	@Test
	public void aDrawerPickRebuildsThePagesOnceWhenTheDrawerCloses() {
		MainActivity activity = start();

		activity.navigationView.getMenu().performIdentifierAction(R.id.menu_hourly, 0);
		activity.drawerListener.onDrawerClosed(activity.navigationView);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, WeatherUtils.getCurrentSpinIndex());
		assertNotNull(page(activity, HourlyForecastFragment.class, 0));
		assertFalse(activity.refreshPending);

		// closing the drawer again without a pick keeps the pages
		ForecastPagerAdapter pages = activity.pagerAdapter;
		activity.drawerListener.onDrawerClosed(activity.navigationView);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(pages, activity.pagerAdapter);
	}
}
