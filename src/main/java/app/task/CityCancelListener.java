/*
 * Cancel listener for a CityListActivity dialog, where the mode set at construction picks what
 * cancelling does: close the activity's loading dialog, or clear the item-added flag and close the
 * cancelled dialog.
 */
package app.task;

import android.content.DialogInterface;

import com.drabeto.weatheradfree.view.CityListActivity;

public final class CityCancelListener implements DialogInterface.OnCancelListener {

	public final CityListActivity activity;
	public final int mode;

	public CityCancelListener(CityListActivity cityListActivity, int mode) {
		this.mode = mode;
		activity = cityListActivity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		switch (mode) {
			case 0:
			activity.loadingDialog.dismiss();
			break;

			default:
			// Any mode other than 0 resets the item-added preference before dismissing.
			activity.prefs.setItemAdded(false);
			dialog.dismiss();
		}
	}
}
