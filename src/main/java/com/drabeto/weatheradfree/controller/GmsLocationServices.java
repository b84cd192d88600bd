/*
 * Gets one device location fix through Google Play services' fused location provider, and uses
 * Android's LocationManager only to check which providers are switched on. A caller constructs the
 * object and calls RequestLocation, which checks Play services and the providers and then connects
 * the client; onConnected either reuses the cached last fix or asks for fresh updates. The first
 * fix that reaches onLocationChanged is stored and recorded, and then updates and the connection
 * are torn down. Callers poll getLocation and getError for the outcome.
 */
package com.drabeto.weatheradfree.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.drabeto.weatheradfree.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class GmsLocationServices
		implements
			GoogleApiClient.ConnectionCallbacks,
			GoogleApiClient.OnConnectionFailedListener,
			LocationListener {
	/**
	 * -1 means no error; it is reset at the start of each RequestLocation and set to 1 when Play
	 * services are unavailable or the request throws.
	 */
	private int errorCode = -1;
	/**
	 * Stays null until a fix arrives; RequestLocation clears it again whenever Play services are
	 * available.
	 */
	private Location currentLocation = null;
	private Location lastKnownLocation = null;
	private LocationManager lm = null;
	/**
	 * Refreshed only when the DontUseGps preference is off, so otherwise it keeps its last value;
	 * requestLocationInternal reads it to pick the priority.
	 */
	private boolean gps_enabled = false;
	private boolean network_enabled = false;
	private GoogleApiClient locationClient;
	private LocationRequest locationRequest;
	private AppSharedPreferences pref;
	private final static int ONE_MINUTE = 60000;
	private final static int ONE_SECOND = 1000;
	private final static int MIN_DISTANCE = 200;
	/**
	 * 2 * 60000 = 120000 ms, so fixes count as significantly newer or older only when they are
	 * more than two minutes apart.
	 */
	private final static int MIN_TIME = (ONE_MINUTE * 2);
	/**
	 * Saved by RequestLocation and read later in onConnected, because the connection completes
	 * asynchronously.
	 */
	private boolean autoUpdate;
	private boolean showError;

	/**
	 * The client registers this object both as its connection callback and as its failure
	 * listener; showError controls whether an unavailable Play services toast is shown.
	 */
	public GmsLocationServices(boolean _showError) {
		showError = _showError;
		if (pref == null) {
			pref = AppSharedPreferences.getInstance();
		}
		if (this.locationClient == null) {
			this.locationClient = new GoogleApiClient.Builder(
					AppRef.getContext(), this, this).addApi(LocationServices.API).build();
		}

		if (lm == null)
			lm = (LocationManager) AppRef.getContext().getSystemService(
					Context.LOCATION_SERVICE);
	}

	public Location getLocation() {
		return currentLocation;
	}

	public int getError() {
		return errorCode;
	}

	/**
	 * Acts only while connected, and exceptions are swallowed, so it can run after every fix and
	 * on connection failure without harm.
	 */
	public void RemoveUpdates() {
		try {
			if (locationClient != null && locationClient.isConnected()) {
				LocationServices.FusedLocationApi.removeLocationUpdates(locationClient,
						this);
				locationClient.disconnect();
			}
		} catch (Exception e) {

		}
	}

	public boolean isLocationEnabled() {
		if (!pref.DontUseGps()) {
			try {
				gps_enabled = lm
						.isProviderEnabled(LocationManager.GPS_PROVIDER);
			} catch (Exception e) {
			}
		}
		try {
			network_enabled = lm
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception e) {
		}
		// With DontUseGps set, only the network provider counts: GPS on and network off gives
		// false.
		return pref.DontUseGps() ? (network_enabled) : (gps_enabled || network_enabled);
	}

	public void RequestLocation(boolean auto) {
		try {
			autoUpdate = auto;
			errorCode = -1;
			if (GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(AppRef.getContext()) == ConnectionResult.SUCCESS) {
				currentLocation = null;
				// When both providers are off, nothing is requested, so the location stays null
				// while errorCode stays -1.
				if (isLocationEnabled()) {
					if (!locationClient.isConnected()
							|| !locationClient.isConnecting()) {
						locationClient.connect();
					}
				}
			} else {
				if (showError) {
					showMessage(R.string.gms_error);
				}
				errorCode = 1;
			}
		} catch (Exception e) {
			errorCode = 1;
		}
	}

	/**
	 * Inflating with a null parent is what the lint suppression covers.
	 */
	@SuppressLint("InflateParams")
	private void showMessage(int ResId) {
		LayoutInflater inflater = LayoutInflater.from(AppRef.getContext());
		View layout = inflater.inflate(R.layout.toast_layout, null);

		// Converts 40 dp into pixels for the bottom offset, for example density 2.0 gives 80 px.
		final float scale = AppRef.getContext().getResources()
				.getDisplayMetrics().density;
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(ResId);

		Toast toast = new Toast(AppRef.getContext());
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				(int) (40 * scale));
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * Decides whether a new fix should replace the current best one, weighing age first and then
	 * accuracy, where accuracy is a radius in meters and a lower value is better.
	 */
	protected boolean isBetterLocation(Location location,
			Location currentBestLocation) {
		if (currentBestLocation == null) {
			// A new location is always better than no location
			return true;
		}

		// Check whether the new location fix is newer or older
		long timeDelta = location.getTime() - currentBestLocation.getTime();
		boolean isSignificantlyNewer = timeDelta > MIN_TIME;
		boolean isSignificantlyOlder = timeDelta < -MIN_TIME;
		boolean isNewer = timeDelta > 0;

		// If it's been more than two minutes since the current location, use
		// the new location
		if (isSignificantlyNewer) {
			return true;
			// If the new location is more than two minutes older, it must be
			// worse
		} else if (isSignificantlyOlder) {
			return false;
		}

		// Check whether the new location fix is more or less accurate
		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation
				.getAccuracy());
		// Example within the two-minute window: the new fix is 30 s newer with accuracy 150
		// against 20, so the delta is 130; it is less accurate but not by more than 200, so it
		// wins only if both fixes come from the same provider.
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		boolean isSignificantlyLessAccurate = accuracyDelta > MIN_DISTANCE;

		// Check if the old and new location are from the same provider
		boolean isFromSameProvider = isSameProvider(location.getProvider(),
				currentBestLocation.getProvider());

		// Determine location quality using a combination of timeliness and
		// accuracy
		if (isMoreAccurate) {
			return true;
		} else if (isNewer && !isLessAccurate) {
			return true;
		} else if (isNewer && !isSignificantlyLessAccurate
				&& isFromSameProvider) {
			return true;
		}
		return false;
	}

	/**
	 * Null-safe equality, so two null providers count as the same.
	 */
	private boolean isSameProvider(String provider1, String provider2) {
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}

	/**
	 * Also called directly from onConnected with the cached fix; RemoveUpdates at the end limits
	 * each request to one accepted fix.
	 */
	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			AppUtil.setLastLocation(location);
			currentLocation = location;
			pref.setLastLocTime(currentLocation.getTime());
			RemoveUpdates();
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Only tears down; errorCode is left unchanged.
		RemoveUpdates();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		lastKnownLocation = LocationServices.FusedLocationApi
				.getLastLocation(locationClient);
		if (lastKnownLocation != null) {
			if (autoUpdate) {
				// In auto mode a cached fix older than the update interval is refetched: an
				// interval of 30 means 1800000 ms.
				if (System.currentTimeMillis() - lastKnownLocation.getTime() >= pref
						.getUpdateInterval() * ONE_MINUTE) {
					requestLocationInternal();
				} else {
					// A fresh cached fix is accepted only if it beats the last location stored
					// through AppUtil; otherwise updates are requested.
					if (isBetterLocation(lastKnownLocation,
							AppUtil.getLastLocation())) {
						onLocationChanged(lastKnownLocation);
					} else {
						requestLocationInternal();
					}
				}
			} else {
				if (isBetterLocation(lastKnownLocation,
						AppUtil.getLastLocation())) {
					onLocationChanged(lastKnownLocation);
				} else {
					requestLocationInternal();
				}
			}
		} else {
			// No cached fix exists, so live updates are the only source.
			requestLocationInternal();
		}
	}

	/**
	 * High accuracy is requested only when GPS was found on and is not disabled by preference;
	 * otherwise balanced power is used. Updates keep arriving until onLocationChanged removes
	 * them.
	 */
	private void requestLocationInternal() {
		if (locationClient.isConnected()) {
			locationRequest = LocationRequest.create();
			if (gps_enabled && !pref.DontUseGps()) {
				locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			} else {
				locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
			}
			LocationServices.FusedLocationApi.requestLocationUpdates(locationClient,
					locationRequest, this);
		}
	}

	/**
	 * Suspension is ignored, so the stored state stays as it was.
	 */
	@Override
	public void onConnectionSuspended(int cause) {

	}
}
