/*
 * Runnable that calls WidgetWeather4x3LCCal.updateAllWidgets with the stored widget and context;
 * both mode branches make the same call, so the mode does not change what happens.
 */
package app.task;

import android.content.Context;

import com.drabeto.weatheradfree.view.WidgetWeather4x3LCCal;

public final class WidgetCal4x3Updater implements Runnable {
    public final Context context;
    public final WidgetWeather4x3LCCal widget;
    /**
     * Kept but not used to pick a different action.
     */
    public final int mode;

    public WidgetCal4x3Updater(WidgetWeather4x3LCCal widgetWeather4x3LCCal, Context context, int mode) {
        this.mode = mode;
        this.widget = widgetWeather4x3LCCal;
        this.context = context;
    }

    @Override
    public final void run() {
    	switch (this.mode) {
        case 0: {
            WidgetWeather4x3LCCal.updateAllWidgets(this.widget, this.context);
            return;
        }
        default: {
            WidgetWeather4x3LCCal.updateAllWidgets(this.widget, this.context);
            return;
        }
    }
    }
}
