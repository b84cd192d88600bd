/*
 * Passes the outcome of a permission request to the AppRef it was built with, by casting it to
 * ActivityCompat.OnRequestPermissionsResultCallback. The outcome arrives as a Bundle with
 * "permissions" and "grantResults" arrays. If either array is missing, the result is dropped; if
 * AppRef does not implement the interface, the cast throws.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import androidx.core.app.ActivityCompat;

import com.drabeto.weatheradfree.controller.AppRef;

public final class PermissionResultReceiver
        extends ResultReceiver {
    public final Context context;

    public PermissionResultReceiver(AppRef app, Handler handler) {
        super(handler);
        context = app;
    }

    @Override
    public final void onReceiveResult(int requestCode, Bundle resultData) {
        String[] permissions = resultData.getStringArray("permissions");
        int[] results = resultData.getIntArray("grantResults");
        if (permissions != null && results != null) {
            ActivityCompat.OnRequestPermissionsResultCallback cb =
                    (ActivityCompat.OnRequestPermissionsResultCallback) context;
            cb.onRequestPermissionsResult(requestCode, permissions, results);
        }
    }
}
