/*
 * Remote interface with a single call taking a package name, a bundle and a ReviewListener binder.
 */
package app.cache.ipc;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface ReviewService extends IInterface {

    void requestReview(String packageName, Bundle params, ReviewListener callback) throws RemoteException;
}
