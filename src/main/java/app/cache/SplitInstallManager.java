/*
 * Sends the app's installed packs, extraction progress and failures to the store's service through
 * primaryClient. Each call is queued with enqueueBind as a task object that answers through a
 * TaskCompletionSource. The constructor builds both connectors only when PackageVerifier accepts
 * the app's signature. Otherwise both stay null, and each public call logs an error instead of
 * binding. The static helpers pack a call's arguments into Bundles, and createVersionBundle
 * supplies the empty base or extras bundle. cancelAll unbinds both connectors at once.
 */
package app.cache;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.cache.ipc.PackageVerifier;
import app.cache.ipc.PrefixedLogger;
import app.cache.ipc.RemoteService;
import app.cache.ipc.SafeRunnable;
import app.cache.ipc.ServiceConnector;
import app.doh.DnsCrypto;
import app.tasks.Task;
import app.tasks.TaskCompletionSource;

/** Talks to the store's pack service over two connections; there are none while the store is not verified. */
public final class SplitInstallManager implements SplitInstallService {
    /**
     * Static, so RemoteServiceCallbackStub logs through the same prefixed logger as this class.
     */
    public static final PrefixedLogger logger = new PrefixedLogger(DnsCrypto.cryptString(""));
    public final String packageName;
    public final SizeTracker sizeTracker;
    public final AtomicBoolean destroyed = new AtomicBoolean();
    /**
     * Both connectors are set together in the constructor or both stay null; cancelAll relies on
     * that by checking only primaryClient.
     */
    public ServiceConnector<RemoteService> primaryClient;
    public ServiceConnector<RemoteService> secondaryClient;

    public SplitInstallManager(Context context, SizeTracker sizeTracker) {
        this.packageName = context.getPackageName();
        this.sizeTracker = sizeTracker;
        // When the check fails, no connector exists for the life of this object, so every later
        // call takes its null branch.
        if (PackageVerifier.isSignatureTrusted(context)) {
            Intent intent = new Intent(DnsCrypto.cryptString("")).setPackage(DnsCrypto.cryptString(""));
            this.primaryClient = new ServiceConnector<RemoteService>(context, logger, DnsCrypto.cryptString(""), intent, RemoteBinderFactory.DEFAULT_FACTORY);
            // Same intent and tag source as the primary connector; only the binder factory
            // differs.
            this.secondaryClient = new ServiceConnector<RemoteService>(context, logger, DnsCrypto.cryptString(""), intent, RemoteBinderFactory.NULL_FACTORY);
        }
    }

    /**
     * Always empty: it is the base of createModuleBundle and the extras argument of requestBundle
     * in notifyStatus.
     */
    public static Bundle createVersionBundle() {
        return new Bundle();
    }

    public static Bundle createModuleBundle(Map<String, Long> entries) {
        Bundle bundle = createVersionBundle();
        ArrayList<Bundle> modules = new ArrayList<>();
        // One sub-bundle per entry, holding the name and the version. For example {a=3, b=7} gives
        // a list of two; an empty map still stores an empty list. A null version throws
        // NullPointerException when putLong unboxes it.
        for (Map.Entry<String, Long> entry : entries.entrySet()) {
            Bundle module = new Bundle();
            module.putString(DnsCrypto.cryptString(""), entry.getKey());
            module.putLong(DnsCrypto.cryptString(""), entry.getValue());
            modules.add(module);
        }
        bundle.putParcelableArrayList(DnsCrypto.cryptString(""), modules);
        return bundle;
    }

    public static Bundle createSessionBundle(int sessionId, String pack, String slice, int chunk) {
        Bundle bundle = new Bundle();
        bundle.putInt(DnsCrypto.cryptString(""), sessionId);
        bundle.putString(DnsCrypto.cryptString(""), pack);
        bundle.putString(DnsCrypto.cryptString(""), slice);
        bundle.putInt(DnsCrypto.cryptString(""), chunk);
        return bundle;
    }

    @Override
    public final Task<List<String>> submitEntries(Map<String, Long> entries) {
        TaskCompletionSource<List<String>> source = new TaskCompletionSource<>();
        // Without a connector the task is failed with code -5 before it is returned, so callers
        // always get a task back.
        if (this.primaryClient == null) {
            logger.logAtLevel(Log.ERROR, DnsCrypto.cryptString(""), new Object[0]);
            source.setException(new ErrorCodeException(-5));
        } else {
            this.primaryClient.enqueueBind(new MapWriteTask(this, source, entries, source));
        }
        return source.getTask();
    }

    @Override
    public final void startInstall(int sessionId, String pack, String slice, int chunk) {
        // No task exists on this path, so the failure shows only in the log.
        if (this.primaryClient == null) {
            logger.logAtLevel(Log.ERROR, DnsCrypto.cryptString(""), new Object[0]);
            return;
        }
        // Raw-typed source: no caller ever reads its result, it only travels with RemoteCallTask.
        TaskCompletionSource source = new TaskCompletionSource();
        this.primaryClient.enqueueBind(new RemoteCallTask(this, source, sessionId, pack, slice, chunk, source));
    }

    @Override
    public final void cancelInstall(int sessionId) {
        // A cancel is a status report with no pack name and zero retries.
        notifyStatus(sessionId, null, 0);
    }

    /** Tells the service that session {@code sessionId} failed; an error answer is retried {@code retriesLeft} times. */
    public final void notifyStatus(final int sessionId, final String pack, final int retriesLeft) {
        if (this.primaryClient == null) {
            logger.logAtLevel(Log.ERROR, DnsCrypto.cryptString(""), new Object[0]);
            return;
        }
        // The source is held only by the runnable and RetryCallback; no caller of notifyStatus
        // ever sees it.
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        this.primaryClient.enqueueBind(new SafeRunnable(source) {
            @Override
            public void doWork() {
                try {
                    // primaryClient.service is read when the queued work runs, not when it is
                    // queued. The session bundle carries no slice and chunk 0.
                    primaryClient.service.requestBundle(packageName, createSessionBundle(sessionId, pack, null, 0), createVersionBundle(), new RetryCallback(SplitInstallManager.this, source, sessionId, pack, retriesLeft));
                } catch (RemoteException e) {
                    logger.logError(e, DnsCrypto.cryptString(""));
                    // The RemoteException is wrapped so that the Void task ends failed and is not
                    // left pending.
                    source.setException(new RuntimeException(e));
                }
            }
        });
    }

    /** The service asked to drop its connections. */
    public final void cancelAll() {
        // Checking primaryClient alone is enough because the constructor sets both connectors or
        // neither.
        if (this.primaryClient != null) {
            this.primaryClient.unbind();
            this.secondaryClient.unbind();
        }
    }
}
