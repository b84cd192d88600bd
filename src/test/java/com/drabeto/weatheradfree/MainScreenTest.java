/*
 * Tests the main activity end to end under Robolectric and holds the helpers that the other test
 * classes import. storeTwoPlaces and forecast put two places into the store, and useStandInServer
 * and deviceAt set where weather and the device position come from. start creates, shows and idles
 * a MainActivity. finishBackgroundWork, answerPermissionRequest, pullDown and swipeLeft play out
 * background tasks, the system permission dialog and touch gestures. page, pageIndex, text and tab
 * find a page fragment or read shown text.
 */
package com.drabeto.weatheradfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.media.n_2;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.drabeto.weatheradfree.controller.MoonPhaseHelper;
import com.drabeto.weatheradfree.view.AppPreferences;
import com.drabeto.weatheradfree.view.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.core.ForecastPagerAdapter;
import app.core.LocationStore;
import app.core.WeatherUtils;
import app.core.WorkerPool;
import app.model.DayForecast;
import app.model.HourlyForecast;
import app.model.Place;
import app.model.WeatherData;
import app.model.WeatherData2;
import app.task.FiveDayFragment;
import app.task.ForecastFragment;
import app.task.HourlyForecastFragment;
import app.task.MoonPhaseFragment;
import standin.WeatherServer;
import weather.util.WeatherFormatter;

