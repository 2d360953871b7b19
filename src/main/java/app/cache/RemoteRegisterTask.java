/*
 * Runnable whose work calls notifyError on the owner's secondary client service for the owner's
 * package, with a version bundle and a StateCallback bound to the completion source. If that call
 * throws RemoteException, it is logged and the completion source fails with the exception wrapped
 * in a RuntimeException.
 */
package app.cache;

import android.os.RemoteException;
import app.cache.ipc.SafeRunnable;
import app.doh.DnsCrypto;
import app.tasks.TaskCompletionSource;

public final class RemoteRegisterTask extends SafeRunnable
{
    public final SplitInstallManager owner;
    public final TaskCompletionSource callback;
    
    @Override
    public final void doWork() {
        try {
            this.owner.secondaryClient.service.notifyError(this.owner.packageName, SplitInstallManager.createVersionBundle(), new StateCallback(this.owner, this.callback));
        }
        catch (RemoteException ex) {
            SplitInstallManager.logger.logError(ex, DnsCrypto.cryptString(""));
            this.callback.setException(new RuntimeException(ex));
        }
    }
    
    public RemoteRegisterTask(final SplitInstallManager owner, final TaskCompletionSource pendingTask, final TaskCompletionSource callback) {
        super(pendingTask);
        this.owner = owner;
        this.callback = callback;
    }
}
