package com.weather.core.listener;

import android.content.DialogInterface;

import com.drabeto.weatheradfree.view.WeatherMapActivity;

/**
 * Back on the weather map's progress dialog closes it.
 */
public final class ProgressCancelListener implements DialogInterface.OnCancelListener {
	public final WeatherMapActivity activity;

	public ProgressCancelListener(WeatherMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		activity.dismissProgress();
	}
}
