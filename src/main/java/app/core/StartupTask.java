/*
 * Runs one startup step on the shared AppRef, picked by the action code. Action 0 builds the
 * refresh intent and an intent filter for time, screen, battery, configuration and app actions,
 * registers a TimeChangeReceiver for them and then sends the refresh broadcast. Action 1
 * initialises the referencing receiver, applies one-time first-run preferences and watches system
 * settings for changes. Any other value schedules background weather updates. The task keeps no
 * state of its own: its results are written into fields of the AppRef it was given.
 */
package app.core;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.drabeto.weatheradfree.controller.AppRef;

import app.util.DateUtils;

public final class StartupTask implements Runnable {
    /**
     * Shared application object: this task writes its refreshIntent and intentFilter and reads its
     * settings and handler.
     */
    public final AppRef app;
    /**
     * Branch selector for run; every value other than 0 and 1 falls through to the
     * update-scheduling default.
     */
    public final int action;

    public StartupTask(AppRef app, int action) {
        this.action = action;
        this.app = app;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                //register the receiver for system and app broadcasts, then send the refresh broadcast
                app.refreshIntent = new Intent(ReceiverActions.refreshAction);
                // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach packages in the stopped
                // state, and setPackage limits delivery to this app's own package.
                app.refreshIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                app.refreshIntent.setPackage(AppRef.context.getPackageName());
                app.intentFilter = new IntentFilter();
                // TIME_TICK is only delivered to receivers registered in code, not to manifest
                // receivers. This registration lasts only as long as the process, so it never sees
                // BOOT_COMPLETED: that one reaches this receiver through its manifest entry.
                app.intentFilter.addAction("android.intent.action.BOOT_COMPLETED");
                app.intentFilter.addAction("android.intent.action.TIME_TICK");
                app.intentFilter.addAction("android.intent.action.SCREEN_ON");
                app.intentFilter.addAction("android.intent.action.TIME_SET");
                app.intentFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
                app.intentFilter.addAction("android.intent.action.BATTERY_CHANGED");
                app.intentFilter.addAction(ReceiverActions.refreshAction);
                app.intentFilter.addAction(ReceiverActions.updateAction);
                app.intentFilter.addAction(AppUtils.ACTION_LOCATION_PERMISSION_GRANTED);
                app.intentFilter.addAction("android.intent.action.CONFIGURATION_CHANGED");
                // UPSIDE_DOWN_CAKE is API 34. From there on, registration goes through
                // NotificationHelper2. Older versions register directly with a new Handler(),
                // which binds to the looper of the thread running this task, so onReceive is
                // posted to that thread.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    NotificationHelper2.registerUpdateReceiver(app, new TimeChangeReceiver(), app.intentFilter);
                } else {
                    app.registerReceiver(new TimeChangeReceiver(), app.intentFilter, null, new Handler());
                }
                ReceiverActions.setPendingAction(UpdateAction.NO_ACTION);
                // Sent only after the receiver above is registered, so that receiver can already
                // take this refresh.
                app.sendBroadcast(app.refreshIntent);
                break;
            case 1:
                app.referencingBroadcastReceiver.init();

                // The pref defaults to true when it is absent, so this block runs once on a fresh
                // install and is switched off at its end.
                if (app.settings.getBoolPref("first_run", true)) {
                    app.settings.storeIntPref(2, "widget_style");

                    if(app.settings.getTheme().equals("light")){
                        app.settings.setThemeIconset(0);
                    }

                    //mark first run completed
                    app.settings.storeBoolPref("first_run", false);
                }

                // This flag is only flipped to false and nothing else depends on it here.
                if (app.settings.getBoolPref("first_run_v6000", true)) {
                    //mark first run after upgrade
                    app.settings.storeBoolPref("first_run_v6000", false);
                }
            
                // notifyForDescendants is true, so a change to any URI under
                // Settings.System.CONTENT_URI notifies the observer, which is built on
                // app.handler.
                AppRef.context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, new SettingsObserver(app.handler));
                break;
            default:
                try {
                    // M is API 23: from there a scheduled job is used, below it the update service
                    // is started directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //job service based update service
                        DateUtils.scheduleUpdateJob(AppRef.context);
                    } else {
                        app.startUpdateService(AppRef.context);
                    }

                } catch (Exception e) {
                    // Any failure while scheduling is logged with its full stack trace and
                    // swallowed, so run returns normally.
                    Log.e("JobServiceUpdateService", "", e); //show full stack
                }
        }
    }


}
