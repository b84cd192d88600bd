/*
 * Handles system and app broadcasts by asking for interactive updates, keeping the stored battery
 * percentage current, and posting weather work to its own handler. Time, screen and zone events
 * schedule a background refresh through an UpdateTask with action 0. Enforce-update and
 * location-permission intents first copy their extras into locationIndex and manualLocation, then
 * post an UpdateTask with action 1 that reads those fields when it runs. Boot and init() post the
 * same notification action.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Handler;

public final class TimeChangeReceiver extends BroadcastReceiver {
    public final NotificationHelper widgetUpdater = new NotificationHelper();
    public final WeatherUtils prefs = WeatherUtils.getInstance();
    public final NetworkHelper locations = new NetworkHelper(1);
    public final WeatherUpdater refresher = new WeatherUpdater();
    public final Handler handler = new Handler();
    /**
     * With -1 the enforced update calls refreshWeather(true, true) instead of fetching a single
     * stored location.
     */
    public int locationIndex = -1;
    public boolean manualLocation = false;

    /**
     * At start-up, as after a boot, the temperature notification is posted again.
     */
    public final void init() {
        handler.post(new androidx.lifecycle.PostedAction(2, widgetUpdater));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stays -1 when the battery extras are missing or invalid, and that -1 is still compared
        // with and stored as the battery level.
        int i = -1;
        if (intent.getAction() != null) {
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK) ||
                    intent.getAction().equals(Intent.ACTION_SCREEN_ON) ||
                    intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                AppUtils.postWhenInteractive(UpdateAction.NO_ACTION);
                // The 100 ms delay runs the action-0 task after the interactive update is
                // requested; that task does nothing while an auto-update block message exists.
                handler.postDelayed(new UpdateTask(this, 0), 100);
            }
            if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED) ||
                    intent.getAction().equals(AppUtils.ACTION_CALENDAR_PERMISSION_GRANTED)) {
                AppUtils.postWhenInteractive(UpdateAction.NO_ACTION);
            }
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                if (level >= 0 && scale > 0) {
                    // Integer percentage that truncates, e.g. level 45 of scale 50 gives 90, and
                    // level 1 of scale 3 gives 33.
                    i = (level * 100) / scale;
                }
                // The value is stored and a redraw requested only when the percentage changes, so
                // repeated broadcasts at the same level do nothing.
                if (i != WeatherUtils.getBatteryLevel()) {
                    WeatherUtils.storeIntPref(i, "battery_level");
                    AppUtils.postWhenInteractive(UpdateAction.NO_ACTION);
                }
            }
            if (intent.getAction().equals(AppUtils.ACTION_ENFORCE_SERVICE_UPDATE) ||
                    intent.getAction().equals(AppUtils.ACTION_LOCATION_PERMISSION_GRANTED)) {
                this.locationIndex = intent.getIntExtra("locationIndex", -1);
                // Reset first so that an intent without the extra never keeps the value left by an
                // earlier intent.
                this.manualLocation = false;
                if (intent.hasExtra("manualLocation")) {
                    this.manualLocation = intent.getBooleanExtra("manualLocation", false);
                }
                // A non-null block message skips the update and requests HIDE instead.
                if (locations.getUpdateBlockMessage() == null) {
                    handler.post(new UpdateTask(this, 1));
                } else {
                    AppUtils.postWhenInteractive(UpdateAction.HIDE);
                }
                long currentTimeMillis = System.currentTimeMillis();
                // The timestamp is written whether the update ran or was blocked.
                WeatherUtils.storeLongPref("last_enforce_update", currentTimeMillis);
            }
            if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                final NotificationHelper widgetUpdater = this.widgetUpdater;
                handler.post(new androidx.lifecycle.PostedAction(2, widgetUpdater));
            }
        }
    }
}
