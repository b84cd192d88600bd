/*
 * Choreographer frame callback that redraws the held object onto its own surface holder.
 */
package android.support.wearable.watchface;

import android.view.Choreographer;

final class c implements Choreographer.FrameCallback {

    final b a;

    c(b engine) {
        a = engine;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        // Drawing happens only when d is false and c is true.
        if (a.d || !a.c) {
            return;
        }
        a.onDraw(a.getSurfaceHolder());
    }
}
