/*
 * asInterface turns a raw binder into a ReviewService. It returns the object itself when it is
 * in-process under the descriptor, and wraps it in ReviewServiceProxy otherwise.
 */
package app.cache.ipc;

import android.os.IBinder;
import android.os.IInterface;

import app.doh.DnsCrypto;

public abstract class ReviewServiceStub extends BaseStub implements ReviewService {

    public static ReviewService asInterface(IBinder obj) {
        ReviewService service;
        // A null binder gives null, not a proxy.
        if (obj == null) {
            return null;
        }
        IInterface queryLocalInterface = obj.queryLocalInterface(DnsCrypto.cryptString(""));
        if (queryLocalInterface instanceof ReviewService) {
            service = (ReviewService) queryLocalInterface;
        } else {
            service = new ReviewServiceProxy(obj);
        }
        return service;
    }

    protected ReviewServiceStub() {
        // A null descriptor skips attachInterface, so asInterface never finds such a stub locally.
        super(null);
    }

}
