/*
 * Handles the result of a last-known-location request for a LocationHelper. It reads the saved
 * place from owner.point and compares the new fix with it. When the new fix wins, it stores the
 * fix's time and accuracy in preferences and sets owner.lastLocation. Every rejection path, and a
 * failed or empty task, calls owner.startLocationUpdates() instead. The saved fix's time and
 * accuracy come from the same "last_loc_time" and "last_loc_accuracy" preferences this callback
 * writes, so each accepted fix becomes the baseline for the next one.
 */
package app.core;

import android.content.SharedPreferences;
import android.location.Location;
import android.util.Log;

import com.drabeto.weatheradfree.controller.AppRef;

import app.model.Place;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class LastLocationCallback implements OnCompleteListener<Location> {
    public final LocationHelper owner;
    public final boolean useMaxAge;

    public LastLocationCallback(LocationHelper owner, boolean useMaxAge) {
        this.owner = owner;
        this.useMaxAge = useMaxAge;
    }

    @Override
    public final void onComplete(Task<Location> result) {
        LocationHelper owner = this.owner;
        owner.getClass();
        WeatherUtils appSettings = WeatherUtils.getInstance();
        boolean updated = true;
        if (result.isSuccessful() && result.getResult() != null) {
            Location mLocation = (Location) result.getResult();
            Log.i("wxapp_Location", "lastLocation success");
            try {
                if (mLocation != null) {
                    // With useMaxAge set, a fix must be under 900000 ms (15 minutes) old: one 10
                    // minutes old goes on to the comparison, while one 20 minutes old goes
                    // straight to startLocationUpdates.
                    if (!this.useMaxAge || System.currentTimeMillis() - mLocation.getTime() < 900000) {
                        Place savedPlace = owner.point;
                        Location backupLocation = null;
                        // The saved place counts only when both coordinates are non-empty. A
                        // non-numeric coordinate makes parseDouble throw; the outer catch then
                        // only logs, so lastLocation stays as it was and no updates are requested.
                        if (savedPlace != null && !savedPlace.getLatitude().equals("") && !savedPlace.longitude.equals("")) {
                            backupLocation = new Location("old_location");
                            backupLocation.setLatitude(Double.parseDouble(savedPlace.getLatitude()));
                            backupLocation.setLongitude(Double.parseDouble(savedPlace.longitude));
                            appSettings.getClass();
                            backupLocation.setTime(WeatherUtils.getLongPref("last_loc_time"));
                            // An absent accuracy preference reads as 0.
                            backupLocation.setAccuracy(AppRef.appContext.getSharedPreferences("weather_preference", 0).getFloat("last_loc_accuracy", 0));
                        }
                        // Compare the new fix with the stored one by age, accuracy and provider
                        boolean isBetterLocation = false;
                        // Any exception during the comparison leaves isBetterLocation false, which
                        // leads to startLocationUpdates.
                        try {
                            // A fix at most 120000 ms (2 minutes) old wins outright, as does any
                            // fix when there is no saved place to compare against; for example, a
                            // 90-second-old fix is accepted without checking accuracy.
                            if (System.currentTimeMillis() - mLocation.getTime() <= 120000 || backupLocation == null) {
                                isBetterLocation = true;
                            } else {
                                // A positive delta means the new fix is later than the saved one.
                                // Beyond ±120000 ms, age alone decides: more than 2 minutes newer
                                // wins and more than 2 minutes older loses.
                                long timeDelta = mLocation.getTime() - backupLocation.getTime();
                                boolean isSignificantlyNewer = timeDelta > 120000;
                                boolean isSignificantlyOlder = timeDelta < -120000;
                                boolean isNewer = timeDelta > 0;
                                if (isSignificantlyNewer) {
                                    isBetterLocation = true;
                                } else if (!isSignificantlyOlder) {
                                    // Accuracy is a radius, so a smaller value is better. The
                                    // difference is truncated to int, so a new 20.7 against a
                                    // saved 20.2 gives 0 and counts as neither more nor less
                                    // accurate.
                                    int accuracyDelta = (int) (mLocation.getAccuracy() - backupLocation.getAccuracy());
                                    boolean isLessAccurate = accuracyDelta > 0;
                                    boolean isMoreAccurate = accuracyDelta < 0;
                                    boolean isSignificantlyLessAccurate = accuracyDelta > 200;
                                    String provider1 = mLocation.getProvider();
                                    String provider2 = backupLocation.getProvider();
                                    boolean isFromSameProvider = (provider1 == null) ? (provider2 == null) : provider1.equals(provider2);
                                    // Example: saved 30 m and new 40 m, 60000 ms newer, gives a
                                    // delta of 10, so the fix is accepted only when both providers
                                    // match. New 250 m against saved 20 m (delta 230) is always
                                    // rejected.
                                    if (isMoreAccurate || (isNewer && !isLessAccurate) || (isNewer && !isSignificantlyLessAccurate && isFromSameProvider)) {
                                        isBetterLocation = true;
                                    }
                                }
                            }
                        } catch (Exception ignored) {
                        }
                        if (isBetterLocation) {
                            long time = mLocation.getTime();
                            appSettings.getClass();
                            WeatherUtils.storeLongPref("last_loc_time", time);
                            float accuracy = mLocation.getAccuracy();
                            SharedPreferences.Editor edit = AppRef.appContext.getSharedPreferences("weather_preference", 0).edit();
                            edit.putFloat("last_loc_accuracy", accuracy);
                            // apply() updates the in-memory preferences at once and writes to disk
                            // in the background, so the next callback already compares against
                            // this fix.
                            edit.apply();
                            owner.lastLocation = mLocation;
                            StringBuilder sb = new StringBuilder("accu:");
                            sb.append(mLocation.getAccuracy());
                            sb.append(" lat:");
                            sb.append(mLocation.getLatitude());
                            sb.append(" lon:");
                            sb.append(mLocation.getLongitude());
                            sb.append(" prov:");
                            sb.append(mLocation.getProvider());
                            sb.append(" time:");
                            // Age is logged in whole minutes by integer division.
                            sb.append((System.currentTimeMillis() - mLocation.getTime()) / 60000);
                            Log.i("wxapp_Location_Last", sb.toString());
                        } else {
                            updated = false;
                        }
                    } else {
                        updated = false;
                    }
                } else {
                    updated = false;
                }
                // Any rejection (too old, not better, or no fix) asks for fresh location updates.
                if (!updated) {
                    owner.startLocationUpdates();
                }
            } catch (Exception e) {
                Log.i("wxapp_Location", "startLocationUpdates Error: " + e.getMessage());
            }
        } else {
            // Reached when the task failed or returned no location.
            Log.i("wxapp_Location", "startLocationUpdates 3");
            owner.startLocationUpdates();
        }
    }
}
