/*
 * Deferred work on a WidgetWeather5x3, chosen by type. Types 0 and 1 both redraw all widgets with
 * the current static showingProgress flag. Any other type turns the flag on, redraws with progress
 * shown, and broadcasts ACTION_ENFORCE_SERVICE_UPDATE with a locationIndex extra of -1.
 */
package app.task;

import android.content.Context;
import android.content.Intent;

import com.drabeto.weatheradfree.view.WidgetWeather5x3;

import app.core.AppUtils;

public final class Widget5x3Task implements Runnable {
    public final Context context;
    public final WidgetWeather5x3 widget;
    public final int type;

    public Widget5x3Task(WidgetWeather5x3 widgetWeather5x3, Context context, int i) {
        this.type = i;
        this.widget = widgetWeather5x3;
        this.context = context;
    }

    @Override
    public final void run() {
        int i = this.type;
        Context context = this.context;
        WidgetWeather5x3 widgetWeather5x3 = this.widget;
        switch (i) {
            case 0:
                WidgetWeather5x3.updateAllWidgets(widgetWeather5x3, context, WidgetWeather5x3.showingProgress);
                return;
            case 1:
                WidgetWeather5x3.updateAllWidgets(widgetWeather5x3, context, WidgetWeather5x3.showingProgress);
                return;
            default:
                // The static flag is set before the redraw, so later type 0 or 1 runs also read it
                // as true.
                WidgetWeather5x3.showingProgress = true;
                WidgetWeather5x3.updateAllWidgets(widgetWeather5x3, context, true);
                Intent intent = new Intent(AppUtils.ACTION_ENFORCE_SERVICE_UPDATE);
                intent.putExtra("locationIndex", -1);
                context.sendBroadcast(intent);
                return;
        }
    }
}
