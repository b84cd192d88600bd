/*
 * Page listener that saves the selected weather page's index to preferences on each selection.
 * MainActivityLayoutTask reads that index to restore the same page when it rebuilds the pager.
 * Scroll callbacks do nothing.
 */
package app.task;

import androidx.viewpager.widget.ViewPager;

import app.core.WeatherUtils;
import com.drabeto.weatheradfree.view.MainActivity;

public final class MainActivityPageListener implements ViewPager.OnPageChangeListener {
    public final MainActivity activity;

    public MainActivityPageListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {}

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public final void onPageSelected(int position) {
        this.activity.prefs.getClass();
        WeatherUtils.setCurrentPageIndex(position);
    }
}
