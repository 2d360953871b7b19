package app.cache.ipc;

import app.doh.DnsCrypto;

public final class UnbindServiceTask extends SafeRunnable {
	public final ServiceConnector<?> manager;

	public UnbindServiceTask(ServiceConnector<?> manager) {
		this.manager = manager;
	}

	@Override
	public final void doWork() {
		ServiceConnector<?> manager = this.manager;
		if (manager.service != null) {
			manager.logger.logAtLevel(4, DnsCrypto.cryptString(""), new Object[0]);
			manager = this.manager;
			manager.context.unbindService(manager.connection);
			manager = this.manager;
			manager.bound = false;
			manager.service = null;
			manager.connection = null;
		}
	}
}
