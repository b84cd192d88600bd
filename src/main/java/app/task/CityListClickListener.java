/*
 * Reacts to a tap on the city list. With at least one saved location it sets the activity to mode
 * 3 and opens MainActivity for the tapped row, starting it and finishing the list through the
 * activity's handler. With no saved locations it turns on the "get_my_location" preference and
 * reloads the list instead.
 */
package app.task;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import com.drabeto.weatheradfree.controller.AppRef;
import com.drabeto.weatheradfree.view.CityListActivity;
import com.drabeto.weatheradfree.view.MainActivity;

public final class CityListClickListener implements AdapterView.OnItemClickListener
{
    public final CityListActivity activity;

    public CityListClickListener(CityListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        if (activity.locations.size() > 0)
        {
            activity.setMode(3);

            final Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("fromHome", true);
            // Row positions run one ahead of location indexes, so the row at position 1 opens
            // location 0.
            intent.putExtra("locationIndex", position - 1);

            // The start and finish are queued on the activity's handler rather than run inside the
            // click callback.
            activity.handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    activity.startActivity(intent);
                    activity.finish();
                }
            });
        }
        else
        {
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(AppRef.context).edit();
            edit.putBoolean("get_my_location", true);
            edit.apply();

            activity.reloadList();
        }
    }
}
