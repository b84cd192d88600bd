/*
 * Runnable that hands its callback, code and payload to ProfileInstaller.b when kind is 0 and to
 * ProfileInstaller.a for any other kind.
 */
package androidx.profileinstaller;

public final class b implements Runnable {
    public final int c;
    public final int e;
    public final ProfileInstaller.DiagnosticsCallback d;
    public final Object f;

    /**
     * Kind is the last argument but is kept in c; code goes to e and payload to f.
     */
    public b(ProfileInstaller.DiagnosticsCallback callback, int code, Object payload, int kind) {
        this.c = kind;
        this.d = callback;
        this.e = code;
        this.f = payload;
    }

    @Override
    public final void run() {
        switch (this.c) {
            case 0: {
                ProfileInstaller.b(d, e, f);
                return;
            }
            default: {
                ProfileInstaller.a(d, e, f);
                return;
            }
        }
    }
}
