/*
 * Runnable that starts another screen from the main activity for a result, then hides the loading
 * indicator. Both modes put the request code in the requestCode extra; any mode other than 0 also
 * puts it under fromWeather.
 */
package app.task;

import android.content.Intent;

import com.drabeto.weatheradfree.view.MainActivity;

public final class MainActivityRunnable implements Runnable {
    public final MainActivity activity;
    public final Intent intent;
    public final int requestCode;
    public final int mode;

    public MainActivityRunnable(MainActivity activity, Intent intent, int requestCode, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.intent = intent;
        this.requestCode = requestCode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.intent.putExtra("requestCode", this.requestCode);
                this.activity.startActivityForResult(this.intent, this.requestCode);
                // Dismissed right after the launch, so the spinner does not wait for the result.
                this.activity.dismissLoading();
                break;
            default:
                this.intent.putExtra("requestCode", this.requestCode);
                // fromWeather holds the request code as an int, so a receiver must read it with
                // the int getter.
                this.intent.putExtra("fromWeather", this.requestCode);
                this.activity.startActivityForResult(this.intent, this.requestCode);
                this.activity.dismissLoading();
                break;
        }
    }
}
