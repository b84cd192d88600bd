/*
 * Handles button clicks for several main-screen dialogs, with the mode naming the action. Mode 0
 * opens the system location settings for a result with code 5. Mode 1 starts a weather fetch for
 * the current location on the shared worker executor when any locations are stored, then cancels
 * the dialog. Mode 2 deletes the location on the visible pager page and reschedules an update. Any
 * other mode opens preferences with code 23.
 */
package app.task;

import android.content.DialogInterface;
import android.content.Intent;

import com.drabeto.weatheradfree.view.MainActivity;

import app.core.AppUtils;
import app.core.UpdateAction;
import app.core.WorkerPool;
import app.model.Place;

public final class MainDialogClickListener implements DialogInterface.OnClickListener
{
    public final MainActivity activity;
    public final int mode;

    public MainDialogClickListener(MainActivity activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        switch (mode)
        {
            case 0:
                int tmp = MainActivity.INITIAL_INDEX;
                activity.startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 5);
                break;
            case 1:
                if (activity.prefs.getLocationCount() > 0)
                {
                    Place location = AppUtils.toLocationInfo(activity.currentLocation);
                    // The fetch runs on WorkerPool.EXECUTOR, not on AsyncTask's default serial
                    // executor.
                    new WeatherFetchTask(activity).executeOnExecutor(WorkerPool.EXECUTOR, location);
                }
                dialogInterface.cancel();
                break;
            case 2:
                // The current location is reset from the visible page first, so the item on screen
                // is the one deleted.
                activity.currentLocation = activity.pagerAdapter.getLocationAt(activity.viewPager.getCurrentItem());
                activity.mediaHelper.deleteLocation(activity.currentLocation);

                AppUtils.postWhenInteractive(UpdateAction.NO_ACTION);
                // After deletion, an update is scheduled for the view index stored in preferences.
                activity.scheduleLocationUpdate(activity.prefs.getCurrentSpinIndex());
                break;
            default:
                tmp = MainActivity.INITIAL_INDEX;
                activity.openPreferences(23);
                break;
        }
    }
}
