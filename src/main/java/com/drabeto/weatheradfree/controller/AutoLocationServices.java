/*
 * Resolves the device's position, preferring a last-known fix and otherwise listening to the GPS
 * and network providers, each on a thread of its own. RequestLocation checks which providers are
 * enabled, skipping GPS when the DontUseGps preference is set. It then either accepts a last-known
 * fix that isBetterLocation ranks above AppUtil's stored location, or starts listeners and returns
 * at once. Every path that resolves a fix writes it to _location, to AppUtil's last location and
 * to the last-location time preference. When GPS is enabled, a network fix goes to WaitForGPS,
 * which gives GPS up to 20 seconds before falling back to it. Callers poll getLocation and
 * getFeedBack, and RemoveUpdates stops the listeners.
 */
package com.drabeto.weatheradfree.controller;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/*
 * Auto location service
 */
public class AutoLocationServices {

    /* Minimum distance to check for update in meters */
    private static final int MIN_DISTANCE = 200;
    /* 60 seconds */
    private static final int ONE_MINUTE = 60000;
    /* 1 second */
    private static final int ONE_SECOND = 1000;
    /* 2 mins for update */
    private static final int MIN_TIME = ONE_MINUTE * 2;
    /* 20 seconds */
    private static final int GPS_WAIT_LIMIT = ONE_SECOND * 20;
    /**
     * Fetched again from the app context inside the listeners and WaitForGPS when cleanUp has
     * cleared it.
     */
    private LocationManager lm = null;
    private LocationListener locationListenerGps;
    private LocationListener locationListenerNetwork;
    /**
     * Set on the listener thread once it prepares its Looper; RemoveUpdates and WaitForGPS quit it
     * from other threads to end that thread.
     */
    private Looper gpsLooper;
    private Looper networkLooper;
    /**
     * Null until a fix is resolved; RequestLocation resets it, and WaitForGPS polls it to learn
     * whether GPS answered first.
     */
    private Location _location = null;
    private Location _lastKnownLocation = null;
    /**
     * Refreshed by each provider check and by the GPS listener's enable and disable callbacks; the
     * network listener reads it to decide whether to wait for GPS.
     */
    private boolean gps_enabled = false;
    private boolean network_enabled = false;
    private ServiceFeedback feedback;
    private Handler handler;
    /**
     * Absolute deadline in epoch milliseconds, written by WaitForGPS before it starts polling.
     */
    private long gps_timeout;
    private AppSharedPreferences pref;

