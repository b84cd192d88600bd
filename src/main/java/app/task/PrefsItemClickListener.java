/*
 * Item click handler for list dialogs on the settings screens. Mode 0 serves the background
 * chooser on AppPreferences; any other mode serves the widget style list on AppWidgetPreferences.
 * Each stores the clicked position as a preference, updates the affected settings entries and
 * dismisses the dialog. Dismissing then runs whatever dismiss listener that dialog carries.
 */
package app.task;

import android.app.Dialog;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.AdapterView;

import app.core.WeatherUtils;
import app.core.AppUtils;
import app.core.UpdateAction;
import weather.util.WeatherFormatter;
import com.drabeto.weatheradfree.R;
import com.drabeto.weatheradfree.view.AppPreferences;
import com.drabeto.weatheradfree.view.AppWidgetPreferences;

public final class PrefsItemClickListener implements AdapterView.OnItemClickListener {
    public final PreferenceActivity activity;
    public final Dialog dialog;
    public final int mode;

    public PrefsItemClickListener(PreferenceActivity activity, Dialog dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (this.mode) {
            case 0:
                AppPreferences preferences = (AppPreferences)activity;
                // PrefsDismissListener mode 1 reads requestState during the dismiss below, so it
                // must be set first; only 5 starts the image picker.
                preferences.requestState = position;
                preferences.prefsHelper.getClass();
                WeatherUtils.storeIntPref(position, "dark_background");
                preferences.prefsHelper.getClass();
                // Set on every pick, even when the same background is picked again.
                WeatherUtils.storeBoolPref("theme_changed", true);
                // Any pick other than 5 resets custom_background to an empty string.
                if (preferences.requestState != 5) {
                    preferences.prefsHelper.getClass();
                    String Blank = "";
                    WeatherUtils.storeStringPref("custom_background", Blank);
                    // Removing and then adding back leaves the background preference in the group
                    // whether or not it was there before.
                    if (preferences.displaySettings.findPreference(preferences.backgroundPref.getKey()) != null) {
                        preferences.displaySettings.removePreference(preferences.backgroundPref);
                    }
                    if (preferences.displaySettings.findPreference(preferences.backgroundPref.getKey()) == null) {
                        preferences.displaySettings.addPreference(preferences.backgroundPref);
                    }
                }
                this.dialog.dismiss();
                break;
            default:
                AppWidgetPreferences widgetPreferences = (AppWidgetPreferences)activity;
                widgetPreferences.settings.getClass();
                WeatherUtils.storeIntPref(position, "widget_style");
                AppUtils.postWhenInteractive(UpdateAction.NO_ACTION);
                Preference widgetStylePreference = widgetPreferences.widgetStylePreference;
                widgetPreferences.settings.getClass();
                // The style is read back from preferences rather than taken from position, so the
                // summary shows what was stored.
                int widgetStyle = WeatherUtils.getWidgetStyle();
                String widgetStyleName = "";
                // An index outside the widgetStyles array leaves the summary empty instead of
                // throwing.
                try {
                    widgetStyleName = WeatherFormatter.getStringArray(R.array.widgetStyles)[widgetStyle];
                } catch (Exception ignored) {}
                widgetStylePreference.setSummary(widgetStyleName);
                widgetPreferences.updateBackgroundPreference();
                this.dialog.dismiss();
                break;
        }
    }
}
