/*
 * Converts an IBinder into the remote service interface through RemoteServiceStub.asInterface. Two
 * shared instances are built by the two constructors, and both convert the same way.
 */
package app.cache;

import android.os.IBinder;
import app.cache.ipc.BinderConverter;
import app.cache.ipc.RemoteServiceStub;

public final class RemoteBinderFactory implements BinderConverter {
    public static final BinderConverter NULL_FACTORY = new RemoteBinderFactory(null);
    public static final BinderConverter DEFAULT_FACTORY = new RemoteBinderFactory();
    public final int mode;

    public RemoteBinderFactory() {
        this.mode = 0;
    }

    public RemoteBinderFactory(byte[] marker) {
        this.mode = 1;
    }

    @Override
    public final Object fromBinder(IBinder iBinder) {
        return RemoteServiceStub.asInterface(iBinder);
    }
}
