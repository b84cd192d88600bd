/*
 * Runs a one-shot step that moves a weather widget to its next stored location and then calls that
 * widget class's static update. The constructor captures the widget object, its widget id, a
 * context and a kind code. run() switches on kind to cast the widget to one of eighteen concrete
 * classes. Every branch fetches a Counter by widget id from the widget's store, then either
 * advances it and writes it back or inserts a new one. Only after that store write does the branch
 * call the update method.
 */
package app.remote;

import android.content.Context;

import com.drabeto.weatheradfree.view.WidgetWeather;
import com.drabeto.weatheradfree.view.WidgetWeather4x1Cur;
import com.drabeto.weatheradfree.view.WidgetWeather4x2Cal;
import com.drabeto.weatheradfree.view.WidgetWeather4x2Fct;
import com.drabeto.weatheradfree.view.WidgetWeather4x2LC;
import com.drabeto.weatheradfree.view.WidgetWeather4x3;
import com.drabeto.weatheradfree.view.WidgetWeather4x3Cal;
import com.drabeto.weatheradfree.view.WidgetWeather4x3LCCal;
import com.drabeto.weatheradfree.view.WidgetWeather4x3LCFct;
import com.drabeto.weatheradfree.view.WidgetWeather5x1Cur;
import com.drabeto.weatheradfree.view.WidgetWeather5x2;
import com.drabeto.weatheradfree.view.WidgetWeather5x2Cal;
import com.drabeto.weatheradfree.view.WidgetWeather5x2Fct;
import com.drabeto.weatheradfree.view.WidgetWeather5x2LC;
import com.drabeto.weatheradfree.view.WidgetWeather5x3;
import com.drabeto.weatheradfree.view.WidgetWeather5x3Cal;
import com.drabeto.weatheradfree.view.WidgetWeather5x3LCCal;
import com.drabeto.weatheradfree.view.WidgetWeather5x3LCFct;

import app.core.WeatherUtils;
import app.model.Counter;

public final class WidgetActionTask implements Runnable {

    /**
     * Held as Object and cast in run() to the class that kind selects; a widget of any other class
     * makes that cast throw ClassCastException.
     */
    public final Object widget;

    /**
     * Used to look up the widget's Counter, and stored as the value of a Counter inserted on first
     * use.
     */
    public final int widgetId;

    /**
     * Cast to Context only when it is passed to the update call at the end of each branch.
     */
    public final Object context;

    public WidgetActionTask(Object widget, int appWidgetId, Object context, int kind) {
        super();

        this.kind = kind;
        this.widget = widget;
        widgetId = appWidgetId;
        this.context = context;
    }

    /**
     * Selects the branch in run(): the values 1 to 17 each name one widget class, and any other
     * value, including 0 or a negative one, falls to the default branch for WidgetWeather5x3LCFct.
     */
    public final int kind;

