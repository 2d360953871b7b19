/*
 * Handles the death of the remote process behind a ServiceConnector. With no listener in
 * listenerRef, each queued SafeRunnable that carries a TaskCompletionSource has it failed, and the
 * pending list is emptied; with a listener, its onReady is called and pendingTasks is left as it
 * is. Messages go out at level 4, which is Log.INFO.
 */
package app.cache.ipc;

import android.os.IBinder;
import android.os.RemoteException;

import app.doh.DnsCrypto;
import app.tasks.TaskCompletionSource;

import java.util.Iterator;

public final class DeathHandler implements IBinder.DeathRecipient {
    public final ServiceConnector owner;

    public DeathHandler(ServiceConnector serviceConnector) {
        this.owner = serviceConnector;
    }

    @Override
    public final void binderDied() {
        ServiceConnector serviceConnector = this.owner;
        serviceConnector.logger.logAtLevel(4, DnsCrypto.cryptString(""), new Object[0]);
        ConnectionCallback callback = (ConnectionCallback) serviceConnector.listenerRef.get();
        if (callback == null) {
            PrefixedLogger logger = serviceConnector.logger;
            Object[] args = {serviceConnector.threadName};
            logger.logAtLevel(4, DnsCrypto.cryptString(""), args);
            // Fail every pending task, then drop them.
            Iterator it = serviceConnector.pendingTasks.iterator();
            while (it.hasNext()) {
                SafeRunnable safeRunnable = (SafeRunnable) it.next();
                // A new exception is built for each task, its message starting with the
                // connector's threadName; runnables without a callback are cleared without notice.
                RemoteException exception = new RemoteException(String.valueOf(serviceConnector.threadName).concat(DnsCrypto.cryptString("")));
                TaskCompletionSource<?> taskCompletionSource = safeRunnable.callback;
                if (taskCompletionSource != null) {
                    taskCompletionSource.setException(exception);
                }
            }
            serviceConnector.pendingTasks.clear();
            return;
        }
        serviceConnector.logger.logAtLevel(4, DnsCrypto.cryptString(""), new Object[0]);
        callback.onReady();
    }
}