    public AutoLocationServices() {
        if (handler == null) {
            // The no-argument Handler binds to the constructing thread's Looper, so this object
            // must be built on a thread that has one, and WaitForGPS is later started on that
            // thread.
            handler = new Handler();
        }

        if (pref == null) {
            pref = AppSharedPreferences.getInstance();
        }

        if (lm == null) {
            lm = (LocationManager) AppRef.getContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }

    /* Get resolved location */
    public Location getLocation() {
        return _location;
    }

    /* set resolved location */
    public void setLocation(Location _location) {
        this._location = _location;
    }

    /* get feedback */
    public ServiceFeedback getFeedBack() {
        return feedback;
    }

    /* set feedback */
    public void setFeedBack(ServiceFeedback _feedback) {
        this.feedback = _feedback;
    }

    /**
     * RemoveUpdates needs these references to unregister the listeners, so call it before cleanUp
     * while listeners are active.
     */
    public void cleanUp() {
        locationListenerGps = null;
        locationListenerNetwork = null;
        lm = null;
    }

    public void RemoveUpdates() {
        // Each provider is stopped in its own try block so a failure on the GPS side does not skip
        // the network side; quitting the Looper lets that listener's thread return from
        // Looper.loop.
        try {
            if (lm != null) {
                // Remove the listeners for updates and in turn stop the service
                if (locationListenerGps != null) {
                    lm.removeUpdates(locationListenerGps);
                    gpsLooper.quit();
                }
            }
        } catch (Exception ex) {
        }

        try {
            if (lm != null) {
                if (locationListenerNetwork != null) {
                    lm.removeUpdates(locationListenerNetwork);
                    networkLooper.quit();
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Reports whether a usable provider is on: GPS or network normally, network only when
     * DontUseGps is set. For example, with DontUseGps set and only GPS switched on, the result is
     * false. In that mode gps_enabled is not re-read and keeps its earlier value.
     */
    public boolean isLocationEnabled() {
        boolean enabled = false;

        // exceptions will be thrown if provider is not permitted.
        if (!pref.DontUseGps()) {
            try {
                gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ex) {
            }
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        if (!pref.DontUseGps()) {
            if (gps_enabled || network_enabled) {
                enabled = true;
            }
        } else {
            if (network_enabled) {
                enabled = true;
            }
        }

        return enabled;
    }

    public void RequestLocation() {
        try {
            // Cleared first so pollers and WaitForGPS see null until this request resolves a fix.
            _location = null;
            // exceptions will be thrown if provider is not permitted.
            if (!pref.DontUseGps()) {
                try {
                    gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                } catch (Exception ex) {
                }
            }

            try {
                network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ex) {
            }

            // With no permitted provider enabled, NO_PROVIDERS is reported and no listener starts.
            if (!pref.DontUseGps()) {
                // don't start listeners if no provider is enabled
                if (!gps_enabled && !network_enabled) {
                    setFeedBack(ServiceFeedback.NO_PROVIDERS);
                    return;
                }
            } else {
                if (!network_enabled) {
                    setFeedBack(ServiceFeedback.NO_PROVIDERS);
                    return;
                }
            }

            // The GPS last-known fix is tried first; the network one is read only when that gives
            // nothing.
            if (gps_enabled) {
                _lastKnownLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (_lastKnownLocation == null) {
                if (network_enabled) {
                    _lastKnownLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }

            // A cached fix that beats the stored one ends the request without listeners. For
            // example, a fix three minutes newer than AppUtil's last location gives timeDelta
            // 180000, above the 120000 window, and is taken at once. This path leaves feedback
            // unchanged.
            if (_lastKnownLocation != null && isBetterLocation(_lastKnownLocation, AppUtil.getLastLocation())) {
                AppUtil.setLastLocation(_lastKnownLocation);
                _location = _lastKnownLocation;
                pref.setLastLocTime(System.currentTimeMillis());
            } else {
                if (gps_enabled) {
                    if (!pref.DontUseGps()) {
                        locationListenerGps = new LocationListener() {
                            @Override
                            public void onLocationChanged(Location location) {
                                // Remove the listeners for updates and in turn stop the GPS service
                                AppUtil.setLastLocation(location);
                                _location = location;
                                pref.setLastLocTime(System.currentTimeMillis());

                                try {
                                    // lm may have been cleared by cleanUp while this listener was
                                    // still registered, so it is fetched again before
                                    // unregistering.
                                    if (lm == null) {
                                        lm = (LocationManager) AppRef.getContext().getSystemService(Context.LOCATION_SERVICE);
                                    }

                                    // Unregisters after the first fix, so each request yields at
                                    // most one GPS update, and ends this listener's thread.
                                    lm.removeUpdates(this);
                                    Looper.myLooper().quit();
                                } catch (Exception ex) {
                                }
                            }

                            @Override
                            public void onProviderDisabled(String provider) {
                                try {
                                    // Clearing the flag makes a later network fix resolve
                                    // immediately instead of waiting for GPS.
                                    gps_enabled = false;
                                } catch (Exception ex) {
                                }
                            }

                            @Override
                            public void onProviderEnabled(String provider) {
                                try {
                                    gps_enabled = true;
                                } catch (Exception ex) {
                                }
                            }

                            @Override
                            public void onStatusChanged(String provider, int status, Bundle extras) {
                            }
                        };

                        // requestLocationUpdates delivers callbacks on the calling thread's
                        // Looper, so this thread prepares one and loops until its listener is
                        // removed.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Looper.prepare();
                                    // Stored so RemoveUpdates and WaitForGPS can stop this thread
                                    // from outside.
                                    gpsLooper = Looper.myLooper();
                                    lm.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                                            MIN_TIME, MIN_DISTANCE, locationListenerGps);
                                    Looper.loop();
                                } catch (Exception ex) {
                                }
                            }
                        });
                        thread.start();
                    }
                }

                if (network_enabled) {
                    locationListenerNetwork = new LocationListener() {
                        @Override
                        public void onLocationChanged(final Location location) {
                            // If GPS is on, wait for it before falling back to the network location
                            if (gps_enabled) {
                                // Posting to handler starts WaitForGPS from the constructor's
                                // thread rather than from this listener thread, whose Looper is
                                // quit just below.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppUtil.execute(new WaitForGPS(), location);
                                    }
                                });
                                // WaitForGPS holds this fix, so the listener is done.
                                try {
                                    lm.removeUpdates(this);
                                    Looper.myLooper().quit();
                                } catch (Exception ex) {
                                }
                            } else {
                                // GPS is off, so the network fix is taken as the result at once.
                                AppUtil.setLastLocation(location);
                                _location = location;
                                pref.setLastLocTime(System.currentTimeMillis());

                                try {
                                    if (lm == null) {
                                        lm = (LocationManager) AppRef.getContext().getSystemService(Context.LOCATION_SERVICE);
                                    }

                                    lm.removeUpdates(this);
                                    Looper.myLooper().quit();
                                } catch (Exception ex) {
                                }
                            }
                        }

                        @Override
                        public void onProviderDisabled(String provider) {
                            try {
                                network_enabled = false;
                            } catch (Exception ex) {
                            }
                        }

                        @Override
                        public void onProviderEnabled(String provider) {
                            try {
                                network_enabled = true;
                            } catch (Exception ex) {
                            }
                        }

                        @Override
                        public void onStatusChanged(String provider, int status, Bundle extras) {
                        }
                    };

                    // The network listener gets its own Looper thread for the same reason as the
                    // GPS one.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Looper.prepare();
                                networkLooper = Looper.myLooper();
                                lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                                        MIN_TIME, MIN_DISTANCE, locationListenerNetwork);
                                Looper.loop();
                            } catch (Exception ex) {
                            }
                        }
                    });
                    thread.start();
                }

                // SERVICE_OK means listeners were started, not that a fix exists yet; _location
                // stays null until one arrives.
                setFeedBack(ServiceFeedback.SERVICE_OK);
            }
        } catch (Exception ex) {
        }
    }

    /*
     * Determines whether one Location reading is better than the current
     * Location fix
     *
     * @param location The new Location that you want to evaluate
     *
     * @param currentBestLocation The current Location fix, to which you want to
     * compare the new one
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {
        // Compares by age first, then by accuracy, using the two-minute MIN_TIME window. A fix
        // 150000 ms newer wins outright, and one 150000 ms older loses. Inside the window, a more
        // accurate fix wins. A newer fix also wins if it is not less accurate, or if it is at most
        // 200 m less accurate and comes from the same provider. For example, a fix newer by 60000
        // ms with accuracy 30 against 20 gives accuracyDelta 10, which wins only from the same
        // provider.
        boolean result;
        // A new location is always better than no location
        if (currentBestLocation == null) {
            result = true;
        } else {
            // Check whether the new location fix is newer or older
            long timeDelta = location.getTime() - currentBestLocation.getTime();
            boolean isSignificantlyNewer = timeDelta > MIN_TIME;
            boolean isSignificantlyOlder = timeDelta < -MIN_TIME;
            boolean isNewer = timeDelta > 0;
            // If it's been more than two minutes since the current location, use the new location
            if (isSignificantlyNewer) {
                result = true;
            } else if (isSignificantlyOlder) {
                result = false;
            } else {
                // If the new location is more accurate than the current location then use it
                int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
                boolean isLessAccurate = accuracyDelta > 0;
                boolean isMoreAccurate = accuracyDelta < 0;
                boolean isSignificantlyLessAccurate = accuracyDelta > 200;
                // Check if the old and new location are from the same provider
                boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

                // Determine location quality using a combination of timeliness and accuracy
                if (isMoreAccurate) {
                    result = true;
                } else if (isNewer && !isLessAccurate) {
                    result = true;
                } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }

        return result;
    }

    /* Checks whether two providers are the same */
    private boolean isSameProvider(String provider1, String provider2) {
        // Null-tolerant equality: two null providers count as the same.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    /* Enum for the feedback */
    public static enum ServiceFeedback {

        /**
         * NO_PROVIDERS when no permitted provider was enabled at request time; SERVICE_OK once
         * listeners are started.
         */
        NO_PROVIDERS,
        SERVICE_OK
    };

    /**
     * Holds a network fix while GPS has a chance to answer; it runs as an AsyncTask with that
     * network Location as its single parameter.
     */
    private class WaitForGPS extends AsyncTask<Location, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            // The 20-second limit is counted from when the task starts.
            gps_timeout = System.currentTimeMillis() + GPS_WAIT_LIMIT;
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Location... params) {
            try {
                // Polls once per second and stops as soon as the GPS listener writes _location, or
                // when the deadline passes. For example, with the task started at t and a GPS fix
                // at t+7s, the loop ends at the next check, about t+8s.
                while (_location == null) {
                    if (System.currentTimeMillis() > gps_timeout) {
                        // Time out for GPS, go ahead and resolve the last network location
                        AppUtil.setLastLocation(params[0]);
                        _location = params[0];
                        pref.setLastLocTime(System.currentTimeMillis());

                        if (lm == null) {
                            lm = (LocationManager) AppRef.getContext().getSystemService(Context.LOCATION_SERVICE);
                        }

                        // The network fix has won, so the GPS listener is unregistered and its
                        // thread's Looper quit.
                        if (locationListenerGps != null) {
                            lm.removeUpdates(locationListenerGps);
                            gpsLooper.quit();
                        }

                        break;
                    }

                    // Waiting for GPS to find location...
                    try {
                        Thread.sleep(ONE_SECOND);
                    } catch (Exception ex) {
                    }
                }
            } catch (Exception ex) {
            }

            // The result is true whether the loop ended by GPS, by timeout or by an exception.
            return true;
        }
    }
}
