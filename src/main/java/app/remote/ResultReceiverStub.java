/*
 * Server-side Binder that receives onResult calls and hands them to the owning ResultReceiver's
 * onReceiveResult. Because attachInterface registers this object under DESCRIPTOR, a
 * ResultReceiver read in the same process gets this stub directly rather than a proxy.
 * dispatchTransact checks the interface token, answers descriptor queries, and unpacks transaction
 * 1 in the same order ResultReceiverProxy writes it; every other code is left to Binder.
 */
package app.remote;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class ResultReceiverStub extends Binder implements ResultCallback {
    public static final int defaultValue;
    public final ResultReceiver resultReceiver;

    static {
        defaultValue = 0;
    }

    public ResultReceiverStub(ResultReceiver receiver) {
        resultReceiver = receiver;
        attachInterface( this, DESCRIPTOR);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final void onResult(int resultCode, Bundle resultData) {
        this.resultReceiver.onReceiveResult(resultCode, resultData);
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return dispatchTransact(code, data, reply, flags);
    }

    public final boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        String descriptor = DESCRIPTOR;
        // Only codes in the user transaction range must carry the descriptor token;
        // enforceInterface throws SecurityException when the token does not match DESCRIPTOR.
        if (code >= 1 && code <= 16777215) {
            data.enforceInterface(descriptor);
        }
        // interface descriptor query
        if (code == 1598968902) {
            reply.writeString(descriptor);
            return true;
        } else if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        } else {
            onResult(data.readInt(), data.readInt() != 0 ? (Bundle) Bundle.CREATOR.createFromParcel(data) : null);
            return true;
        }
    }
}
