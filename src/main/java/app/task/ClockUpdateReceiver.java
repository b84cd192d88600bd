package app.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.view.CityListActivity;

/**
 * Updates the local time display in fragments, or reloads the city list,
 * when a broadcast is received.
 */
public final class ClockUpdateReceiver extends BroadcastReceiver {

    /**
     * Discriminator for which target type this receiver updates.
     */
    public final int kind;

    /** The instance to update: MoonPhaseFragment, FiveDayFragment, or CityListActivity. */
    public final Object target;

    /**
     * Constructor.
     *
     * @param kind which update to perform: 0=MoonPhase, 1=FiveDay, otherwise CityList
     * @param target the target object (fragment or activity)
     */
    public ClockUpdateReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // kind decides how target is cast; a mismatched pair throws inside the try and is silently
        // ignored.
        int action = kind;
        Object obj = target;
        switch (action) {
            case 0:
                try {
                    MoonPhaseFragment f = (MoonPhaseFragment) obj;
                    // The view may not be created yet or the data not loaded, so the update is
                    // skipped until both exist.
                    if (f.rootView != null && f.cityForecast != null) {
                        // The time view is looked up again on every broadcast, so a recreated root
                        // view is picked up.
                        f.timeZoneView = (TextView) f.rootView.findViewById(R.id.localTime);
                        f.applyTimeZone(f.timeZoneView, f.cityForecast);
                    }
                } catch (Exception e) {
                }
                break;
            case 1:
                try {
                    FiveDayFragment f = (FiveDayFragment) obj;
                    if (f.rootView != null && f.weather != null) {
                        f.timeText = (TextView) f.rootView.findViewById(R.id.localTime);
                        f.setTimeText(f.timeText, f.weather);
                    }
                } catch (Exception e) {
                }
                break;
            default:
                // Every kind other than 0 and 1 treats the target as CityListActivity.
                try {
                    ((CityListActivity) obj).reloadCities();
                } catch (Exception e) {
                }
                break;
        }
    }
}
