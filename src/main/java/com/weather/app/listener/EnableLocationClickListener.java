package com.weather.app.listener;

import android.content.DialogInterface;
import android.content.Intent;

import com.drabeto.weatheradfree.view.MyLocationActivity;

/**
 * "Yes" of the my-location screen's enable-location prompt: opens the system location settings;
 * the result returns with request code 5, which looks the position up again.
 */
public final class EnableLocationClickListener implements DialogInterface.OnClickListener {
	public final MyLocationActivity activity;

	public EnableLocationClickListener(MyLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		// Code 5 must stay the one the activity's result handling watches for, or coming back from
		// settings no longer starts a new lookup.
		activity.startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 5);
	}
}
