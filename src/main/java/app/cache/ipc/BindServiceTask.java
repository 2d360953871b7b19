package app.cache.ipc;

import android.content.Context;

import app.tasks.TaskCompletionSource;
import app.doh.DnsCrypto;

public final class BindServiceTask extends SafeRunnable {
	public final ServiceConnector<?> manager;
	public final SafeRunnable pendingTask;

	public BindServiceTask(ServiceConnector<?> manager, TaskCompletionSource callback, SafeRunnable pendingTask) {
		super(callback);
		this.manager = manager;
		this.pendingTask = pendingTask;
	}

	@Override
	public final void doWork() {
		ServiceConnector<?> manager = this.manager;
		SafeRunnable pendingTask = this.pendingTask;
		if (manager.service == null && !manager.bound) {
			manager.logger.logAtLevel(4, DnsCrypto.cryptString(""), new Object[0]);
			manager.pendingTasks.add(pendingTask);
			manager.connection = new ServiceConnectionImpl(manager);
			manager.bound = true;
			if (!manager.context.bindService(manager.intent, manager.connection, Context.BIND_AUTO_CREATE)) {
				manager.logger.logAtLevel(4, DnsCrypto.cryptString(""), new Object[0]);
				manager.bound = false;
				// Binding failed: fail every queued task
				for (SafeRunnable task : manager.pendingTasks) {
					Exception e = new TaskException();
					TaskCompletionSource taskCompletionSource = task.callback;
					if (taskCompletionSource == null) continue;
					taskCompletionSource.setException(e);
				}
				manager.pendingTasks.clear();
			}
		} else if (manager.bound) {
			manager.logger.logAtLevel(4, DnsCrypto.cryptString(""), new Object[0]);
			manager.pendingTasks.add(pendingTask);
		} else {
			pendingTask.run();
		}
	}
}
