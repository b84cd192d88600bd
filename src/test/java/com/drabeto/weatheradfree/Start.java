package com.drabeto.weatheradfree;

import static com.drabeto.weatheradfree.MainScreenTest.finishBackgroundWork;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.WeatherServer;

/**
 * The app's start (see README): with the stand-in weather server as the app's services and the
 * device in Paris, boots the activity that the manifest's launcher intent names, allows the
 * device location when the app asks, lets the first start store the place and its weather,
 * prints the texts on the screen and saves the screen as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
	@Test
	public void start() throws Exception {
		// Every weather and map service URL points at the same local server, so each fetch the app
		// makes is answered by it.
		Application app = RuntimeEnvironment.getApplication();
		String url = WeatherServer.start().baseUrl();
		// commit() writes synchronously, so the URLs are in place before the activity reads its
		// preferences at boot.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("wwo_url", url).putString("myweather2_url", url)
				.putString("foreca_url", url).putString("maps_url", url).commit();
		Location paris = new Location(LocationManager.GPS_PROVIDER);
		paris.setLatitude(48.8566);
		paris.setLongitude(2.3522);
		// Gives the last known fix the current time rather than 0, the epoch.
		paris.setTime(System.currentTimeMillis());
		shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, paris);

		// Null if the manifest names no launcher activity; getComponent() would then throw.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().visible().get();
		// Lets the start's background work finish, so the first permission request is already
		// queued when it is answered.
		finishBackgroundWork();
		// Asked at once: may the app notify? Then the app explains why it needs the location,
		// and its OK asks for it. The device user allows both.
		answerPermissionRequest(activity, true);
		// Clicking this button is what makes the location request that the next answer takes.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_action1).performClick();
		// Runs the click's work so its request is queued before it is answered.
		shadowOf(Looper.getMainLooper()).idle();
		answerPermissionRequest(activity, true);
		finishBackgroundWork();

		View root = activity.getWindow().getDecorView();
		System.out.println("Screen of " + activity.getClass().getName() + ":");
		printTexts(root);
		// The decor view is sized by the qualifiers: 360 x 640 dp at xhdpi (2 px per dp) gives 720
		// x 1280 px.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/start.png");
	}

	/** The device user's answer in the system's dialog to the app's latest permission request. */
	static void answerPermissionRequest(Activity activity, boolean allow) {
		// Takes the oldest unanswered request off the queue, so successive calls answer requests
		// in order; with none queued this is null and the call throws.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
		// One result per requested name, in the same order.
		int[] results = new int[names.length];
		Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
		// Granted in the application as well, so later permission checks see it; the result intent
		// only reaches the callback.
		if (allow)
			shadowOf(activity.getApplication()).grantPermissions(names);
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
	}

	static void printTexts(View view) {
		// A hidden view's whole subtree is skipped, visible children included.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
