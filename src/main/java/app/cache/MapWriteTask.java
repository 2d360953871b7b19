/*
 * Background job that turns a map into a module bundle and sends it to the remote service for the
 * owner's package, with a DetailsCallback that is given the result task. A RemoteException is
 * logged and the result task fails with a RuntimeException wrapping it.
 */
package app.cache;

import android.os.Bundle;
import android.os.RemoteException;
import app.cache.ipc.SafeRunnable;
import app.doh.DnsCrypto;
import app.tasks.TaskCompletionSource;
import java.util.Map;

public final class MapWriteTask extends SafeRunnable {
    public final SplitInstallManager owner;
    public final Map entries;
    public final TaskCompletionSource result;

    /**
     * parentResult goes to SafeRunnable, while result is the task this job hands to the callback
     * or fails itself.
     */
    public MapWriteTask(SplitInstallManager client, TaskCompletionSource parentResult, Map map, TaskCompletionSource result) {
        super(parentResult);
        this.owner = client;
        this.entries = map;
        this.result = result;
    }

    @Override
    public final void doWork() {
        try {
            app.cache.ipc.RemoteService service = this.owner.primaryClient.service;
            String packageName = this.owner.packageName;
            Bundle moduleBundle = SplitInstallManager.createModuleBundle(this.entries);
            service.notifyStatus(packageName, moduleBundle, new DetailsCallback(this.owner, this.result));
        } catch (RemoteException e) {
            SplitInstallManager.logger.logError(e, DnsCrypto.cryptString(""));
            this.result.setException(new RuntimeException(e));
        }
    }
}