    // Advances the widget to the next location (wrapping around) and refreshes it.
    @Override
    public final void run() {
        // The index every wrap-around resets to, and the value locationIndex holds before a stored
        // Counter is read.
        int position = 0;
        final Object _widget = widget;
        final Object _context = context;
        final int _widgetId = widgetId;
        switch (kind) {
            case 1:
            {
                final WidgetWeather widget = (WidgetWeather)_widget;
                // A null result means this id has no stored position yet; the else branch below
                // creates one.
                final Counter counter = widget.dataManager.getWidgetInstance(widgetId);
                widget.locationIndex = position;
                // getClass() is called only as a null check: it throws NullPointerException when
                // settings is null, before anything is written to the store.
                widget.settings.getClass();
                int count = WeatherUtils.getLocationCount();
                if(counter != null)
                {
                    widget.locationIndex = counter.count;
                    // Wraps when the stored index is at or past the last slot. With 3 locations, a
                    // stored 2 gives 2 >= 2 and becomes 0, and a stored 0 becomes 1. With 0
                    // locations the bound is -1, so any index resets to 0.
                    if(widget.locationIndex >= (count - 1)) {
                        widget.locationIndex = position;
                    } else {
                        widget.locationIndex = widget.locationIndex + 1;
                    }

                    // Copies the advanced index back into the fetched Counter so that
                    // updateWidgetInstance persists it.
                    counter.count = widget.locationIndex;
                    widget.dataManager.getClass();
                    widget.dataManager.updateWidgetInstance(counter);
                } else {
                    // First run for this id: the new record starts at index 1 while
                    // widget.locationIndex stays 0 on this pass. With a single location, the
                    // stored 1 becomes 0 on the next run, since 1 >= 0.
                    Counter obj = new Counter();
                    obj.count = 1;
                    obj.value = _widgetId;
                    widget.dataManager.getClass();
                    widget.dataManager.insertWidgetInstance(obj);
                }

                // Called after the store write, passing the class's showProgress flag along with
                // the widget and the context.
                WidgetWeather.updateAllWidgets(widget, (Context)_context, WidgetWeather.showProgress);
                break;
            }

            case 2:
            {
                // Unlike case 1, this branch never sets a locationIndex field on the widget; only
                // the Counter's count moves.
                final WidgetWeather4x1Cur widget = (WidgetWeather4x1Cur)_widget;
                final Counter widgetInstance = widget.weatherData.getWidgetInstance(widgetId);
                widget.appPrefs.getClass();
                int count = WeatherUtils.getLocationCount();
                if(widgetInstance != null)
                {
                    int value = widgetInstance.count;
                    // Example: with 4 locations a stored 1 gives 1 < 3, so count becomes 2; a
                    // stored 3 gives 3 >= 3 and resets to 0.
                    if(value >= (count - 1)) {
                        widgetInstance.count = position;
                    } else {
                        widgetInstance.count = (value + 1);
                    }

                    widget.weatherData.getClass();
                    widget.weatherData.updateWidgetInstance(widgetInstance);
                } else {
                    // Same seed as every branch: count 1, and value set to the widget id.
                    Counter obj = new Counter();
                    obj.count = 1;
                    obj.value = _widgetId;
                    widget.weatherData.getClass();
                    widget.weatherData.insertWidgetInstance(obj);
                }

                WidgetWeather4x1Cur.updateAllWidgets(widget, (Context)_context);
                break;
            }

            case 3:
            {
                // Counter-only branch like case 2, here with the store held in the locations
                // field.
                WidgetWeather4x2Cal widget = (WidgetWeather4x2Cal)_widget;
                Counter widgetInstance = widget.locations.getWidgetInstance(widgetId);
                widget.settings.getClass();
                int count = WeatherUtils.getLocationCount();
                if(widgetInstance != null)
                {
                    int value = widgetInstance.count;
                    // A stored count beyond the current location count, for example 5 after
                    // locations drop to 2, also resets to 0 because 5 >= 1.
                    if(value >= (count - 1)) {
                        widgetInstance.count = position;
                    } else {
                        widgetInstance.count = (value + 1);
                    }

                    widget.locations.getClass();
                    widget.locations.updateWidgetInstance(widgetInstance);
                } else {
                    Counter obj = new Counter();
                    obj.count = 1;
                    obj.value = _widgetId;
                    widget.locations.getClass();
                    widget.locations.insertWidgetInstance(obj);
                }

                // The update call takes no progress flag in this branch.
                WidgetWeather4x2Cal.updateAllWidgets(widget, (Context)_context);
                break;
            }

            case 4:
            {
                // Counter-only branch whose store is repository and whose null check runs on prefs
                // instead of settings.
                WidgetWeather4x2Fct widget = (WidgetWeather4x2Fct)_widget;
                Counter widgetInstance = widget.repository.getWidgetInstance(widgetId);
                widget.prefs.getClass();
                int count = WeatherUtils.getLocationCount();
                if(widgetInstance != null)
                {
                    int value = widgetInstance.count;
                    // With 2 locations, the count alternates 0, 1, 0, because 1 >= 1 wraps.
                    if(value >= (count - 1)) {
                        widgetInstance.count = position;
                    } else {
                        widgetInstance.count = (value + 1);
                    }

                    widget.repository.getClass();
                    widget.repository.updateWidgetInstance(widgetInstance);
                } else {
                    Counter obj = new Counter();
                    obj.count = 1;
                    obj.value = _widgetId;
                    widget.repository.getClass();
                    widget.repository.insertWidgetInstance(obj);
                }

                // The update entry point for this class is refreshWidgets, taking just the widget
                // and the context.
                WidgetWeather4x2Fct.refreshWidgets(widget, (Context)_context);
                break;
            }

            case 5:
            {
                // Mirrors case 1: the new index is kept in widget.locationIndex and in the
                // Counter, with weatherStore as the store.
                WidgetWeather4x2LC widget = (WidgetWeather4x2LC)_widget;
                Counter widgetInstance = widget.weatherStore.getWidgetInstance(widgetId);
                // Reset to 0 first, so if the lookup finds nothing the field is 0 while the
                // inserted record holds 1.
                widget.locationIndex = position;
                widget.settings.getClass();
                int count = WeatherUtils.getLocationCount();
                if(widgetInstance != null)
                {
                    widget.locationIndex = widgetInstance.count;
                    // Example: with 5 locations a stored 4 gives 4 >= 4, so both the field and the
                    // count become 0.
                    if(widget.locationIndex >= (count - 1)) {
                        widget.locationIndex = position;
                    } else {
                        widget.locationIndex = widget.locationIndex + 1;
                    }

                    widgetInstance.count = widget.locationIndex;
                    widget.weatherStore.getClass();
                    widget.weatherStore.updateWidgetInstance(widgetInstance);
                } else {
                    Counter obj = new Counter();
                    obj.count = 1;
                    obj.value = _widgetId;
                    widget.weatherStore.getClass();
                    widget.weatherStore.insertWidgetInstance(obj);
                }

                WidgetWeather4x2LC.updateAllWidgets(widget, (Context)_context);
                break;
            }

            case 6:
            {
                // Same field-and-counter pattern as case 5, using locationStore.
                WidgetWeather4x3 widget = (WidgetWeather4x3)_widget;
                Counter widgetInstance = widget.locationStore.getWidgetInstance(widgetId);
                widget.locationIndex = position;
                widget.settings.getClass();
                int count = WeatherUtils.getLocationCount();
                if(widgetInstance != null)
                {
                    widget.locationIndex = widgetInstance.count;
                    // The wrap bound is recomputed from getLocationCount() on every run, so
                    // removing locations takes effect at the next step.
                    if(widget.locationIndex >= (count - 1)) {
                        widget.locationIndex = position;
                    } else {
                        widget.locationIndex = widget.locationIndex + 1;
                    }

                    widgetInstance.count = widget.locationIndex;
                    widget.locationStore.getClass();
                    widget.locationStore.updateWidgetInstance(widgetInstance);
                } else {
                    Counter obj = new Counter();
                    obj.count = 1;
                    obj.value = _widgetId;
                    widget.locationStore.getClass();
                    widget.locationStore.insertWidgetInstance(obj);
                }

                // Passes the class's showProgress flag, as in case 1.
                WidgetWeather4x3.refreshAllWidgets(widget, (Context)_context, WidgetWeather4x3.showProgress);
                break;
            }

            case 7:
            {
                // Same pattern again with locationStore; only the widget class and its update call
                // differ from case 6.
                WidgetWeather4x3Cal widget = (WidgetWeather4x3Cal)_widget;
                Counter widgetInstance = widget.locationStore.getWidgetInstance(widgetId);
                widget.locationIndex = position;
                widget.settings.getClass();
                int count = WeatherUtils.getLocationCount();
                if(widgetInstance != null)
                {
                    widget.locationIndex = widgetInstance.count;
                    if(widget.locationIndex >= (count - 1)) {
                        widget.locationIndex = position;
                    } else {
                        widget.locationIndex = widget.locationIndex + 1;
                    }

                    // The Counter is written only when it already existed; the insert branch
                    // builds a fresh one instead.
                    widgetInstance.count = widget.locationIndex;
                    widget.locationStore.getClass();
                    widget.locationStore.updateWidgetInstance(widgetInstance);
                } else {
                    Counter obj = new Counter();
                    obj.count = 1;
                    obj.value = _widgetId;
                    widget.locationStore.getClass();
                    widget.locationStore.insertWidgetInstance(obj);
                }

                // Called with WidgetWeather4x3Cal.showProgress.
                WidgetWeather4x3Cal.updateAllWidgets(widget, (Context)_context, WidgetWeather4x3Cal.showProgress);
                break;
            }

            case 8:
            {
                // Field-and-counter branch whose store is held in the store field.
                WidgetWeather4x3LCCal widget = (WidgetWeather4x3LCCal)_widget;
                Counter widgetInstance = widget.store.getWidgetInstance(widgetId);
                widget.locationIndex = position;
                widget.settings.getClass();
                int count = WeatherUtils.getLocationCount();
                if(widgetInstance != null)
                {
                    widget.locationIndex = widgetInstance.count;
                    // Example: with 3 locations a stored 1 gives 1 < 2, so the field and the count
                    // both become 2.
                    if(widget.locationIndex >= (count - 1)) {
                        widget.locationIndex = position;
                    } else {
                        widget.locationIndex = widget.locationIndex + 1;
                    }

                    widgetInstance.count = widget.locationIndex;
                    widget.store.getClass();
                    widget.store.updateWidgetInstance(widgetInstance);
                } else {
                    Counter obj = new Counter();
                    obj.count = 1;
                    obj.value = _widgetId;
                    widget.store.getClass();
                    widget.store.insertWidgetInstance(obj);
                }

                // The update call here takes no progress flag.
                WidgetWeather4x3LCCal.updateAllWidgets(widget, (Context)_context);
                break;
            }

            case 9:
            {
                // Field-and-counter branch backed by the database field.
                WidgetWeather4x3LCFct widget = (WidgetWeather4x3LCFct)_widget;
                Counter widgetInstance = widget.database.getWidgetInstance(widgetId);
                widget.locationIndex = position;
                widget.settings.getClass();
                int count = WeatherUtils.getLocationCount();
                if(widgetInstance != null)
                {
                    widget.locationIndex = widgetInstance.count;
                    // A negative stored count is below any bound of 0 or more, so it is
                    // incremented rather than wrapped; -1 becomes 0.
                    if(widget.locationIndex >= (count - 1)) {
                        widget.locationIndex = position;
                    } else {
                        widget.locationIndex = widget.locationIndex + 1;
                    }

                    widgetInstance.count = widget.locationIndex;
                    widget.database.getClass();
                    widget.database.updateWidgetInstance(widgetInstance);
                } else {
                    Counter obj = new Counter();
                    obj.count = 1;
                    obj.value = _widgetId;
                    widget.database.getClass();
                    widget.database.insertWidgetInstance(obj);
                }

                // This class's update entry point is refreshAll, with widget and context only.
                WidgetWeather4x3LCFct.refreshAll(widget, (Context)_context);
                break;
            }

            case 10:
            {
                // Counter-only branch like case 2, with weatherStore as the store.
                WidgetWeather5x1Cur widget = (WidgetWeather5x1Cur)_widget;
                Counter widgetInstance = widget.weatherStore.getWidgetInstance(widgetId);
                widget.settings.getClass();
                int count = WeatherUtils.getLocationCount();
                if(widgetInstance != null)
                {
                    int value = widgetInstance.count;
                    // Example: with 6 locations the count steps 0, 1, 2, 3, 4, 5 and then wraps,
                    // since 5 >= 5.
                    if(value >= (count - 1)) {
                        widgetInstance.count = position;
                    } else {
                        widgetInstance.count = (value + 1);
                    }

                    widget.weatherStore.getClass();
                    widget.weatherStore.updateWidgetInstance(widgetInstance);
                } else {
                    Counter obj = new Counter();
                    obj.count = 1;
                    obj.value = _widgetId;
                    widget.weatherStore.getClass();
                    widget.weatherStore.insertWidgetInstance(obj);
                }

                // Update call without a progress flag.
                WidgetWeather5x1Cur.updateAllWidgets(widget, (Context)_context);
                break;
            }

            case 11:
            {
                // This branch fetches with the local _widgetId copy, which holds the same value as
                // widgetId.
                final WidgetWeather5x2 widget = (WidgetWeather5x2)_widget;
                final Counter counter = widget.database.getWidgetInstance(_widgetId);
                widget.locationIndex = position;
                // The null check runs on weatherUtils here, not on settings as in the other
                // branches.
                widget.weatherUtils.getClass();
                int count = WeatherUtils.getLocationCount();
                if(counter != null)
                {
                    widget.locationIndex = counter.count;
                    if(widget.locationIndex >= (count - 1)) {
                        // The literal 0 is the same reset value that position holds in the other
                        // branches.
                        widget.locationIndex = 0;
                    } else {
                        widget.locationIndex = widget.locationIndex + 1;
                    }

                    counter.count = widget.locationIndex;
                    widget.database.getClass();
                    widget.database.updateWidgetInstance(counter);
                } else {
                    Counter obj = new Counter();
                    obj.count = 1;
                    obj.value = _widgetId;
                    widget.database.getClass();
                    widget.database.insertWidgetInstance(obj);
                }

                // Passes WidgetWeather5x2.showProgress to refreshAll.
                WidgetWeather5x2.refreshAll(widget, (Context)_context, WidgetWeather5x2.showProgress);
                break;
            }

            case 12:
            {
                // Counter-only branch with locationStore; widget.locationIndex is not touched.
                WidgetWeather5x2Cal widget = (WidgetWeather5x2Cal)_widget;
                Counter widgetInstance = widget.locationStore.getWidgetInstance(widgetId);
                widget.settings.getClass();
                int count = WeatherUtils.getLocationCount();
                if(widgetInstance != null)
                {
                    int value = widgetInstance.count;
                    // With exactly 1 location the bound is 0, so any stored count resets to 0 on
                    // every run.
                    if(value >= (count - 1)) {
                        widgetInstance.count = position;
                    } else {
                        widgetInstance.count = (value + 1);
                    }

                    widget.locationStore.getClass();
                    widget.locationStore.updateWidgetInstance(widgetInstance);
                } else {
                    Counter obj = new Counter();
                    obj.count = 1;
                    obj.value = _widgetId;
                    widget.locationStore.getClass();
                    widget.locationStore.insertWidgetInstance(obj);
                }

                // Update entry point is refreshAll, with widget and context only.
                WidgetWeather5x2Cal.refreshAll(widget, (Context)_context);
                break;
            }

            case 13:
            {
                // Counter-only branch; here the store is held in the locations field.
                WidgetWeather5x2Fct widget = (WidgetWeather5x2Fct)_widget;
                Counter widgetInstance = widget.locations.getWidgetInstance(widgetId);
                widget.settings.getClass();
                int count = WeatherUtils.getLocationCount();
                if(widgetInstance != null)
                {
                    int value = widgetInstance.count;
                    // Example: with 3 locations a stored 2 wraps to 0, and the updated Counter is
                    // then written back.
                    if(value >= (count - 1)) {
                        widgetInstance.count = position;
                    } else {
                        widgetInstance.count = (value + 1);
                    }

                    widget.locations.getClass();
                    widget.locations.updateWidgetInstance(widgetInstance);
                } else {
                    Counter obj = new Counter();
                    obj.count = 1;
                    obj.value = _widgetId;
                    widget.locations.getClass();
                    widget.locations.insertWidgetInstance(obj);
                }

                // Update call without a progress flag.
                WidgetWeather5x2Fct.updateAllWidgets(widget, (Context)_context);
                break;
            }

            case 14:
            {
                // Field-and-counter branch with locationStore, like case 5.
                WidgetWeather5x2LC widget = (WidgetWeather5x2LC)_widget;
                Counter widgetInstance = widget.locationStore.getWidgetInstance(widgetId);
                widget.locationIndex = position;
                widget.settings.getClass();
                int count = WeatherUtils.getLocationCount();
                if(widgetInstance != null)
                {
                    widget.locationIndex = widgetInstance.count;
                    // Example: with 2 locations a stored 0 gives 0 < 1, so both values become 1.
                    if(widget.locationIndex >= (count - 1)) {
                        widget.locationIndex = position;
                    } else {
                        widget.locationIndex = widget.locationIndex + 1;
                    }

                    widgetInstance.count = widget.locationIndex;
                    widget.locationStore.getClass();
                    widget.locationStore.updateWidgetInstance(widgetInstance);
                } else {
                    Counter obj = new Counter();
                    obj.count = 1;
                    obj.value = _widgetId;
                    widget.locationStore.getClass();
                    widget.locationStore.insertWidgetInstance(obj);
                }

                // Update entry point is refreshAll, with widget and context only.
                WidgetWeather5x2LC.refreshAll(widget, (Context)_context);
                break;
            }

            case 15:
            {
                // Field-and-counter branch with locationStore.
                WidgetWeather5x3 widget = (WidgetWeather5x3)_widget;
                Counter widgetInstance = widget.locationStore.getWidgetInstance(widgetId);
                widget.locationIndex = position;
                widget.settings.getClass();
                int count = WeatherUtils.getLocationCount();
                if(widgetInstance != null)
                {
                    widget.locationIndex = widgetInstance.count;
                    if(widget.locationIndex >= (count - 1)) {
                        widget.locationIndex = position;
                    } else {
                        widget.locationIndex = widget.locationIndex + 1;
                    }

                    // Only this path stores the wrapped index; a newly inserted record always
                    // starts at 1.
                    widgetInstance.count = widget.locationIndex;
                    widget.locationStore.getClass();
                    widget.locationStore.updateWidgetInstance(widgetInstance);
                } else {
                    Counter obj = new Counter();
                    obj.count = 1;
                    obj.value = _widgetId;
                    widget.locationStore.getClass();
                    widget.locationStore.insertWidgetInstance(obj);
                }

                // This class's flag is named showingProgress, and it is passed to the update call.
                WidgetWeather5x3.updateAllWidgets(widget, (Context)_context, WidgetWeather5x3.showingProgress);
                break;
            }

            case 16:
            {
                // Field-and-counter branch backed by the database field.
                WidgetWeather5x3Cal widget = (WidgetWeather5x3Cal)_widget;
                Counter widgetInstance = widget.database.getWidgetInstance(widgetId);
                widget.locationIndex = position;
                widget.settings.getClass();
                int count = WeatherUtils.getLocationCount();
                if(widgetInstance != null)
                {
                    widget.locationIndex = widgetInstance.count;
                    if(widget.locationIndex >= (count - 1)) {
                        // Example: with 4 locations a stored 3 gives 3 >= 3 and resets to 0.
                        widget.locationIndex = position;
                    } else {
                        widget.locationIndex = widget.locationIndex + 1;
                    }

                    widgetInstance.count = widget.locationIndex;
                    widget.database.getClass();
                    widget.database.updateWidgetInstance(widgetInstance);
                } else {
                    Counter obj = new Counter();
                    obj.count = 1;
                    obj.value = _widgetId;
                    widget.database.getClass();
                    widget.database.insertWidgetInstance(obj);
                }

                // Update entry point is updateWidgets, given WidgetWeather5x3Cal.showProgress.
                WidgetWeather5x3Cal.updateWidgets(widget, (Context)_context, WidgetWeather5x3Cal.showProgress);
                break;
            }

            case 17:
            {
                // Field-and-counter branch with weatherStore.
                WidgetWeather5x3LCCal widget = (WidgetWeather5x3LCCal)_widget;
                Counter widgetInstance = widget.weatherStore.getWidgetInstance(widgetId);
                widget.locationIndex = position;
                widget.settings.getClass();
                int count = WeatherUtils.getLocationCount();
                if(widgetInstance != null)
                {
                    widget.locationIndex = widgetInstance.count;
                    if(widget.locationIndex >= (count - 1)) {
                        // Example: with 0 locations the bound is -1, so even a stored 0 resets to
                        // 0.
                        widget.locationIndex = position;
                    } else {
                        widget.locationIndex = widget.locationIndex + 1;
                    }

                    widgetInstance.count = widget.locationIndex;
                    widget.weatherStore.getClass();
                    widget.weatherStore.updateWidgetInstance(widgetInstance);
                } else {
                    Counter obj = new Counter();
                    obj.count = 1;
                    obj.value = _widgetId;
                    widget.weatherStore.getClass();
                    widget.weatherStore.insertWidgetInstance(obj);
                }

                // Update entry point is refreshWidgets, with widget and context only.
                WidgetWeather5x3LCCal.refreshWidgets(widget, (Context)_context);
                break;
            }

            default:
            {
                // Catch-all branch for every kind outside 1 to 17; it casts to
                // WidgetWeather5x3LCFct, so an unlisted kind paired with another widget class
                // throws ClassCastException.
                WidgetWeather5x3LCFct widget = (WidgetWeather5x3LCFct)_widget;
                Counter widgetInstance = widget.database.getWidgetInstance(widgetId);
                widget.locationIndex = position;
                widget.settings.getClass();
                int count = WeatherUtils.getLocationCount();
                if(widgetInstance != null)
                {
                    widget.locationIndex = widgetInstance.count;
                    // Same wrap rule: with 3 locations a stored 2 resets to 0, and a stored 1
                    // becomes 2.
                    if(widget.locationIndex >= (count - 1)) {
                        widget.locationIndex = position;
                    } else {
                        widget.locationIndex = widget.locationIndex + 1;
                    }

                    widgetInstance.count = widget.locationIndex;
                    widget.database.getClass();
                    widget.database.updateWidgetInstance(widgetInstance);
                } else {
                    // The first run for this id inserts a Counter with count 1 and value set to
                    // the widget id, leaving locationIndex at 0.
                    Counter obj = new Counter();
                    obj.count = 1;
                    obj.value = _widgetId;
                    widget.database.getClass();
                    widget.database.insertWidgetInstance(obj);
                }

                // Update entry point is updateWidgets, called after the store write.
                WidgetWeather5x3LCFct.updateWidgets(widget, (Context)_context);
                break;
            }

        }
    }

}
