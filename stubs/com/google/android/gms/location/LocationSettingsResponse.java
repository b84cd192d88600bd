/*
 * Stand-in for play-services-location's LocationSettingsResponse (see LocationServices): the
 * result of a settings check that succeeded.
 */
package com.google.android.gms.location;

/**
 * Has no getLocationSettingsStates, unlike Play services.
 */
public class LocationSettingsResponse {

	LocationSettingsResponse() {
	}
}
