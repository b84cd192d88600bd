/*
 * Runnable that redraws all 4x3 widgets. Types 0 and 1 redraw using the shared static showProgress
 * flag as it stands. Any other type sets that flag, redraws with progress shown and broadcasts
 * ACTION_ENFORCE_SERVICE_UPDATE to ask for fresh data.
 */
package app.task;

import android.content.Context;
import android.content.Intent;

import app.core.AppUtils;

import com.drabeto.weatheradfree.view.WidgetWeather4x3;

public final class WidgetUpdateTask implements Runnable {

    public final WidgetWeather4x3 widget;

    public final int type;

    public final Context context;

    public WidgetUpdateTask(WidgetWeather4x3 widgetWeather4x3, Context context, int i) {
        this.type = i;
        this.widget = widgetWeather4x3;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                WidgetWeather4x3.refreshAllWidgets(this.widget, this.context, WidgetWeather4x3.showProgress);
                return;
            case 1:
                WidgetWeather4x3.refreshAllWidgets(this.widget, this.context, WidgetWeather4x3.showProgress);
                return;
            default:
                // The static flag stays true after this run, so later type 0 or 1 redraws also
                // show progress.
                WidgetWeather4x3.showProgress = true;
                WidgetWeather4x3.refreshAllWidgets(this.widget, this.context, true);
                Intent intent2 = new Intent(AppUtils.ACTION_ENFORCE_SERVICE_UPDATE);
                intent2.putExtra("locationIndex", -1);
                this.context.sendBroadcast(intent2);
                return;
        }
    }
}
