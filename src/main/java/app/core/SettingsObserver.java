package app.core;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Observer on the handler it is given (none with the no-arg constructor). Every settings change,
 * including one caused by this app, asks for an interactive update with no other action.
 */
public final class SettingsObserver extends ContentObserver {
    @Override
    public boolean deliverSelfNotifications() {
        return true;
    }

    @Override
    public void onChange(boolean selfChange) {
        AppUtils.postWhenInteractive(UpdateAction.NO_ACTION);
        super.onChange(selfChange);
    }

    protected SettingsObserver() {
        super(null);
    }

    public SettingsObserver(Handler handler) {
        super(handler);
    }
}
