package app.core;

/**
 * The app's own actions in StartupTask's receiver registration: refreshAction is the broadcast
 * sent at start-up, which redraws the widgets (their manifest receivers take it, also while the
 * app is stopped); updateAction is the forced weather update that widget refresh buttons send to
 * TimeChangeReceiver.
 */
public abstract class ReceiverActions {
    /**
     * Same strings as the AppUtils constants, so a receiver matching either name sees the same
     * broadcast.
     */
    public static final String refreshAction = AppUtils.ACTION_APPWIDGET_UPDATE;
    public static final String updateAction = AppUtils.ACTION_ENFORCE_SERVICE_UPDATE;

    /**
     * The action that goes with the start-up refresh; StartupTask resets it to NO_ACTION.
     */
    public static UpdateAction pendingAction = UpdateAction.NO_ACTION;

    /**
     * Held only in memory: a new process starts again at NO_ACTION, and the value never reaches
     * the stored settings.
     */
    public static void setPendingAction(UpdateAction action) {
        pendingAction = action;
    }
}