/**
 * The main screen as the launcher opens it: the first start, one tab and page per stored place,
 * the page kind picked in the drawer, list or graph, pull to refresh, the themes and the
 * language.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/** Paris and London stored; no device position and no start-up update. */
	static void storeTwoPlaces() {
		// With these off, start() neither reads a device position nor fetches weather, so only the
		// two stored places appear.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("get_my_location", false).putBoolean("updateOnStartup", false).commit();
		// Spin index 0 opens the FiveDayFragment pages.
		WeatherUtils.storeIntPref(0, "current_spin_index");
		WeatherUtils.storeBoolPref("show_perm_hint", false);
		WeatherUtils.storeBoolPref("ask_post_notification", true);
		n_2 store = new n_2(0);
		store.addLocation(new Place("48.85", "2.35", "Paris", "Paris, France"), forecast("21"), 1);
		store.addLocation(new Place("51.50", "-0.12", "London", "London, UK"), forecast("17"), 1);
		// location_count is written by hand to match the two places just added.
		WeatherUtils.storeIntPref(2, "location_count");
	}

	/**
	 * Builds weather for one place with every current field set, plus six days and six hours, all
	 * using tempC as the temperature. The count of six tells this data apart from a fetched
	 * forecast, which the tests see stored with seven days.
	 */
	static WeatherData2 forecast(String tempC) {
		WeatherData2 data = new WeatherData2();
		// Celsius and Fahrenheit get the same string, so forecast("21") is shown as 21°C whichever
		// scale applies.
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
			// i is appended to the date string, so each of the six days has its own date.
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

	/** The app's services are the stand-in server. */
	static void useStandInServer() {
		// One WeatherServer answers for every service whose URL the app reads from these
		// preferences.
		String url = WeatherServer.start().baseUrl();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("wwo_url", url)
				.putString("myweather2_url", url).putString("foreca_url", url).putString("maps_url", url).commit();
	}

	/** The device's position. */
	static void deviceAt(double latitude, double longitude) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		here.setTime(System.currentTimeMillis());
		// The position becomes the GPS provider's last known location, stamped with the current
		// time.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	static MainActivity start() {
		// setup runs create, start and resume, visible attaches the window so views get laid out,
		// and the idle runs whatever they posted.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Forgets the FileProvider roots cached by an earlier test in the same sandbox: each test has
	 * its own data folder, while the app's process keeps one.
	 */
	public static void forgetFileProviderRoots() {
		ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
	}

	/** Runs the app's worker pool and what its tasks post back to the main thread, until both are idle. */
	public static void finishBackgroundWork() throws Exception {
		// Queues an empty task behind any pending ones and, while waiting for it, idles the main
		// looper every 20 ms so tasks waiting on the main thread can finish. The loop repeats
		// while a worker is busy, the queue holds tasks or the main looper has messages, because a
		// posted result can queue more work.
		do {
			Future<?> queued = WorkerPool.EXECUTOR.submit(() -> { });
			while (!queued.isDone()) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			shadowOf(Looper.getMainLooper()).idle();
		} while (WorkerPool.EXECUTOR.getActiveCount() > 0 || !WorkerPool.EXECUTOR.getQueue().isEmpty()
				|| !shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** The device user's answer in the system's dialog to the app's latest permission request. */
	static void answerPermissionRequest(Activity activity, boolean allow) {
		// Robolectric records a permission request as an activity started for a result, whose
		// extras name the permissions.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
		int[] results = new int[names.length];
		// The reply carries one result per requested name, all granted or all denied.
		Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
		if (allow)
			shadowOf(activity.getApplication()).grantPermissions(names);
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
	}

	/**
	 * Returns the first fragment of the given class showing the place at index. It returns null
	 * when the pager has not created that page.
	 */
	static <T extends Fragment> T page(MainActivity activity, Class<T> kind, int index) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (kind.isInstance(f) && pageIndex(f) == index)
				return kind.cast(f);
		}
		return null;
	}

	/**
	 * Each page class keeps its own pageIndex field. Any other fragment gets -1, so it never
	 * matches an index.
	 */
	static int pageIndex(Fragment f) {
		if (f instanceof FiveDayFragment)
			return ((FiveDayFragment) f).pageIndex;
		if (f instanceof ForecastFragment)
			return ((ForecastFragment) f).pageIndex;
		if (f instanceof HourlyForecastFragment)
			return ((HourlyForecastFragment) f).pageIndex;
		if (f instanceof MoonPhaseFragment)
			return ((MoonPhaseFragment) f).pageIndex;
		return -1;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String tab(MainActivity activity, int i) {
		return ((TextView) activity.tabLayout.tabStrip.getChildAt(i)).getText().toString();
	}

	@Test
	public void theFirstStartStoresTheDevicesPlaceWithItsWeather() throws Exception {
		useStandInServer();
		// The device is put at London, and the test expects the stored place to be named London.
		deviceAt(51.5074, -0.1278);
		MainActivity activity = start();
		// the notification prompt, then the location notice whose OK asks for the location
		answerPermissionRequest(activity, false);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_action1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Allowing the location request lets the app read the position from deviceAt and fetch its
		// weather in the background.
		answerPermissionRequest(activity, true);
		finishBackgroundWork();

		assertEquals(1, LocationStore.getLocationCount());
		WeatherData stored = new LocationStore().getLocationByIndex(0);
		assertEquals("London", stored.name);
		assertEquals("London", tab(activity, 0));
		FiveDayFragment london = page(activity, FiveDayFragment.class, 0);
		assertEquals(WeatherFormatter.formatTemperature(stored.forecast.current), text(london.rootView, R.id.temperature));
		// The my-location icon is shown on the page of the place that follows the device.
		assertEquals(View.VISIBLE, london.rootView.findViewById(R.id.my_loc_img).getVisibility());
		assertFalse(activity.swipeRefreshLayout.isRefreshing());
	}

	@Test
	public void theFirstStartWithoutTheDevicesPlaceOpensTheSettings() {
		// With the device position off and no place stored, the first start opens AppPreferences
		// for a result, passing requestCode 22.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("get_my_location", false).commit();
		MainActivity activity = start();

		Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(AppPreferences.class.getName(), opened.getComponent().getClassName());
		assertEquals(22, opened.getIntExtra("requestCode", 0));
	}

	@Test
	public void eachStoredPlaceGetsATabAndASwipeTurnsToTheNextAndIsRemembered() {
		storeTwoPlaces();
		MainActivity activity = start();

		assertEquals(2, activity.tabLayout.tabStrip.getChildCount());
		assertEquals("Paris", tab(activity, 0));
		assertEquals("London", tab(activity, 1));
		FiveDayFragment paris = page(activity, FiveDayFragment.class, 0);
		// forecast("21") gives Paris 21 in both scales, shown as 21°C.
		assertEquals("21°C", text(paris.rootView, R.id.temperature));

		// After the swipe, page 1 is current, its tab is selected and the index is saved in the
		// preferences.
		swipeLeft(activity);
		assertEquals(1, WeatherUtils.getCurrentPageIndex());
		assertEquals(1, activity.tabLayout.tabStrip.selectedIndex);
		assertEquals("17°C", text(page(activity, FiveDayFragment.class, 1).rootView, R.id.temperature));

		// A new activity opens on the remembered page.
		assertEquals(1, start().viewPager.getCurrentItem());
	}

	@Test
	public void aRememberedPagePastTheLastIsShownAndStoredAsTheLast() {
		storeTwoPlaces();
		// e.g. the last place was deleted while its page was the current one
		WeatherUtils.setCurrentPageIndex(5);
		// The stored index 5 is past the last of two pages, so the pager shows index 1 and 1 is
		// written back.
		MainActivity activity = start();

		assertEquals(1, activity.viewPager.getCurrentItem());
		assertEquals(1, WeatherUtils.getCurrentPageIndex());
	}

	@Test
	public void eachDrawerPickShowsItsPageKindOnceTheDrawerCloses() {
		storeTwoPlaces();
		MainActivity activity = start();
		// The arrays line up: the i-th drawer item must set spin index spinIndex[i] and show pages
		// of kinds[i]. The pick takes effect in onDrawerClosed, which is called here by hand.
		int[] items = {R.id.menu_daily, R.id.menu_hourly, R.id.menu_moon, R.id.menu_5day};
		Class<?>[] kinds = {ForecastFragment.class, HourlyForecastFragment.class, MoonPhaseFragment.class, FiveDayFragment.class};
		int[] spinIndex = {1, 2, 3, 0};
		for (int i = 0; i < items.length; i++) {
			activity.navigationView.getMenu().performIdentifierAction(items[i], 0);
			activity.drawerListener.onDrawerClosed(activity.navigationView);
			shadowOf(Looper.getMainLooper()).idle();

			assertEquals(spinIndex[i], WeatherUtils.getCurrentSpinIndex());
			assertEquals(activity.weatherTypes[spinIndex[i]], activity.getSupportActionBar().getTitle());
			Fragment shown = page(activity, (Class<? extends Fragment>) kinds[i], 0);
			assertNotNull(kinds[i].getSimpleName(), shown);
			assertNotNull(kinds[i].getSimpleName(), shown.getView());
			// No refresh is left pending after a page-kind switch.
			assertFalse(activity.refreshPending);
		}

		// closing the drawer again without a pick keeps the pages
		ForecastPagerAdapter pages = activity.pagerAdapter;
		activity.drawerListener.onDrawerClosed(activity.navigationView);
		shadowOf(Looper.getMainLooper()).idle();
		// The same adapter object shows that the pages were not rebuilt.
		assertSame(pages, activity.pagerAdapter);
	}

	@Test
	public void theHourlyAndMoonPagesShowTheStoredHoursAndTodaysMoon() {
		storeTwoPlaces();
		WeatherUtils.storeIntPref(2, "current_spin_index");
		MainActivity activity = start();
		ListView hours = page(activity, HourlyForecastFragment.class, 0).rootView.findViewById(R.id.hour_forecast_list);
		// The list has one row per hour built by forecast(), six in all.
		assertEquals(6, hours.getAdapter().getCount());

		activity.navigationView.getMenu().performIdentifierAction(R.id.menu_moon, 0);
		activity.drawerListener.onDrawerClosed(activity.navigationView);
		shadowOf(Looper.getMainLooper()).idle();
		MoonPhaseFragment moon = page(activity, MoonPhaseFragment.class, 0);
		// The phase name must match a MoonPhaseHelper built for the current date; the address is
		// the first place's full name.
		MoonPhaseHelper today = new MoonPhaseHelper(Calendar.getInstance());
		assertEquals(today.getPhaseName(), text(moon.rootView, R.id.moon_phase_name));
		assertEquals("Paris, France", text(moon.rootView, R.id.weather_address));
		assertFalse(text(moon.rootView, R.id.phase_day5).isEmpty());
	}

	@Test
	public void theButtonAndTheMenuSwitchTheDailyPagesBetweenListAndGraphs() {
		storeTwoPlaces();
		WeatherUtils.storeIntPref(1, "current_spin_index");
		MainActivity activity = start();
		View daily = page(activity, ForecastFragment.class, 0).rootView;
		assertEquals(View.VISIBLE, daily.findViewById(R.id.day_forecast_list).getVisibility());
		// In list mode the list is shown, with one row for each of the six stored days.
		assertEquals(6, ((ListView) daily.findViewById(R.id.day_forecast_list)).getAdapter().getCount());

		// The floating button turns the shared mode to graph, and the other place's page, index 1,
		// follows it too.
		daily.findViewById(R.id.fab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("graph", WeatherUtils.getForecastListMode());
		View other = page(activity, ForecastFragment.class, 1).rootView;
		assertEquals(View.VISIBLE, other.findViewById(R.id.graph_layout).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.day_forecast_list).getVisibility());

		assertTrue(activity.graphMenuItem.isVisible());
		// The menu item turns the mode back to list, and the item's title becomes
		// option_menu_graph again.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_graph));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("list", WeatherUtils.getForecastListMode());
		assertEquals(View.VISIBLE, page(activity, ForecastFragment.class, 0).rootView.findViewById(R.id.day_forecast_list).getVisibility());
		assertEquals(WeatherFormatter.getString(R.string.option_menu_graph), activity.graphMenuItem.getTitle());
	}

	@Test
	public void pullingDownFetchesTheShownPlaceAgainOnlyAfterTenMinutes() throws Exception {
		useStandInServer();
		storeTwoPlaces();
		WeatherUtils.setCurrentPageIndex(1);
		MainActivity activity = start();

		// stored just now: the stored weather is kept
		pullDown(activity);
		finishBackgroundWork();
		// Six days means forecast()'s data is still stored; a fetch would have stored seven.
		assertEquals(6, new LocationStore().getDayForecasts(new LocationStore().getLocationByIndex(1).id).size());

		// opened again when the stored weather is older
		WeatherData london = new LocationStore().getLocationByIndex(1);
		// A fixed time in the past marks the stored weather as older than ten minutes.
		london.lastUpdate = "2024/01/20 10:00";
		LocationStore.updateLocation(london);
		// A fresh activity reads the changed place before the second pull.
		activity = start();
		pullDown(activity);
		finishBackgroundWork();

		london = new LocationStore().getLocationByIndex(1);
		assertEquals(7, new LocationStore().getDayForecasts(london.id).size());
		assertFalse(london.lastUpdate.equals("2024/01/20 10:00"));
		assertEquals(WeatherFormatter.formatTemperature(london.forecast.current),
				text(page(activity, FiveDayFragment.class, 1).rootView, R.id.temperature));
		assertFalse(activity.swipeRefreshLayout.isRefreshing());
	}

	/** A finger pulls the page down from its top. */
	static void pullDown(MainActivity activity) {
		// The finger goes down at y 100, moves in 60 px steps to 900 and lifts there, an 800 px
		// pull in all.
		View pull = activity.swipeRefreshLayout;
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		for (int y = 120; y <= 900; y += 60)
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 300, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 300, 900, 0));
		// the spinner's animation, whose end starts the refresh, runs only as frames are drawn
		((Animation.AnimationListener) ReflectionHelpers.getField(pull, "mRefreshListener")).onAnimationEnd(null);
	}

	/** A finger swipes the page to the left. */
	static void swipeLeft(MainActivity activity) {
		View pager = activity.viewPager;
		long t = SystemClock.uptimeMillis();
		// The finger moves from x 600 to 100 in 40 px steps. Each move is timed at (600 - x) / 2
		// ms, so x 560 comes at 20 ms, and the lift comes at 260 ms.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 500, 0));
		for (int x = 560; x >= 100; x -= 40)
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + (600 - x) / 2, MotionEvent.ACTION_MOVE, x, 500, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 260, MotionEvent.ACTION_UP, 100, 500, 0));
		// the pages settle frame by frame
		for (int i = 0; i < 40; i++) {
			// 40 frames of 16 ms, 640 ms in all, each advancing the clock and then the pager's
			// scroll.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			pager.computeScroll();
		}
	}

	@Test
	public void theDarkThemeDrawsTheDarkLayouts() {
		storeTwoPlaces();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("theme", "dark").commit();
		MainActivity activity = start();

		// In the dark theme, the tab of the shown page is drawn in color_yello.
		assertEquals(activity.getColor(R.color.color_yello), ((TextView) activity.tabLayout.tabStrip.getChildAt(0)).getCurrentTextColor());
		assertNotNull(activity.findViewById(R.id.drawer_layout));
		assertEquals("21°C", text(page(activity, FiveDayFragment.class, 0).rootView, R.id.temperature));
	}

	/**
	 * The device language is English, so an Arabic title can only come from the app_lang
	 * preference.
	 */
	@Test
	@Config(qualifiers = "en")
	public void theChosenAppLanguageNamesTheScreen() {
		storeTwoPlaces();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("app_lang", "ar").commit();
		MainActivity activity = start();

		assertEquals("الطقس", activity.getSupportActionBar().getTitle().toString());
	}
}
