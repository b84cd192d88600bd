/*
 * Runnable that redraws every weather widget. Modes 0 and 1 pass the widget's current showProgress
 * flag. Any other mode forces progress on, redraws, then broadcasts ACTION_ENFORCE_SERVICE_UPDATE
 * with a "locationIndex" extra of -1.
 */
package app.task;

import android.content.Context;
import android.content.Intent;

import com.drabeto.weatheradfree.view.WidgetWeather;

import app.core.AppUtils;

public final class WeatherWidgetRunnable implements Runnable
{
    public final Context context;
    public final WidgetWeather weather;
    public final int mode;

    public WeatherWidgetRunnable(WidgetWeather weather, Context context, int mode)
    {
        this.mode = mode;
        this.weather = weather;
        this.context = context;
    }

    @Override
    public void run()
    {
        switch (mode)
        {
            case 0:
                weather.updateAllWidgets(weather, context, weather.showProgress);
                break;
            case 1:
                weather.updateAllWidgets(weather, context, weather.showProgress);
                break;
            default:
                // showProgress is stored as true before the redraw, so later calls that read the
                // field also show progress.
                weather.showProgress = true;
                weather.updateAllWidgets(weather, context, true);
                Intent intent = new Intent(AppUtils.ACTION_ENFORCE_SERVICE_UPDATE);
                intent.putExtra("locationIndex", -1);
                // The broadcast is sent only after the widgets have been redrawn with progress
                // showing.
                context.sendBroadcast(intent);
                break;
        }
    }
}
