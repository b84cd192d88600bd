package app.model;

import android.graphics.drawable.Drawable;

public final class CityEntry {
    public boolean selected;
    public String id = "";
    public String cityName = "";
    public String region = "";
    public String zone = "";
    public Drawable icon = null;

    @Override
    public final boolean equals(Object cityEntry) {
        // Equality uses only the city name, ignoring case; hashCode is not overridden alongside
        // it.
        return cityEntry != null && (cityEntry instanceof CityEntry) && this.cityName.equalsIgnoreCase(((CityEntry) cityEntry).cityName);
    }
}
