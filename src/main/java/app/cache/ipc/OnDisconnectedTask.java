package app.cache.ipc;

import android.os.IInterface;

import app.doh.DnsCrypto;

public final class OnDisconnectedTask extends SafeRunnable {
	public final ServiceConnectionImpl connection;

	public OnDisconnectedTask(ServiceConnectionImpl connection) {
		this.connection = connection;
	}

	@Override
	public final void doWork() {
		ServiceConnector<IInterface> manager = connection.connector;
		manager.logger.logAtLevel(4, DnsCrypto.cryptString(""), new Object[0]);
		manager.service.asBinder().unlinkToDeath(manager.deathRecipient, 0);
		manager = connection.connector;
		manager.service = null;
		manager.bound = false;
	}
}
