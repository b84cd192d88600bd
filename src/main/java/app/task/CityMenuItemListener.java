/*
 * Handles a context-menu item on the city list. The first row cannot be deleted and only gets a
 * long toast. Any other row opens a non-cancelable yes/no dialog, whose yes button hands the row
 * position to CityDeleteConfirmListener.
 */
package app.task;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.Toast;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.view.CityListActivity;

import weather.util.WeatherFormatter;

public final class CityMenuItemListener implements MenuItem.OnMenuItemClickListener {

    public final CityListActivity activity;
    public final AdapterView.AdapterContextMenuInfo menuInfo;

    public CityMenuItemListener(CityListActivity activity, AdapterView.AdapterContextMenuInfo menuInfo) {
        this.activity = activity;
        this.menuInfo = menuInfo;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        CityListActivity ac = activity;
        AdapterView.AdapterContextMenuInfo info = menuInfo;

        int position = info.position;
        // Row 0 is never offered for deletion and only shows a message. Toast duration 1 equals
        // Toast.LENGTH_LONG.
        if (position == 0) {
            Toast.makeText(ac, WeatherFormatter.getString(R.string.defaultLocationDelete), 1).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(ac);
            builder.setMessage(WeatherFormatter.getString(R.string.confirmDelete) + "\n")
                .setCancelable(false)
                .setPositiveButton(WeatherFormatter.getString(R.string.yes), new CityDeleteConfirmListener(ac, position));
            // The no button gets a DialogDismissListener built with 0.
            builder.setNegativeButton(WeatherFormatter.getString(R.string.no), new DialogDismissListener(0));
            Dialog dialog = builder.create();
            // The dialog is always built, but it is shown only while the activity is not
            // finishing, because showing a window for a finishing activity can fail.
            if (!ac.isFinishing()) {
                dialog.show();
            }
        }
        // Returning false leaves the click unconsumed, so normal menu processing can continue
        // after this handler.
        return false;
    }
}
