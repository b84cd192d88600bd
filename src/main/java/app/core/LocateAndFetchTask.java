/*
 * Finds the device position in the background and then hands it to a WeatherFetchTask.
 * onPreExecute runs first on the calling thread: it loads the first stored location as a fallback,
 * creates the LocationHelper if none was given and sets a 15-second deadline. doInBackground
 * requests a fix and polls for it once a second; onPostExecute stops the location updates and
 * either starts the weather fetch on WorkerPool.EXECUTOR or signals that the update is finished.
 * The saved Place stands in whenever a fresh fix is missing or not accepted.
 */
package app.core;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import app.model.Place;
import app.model.WeatherData;

import com.drabeto.weatheradfree.controller.AppRef;

public final class LocateAndFetchTask extends AsyncTask<Boolean, Void, Boolean> {
    /**
     * Place handed to the fetch task; holds either the new fix or the saved location.
     */
    public Place location = null;
    public WeatherData currentLocation;
    public final WeatherUpdater owner;
    public Place savedLocation = null;
    /**
     * Set when polling stops without a fix, because the deadline passed or the helper reported a
     * status.
     */
    public boolean timedOut;
    public boolean useBackgroundLocation = false;
    /**
     * Despite the name this is a deadline: onPreExecute sets it to the current time plus 15000 ms.
     */
    public long startTimeMillis;
    public LocationHelper locationProvider;

    public LocateAndFetchTask(WeatherUpdater me) {
        owner = me;
    }

    @Override
    public final Boolean doInBackground(Boolean... params) {
        try {
            boolean isAutoUpdating = owner.shouldUpdate;
            NetworkHelper locationSettings = owner.locationTracker;
            // A non-null block message means updating is not allowed right now; automatic and
            // manual updates are checked against different messages.
            if ((isAutoUpdating ? locationSettings.getAutoUpdateBlockMessage()
                    : locationSettings.getUpdateBlockMessage()) != null) {
                return false;
            }
            LocationStore weatherdb = owner.database;
            // Reloads the first stored location in the worker thread so the fallback reflects the
            // database at this moment.
            if (WeatherUtils.getLocationCount() > 0) {
                currentLocation = weatherdb.getLocationByIndex(0);
                savedLocation = AppUtils.toLocationInfo(currentLocation);
            }
            // The optional first argument becomes useBackgroundLocation, which onPostExecute
            // passes on as the fetch task's third argument.
            if (params.length > 0)
                useBackgroundLocation = params[0];
            locationProvider.requestLocation(true);
            while (locationProvider.lastLocation == null) {
                // A non-empty status from the helper ends the wait at once; otherwise the loop
                // sleeps a second per pass until the deadline, so it waits roughly 15 seconds at
                // most.
                if (!locationProvider.status.equals("") || System.currentTimeMillis() > startTimeMillis) {
                    timedOut = true;
                    break;
                }
                Thread.sleep(1000L);
            }

            if (!timedOut && locationProvider.lastLocation != null) {
                location = new Place();
                location.latitude = String.valueOf(locationProvider.lastLocation.getLatitude());
                location.longitude = String.valueOf(locationProvider.lastLocation.getLongitude());
                // When isSameLocation accepts the saved and new coordinates, the new coordinates
                // are reverse-geocoded into a full Place; otherwise the saved Place is kept.
                if (locationProvider.isSameLocation(savedLocation, location)) {
                    location = WeatherUtils.reverseGeocode(location.latitude, location.longitude);
                    // An empty latitude from reverse geocoding counts as failure and restores the
                    // saved Place.
                    if (location.latitude.equals(""))
                        location = savedLocation;
                } else
                    location = savedLocation;
            } else
                location = savedLocation;

            // Success needs a Place with a non-empty latitude; failing that, the first stored
            // location is read again as a last try before returning false.
            if (location != null && !location.latitude.equals(""))
                return true;
            if (WeatherUtils.getLocationCount() > 0) {
                location = AppUtils.toLocationInfo(currentLocation = weatherdb.getLocationByIndex(0));
                if (location != null && !location.latitude.equals(""))
                    return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public final void onPostExecute(Boolean result) {
        try {
            // Location updates are removed before anything else so the fused client stops
            // delivering fixes once the task is done, whether or not it succeeded.
            if (locationProvider != null && locationProvider.fusedClient != null)
                locationProvider.fusedClient.removeLocationUpdates(locationProvider.callback);
        } catch (Exception ex) {
            try {
                Log.e("devex_RemoveUpdates", "", ex);
            } catch (Exception ex2) {
            }
        }
        boolean locationFetched = result;
        WeatherUpdater weatherUpdater = owner;
        if (locationFetched) {
            if (useBackgroundLocation) {
                WeatherFetchTask task = new WeatherFetchTask(weatherUpdater);
                Object[] objArr = new Object[3];
                objArr[0] = location;
                objArr[1] = currentLocation;
                objArr[2] = useBackgroundLocation;
                // The three-element form makes WeatherFetchTask read the flag as showAlert; the
                // two-element form leaves alerts off.
                task.executeOnExecutor(WorkerPool.EXECUTOR, objArr);
            } else {
                WeatherFetchTask task = new WeatherFetchTask(weatherUpdater);
                Object[] objArr = new Object[2];
                objArr[0] = location;
                objArr[1] = currentLocation;
                task.executeOnExecutor(WorkerPool.EXECUTOR, objArr);
            }
        } else {
            // On failure the "provider_changed" flag is cleared and the UI is told to hide its
            // progress state.
            WeatherUtils.storeBoolPref("provider_changed", false);
            if (WeatherUtils.getLocationCount() > 0) {
                AppUtils.postWhenInteractive(UpdateAction.HIDE);
                // The finished broadcast goes out only when there are no stored locations or
                // exactly one.
                if (WeatherUtils.getLocationCount() == 1) {
                    AppRef.context.sendBroadcast(new Intent(AppUtils.ACTION_APPUPDATE_FINISHED));
                }
            } else {
                AppRef.context.sendBroadcast(new Intent(AppUtils.ACTION_APPUPDATE_FINISHED));
            }
        }
        System.gc();
    }

    @Override
    public final void onPreExecute() {
        AppUtils.postWhenInteractive(UpdateAction.NO_ACTION);
        WeatherUpdater weatherUpdater = owner;
        if (WeatherUtils.getLocationCount() > 0) {
            currentLocation = weatherUpdater.database.getLocationByIndex(0);
            savedLocation = AppUtils.toLocationInfo(currentLocation);
        }
        if (locationProvider == null)
            locationProvider = new LocationHelper(AppRef.context, savedLocation);
        // 15000 ms gives the polling loop in doInBackground about 15 one-second passes before it
        // gives up.
        startTimeMillis = System.currentTimeMillis() + 15000L;
    }
}
