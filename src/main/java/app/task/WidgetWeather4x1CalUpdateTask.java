/*
 * Runnable that refreshes the 4x1 calendar weather widgets by calling refreshWidgets on the given
 * widget with the stored context. The mode 0 and default branches are identical, so mode never
 * changes what runs.
 */
package app.task;

import android.content.Context;

import com.drabeto.weatheradfree.view.WidgetWeather4x1Cal;

public final class WidgetWeather4x1CalUpdateTask implements Runnable {
    public final WidgetWeather4x1Cal widget;
    /**
     * Context handed to the refresh, held until the task runs.
     */
    public final Context context;
    public final int mode;

    public WidgetWeather4x1CalUpdateTask(int mode, Context context, WidgetWeather4x1Cal widget) {
        this.mode = mode;
        this.widget = widget;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.widget.refreshWidgets(this.context);
                break;
            default:
                this.widget.refreshWidgets(this.context);
                break;
        }
    }
}
