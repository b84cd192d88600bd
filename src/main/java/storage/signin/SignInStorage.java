/*
 * Process-wide singleton over the com.google.android.gms.signin SharedPreferences file.
 * getInstance creates it lazily under the static instanceLock from the application context, so a
 * passed Activity is not held. Later calls return the same object whatever context they pass.
 */
package storage.signin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.locks.ReentrantLock;

import weather.util.WeatherFormatter;

public final class SignInStorage {
    public static SignInStorage instance;
    public static final ReentrantLock instanceLock = new ReentrantLock();
    /**
     * Per-instance lock, separate from the static instanceLock that guards creation.
     */
    public final ReentrantLock lock = new ReentrantLock();
    public final SharedPreferences prefs;

    public SignInStorage(Context context) {
        this.prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    public static SignInStorage getInstance(Context context) {
        WeatherFormatter.checkNotNull(context);
        ReentrantLock reentrantLock = instanceLock;
        reentrantLock.lock();
        try {
            if (instance == null) {
                instance = new SignInStorage(context.getApplicationContext());
            }
            SignInStorage signInStorage = instance;
            return signInStorage;
        } finally {
            reentrantLock.unlock();
        }
    }
}
