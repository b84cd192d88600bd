/*
 * Runnable that asks a calendar widget provider to refresh its widgets with the stored context;
 * both mode branches make the same refreshWidgets call, so the mode value does not change what
 * happens.
 */
package app.task;

import android.content.Context;

import com.drabeto.weatheradfree.view.WidgetWeather5x3LCCal;

public final class CalWidgetUpdater implements Runnable
{
    public final WidgetWeather5x3LCCal widget;
    public final Context context;
    public final int mode;

    public CalWidgetUpdater(WidgetWeather5x3LCCal widget, Context context, int mode)
    {
        this.mode = mode;
        this.widget = widget;
        this.context = context;
    }

    @Override
    public void run()
    {
        switch (mode)
        {
            case 0:
                widget.refreshWidgets(widget, context);
                break;
            default:
                widget.refreshWidgets(widget, context);
                break;
        }
    }
}
