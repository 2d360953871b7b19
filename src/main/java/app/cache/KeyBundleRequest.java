/*
 * Background job that sends a batch of keys to the remote service for the owner's package. doWork
 * wraps each key in its own Bundle, adds a version bundle from SplitInstallManager, and passes a
 * BundleCallback that is given the result task. If the remote call throws RemoteException, the
 * error is logged together with the keys and the result task fails with a RuntimeException
 * wrapping it.
 */
package app.cache;

import android.os.Bundle;
import android.os.RemoteException;
import app.cache.ipc.SafeRunnable;
import app.doh.DnsCrypto;
import app.tasks.TaskCompletionSource;
import java.util.ArrayList;
import java.util.List;

public final class KeyBundleRequest extends SafeRunnable {
    public final SplitInstallManager owner;
    public final List keys;
    public final TaskCompletionSource result;

    public KeyBundleRequest(SplitInstallManager client, TaskCompletionSource parentResult, List list, TaskCompletionSource result) {
        super(parentResult);
        this.owner = client;
        this.keys = list;
        this.result = result;
    }

    @Override
    public final void doWork() {
        // Sized to the key count, since exactly one bundle is added per key.
        ArrayList<Bundle> bundles = new ArrayList<>(this.keys.size());
        for (String key : (List<String>) this.keys) {
            Bundle bundle = new Bundle();
            bundle.putString(DnsCrypto.cryptString(""), key);
            bundles.add(bundle);
        }
        try {
            app.cache.ipc.RemoteService service = this.owner.primaryClient.service;
            String packageName = this.owner.packageName;
            Bundle versionBundle = SplitInstallManager.createVersionBundle();
            service.sendBatch(packageName, bundles, versionBundle, new BundleCallback<>(this.owner, this.result, (byte[]) null));
        } catch (RemoteException e) {
            SplitInstallManager.logger.logError(e, DnsCrypto.cryptString(""), this.keys);
            this.result.setException(new RuntimeException(e));
        }
    }
}
