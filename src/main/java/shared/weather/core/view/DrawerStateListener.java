package shared.weather.core.view;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.drabeto.weatheradfree.view.AnonyMainActivity;

/**
 * Drawer of view/AnonyMainActivity: once it has closed after another page kind was picked, the
 * pages are built again in that kind.
 */
public final class DrawerStateListener extends DrawerLayout.SimpleDrawerListener {
    public final AnonyMainActivity activity;

    public DrawerStateListener(AnonyMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Only a close that follows a pick rebuilds. Clearing pending first makes later closes do
        // nothing until another pick.
        if (activity.pending) {
            activity.pending = false;
            activity.handler.post(new HomeLoader(activity, false, activity.selectedIndex));
        }
    }
}
