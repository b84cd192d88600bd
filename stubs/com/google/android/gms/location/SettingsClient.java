/*
 * Stand-in for play-services-location's SettingsClient (see LocationServices).
 */
package com.google.android.gms.location;

import com.google.android.gms.tasks.Task;

public interface SettingsClient {

	/**
	 * Succeeds when a provider that one of the requests needs is enabled; otherwise fails with
	 * status RESOLUTION_REQUIRED (6), as Play services does when location can be switched on.
	 */
	Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request);
}
