package com.drabeto.weatheradfree.controller;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import app.core.AppUtils;
import app.core.JobServiceUpdateService;
import app.core.StartupTask;
import app.core.TimeChangeReceiver;
import app.core.WeatherUtils;

/**
 * The application object. Its statics hand the application context to the code that has no
 * context of its own.
 */
public class AppRef extends Application implements ActivityCompat.OnRequestPermissionsResultCallback {
	public static AppRef instance;
	public static Context appContext;
	public static Context context;
	public static String userAgent;

	/**
	 * Set by StartupTask 0: the broadcast sent at start-up and the actions its receiver takes.
	 */
	public Intent refreshIntent;
	public IntentFilter intentFilter;
	public Handler handler;
	public WeatherUtils settings;
	/**
	 * Kept for the start-up step that posts the temperature notification again.
	 */
	public TimeChangeReceiver referencingBroadcastReceiver;

	public static Context getContext() {
		return context;
	}

	/**
	 * The statics are set as soon as the base context is attached, before any of the app's
	 * manifest components is created.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// All three statics hold this same object. They are set before onCreate runs.
		instance = this;
		appContext = this;
		context = this;
	}

	/**
	 * The start-up steps run on the main thread after onCreate: 0 registers the receiver and sends
	 * the refresh broadcast, 1 restores the notification and writes first-run settings, 2
	 * schedules the periodic update.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// The steps run on the main looper in the order posted, and only after onCreate has
		// returned.
		handler = new Handler(Looper.getMainLooper());
		settings = WeatherUtils.getInstance();
		referencingBroadcastReceiver = new TimeChangeReceiver();
		// Step 0 is posted first, so its receiver is registered before steps 1 and 2 run.
		handler.post(new StartupTask(this, 0));
		handler.post(new StartupTask(this, 1));
		handler.post(new StartupTask(this, 2));
	}

	/**
	 * Before API 23 the scheduler is looked up by name; the job is the same.
	 */
	public void startUpdateService(Context context) {
		// Scheduling again with a job of the same id replaces the earlier one rather than adding a
		// second.
		JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		scheduler.schedule(JobServiceUpdateService.createJobInfo(context));
	}

	/**
	 * Results of the location permission notification (request codes 13 and 17, see
	 * WeatherUpdater.requestLocationPermission) come here through PermissionResultReceiver. A
	 * grant lets TimeChangeReceiver refresh every place, the device location first.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// grantResults is empty when the request is cancelled. Only the first permission's result
		// is read.
		if ((requestCode == 13 || requestCode == 17) && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			Intent intent = new Intent(AppUtils.ACTION_LOCATION_PERMISSION_GRANTED);
			// Setting the package keeps the broadcast inside this app.
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
		}
	}
}
