/*
 * Dismiss listener that acts on what a dialog left behind, with mode choosing the screen. Modes 0
 * and 1 cast the activity to AppPreferences; any other mode casts it to CityListActivity. Mode 0
 * follows the location search dialog: after an add it marks preferences changed, refreshes
 * summaries and may open the provider preference. Mode 1 follows the background chooser and starts
 * the gallery picker for the custom background, asking for storage permission first where needed.
 * The default mode mirrors mode 0 for the city list but hands off to the preferences screen.
 */
package app.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.profileinstaller.PostedWidgetAction;

import app.core.WeatherUtils;
import com.drabeto.weatheradfree.controller.AppRef;
import com.drabeto.weatheradfree.view.AppPreferences;
import com.drabeto.weatheradfree.view.CityListActivity;

public final class PrefsDismissListener implements DialogInterface.OnDismissListener {
    public final Activity activity;
    public final int mode;

    public PrefsDismissListener(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.mode) {
            case 0:
                // The activity must match the mode's expected type, or the cast throws
                // ClassCastException.
                AppPreferences preferences = (AppPreferences) activity;
                preferences.prefsHelper.getClass();

                // The flag is cleared first, so a second dismiss with no new add does nothing.
                if (WeatherUtils.getBoolPref("item_added", false)) {
                    preferences.prefsHelper.getClass();
                    WeatherUtils.setItemAdded(false);
                    preferences.prefsHelper.getClass();
                    // Stored as the string "true", not as a boolean.
                    WeatherUtils.storeStringPref("preferences_Changes", "true");
                    preferences.refreshSummaries();
                    preferences.prefsHelper.getClass();

                    // open_provider is cleared before acting on it, so the provider chooser opens
                    // at most once per add.
                    if (WeatherUtils.getBoolPref("open_provider", false)) {
                        preferences.prefsHelper.getClass();
                        WeatherUtils.storeBoolPref("open_provider", false);
                        if (preferences.isFinishing()) return;
                        preferences.weatherProviderPref.open();
                    }
                }
                break;
            case 1:
                preferences = (AppPreferences)activity;
                // Background 5 is the custom image; older releases need storage access before picking it
                if (preferences.requestState == 5) {
                    // Above API 29 the picker starts with no permission check; on API 29 and below
                    // WRITE_EXTERNAL_STORAGE must already be granted.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(AppRef.appContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        preferences.launchingPicker = true;
                        Intent imagePick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        imagePick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        // The chosen image comes back to the activity's result callback under
                        // request code 107.
                        preferences.startActivityForResult(imagePick, 107);
                    } else {
                        // pickerPending is set before the request, and the permission answer
                        // returns to the activity under code 15.
                        preferences.pickerPending = true;
                        ActivityCompat.requestPermissions(preferences, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 15);
                    }
                }
                break;
            default:
                CityListActivity cityListActivity = (CityListActivity) activity;
                cityListActivity.prefsHelper.getClass();

                // Same flag handling as mode 0: clear first, then act.
                if (WeatherUtils.getBoolPref("item_added", false)) {
                    cityListActivity.prefsHelper.getClass();
                    WeatherUtils.setItemAdded(false);
                    cityListActivity.refreshList();
                    cityListActivity.prefsHelper.getClass();

                    if (WeatherUtils.getBoolPref("open_provider", false)) {
                        cityListActivity.prefsHelper.getClass();
                        WeatherUtils.storeBoolPref("open_provider", false);
                        Intent intent = new Intent(cityListActivity, AppPreferences.class);
                        // Result code 3 is set, then the AppPreferences intent is posted to the
                        // city list's handler inside PostedWidgetAction instead of being started
                        // here.
                        cityListActivity.setResultCode(3);
                        cityListActivity.handler.post(new PostedWidgetAction(cityListActivity, intent));
                    }
                }
                break;
        }
    }
}
