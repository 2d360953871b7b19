/*
 * Callback that a remote service invokes with Bundle results. Each handler first unbinds one of
 * the owning manager's two clients and then logs. Only the error handler completes the shared task
 * here. Subclasses override single handlers, call super to keep the unbind and the log, and then
 * read their own keys from the Bundle to set the task result.
 */
package app.cache;

import android.os.Bundle;

import java.util.List;

import app.cache.ipc.RemoteServiceCallbackStub;
import app.tasks.TaskCompletionSource;
import app.doh.DnsCrypto;

/**
 * Generic over the task's result type T. The array parameter on the extra constructors only
 * selects an overload and is ignored.
 */
public class BundleCallback<T> extends RemoteServiceCallbackStub {
    public final TaskCompletionSource<T> taskSource;
    public final SplitInstallManager owner;

    public BundleCallback(SplitInstallManager manager, TaskCompletionSource<T> source, byte[] unused) {
        this.owner = manager;
        this.taskSource = source;
    }

    /**
     * Reads an int error code from the Bundle, logs it at level 6 and fails the task with an
     * ErrorCodeException carrying that code, so anyone waiting on taskSource sees the failure.
     */
    @Override
    public void onSessionReady(Bundle bundle) {
        this.owner.primaryClient.unbind();
        int errorCode = bundle.getInt(DnsCrypto.cryptString(""));
        SplitInstallManager.logger.logAtLevel(6, DnsCrypto.cryptString(""), new Object[]{errorCode});
        this.taskSource.setException(new ErrorCodeException(errorCode));
    }

    /**
     * Unbinds and logs but leaves taskSource incomplete; ParcelFileCallback overrides this to set
     * the result.
     */
    @Override
    public void onSessionCompleted(Bundle bundle, Bundle bundle1) {
        this.owner.primaryClient.unbind();
        SplitInstallManager.logger.logAtLevel(4, DnsCrypto.cryptString(""), new Object[0]);
    }

    @Override
    public void onBatchReceived(List<Bundle> bundles) {
        this.owner.primaryClient.unbind();
        SplitInstallManager.logger.logAtLevel(4, DnsCrypto.cryptString(""), new Object[0]);
    }

    /**
     * Unlike the other handlers, this one unbinds secondaryClient rather than primaryClient, and
     * it logs a boolean read from the Bundle.
     */
    @Override
    public void onProgressUpdated(Bundle bundle, Bundle bundle1) {
        this.owner.secondaryClient.unbind();
        SplitInstallManager.logger.logAtLevel(4, DnsCrypto.cryptString(""), new Object[]{bundle.getBoolean(DnsCrypto.cryptString(""))});
    }

    public BundleCallback(SplitInstallManager manager, TaskCompletionSource<T> source, char[] unused) {
        this.owner = manager;
        this.taskSource = source;
    }

    public BundleCallback(SplitInstallManager manager, TaskCompletionSource<T> source, int[] unused) {
        this.owner = manager;
        this.taskSource = source;
    }

    public BundleCallback(SplitInstallManager manager, TaskCompletionSource<T> source) {
        this.owner = manager;
        this.taskSource = source;
    }
}
