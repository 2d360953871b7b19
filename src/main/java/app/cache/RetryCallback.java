/*
 * Error callback that does not fail the task. Instead it asks the manager to run notifyStatus
 * again for the same session id and module name with one retry fewer. For example, retriesLeft 2
 * leads to notifyStatus(sessionId, moduleName, 1). Once retriesLeft is zero it only unbinds and
 * logs, leaving taskSource incomplete.
 */
package app.cache;

import android.os.Bundle;

import app.tasks.TaskCompletionSource;
import app.doh.DnsCrypto;

public final class RetryCallback extends BundleCallback<Void> {
    public final int retriesLeft;
    public final int sessionId;
    public final String moduleName;
    public final SplitInstallManager manager;

    public RetryCallback(SplitInstallManager manager, TaskCompletionSource<Void> source, int sessionId, String moduleName, int retriesLeft) {
        super(manager, source);
        this.manager = manager;
        this.sessionId = sessionId;
        this.moduleName = moduleName;
        this.retriesLeft = retriesLeft;
    }

    @Override // app.cache.BundleCallback, app.cache.ipc.RemoteServiceCallbackStub
    public final void onSessionReady(Bundle bundle) {
        this.manager.primaryClient.unbind();
        int errorCode = bundle.getInt(DnsCrypto.cryptString(""));
        SplitInstallManager.logger.logAtLevel(6, DnsCrypto.cryptString(""), new Object[]{errorCode});
        int retries = this.retriesLeft;
        if (retries > 0) {
            this.manager.notifyStatus(this.sessionId, this.moduleName, retries - 1);
        }
    }
}
