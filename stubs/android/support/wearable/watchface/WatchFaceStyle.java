/*
 * Stand-in for android.support.wearable.watchface.WatchFaceStyle of the Wear OS support library,
 * which no registry serves: how the Wear system shows its own elements (cards, background, the
 * system time) over a watch face. Holds the values set through the Builder the app uses.
 */
package android.support.wearable.watchface;

import android.app.Service;
import android.content.ComponentName;

public class WatchFaceStyle {
    public static final int BACKGROUND_VISIBILITY_INTERRUPTIVE = 0;
    public static final int PEEK_MODE_VARIABLE = 0;

    private final ComponentName component;
    private final int cardPeekMode;
    private final int backgroundVisibility;
    private final boolean showSystemUiTime;

    private WatchFaceStyle(ComponentName component, int cardPeekMode, int backgroundVisibility, boolean showSystemUiTime) {
        this.component = component;
        this.cardPeekMode = cardPeekMode;
        this.backgroundVisibility = backgroundVisibility;
        this.showSystemUiTime = showSystemUiTime;
    }

    public static class Builder {
        private final ComponentName component;
        private int cardPeekMode = PEEK_MODE_VARIABLE;
        private int backgroundVisibility = BACKGROUND_VISIBILITY_INTERRUPTIVE;
        private boolean showSystemUiTime;

        /**
         * The style belongs to the given service's own class.
         */
        public Builder(Service service) {
            component = new ComponentName(service, service.getClass());
        }

        public Builder setCardPeekMode(int cardPeekMode) {
            this.cardPeekMode = cardPeekMode;
            return this;
        }

        public Builder setBackgroundVisibility(int backgroundVisibility) {
            this.backgroundVisibility = backgroundVisibility;
            return this;
        }

        public Builder setShowSystemUiTime(boolean showSystemUiTime) {
            this.showSystemUiTime = showSystemUiTime;
            return this;
        }

        public WatchFaceStyle build() {
            return new WatchFaceStyle(component, cardPeekMode, backgroundVisibility, showSystemUiTime);
        }
    }
}
