/*
 * Multi-choice listener for the alert conditions list. On every toggle it rebuilds the
 * comma-separated alert_list preference from the checked flags and the matching names in
 * preferences.allConditions.
 */
package app.task;

import android.content.DialogInterface;

import app.core.WeatherUtils;
import com.drabeto.weatheradfree.view.AppPreferences;

public final class PrefsMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final AppPreferences preferences;
    /**
     * Only this array is read; which and isChecked are ignored, so the array must already hold the
     * new state when onClick runs.
     */
    public final boolean[] checkedItems;

    public PrefsMultiChoiceListener(AppPreferences preferences, boolean[] checkedItems) {
        this.preferences = preferences;
        this.checkedItems = checkedItems;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < checkedItems.length; i++) {
            try {
                if (checkedItems[i]) {
                    // A comma follows every checked name except one at the last index, e.g. with 3
                    // items and indexes 0 and 1 checked the result is "name0,name1,".
                    if (i < checkedItems.length - 1) {
                        builder.append(preferences.allConditions[i]);
                        builder.append(",");
                    } else {
                        builder.append(preferences.allConditions[i]);
                    }

                }

            } catch (Exception ignored) {}
        }

        preferences.prefsHelper.getClass();
        // With nothing checked an empty string is stored.
        WeatherUtils.storeStringPref("alert_list", builder.toString());
    }
}
