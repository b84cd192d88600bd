/*
 * Handles the two buttons of PermissionHelper.PermissionRequestActivity: action 0 requests the
 * activity's permissions with its request code, and any other action closes the activity. In both
 * cases a ticked skip box first stores location_notice_dontshowagain as true, so the choice is
 * saved whether the user goes ahead or declines.
 */
package app.core;

import android.view.View;

import androidx.core.app.ActivityCompat;

import com.drabeto.weatheradfree.controller.PermissionHelper;

public final class PermissionRequestClickListener
        implements View.OnClickListener {
    public final int action;
    public final PermissionHelper.PermissionRequestActivity activity;

    public PermissionRequestClickListener(PermissionHelper.PermissionRequestActivity
                                                  activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                PermissionHelper.PermissionRequestActivity act = activity;
                if (act.skipCheckBox.isChecked()) {
                    WeatherUtils settings = WeatherUtils.getInstance();
                    settings.storeBoolPref("location_notice_dontshowagain", true);
                }
                // The answer from the system dialog arrives in this activity's
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(act,
                        act.permissions, act.requestCode);
                break;
            }
            default: {
                PermissionHelper.PermissionRequestActivity act = activity;
                if (act.skipCheckBox.isChecked()) {
                    WeatherUtils settings = WeatherUtils.getInstance();
                    settings.storeBoolPref("location_notice_dontshowagain", true);
                }
                act.finish();
                break;
            }
        }
    }
}
