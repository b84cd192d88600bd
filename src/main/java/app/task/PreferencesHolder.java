package app.task;

/**
 * Marks the screen that a ColorPickerAlphaDialog writes its colour back to.
 */
public interface PreferencesHolder {
}
