package app.cache.ipc;

import android.os.IBinder;
import android.os.IInterface;

import app.doh.DnsCrypto;

public abstract class CallbackStub extends BaseStub implements Callback {

    public static Callback asInterface(IBinder obj) {
        Callback iCallback;
        if (obj == null) {
            return null;
        }
        IInterface queryLocalInterface = obj.queryLocalInterface(DnsCrypto.cryptString(""));
        if (queryLocalInterface instanceof Callback) {
            iCallback = (Callback) queryLocalInterface;
        } else {
            iCallback = new CallbackProxy(obj);
        }
        return iCallback;
    }

    protected CallbackStub() {
        super(null);
    }

}
