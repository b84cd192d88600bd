/*
 * Stand-in for play-services-maps (see GoogleMap): the map's controls the app switches; the plain
 * map draws none of them.
 */
package com.google.android.gms.maps;

public final class UiSettings {
	private boolean mapToolbarEnabled = true;
	private boolean zoomControlsEnabled;
	private boolean compassEnabled = true;

	UiSettings() {
	}

	public void setMapToolbarEnabled(boolean enabled) {
		mapToolbarEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}
}
