/*
 * Keeps a widget preference screen consistent when a value changes. It swaps between two font
 * entries according to the clock style, stops hourly forecast and moon phase from both being
 * checked, and ties the enabled state of the detailed-address and centering entries to the
 * location and secondary boxes. Each rule sits in its own try, so an exception skips only that
 * rule; a null key makes every key.equals throw and be swallowed. Afterwards, every change
 * refreshes summaries, posts UpdateAction.NO_ACTION and schedules DelayedTask mode 1 100 ms later.
 */
package app.task;

import android.content.SharedPreferences;

import com.drabeto.weatheradfree.view.AppWidgetPreferences;
import app.core.AppUtils;
import app.core.UpdateAction;

public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final AppWidgetPreferences preferences;

    public PreferenceChangeListener(AppWidgetPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        AppWidgetPreferences preferences = this.preferences;
        int i = AppWidgetPreferences.DEFAULT_FLAG;
        preferences.getClass();

        try {
            if (key.equals(preferences.clockStylePreference.getKey())) {
                // Style "1" shows newClockStyleFontPreference in place of fontPreference, and any
                // other value puts fontPreference back. Checking presence before each add or
                // remove means a repeated change neither adds an entry twice nor removes one that
                // is absent.
                if (preferences.clockStylePreference.getValue().equals("1")) {
                    if (preferences.mainScreen.findPreference(preferences.fontPreference.getKey()) != null) {
                        preferences.mainScreen.removePreference(preferences.fontPreference);
                    }

                    if (preferences.mainScreen.findPreference(preferences.newClockStyleFontPreference.getKey()) == null) {
                        preferences.mainScreen.addPreference(preferences.newClockStyleFontPreference);
                    }

                } else {
                    if (preferences.mainScreen.findPreference(preferences.newClockStyleFontPreference.getKey()) != null) {
                        preferences.mainScreen.removePreference(preferences.newClockStyleFontPreference);
                    }

                    if (preferences.mainScreen.findPreference(preferences.fontPreference.getKey()) == null) {
                        preferences.mainScreen.addPreference(preferences.fontPreference);
                    }

                }
            }
        } catch (Exception ignored) {
        }

        try {
            if (key.equals(preferences.hourlyForecastPreference.getKey())) {
                // Checking hourly unchecks moon phase, and the next block does the reverse.
                // setChecked saves the new value, so this listener can run again for the other
                // key; that pass finds its own box unchecked and changes nothing.
                if (preferences.hourlyForecastPreference.isChecked() && preferences.moonPhasePreference.isChecked()) {
                    preferences.moonPhasePreference.setChecked(false);
                }
            }
        } catch (Exception ignored) {
        }


        try {
            if (key.equals(preferences.moonPhasePreference.getKey())) {
                if (preferences.moonPhasePreference.isChecked() && preferences.hourlyForecastPreference.isChecked()) {
                    preferences.hourlyForecastPreference.setChecked(false);
                }
            }
        } catch (Exception ignored) {
        }


        try {
            if (key.equals(preferences.showLocationPreference.getKey())) {
                // Example: with location checked, secondary is disabled and both dependent entries
                // are enabled. With location unchecked and secondary unchecked, secondary is
                // enabled and both dependent entries are disabled.
                if (preferences.showLocationPreference.isChecked()) {
                    preferences.showSecondaryPreference.setEnabled(false);
                    preferences.showDetailedAddressPreference.setEnabled(true);
                    preferences.centerLocationPreference.setEnabled(true);
                } else {
                    preferences.showSecondaryPreference.setEnabled(true);
                    if (preferences.showSecondaryPreference.isChecked()) {
                        preferences.showDetailedAddressPreference.setEnabled(true);
                        preferences.centerLocationPreference.setEnabled(true);
                    } else {
                        preferences.showDetailedAddressPreference.setEnabled(false);
                        preferences.centerLocationPreference.setEnabled(false);
                    }
                }
            }
        } catch (Exception ignored) {
        }

        try {
            // Applies the same dependency as the location-unchecked case above when the secondary
            // box itself changes.
            if (key.equals(preferences.showSecondaryPreference.getKey())) {
                if (preferences.showSecondaryPreference.isChecked()) {
                    preferences.showDetailedAddressPreference.setEnabled(true);
                    preferences.centerLocationPreference.setEnabled(true);
                } else {
                    preferences.showDetailedAddressPreference.setEnabled(false);
                    preferences.centerLocationPreference.setEnabled(false);
                }
            }
        } catch (Exception ignored) {
        }

        // These three steps run for every key, including keys that match none of the rules.
        preferences.refreshSummaries();
        AppUtils.postWhenInteractive(UpdateAction.NO_ACTION);
        preferences.handler.postDelayed(new DelayedTask(1, preferences), 100L);
    }
}
