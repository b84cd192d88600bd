/*
 * Runnable that passes its widget and context to the static WidgetWeather4x2Fct.refreshWidgets to
 * refresh the 4x2 forecast widgets. The mode 0 and default branches are identical, so mode never
 * changes what runs.
 */
package app.task;

import android.content.Context;

import com.drabeto.weatheradfree.view.WidgetWeather4x2Fct;

public final class WidgetWeather4x2FctUpdateTask implements Runnable {
    public final WidgetWeather4x2Fct widget;
    public final Context context;
    public final int mode;

    /**
     * The argument order is widget, context, mode, unlike the tasks that take mode first.
     */
    public WidgetWeather4x2FctUpdateTask(WidgetWeather4x2Fct widget, Context context, int mode) {
        this.mode = mode;
        this.widget = widget;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                WidgetWeather4x2Fct.refreshWidgets(this.widget, this.context);
                break;
            default:
                WidgetWeather4x2Fct.refreshWidgets(this.widget, this.context);
                break;
        }
    }
}
