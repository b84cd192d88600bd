package core.app.common.listener;

import android.view.View;

import com.drabeto.weatheradfree.view.HomeActivity;
import app.core.WeatherUtils;

/**
 * Map tile: asks first while askBeforeOpenMap is set, else opens the weather map.
 */
public class MapClickListener
	implements View.OnClickListener {

	private final HomeActivity activity;

	public MapClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (WeatherUtils.isAskBeforeOpenMap()) {
			// true asks about the weather map; MyLocationClickListener passes false for the device
			// position.
			activity.confirmOpenMap(true);
		} else {
			activity.openWeatherMap();
		}
	}
}
