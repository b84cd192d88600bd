/*
 * Click handler shared by each row and its radio button in AppListAdapter. It stores the entry's
 * region, id and zone in the clock or calendar app preferences, choosing by the adapter's
 * useClockApp flag, and then marks that row as the only selected one through selectItem. The
 * position is captured when the row is bound.
 */
package app.core;

import android.view.View;

import app.model.CityEntry;

public final class AppSelectListener implements View.OnClickListener {
    public final int action;
    public final AppListAdapter adapter;
    public final int position;

    public AppSelectListener(AppListAdapter adapter, int position, int action) {
        this.action = action;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // The radio button (0) and the whole row (1) both select the app
        switch(this.action) {
            // Any action value, not only 0 or 1, reaches this same branch through default.
            case 0:
            default: {
                if(this.adapter.useClockApp) {
                    this.adapter.prefs.setClockPackage(((CityEntry) this.adapter.apps.get(this.position)).region);
                    this.adapter.prefs.storeStringPref("clock_app_name", ((CityEntry) this.adapter.apps.get(this.position)).id);
                    this.adapter.prefs.setClockClass(((CityEntry) this.adapter.apps.get(this.position)).zone);
                }
                else {
                    this.adapter.prefs.setCalPackage(((CityEntry) this.adapter.apps.get(this.position)).region);
                    this.adapter.prefs.storeStringPref("cal_app_name", ((CityEntry) this.adapter.apps.get(this.position)).id);
                    this.adapter.prefs.setCalClass(((CityEntry) this.adapter.apps.get(this.position)).zone);
                }

                // Runs after the three preferences are written, so the redraw reflects a choice
                // that is already stored.
                this.adapter.selectItem(this.position);
            }
        }
    }
}
