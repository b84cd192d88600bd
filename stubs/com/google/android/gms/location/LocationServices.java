/*
 * Stand-in for Google Play services' fused location (play-services-location), which needs the
 * Play services app and cannot run under Robolectric. These classes keep the real names and the
 * members the app calls (LocationServices, FusedLocationProviderClient, SettingsClient,
 * LocationRequest, LocationSettingsRequest, LocationSettingsResponse, LocationCallback,
 * LocationResult, Priority) and answer from the platform LocationManager: the last known and the
 * reported locations of its GPS and network providers, which under Robolectric are the ones
 * ShadowLocationManager is given. They replace the play-services-location AAR in the build.
 */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

	private LocationServices() {
	}

	public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
		return new PlatformLocationClient(context);
	}

	public static SettingsClient getSettingsClient(Context context) {
		return new PlatformLocationClient(context);
	}
}
