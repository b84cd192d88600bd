package core.app.common.listener;

import android.view.View;

import com.drabeto.weatheradfree.view.HomeActivity;
import app.core.WeatherUtils;

/**
 * My location tile: asks first while askBeforeOpenMap is set, else opens the device position on a map.
 */
public class MyLocationClickListener
	implements View.OnClickListener {

	private final HomeActivity activity;

	public MyLocationClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (WeatherUtils.isAskBeforeOpenMap()) {
			// false asks about the device position map; MapClickListener passes true. Both follow
			// the same askBeforeOpenMap setting.
			activity.confirmOpenMap(false);
		} else {
			activity.openMyLocation();
		}
	}
}
