/*
 * Click handler that starts the about screen from the home screen. FLAG_ACTIVITY_REORDER_TO_FRONT
 * brings an about screen that is already running to the front instead of stacking a copy, and the
 * boolean fromHome extra marks the caller.
 */
package core.app.common.listener;

import android.content.Intent;
import android.view.View;

import com.drabeto.weatheradfree.view.HomeActivity;
import com.drabeto.weatheradfree.view.AboutActivity;

/**
 * About tile: opens the about screen.
 */
public class AboutClickListener
	implements View.OnClickListener {

	private final HomeActivity activity;

	public AboutClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, AboutActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("fromHome", true);
		activity.startActivity(intent);
	}
}
