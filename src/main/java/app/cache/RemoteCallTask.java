/*
 * Runnable whose work asks the owner's primary client service to request a session for the owner's
 * package. The request carries a session bundle built from the id, key, tag and priority, a
 * version bundle, and a ParcelFileCallback bound to the completion source. If the call throws
 * RemoteException, the request's values are logged and the completion source fails with the
 * exception wrapped, so the waiting task does not hang.
 */
package app.cache;

import android.os.RemoteException;
import android.util.Log;
import app.cache.ipc.SafeRunnable;
import app.doh.DnsCrypto;
import app.tasks.TaskCompletionSource;

public final class RemoteCallTask extends SafeRunnable
{
    public final SplitInstallManager owner;
    public final int sessionId;
    public final String key;
    public final String tag;
    public final int priority;
    public final TaskCompletionSource callback;
    
    @Override
    public final void doWork() {
        try {
            this.owner.primaryClient.service.requestSession(this.owner.packageName, SplitInstallManager.createSessionBundle(this.sessionId, this.key, this.tag, this.priority), SplitInstallManager.createVersionBundle(), new ParcelFileCallback(this.owner, this.callback));
        }
        catch (RemoteException ex) {
            SplitInstallManager.logger.logAtLevel(Log.ERROR, DnsCrypto.cryptString(""), new Object[] { this.key, this.tag, this.priority, this.sessionId });
            this.callback.setException(new RuntimeException(ex));
        }
    }
    
    public RemoteCallTask(final SplitInstallManager owner, final TaskCompletionSource pendingTask, final int sessionId, final String key, final String tag, final int priority, final TaskCompletionSource callback) {
        // pendingTask goes to SafeRunnable; callback is the source this class completes on failure
        // and passes to the remote callback.
        super(pendingTask);
        this.owner = owner;
        this.sessionId = sessionId;
        this.key = key;
        this.tag = tag;
        this.priority = priority;
        this.callback = callback;
    }
}
