package app.task;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.drabeto.weatheradfree.view.MainActivity;

/**
 * When the drawer closes, runs a location update that was deferred while it was open.
 */
public final class MainActivityDrawerListener implements DrawerLayout.DrawerListener {
    public final MainActivity activity;

    public MainActivityDrawerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDrawerSlide(View drawerView, float slideOffset) {}

    @Override
    public final void onDrawerOpened(View drawerView) {}

    @Override
    public final void onDrawerClosed(View drawerView) {
        // The pages are rebuilt once per drawer pick; the flag is cleared so a later close
        // without a pick rebuilds nothing.
        if (activity.refreshPending) {
            activity.refreshPending = false;
            activity.scheduleLocationUpdate(activity.pendingOffset);
            activity.dismissLoading();
        }
    }

    @Override
    public final void onDrawerStateChanged(int newState) {}
}
