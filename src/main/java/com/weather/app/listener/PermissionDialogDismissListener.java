package com.weather.app.listener;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.drabeto.weatheradfree.view.MyLocationActivity;

/**
 * Closing the location permission notice asks for the location permission; the answer returns
 * with request code 13.
 */
public final class PermissionDialogDismissListener implements DialogInterface.OnDismissListener {
	public final MyLocationActivity activity;

	public PermissionDialogDismissListener(MyLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		// Runs on every dismissal, whatever closed the notice, including back or an outside tap.
		// Code 13 is how the answer is recognised.
		ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION}, 13);
	}
}
