/*
 * Deletes the city at the stored list position once the user confirms the dialog. It then posts a
 * no-action update and reloads the activity's city list, so the removed entry disappears from the
 * screen.
 */
package app.task;

import android.content.DialogInterface;

import com.drabeto.weatheradfree.view.CityListActivity;

import app.core.AppUtils;
import app.core.UpdateAction;
import app.model.WeatherData;

public final class CityDeleteConfirmListener implements DialogInterface.OnClickListener {

    public final CityListActivity activity;
    public final int position;

    public CityDeleteConfirmListener(CityListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CityListActivity ac = activity;
        // The position captured at construction indexes the activity's current locations list when
        // the button is clicked.
        WeatherData data = (WeatherData) ac.locations.get(position);
        ac.store.deleteLocation(data);
        AppUtils.postWhenInteractive(UpdateAction.NO_ACTION);
        ac.reloadCities();
    }
}
