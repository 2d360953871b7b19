package app.cache.ipc;

import android.os.IBinder;
import android.os.IInterface;

import app.doh.DnsCrypto;

public abstract class RemoteServiceStub extends BaseStub implements RemoteService {
	protected RemoteServiceStub() {
		super(null);
	}

	public static RemoteService asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		IInterface iin = binder.queryLocalInterface(DnsCrypto.cryptString(""));
		if (iin instanceof RemoteService) {
			return (RemoteService) iin;
		}
		return new RemoteServiceProxy(binder);
	}
}
