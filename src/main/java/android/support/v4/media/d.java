/*
 * Abstract connection callback: subclasses handle connect, suspend and failure, and the object
 * built here wrapping this is what f_2 casts and hands to MediaBrowser.
 */
package android.support.v4.media;

public abstract class d {
    final Object mConnectionCallbackObj = new p_2(new c_2(this));
    b mConnectionCallbackInternal;

    public d() {
    }

    public void setInternalConnectionCallback(b callback) {
        this.mConnectionCallbackInternal = callback;
    }

    public abstract void onConnected();

    public abstract void onConnectionSuspended();

    public abstract void onConnectionFailed();
}
