/*
 * Runnable that refreshes every 4x2 widget by passing its widget and context to
 * WidgetWeather4x2LC.updateAllWidgets.
 */
package app.task;

import android.content.Context;

import com.drabeto.weatheradfree.view.WidgetWeather4x2LC;

public final class Widget4x2RefreshTask implements Runnable {

    /**
     * Both branches of run make the same call, so any value gives the same result.
     */
    public final int type;

    public final WidgetWeather4x2LC widget;

    public final Context context;

    public Widget4x2RefreshTask(WidgetWeather4x2LC widgetWeather4x2LC, Context context, int i) {
        this.type = i;
        this.widget = widgetWeather4x2LC;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                WidgetWeather4x2LC.updateAllWidgets(this.widget, this.context);
                return;
            default:
                WidgetWeather4x2LC.updateAllWidgets(this.widget, this.context);
                return;
        }
    }
}
