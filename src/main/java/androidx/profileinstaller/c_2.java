/*
 * Runnable that passes its Context to ProfileInstallerInitializer.b when kind is 0 and to
 * ProfileInstallerInitializer.c for any other kind.
 */
package androidx.profileinstaller;

import android.content.Context;

public final class c_2 implements Runnable {
    public final int c;
    public final Context d;

    /**
     * Kind is fixed here, so each instance always makes the same one call.
     */
    public c_2(Context context, int kind) {
        this.c = kind;
        this.d = context;
    }

    @Override
    public final void run() {
        switch (this.c) {
            case 0: {
                ProfileInstallerInitializer.b(d);
                return;
            }
            default: {
                ProfileInstallerInitializer.c(d);
                return;
            }
        }
    }
}
