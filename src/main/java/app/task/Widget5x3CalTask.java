/*
 * Deferred work on a WidgetWeather5x3Cal, chosen by type. Types 0 and 1 both redraw the widgets
 * with the current static showProgress flag. Any other type turns the flag on, redraws with
 * progress shown, and broadcasts ACTION_ENFORCE_SERVICE_UPDATE with a locationIndex extra of -1.
 */
package app.task;

import android.content.Context;
import android.content.Intent;

import com.drabeto.weatheradfree.view.WidgetWeather5x3Cal;

import app.core.AppUtils;

public final class Widget5x3CalTask implements Runnable {
    public final Context context;
    public final WidgetWeather5x3Cal widget;
    public final int type;

    public Widget5x3CalTask(WidgetWeather5x3Cal widgetWeather5x3Cal, Context context, int i) {
        this.type = i;
        this.widget = widgetWeather5x3Cal;
        this.context = context;
    }

    @Override
    public final void run() {
        int i = this.type;
        Context context = this.context;
        WidgetWeather5x3Cal widgetWeather5x3Cal = this.widget;
        switch (i) {
            case 0:
                WidgetWeather5x3Cal.updateWidgets(widgetWeather5x3Cal, context, WidgetWeather5x3Cal.showProgress);
                return;
            case 1:
                WidgetWeather5x3Cal.updateWidgets(widgetWeather5x3Cal, context, WidgetWeather5x3Cal.showProgress);
                return;
            default:
                // The static flag is set before the redraw, so later type 0 or 1 runs also read it
                // as true.
                WidgetWeather5x3Cal.showProgress = true;
                WidgetWeather5x3Cal.updateWidgets(widgetWeather5x3Cal, context, true);
                Intent intent = new Intent(AppUtils.ACTION_ENFORCE_SERVICE_UPDATE);
                intent.putExtra("locationIndex", -1);
                context.sendBroadcast(intent);
                return;
        }
    }
}
