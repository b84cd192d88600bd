/*
 * Touch listener that turns off the main screen's swipe-to-refresh while a touch is under way and
 * turns it back on when the finger lifts.
 */
package app.task;

import android.view.MotionEvent;
import android.view.View;

import com.drabeto.weatheradfree.view.MainActivity;

public final class MainActivityTouchListener implements View.OnTouchListener {
    public final MainActivity activity;

    public MainActivityTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        activity.swipeRefreshLayout.setEnabled(false);
        // Every event disables refresh first, so only ACTION_UP re-enables it; a gesture ending in
        // ACTION_CANCEL leaves it off.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            activity.swipeRefreshLayout.setEnabled(true);
        }
        // Returning false leaves the event to the view's own handling.
        return false;
    }
}
