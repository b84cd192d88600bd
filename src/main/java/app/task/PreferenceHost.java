package app.task;

/**
 * Marks the screen that a ColorPickerDialog writes its colour back to.
 */
public interface PreferenceHost {
}
