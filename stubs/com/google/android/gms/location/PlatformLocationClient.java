/*
 * The stand-in's fused location client and settings client (see LocationServices): it answers
 * from the platform LocationManager's GPS and network providers, which under Robolectric report
 * what ShadowLocationManager is given (its last known locations and simulated locations).
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

final class PlatformLocationClient implements FusedLocationProviderClient, SettingsClient {
	private static final String[] FIX_PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

	private final LocationManager manager;
	private final Map<LocationCallback, Relay> relays = new HashMap<LocationCallback, Relay>();

	/**
	 * Play services' location is the device's, whatever context asks for it, so the application's
	 * LocationManager answers (an activity's own one would report nothing under Robolectric).
	 */
	PlatformLocationClient(Context context) {
		manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * High accuracy uses GPS and network, balanced and low power the network, passive only what
	 * other apps ask for.
	 */
	private static String[] providersFor(int priority) {
		switch (priority) {
			case Priority.PRIORITY_HIGH_ACCURACY:
				return FIX_PROVIDERS;
			case Priority.PRIORITY_PASSIVE:
				return new String[] {LocationManager.PASSIVE_PROVIDER};
			default:
				return new String[] {LocationManager.NETWORK_PROVIDER};
		}
	}

	@Override
	public Task<Location> getLastLocation() {
		try {
			Location newest = null;
			// Picks the newest of the GPS and network last fixes, not a fused one; with none, the
			// result is null, as in Play services.
			for (String provider : FIX_PROVIDERS) {
				if (!manager.isProviderEnabled(provider))
					continue;
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (newest == null || location.getTime() > newest.getTime()))
					newest = location;
			}
			return Tasks.forResult(newest);
		} catch (SecurityException e) {
			return Tasks.forException(e);
		}
	}

	@Override
	public synchronized Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
		// A callback that is registered again gets the new request instead of a second one.
		removeLocationUpdates(callback);
		Relay relay = new Relay(callback, request.getMaxUpdates());
		try {
			for (String provider : providersFor(request.getPriority())) {
				// Unlike Play services, updates come at the minimum update interval rather than
				// the interval, and the minimum update distance is ignored.
				if (manager.getAllProviders().contains(provider))
					manager.requestLocationUpdates(provider, request.getMinUpdateIntervalMillis(), 0f, relay, looper);
			}
		} catch (SecurityException e) {
			manager.removeUpdates(relay);
			return Tasks.forException(e);
		}
		relays.put(callback, relay);
		return Tasks.forResult(null);
	}

	@Override
	public synchronized Task<Void> removeLocationUpdates(LocationCallback callback) {
		Relay relay = relays.remove(callback);
		if (relay != null)
			manager.removeUpdates(relay);
		return Tasks.forResult(null);
	}

	private synchronized void finished(Relay relay) {
		if (relays.get(relay.callback) == relay)
			relays.remove(relay.callback);
		manager.removeUpdates(relay);
	}

	@Override
	public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
		for (LocationRequest locationRequest : request.requests) {
			for (String provider : providersFor(locationRequest.getPriority())) {
				if (LocationManager.PASSIVE_PROVIDER.equals(provider) || manager.isProviderEnabled(provider))
					return Tasks.forResult(new LocationSettingsResponse());
			}
		}
		return Tasks.forException(new ResolvableApiException(new Status(CommonStatusCodes.RESOLUTION_REQUIRED)));
	}

	/**
	 * Hands each platform location to the callback as a result, and stops after the request's
	 * number of updates.
	 */
	private final class Relay implements LocationListener {
		private final LocationCallback callback;
		private int remaining;

		Relay(LocationCallback callback, int maxUpdates) {
			this.callback = callback;
			this.remaining = maxUpdates;
		}

		@Override
		public void onLocationChanged(Location location) {
			if (remaining <= 0)
				return;
			remaining--;
			if (remaining == 0)
				finished(this);
			callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	}
}
