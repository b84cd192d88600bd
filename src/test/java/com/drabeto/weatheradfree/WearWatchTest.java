/*
 * Robolectric tests of the watch side of the app, with the phone reached through the shadowed Data
 * Layer, whose outgoing traffic the tests read from WearDataLayer.sent. Watch and phone work is
 * started by intents that Robolectric only records, so each test fetches the next started service
 * and runs ProcessAction by hand on a worker thread through runOnWorker. Results that arrive later
 * are polled with waitFor, which keeps idling the main looper until a condition holds. The
 * notification tests share phoneUpdatesLisbon, which stores a stale place and lets the phone
 * refresh it and post the watch card. The watch face tests draw the engine into a 320 by 320
 * bitmap and judge it by counting pixels of one exact colour; putFromPhone supplies the phone's
 * data for them.
 */
package com.drabeto.weatheradfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.support.v4.media.n_2;
import android.support.wearable.activity.ConfirmationActivity;
import android.support.wearable.watchface.WatchFaceService;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.core.AppUtils;
import app.core.LocationStore;
import app.core.WeatherUtils;
import app.model.DayForecast;
import app.model.HourlyForecast;
import app.model.Place;
import app.model.WeatherData;
import app.model.WeatherData2;
import app.model.WidgetConfig;
import app.util.DateUtils;
import com.drabeto.weatheradfree.view.AppPreferences;
import standin.WeatherServer;
import weather.util.WeatherFormatter;

