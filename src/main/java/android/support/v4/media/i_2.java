/*
 * Deferred task whose action is fixed by the type code c, with f as the target and d and e as
 * arguments. Type 1 and every type other than 0 read the target's stage counter d and call the
 * LifecycleCallback held in d once for each stage already reached. The first of those calls
 * receives the nested bundle stored under key e.
 */
package android.support.v4.media;

import android.util.Log;

import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.common.api.internal.k1;
import com.google.android.gms.common.api.internal.l1;

public final class i_2 implements Runnable {
    public final int c;
    public final Object f;
    public final Object d;
    public final Object e;

    public i_2(Object target, Object arg1, Object arg2, int type) {
        this.c = type;
        this.f = target;
        this.d = arg1;
        this.e = arg2;
    }

    @Override
    public final void run() {
        switch (c) {
            case 0: {

                    if (!o_2.b) {

                        ((k_2) f).getClass();
                        throw null;

                    } else {
                        Log.d("MediaBrowserCompat", "MediaServiceConnection.onServiceConnected name=" + d + " binder=" + e);
                        ((k_2) f).getClass();
                        throw null;
                    }

            }
            case 1: {
                // Replays the lifecycle states the fragment has already reached
                k1 fragment = (k1) f;
                // Stage checks are cumulative and run in order: with d equal to 3, c(bundle), f()
                // and d() run in that sequence and g() is skipped. A counter of 0 or below runs
                // nothing.
                if (fragment.d > 0) {
                    ((LifecycleCallback) d).c(fragment.e != null ? fragment.e.getBundle((String) e) : null);
                }
                if (fragment.d >= 2) {
                    ((LifecycleCallback) d).f();
                }
                if (fragment.d >= 3) {
                    ((LifecycleCallback) d).d();
                }
                if (fragment.d >= 4) {
                    ((LifecycleCallback) d).g();
                }
                // Stage 5 and above adds only a getClass call, so no callback method runs past
                // g().
                if (fragment.d >= 5) {
                    ((LifecycleCallback) d).getClass();
                }
                return;

            }
            // Any type other than 0 and 1 lands here and does the same replay as case 1, against
            // an l1 target.
            default: {
                l1 fragment = (l1) f;
                // If the target holds no bundle, c receives null. Otherwise it receives the nested
                // Bundle under key e, which is itself null when that key is absent.
                if (fragment.d > 0) {
                    ((LifecycleCallback) d).c(fragment.e != null ? fragment.e.getBundle((String) e) : null);
                }
                if (fragment.d >= 2) {
                    ((LifecycleCallback) d).f();
                }
                if (fragment.d >= 3) {
                    ((LifecycleCallback) d).d();
                }
                if (fragment.d >= 4) {
                    ((LifecycleCallback) d).g();
                }
                if (fragment.d >= 5) {
                    ((LifecycleCallback) d).getClass();
                }
                return;

            }
        }
    }
}
