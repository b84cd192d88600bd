/*
 * Wraps the Play Services fused location provider. The constructor builds the clients, the update
 * callback and the request objects, but only when Play Services is available. requestLocation
 * checks the permissions and the enabled providers, then asks for the last known location through
 * LastLocationCallback. startLocationUpdates runs a settings check; SettingsCheckListener then
 * starts updates, which LocationUpdateCallback stores in lastLocation. Failures go into the public
 * status string instead of being thrown. isSameLocation is a static throttle that compares two
 * places against a stored timestamp.
 */
package app.core;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.util.Log;

import app.model.Place;

import com.drabeto.weatheradfree.controller.AppRef;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.Priority;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

public final class LocationHelper {
    public final Context context;
    public final Place point;
    /**
     * Empty until a failure; it then holds the latest error message, written here or by
     * SettingsCheckListener.
     */
    public String status = "";
    /**
     * Written by LocationUpdateCallback with the first location after sorting; null until the
     * first result arrives.
     */
    public Location lastLocation;
    public FusedLocationProviderClient fusedClient;
    public SettingsClient settingsClient;
    public LocationUpdateCallback callback;
    public LocationRequest locationRequest;
    public LocationSettingsRequest settingsRequest;


    public LocationHelper(Context context, Place place) {
        this.context = context;
        this.point = place;
        // A result other than SUCCESS leaves fusedClient, settingsClient, callback and both
        // requests null; only status is set.
        boolean hasPlayServices = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE) == ConnectionResult.SUCCESS;
        if (hasPlayServices) {
            this.fusedClient = LocationServices.getFusedLocationProviderClient(context);
            this.settingsClient = LocationServices.getSettingsClient(context);
            this.callback = new LocationUpdateCallback(this);

            int priority;
            WeatherUtils.getInstance();


            // When the "dont_use_gps" preference is true, balanced-power accuracy is requested;
            // otherwise high accuracy.
            if (PreferenceManager.getDefaultSharedPreferences(AppRef.appContext).getBoolean("dont_use_gps", false))
                priority = Priority.PRIORITY_BALANCED_POWER_ACCURACY;
            else
                priority = Priority.PRIORITY_HIGH_ACCURACY;

            // The interval is 1000 ms. Cached locations up to 15 s old may be used, updates may be
            // batched for up to 5 s, and the request stops after three updates.
            LocationRequest.Builder locationRequestBuilder = new LocationRequest.Builder(priority, 1000L);
            locationRequestBuilder.setWaitForAccurateLocation(false);
            locationRequestBuilder.setMinUpdateIntervalMillis(-1L);
            locationRequestBuilder.setMaxUpdateAgeMillis(15000L);
            locationRequestBuilder.setMaxUpdates(3);
            locationRequestBuilder.setMaxUpdateDelayMillis(5000L);

            LocationRequest locationRequest = locationRequestBuilder.build();
            this.locationRequest = locationRequest;
            // The settings check covers just this one request.
            ArrayList mRequest = new ArrayList();
            mRequest.add(locationRequest);
            this.settingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(mRequest).build();


        } else {
            status = "Google hms is not installed";
            Log.i("devex_Location", "Service not installed");
        }


    }

    // Returns false only when the last check is less than a day old and both points lie within 600 m.
    public static boolean isSameLocation(Place savedPlace, Place currentPlace) {
        // Created before the time check, but used only in the distance branch.
        Location location = new Location("currPoint");

        WeatherUtils.getInstance();
        // Worked example: within the day, points 400 m apart return false and leave the timestamp
        // as it was; points 700 m apart return true and reset it. A null place or an empty
        // coordinate also returns true.
        if (System.currentTimeMillis() - WeatherUtils.getLongPref("curr_loc_time") < 86400000L) {

            boolean anyNull = savedPlace == null || currentPlace == null;
            boolean anyEmpty = !anyNull && ((savedPlace.latitude.equals("") || savedPlace.longitude.equals("")) || (currentPlace.latitude.equals("") || currentPlace.longitude.equals("")));
            if (anyNull) {
                Log.i("devex_SameLocation", "NULL");
            } else if (anyEmpty) {
                Log.i("devex_SameLocation", "Empty");
            } else {


                // A coordinate that is not a number throws NumberFormatException to the caller,
                // and the timestamp is not updated.
                location.setLatitude(Double.parseDouble(savedPlace.latitude));
                location.setLongitude(Double.parseDouble(savedPlace.longitude));
                Location another = new Location("newPoint");
                another.setLatitude(Double.parseDouble(currentPlace.latitude));
                another.setLongitude(Double.parseDouble(currentPlace.longitude));
                double distance = location.distanceTo(another);
                Log.i("devex_Distance", String.valueOf(distance));
                if (distance < 600.0) {
                    return false;

                }
            }

        }

        // Each true result restarts the one-day window, so the next call within a day compares
        // distances again.
        WeatherUtils.setCurrLocTime(System.currentTimeMillis());
        return true;
    }

    /**
     * The flag is only passed on to LastLocationCallback.
     */
    public final void requestLocation(boolean bool) {
        String error = "";
        boolean hasPlayServices = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE) == ConnectionResult.SUCCESS;
        if (hasPlayServices) {
            boolean hasAccess = hasLocationPermission();
            if (hasAccess) {
                boolean isPermitted = false;
                boolean isEnabled = false;
                LocationManager locationManager = (LocationManager) AppRef.appContext.getSystemService(Context.LOCATION_SERVICE);

                WeatherUtils.getInstance();
                // The GPS provider is queried only when GPS use is allowed. An exception from
                // either query leaves its flag false.
                if (!PreferenceManager.getDefaultSharedPreferences(AppRef.appContext).getBoolean("dont_use_gps", false)) {
                    try {
                        isPermitted = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    } catch (Exception e) {
                    }
                }
                try {
                    isEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                } catch (Exception e) {

                }

                WeatherUtils.getInstance();
                // With GPS allowed, either provider is enough. With "dont_use_gps" set, only the
                // network provider counts: for example, GPS on and network off gives "Location
                // Disabled".
                if (!PreferenceManager.getDefaultSharedPreferences(AppRef.appContext).getBoolean("dont_use_gps", false)) {

                    isPermitted = isPermitted || isEnabled;

                } else {

                    isPermitted = isEnabled;

                }
                if (isPermitted) {
                    // The result arrives later through the listener, and status is left unchanged
                    // on this path.
                    Task<Location> lastLocation = fusedClient.getLastLocation();
                    lastLocation.addOnCompleteListener(new LastLocationCallback(this, bool));



                    return;


                }
                status = "Location Disabled";
                return;
            } else {
                // Set when either permission is missing, as hasLocationPermission demands both.
                error = "You should grant ACCESS_COARSE_LOCATION and ACCESS_FINE_LOCATION first";
            }
        } else {
            error = "Google hms is not installed";
        }
        status = error;
        Log.e("devex_Location", error);
    }



    public final boolean hasLocationPermission() {
        // 0 is PackageManager.PERMISSION_GRANTED. Both permissions are needed, so a grant of
        // coarse location alone returns false.
        boolean coarsePermission = (context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == 0);
        boolean finePermission = (context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") == 0);
        return coarsePermission && finePermission;
    }

    public final void startLocationUpdates() {
        // Without the permissions nothing happens and status is unchanged. This also relies on the
        // constructor having found Play Services, since settingsClient and settingsRequest are set
        // only then.
        if (hasLocationPermission()) {

            Log.i("devex_Location", "Starting request");
            Task<LocationSettingsResponse> resultOfCheck = this.settingsClient.checkLocationSettings(this.settingsRequest);

            SettingsCheckListener settingsListener = new SettingsCheckListener(this);
            // One listener for success, which starts the updates, and one for failure, which
            // reports the status; both run on the main thread.
            resultOfCheck.addOnSuccessListener(settingsListener);
            resultOfCheck.addOnFailureListener(new SettingsCheckListener(this));
        }
    }


}
