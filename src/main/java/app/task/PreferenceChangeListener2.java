/*
 * Reacts to each shared-preference change by matching the changed key against the screen's
 * preferences and updating flags, notifications and UI to match. Each key check runs in its own
 * try, so an exception in one never stops the others or the closing steps. Whatever the key, it
 * then applies the pending changes, posts a no-op update action and schedules a DelayedTask that
 * posts it again 100 ms later.
 */
package app.task;

import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.widget.Toast;

import app.core.AppUtils;
import app.core.UpdateAction;
import app.core.WeatherUtils;

import com.drabeto.weatheradfree.controller.AWListenerService;
import com.drabeto.weatheradfree.controller.AppRef;
import com.drabeto.weatheradfree.view.AppPreferences;

public final class PreferenceChangeListener2 implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Source of every preference, helper and handler used here, and of lastSnapshot, the last
     * accepted weather provider.
     */
    public final AppPreferences appPreferences;

    public PreferenceChangeListener2(AppPreferences appPreferences) {
        this.appPreferences = appPreferences;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        // With a null key every str.equals throws NullPointerException, each block swallows it,
        // and only the closing steps run.
        try {
            if (str.equals(this.appPreferences.myLocationPref.getKey())) {
                if (this.appPreferences.myLocationPref.isChecked()) {
                    this.appPreferences.dontUseGpsPref.setEnabled(true);
                    // The flag is stored as the string "true", not as a boolean preference.
                    this.appPreferences.prefsHelper.storeStringPref("auto_loc_request", "true");
                } else {
                    this.appPreferences.dontUseGpsPref.setEnabled(false);
                }
            }
        } catch (Exception ignored) {
        }
        try {
            // Any unit or time-format key flags preferences_Changes and redraws the temperature
            // notification so it shows the new format.
            if (str.equals(this.appPreferences.tempUnitPref.getKey()) || str.equals(this.appPreferences.windUnitPref.getKey()) || str.equals(this.appPreferences.pressureUnitPref.getKey()) || str.equals(this.appPreferences.precipUnitPref.getKey()) || str.equals(this.appPreferences.visibilityUnitPref.getKey()) || str.equals(this.appPreferences.use24HrsPref.getKey()) || str.equals(this.appPreferences.removeHourZeroPref.getKey())) {
                WeatherUtils helper = this.appPreferences.prefsHelper;
                helper.storeStringPref("preferences_Changes", "true");
                this.appPreferences.weatherHelper.updateTemperatureNotification();
            }
        } catch (Exception ignored) {
        }
        try {
            if (str.equals(this.appPreferences.tempStatusbarPref.getKey())) {
                if (this.appPreferences.tempStatusbarPref.isChecked()) {
                    this.appPreferences.weatherHelper.updateTemperatureNotification();
                } else {
                    // Turning the status-bar option off cancels notification id 3; the cancel is
                    // skipped if no NotificationManager is returned.
                    NotificationManager notificationManager = (NotificationManager) AppRef.appContext.getSystemService("notification");
                    if (notificationManager != null) {
                        notificationManager.cancel(3);
                    }
                    // The watch drops the notification it built from the phone's.
                    AWListenerService.sendMessage(AppRef.appContext, "/dismissnotification");
                }
            }
        } catch (Exception ignored) {
        }
        try {
            if (str.equals(this.appPreferences.weatherProviderPref.getKey())) {
                // A non-null message means the change is blocked: it is shown, and the stored
                // value, summary and selection revert to lastSnapshot with provider_changed false.
                // A null message accepts the change and records it as the new lastSnapshot, so a
                // later revert returns to it.
                String message = this.appPreferences.loader.getUpdateBlockMessage();
                if (message != null) {
                    Toast.makeText(this.appPreferences.getApplicationContext(), message, 1).show();
                    WeatherUtils helper = this.appPreferences.prefsHelper;
                    String provider = this.appPreferences.lastSnapshot;
                    helper.storeDefaultString("weather_provider", provider);
                    this.appPreferences.weatherProviderPref.setSummary(this.appPreferences.lastSnapshot);
                    this.appPreferences.weatherProviderPref.setValue(this.appPreferences.lastSnapshot);
                    this.appPreferences.prefsHelper.storeBoolPref("provider_changed", false);
                } else {
                    this.appPreferences.prefsHelper.storeBoolPref("provider_changed", true);
                    this.appPreferences.lastSnapshot = this.appPreferences.weatherProviderPref.getValue();
                    this.appPreferences.weatherProviderPref.setSummary(this.appPreferences.weatherProviderPref.getValue());
                }
            }
        } catch (Exception ignored) {
        }
        try {
            if (str.equals(this.appPreferences.appLangPref.getKey())) {
                this.appPreferences.prefsHelper.storeBoolPref("lang_changed", true);
                // The app language sets lang_changed and closes the preference screen; the digits
                // language below only sets the flag.
                this.appPreferences.finish();
            }
        } catch (Exception ignored) {
        }
        try {
            if (str.equals(this.appPreferences.digitsLangPref.getKey())) {
                this.appPreferences.prefsHelper.storeBoolPref("lang_changed", true);
            }
        } catch (Exception ignored) {
        }
        try {
            if (str.equals(this.appPreferences.themePref.getKey())) {
                this.appPreferences.prefsHelper.storeBoolPref("theme_changed", true);
                this.appPreferences.weatherHelper.updateTemperatureNotification();
                // A theme change also picks the icon set: 0 for "light", 1 for any other theme
                // name.
                if (this.appPreferences.prefsHelper.getTheme().equals("light")) {
                    this.appPreferences.prefsHelper.setThemeIconset(0);
                } else {
                    this.appPreferences.prefsHelper.setThemeIconset(1);
                }
            }
            // A separate check in the same try as the theme block, so a failure in the theme steps
            // skips it.
            if (str.equals(this.appPreferences.iconSetPref.getKey())) {
                this.appPreferences.weatherHelper.updateTemperatureNotification();
                this.appPreferences.prefsHelper.storeBoolPref("theme_changed", true);
            }
        } catch (Exception ignored) {
        }
        int i = AppPreferences.DEFAULT_INDEX;
        // Runs after every change, whatever the key and whether any block failed.
        this.appPreferences.applyPreferenceChanges();
        AppUtils.postWhenInteractive(UpdateAction.NO_ACTION);
        // DelayedTask type 0 ignores its argument and posts the same no-op action again 100 ms
        // later on the UI handler.
        this.appPreferences.uiHandler.postDelayed(new DelayedTask(0, this), 100L);
    }
}
