/*
 * Holds a place's coordinates as text, along with a name and a country; all four start as empty
 * strings.
 */
package app.model;

public final class Place {
    public String latitude = "";
    public String longitude = "";
    public String name = "";
    public String country = "";

    /**
     * LastLocationCallback treats an empty latitude or longitude as no saved place, and otherwise
     * parses both with Double.parseDouble.
     */
    public final String getLatitude() {
        return latitude;
    }

    public final String getName() {
        return name;
    }

    public final void setCountry(String country) {
        this.country = country;
    }

    public final void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public Place(String latitude, String longitude, String name, String country) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        this.country = country;
    }

    public Place() {
    }

    /**
     * name and country keep their "" initializers here, because field initializers run before the
     * constructor body.
     */
    public Place(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
