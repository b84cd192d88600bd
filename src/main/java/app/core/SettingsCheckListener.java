/*
 * Receives the result of the settings check started by LocationHelper.startLocationUpdates. On
 * success it starts location updates on the helper's fused client, using the helper's request and
 * callback. On failure it writes a message into the helper's status field.
 */
package app.core;

import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Objects;

// Handed to the settings check task for both of its queued listener entries.
public final class SettingsCheckListener implements OnSuccessListener<LocationSettingsResponse>, OnFailureListener {
    public final LocationHelper helper;

    public SettingsCheckListener(LocationHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onSuccess(LocationSettingsResponse locationSettingsResponse) {
        LocationHelper locationHelper = helper;
        FusedLocationProviderClient locationClient = locationHelper.fusedClient;
        LocationUpdateCallback locationUpdateCallback = helper.callback;
        Looper myLooper = Looper.myLooper();
        // Throws NullPointerException if the calling thread has no Looper; listeners added without
        // an executor run on the main thread, which has one.
        Objects.requireNonNull(myLooper);

        // Updates go to the helper's LocationUpdateCallback, which keeps the latest location on
        // the helper.
        locationClient.requestLocationUpdates(locationHelper.locationRequest, locationUpdateCallback, myLooper);
        Log.i("acme_Location", "Request");
    }

    /**
     * Only status codes 6 and 8502 are reported; other codes return early and leave status as it
     * was. The task's exception is an ApiException.
     */
    @Override
    public final void onFailure(Exception remoteException) {
        LocationHelper locationHelper = helper;
        String errorMsg = "";

        switch (((ApiException) remoteException).getStatusCode()) {
            case 6:
                errorMsg = "Location settings are not satisfied. Attempting to upgrade location settings ";
                break;
            case 8502:
                errorMsg = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                break;
            default:
                return;
        }
        locationHelper.status = errorMsg;
        Log.e("acme_Location", locationHelper.status);
    }
}
