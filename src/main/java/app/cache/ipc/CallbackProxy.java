package app.cache.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.doh.DnsCrypto;

public final class CallbackProxy extends BaseProxy implements Callback {
    public CallbackProxy(IBinder remote) {
        super(remote, DnsCrypto.cryptString(""));
    }

    @Override
    public final void onEvent(String eventName, Bundle params, Listener listener) throws RemoteException {
        Parcel parcel = obtainParcel();
        parcel.writeString(eventName);
        ParcelUtils.writeBundle(parcel, params);
        parcel.writeStrongBinder((IBinder) listener);
        transactAndRecycle(2, parcel);
    }
}
