/*
 * Stand-in for play-services-location's LocationResult (see LocationServices).
 */
package com.google.android.gms.location;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public final class LocationResult {
	private final List<Location> locations;

	private LocationResult(List<Location> locations) {
		this.locations = locations;
	}

	/**
	 * Keeps its own copy, oldest first, which callers may reorder.
	 */
	public static LocationResult create(List<Location> locations) {
		return new LocationResult(new ArrayList<Location>(locations));
	}

	public List<Location> getLocations() {
		return locations;
	}

	/**
	 * The newest location, or null when there is none.
	 */
	public Location getLastLocation() {
		return locations.isEmpty() ? null : locations.get(locations.size() - 1);
	}
}
