/*
 * Click handler that starts the settings screen for a result. Unlike the other home tiles, it adds
 * no reorder flag and no fromHome extra, and request code 22 is the value the caller's result
 * handling must match.
 */
package core.app.common.listener;

import android.content.Intent;
import android.view.View;

import com.drabeto.weatheradfree.view.HomeActivity;
import com.drabeto.weatheradfree.view.AppPreferences;

/**
 * Settings tile: opens the settings for result 22, which HomeActivity.onActivityResult reads.
 */
public class SettingsClickListener
	implements View.OnClickListener {

	private final HomeActivity activity;

	public SettingsClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, AppPreferences.class);
		activity.startActivityForResult(intent, 22);
	}
}
