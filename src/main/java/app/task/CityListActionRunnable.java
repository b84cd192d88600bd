/*
 * Starts another activity from CityListActivity and then calls its afterStartActivity hook. The
 * action code picks the call: 0 starts with request code 89, 1 with request code 22, and any other
 * value uses a plain startActivity with no result.
 */
package app.task;

import android.content.Intent;

import com.drabeto.weatheradfree.view.CityListActivity;

public final class CityListActionRunnable implements Runnable {

    public final int action;
    public final CityListActivity activity;
    public final Intent intent;

    public CityListActionRunnable(CityListActivity activity, Intent intent, int i) {
        this.action = i;
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void run() {
        Intent intent;
        CityListActivity activity;

        // Each branch calls afterStartActivity only after the start call returns, so that hook
        // always follows the launch, whichever branch ran.
        switch (action) {
            case 0:
                intent = this.intent;
                activity = this.activity;
                activity.startActivityForResult(intent, 89);
                activity.afterStartActivity();
                return;
            case 1:
                intent = this.intent;
                activity = this.activity;
                activity.startActivityForResult(intent, 22);
                activity.afterStartActivity();
                return;
            default:
                intent = this.intent;
                activity = this.activity;
                activity.startActivity(intent);
                activity.afterStartActivity();
        }
    }
}
