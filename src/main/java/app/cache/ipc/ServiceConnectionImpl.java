package app.cache.ipc;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import app.doh.DnsCrypto;

public final class ServiceConnectionImpl implements ServiceConnection {
	public final ServiceConnector<IInterface> connector;

	public ServiceConnectionImpl(ServiceConnector connector) {
		this.connector = connector;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		connector.logger.logAtLevel(4, DnsCrypto.cryptString(""), new Object[]{name});
		connector.post(new OnConnectedTask(this, binder));
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		connector.logger.logAtLevel(4, DnsCrypto.cryptString(""), new Object[]{name});
		connector.post(new OnDisconnectedTask(this));
	}
}
