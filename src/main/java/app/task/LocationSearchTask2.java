/*
 * Runs one location add in the background for LocationSearchDialog. onPreExecute shows the
 * updating text. doInBackground fetches weather for the given Place and then either replaces the
 * first stored location or appends a new one. onPostExecute hides the progress and then either
 * closes the dialog or reports the failure. Results pass through the task's own fields and the
 * dialog's message and cancelled fields, and the returned Boolean decides which branch runs.
 */
package app.task;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.controller.AppRef;

import app.core.AppUtils;
import app.core.UpdateAction;
import app.core.LocationStore;
import app.core.WeatherUtils;
import app.model.Place;
import app.model.WeatherData;
import app.model.WeatherData2;
import weather.util.WeatherFormatter;

/**
 * AsyncTask that fetches weather data for a searched location and stores it.
 */
public final class LocationSearchTask2 extends AsyncTask {

    /** The parent dialog. */
    public final LocationSearchDialog dialog;

    /** Location count after the location was added. */
    public int resultCount = 0;

    /** Index of the newly added location, or -1. */
    public int selectedIndex = -1;

    /** The searched location. */
    public Place location;

    /**
     * Constructor.
     *
     * @param dialog the parent dialog
     */
    public LocationSearchTask2(LocationSearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        Place[] places = (Place[]) params;
        try {
            LocationSearchDialog d = dialog;
            // A non-null block message from the provider stops the task before any fetch, and
            // onPostExecute later shows that message as a toast.
            String msg = d.provider.getUpdateBlockMessage();
            d.message = msg;
            if (msg != null) {
                return Boolean.FALSE;
            }
            
            // Only the first Place in the arguments is used, and a null Place yields false. An
            // empty array throws, is caught below and also yields false.
            location = places[0];
            if (location == null) return Boolean.FALSE;

            d.appSettings.getClass();
            WeatherData2 wd = WeatherUtils.fetchWeather(
                    true, location, WeatherUtils.getWeatherProvider(), dialog.useGps);

            if (wd == null) return Boolean.FALSE;
            dialog.appSettings.getClass();
            // With at least one stored location in GPS mode, the located place overwrites index 0
            // instead of growing the list. In that case resultCount and selectedIndex keep their
            // defaults of 0 and -1.
            if (WeatherUtils.getLocationCount() > 0 && dialog.useGps) {
                // Replace the first stored location with the located one
                WeatherData cur = d.locationStore.getLocationByIndex(0);
                d.weatherStore.updateLocation(cur, location, wd);
            } else {
                d.appSettings.getClass();
                int before = WeatherUtils.getLocationCount();
                // Comparing the counts before and after shows whether a row was really added. For
                // example, before 2 and after 3 sets selectedIndex to 2. After 1, the first
                // location ever, keeps selectedIndex at -1 and turns off the get_my_location
                // preference.
                d.weatherStore.addLocation(location, wd, 1);
                d.appSettings.getClass();
                resultCount = WeatherUtils.getLocationCount();
                d.appSettings.getClass();
                WeatherUtils.storeBoolPref("new_location", true);
                if (resultCount == 1) {
                    d.appSettings.getClass();
                    PreferenceManager.getDefaultSharedPreferences(AppRef.appContext)
                            .edit().putBoolean("get_my_location", false).apply();
                }
                if (resultCount > before) {
                    if (resultCount > 1) selectedIndex = resultCount - 1;
                }
            }
            return Boolean.TRUE;
        } catch (Exception e) {
            // Any exception is logged under this tag, and the method falls through to return
            // false.
            Log.e("Search_doInBackground", "", e);
        }
        return Boolean.FALSE;
    }

    @Override
    public final void onPostExecute(Object success) {
        Boolean result = (Boolean) success;
        LocationSearchDialog d = dialog;
        d.dismissProgress();
        if (result == true) {
            try {
                // Runs only when a row beyond the first was appended, and passes that new row's
                // index to deleteWidgetInstances.
                if (resultCount > 1 && selectedIndex > 0) {
                    d.locationStore.getClass();
                    LocationStore.deleteWidgetInstances(selectedIndex);
                }
                AppUtils.postWhenInteractive(UpdateAction.HIDE);
                if (d.useGps) d.refresher.updateTemperatureNotification();
                d.appSettings.getClass();
                WeatherUtils.setItemAdded(true);
                d.countryInput.setText("");
                d.dismiss();
            } catch (Exception e) { }
        } else if (!d.cancelled) {
            String msg = d.message;
            // With no block message, a non-null location means the failure came after the Place
            // was read. The user is then offered a provider change instead of a toast,
            // open_provider is cleared first, and the method returns. Without a location, the
            // generic fetch-failed text is shown instead.
            if (msg == null) {
                if (location != null) {
                    d.appSettings.getClass();
                    WeatherUtils.storeBoolPref("open_provider", false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(d.getContext());
                    builder.setMessage(WeatherFormatter.getString(R.string.change_provider) + "\n")
                            .setCancelable(false)
                            .setPositiveButton(WeatherFormatter.getString(R.string.yes), new DialogButtonListener(d, 2));
                    builder.setNegativeButton(WeatherFormatter.getString(R.string.no), new DialogDismissListener(3));
                    AlertDialog alert = builder.create();
                    alert.show();
                    return;
                }
                msg = WeatherFormatter.getString(R.string.strFetchFailed);
            }
            d.showToast(msg);
        }
    }

    @Override
    public final void onPreExecute() {
        // Action 2 selects the updating text, and setProgressMessage also resets cancelled before
        // the background work starts.
        LocationSearchDialog.setProgressMessage(dialog, 2);
    }
}
