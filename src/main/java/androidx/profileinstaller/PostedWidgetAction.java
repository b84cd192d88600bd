/*
 * Deferred work for the city list screen and the home-screen weather widgets, chosen by kind. Kind
 * 1 starts an activity for a result from the city list. Every other kind casts target to one
 * widget class and advances that widget's stored Counter, an index per widget id that cycles from
 * 0 to one less than WeatherUtils.getLocationCount(). It then asks the widget to redraw, using
 * payload as the Context. Counters are read through each widget's own store field but written
 * through LocationStore's static update or insert methods.
 */
package androidx.profileinstaller;

import android.content.Context;
import android.content.Intent;

import com.drabeto.weatheradfree.view.CityListActivity;
import com.drabeto.weatheradfree.view.WidgetWeather2x1;
import com.drabeto.weatheradfree.view.WidgetWeather4x1;
import com.drabeto.weatheradfree.view.WidgetWeather4x1Cal;
import com.drabeto.weatheradfree.view.WidgetWeather4x2FctCal;
import com.drabeto.weatheradfree.view.WidgetWeather5x1;
import com.drabeto.weatheradfree.view.WidgetWeather5x1Cal;
import com.drabeto.weatheradfree.view.WidgetWeather5x2FctCal;

import app.core.WeatherUtils;
import app.core.LocationStore;

import app.model.Counter;

/**
 * Runnable whose work depends on kind, with code and payload as its arguments and target as the
 * object acted on; the cast in each branch must match what the constructor was given.
 */
public final class PostedWidgetAction implements Runnable {
    public final int kind;
    public final int code;
    public final Object target;
    public final Object payload;

    /**
     * Shorthand for the city list case: fixes kind 1 and request code 23, with the Intent to
     * launch as payload.
     */
    public PostedWidgetAction(CityListActivity activity, Intent intent) {
        this.kind = 1;
        this.target = activity;
        this.payload = intent;
        this.code = 23;
    }

