/*
 * Fluent builder for a WatchFaceStyle tied to a service's component; a(), b() and c() return the
 * builder for chaining, and d() passes every field to the style constructor.
 */
package android.support.wearable.watchface;

import android.app.Service;
import android.content.ComponentName;

public final class l {
    private final ComponentName a;
    private int b = 0;
    private int c = 0;
    private int d = 0;
    private boolean e = false;
    private int f = 0;
    private int g = 0;
    private int h = 0;
    private int i = 0;
    private int j = 0;
    private boolean k = false;

    /**
     * The component is made from the service instance and its runtime class.
     */
    public l(Service service) {
        this(new ComponentName(service, service.getClass()));
    }

    private l(ComponentName componentName) {
        this.a = componentName;
    }

    public final l a() {
        b = 0;
        return this;
    }

    public final l b() {
        d = 0;
        return this;
    }

    public final l c() {
        e = false;
        return this;
    }

    /**
     * Reads fields without changing them, so repeated calls give equal styles.
     */
    public final WatchFaceStyle d() {
        return new WatchFaceStyle(a, b, c, d,
                e, f, g, h, i,
                j, k, (byte)0);
    }
}
