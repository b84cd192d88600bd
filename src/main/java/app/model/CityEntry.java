/*
 * Holds one city list entry with its id, name, region, zone, icon and selection flag. Two entries
 * are equal when their city names match, ignoring case.
 */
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
        // Equality uses only the city name, ignoring case; hashCode is overridden alongside
        // it.
        return cityEntry != null && (cityEntry instanceof CityEntry) && this.cityName.equalsIgnoreCase(((CityEntry) cityEntry).cityName);
    }

    @Override
    public final int hashCode() {
        int h = 0;
        for (int i = 0; i < this.cityName.length(); i++) {
            // Upper-casing and then lower-casing each char folds case the way equalsIgnoreCase
            // does, so "Rome" and "ROME" get the same hash.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(this.cityName.charAt(i)));
        }
        return h;
    }
}
