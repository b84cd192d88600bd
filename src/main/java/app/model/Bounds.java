/*
 * Holds a float maximum and minimum, both zero until assigned.
 */
package app.model;

public final class Bounds {
    public float maximum;
    public float minimum;

    public final float getMaximum() {
        return maximum;
    }

    public final float getMinimum() {
        return minimum;
    }
}
