/*
 * Dialog button handler that closes the dialog it is attached to by calling cancel(); the type
 * passed in only selects the switch branch, and every branch ends the same way.
 */
package app.task;

import android.content.DialogInterface;

import com.drabeto.weatheradfree.view.CityListActivity;
import com.drabeto.weatheradfree.view.MainActivity;

/**
 * One instance is built per dialog kind, using values 0, 1 and 2; any other value falls to the
 * default branch, which behaves identically.
 */
public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public final int type;

    public DialogDismissListener(int type) {
        this.type = type;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // Each branch returns right after cancel(), so the click is fully consumed here and
        // nothing after the switch runs.
        switch (this.type) {
            case 0: {
                int state = CityListActivity.state;
                dialog.cancel();
                return;
            }
            case 1: {
                int state = MainActivity.INITIAL_INDEX;
                dialog.cancel();
                return;
            }
            case 2: {
                int state = MainActivity.INITIAL_INDEX;
                dialog.cancel();
                return;
            }
            default: {
                int state = LocationSearchDialog.mode;
                dialog.cancel();
                return;
            }
        }

    }
}
