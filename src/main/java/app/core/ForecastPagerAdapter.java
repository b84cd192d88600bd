/*
 * Supplies one forecast page per stored location to a fragment pager. The constructor loads the
 * locations from LocationStore and fixes the page count at that moment. getItem picks the fragment
 * class from WeatherUtils.getCurrentSpinIndex() and gives it the page index. It also writes the
 * compact flag into a static field of that class. getPageTitle reads the location's name from the
 * same list. Any location added or removed after construction does not change getCount.
 */
package app.core;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.model.WeatherData;
import app.task.FiveDayFragment;
import app.task.ForecastFragment;
import app.task.HourlyForecastFragment;
import app.task.MoonPhaseFragment;

import java.util.ArrayList;

public final class ForecastPagerAdapter extends FragmentStatePagerAdapter {
    public final boolean compact;
    /**
     * Set once in the constructor from the list size. getLocationAt may replace locationList
     * later, but count does not follow it.
     */
    public final int count;
    public ArrayList locationList;
    public LocationStore locationStore;
    public WeatherUtils prefs;

    public ForecastPagerAdapter(FragmentManager fm, boolean compact) {
        super(fm);

        // These fields have no initializers, so each null check is true and all three assignments
        // run on every construction.
        if (prefs == null)
            prefs = WeatherUtils.getInstance();
        if (locationStore == null)
            locationStore = new LocationStore();
        if (locationList == null)
            locationList = locationStore.getAllLocations();
        this.count = locationList.size();
        this.compact = compact;
    }

    public final WeatherData getLocationAt(int index) {
        // An empty list is reloaded once from the store. If it is still empty, the method returns
        // null; otherwise an index outside the list throws from ArrayList.get.
        if (locationList.size() == 0) {
            locationList = locationStore.getAllLocations();
        }
        if (locationList.size() > 0) {
            return (WeatherData) locationList.get(index);
        }
        return null;
    }

    @Override
    public final int getCount() {
        return count;
    }

    @Override
    public final Fragment getItem(int i) {
        ForecastFragment preferenceFragment;


        // Indexes 0 to 3 choose five-day, daily, hourly or moon-phase pages. Any other value falls
        // back to the five-day page, like index 0.
        switch (WeatherUtils.getCurrentSpinIndex()) {
            case 0:
                FiveDayFragment fiveDayFragment = new FiveDayFragment();
                fiveDayFragment.pageIndex = i;
                // The flag is static, so it applies to every FiveDayFragment, and the last adapter
                // to create a page decides its value.
                FiveDayFragment.animated = compact;
                return fiveDayFragment;
            case 1:
                preferenceFragment = new ForecastFragment();
                preferenceFragment.pageIndex = i;
                ForecastFragment.compact = compact;
                return preferenceFragment;
            case 2:
                HourlyForecastFragment forecastFragment = new HourlyForecastFragment();
                HourlyForecastFragment.compact = compact;
                forecastFragment.pageIndex = i;
                return forecastFragment;
            case 3:
                MoonPhaseFragment moonPhaseFragment = new MoonPhaseFragment();
                moonPhaseFragment.pageIndex = i;
                MoonPhaseFragment.animationShown = compact;
                return moonPhaseFragment;
            default:
                FiveDayFragment fiveDayFragment1 = new FiveDayFragment();
                fiveDayFragment1.pageIndex = i;
                FiveDayFragment.animated = compact;
                return fiveDayFragment1;
        }
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // Assumes the position is valid for the list loaded in the constructor; an empty list
        // throws here.
        return ((WeatherData) locationList.get(position)).name;
    }
}
