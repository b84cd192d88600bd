/*
 * Runnable whose int type, fixed at construction, chooses its work: types 0 and 1 post
 * UpdateAction.NO_ACTION through AppUtils.postWhenInteractive and ignore the argument, while type
 * 2 casts the argument to Runnable and runs it on the current thread.
 */
package app.task;

import android.os.Process;
import android.os.SystemClock;

import android.support.v4.media.SettingsHelper;

import app.core.AppUtils;
import app.core.UpdateAction;

public final class DelayedTask implements Runnable {

    /**
     * For type 2 this must be a Runnable, or the cast in run throws ClassCastException.
     */
    public final Object argument;

    /**
     * Selects the branch in run; 0 and 1 take identical steps.
     */
    public final int type;

    public DelayedTask(int i, Object obj) {
        this.type = i;
        this.argument = obj;
    }

    @Override
    public final void run() {
        UpdateAction refreshAction = UpdateAction.NO_ACTION;
        int i = this.type;
        Object obj = this.argument;
        switch (i) {
            case 0:
                AppUtils.postWhenInteractive(refreshAction);
                return;
            case 1:
                AppUtils.postWhenInteractive(refreshAction);
                return;
            case 2:
                // Runs the wrapped task at default thread priority.
                Process.setThreadPriority(0);
                ((Runnable) obj).run();
                return;
            case 3:
                SystemClock.uptimeMillis();
                SettingsHelper.throwIfPresent(obj);
                throw null;
            default:
                SystemClock.uptimeMillis();
                SettingsHelper.throwIfPresent(obj);
                throw null;
        }
    }
}