/**
 * The watch's jobs, with the Data Layer stand-in as the link to the phone: the app screen with the
 * phone's weather, the rich notification and its "Open on phone" action, and the watch face.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = {"com.google.android.gms.wearable.Wearable", "com.google.android.gms.common.api.GoogleApiClient"},
		shadows = {WearDataLayer.ShadowBuilder.class, WearDataLayer.ShadowWearable.class})
public class WearWatchTest {
	// Read again in each setUp, so every test uses the application of its own run.
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Installed in setUp, before any activity or service is built, because several tests
		// compare WearDataLayer.sent with exact lists.
		WearDataLayer.install();
	}

	@Test
	public void watchAppScreenShowsThePhonesWeather() throws Exception {
		// The phone holds one place with old weather, shows 24-hour times and fetches from the
		// stand-in weather server.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("use_24_hrs", true)
				.putString("wwo_url", WeatherServer.start().baseUrl()).commit();
		// The test later reads this place back as index 0 of LocationStore, and checks its
		// temperature against the -99 placed by oldForecast.
		new n_2(0).addLocation(new Place("48.86", "2.35", "Paris", "Paris, France"), oldForecast(), 1);
		// The place count is stored as 1, matching the single place added above.
		WeatherUtils.storeIntPref(1, "location_count");

		// setup() takes the screen through create, start and resume; the LOAD_DATA service start
		// it makes is only recorded and is fetched next.
		WearActivity screen = Robolectric.buildActivity(WearActivity.class).setup().get();
		// Robolectric records started services without running them, so the intent is handed to
		// runOnWorker.
		Intent load = shadowOf(app).getNextStartedService();
		assertEquals("com.drabeto.weatheradfree.wear.LOAD_DATA", load.getAction());
		runOnWorker(load);
		final View content = screen.findViewById(R.id.linearLayout);
		// The phone's answer arrives later, so the test polls until the content layout turns
		// VISIBLE instead of asserting at once.
		waitFor(() -> content.getVisibility() == View.VISIBLE);

		// The phone refreshed the place, then answered with the new weather.
		// (At start the phone has already handed its ongoing notification's weather on.)
		assertEquals("[data /ongoingnotification, message /loadweatherdata, data /loadweatherdata]", WearDataLayer.sent.toString());
		WeatherData paris = new LocationStore().getLocationByIndex(0);
		// A temperature other than the -99 from oldForecast shows that the phone fetched new
		// weather rather than sending the old values.
		assertNotEquals("-99", paris.forecast.getCurrent().tempC);
		assertEquals("Paris", text(screen, R.id.text_location));
		assertEquals(WeatherFormatter.formatTemperature(paris.forecast.getCurrent()), text(screen, R.id.text_temp));
		assertEquals(WeatherFormatter.formatHumidity(paris.forecast.getCurrent().humidity), text(screen, R.id.text_humi));
		assertEquals(WeatherFormatter.formatWind(paris.forecast.getCurrent().wind), text(screen, R.id.text_wind));
		List hours = new LocationStore().getHourForecasts(paris.id);
		// The fourth hour field, hour4, shows the stored hour at index 3, and high_day1 below
		// shows the day at index 0.
		assertEquals(DateUtils.formatTime(((HourlyForecast) hours.get(3)).time, false), text(screen, R.id.hour4));
		List days = new LocationStore().getDayForecasts(paris.id);
		assertEquals(((DayForecast) days.get(0)).highC + "°", text(screen, R.id.high_day1));
		assertNotNull(((ImageView) screen.findViewById(R.id.image_day4)).getDrawable());
	}

	// Throws ClassCastException if the id does not name a TextView.
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Weather stored before the refresh: -99 °C now, no hours and no days. */
	private static WeatherData2 oldForecast() {
		WeatherData2 data = new WeatherData2();
		data.settings.tempC = data.settings.tempF = "-99";
		data.settings.condition = "partly_cloudy_day";
		data.days = new ArrayList();
		data.hours = new ArrayList();
		return data;
	}

	@Test
	public void watchNotificationOpensTheAppOnThePhone() throws Exception {
		Notification n = phoneUpdatesLisbon();
		// The card has two extra pages; the next test finds the hours page at index 0 and the days
		// page at index 1.
		assertEquals(2, new Notification.WearableExtender(n).getPages().size());

		// "Open on phone": the watch confirms, drops its card and tells the phone, which opens the app.
		n.actions[0].actionIntent.send();
		Intent action = shadowOf(app).getNextStartedService();
		assertEquals("com.drabeto.weatheradfree.wear.OPEN_ON_PHONE", action.getAction());
		runOnWorker(action);
		// The confirmation screen is started first, with the open-on-phone animation; MainActivity
		// only shows up once the main looper has run its pending tasks.
		Intent confirmation = shadowOf(app).getNextStartedActivity();
		assertEquals(ConfirmationActivity.class.getName(), confirmation.getComponent().getClassName());
		assertEquals(ConfirmationActivity.OPEN_ON_PHONE_ANIMATION, confirmation.getIntExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, 0));
		// The watch's card is gone (the phone part of the same app keeps its own notifications).
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The card is looked up under NotificationBuilder.NOTIFICATION_ID, the id every test in
		// this class uses for the watch's notification.
		assertNull(shadowOf(nm).getNotification(NotificationBuilder.NOTIFICATION_ID));
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertNotNull(opened);
		assertEquals("com.drabeto.weatheradfree.view.MainActivity", opened.getComponent().getClassName());
	}

	@Test
	public void thePhonesUpdateReachesTheWatchNotificationUntilTheStatusBarOptionIsOff() throws Exception {
		Notification n = phoneUpdatesLisbon();
		WeatherData lisbon = new LocationStore().getLocationByIndex(0);
		WidgetConfig now = lisbon.forecast.getCurrent();
		// The text line holds the place name; phoneUpdatesLisbon has already checked that the
		// title starts with the temperature.
		assertEquals("Lisbon", n.extras.getString(Notification.EXTRA_TEXT));
		Notification.WearableExtender card = new Notification.WearableExtender(n);

		Activity current = page(card, CurrentActivity.class);
		assertEquals("Lisbon", text(current, R.id.text_location));
		assertEquals(WeatherFormatter.formatTemperature(now), text(current, R.id.text_temp));
		assertEquals(WeatherFormatter.formatHumidity(now.humidity), text(current, R.id.text_humi));
		assertNotNull(((ImageView) current.findViewById(R.id.image_weather)).getDrawable());
		// Each page is a notification with its own WearableExtender, whose display intent names
		// the screen shown inside the page.
		Activity hours = page(new Notification.WearableExtender(card.getPages().get(0)), HoursActivity.class);
		HourlyForecast hour = (HourlyForecast) new LocationStore().getHourForecasts(lisbon.id).get(3);
		// As on the app screen, the fourth hour field is filled from the hour at index 3.
		assertEquals(WeatherFormatter.formatHourTemp(hour), text(hours, R.id.temp_hour4));
		Activity days = page(new Notification.WearableExtender(card.getPages().get(1)), DaysActivity.class);
		DayForecast day = (DayForecast) new LocationStore().getDayForecasts(lisbon.id).get(3);
		assertEquals(day.highC + "°", text(days, R.id.high_day4));

		// Settings: the status-bar temperature off takes the watch's notification away too.
		AppPreferences settings = Robolectric.buildActivity(AppPreferences.class).setup().get();
		// Unchecking the preference in the settings screen starts the change, and the notification
		// is then awaited because it goes away later.
		settings.tempStatusbarPref.setChecked(false);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getNotification(NotificationBuilder.NOTIFICATION_ID) == null);
		// contains is used rather than equals because the list still holds the traffic of the
		// earlier refresh.
		assertTrue(WearDataLayer.sent.contains("message /dismissnotification"));
	}

	/** The screen a card page's display intent starts, as the watch shows it inside the page. */
	private static Activity page(Notification.WearableExtender page, Class<? extends Activity> type) {
		// The shadow returns the intent wrapped in the PendingIntent without sending it.
		Intent display = shadowOf(page.getDisplayIntent()).getSavedIntent();
		assertEquals(type.getName(), display.getComponent().getClassName());
		// The page's screen is built from the exact display intent, so it reads the same extras
		// the watch would hand it.
		return Robolectric.buildActivity(type, display).setup().get();
	}

	@Test
	public void dismissedWatchNotificationIsCancelledWithoutTellingThePhone() throws Exception {
		Notification n = phoneUpdatesLisbon();
		// A copy is taken because WearDataLayer.sent keeps growing, and comparing it afterwards
		// proves the dismissal sent nothing to the phone.
		List<String> before = new ArrayList<String>(WearDataLayer.sent);

		// deleteIntent is the PendingIntent the system fires when the user swipes the card away.
		n.deleteIntent.send();
		Intent deleted = shadowOf(app).getNextStartedService();
		assertEquals("com.drabeto.weatheradfree.wear.NOTIFICATION_DELETED", deleted.getAction());
		runOnWorker(deleted);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(nm).getNotification(NotificationBuilder.NOTIFICATION_ID));
		assertEquals(before, WearDataLayer.sent);
	}

	/**
	 * The phone's app starts with Lisbon stored long ago; at the next minute's tick it refreshes the
	 * place from the stand-in server and hands its ongoing notification's weather to the watch,
	 * which posts its own.
	 */
	private Notification phoneUpdatesLisbon() throws Exception {
		// wwo_url points the refresh at the test WeatherServer, and get_my_location is turned off
		// for this place.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("get_my_location", false)
				.putString("wwo_url", WeatherServer.start().baseUrl()).commit();
		new n_2(0).addLocation(new Place("38.72", "-9.14", "Lisbon", "Lisbon, Portugal"), oldForecast(), 1);
		WeatherData stored = new LocationStore().getLocationByIndex(0);
		// The place's update time is set to 2020/01/01 10:00, which makes it old enough that the
		// next minute tick refreshes it.
		LocationStore.updateLocationInfo(stored, "2020/01/01 10:00", AppUtils.toLocationInfo(stored));
		// The main looper is idled before the tick is sent, so the broadcast does not run before
		// the app's earlier queued work.
		shadowOf(Looper.getMainLooper()).idle();
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK).setPackage(app.getPackageName()));
		// Advances the main looper's clock by one second, so delayed tasks set off by the tick
		// also run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Done when the watch's card shows the refreshed temperature.
		waitFor(() -> {
			WidgetConfig now = new LocationStore().getLocationByIndex(0).forecast.getCurrent();
			Notification n = shadowOf(nm).getNotification(NotificationBuilder.NOTIFICATION_ID);
			// The place is read again on each poll, and the title must begin with that place's
			// formatted temperature plus a space, so a card still showing the old weather does not
			// count.
			return !"-99".equals(now.tempC) && n != null
					&& n.extras.getString(Notification.EXTRA_TITLE).startsWith(WeatherFormatter.formatTemperature(now) + " ");
		});
		// The card is fetched again, because the one seen inside the check was local to the
		// lambda.
		return shadowOf(nm).getNotification(NotificationBuilder.NOTIFICATION_ID);
	}

	@Test
	public void watchFaceShowsThePhonesWeatherOutsideAmbient() throws Exception {
		AWWatchFaceService service = Robolectric.buildService(AWWatchFaceService.class).create().get();
		// The engine's onCreate is called by hand with its own surface holder, because only the
		// service's onCreate ran above.
		AWWatchFaceService.Engine engine = service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());

		// Nothing stored yet: the face asks the phone for data, once per engine.
		draw(engine);
		// Two draws but only one LOAD_DATA start, shown by the null that follows: the engine asks
		// for data once.
		draw(engine);
		Intent load = shadowOf(app).getNextStartedService();
		assertEquals("com.drabeto.weatheradfree.wear.LOAD_DATA", load.getAction());
		assertNull(shadowOf(app).getNextStartedService());

		// The phone's answer: the face stores it and draws the place, temperature and icon.
		putFromPhone("/loadweatherdata", Color.RED);
		// Waits until the face has stored the icon from the phone's data item, so the next draw
		// can use it.
		waitFor(() -> !AppSharedPreferences.getInstance().getIconBase64(app).equals(""));
		Bitmap face = draw(engine);
		// The phone's icons are solid red, so more than 500 red pixels only shows that some of
		// them were drawn, at whatever size.
		assertTrue(countColor(face, Color.RED) > 500);
		save(face, "target/wear-watch-face.png");

		Bundle ambient = new Bundle();
		ambient.putBoolean(WatchFaceService.EXTRA_AMBIENT_MODE, true);
		// The background action with the ambient extra is how the engine is switched into ambient
		// mode here.
		engine.onCommand(WatchFaceService.COMMAND_BACKGROUND_ACTION, 0, 0, 0, ambient, false);
		assertTrue(engine.isInAmbientMode());
		Bitmap dim = draw(engine);
		assertEquals(0, countColor(dim, Color.RED));
		// In ambient mode no red icon is drawn, and the corner pixel at (1, 1) is dark grey.
		assertEquals(Color.DKGRAY, dim.getPixel(1, 1));
	}

	@Test
	public void watchFaceDimsTimeDateAndWeatherInMuteMode() throws Exception {
		putFromPhone("/loadweatherdata", Color.RED);
		waitFor(() -> !AppSharedPreferences.getInstance().getIconBase64(app).equals(""));
		AWWatchFaceService.Engine engine = Robolectric.buildService(AWWatchFaceService.class).create().get().onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		// Counts the white pixels outside mute, as the reference for the muted draw.
		int white = countColor(draw(engine), Color.WHITE);

		// Do not disturb ("mute"): time and date turn grey, only the battery text and AM/PM stay white.
		Bundle mute = new Bundle();
		// INTERRUPTION_FILTER_NONE stands for Do not disturb.
		mute.putInt(WatchFaceService.EXTRA_INTERRUPTION_FILTER, WatchFaceService.INTERRUPTION_FILTER_NONE);
		engine.onCommand(WatchFaceService.COMMAND_BACKGROUND_ACTION, 0, 0, 0, mute, false);
		Bitmap muted = draw(engine);
		save(muted, "target/wear-watch-face-mute.png");
		// Fewer than a quarter of the earlier white pixels must remain; the weather icons must
		// still be red, so only the text dims.
		assertTrue(countColor(muted, Color.WHITE) < white / 4);
		assertTrue(countColor(muted, Color.RED) > 500);
	}

	// Writes the drawn face as a PNG under target/ so it can be looked at; PNG is lossless, so the
	// quality of 100 has no effect.
	private static void save(Bitmap bitmap, String file) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	interface Check {
		boolean done();
	}

	// Polls up to 200 times, idling the main looper and then sleeping 50 ms, for about 10 seconds
	// in total; the sleep lets worker threads run, and the idle runs what they post to the main
	// thread.
	private static void waitFor(Check check) throws InterruptedException {
		for (int i = 0; i < 200 && !check.done(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// One last idle and check, so a condition met during the final sleep still passes, and a
		// timeout fails with "timed out".
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", check.done());
	}

	/** ProcessAction handles its intent on a worker thread, as an IntentService does. */
	private static void runOnWorker(final Intent intent) throws InterruptedException {
		// The service is created through Robolectric, but its onHandleIntent is called directly on
		// a new thread; join() makes the call block until the work is done.
		final ProcessAction service = Robolectric.buildIntentService(ProcessAction.class, intent).create().get();
		Thread worker = new Thread() {
			@Override
			public void run() {
				service.onHandleIntent(intent);
			}
		};
		worker.start();
		worker.join();
	}

	private static Bitmap draw(AWWatchFaceService.Engine engine) {
		// A fresh 320 by 320 ARGB bitmap each time, with the draw bounds covering all of it.
		Bitmap face = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		engine.onDraw(new Canvas(face), new Rect(0, 0, 320, 320));
		return face;
	}

	// Only exact ARGB matches are counted, so blended edge pixels never add to the count.
	private static int countColor(Bitmap bitmap, int color) {
		int count = 0;
		for (int y = 0; y < bitmap.getHeight(); y++)
			for (int x = 0; x < bitmap.getWidth(); x++)
				if (bitmap.getPixel(x, y) == color)
					count++;
		return count;
	}

	// A 48 by 48 PNG filled with one colour, used for each icon of the phone's data.
	private static byte[] png(int color) {
		Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		icon.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		icon.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** What the phone puts for the watch (the wear_weather_Set map), through the Data Layer. */
	private void putFromPhone(String path, int iconColor) {
		// The watch reads these keys from the wear_weather_Set map; the current icon, each hour
		// icon and each day icon all use iconColor.
		DataMap set = new DataMap();
		set.putString("location", "Lisbon");
		set.putString("temp", "21°C");
		set.putString("condition", "Sunny");
		set.putString("humi", "60%");
		set.putString("wind", "10 km/h");
		set.putByteArray("image", png(iconColor));
		set.putInt("icon_set", 0);
		set.putBoolean("is_24hours", true);
		set.putString("wear_locale", "en");
		set.putLong("time_stamp", System.currentTimeMillis());
		set.putBoolean("is_day", true);
		ArrayList<DataMap> hours = new ArrayList<DataMap>();
		ArrayList<DataMap> days = new ArrayList<DataMap>();
		// The four entries hold hours 13:00 to 16:00 at 20 to 23°C, and days Mon to Thu with highs
		// of 24 to 27° and lows of 14 to 17°.
		for (int i = 0; i < 4; i++) {
			DataMap hour = new DataMap();
			hour.putString("time", (13 + i) + ":00");
			hour.putString("temp_hour", (20 + i) + "°C");
			hour.putByteArray("image_hour", png(iconColor));
			hours.add(hour);
			DataMap day = new DataMap();
			day.putString("weekday", new String[] {"Mon", "Tue", "Wed", "Thu"}[i]);
			day.putString("high", (24 + i) + "°");
			day.putString("low", (14 + i) + "°");
			day.putByteArray("image_day", png(iconColor));
			days.add(day);
		}
		set.putDataMapArrayList("hour_forecast", hours);
		set.putDataMapArrayList("day_forecast", days);
		// The path is chosen by the caller; the tests here use /loadweatherdata, the same path as
		// the phone's answer to a load request.
		PutDataMapRequest request = PutDataMapRequest.create(path);
		request.getDataMap().putDataMap("wear_weather_Set", set);
		// The shadows in @Config route this Wearable call to WearDataLayer, which gives the item
		// to the watch as if the phone had sent it.
		Wearable.getDataClient(app).putDataItem(request.asPutDataRequest());
	}
}
