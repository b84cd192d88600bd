package app.model;

/**
 * Every string field starts empty, so a new instance never returns null from its getters.
 */
public final class WidgetConfig {
    public String date;
    public int layoutId;
    public String unit;
    public String city;
    public String timeZone;
    public String title;
    public String fontName;
    public String label;
    public String textSize;
    public String background;
    public String textColor;
    public String color;
    public String temperatureUnit;
    public String icon;
    public String speedUnit;
    public String font;
    public String format;

    {
        title = "";
        fontName = "";
        color = "";
        textSize = "";
        city = "";
        timeZone = "";
        unit = "";
        temperatureUnit = "";
        icon = "";
        font = "";
        format = "";
        date = "";
        speedUnit = "";
        label = "";
        textColor = "";
        background = "";
    }

    public final void setFontName(String s) {
        fontName = s;
    }

    public final void setFormat(String s) {
        format = s;
    }

    public final void setDate(String s) {
        date = s;
    }

    public final void setLabel(String s) {
        label = s;
    }

    public final void setUnit(String s) {
        unit = s;
    }

    public final String getBackground() {
        return background;
    }

    /**
     * Returns the font field, not fontName; setFontName does not change what this getter returns.
     */
    public final String getFontName() {
        return font;
    }

    public final String getColor() {
        return color;
    }

    public final String getTextColor() {
        return textColor;
    }

    public final String getTemperatureUnit() {
        return temperatureUnit;
    }

    public final String getSpeedUnit() {
        return speedUnit;
    }

    public final String getIcon() {
        return icon;
    }

    public final String getCity() {
        return city;
    }

    public final String getTimeZone() {
        return timeZone;
    }

    public final String getTitle() {
        return title;
    }

    public final String getFormat() {
        return format;
    }

    public final String getDate() {
        return date;
    }

    public final String getLabel() {
        return label;
    }

    public final String getUnit() {
        return unit;
    }

    public final void setBackground(String s) {
        background = s;
    }

    public final void setFont(String s) {
        font = s;
    }

    public final void setColor(String s) {
        color = s;
    }

    /**
     * textSize has no getter in this class.
     */
    public final void setTextSize(String s) {
        textSize = s;
    }

    public final void setTextColor(String s) {
        textColor = s;
    }

    public final void setTemperatureUnit(String s) {
        temperatureUnit = s;
    }

    /**
     * layoutId is never initialised here and defaults to 0.
     */
    public final void setLayoutId(int i) {
        layoutId = i;
    }

    public final void setSpeedUnit(String s) {
        speedUnit = s;
    }

    public final void setIcon(String s) {
        icon = s;
    }

    public final void setCity(String s) {
        city = s;
    }

    public final void setTimeZone(String s) {
        timeZone = s;
    }

    public final void setTitle(String s) {
        title = s;
    }
}
