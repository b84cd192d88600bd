/*
 * Handles a tick or untick on one calendar row. It sets the active flag of that row's entry in the
 * adapter's shared list, redraws the list, and saves the ids of all active entries as one
 * comma-ended string under "calendar_list".
 */
package app.core;

import android.widget.CompoundButton;

import app.model.Alert;

import java.util.List;

public final class CalendarCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    public final LocationListAdapter adapter;
    public final int position;

    public CalendarCheckListener(LocationListAdapter adapter, int locationIndex) {
        this.adapter = adapter;
        this.position = locationIndex;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        LocationListAdapter adapter = this.adapter;
        List<Alert> alerts = adapter.items;
        int selectedIndex = this.position;
        // The index was fixed when the row was bound, so this changes the entry at that position
        // in the adapter's list. The loop below then reads the updated flags.
        alerts.get(selectedIndex).active = isChecked;
        adapter.notifyDataSetChanged();

        StringBuilder sb = new StringBuilder();
        for (Alert alert : alerts) {
            if (alert.active) {
                // Each calendar id is followed by a comma, for example "3,7,". With no ticked
                // calendar an empty string is stored.
                sb.append(alert.startTime).append(",");
            }
        }

        WeatherUtils settings = WeatherUtils.getInstance();
        String calendarPref = sb.toString();
        settings.storeStringPref("calendar_list", calendarPref);
        AppUtils.postWhenInteractive(UpdateAction.NO_ACTION);
    }
}
