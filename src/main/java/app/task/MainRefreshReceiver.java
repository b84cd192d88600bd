/*
 * One-shot BroadcastReceiver tied to a MainActivity: on a broadcast it asks the activity to
 * schedule a location update for the current spinner index, dismisses the loading view and
 * unregisters itself. If any of those steps throws, it stops the swipe-refresh indicator instead,
 * if it is spinning.
 */
package app.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.WeatherUtils;

import com.drabeto.weatheradfree.view.MainActivity;

public final class MainRefreshReceiver extends BroadcastReceiver {

    /**
     * Both branches of onReceive run the same steps, so this value does not change behaviour.
     */
    public final int type;

    public final MainActivity activity;

    public MainRefreshReceiver(MainActivity mainActivity, int i) {
        this.type = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.type) {
            case 0:
                try {
                    // Unregistering comes last, so if the update or dismiss throws, the receiver
                    // stays registered and the catch only clears the refresh indicator.
                    this.activity.scheduleLocationUpdate(WeatherUtils.getCurrentSpinIndex());
                    this.activity.dismissLoading();
                    this.activity.unregisterReceiver(this);
                } catch (Exception ignored) {
                    try {
                        // This inner try keeps a failing or null swipeRefreshLayout from escaping
                        // onReceive; such an error is dropped.
                        if (this.activity.swipeRefreshLayout.isRefreshing()) {
                            this.activity.swipeRefreshLayout.setRefreshing(false);
                            return;
                        }
                        return;
                    } catch (Exception inner) {
                        return;
                    }
                }
                return;
            default:
                try {
                    this.activity.scheduleLocationUpdate(WeatherUtils.getCurrentSpinIndex());
                    this.activity.dismissLoading();
                    this.activity.unregisterReceiver(this);
                } catch (Exception ignored) {
                    try {
                        if (this.activity.swipeRefreshLayout.isRefreshing()) {
                            this.activity.swipeRefreshLayout.setRefreshing(false);
                            return;
                        }
                        return;
                    } catch (Exception inner) {
                        return;
                    }
                }
        }
    }
}
