/*
 * Binds a list of CityEntry rows into a single-choice list in which each row shows the entry's id,
 * cityName and icon, with a radio button mirroring its selected flag. Clicks on the radio button
 * or on the row go to AppSelectListener, which writes the choice to the shared prefs and then
 * calls back into selectItem. The apps list therefore decides which row is checked. The
 * useClockApp flag is fixed at construction and picks which group of preferences the listener
 * writes.
 */
package app.core;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.view.AppListActivity;

import app.model.CityEntry;

import java.util.Iterator;
import java.util.List;

/**
 * Items are treated as CityEntry on every access, so any other element type throws
 * ClassCastException.
 */
public final class AppListAdapter extends ArrayAdapter {
    public final Activity activity;
    public final List apps;
    public final boolean useClockApp;
    public final int layoutId;
    public final WeatherUtils prefs;

    /**
     * The same list is handed to the ArrayAdapter superclass and kept here, so selectItem's flag
     * changes are what getView reads back.
     */
    public AppListAdapter(AppListActivity activity, List apps, boolean useClockApp) {
        super(activity, R.layout.app_list_item, apps);
        this.activity = ((Activity)activity);
        this.layoutId = R.layout.app_list_item;
        this.apps = apps;
        this.useClockApp = useClockApp;
        this.prefs = WeatherUtils.getInstance();
    }

    /**
     * Clears selected on every entry and then sets it on position, so at most one entry stays
     * selected. A position outside apps makes get throw after all flags are already cleared.
     */
    public final void selectItem(int position) {
        Iterator iterator = this.apps.iterator();
        while(iterator.hasNext()) {
            Object entry = iterator.next();
            ((CityEntry)entry).selected = false;
        }

        ((CityEntry) this.apps.get(position)).selected = true;
        // Makes the visible rows rebind so each radio button shows the new flags.
        this.notifyDataSetChanged();
        AppUtils.postWhenInteractive(UpdateAction.NO_ACTION);
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused, and inflation happens only when the list passes none. With a
        // null root, the true attach flag has no effect.
        View view2 = view;
        if(view2 == null) {
            LayoutInflater inflater = this.activity.getLayoutInflater();
            view2 = inflater.inflate(this.layoutId, null, true);
        }

        // Any failure while binding, such as a missing view id or a bad position, is swallowed,
        // and the row comes back with whatever it showed before.
        try {
            TextView name = view2.findViewById(R.id.txt_name);
            TextView desc = view2.findViewById(R.id.txt_act);
            ImageView icon = view2.findViewById(R.id.img_app_icon);
            RadioButton selected = view2.findViewById(R.id.rd_selected);
            LinearLayout layoutItem = view2.findViewById(R.id.app_row_item);
            name.setText(((CityEntry) this.apps.get(position)).id);
            desc.setText(((CityEntry) this.apps.get(position)).cityName);
            icon.setImageDrawable(((CityEntry) this.apps.get(position)).icon);
            // New listeners are made on every bind because a recycled row can be bound to a
            // different position each time.
            selected.setOnClickListener(new AppSelectListener(this, position, 0));
            layoutItem.setOnClickListener(new AppSelectListener(this, position, 1));
            // setChecked does not fire the click listener, so binding never writes preferences.
            selected.setChecked(((CityEntry) this.apps.get(position)).selected);
        }
        catch(Exception ignored) {
        }

        return view2;
    }
}
