/*
 * Deferred launch of an intent from the preferences screen, chosen by mode. Mode 0 starts it and
 * closes preferences, mode 1 starts it and then hides the progress dialog if it is showing, and
 * any other mode only starts it.
 */
package app.task;

import android.content.Intent;

import com.drabeto.weatheradfree.view.AppPreferences;

public final class PreferencesActionRunnable implements Runnable
{
    public final AppPreferences preferences;
    public final Intent intent;
    public final int mode;

    public PreferencesActionRunnable(AppPreferences preferences, Intent intent, int mode)
    {
        this.mode = mode;
        this.preferences = preferences;
        this.intent = intent;
    }

    @Override
    public void run()
    {
        switch (mode)
        {
            case 0:
                int save = AppPreferences.DEFAULT_INDEX;
                preferences.startActivity(intent);
                // finish comes after startActivity, so the new screen is launched before
                // preferences closes.
                preferences.finish();
                break;
            case 1:
                int forecast = AppPreferences.DEFAULT_INDEX;
                preferences.startActivity(intent);
                // Failures while dismissing are swallowed, so run does not throw after the
                // activity has started.
                try
                {
                    if (preferences.progressDialog != null && preferences.progressDialog.isShowing())
                    {
                        preferences.progressDialog.dismiss();
                    }
                } catch (Exception ig)
                {

                }
                break;
            default:
                int alert = AppPreferences.DEFAULT_INDEX;
                preferences.startActivity(intent);
                break;
        }
    }
}
