/*
 * Enables the activity's swipeContainer view only while the given scroll view sits at its top.
 * Mode 0 reaches the activity through a ForecastFragment, and any other mode through an
 * HourlyForecastFragment.
 */
package app.task;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.drabeto.weatheradfree.R;

public final class SwipeRefreshTouchListener implements View.OnTouchListener {
    public final int mode;
    public final Fragment fragment;
    public final ScrollView scrollView;

    public SwipeRefreshTouchListener(Fragment fragment, ScrollView scrollView, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.scrollView = scrollView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.mode) {
            case 0:
                ForecastFragment forecastFragment = (ForecastFragment) this.fragment;
                // Re-evaluated on each touch: at scrollY 0 the container is enabled, and scrolled
                // 40 px down it is disabled.
                forecastFragment.activity.findViewById(R.id.swipeContainer).setEnabled(this.scrollView.getScrollY() == 0);
                break;
            default:
                HourlyForecastFragment hourlyForecastFragment = (HourlyForecastFragment) this.fragment;
                hourlyForecastFragment.activity.findViewById(R.id.swipeContainer).setEnabled(this.scrollView.getScrollY() == 0);
        }
        // Returning false leaves the event unconsumed, so the scroll view still scrolls.
        return false;
    }
}
