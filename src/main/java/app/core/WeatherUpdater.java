/*
 * Decides which saved places need fresh weather and starts background fetch tasks for them on
 * WorkerPool.EXECUTOR. There are three entry points. One fetches every place. One fetches only
 * places last updated at least ten minutes ago, restamps the others, and broadcasts completion if
 * nothing was fetched. The third uses the interval and timeframe preferences or a force flag, and
 * for a detected first place runs LocateAndFetchTask or requests location permission. Each task
 * receives this updater. The first place's task is also given an extra true, and refreshMode is
 * set to 1 for several places or 2 for one before any task starts.
 */
package app.core;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.media.n_2;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.controller.AppRef;

import app.model.Place;
import app.model.WeatherData;
import weather.util.WeatherFormatter;
import app.util.DateUtils;

import java.util.Date;
import java.util.List;

public final class WeatherUpdater {
    /**
     * Set for each place inside refreshWeather's loop and left holding the last place's result.
     */
    public boolean shouldUpdate = false;
    public n_2 mediaHelper;
    public NotificationHelper notifier;
    public WeatherUtils settings;
    public NetworkHelper locationTracker;
    public LocationStore database;
    /**
     * Reset to 0 at the start of refreshWeather.
     */
    public int updateCount;

    public int refreshMode = 2;

    /**
     * None of these fields has an initializer, so the constructor always creates each one.
     */
    public WeatherUpdater() {
        if (this.mediaHelper == null) this.mediaHelper = new n_2(0);
        if (this.notifier == null) this.notifier = new NotificationHelper();
        if (this.settings == null) this.settings = WeatherUtils.getInstance();
        if (this.locationTracker == null) this.locationTracker = new NetworkHelper(1);
        if (this.database == null) this.database = new LocationStore();
    }

