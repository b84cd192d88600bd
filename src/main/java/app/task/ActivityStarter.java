/*
 * Launches the stored intent from MainActivity and then closes its loading indicator; every mode
 * takes the same steps.
 */
package app.task;

import android.content.Intent;

import com.drabeto.weatheradfree.view.MainActivity;

public final class ActivityStarter implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final Intent intent;

    public ActivityStarter(MainActivity activity, Intent intent, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // startActivity returns before the new screen appears, so the indicator is
                // dismissed while the launch is still under way.
                this.activity.startActivity(this.intent);
                int i = this.activity.INITIAL_INDEX;
                this.activity.dismissLoading();
                break;
            default:
                this.activity.startActivity(this.intent);
                int i2 = this.activity.INITIAL_INDEX;
                this.activity.dismissLoading();
        }
    }
}
