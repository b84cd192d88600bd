/*
 * Switches the view pager to the tab whose view was clicked, by locating that view among the
 * children of the tab strip.
 */
package app.task;

import android.view.View;

import com.drabeto.weatheradfree.view.SlidingTabLayout;

public final class TabClickListener implements android.view.View.OnClickListener {
    public final SlidingTabLayout tabLayout;

    public TabClickListener(SlidingTabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public final void onClick(View v) {
        // Identity comparison means only a view that is actually in the strip matches; any other
        // view is ignored with no page change.
        for(int i = 0; i < this.tabLayout.tabStrip.getChildCount(); ++i) {
            if (v == this.tabLayout.tabStrip.getChildAt(i)) {
                this.tabLayout.viewPager.setCurrentItem(i);
                return;
            }
        }

    }
}