    /**
     * On Android Q and later only background location is checked, and below Q only fine location.
     * 0 is PackageManager.PERMISSION_GRANTED.
     */
    public static boolean hasLocationPermission() {
        boolean hasPermission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(AppRef.appContext, "android.permission.ACCESS_BACKGROUND_LOCATION") == 0) {
                hasPermission = true;
            }
            return hasPermission;
        } else {
            if (ContextCompat.checkSelfPermission(AppRef.appContext, "android.permission.ACCESS_FINE_LOCATION") == 0) {
                hasPermission = true;
            }
            return hasPermission;
        }
    }

    // should update based on update times or not
    public final boolean isUpdateNow(WeatherData location_info) {
        boolean should_update = false;
        try {
            // A missing place or no saved places never triggers an update. A place that has never
            // been stamped always does.
            if (location_info == null) return false;
            if (this.settings.getLocationCount() == 0) return false;
            if (location_info.lastUpdate == null || location_info.lastUpdate.equals(""))
                return true;
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(AppRef.appContext);
            String updatInterval = sharedPref.getString("updates_interval", "60");
            // The interval is in minutes and defaults to "60". A non-numeric value throws, is
            // logged, and yields false.
            int interval = Integer.parseInt(updatInterval);
            // the interval is 0 (no automatic update).
            if (interval == 0) return false;

            //get today date
            Date now = new Date();
            String location_info_updatetime = location_info.lastUpdate;
            boolean up_timeframe = PreferenceManager.getDefaultSharedPreferences(AppRef.appContext)
                    .getBoolean("update_timeframe", false);
            // With the timeframe option on, nothing is due outside the configured window, however
            // old the data is.
            if (up_timeframe && !DateUtils.isInTimeframe(now, WeatherUtils.getFromTime(), WeatherUtils.getToTime())) {
                return false;
            }
            Date date_upd = DateUtils.parseDate(location_info_updatetime, "yyyy/MM/dd HH:mm");

            //get the difference in minute between two dates
            float difference = (now.getTime() - date_upd.getTime()) / 60000F;

            boolean canUpdate = difference >= interval;
            if (canUpdate) should_update = true;

        } catch (Exception ex) {
            Log.e("wx_IsUpdateNow", ex.getMessage(), ex);
        }
        return should_update;
    }

    /**
     * The defaults are the opposite of isUpdateNow's. A missing place or zero saved places returns
     * true, while a parse failure returns false.
     */
    public final boolean canFetchNow(WeatherData location_info) {
        try {
            if (location_info == null) return true;
            if (this.settings.getLocationCount() == 0) return true;
            if (location_info.lastUpdate == null || location_info.lastUpdate.equals(""))
                return true;

            //get today date
            Date now = new Date();

            //get last update date
            String loc_update_date = location_info.lastUpdate;
            Date upd_date = DateUtils.parseDate(loc_update_date, "yyyy/MM/dd HH:mm");

            //get the difference in minute between two dates
            long diff = now.getTime() - upd_date.getTime();
            // Integer division drops the seconds, so 9 minutes 59 seconds counts as 9 and the
            // fetch is refused until a full 10 minutes have passed.
            int minute = (int) (diff / (1000 * 60));

            return minute >= 10;
        } catch (Exception ex) {
            Log.e("wx_IsUpdateNow", ex.getMessage(), ex);
        }
        return false;
    }

    public final void requestLocationPermission() {
        // Nothing is asked once the user has chosen not to see the location notice again.
        if (this.settings.getBoolPref("location_notice_dontshowagain", false)) return;

        // the permissions to ask for depend on the Android version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            String permission = "android.permission.ACCESS_BACKGROUND_LOCATION";
            PermissionNotifications.showPermissionNotification((AppRef) AppRef.appContext,
                    new String[]{permission}, 17, WeatherFormatter.getString(R.string.fine_location_permission_title),
                    WeatherFormatter.getString(R.string.fine_location_permission_body));
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            String permission = "android.permission.ACCESS_BACKGROUND_LOCATION";
            String permission2 = "android.permission.ACCESS_FINE_LOCATION";
            PermissionNotifications.showPermissionNotification((AppRef) AppRef.appContext,
                    new String[]{permission2, permission}, 17, WeatherFormatter.getString(R.string.fine_location_permission_title),
                    WeatherFormatter.getString(R.string.fine_location_permission_body));
        } else {
            String permission = "android.permission.ACCESS_FINE_LOCATION";
            PermissionNotifications.showPermissionNotification((AppRef) AppRef.appContext,
                    new String[]{permission}, 13, WeatherFormatter.getString(R.string.fine_location_permission_title),
                    WeatherFormatter.getString(R.string.fine_location_permission_body));
        }
    }

    public final void updateWeather() {
        try {
            List<WeatherData> locations = this.database.getAllLocations();
            // Recomputed on each run before any task starts. If the stored count exceeds the list
            // from the database, locations.get throws, and places later in the loop are not
            // fetched.
            this.refreshMode = this.settings.getLocationCount() > 1 ? 1 : 2;
            for (int i = 0; i < this.settings.getLocationCount(); i++) {
                WeatherData location_info = locations.get(i);
                Place locationInfo = AppUtils.toLocationInfo(location_info);

                // Only index 0 gets the third element, true, in the task parameters.
                if (i == 0) {
                    WeatherFetchTask task0 = new WeatherFetchTask(this);
                    task0.executeOnExecutor(WorkerPool.EXECUTOR, new Object[]{locationInfo, location_info, true});
                } else {
                    WeatherFetchTask task1 = new WeatherFetchTask(this);
                    task1.executeOnExecutor(WorkerPool.EXECUTOR, new Object[]{locationInfo, location_info});
                }

            }

        } catch (Exception e) {
            Log.e("wx_updateWeather", "", e);
        }
    }

    public final void updateWeatherAndNotify() {
        try {
            // get location from db
            List<WeatherData> locations = this.database.getAllLocations();
            this.refreshMode = this.settings.getLocationCount() > 1 ? 1 : 2;

            boolean isAtLeastOneUpdate = false;
            for (int i = 0; i < this.settings.getLocationCount(); i++) {
                WeatherData location_info = locations.get(i);
                if (this.canFetchNow(location_info)) {
                    Place locationInfo = AppUtils.toLocationInfo(location_info);

                    if (i == 0) {
                        WeatherFetchTask task0 = new WeatherFetchTask(this);
                        task0.executeOnExecutor(WorkerPool.EXECUTOR, new Object[]{locationInfo, location_info, true});
                    } else {
                        WeatherFetchTask task1 = new WeatherFetchTask(this);
                        task1.executeOnExecutor(WorkerPool.EXECUTOR, new Object[]{locationInfo, location_info});
                    }
                    isAtLeastOneUpdate = true;
                } else {
                    // A place too recent to fetch is not downloaded again. The stored place count
                    // is rewritten, and the place's record is stamped with the current time
                    // through LocationStore.updateLocationInfo.
                    WeatherUtils settings = WeatherUtils.getInstance();
                    int locationCount = LocationStore.getLocationCount();
                    settings.storeIntPref(locationCount, "location_count");
                    Place place = AppUtils.toLocationInfo(location_info);
                    if (place == null || place.name == null || place.name.equals(""))
                        place = AppUtils.toLocationInfo(location_info);
                    LocationStore.updateLocationInfo(location_info, DateUtils.getCurrentDateTime(), place);
                }
            }
            // no location needed an update: broadcast that the update has finished
            if (!isAtLeastOneUpdate) {
                AppRef.appContext.sendBroadcast(new Intent(AppUtils.ACTION_APPUPDATE_FINISHED));
            }
        } catch (Exception e) {
            Log.e("wx_updateWeather", "", e);
        }
    }

    public final void refreshWeather(boolean forceUpdate, boolean silentUpdate) {
        try {
            // Resets the counter at the start of every refresh.
            updateCount = 0;

            // get location from db
            List<WeatherData> locations = this.database.getAllLocations();

            int locationCount = locations.size();

            // check if the location is not initialized
            if (locationCount == 0 && this.settings.isGetMyLocation()) {
                if (!silentUpdate) {
                    return;
                }
                if (hasLocationPermission()) {
                    LocateAndFetchTask task = new LocateAndFetchTask(this);
                    task.executeOnExecutor(WorkerPool.EXECUTOR, new Boolean[]{true});
                } else {
                    requestLocationPermission();
                }

                // location initialized
            } else {
                this.refreshMode = this.settings.getLocationCount() > 1 ? 1 : 2;

                for (int i = 0; i < this.settings.getLocationCount(); i++) {
                    WeatherData location_info = locations.get(i);

                    // check the update interval and timeframe; a forced update is a manual one,
                    // so its fetch follows the manual network settings even for a place that is due
                    this.shouldUpdate = !forceUpdate && isUpdateNow(location_info);

                    // update when due or when forced
                    if (this.shouldUpdate || forceUpdate) {
                        if (i == 0) { // first location
                            // For the detected first place, a granted permission locates the
                            // device. Without it, permission is requested and the stored place is
                            // still fetched.
                            if (this.settings.isGetMyLocation()) {
                                if (hasLocationPermission()) {
                                    LocateAndFetchTask task = new LocateAndFetchTask(this);
                                    task.executeOnExecutor(WorkerPool.EXECUTOR, new Boolean[]{true});
                                } else {
                                    requestLocationPermission();
                                    Place place = AppUtils.toLocationInfo(location_info);
                                    WeatherFetchTask task0 = new WeatherFetchTask(this);
                                    task0.executeOnExecutor(WorkerPool.EXECUTOR, new Object[]{place, location_info, true});
                                }
                            } else {
                                Place place = AppUtils.toLocationInfo(location_info);
                                WeatherFetchTask task0 = new WeatherFetchTask(this);
                                task0.executeOnExecutor(WorkerPool.EXECUTOR, new Object[]{place, location_info, true});
                            }

                        } else { // other locations
                            Place place = AppUtils.toLocationInfo(location_info);
                            WeatherFetchTask task0 = new WeatherFetchTask(this);
                            task0.executeOnExecutor(WorkerPool.EXECUTOR, new Object[]{place, location_info});
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are logged; tasks already started keep running.
            Log.e("wx_updateWeather", "", e);
        }
    }
}
