/*
 * Fetches weather for one place in the background and saves it as a new or updated location. The
 * caller passes a Place, the stored WeatherData to update (or null) and, optionally, a Boolean
 * that turns alerts on. onPreExecute creates the WeatherUtils helper if needed and posts
 * NO_ACTION; onPostExecute raises notifications, counts the finished update on the owner and sends
 * the finished broadcast once the round of updates is complete.
 */
package app.core;

import android.content.Intent;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import app.model.Place;
import app.model.WeatherData;
import app.model.WeatherData2;

import com.drabeto.weatheradfree.controller.AppRef;

public final class WeatherFetchTask extends AsyncTask<Object, Integer, Boolean> {
    public WeatherData location;
    public final WeatherUpdater owner;
    /**
     * Read from the optional third argument; when true and the fetch succeeds, the alert and
     * temperature notifications are refreshed.
     */
    public boolean showAlert = false;
    /**
     * Created in onPreExecute if not already set, so it exists before doInBackground uses it.
     */
    public WeatherUtils weatherData;

    public WeatherFetchTask(WeatherUpdater me) {
        owner = me;
    }

    @Override
    public final Boolean doInBackground(Object... params) {
        WeatherData2 fetchedData;
        try {
            boolean isAutoUpdating = owner.shouldUpdate;
            NetworkHelper connection = owner.locationTracker;
            // Same block check as LocateAndFetchTask: a non-null message cancels the fetch and
            // reports failure.
            if ((isAutoUpdating ? connection.getAutoUpdateBlockMessage() : connection.getUpdateBlockMessage()) != null) {
                return false;
            }
            Place place = (Place) params[0];
            // The third argument is optional; it is unboxed directly, so when present it must be a
            // non-null Boolean.
            if (params.length > 2)
                showAlert = (Boolean) params[2];

            if (params[1] != null)
                location = (WeatherData) params[1];

            // Here's where the weather is fetched
            fetchedData = weatherData.fetchWeather(!owner.shouldUpdate, place, WeatherUtils.getWeatherProvider(), showAlert);
            // A null result from fetchWeather, with the inverted auto-update flag passed as its
            // first argument, ends the task with false.
            if (fetchedData != null) {
                // A place without a name is replaced by the place that came back with the fetched
                // data.
                if (place == null || place.name == null || place.name.equals(""))
                    place = fetchedData.currentPlace;
                // With no stored locations the result is added as the first one and read back at
                // index 0; with an existing record the record is updated. If locations exist but
                // none was passed, nothing is saved and the task still returns true.
                if (WeatherUtils.getLocationCount() == 0) {
                    owner.mediaHelper.addLocation(place, fetchedData, 2);
                    location = owner.database.getLocationByIndex(0);
                } else if (params[1] != null) {
                    location = (WeatherData) params[1];
                    owner.mediaHelper.updateLocation(location, place, fetchedData);
                }
            } else
                return false;
            return true;
        } catch (Exception e) {
            Log.e("devex_GettingWeather", "", e);
        }
        return false;
    }

    @Override
    public final void onPostExecute(Boolean success) {
        UpdateAction action;
        action = UpdateAction.HIDE;
        try {
            // Counted on every completion, success or not, so refresh mode 1 can tell when all
            // locations are done.
            owner.updateCount = owner.updateCount + 1;
            if (success && showAlert && location != null) {
                if (PreferenceManager.getDefaultSharedPreferences(AppRef.context).getBoolean("enableAlert", true))
                    owner.notifier.notifyAlert(location);
                owner.notifier.updateTemperatureNotification();
            }

            // In refresh mode 1 several fetches run in one round; only the one that brings
            // updateCount up to the number of locations sends the broadcast and hides progress,
            // and earlier ones return here. For example, with 3 locations the third completion
            // sends it.
            if (owner.refreshMode == 1)
                if (owner.updateCount < WeatherUtils.getLocationCount()) {
                    System.gc();
                    return;
                } else
                    AppRef.context.sendBroadcast(new Intent(AppUtils.ACTION_APPUPDATE_FINISHED));
            else
                AppRef.context.sendBroadcast(new Intent(AppUtils.ACTION_APPUPDATE_FINISHED));
            // HIDE is posted only while the screen is on; see AppUtils.postWhenInteractive.
            AppUtils.postWhenInteractive(action);
            WeatherUtils.storeBoolPref("provider_changed", false);
            System.gc();
        } catch (Exception e) {
            // Progress is hidden even when the completion steps throw, so the UI does not stay in
            // its updating state.
            AppUtils.postWhenInteractive(action);
            Log.e("devex_GettingWeather", "", e);
        }
    }

    @Override
    public final void onPreExecute() {
        if (weatherData == null)
            weatherData = new WeatherUtils();
        AppUtils.postWhenInteractive(UpdateAction.NO_ACTION);
    }
}
