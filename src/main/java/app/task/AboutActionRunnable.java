/*
 * Runs one of three deferred navigation steps from the about screen, picked by the mode fixed at
 * construction. Mode 0 starts the intent and closes the screen. Mode 1 and any other mode start it
 * for a result, with request codes 22 and 89, and then close the screen's dialog if it is showing.
 */
package app.task;

import android.content.Intent;

import com.drabeto.weatheradfree.view.AboutActivity;

public final class AboutActionRunnable implements Runnable
{
    public final AboutActivity activity;
    public final Intent intent;
    public final int mode;

    public AboutActionRunnable(AboutActivity activity, Intent intent, int mode)
    {
        this.mode = mode;
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run()
    {
        switch (mode)
        {
            case 0:
                int restore = AboutActivity.flag;
                activity.startActivity(intent);
                // finish is called only after startActivity, so the next screen is launched before
                // this one closes.
                activity.finish();
                break;
            case 1:
                int refresh = AboutActivity.flag;
                activity.startActivityForResult(intent, 22);
                // The dialog is closed only after the launch, and any exception from dismissing it
                // is swallowed, so run does not throw at that step.
                try
                {
                    if (activity.dialog != null && activity.dialog.isShowing())
                    {
                        activity.dialog.dismiss();
                    }
                } catch (Exception ig)
                {

                }
                break;
            default:
                int gps = AboutActivity.flag;
                activity.startActivityForResult(intent, 89);
                try
                {
                    if (activity.dialog != null && activity.dialog.isShowing())
                    {
                        activity.dialog.dismiss();
                    }
                } catch (Exception ig)
                {

                }
                break;
        }
    }
}
