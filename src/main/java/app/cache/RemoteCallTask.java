package app.cache;

import android.os.RemoteException;
import app.cache.ipc.SafeRunnable;
import app.doh.DnsCrypto;
import app.tasks.PendingTask;

public final class RemoteCallTask extends SafeRunnable
{
    public final PackServiceConnection owner;
    public final int sessionId;
    public final String key;
    public final String tag;
    public final int priority;
    public final PendingTask callback;
    
    @Override
    public final void doWork() {
        try {
            this.owner.primaryClient.service.startSession(this.owner.packageName, PackServiceConnection.createSessionBundle(this.sessionId, this.key, this.tag, this.priority), PackServiceConnection.createVersionBundle(), new ParcelFileCallback(this.owner, this.callback));
        }
        catch (RemoteException ex) {
            PackServiceConnection.logger.logAtLevel(6, DnsCrypto.decodeString(""), new Object[] { this.key, this.tag, this.priority, this.sessionId });
            this.callback.setException(new RuntimeException(ex));
        }
    }
    
    public RemoteCallTask(final PackServiceConnection owner, final PendingTask pendingTask, final int sessionId, final String key, final String tag, final int priority, final PendingTask callback) {
        super(pendingTask);
        this.owner = owner;
        this.sessionId = sessionId;
        this.key = key;
        this.tag = tag;
        this.priority = priority;
        this.callback = callback;
    }
}
