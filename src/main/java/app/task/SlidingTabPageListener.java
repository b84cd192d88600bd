/*
 * Keeps a SlidingTabLayout in step with its ViewPager. Scroll callbacks move the strip's indicator
 * and scroll the tab row, and a selection restyles every tab's text. Each event is then forwarded
 * to the layout's optional pageListener. The last scroll state is cached, so onPageSelected snaps
 * the indicator only when the pager is idle.
 */
package app.task;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.drabeto.weatheradfree.view.SlidingTabLayout;

/**
 * Page change listener for SlidingTabLayout.
 */
public final class SlidingTabPageListener implements ViewPager.OnPageChangeListener {

    /** The sliding tab layout this listener coordinates. */
    public final SlidingTabLayout tabLayout;

    /** Cached scroll state value. */
    public int scrollState;

    /**
     * Constructor.
     *
     * @param tabLayout the tab layout to coordinate with the view pager
     */
    public SlidingTabPageListener(SlidingTabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (tabLayout.pageListener != null) {
            tabLayout.pageListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        SlidingTabLayout tabLayout = this.tabLayout;
        int tabCount = tabLayout.tabStrip.getChildCount();

        // Out-of-range positions are ignored, and so is every position when the strip has no tabs,
        // so the indicator is never set to a missing tab.
        if (tabCount == 0 || position < 0 || position >= tabCount) {
            return;
        }

        TabIndicatorLayout tabStrip = tabLayout.tabStrip;
        tabStrip.selectedIndex = position;
        tabStrip.offset = positionOffset;
        tabStrip.invalidate();

        View selectedTitle = tabStrip.getChildAt(position);
        int extraOffset = selectedTitle == null ? 0 : selectedTitle.getWidth();

        View nextTitle = tabStrip.getChildAt(position + 1);
        int nextOffset = nextTitle == null ? 0 : nextTitle.getWidth();
        // Scrolls by half the combined width of the current and next titles, times the offset. For
        // example, widths 100 and 80 at offset 0.5 give 180 * 0.5 * 0.5 = 45 pixels. The last tab
        // has no next view, so that width counts as 0.
        int scrollAmount = (int) ((extraOffset + nextOffset) * positionOffset * 0.5f);

        tabLayout.scrollIndicatorTo(position, scrollAmount);

        if (tabLayout.pageListener != null) {
            tabLayout.pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public final void onPageSelected(int position) {
        // State 0 is ViewPager.SCROLL_STATE_IDLE. While the pager is dragging or settling,
        // onPageScrolled positions the indicator, so it is placed directly here with zero offset
        // only when idle.
        if (scrollState == 0) {
            TabIndicatorLayout tabStrip = tabLayout.tabStrip;
            tabStrip.selectedIndex = position;
            tabStrip.offset = 0f;
            tabStrip.invalidate();
            tabLayout.scrollIndicatorTo(position, 0);
        }

        int i = 0;
        while (i < tabLayout.tabStrip.getChildCount()) {
            tabLayout.tabStrip.getChildAt(i).setSelected(position == i);
            // Each strip child is cast to TextView. The selected tab gets the selected color and
            // style 1 (bold), and every other tab gets the unselected color and style 0 (normal).
            TextView tabText = (TextView) tabLayout.tabStrip.getChildAt(i);
            if (tabText != null) {
                if (position == i) {
                    tabText.setTextColor(tabLayout.selectedTextColor);
                    tabText.setTypeface(null, 1);
                } else {
                    tabText.setTextColor(tabLayout.unselectedTextColor);
                    tabText.setTypeface(null, 0);
                }
            }
            i++;
        }

        if (tabLayout.pageListener != null) {
            tabLayout.pageListener.onPageSelected(position);
        }
    }
}
