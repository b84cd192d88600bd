/*
 * Runnable that calls updateAllWidgets on the held WidgetWeather5x1 with the held Context, so the
 * update can be handed to anything that runs a Runnable.
 */
package app.task;

import android.content.Context;

import com.drabeto.weatheradfree.view.WidgetWeather5x1;

public final class Widget5x1UpdateTask implements Runnable {
    public final Context context;

    public final WidgetWeather5x1 widget;
    public final int mode;

    public Widget5x1UpdateTask(int mode, Context context, WidgetWeather5x1 widget) {
        this.mode = mode;
        this.widget = widget;
        this.context = context;
    }

    @Override
    public void run() {
        // Mode 0 and any other value lead to the same updateAllWidgets call.
        switch (mode) {
			case 0:
        	widget.updateAllWidgets(context);
    		break;
			default:
        	widget.updateAllWidgets(context);
    	}
    }
}
