/*
 * Binder interface of three calls built around bundles. ExtractionCallbackProxy sends them as
 * codes 2 for onResult, 4 for onCleared and 3 for onError.
 */
package app.cache.ipc;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface ExtractionCallback
    extends IInterface
{
    public abstract void onResult(Bundle bundle, Bundle extras)
        throws RemoteException;

    public abstract void onCleared(Bundle bundle)
        throws RemoteException;

    public abstract void onError(Bundle bundle)
        throws RemoteException;
}
