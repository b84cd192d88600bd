package androidx.lifecycle;

import android.content.Intent;

import com.drabeto.weatheradfree.controller.AppRef;

import app.core.AppUtils;
import app.core.NotificationHelper;
import app.core.UpdateAction;

/**
 * Runnable whose work depends on c, with e_3 as the object acted on: 1 asks the widgets to redraw
 * (e_3 is the UpdateAction), 2 updates the temperature notification (e_3 is the
 * NotificationHelper).
 */
public final class f_2 implements Runnable {
    public final int c;
    public final Object e_3;

    public f_2(int kind, Object target) {
        this.c = kind;
        this.e_3 = target;
    }

    @Override
    public final void run() {
        switch (this.c) {
            case 1: {
                Intent intent = new Intent(AppUtils.ACTION_APPWIDGET_UPDATE);
                intent.setPackage(AppRef.context.getPackageName());
                // The widgets read showProgress as 1 for HIDE, which also ends their progress
                // display, and 2 for NO_ACTION.
                intent.putExtra("showProgress", e_3 == UpdateAction.HIDE ? 1 : 2);
                AppRef.context.sendBroadcast(intent);
                return;
            }
            case 2:
                ((NotificationHelper) e_3).updateTemperatureNotification();
                return;
        }
    }
}
