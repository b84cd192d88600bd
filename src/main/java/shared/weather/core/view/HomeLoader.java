package shared.weather.core.view;

import androidx.core.content.ContextCompat;

import app.core.WeatherUtils;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.controller.AnonyAWFragmentAdapter;
import com.drabeto.weatheradfree.view.AnonyMainActivity;

/**
 * Builds view/AnonyMainActivity's pages for the unsaved city in the kind of the spin index (0
 * weather, 1 daily, 2 hourly, 3 moon, the order of the drawer's first items) and checks that
 * drawer item.
 */
public final class HomeLoader implements Runnable {
    public final AnonyMainActivity activity;
    public final boolean broadcast;
    public final int selectedIndex;

    /**
     * selectedIndex must be a drawer menu position, 0 to 3. broadcast goes unchanged to the new
     * adapter.
     */
    public HomeLoader(AnonyMainActivity activity, boolean broadcast, int selectedIndex) {
        this.activity = activity;
        this.broadcast = broadcast;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void run() {
        // A new adapter, since the pager keeps the pages an adapter has made.
        activity.pagerAdapter = new AnonyAWFragmentAdapter(activity.getSupportFragmentManager(), broadcast);
        activity.viewPager.setAdapter(activity.pagerAdapter);
        // The tab colours of the main screen for the theme.
        boolean light = WeatherUtils.getTheme().equals("light");
        activity.tabLayout.setTabTextColor(ContextCompat.getColor(activity, light ? R.color.color_gray_blue : R.color.color_gray));
        activity.tabLayout.setSelectedTabTextColor(ContextCompat.getColor(activity, light ? R.color.color_white : R.color.color_yello));
        activity.tabLayout.setSelectedIndicatorColors(ContextCompat.getColor(activity, light ? R.color.color_light_orange : R.color.color_yello));
        // Comes after setAdapter, so the tabs are made from the new adapter's pages.
        activity.tabLayout.setViewPager(activity.viewPager);
        activity.navigationView.getMenu().getItem(selectedIndex).setChecked(true);
        // Runs last, so the progress goes away only once the pages, tabs and drawer check are in
        // place.
        AnonyMainActivity.dismissProgress(activity);
    }
}
