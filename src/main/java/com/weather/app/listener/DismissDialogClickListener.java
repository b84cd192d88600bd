/*
 * Closes the enable-location prompt when its negative button is tapped; onClick uses only the
 * dialog it is handed, not the stored activity.
 */
package com.weather.app.listener;

import android.content.DialogInterface;

import com.drabeto.weatheradfree.view.MyLocationActivity;

/**
 * "No" of the my-location screen's enable-location prompt: closes the prompt.
 */
public final class DismissDialogClickListener implements DialogInterface.OnClickListener {
	public final MyLocationActivity activity;

	public DismissDialogClickListener(MyLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		// Cancel rather than dismiss also runs any cancel listener set on the dialog.
		dialogInterface.cancel();
	}
}
