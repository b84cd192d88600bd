/*
 * Click handler for several preference entries, with mode choosing the action. Mode 0 shows the
 * location search dialog, 1 opens widget settings, 2 shows the background chooser, 3 opens the
 * system notification-sound picker, 4 opens the about screen, and any other mode runs LoadDataTask
 * on WorkerPool.EXECUTOR. Modes 1, 3 and 4 set launchingPicker before leaving the screen. Modes 2
 * and 3 return false; the others return true.
 */
package app.task;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.Preference;

import app.core.WeatherUtils;
import app.core.WorkerPool;
import com.drabeto.weatheradfree.view.AboutActivity;
import com.drabeto.weatheradfree.view.AppPreferences;
import com.drabeto.weatheradfree.view.AppWidgetPreferences;

public final class PrefsClickListener implements Preference.OnPreferenceClickListener {
    public final AppPreferences preferences;
    public final int mode;

    public PrefsClickListener(AppPreferences preferences, int mode) {
        this.mode = mode;
        this.preferences = preferences;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        switch (this.mode) {
            case 0:
                // The search dialog is created once and reused, but its listeners are set again on
                // every click.
                if (this.preferences.currentDialog == null) {
                    preferences.currentDialog = new LocationSearchDialog(preferences, true);
                }

                preferences.currentDialog.setCanceledOnTouchOutside(false);
                preferences.currentDialog.setOnCancelListener(new PrefsCancelListener(preferences, 1));
                preferences.currentDialog.setOnDismissListener(new PrefsDismissListener(preferences, 0));

                // A finishing activity shows nothing, yet the click still counts as handled.
                if (preferences.isFinishing()) return true;
                preferences.currentDialog.show();
                return true;
            case 1:
                Intent i = new Intent(preferences, AppWidgetPreferences.class);
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                preferences.launchingPicker = true;
                // The launch is posted to the UI handler; BackgroundDialogTask mode 1 clears
                // launchingPicker one second later.
                preferences.uiHandler.post(new PreferencesActionRunnable(preferences, i, 2));
                preferences.uiHandler.postDelayed(new BackgroundDialogTask(preferences, 1), 1000L);
                return true;
            case 2:
                // The spinner goes up first, and BackgroundDialogTask mode 0 hides it once the
                // chooser is built.
                preferences.showProgress();
                preferences.uiHandler.post(new BackgroundDialogTask(preferences, 0));
                return false;
            case 3:
                try {
                    Intent alarmIntent = new Intent(android.media.RingtoneManager.ACTION_RINGTONE_PICKER);
                    alarmIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                    Uri cururi;
                    preferences.prefsHelper.getClass();

                    // A stored value is parsed as a ringtone URI; an empty one (nothing chosen yet)
                    // preselects the default notification sound.
                    if (!WeatherUtils.getAlertSound().equals("")) {
                        preferences.prefsHelper.getClass();
                        cururi = Uri.parse(WeatherUtils.getAlertSound());
                    } else {
                        cururi = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    }

                    alarmIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,  cururi);
                    preferences.launchingPicker = true;
                    // The picked sound comes back to the activity's result callback under request
                    // code 105.
                    preferences.startActivityForResult(alarmIntent, 105);
                } catch (Exception ignored) {}
                return false;
            case 4:
                preferences.launchingPicker = true;
                // The progress dialog is shown before PreferencesActionRunnable mode 1 is posted
                // to start the about screen with fromPref set.
                preferences.showProgress();
                Intent intent = new Intent(preferences, AboutActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("fromPref", true);
                preferences.uiHandler.post(new PreferencesActionRunnable(preferences, intent, 1));
                return true;
            default:
                (new LoadDataTask(preferences)).executeOnExecutor(WorkerPool.EXECUTOR , new Boolean[]{});
                return true;
        }
    }
}
