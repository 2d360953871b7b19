/*
 * Subclasses pass their descriptor up and implement the two-argument onTransact. The four-argument
 * override routes framework codes to Binder and checks the token first. reply and flags are not
 * passed on, so subclasses never write a reply.
 */
package app.cache.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base of the binder stubs: checks the interface token of each call and hands the
 * call to {@link #onTransact(int, Parcel)}.
 */
public abstract class BaseStub extends Binder implements IInterface {
    public final String descriptor;

    public BaseStub(String descriptor) {
        this.descriptor = descriptor;
        // With a null descriptor attachInterface is skipped, so queryLocalInterface never finds
        // this object; ReviewServiceStub builds itself this way.
        if (descriptor != null) {
            attachInterface(this, descriptor);
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    public abstract boolean onTransact(int code, Parcel data) throws RemoteException;

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above LAST_CALL_TRANSACTION are Binder's own, such as ping and dump, and go to the
        // framework.
        if (code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        // Throws SecurityException when the caller's token differs, before any argument is read.
        data.enforceInterface(this.descriptor);
        return onTransact(code, data);
    }
}
