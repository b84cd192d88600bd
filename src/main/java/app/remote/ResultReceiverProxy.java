/*
 * Client-side ResultCallback that forwards onResult over an IBinder to the stub in another
 * process. It writes the descriptor token, the result code, a 1/0 presence flag and then the
 * optional Bundle into a pooled Parcel. It sends the parcel as transaction 1 with no reply, and
 * the finally block recycles the parcel even if transact throws.
 */
package app.remote;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class ResultReceiverProxy implements ResultCallback {
    public final IBinder binder;

    public ResultReceiverProxy(IBinder remote) {
        binder = remote;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    @Override
    public final void onResult(int resultCode, Bundle resultData) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(resultCode);
            if (resultData != null) {
                data.writeInt(1);
                resultData.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // one-way call
            this.binder.transact(1, data, null, 1);
        } finally {
            data.recycle();
        }
    }
}
