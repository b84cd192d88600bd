/*
 * Builds the long-press menu for a city row: the header shows that city's name, and the one delete
 * entry gets a CityMenuItemListener holding the same menu info.
 */
package app.task;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import weather.util.WeatherFormatter;
import app.model.WeatherData;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.view.CityListActivity;

public final class CityContextMenuListener implements View.OnCreateContextMenuListener {
    public final CityListActivity activity;

    public CityContextMenuListener(CityListActivity cityListActivity) {
        super();
        activity = cityListActivity;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        int dummy = CityListActivity.INITIAL_INDEX;
        CityListActivity activity = this.activity;
        // The cast holds because the menu comes from an AdapterView, which supplies
        // AdapterContextMenuInfo.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        // The stored position is shifted in place so the item listener sees the list index
        int index = --info.position;
        menu.setHeaderTitle(((WeatherData) (activity.cities.get(index))).name);
        menu.add(WeatherFormatter.getString(R.string.option_menu_delete));
        // Index 0 is the delete item, since it is the only item added above.
        menu.getItem(0)
            .setOnMenuItemClickListener(new CityMenuItemListener(activity, info));
    }
}
