package com.weather.app.listener;

import android.content.DialogInterface;

import com.drabeto.weatheradfree.view.MyLocationActivity;

/**
 * Back on the progress dialog closes it and stops the wait for the position.
 */
public final class ProgressCancelListener implements DialogInterface.OnCancelListener {
	public final MyLocationActivity activity;

	public ProgressCancelListener(MyLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		// Called only when the dialog is cancelled, not on a plain dismiss, so closing it from
		// code leaves paused as it was.
		MyLocationActivity.dismissProgress(activity);
		activity.paused = true;
	}
}
