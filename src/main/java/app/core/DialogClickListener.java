/*
 * One dialog listener that dispatches on type, with target and extra holding different objects in
 * each case. Type 0 is the rating dialog's positive button: it stops the rating prompt for good
 * and opens the store page for this package. Type 1 is the negative button: a ticked checkbox
 * stops the prompt, while an unticked one resets the counters so the prompt cycle starts over. Any
 * other type treats which as an index into a list of Place results and starts a search task for
 * that place.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.CheckBox;

import com.drabeto.weatheradfree.controller.AppRef;

import app.task.LocationSearchDialog;
import app.task.LocationSearchTask2;

import app.model.Place;

import java.util.List;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object target;
    public final Object extra;

    public DialogClickListener(int type, Object target, Object extra) {
        this.type = type;
        this.target = target;
        this.extra = extra;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onClick(DialogInterface dialog, int which) {
        switch(this.type) {
            // Here target is a NetworkHelper and extra is the Context that starts the store
            // activity.
            case 0: {
                ((NetworkHelper)this.target).prefs.storeBoolPref("apprater_dontshowagain", true);
                ((Context)this.extra).startActivity(new Intent("android.intent.action.VIEW",
                        Uri.parse("market://details?id=" + AppRef.context.getPackageName())));
                break;
            }
            case 1: {
                NetworkHelper helper = (NetworkHelper) this.target;
                CheckBox dontShow = (CheckBox) this.extra;
                helper.getClass();
                // The checkbox is read when the button is pressed, not when the dialog is built.
                if (dontShow.isChecked()) {
                    helper.prefs.storeBoolPref("apprater_dontshowagain", true);
                } else {
                    // Zeroing both makes showRateDialog count seven fresh launches and stamp a new
                    // first-launch time before asking again.
                    helper.prefs.storeLongPref("apprater_launch_count", 0L);
                    helper.prefs.storeLongPref("apprater_date_firstlaunch", 0L);
                }
                break;
            }
            default: {
                // In this case which is the tapped list position and must be a valid index into
                // places.
                LocationSearchDialog searchDialog = (LocationSearchDialog) this.target;
                List places = (List) this.extra;
                int mode = LocationSearchDialog.mode;
                searchDialog.getClass();
                AsyncTask task = new LocationSearchTask2(searchDialog);
                // The chosen place goes in as a one-element varargs array and runs on the shared
                // WorkerPool executor.
                Place[] chosen = {(Place) places.get(which)};
                task.executeOnExecutor(WorkerPool.EXECUTOR, chosen);
                // The dialog closes right after the task is queued, without waiting for its
                // result.
                dialog.dismiss();
                break;
            }
        }
    }
}
