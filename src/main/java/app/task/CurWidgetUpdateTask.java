/*
 * Runnable that calls the static WidgetWeather5x1Cur.updateAllWidgets with the held widget and
 * Context, so the update can be handed to anything that runs a Runnable.
 */
package app.task;

import android.content.Context;

import com.drabeto.weatheradfree.view.WidgetWeather5x1Cur;

public final class CurWidgetUpdateTask implements Runnable {
    public final Context context;

    public final WidgetWeather5x1Cur widget;
    public final int mode;

    public CurWidgetUpdateTask(WidgetWeather5x1Cur widget, Context context, int mode) {
        this.mode = mode;
        this.widget = widget;
        this.context = context;
    }

    @Override
    public void run() {
        // Mode 0 and every other value make the same updateAllWidgets call.
        switch (mode) {
			case 0:
        	WidgetWeather5x1Cur.updateAllWidgets(widget, context);
    		break;
			default:
        	WidgetWeather5x1Cur.updateAllWidgets(widget, context);
    	}
    }
}
