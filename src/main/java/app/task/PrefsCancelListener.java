/*
 * Cancel listener for the preferences screen. Mode 0 dismisses the screen's progress dialog; any
 * other mode resets the item-added flag and dismisses the cancelled dialog.
 */
package app.task;

import android.content.DialogInterface;

import app.core.WeatherUtils;
import com.drabeto.weatheradfree.view.AppPreferences;

public final class PrefsCancelListener implements DialogInterface.OnCancelListener {
    public final AppPreferences preferences;
    public final int mode;

    public PrefsCancelListener(AppPreferences preferences, int mode) {
        this.mode = mode;
        this.preferences = preferences;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        switch (this.mode) {
            case 0:
                this.preferences.progressDialog.dismiss();
                break;
            default:
                this.preferences.prefsHelper.getClass();
                // PrefsClickListener attaches mode 1 to the location search dialog, so a cancel
                // leaves no added item for PrefsDismissListener mode 0 to act on.
                WeatherUtils.setItemAdded(false);
                dialogInterface.dismiss();
                break;
        }
    }
}
