/*
 * Runnable that asks a WidgetWeather5x2FctCal instance to refresh its widgets with the stored
 * context when it runs.
 */
package app.task;

import android.content.Context;

import com.drabeto.weatheradfree.view.WidgetWeather5x2FctCal;

public final class WidgetUpdateRunnable implements Runnable {
    public final int type;
    public final WidgetWeather5x2FctCal widget;
    public final Context context;

    /**
     * The argument order is type, context, widget, the reverse of WidgetRefreshRunnable2, and
     * widget must be non-null because run calls a method on it.
     */
    public WidgetUpdateRunnable(int type, Context context, WidgetWeather5x2FctCal widget) {
        this.type = type;
        this.widget = widget;
        this.context = context;
    }

    @Override
    public final void run() {

        // Each branch calls refreshWidgets once; the default branch is last, so needing no break
        // does not cause a fall-through.
        switch (this.type) {
            case 0:
                int zeroValue = WidgetWeather5x2FctCal.zeroValue;
                this.widget.refreshWidgets(this.context);
                break;
            default:
                int defaultValue = WidgetWeather5x2FctCal.zeroValue;
                this.widget.refreshWidgets(this.context);
        }

    }
}
