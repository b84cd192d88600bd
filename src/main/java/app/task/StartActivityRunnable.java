/*
 * Launches the stored intent from AppWidgetPreferences when run: modes 0 and 2 call startActivity,
 * while mode 1 and any other value call startActivityForResult with request code 1001, so the
 * result comes back to the preferences screen under that code.
 */
package app.task;

import android.content.Intent;

import com.drabeto.weatheradfree.view.AppWidgetPreferences;

public final class StartActivityRunnable implements Runnable {

    public final Intent intent;
    public final AppWidgetPreferences preferences;

    /**
     * Only 0 and 2 start without a result; every other value expects one.
     */
    public final int mode;

    public StartActivityRunnable(final AppWidgetPreferences preferences, final Intent intent, final int mode) {
        this.mode = mode;
        this.preferences = preferences;
        this.intent = intent;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                final int n = AppWidgetPreferences.DEFAULT_FLAG;
                this.preferences.startActivity(this.intent);
                return;
            }
            case 1: {
                final int n = AppWidgetPreferences.DEFAULT_FLAG;
                // Request code 1001 is what identifies this launch when the result arrives back in
                // the preferences activity.
                this.preferences.startActivityForResult(this.intent, 1001);
                return;
            }
            case 2: {
                final int n = AppWidgetPreferences.DEFAULT_FLAG;
                this.preferences.startActivity(this.intent);
                return;
            }
            default: {
                final int n = AppWidgetPreferences.DEFAULT_FLAG;
                this.preferences.startActivityForResult(this.intent, 1001);
                return;
            }
        }
    }
}
