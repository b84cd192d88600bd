package app.core;

// Handed to the settings check task for both of its queued listener entries.
public final class SettingsCheckListener {
    public final LocationHelper helper;

    public SettingsCheckListener(LocationHelper helper) {
        this.helper = helper;
    }
}
