/*
 * Stand-in for play-services-maps (see com.google.android.gms.maps.GoogleMap): a marker on the map.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class Marker {
	private final MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	/** The icon's bitmap the map draws; null for the default marker. */
	public Bitmap icon() {
		return options.icon == null ? null : options.icon.bitmap;
	}
}
