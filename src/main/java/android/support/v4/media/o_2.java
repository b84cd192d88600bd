/*
 * Chooses the browser implementation by platform level: h_2 from API 26, g_2 from 23, and f_2
 * below that. b caches whether debug logging is on for the "MediaBrowserCompat" tag, and f_2, i_2
 * and j_2 read it.
 */
package android.support.v4.media;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.util.Log;

public final class o_2 {

    /**
     * Level 3 is Log.DEBUG, and the value is read once when the class loads.
     */
    public static final boolean b = Log.isLoggable("MediaBrowserCompat", 3);

    public final f_2 a;


    public o_2(Context context, ComponentName serviceComponent, d callback) {

        if (Build.VERSION.SDK_INT >= 26) {
            this.a = new h_2(context, serviceComponent, callback);
        } else if (Build.VERSION.SDK_INT >= 23) {
            this.a = new g_2(context, serviceComponent, callback);
        } else {
            this.a = new f_2(context, serviceComponent, callback);
        }
    }

}
