package app.task;

/**
 * The tab strip's own indicator colours, used when no other colour source is set; tab i takes
 * entry i modulo the array's length.
 */
public final class SimpleTabColorizer implements WeatherListener {
    /**
     * This is null until set. Tab i takes a[i % a.length].
     */
    public int[] a;
}
