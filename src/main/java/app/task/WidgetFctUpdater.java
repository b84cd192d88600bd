/*
 * Runnable that calls WidgetWeather4x3LCFct.refreshAll with the stored widget and context; both
 * mode branches make the same call, so the mode does not change what happens.
 */
package app.task;

import android.content.Context;

import com.drabeto.weatheradfree.view.WidgetWeather4x3LCFct;

public final class WidgetFctUpdater implements Runnable {
    public final Context context;
    public final WidgetWeather4x3LCFct widget;
    /**
     * Kept but not used to pick a different action.
     */
    public final int mode;

    public WidgetFctUpdater(WidgetWeather4x3LCFct widgetWeather4x3LCFct, Context context, int mode) {
        this.mode = mode;
        this.widget = widgetWeather4x3LCFct;
        this.context = context;
    }

    @Override
    public final void run() {
    	switch (this.mode) {
        case 0: {
            WidgetWeather4x3LCFct.refreshAll(this.widget, this.context);
            return;
        }
        default: {
            WidgetWeather4x3LCFct.refreshAll(this.widget, this.context);
            return;
        }
    }
    }
}
