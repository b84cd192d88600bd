package app.model;

/**
 * Fields start as empty strings and zeros, so getters never return null for a new instance.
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
}
