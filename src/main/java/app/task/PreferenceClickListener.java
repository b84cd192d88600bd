/*
 * Handles clicks on a widget preference screen, choosing the action by the index fixed at
 * construction. Indexes 0 and 1 open ColorPickerDialog with the text or shadow color, and 2 opens
 * ColorPickerAlphaDialog with the background ARGB. Index 3 shows a progress dialog and posts
 * PostedAction mode 4, while 4 and 5 open AppListActivity. Any other index opens CalListActivity
 * once READ_CALENDAR is granted. Only that last branch returns true; the others return false, so
 * the preference framework goes on with its own click handling.
 */
package app.task;

import android.content.Intent;
import android.preference.Preference;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.controller.AppRef;
import com.drabeto.weatheradfree.view.AppListActivity;
import com.drabeto.weatheradfree.view.AppWidgetPreferences;
import com.drabeto.weatheradfree.view.CalListActivity;

import weather.util.WeatherFormatter;

public final class PreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final int index;
    public final AppWidgetPreferences preferences;

    public PreferenceClickListener(AppWidgetPreferences preferences, int index) {
        this.index = index;
        this.preferences = preferences;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        boolean returnVal = false;
        AppWidgetPreferences preferences = this.preferences;
        switch (this.index) {
            case 0:
                int i = preferences.DEFAULT_FLAG;
                preferences.getClass();
                // Cases 0 and 1 differ only in the starting color and the boolean passed to the
                // dialog.
                new ColorPickerDialog(preferences, preferences, preferences.textColorRgb, false).show();
                break;
            case 1:
                int i2 = preferences.DEFAULT_FLAG;
                preferences.getClass();
                new ColorPickerDialog(preferences, preferences, preferences.textShadowRgb, true).show();
                break;
            case 2:
                int i3 = preferences.DEFAULT_FLAG;
                preferences.getClass();
                new ColorPickerAlphaDialog(preferences, preferences, preferences.backgroundArgb).show();
                break;
            case 3:
                int i4 = preferences.DEFAULT_FLAG;
                preferences.getClass();

                try {
                    preferences.progressDialog.setMessage(WeatherFormatter.getString(R.string.strFetchingData));
                    // The dialog is shown only when it is not already up and the activity is not
                    // finishing. Any exception is swallowed, so the posted work still runs.
                    if (!preferences.progressDialog.isShowing() && !preferences.isFinishing()) {
                        preferences.progressDialog.show();
                    }
                } catch (Exception ignored) {
                }

                // Posting defers the work to a later turn of the handler's message loop, after
                // this click returns.
                preferences.handler.post(new androidx.lifecycle.PostedAction(4, preferences));
                break;
            case 4:
                int i5 = preferences.DEFAULT_FLAG;
                preferences.getClass();
                Intent intent = new Intent(preferences, AppListActivity.class);
                // REORDER_TO_FRONT brings an existing list activity forward instead of stacking a
                // copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // The isClockApp extra and StartActivityRunnable mode 3 are what set this case
                // apart from case 5, which opens the same activity.
                intent.putExtra("isClockApp", true);
                preferences.handler.post(new StartActivityRunnable(preferences, intent, 3));
                break;
            case 5:
                int i6 = preferences.DEFAULT_FLAG;
                preferences.getClass();
                Intent intent2 = new Intent(preferences, AppListActivity.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                preferences.handler.post(new StartActivityRunnable(preferences, intent2, 1));
                break;
            default:
                int i7 = preferences.DEFAULT_FLAG;
                preferences.getClass();
                // checkSelfPermission returns 0 (PERMISSION_GRANTED) when the calendar can be
                // read.
                boolean permissionGranted = ContextCompat.checkSelfPermission(AppRef.appContext, "android.permission.READ_CALENDAR") == 0;

                if (permissionGranted) {
                    Intent intent3 = new Intent(preferences, CalListActivity.class);
                    intent3.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    preferences.handler.post(new StartActivityRunnable(preferences, intent3, 2));
                } else {
                    // This branch opens nothing; the answer arrives in the activity's permission
                    // result callback under request code 14.
                    ActivityCompat.requestPermissions(preferences, new String[]{"android.permission.READ_CALENDAR"}, 14);

                }

                returnVal = true;
        }


        return returnVal;
    }
}
