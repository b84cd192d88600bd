package app.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.fragment.app.FragmentActivity;

import com.drabeto.weatheradfree.view.CityListActivity;
import com.drabeto.weatheradfree.view.MainActivity;

/**
 * Helper to register BroadcastReceivers with the RECEIVER_NOT_EXPORTED flag.
 */
public abstract class ReceiverRegistrar {

    /**
     * Register a BroadcastReceiver for FragmentActivity-based callers.
     */
    public static void registerFragmentReceiver(
            FragmentActivity activity,
            BroadcastReceiver r, IntentFilter filter) {
        // RECEIVER_NOT_EXPORTED keeps the receiver from getting broadcasts sent by other apps.
        activity.registerReceiver(r, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Register a BroadcastReceiver for CityListActivity.
     */
    public static void registerCityListReceiver(
            CityListActivity activity,
            BroadcastReceiver r, IntentFilter filter) {
        // Same registration as for fragment activities, typed for CityListActivity callers.
        activity.registerReceiver(r, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Register a BroadcastReceiver for MainActivity.
     */
    public static void registerMainReceiver(
            MainActivity activity,
            BroadcastReceiver r, IntentFilter filter) {
        // Same registration, typed for MainActivity callers.
        activity.registerReceiver(r, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
