package app.core;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.util.Log;

import app.model.Place;

import com.drabeto.weatheradfree.controller.AppRef;
import com.google.android.gms.internal.location.zzbi;
import com.google.android.gms.internal.location.zzda;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.Priority;

import java.util.ArrayList;

/**
 * Holds the location clients for one Place; status carries the last failure text for callers.
 */
public final class LocationHelper {
    public final Context context;
    public final Place point;
    public String status = "";
    public Location lastLocation;
    public zzbi fusedClient;
    public zzda settingsClient;
    public LocationUpdateCallback callback;
    public LocationRequest locationRequest;
    public p.p_2 settingsRequest;


    public LocationHelper(Context context, Place place) {
        this.context = context;
        this.point = place;
        // A non-zero result leaves fusedClient, settingsClient, callback and both requests null;
        // only status is set.
        boolean hasHMS = com.google.android.gms.common.d.d.c(context, com.google.android.gms.common.e_2.a) == 0;
        if (hasHMS) {
            this.fusedClient = new zzbi(context);
            this.settingsClient = new zzda(context);
            this.callback = new LocationUpdateCallback(this);

            int priority;
            WeatherUtils.getInstance();


            // The dont_use_gps preference lowers the priority to balanced power accuracy;
            // otherwise high accuracy is requested.
            if (PreferenceManager.getDefaultSharedPreferences(AppRef.appContext).getBoolean("dont_use_gps", false))
                priority = Priority.PRIORITY_BALANCED_POWER_ACCURACY;
            else
                priority = Priority.PRIORITY_HIGH_ACCURACY;

            p.n_2 locationRequestBuilder = new p.n_2(priority, 1000L);
            locationRequestBuilder.h = false;
            locationRequestBuilder.f(-1L);
            locationRequestBuilder.c(15000L);
            locationRequestBuilder.e(3);
            locationRequestBuilder.d(5000L);

            LocationRequest locationRequest = locationRequestBuilder.a();
            this.locationRequest = locationRequest;
            // The same request is kept in locationRequest and also wrapped as the only list entry
            // in settingsRequest.
            ArrayList mRequest = new ArrayList();
            mRequest.add(locationRequest);
            this.settingsRequest = new p.p_2(mRequest, false, false);


        } else {
            status = "Google hms is not installed";
            Log.i("devex_Location", "Service not installed");
        }


    }

    // Returns false only when the last check is less than a day old and both points lie within 600 m.
    public static boolean isSameLocation(Place eSpotterObject, Place eSpotterObject2) {
        Location location = new Location("currPoint");

        WeatherUtils.getInstance();
        // 86400000 ms is 24 hours; once the stored time is older, no distance is compared and the
        // result is true.
        if (System.currentTimeMillis() - WeatherUtils.getLongPref("curr_loc_time") < 86400000L) {

            // Null places or empty coordinate strings are only logged and also end in true.
            boolean any1 = eSpotterObject == null || eSpotterObject2 == null;
            boolean any2 = !any1 && ((eSpotterObject.latitude.equals("") || eSpotterObject.longitude.equals("")) || (eSpotterObject2.latitude.equals("") || eSpotterObject2.longitude.equals("")));
            if (any1) {
                Log.i("devex_SameLocation", "NULL");
            } else if (any2) {
                Log.i("devex_SameLocation", "Empty");
            } else {


                // Coordinates are decimal strings; non-numeric text makes parseDouble throw
                // NumberFormatException out of this method.
                location.setLatitude(Double.parseDouble(eSpotterObject.latitude));
                location.setLongitude(Double.parseDouble(eSpotterObject.longitude));
                Location another = new Location("newPoint");
                another.setLatitude(Double.parseDouble(eSpotterObject2.latitude));
                another.setLongitude(Double.parseDouble(eSpotterObject2.longitude));
                // distanceTo returns metres, so the 600.0 below means 600 m.
                double distance = location.distanceTo(another);
                Log.i("devex_Distance", String.valueOf(distance));
                if (distance < 600.0) {
                    return false;

                }
            }

        }

        // Every true result restamps curr_loc_time, restarting the one-day window; the false path
        // leaves it unchanged.
        WeatherUtils.setCurrLocTime(System.currentTimeMillis());
        return true;
    }

    /**
     * Hands the last known location to LastLocationCallback with bool passed through. Status
     * changes only on failure: failed availability check, missing permissions or no usable
     * provider.
     */
    public final void requestLocation(boolean bool) {
        String error = "";
        boolean hasHMS = com.google.android.gms.common.d.d.c(context, com.google.android.gms.common.e_2.a) == 0;
        if (hasHMS) {
            boolean hasAccess = hasLocationPermission();
            if (hasAccess) {
                boolean isPermitted = false;
                boolean isEnabled = false;
                LocationManager locationManager = (LocationManager) AppRef.appContext.getSystemService(Context.LOCATION_SERVICE);

                WeatherUtils.getInstance();
                // GPS is queried only when dont_use_gps is off; an exception from
                // isProviderEnabled counts as disabled.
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
                // Either provider suffices normally; with dont_use_gps only the network provider
                // counts.
                if (!PreferenceManager.getDefaultSharedPreferences(AppRef.appContext).getBoolean("dont_use_gps", false)) {

                    isPermitted = isPermitted || isEnabled;

                } else {

                    isPermitted = isEnabled;

                }
                if (isPermitted) {
                    t.f_2 lastLocation = fusedClient.getLastLocation();
                    lastLocation.a(new LastLocationCallback(this, bool));



                    return;


                }
                status = "Location Disabled";
                return;
            } else {
                error = "You should grant ACCESS_COARSE_LOCATION and ACCESS_FINE_LOCATION first";
            }
        } else {
            error = "Google hms is not installed";
        }
        status = error;
        Log.e("devex_Location", error);
    }



    /**
     * True only when both coarse and fine location are granted; 0 is
     * PackageManager.PERMISSION_GRANTED.
     */
    public final boolean hasLocationPermission() {
        boolean coarsePermission = (context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == 0);
        boolean finePermission = (context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") == 0);
        return coarsePermission && finePermission;
    }

    /**
     * Without both permissions nothing happens and status is left unchanged.
     */
    public final void startLocationUpdates() {
        if (hasLocationPermission()) {

            Log.i("devex_Location", "Starting request");
            t.f_2 resultOfCheck = this.settingsClient.checkLocationSettings(this.settingsRequest);

            SettingsCheckListener settingsListener = new SettingsCheckListener(this);
            t.m_2 checkTask = (t.m_2) resultOfCheck;
            m.a_2 executor = t.h_2.a;
            t.l_2 listenerQueue = checkTask.b;
            // Queue two listener entries on the same executor, flushing the task after each
            listenerQueue.a(new t.j_2(executor, settingsListener, 0));
            checkTask.i();
            listenerQueue.a(new t.j_2(executor, new SettingsCheckListener(this)));
            checkTask.i();
        }
    }


}
