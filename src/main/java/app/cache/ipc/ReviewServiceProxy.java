/*
 * Client side of ReviewService, used when the service lives in another process.
 */
package app.cache.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.doh.DnsCrypto;

public final class ReviewServiceProxy extends BaseProxy implements ReviewService {
    public ReviewServiceProxy(IBinder remote) {
        super(remote, DnsCrypto.cryptString(""));
    }

    @Override
    public final void requestReview(String packageName, Bundle params, ReviewListener listener) throws RemoteException {
        Parcel parcel = obtainParcel();
        parcel.writeString(packageName);
        // Order on the wire: package name, flagged bundle, listener binder.
        ParcelUtils.writeBundle(parcel, params);
        // The listener must itself be a binder, such as a BaseStub subclass, or the cast fails; a
        // null listener writes a null binder.
        parcel.writeStrongBinder((IBinder) listener);
        transactAndRecycle(2, parcel);
    }
}
