package com.weather.app.listener;

import android.view.View;

import com.drabeto.weatheradfree.view.MyLocationActivity;

/**
 * The my-location button: looks the device's position up again.
 */
public final class RefreshClickListener implements View.OnClickListener {
	public final MyLocationActivity activity;

	public RefreshClickListener(MyLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// The view is not used, so any view this listener is set on starts the same lookup.
		activity.requestLocation();
	}
}
