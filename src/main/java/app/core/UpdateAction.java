/*
 * Requests passed to AppUtils.postWhenInteractive by the receiver and observer.
 */
package app.core;

public enum UpdateAction {
    HIDE,
    NO_ACTION
}
