/*
 * Builds a platform MediaBrowser for a service component and registers itself as the given d's
 * internal handler. It uses d's callback object and sends a Bundle whose "extra_client_version" is
 * 1. It keeps a map e keyed by parent id and accepts load-children callbacks only from its current
 * Messenger g.
 */
package android.support.v4.media;

import android.content.ComponentName;
import android.content.Context;
import android.media.browse.MediaBrowser;
import android.os.Bundle;
import android.os.Messenger;
import android.support.v4.media.session.MediaSessionCompat$Token;
import android.util.Log;

import androidx.collection.ArrayMap;

public class f_2 implements l_2, b {
    public final a_2 d = new a_2(this);
    public final MediaBrowser b;
    public n_2 f;
    public Messenger g;
    public final Context a;
    public final Bundle c;
    public final ArrayMap e;
    public MediaSessionCompat$Token h;

    public f_2(Context context, ComponentName serviceComponent, d callback) {
        this.e = new ArrayMap();
        this.a = context;
        this.c = new Bundle();
        this.c.putInt("extra_client_version", 1);
        // The d's callback object must be a MediaBrowser.ConnectionCallback, or the cast on the
        // next line throws ClassCastException.
        callback.setInternalConnectionCallback(this);
        MediaBrowser.ConnectionCallback mConnectionCallbackObj = (MediaBrowser.ConnectionCallback) callback.mConnectionCallbackObj;
        this.b = new MediaBrowser(context, serviceComponent, mConnectionCallbackObj, this.c);
    }

    /**
     * Callbacks from any Messenger other than the current g are dropped. With a subscription
     * stored, SettingsHelper.throwIfPresent throws, so the log line runs only when none is stored.
     */
    public final void a(Messenger caller, String parentId) {
        // This is a reference comparison, so an equal but distinct Messenger is also rejected, and
        // while g is null only a null caller gets through.
        if (g != caller) {
            return;
        }
        Object subscription = this.e.get(parentId);
        SettingsHelper.throwIfPresent(subscription);
        if (o_2.b) {
            Log.d("MediaBrowserCompat", "onLoadChildren for id that isn't subscribed id=" + parentId);
        }
    }
}
