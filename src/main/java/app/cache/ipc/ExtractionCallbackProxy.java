/*
 * Client side of ExtractionCallback. Each call fills a parcel from BaseProxy and sends it under a
 * fixed code, which the receiving side must switch on.
 */
package app.cache.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.doh.DnsCrypto;

public final class ExtractionCallbackProxy
    extends BaseProxy
    implements ExtractionCallback
{

    @Override
    public final void onResult(Bundle bundle, Bundle extras)
        throws RemoteException
    {
        Parcel parcel = this.obtainParcel();
        ParcelUtils.writeBundle(parcel, bundle);
        // extras is written with a bare presence flag of 1, so a null extras throws
        // NullPointerException at writeToParcel.
        parcel.writeInt(1);
        extras.writeToParcel(parcel, 0);
        this.transactAndRecycle(2, parcel);
    }

    public ExtractionCallbackProxy(IBinder binder)
    {
        super(binder, DnsCrypto.cryptString(""));
    }

    @Override
    public final void onCleared(Bundle bundle)
        throws RemoteException
    {
        Parcel parcel = this.obtainParcel();
        ParcelUtils.writeBundle(parcel, bundle);
        // Code 4 belongs to onCleared and 3 to onError, the reverse of declaration order.
        this.transactAndRecycle(4, parcel);
    }

    @Override
    public final void onError(Bundle bundle)
        throws RemoteException
    {
        Parcel parcel = this.obtainParcel();
        ParcelUtils.writeBundle(parcel, bundle);
        this.transactAndRecycle(3, parcel);
    }
}
