/*
 * Static helpers shared across the app: broadcast action names and intent extras, choosing and
 * applying a locale, running AsyncTasks on an executor picked by API level, display and power
 * queries, widget-update broadcasts, finding an installed clock or calendar app, writing a text
 * file to external storage, and stripping a view tree. Shared state is a cached last Location, a
 * lazily fetched PowerManager and a bounded thread pool used only on API 13 to 19. Most methods
 * reach the system through AppRef.getContext(), so that context must already be set. updateWidget
 * chains isScreenOn and setLang (which calls getLocaleByLang) before it broadcasts.
 */
package com.drabeto.weatheradfree.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeto.weatheradfree.model.AWGeoPoint;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AppUtil {
	/**
	 * Custom actions are built as package + ".pfx." + name, so ACTION_WAKEUP is
	 * "com.drabeto.weatheradfree.pfx.WAKEUP"; receivers must match the full string.
	 */
	private static final String pfx = ".pfx.";
	private static final String pkg = "com.drabeto.weatheradfree";
	/**
	 * The standard platform widget update action, kept without the package prefix.
	 */
	public static final String android_WIDGET_UPDATE = "android.appwidget.action.APPWIDGET_UPDATE";
	public static final String ACTION_APP_START = pkg + pfx + "APP_START";
	public static final String ACTION_WIDGET_UPDATE = pkg + pfx + "WIDGET_UPDATE";
	public static final String ACTION_APPUPDATE_FINISHED = pkg + pfx + "APPUPDATE_FINISHED";
	public static final String ACTION_WAKEUP = pkg + pfx + "WAKEUP";
	public static final String ACTION_ROTATE_CITY = pkg + pfx + "ROTATE_CITY";
	public static final String ACTION_ENFORCE_WIDGET_UPDATE = pkg + pfx + "ENFORCE_WIDGET_UPDATE";
	public static final String ACTION_ENFORCE_SERVICE_UPDATE = pkg + pfx + "ENFORCE_SERVICE_UPDATE";
	public static final String ACTION_WAKEUP_ONCE = pkg + pfx + "WAKEUP_ONCE";
	
	/**
	 * In milliseconds; getSecondsFraction subtracts whole seconds times 1000 from it.
	 */
	public static final int ONE_MINUTE = 60 * 1000;
	public static final int LOC_TIMEOUT = 40 * 1000;
	/**
	 * Keys for the extras that enforceUpdateWidget puts on ACTION_ENFORCE_SERVICE_UPDATE.
	 */
	public static final String EXTRA_LOCATION_INDEX = "locationIndex";
	public static final String EXTRA_MANUAL_LOCATION = "manualLocation";
	
	private static PowerManager powermanager;
	private static Location _lastLocation = null;
	/**
	 * Pool sizes scale with cores: on 4 cores the core size is 5 and the maximum 9, and threads
	 * above the core size end after KEEP_ALIVE (1) second idle.
	 */
	private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
	private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
	private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
	private static final int KEEP_ALIVE = 1;

	/**
	 * Bounded at 128 tasks; ThreadPoolExecutor adds threads beyond the core size only once this
	 * queue is full, and with the queue full and all 9 (on 4 cores) threads busy it rejects the
	 * task with RejectedExecutionException.
	 */
	private static final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>(128);
	private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
			TimeUnit.SECONDS, queue);
	/**
	 * Instance field, used only by GetClockPackage and GetCalPackage; the static methods call
	 * getInstance() themselves.
	 */
	private AppSharedPreferences pref = AppSharedPreferences.getInstance();

	/**
	 * Each row is label, package name, activity class name; GetClockPackage returns the first row
	 * whose package is installed, so row order sets priority.
	 */
	private static final String[][] clockImpls = { { "HTC Alarm ClockDT", "com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl" }, // HTC
																																							// Alarm
																																							// Clock
	{ "Standard Alarm ClockDT", "com.android.deskclock", "com.android.deskclock.AlarmClock" }, // Standard
																																				// Alarm
																																				// Clock
	{ "Froyo Nexus Alarm ClockDT", "com.google.android.deskclock", "com.android.deskclock.DeskClock" }, // Froyo
																																								// Nexus
																																								// Alarm
																																								// Clock
	{ "Moto Blur Alarm ClockDT", "com.motorola.blur.alarmclock", "com.motorola.blur.alarmclock.AlarmClock" }, // Moto
																																											// Blur
																																											// Alarm
																																											// Clock
	{ "Samsung Galaxy S", "com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage" }, { "Android default Clock", "com.android.alarmclock",
			"com.android.alarmclock.AlarmClock" } };
	/**
	 * Same row layout as clockImpls, probed in order by GetCalPackage.
	 */
	private static final String[][] calImpls = { { "Android 4 Cal", "com.android.calendar", "com.android.calendar.AllInOneActivity" }, { "Froyo or greater", "com.google.android.calendar", "com.android.calendar.LaunchActivity" }, { "Less than Froyo", "com.android.calendar",
			"com.android.calendar.LaunchActivity" } };

	public static Location getLastLocation() {
		return _lastLocation;
	}

	public static void setLastLocation(Location _location) {
		AppUtil._lastLocation = _location;
	}

	public static void setFontForTextView(View tView, Typeface aFont) {
		((TextView) tView).setTypeface(aFont);
	}

	/**
	 * Returns the Locale to switch to, or null when no switch is needed. Example "pt-rBR": split
	 * gives "pt" and "rBR", the region is longer than 2 so its first char is dropped to "BR", and
	 * Locale("pt","BR") is returned unless the default is already pt/BR. "fr" gives Locale("fr")
	 * unless the default language is fr. Any exception is swallowed and whatever loc holds so far
	 * (often null) is returned.
	 */
	public static Locale getLocaleByLang(String slang) {
		String sLan = "";
		String sLoc = "";
		Locale loc = null;
		try {
			if (slang != null && !slang.equals("")) {
				if (slang.contains("-")) {
					String[] lang_loc = slang.split("\\-");
					// Input such as "pt-" splits into one element, so nothing is chosen and null
					// is returned.
					if (lang_loc != null && lang_loc.length > 1) {
						sLan = lang_loc[0];
						sLoc = lang_loc[1];
						if (sLoc.length() > 2)
							sLoc = sLoc.substring(1);
						// Only a change of language or country gives a new Locale; both matching
						// the current default means null.
						if (!Locale.getDefault().getLanguage().equalsIgnoreCase(sLan) || !Locale.getDefault().getCountry().equalsIgnoreCase(sLoc)) {
							if (!sLoc.equals("") && !sLan.equals(""))
								loc = new Locale(sLan, sLoc);
						}

					}

				} else {
					if (!Locale.getDefault().getLanguage().equalsIgnoreCase(slang)) {// check first is not already the current app language
						loc = new Locale(slang);
					}
				}
			} else {
				// Empty or null input means follow the system locale, but only when the geocoder
				// preference is on; otherwise nothing changes.
				if (!AppSharedPreferences.getInstance().isGeoCoder()) {
					return null;
				}
				try {
					sLan = Resources.getSystem().getConfiguration().locale.getLanguage();
					sLoc = Resources.getSystem().getConfiguration().locale.getCountry();
				} catch (Exception e) {

				}
				// For IQ, BR, CN and TW the country is kept and stored as "lang-rCC" (e.g.
				// "zh-rTW"), which the "-" branch above parses back; every other system locale is
				// stored by language only.
				if (sLan != null && sLoc != null && (sLoc.equalsIgnoreCase("IQ") || sLoc.equalsIgnoreCase("BR") || sLoc.equalsIgnoreCase("CN") || sLoc.equalsIgnoreCase("TW"))) {
					loc = new Locale(sLan, sLoc);
					try {
						AppSharedPreferences.getInstance().setAppLang(sLan + "-r" + sLoc);
					} catch (Exception e) {
					}
				} else {
					if (sLan != null) {
						loc = new Locale(sLan);
						try {
							AppSharedPreferences.getInstance().setAppLang(sLan);
						} catch (Exception e) {
						}
					}
				}

			}
		} catch (Exception e) {

		}

		return loc;
	}

	/**
	 * Applies the locale for the given language to the default locale and the app resources.
	 * 
	 * @param slang
	 *            a language code, optionally followed by a region (ex "pt-rBR")
	 */
	public static void setLang(String slang) {
		// A null locale from getLocaleByLang leaves both the default locale and the resources
		// untouched; exceptions are swallowed.
		try {
			Locale loc = getLocaleByLang(slang);
			if (loc != null) {
				Locale.setDefault(loc);
				Configuration conf = new Configuration();
				conf.locale = loc;
				AppRef.getContext().getResources().updateConfiguration(conf, AppRef.getContext().getResources().getDisplayMetrics());
			}
		} catch (Exception e) {

		}
	}

	/**
	 * API 12 and below use plain execute(); API 13 to 19 use this class's bounded executor; API 20
	 * and up use AsyncTask.THREAD_POOL_EXECUTOR. The "> HONEYCOMB_MR1" test is always true once
	 * the first branch is skipped.
	 */
	@SuppressLint("NewApi")
	public static void execute(AsyncTask<Object, ?, ?> as) {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1)
			as.execute();
		else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1)
			as.executeOnExecutor(executor);
		else
			as.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * The overloads below repeat the same API dispatch and differ only in the parameter type, so
	 * callers can pass typed varargs.
	 */
	@SuppressLint("NewApi")
	public static void execute(AsyncTask<Object, ?, ?> as, Object... obj) {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1)
			as.execute(obj);
		else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1)
			as.executeOnExecutor(executor, obj);
		else
			as.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, obj);
	}

	@SuppressLint("NewApi")
	public static void execute(AsyncTask<Location, ?, ?> as, Location... obj) {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1)
			as.execute(obj);
		else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1)
			as.executeOnExecutor(executor, obj);
		else
			as.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, obj);
	}

	@SuppressLint("NewApi")
	public static void execute(AsyncTask<String, ?, ?> as, String... str) {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1)
			as.execute(str);
		else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1)
			as.executeOnExecutor(executor, str);
		else
			as.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, str);
	}

	@SuppressLint("NewApi")
	public static void execute(AsyncTask<Boolean, ?, ?> as, Boolean... obj) {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1)
			as.execute(obj);
		else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1)
			as.executeOnExecutor(executor, obj);
		else
			as.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, obj);
	}

	@SuppressLint("NewApi")
	public static void execute(AsyncTask<Integer, ?, ?> as, Integer... obj) {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1)
			as.execute(obj);
		else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1)
			as.executeOnExecutor(executor, obj);
		else
			as.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, obj);
	}

	@SuppressLint("NewApi")
	public static void execute(AsyncTask<AWGeoPoint, ?, ?> as, AWGeoPoint... obj) {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1)
			as.execute(obj);
		else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1)
			as.executeOnExecutor(executor, obj);
		else
			as.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, obj);
	}

	/**
	 * Returns the display density (for example 2.0 on an xhdpi screen), not the user font scale.
	 */
	public static float getFontScale() {
		DisplayMetrics metrics = AppRef.getContext().getResources().getDisplayMetrics();
		return metrics.density;
	}

	/**
	 * Pixel size for the current orientation, so width and height swap when the device rotates.
	 */
	public static float getScreenWidth() {
		DisplayMetrics metrics = AppRef.getContext().getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}

	public static float getScreenHeight() {
		DisplayMetrics metrics = AppRef.getContext().getResources().getDisplayMetrics();
		return metrics.heightPixels;
	}

	public static boolean isScreenOn() {
		// The PowerManager is fetched once and reused by later calls.
		if (powermanager == null) {
			powermanager = (PowerManager) AppRef.getContext().getSystemService(Context.POWER_SERVICE);
		}
		return powermanager.isScreenOn();
	}

	/**
	 * 
	 * @return rest in milliseconds
	 */
	public static int getSecondsFraction() {
		// Computes milliseconds left until the next full minute, at whole-second resolution.
		// Example: ms = 125700 gives r_sec 125, min 2, v_sec 120, second 5, result 60000 - 5000 =
		// 55000; the 700 ms remainder is ignored, so results range from 1000 to 60000.
		long ms = System.currentTimeMillis();
		long r_sec = ms / 1000;
		long min = r_sec / 60;
		long v_sec = min * 60;
		long second = r_sec - v_sec;
		return ONE_MINUTE - (int) second * 1000;
	}

	/**
	 * Mapped by updateWidget to the "showProgress" extra: HIDE to 1, NO_ACTION to 2.
	 */
	public enum ProgressAction {
		HIDE, NO_ACTION
	}

	public enum ProgressTitle {
		SEARCH, UPDATE, WAIT
	}

	public static void updateWidget(final ProgressAction action, final String lang) {
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one, and the broadcast is posted to run later; while the screen is off nothing
		// is sent.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (isScreenOn()) {
					Intent intentUpdate = new Intent(AppUtil.ACTION_WIDGET_UPDATE);
					switch (action) {
						case HIDE: {
							intentUpdate.putExtra("showProgress", 1);
							break;
						}
						case NO_ACTION: {
							intentUpdate.putExtra("showProgress", 2);
							break;
						}
					}
					// The locale is applied before the broadcast is sent.
					setLang(lang);
					AppRef.getContext().sendBroadcast(intentUpdate);
				}
			}
		});
	}

	public static void enforceUpdateWidget(final int cityIndex) {
		// Sends ACTION_ENFORCE_SERVICE_UPDATE with the city index and manual flag true, without
		// the screen check that updateWidget makes.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				Intent iEnforceServiceUpdate = new Intent(ACTION_ENFORCE_SERVICE_UPDATE);
				iEnforceServiceUpdate.putExtra(EXTRA_LOCATION_INDEX, cityIndex);
				iEnforceServiceUpdate.putExtra(EXTRA_MANUAL_LOCATION, true);
				AppRef.getContext().sendBroadcast(iEnforceServiceUpdate);
			}
		});
	}

	public String[][] GetClockPackage() {

		// getApplicationInfo throws NameNotFoundException for a package that is not installed, so
		// the loop moves on to the next row; the first hit returns a one-row copy of that entry,
		// or null if none match.
		for (int i = 0; i < clockImpls.length; i++) {
			try {
				PackageManager pm = AppRef.getContext().getPackageManager();
				ApplicationInfo app = pm.getApplicationInfo(clockImpls[i][1], 0);
				String[][] ss = { { clockImpls[i][0], clockImpls[i][1], clockImpls[i][2] } };
				// The app label is saved only when no clock app name is stored yet, so a stored
				// name is never overwritten here.
				if (pref.getClockAppName().equals(""))
					pref.setClockAppName(app.loadLabel(pm).toString());
				return ss;
			} catch (PackageManager.NameNotFoundException e) {
				continue;

			} catch (Exception e) {
				continue;
			}
		}
		return null;
	}

	public String[][] GetCalPackage() {

		// Same probing as GetClockPackage over calImpls, storing the label only when no calendar
		// name is saved.
		for (int i = 0; i < calImpls.length; i++) {
			try {
				PackageManager pm = AppRef.getContext().getPackageManager();
				ApplicationInfo app = pm.getApplicationInfo(calImpls[i][1], 0);
				String[][] ss = { { calImpls[i][0], calImpls[i][1], calImpls[i][2] } };
				if (pref.getCalAppName().equals(""))
					pref.setCalAppName(app.loadLabel(pm).toString());
				return ss;
			} catch (PackageManager.NameNotFoundException e) {
				continue;

			} catch (Exception e) {
				continue;
			}
		}
		return null;
	}

	public static void WriteTextFile(String txt, String filename) {

		File folder;
		String logPath = "";
		FileWriter filewriter = null;
		BufferedWriter out = null;
		try {

			// Writes to a DrabetoNET folder at the external storage root; mkdir creates only that
			// one level.
			folder = new File(Environment.getExternalStorageDirectory() + "/DrabetoNET/");
			boolean success = true;
			if (!folder.exists()) {
				success = folder.mkdir();
			}

			if (success) {
				logPath = filename;
				File file = new File(folder, logPath);
				// append=false, so the file is overwritten on each call.
				filewriter = new FileWriter(file, false);

				out = new BufferedWriter(filewriter);
				out.append(txt);
				out.close();
			} else {
				Log.e("WriteTextFile", "WriteTextFile_ERROR");
			}
		} catch (IOException e) {
			Log.e("WriteTextFile", e.getMessage(), e);
		} finally {
			// out is closed a second time here after the close in the try; closing it again does
			// nothing, and closing out also closes filewriter.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			if (filewriter != null) {
				try {
					filewriter.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static boolean isRTL() {
		// Only Arabic, any language code starting with "ku", and Uyghur count as right-to-left
		// here.
		return Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH).equals("ar") || Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH).startsWith("ku") || Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH).equals("ug");
	}

	public static void restartActivity(final Activity activity) {
		// finish() does not destroy the activity at once, so it can still start a fresh instance
		// of its own class.
		activity.finish();
		activity.startActivity(new Intent(activity, activity.getClass()));
	}

	/**
	 * Walks the tree depth-first: leaf views lose their drawables and drawing cache and are
	 * removed from their parent, while ViewGroups themselves stay attached. A failure in one child
	 * is caught inside that child's call, so the loop carries on with its siblings.
	 */
	public static void clearView(View v) {
		try {
			if (v instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) v;
				// walk backwards, cleared children remove themselves from the parent
				for (int i = vg.getChildCount() - 1; i >= 0; i--) {
					View child = vg.getChildAt(i);
					clearView(child);
				}
			} else {
				if (v instanceof ImageView) {
					((ImageView) v).setImageDrawable(null);
					((ImageView) v).setBackgroundDrawable(null);
					((ImageView) v).destroyDrawingCache();
					((ViewGroup) v.getParent()).removeView(v);
					System.runFinalization();
					
				} else {
					// A leaf with no parent makes the cast below throw, which the catch swallows
					// after the drawables are already cleared.
					v.setBackgroundDrawable(null);
					v.destroyDrawingCache();
					((ViewGroup) v.getParent()).removeView(v);
					System.runFinalization();
				}
			}
		} catch (Exception e) {

		}
	}
	

}
