/*
 * Refreshes every WidgetWeather4x3Cal widget. Modes 0 and 1 pass the current static showProgress
 * flag. Any other mode first sets that flag, refreshes with progress on, and broadcasts
 * ACTION_ENFORCE_SERVICE_UPDATE with locationIndex -1.
 */
package app.task;

import android.content.Context;
import android.content.Intent;

import com.drabeto.weatheradfree.view.WidgetWeather4x3Cal;
import app.core.AppUtils;

public final class WidgetRefreshRunnable implements Runnable {
    public final int mode;
    public final WidgetWeather4x3Cal widget;
    public final Context context;

    public WidgetRefreshRunnable(WidgetWeather4x3Cal widget, Context context, int mode) {
        this.mode = mode;
        this.widget = widget;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
            case 1:
                WidgetWeather4x3Cal.updateAllWidgets(this.widget, this.context, WidgetWeather4x3Cal.showProgress);
                break;
            default:
                // The static flag stays true after this run, so later mode 0 and 1 refreshes also
                // pass true while it remains set.
                WidgetWeather4x3Cal.showProgress = true;
                WidgetWeather4x3Cal.updateAllWidgets(this.widget, this.context, true);
                Intent intent = new Intent(AppUtils.ACTION_ENFORCE_SERVICE_UPDATE);
                intent.putExtra("locationIndex", -1);
                context.sendBroadcast(intent);
        }
    }
}
