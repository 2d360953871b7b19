/*
 * Progress callback that runs after the base handler has unbound the secondary client. It resets
 * the manager's destroyed flag from true to false, logging at level 5 if the flag was not true. It
 * cancels everything on the manager when a boolean in the Bundle is set. This handler does not
 * complete taskSource.
 */
package app.cache;

import android.os.Bundle;

import app.tasks.TaskCompletionSource;
import app.doh.DnsCrypto;

public final class StateCallback extends BundleCallback<Void> {
    public final SplitInstallManager manager;

    public StateCallback(SplitInstallManager manager, TaskCompletionSource<Void> source) {
        super(manager, source);
        this.manager = manager;
    }

    @Override // app.cache.BundleCallback, app.cache.ipc.RemoteServiceCallbackStub
    public final void onProgressUpdated(Bundle bundle, Bundle bundle1) {
        super.onProgressUpdated(bundle, bundle1);
        if (!this.manager.destroyed.compareAndSet(true, false)) {
            SplitInstallManager.logger.logAtLevel(5, DnsCrypto.cryptString(""), new Object[0]);
        }
        if (bundle.getBoolean(DnsCrypto.cryptString(""))) {
            this.manager.cancelAll();
        }
    }
}
