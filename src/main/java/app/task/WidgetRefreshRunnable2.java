/*
 * Runnable that refreshes the 5x2 widgets by calling the static WidgetWeather5x2LC.refreshAll with
 * the stored widget and context.
 */
package app.task;

import android.content.Context;

import com.drabeto.weatheradfree.view.WidgetWeather5x2LC;

public final class WidgetRefreshRunnable2 implements Runnable {
    public final int type;
    public final WidgetWeather5x2LC widget;
    public final Context context;

    /**
     * The argument order is widget, context, type, which differs from WidgetUpdateRunnable.
     */
    public WidgetRefreshRunnable2(WidgetWeather5x2LC widget, Context context, int type) {
        this.type = type;
        this.widget = widget;
        this.context = context;
    }

    @Override
    public final void run() {
        // Both branches make the same call, so type never changes what runs.
        switch (this.type) {
            case 0:
                WidgetWeather5x2LC.refreshAll(this.widget, this.context);
                break;
            default:
                WidgetWeather5x2LC.refreshAll(this.widget, this.context);
                break;

        }

    }
}
