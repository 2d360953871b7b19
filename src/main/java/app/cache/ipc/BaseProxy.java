/*
 * Client-side base for a Binder proxy: it holds the remote IBinder and its interface descriptor,
 * hands out request Parcels already stamped with that descriptor, and sends them as one-way calls.
 */
package app.cache.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BaseProxy implements IInterface {
    public final IBinder binder;
    public final String descriptor;

    public BaseProxy(IBinder iBinder, String str) {
        this.binder = iBinder;
        this.descriptor = str;
    }

    public final Parcel obtainParcel() {
        Parcel obtain = Parcel.obtain();
        // The token goes in before any argument so the receiving side can check the descriptor
        // first.
        obtain.writeInterfaceToken(this.descriptor);
        return obtain;
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.binder;
    }

    /**
     * FLAG_ONEWAY with a null reply means no result comes back; the parcel is recycled in finally
     * even when transact throws, so the caller must not use it afterwards.
     */
    public final void transactAndRecycle(int code, Parcel parcel) throws RemoteException {
        try {
            this.binder.transact(code, parcel, null, IBinder.FLAG_ONEWAY);
        } finally {
            parcel.recycle();
        }
    }
}
