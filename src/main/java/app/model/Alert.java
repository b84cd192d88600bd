/*
 * Holds one alert's start time, title, message and active flag, which start at zero, empty, empty
 * and false.
 */
package app.model;

public final class Alert {
    public long startTime;
    public String title;
    public String message;

    public boolean active;

    {
        startTime = 0;
        title = "";
        message = "";
        active = false;
    }
}
