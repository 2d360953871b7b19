package app.cache.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import app.doh.DnsCrypto;

public final class OnConnectedTask extends SafeRunnable {
	public final ServiceConnectionImpl connection;
	public final IBinder binder;

	public OnConnectedTask(ServiceConnectionImpl connection, IBinder binder) {
		this.connection = connection;
		this.binder = binder;
	}

	@Override
	public final void doWork() {
		ServiceConnector<IInterface> manager = connection.connector;
		manager.service = manager.binderConverter.fromBinder(binder);
		manager = connection.connector;
		manager.logger.logAtLevel(4, DnsCrypto.cryptString(""), new Object[0]);
		try {
			manager.service.asBinder().linkToDeath(manager.deathRecipient, 0);
		} catch (RemoteException e) {
			manager.logger.logError(e, DnsCrypto.cryptString(""));
		}
		connection.connector.bound = false;
		for (Runnable task : connection.connector.pendingTasks) {
			task.run();
		}
		connection.connector.pendingTasks.clear();
	}
}
