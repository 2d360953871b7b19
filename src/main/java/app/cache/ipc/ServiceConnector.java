package app.cache.ipc;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.IInterface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ServiceConnector<T extends IInterface> {
	public static final Map<String, Handler> handlers = new HashMap<>();
	public final List<SafeRunnable> pendingTasks = new ArrayList<>();
	public final IBinder.DeathRecipient deathRecipient = new DeathHandler(this);
	public final Context context;
	public final Intent intent;

	public final PrefixedLogger logger;
	public final String threadName;
	public final BinderConverter<T> binderConverter;
	public final WeakReference<ConnectionCallback> listenerRef;
	public T service;
	public boolean bound;
	public ServiceConnection connection;

	public ServiceConnector(Context context, PrefixedLogger logger, String threadName, Intent serviceIntent, BinderConverter<T> binderConverter) {
		this.context = context;
		this.logger = logger;
		this.threadName = threadName;
		this.intent = serviceIntent;
		this.binderConverter = binderConverter;
		this.listenerRef = new WeakReference<>(null);
	}

	public final void enqueueBind(SafeRunnable task) {
		post(new BindServiceTask(this, task.callback, task));
	}

	public final void unbind() {
		post(new UnbindServiceTask(this));
	}

	// Runs the task on a handler thread shared by all connectors with the same name
	public final void post(SafeRunnable task) {
		Handler handler;
		synchronized (handlers) {
			if (!handlers.containsKey(threadName)) {
				HandlerThread thread = new HandlerThread(threadName, 10);
				thread.start();
				handlers.put(threadName, new Handler(thread.getLooper()));
			}
			handler = handlers.get(threadName);
		}
		handler.post(task);
	}
}
