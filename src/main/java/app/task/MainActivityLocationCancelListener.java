/*
 * Cancel listener for the main screen's add-location dialog: it resets the item-added flag and
 * dismisses the activity's addLocationDialog.
 */
package app.task;

import android.content.DialogInterface;

import app.core.WeatherUtils;
import com.drabeto.weatheradfree.view.MainActivity;

public final class MainActivityLocationCancelListener implements DialogInterface.OnCancelListener {
    public final MainActivity activity;

    public MainActivityLocationCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.activity.prefs.getClass();
        // Reset so a cancelled search is not counted as an added location.
        WeatherUtils.setItemAdded(false);
        this.activity.addLocationDialog.dismiss();
    }
}
