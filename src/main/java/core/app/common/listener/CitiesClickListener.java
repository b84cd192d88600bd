/*
 * Click handler that starts the saved-places list from the home screen.
 * FLAG_ACTIVITY_REORDER_TO_FRONT brings a list that is already running forward rather than adding
 * another, and the boolean fromHome extra tells the list where it was opened from.
 */
package core.app.common.listener;

import android.content.Intent;
import android.view.View;

import com.drabeto.weatheradfree.view.HomeActivity;
import com.drabeto.weatheradfree.view.CityListActivity;

/**
 * Cities tile: opens the list of saved places.
 */
public class CitiesClickListener
	implements View.OnClickListener {

	private final HomeActivity activity;

	public CitiesClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, CityListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("fromHome", true);
		activity.startActivity(intent);
	}
}
