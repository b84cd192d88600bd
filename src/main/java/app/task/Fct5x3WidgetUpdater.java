/*
 * Runnable that asks the 5x3 forecast widget provider to update its widgets with the stored
 * context; both mode branches make the same updateWidgets call, so the mode value does not change
 * what happens.
 */
package app.task;

import android.content.Context;

import com.drabeto.weatheradfree.view.WidgetWeather5x3LCFct;

public final class Fct5x3WidgetUpdater implements Runnable
{
    public final WidgetWeather5x3LCFct widget;
    public final Context context;
    public final int mode;

    public Fct5x3WidgetUpdater(WidgetWeather5x3LCFct widget, Context context, int mode)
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
                widget.updateWidgets(widget, context);
                break;
            default:
                widget.updateWidgets(widget, context);
                break;
        }
    }
}
