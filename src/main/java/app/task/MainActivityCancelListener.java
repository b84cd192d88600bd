/*
 * Cancel listener for the main screen's dialogs. Mode 0 dismisses the activity's timezone dialog;
 * any other mode dismisses its progress dialog and sets paused. It acts on the activity's fields,
 * not on the dialogInterface passed in.
 */
package app.task;

import android.content.DialogInterface;

import com.drabeto.weatheradfree.view.MainActivity;

public final class MainActivityCancelListener implements DialogInterface.OnCancelListener {
    public final MainActivity activity;
    public final int mode;

    public MainActivityCancelListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        switch (this.mode) {
            case 0:
                this.activity.timezoneDialog.dismiss();
                break;
            default:
                // MainActivityLayoutTask attaches mode 1 to the progress dialog, so cancelling the
                // spinner also marks the activity paused.
                this.activity.progressDialog.dismiss();
                this.activity.paused = true;
                break;
        }
    }
}
