/*
 * Stand-in for play-services-location's FusedLocationProviderClient (see LocationServices): the
 * members the app calls. PlatformLocationClient answers them from the platform LocationManager.
 */
package com.google.android.gms.location;

import android.location.Location;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

public interface FusedLocationProviderClient {

	/**
	 * The newest last known location of the enabled GPS and network providers; null when there is
	 * none.
	 */
	Task<Location> getLastLocation();

	Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper);

	Task<Void> removeLocationUpdates(LocationCallback callback);
}
