/*
 * Stand-in for android.support.wearable.watchface.CanvasWatchFaceService of the Wear OS support
 * library, which no registry serves: a watch face whose Engine draws on a Canvas. invalidate()
 * asks for one frame on the next Choreographer frame; that frame locks the surface's canvas,
 * has onDraw fill it with the surface frame as bounds, and posts it.
 */
package android.support.wearable.watchface;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Choreographer;
import android.view.SurfaceHolder;

public abstract class CanvasWatchFaceService extends WatchFaceService {

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    public class Engine extends WatchFaceService.Engine {
        private final Choreographer choreographer = Choreographer.getInstance();
        private boolean drawRequested;
        private boolean destroyed;

        private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                // A frame asked for before onDestroy, or already drawn, is skipped.
                if (destroyed || !drawRequested) {
                    return;
                }
                draw(getSurfaceHolder());
            }
        };

        public Engine() {
            super();
        }

        /**
         * Several calls before the next frame draw once.
         */
        public void invalidate() {
            if (!drawRequested) {
                drawRequested = true;
                choreographer.postFrameCallback(frameCallback);
            }
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            invalidate();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            invalidate();
        }

        @Override
        public void onSurfaceRedrawNeeded(SurfaceHolder holder) {
            super.onSurfaceRedrawNeeded(holder);
            draw(holder);
        }

        @Override
        public void onDestroy() {
            destroyed = true;
            choreographer.removeFrameCallback(frameCallback);
            super.onDestroy();
        }

        private void draw(SurfaceHolder holder) {
            drawRequested = false;
            Canvas canvas = holder.lockCanvas();
            if (canvas == null) {
                return;
            }
            try {
                onDraw(canvas, holder.getSurfaceFrame());
            } finally {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
