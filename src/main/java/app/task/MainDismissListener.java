/*
 * Reacts to main-screen dialogs closing, with the mode choosing the action and flags in shared
 * preferences guiding it. Mode 0 acts on "item_added" or, failing that, "open_provider". Mode 1
 * asks for location permissions. Any other mode posts a no-action update, then refreshes the
 * location after a time-zone change or otherwise reschedules the current view.
 */
package app.task;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import app.core.AppUtils;
import app.core.UpdateAction;

import com.drabeto.weatheradfree.view.MainActivity;

public final class MainDismissListener implements DialogInterface.OnDismissListener
{
    public final MainActivity activity;
    public final int mode;

    public MainDismissListener(MainActivity activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface)
    {
        switch (mode)
        {
            case 0:
                // item_added is checked first, and open_provider only when it is unset; each flag
                // is cleared before its follow-up runs, so the action happens once per time the
                // flag is set.
                if (activity.prefs.getBoolPref("item_added", false))
                {
                    activity.prefs.setItemAdded(false);
                    activity.scheduleLocationUpdate(activity.prefs.getCurrentSpinIndex());
                } else if (activity.prefs.getBoolPref("open_provider", false))
                {
                    activity.prefs.storeBoolPref("open_provider", false);
                    activity.openPreferences(23);
                }
                break;
            case 1:
                // Background location is requested along with fine and coarse only on API 29 (Q);
                // from API 30 (R) onward, and below 29, only fine and coarse are requested. Each
                // request uses code 13.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, 13);
                } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q)
                {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 13);
                } else
                {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, 13);
                }
                break;
            default:
                AppUtils.postWhenInteractive(UpdateAction.NO_ACTION);
                // The timezone flag is cleared only after the refresh has been started; with no
                // change, the stored view index is rescheduled.
                if (activity.prefs.getBoolPref("timezone_changed", false))
                {
                    activity.refreshCurrentLocation();
                    activity.prefs.storeBoolPref("timezone_changed", false);
                } else
                {
                    activity.scheduleLocationUpdate(activity.prefs.getCurrentSpinIndex());
                }
                break;
        }
    }
}