    /**
     * For kinds other than 1, target must be the widget class that kind casts to, payload a
     * Context and code the widget id; any kind not listed in run goes to the default widget type.
     */
    public PostedWidgetAction(Object target, int code, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.code = code;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1: {
                CityListActivity activity = (CityListActivity) target;
                Intent intent = (Intent) payload;
                // The request code travels both as the requestCode extra and as the
                // startActivityForResult request code, for example 23 from the shorthand
                // constructor, so the started screen and the result callback see the same number.
                intent.putExtra("requestCode", code);
                activity.startActivityForResult(intent, code);
                // Runs right after the start call returns, on the same activity.
                activity.afterStartActivity();
                return;
            }
            case 2: {
                WidgetWeather2x1 widget = (WidgetWeather2x1) target;
                Context context = (Context) payload;
                // code is the widget id here; each widget keeps one Counter row keyed by it.
                Counter counter = widget.repository.getWidgetInstance(code);
                // Upper bound for the cycle, read fresh on each run, so a change in the location
                // count applies at the next advance.
                int limit = WeatherUtils.getLocationCount();
                if (counter != null) {
                    // Advance to the next entry, wrapping back to the first
                    int index = counter.count;
                    // With 3 locations, 0 becomes 1, 1 becomes 2 and 2 wraps to 0; with 0 or 1
                    // locations limit - 1 is at most 0, so a non-negative count is set to 0 each
                    // time.
                    counter.count = index < limit - 1 ? index + 1 : 0;
                    // An existing row is written back through LocationStore rather than through
                    // the widget's own store field.
                    LocationStore.updateWidgetInstance(counter);
                } else {
                    Counter created = new Counter();
                    // A new row starts at 1, the value advancing from 0 gives when there are two
                    // or more locations, and records the widget id in value.
                    created.count = 1;
                    created.value = code;
                    LocationStore.insertWidgetInstance(created);
                }
                // Redraw is requested only after the counter has been stored.
                widget.updateAllWidgets(context);
                return;
            }
            case 3: {
                // Same advance-and-store steps as above; only the widget class, its store field
                // and the redraw method differ per kind.
                WidgetWeather4x1 widget = (WidgetWeather4x1) target;
                Context context = (Context) payload;
                Counter counter = widget.store.getWidgetInstance(code);
                int limit = WeatherUtils.getLocationCount();
                if (counter != null) {
                    int index = counter.count;
                    counter.count = index < limit - 1 ? index + 1 : 0;
                    LocationStore.updateWidgetInstance(counter);
                } else {
                    Counter created = new Counter();
                    created.count = 1;
                    created.value = code;
                    LocationStore.insertWidgetInstance(created);
                }
                widget.updateAllWidgets(context);
                return;
            }
            case 4: {
                // Kind 4 redraws through refreshWidgets rather than updateAllWidgets.
                WidgetWeather4x1Cal widget = (WidgetWeather4x1Cal) target;
                Context context = (Context) payload;
                Counter counter = widget.locations.getWidgetInstance(code);
                int limit = WeatherUtils.getLocationCount();
                if (counter != null) {
                    int index = counter.count;
                    counter.count = index < limit - 1 ? index + 1 : 0;
                    LocationStore.updateWidgetInstance(counter);
                } else {
                    Counter created = new Counter();
                    created.count = 1;
                    created.value = code;
                    LocationStore.insertWidgetInstance(created);
                }
                widget.refreshWidgets(context);
                return;
            }
            case 5: {
                // Kind 5 reads its counter through widgetRegistry and redraws with updateWidgets.
                WidgetWeather4x2FctCal widget = (WidgetWeather4x2FctCal) target;
                Context context = (Context) payload;
                Counter counter = widget.widgetRegistry.getWidgetInstance(code);
                int limit = WeatherUtils.getLocationCount();
                if (counter != null) {
                    int index = counter.count;
                    counter.count = index < limit - 1 ? index + 1 : 0;
                    LocationStore.updateWidgetInstance(counter);
                } else {
                    Counter created = new Counter();
                    created.count = 1;
                    created.value = code;
                    LocationStore.insertWidgetInstance(created);
                }
                widget.updateWidgets(context);
                return;
            }
            case 6: {
                // Kind 6 reads through dataStore and redraws with updateAllWidgets.
                WidgetWeather5x1 widget = (WidgetWeather5x1) target;
                Context context = (Context) payload;
                Counter counter = widget.dataStore.getWidgetInstance(code);
                int limit = WeatherUtils.getLocationCount();
                if (counter != null) {
                    int index = counter.count;
                    counter.count = index < limit - 1 ? index + 1 : 0;
                    LocationStore.updateWidgetInstance(counter);
                } else {
                    Counter created = new Counter();
                    created.count = 1;
                    created.value = code;
                    LocationStore.insertWidgetInstance(created);
                }
                widget.updateAllWidgets(context);
                return;
            }
            case 7: {
                // Kind 7 reads through widgetStore and redraws with refreshWidgets.
                WidgetWeather5x1Cal widget = (WidgetWeather5x1Cal) target;
                Context context = (Context) payload;
                Counter counter = widget.widgetStore.getWidgetInstance(code);
                int limit = WeatherUtils.getLocationCount();
                if (counter != null) {
                    int index = counter.count;
                    counter.count = index < limit - 1 ? index + 1 : 0;
                    LocationStore.updateWidgetInstance(counter);
                } else {
                    Counter created = new Counter();
                    created.count = 1;
                    created.value = code;
                    LocationStore.insertWidgetInstance(created);
                }
                widget.refreshWidgets(context);
                return;
            }
            default: {
                // Any kind outside 1 to 7 lands here, including 0 or negative values.
                WidgetWeather5x2FctCal widget = (WidgetWeather5x2FctCal) target;
                Context context = (Context) payload;
                Counter counter = widget.store.getWidgetInstance(code);
                int limit = WeatherUtils.getLocationCount();
                if (counter != null) {
                    int index = counter.count;
                    counter.count = index < limit - 1 ? index + 1 : 0;
                    LocationStore.updateWidgetInstance(counter);
                } else {
                    Counter created = new Counter();
                    created.count = 1;
                    created.value = code;
                    LocationStore.insertWidgetInstance(created);
                }
                widget.refreshWidgets(context);
                return;
            }
        }
    }
}
