/*
 * Runnable that calls refreshWidgets on the held WidgetWeather5x1Cal with the held Context, so the
 * refresh can be handed to anything that runs a Runnable.
 */
package app.task;

import android.content.Context;

import com.drabeto.weatheradfree.view.WidgetWeather5x1Cal;

public final class CalWidgetUpdateTask implements Runnable {
    public final Context context;

    public final WidgetWeather5x1Cal widget;
    public final int mode;

    public CalWidgetUpdateTask(int mode, Context context, WidgetWeather5x1Cal widget) {
        this.mode = mode;
        this.widget = widget;
        this.context = context;
    }

    @Override
    public void run() {
        // Every mode value, 0 or any other, ends in the same refreshWidgets call.
        switch (mode) {
			case 0:
        	widget.refreshWidgets(context);
    		break;
			default:
        	widget.refreshWidgets(context);
    	}
    }
}
