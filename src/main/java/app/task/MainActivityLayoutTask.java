/*
 * Runnable that rebuilds the main screen's weather pages. It creates the pager adapter and chooses
 * the start page from preferences read through WeatherUtils. It then styles the tab strip for the
 * current theme, wires the page and cancel listeners, refreshes the weather, checks the drawer
 * entry that matches the stored view, and hides the loading indicator. A just-added location jumps
 * to the last page, and a stored index past the end is clamped to the page count. The whole body
 * sits in one catch that swallows every exception, so a throw skips all remaining steps, including
 * dismissLoading.
 */
package app.task;

import android.view.MenuItem;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.core.WeatherUtils;
import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.view.MainActivity;

public final class MainActivityLayoutTask implements Runnable {
    public final MainActivity activity;
    /**
     * Controls the globe icon under the light theme only: 0 and 3 show it, 1 and 2 hide it, and
     * other values leave it unchanged.
     */
    public final int theme;
    /**
     * Always false from this constructor; passed straight to createPagerAdapter.
     */
    public final boolean refresh;

    public MainActivityLayoutTask(int theme, MainActivity activity) {
        this.activity = activity;
        this.refresh = false;
        this.theme = theme;
    }

    @Override
    public final void run() {
        try {
            // The adapter must exist before setAdapter and before its count is read below.
            activity.createPagerAdapter(this.refresh);
            activity.viewPager.setAdapter(activity.pagerAdapter);
            // The result is discarded; the call's only effect is a NullPointerException when prefs
            // is null, which the outer catch absorbs.
            activity.prefs.getClass();

            // The globe icon is only toggled with the light theme
            if (WeatherUtils.getTheme().equals("light")) {
                switch (theme) {
                    case 0:
                        activity.globeIcon.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                    case 2:
                        activity.globeIcon.setVisibility(View.GONE);
                        break;
                    case 3:
                        activity.globeIcon.setVisibility(View.VISIBLE);
                        break;
                }
            }

            activity.prefs.getClass();

            // A new location jumps to its page, the last one. Clearing the flag means only the
            // first rebuild after the add jumps there.
            if (WeatherUtils.getBoolPref("new_location", false)) {
                activity.viewPager.setCurrentItem(activity.pagerAdapter.count - 1);
                activity.prefs.getClass();
                WeatherUtils.storeBoolPref("new_location", false);
            } else {
                activity.prefs.getClass();
                // Index 0 needs no move. An index at or past count is stale, e.g. 4 stored with 3
                // pages.
                if (WeatherUtils.getCurrentPageIndex() == 0 || WeatherUtils.getCurrentPageIndex() >= activity.pagerAdapter.count) {
                    activity.prefs.getClass();
                    int pageIndex = WeatherUtils.getCurrentPageIndex();
                    int pages = activity.pagerAdapter.count;

                    if (pageIndex >= pages) {
                        activity.prefs.getClass();
                        // Stores the index of the page the pager shows, the last one, e.g. 3 pages
                        // store 2 and show page 2 (no pages: 0).
                        WeatherUtils.setCurrentPageIndex(Math.max(0, pages - 1));
                        activity.viewPager.setCurrentItem(activity.pagerAdapter.count - 1);
                    }

                } else {
                    // An index in 1..count-1 is restored as is, e.g. 2 with 5 pages shows page 2.
                    ViewPager viewPager = activity.viewPager;
                    activity.prefs.getClass();
                    viewPager.setCurrentItem(WeatherUtils.getCurrentPageIndex());
                }
            }

            activity.prefs.getClass();
            // The light theme uses gray-blue tab text, white selected text and a light orange
            // indicator; every other theme uses gray text and the yellow color for both selection
            // cues.
            if (WeatherUtils.getTheme().equals("light")) {
                activity.tabLayout.setTabTextColor(ContextCompat.getColor(activity.getBaseContext(), R.color.color_gray_blue));
                activity.tabLayout.setSelectedTabTextColor(ContextCompat.getColor(activity.getBaseContext(), R.color.color_white));
                activity.tabLayout.setSelectedIndicatorColors(ContextCompat.getColor(activity.getBaseContext(), R.color.color_light_orange));
            } else {
                activity.tabLayout.setTabTextColor(ContextCompat.getColor(activity.getBaseContext(), R.color.color_gray));
                activity.tabLayout.setSelectedTabTextColor(ContextCompat.getColor(activity.getBaseContext(), R.color.color_yello));
                activity.tabLayout.setSelectedIndicatorColors(ContextCompat.getColor(activity.getBaseContext(), R.color.color_yello));
            }

            activity.tabLayout.setTabPaddingVertical((int) activity.getResources().getDimension(R.dimen.tab_padding_vertical));
            activity.tabLayout.setTabPaddingHotizontal((int) activity.getResources().getDimension(R.dimen.tab_padding_hroizontal));
            activity.tabLayout.setTabTextSize((int) activity.getResources().getDimension(R.dimen.tab_text_size));
            activity.tabLayout.setDistributeEvenly(false);
            activity.tabLayout.setViewPager(activity.viewPager);
            // Page changes save the selected index, which the start-page logic above reads on the
            // next rebuild.
            activity.tabLayout.setOnPageChangeListener(new MainActivityPageListener(activity));

            activity.progressDialog.setCanceledOnTouchOutside(false);
            // Mode 1 makes cancelling the spinner dismiss it and mark the activity paused.
            activity.progressDialog.setOnCancelListener(new MainActivityCancelListener(activity, 1));

            activity.refreshWeather();
            activity.prefs.getClass();
            int selectedIndex = WeatherUtils.getCurrentSpinIndex();

            // Stored view index to drawer item: 0 five-day, 1 daily, 2 hourly, 3 moon; any other
            // value checks nothing.
            switch (selectedIndex) {
                case 0:
                    MenuItem nowItem = activity.navigationView.getMenu().findItem(R.id.menu_5day);
                    nowItem.setChecked(true);
                    break;
                case 1:
                    MenuItem dailyItem = activity.navigationView.getMenu().findItem(R.id.menu_daily);
                    dailyItem.setChecked(true);
                    break;
                case 2:
                    MenuItem hourlyItem = activity.navigationView.getMenu().findItem(R.id.menu_hourly);
                    hourlyItem.setChecked(true);
                    break;
                case 3:
                    MenuItem moonItem = activity.navigationView.getMenu().findItem(R.id.menu_moon);
                    moonItem.setChecked(true);
                    break;
            }

            // Reached only when no earlier step threw.
            activity.dismissLoading();

        } catch (Exception ignored) {}
    }
}
