/*
 * Runnable that passes its widget and context to the static WidgetWeather4x1Cur.updateAllWidgets
 * to refresh those widgets. The mode 0 and default branches are identical, so mode never changes
 * what runs.
 */
package app.task;

import android.content.Context;

import com.drabeto.weatheradfree.view.WidgetWeather4x1Cur;

public final class WidgetWeather4x1CurUpdateTask implements Runnable {
    public final WidgetWeather4x1Cur widget;
    public final Context context;
    public final int mode;

    /**
     * The argument order differs from the 2x1 and 4x1 tasks: widget first, mode last.
     */
    public WidgetWeather4x1CurUpdateTask(WidgetWeather4x1Cur widget, Context context, int mode) {
        this.mode = mode;
        this.widget = widget;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                WidgetWeather4x1Cur.updateAllWidgets(widget, context);
                break;
            default:
                WidgetWeather4x1Cur.updateAllWidgets(widget, context);
                break;
        }
    }
}
