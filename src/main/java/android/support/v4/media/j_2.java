/*
 * Multipurpose Runnable whose action is picked by c: start an activity and notify the
 * CityListActivity, refresh widgets, run a task continuation, deliver a finished task to a
 * listener, handle either outcome of a location-settings check, or drain an EventLoopQueue. e
 * holds the receiver (activity, widget, TaskHolder or queue) and d the argument (intent, context,
 * task or first Runnable). In the queue case d is reassigned to each polled task. The listener
 * cases read and call the listener while holding the TaskHolder's lock.
 */
package android.support.v4.media;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.drabeto.weatheradfree.view.CityListActivity;
import com.drabeto.weatheradfree.view.WidgetWeather4x2FctCal;

import weather.util.WeatherFormatter;

import app.core.LocationHelper;
import app.core.LocationUpdateCallback;
import app.core.SettingsCheckListener;

import coroutine.DispatchLog;

import dispatch.EventLoopQueue;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import location.LocationClient;
import location.LocationResult;

import logging.Logger;

import util.CompletedTask;
import util.Continuation;
import util.OnCompleteListener;
import util.TaskException;
import util.TaskHolder;
import util.TaskSource;

public final class j_2 implements Runnable {

    public final int c;
    public final Object e;
    public Object d;

    public j_2(int i, Object obj, Object obj2) {
        this.c = i;
        this.e = obj;
        this.d = obj2;
    }

    /**
     * A listener that has been cleared to null means the completed task is silently dropped.
     */
    private final void a() {
        synchronized (((TaskHolder) this.e).lock) {
            if (((TaskHolder) this.e).listener != null) {
                ((OnCompleteListener) ((TaskHolder) this.e).listener).onComplete((CompletedTask) this.d);
            }
        }
    }

    /**
     * Failure path of a location-settings check: the task's exception is cast to the Play services
     * API exception type, and its status code selects the message stored on the LocationHelper and
     * logged.
     */
    private final void b() {
        synchronized (((TaskHolder) this.e).lock) {
            if (((TaskHolder) this.e).listener != null) {
                SettingsCheckListener callback = (SettingsCheckListener) ((TaskHolder) this.e).listener;
                Exception remoteException = ((CompletedTask) this.d).getException();
                WeatherFormatter.checkNotNull(remoteException);
                LocationHelper locationHelper = callback.helper;
                locationHelper.getClass();
                String errorMsg = "";

                // Only these two status codes are reported
                switch (((com.google.android.gms.common.api.j_2) remoteException).c.c) {
                    case 6:
                        errorMsg = "Location settings are not satisfied. Attempting to upgrade location settings ";
                        break;
                    case 8502:
                        errorMsg = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                        break;
                    // Any other status returns without touching status, so the helper keeps its
                    // previous message.
                    default:
                        return;
                }
                locationHelper.status = errorMsg;
                Log.e("acme_Location", locationHelper.status);
            }
        }
    }

    /**
     * Success path of the settings check: it starts location updates through the helper's fused
     * client, using the helper's request and callback.
     */
    private final void c() {
        synchronized (((TaskHolder) this.e).lock) {
            if (((TaskHolder) this.e).listener != null) {
                SettingsCheckListener callback = (SettingsCheckListener) ((TaskHolder) this.e).listener;
                Object obj = ((CompletedTask) this.d).getResult();
                callback.getClass();
                // The settings response is only cast and is not otherwise read.
                LocationResult locationSettingsResponse = (LocationResult) obj;

                LocationHelper locationHelper = callback.helper;
                LocationClient locationClient = locationHelper.fusedClient;
                LocationUpdateCallback locationUpdateCallback = callback.helper.callback;
                // Updates are delivered on the Looper of the thread running this, so that thread
                // must have one; otherwise requireNonNull throws NullPointerException.
                Looper myLooper = Looper.myLooper();
                Objects.requireNonNull(myLooper);

                locationClient.requestLocationUpdates(locationHelper.locationRequest, locationUpdateCallback, myLooper);
                Log.i("acme_Location", "Request");
            }
        }
    }

    @Override
    public final void run() {


        switch (c) {
            case 0: {


                if (!o_2.b) {
                    ((k_2) e).getClass();
                    throw null;
                } else {
                    Objects.toString((ComponentName) d);
                    ((k_2) e).getClass();
                    throw null;
                }
            }

            // The intent in d is started first, and afterActivityStarted then runs on the same
            // activity.
            case 1: {
                (((CityListActivity) e)).startActivity(((Intent) d));
                int i = CityListActivity.INITIAL_INDEX;
                ((CityListActivity) e).afterActivityStarted();
                break;
            }

            // Refreshes the widgets using the Context held in d.
            case 2: {
                int index = WidgetWeather4x2FctCal.INITIAL_INDEX;
                ((WidgetWeather4x2FctCal) e).updateWidgets((Context) d);
                break;
            }

            // In the continuation case, e is a TaskHolder whose lock field holds the Continuation
            // and whose listener field holds the TaskSource to complete, and d is the antecedent
            // task.
            case 3: {
                // A canceled antecedent cancels the target only once: completed is set under the
                // source lock, so a second run finds it set and returns without dispatching again.
                if (((TaskSource) d).canceled) {
                    TaskSource source = (TaskSource) ((TaskHolder) e).listener;
                    synchronized (source.lock) {
                        if (!source.completed) {
                            source.completed = true;
                            source.canceled = true;
                        } else {
                            return;
                        }
                    }
                    // Completion is dispatched after the source lock has been released.
                    source.executor.dispatchCompletion(source);
                } else {
                    Object then;
                    // then() runs first, and only a normal return reaches setResult, so one run
                    // never sets both a result and an exception.
                    try {
                        Continuation continuation = (Continuation) ((TaskHolder) e).lock;
                        CompletedTask completedTask = (CompletedTask) d;
                        then = continuation.then(completedTask);
                    } catch (TaskException taskException) {
                        if (taskException.getCause() instanceof Exception) {
                            ((TaskSource) ((TaskHolder) e).listener).setException((Exception) taskException.getCause());
                            return;
                        }
                        ((TaskSource) ((TaskHolder) e).listener).setException(taskException);
                        return;
                    } catch (Exception exception) {
                        ((TaskSource) ((TaskHolder) e).listener).setException(exception);
                        return;
                    }
                    ((TaskSource) ((TaskHolder) e).listener).setResult(then);
                }
                break;
            }

            case 4: {
                a();
                break;
            }
            case 5: {
                b();
                break;
            }
            case 6: {
                c();
                break;
            }
            default: {
                // Runs queued tasks; after 16 of them it hands over to the dispatcher when dispatch is needed
                int iterations = 0;
                EventLoopQueue queue;
                // Each pass runs the task in d and logs any Throwable it throws, so one failing
                // task does not end the loop, then polls the next task. An empty queue ends this
                // runnable.
                do {
                    try {
                        ((Runnable) this.d).run();
                    } catch (Throwable error) {
                        Logger.logError(DispatchLog.TAG, error);
                    }
                    queue = (EventLoopQueue) this.e;
                    AtomicIntegerFieldUpdater updater = EventLoopQueue.updater;
                    Runnable runnable = queue.poll();
                    if (runnable == null) {
                        return;
                    }


                    this.d = runnable;
                    iterations++;
                } while (iterations < 16 || !queue.dispatcher.isDispatchNeeded(queue));
                queue.dispatcher.dispatch(queue, this);
                return;
            }
        }
    }
}
