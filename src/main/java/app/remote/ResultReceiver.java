/*
 * Carries a result callback between processes as a Parcelable. Reading from a Parcel turns the
 * strong binder into the in-process ResultCallback when one is registered, and into a
 * ResultReceiverProxy otherwise. Writing creates a ResultReceiverStub on demand, so the binder
 * written is never null. send() forwards to whatever callback is held, and results arriving
 * through a local stub reach onReceiveResult, which subclasses override.
 */
package app.remote;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.v4.media.m_2;

public class ResultReceiver implements Parcelable {
    public static final Creator<ResultReceiver> CREATOR = new m_2(9);

    public ResultCallback receiver;

    public ResultReceiver(Parcel in) {
        IBinder binder = in.readStrongBinder();
        int defaultValue = ResultReceiverStub.defaultValue;
        ResultCallback callback;
        if (binder == null) {
            callback = null;
        } else {
            // use the local object when the binder lives in this process
            IInterface local = binder.queryLocalInterface(ResultCallback.DESCRIPTOR);
            callback = local != null && local instanceof ResultCallback ? (ResultCallback) local : new ResultReceiverProxy(binder);
        }
        receiver = callback;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Empty by default; ResultReceiverStub.onResult calls it for each result, so overriding it is
     * how a result is consumed.
     */
    public void onReceiveResult(int resultCode, Bundle resultData) { }

    public final void send(int resultCode, Bundle resultData) {
        ResultCallback receiver = this.receiver;
        if(receiver != null) {
            try {
                receiver.onResult(resultCode, resultData);
            }
            catch (RemoteException exception) {
            }
        }
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The lock stops two concurrent writers from each creating a separate stub when receiver
        // is null; later writes reuse the same stub.
        synchronized(this) {
            if(receiver == null) {
                receiver = new ResultReceiverStub(this);
            }

            out.writeStrongBinder(receiver.asBinder());
        }
    }

}
