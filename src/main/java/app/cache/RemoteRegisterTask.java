package app.cache;

import android.os.RemoteException;
import app.cache.ipc.SafeRunnable;
import app.doh.DnsCrypto;
import app.tasks.PendingTask;

public final class RemoteRegisterTask extends SafeRunnable
{
    public final PackServiceConnection owner;
    public final PendingTask callback;
    
    @Override
    public final void doWork() {
        try {
            this.owner.secondaryClient.service.register(this.owner.packageName, PackServiceConnection.createVersionBundle(), new StateCallback(this.owner, this.callback));
        }
        catch (RemoteException ex) {
            PackServiceConnection.logger.logCaughtError(ex, DnsCrypto.decodeString(""));
        }
    }
    
    public RemoteRegisterTask(final PackServiceConnection owner, final PendingTask pendingTask, final PendingTask callback) {
        super(pendingTask);
        this.owner = owner;
        this.callback = callback;
    }
}
