/*
 * Runnable that refreshes every 2x1 weather widget by calling updateAllWidgets on the given widget
 * with the stored context. The mode 0 and default branches are identical, so mode never changes
 * what runs.
 */
package app.task;

import android.content.Context;

import com.drabeto.weatheradfree.view.WidgetWeather2x1;

public final class WidgetWeather2x1UpdateTask implements Runnable {
    public final WidgetWeather2x1 widget;
    /**
     * Context handed to the update, held until the task runs.
     */
    public final Context context;
    public final int mode;

    public WidgetWeather2x1UpdateTask(int mode, Context context, WidgetWeather2x1 widget) {
        this.mode = mode;
        this.widget = widget;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.widget.updateAllWidgets(this.context);
                break;
            default:
                this.widget.updateAllWidgets(this.context);
                break;
        }
    }
}
