package app.model;

/**
 * Fields start as empty strings and zeros, so getters never return null for a new instance.
 * The widgets use it as a calendar event: description is the title, iconCode the location, code
 * the all-day flag (0 for a timed event), sunrise and sunset the begin and end times in ms and
 * updatedAt the event id.
 */
public final class Condition {
    public int code;
    public long updatedAt;
    public String description;
    public long sunset;
    public long sunrise;
    public String iconCode;

    {
        iconCode = "";
        updatedAt = 0;
        code = 0;
        description = "";
        sunrise = 0;
        sunset = 0;
    }

    public final int getCode() {
        return code;
    }

    public final long getSunset() {
        return sunset;
    }

    public final long getUpdatedAt() {
        return updatedAt;
    }

    public final String getIconCode() {
        return iconCode;
    }

    public final long getSunrise() {
        return sunrise;
    }

    public final String getDescription() {
        return description;
    }

    // Calendar event names for the fields above

    public final String getTitle() { return description; }
    public final String getLocation() { return iconCode; }
    public final int getAllDay() { return code; }
    public final long getBegin() { return sunrise; }
    public final long getStartTime() { return sunrise; }
    public final long getEnd() { return sunset; }
    public final long getEndTime() { return sunset; }
    public final long getId() { return updatedAt; }
    public final long getEventId() { return updatedAt; }
}
