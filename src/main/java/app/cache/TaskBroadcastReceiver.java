/*
 * Broadcast monitor that turns pack-state broadcasts into PackState snapshots and hands the
 * follow-up work to two executors. handleBroadcast reads a bundle extra, requires it to name
 * exactly one pack, builds a snapshot with the size tracker and logs it. It then queues a
 * ReportStateTask on the callback executor and a ReceiveTask on the I/O executor; the latter
 * applies the bundle to the TaskManager and drains pending install work through the CacheManager.
 */
package app.cache;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import app.cache.ipc.Lazy;
import app.cache.ipc.PrefixedLogger;
import app.doh.DnsCrypto;
import app.support.state.StateMonitor;
import java.util.List;
import java.util.concurrent.Executor;

public final class TaskBroadcastReceiver extends StateMonitor<PackState> {
    public final TaskManager cache;
    public final CacheManager processor;
    public final Lazy<SplitInstallService> statusService;
    public final SizeTracker sizeTracker;
    public final CacheHelpers cacheHelpers;
    public final Lazy<Executor> ioExecutor;
    public final Lazy<Executor> callbackExecutor;
    /**
     * Created per instance and bound to the main looper, so anything posted to it runs on the main
     * thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TaskBroadcastReceiver(Context context, TaskManager taskManager, CacheManager cacheManager, Lazy<SplitInstallService> statusService, SizeTracker sizeTracker, CacheHelpers cacheHelpers, Lazy<Executor> ioExecutor, Lazy<Executor> callbackExecutor) {
        // Hands StateMonitor a logger, an intent filter for one action, and the context.
        super(new PrefixedLogger(DnsCrypto.cryptString("")), new IntentFilter(DnsCrypto.cryptString("")), context);
        this.cache = taskManager;
        this.processor = cacheManager;
        this.statusService = statusService;
        this.sizeTracker = sizeTracker;
        this.cacheHelpers = cacheHelpers;
        this.ioExecutor = ioExecutor;
        this.callbackExecutor = callbackExecutor;
    }

    @Override
    public final void handleBroadcast(Context context, Intent intent) {
        Bundle bundleExtra = intent.getBundleExtra(DnsCrypto.cryptString(""));
        // A broadcast without the bundle extra is logged and dropped.
        if (bundleExtra == null) {
            this.logger.logAtLevel(6, DnsCrypto.cryptString(""), new Object[0]);
            return;
        }
        List stringArrayList = bundleExtra.getStringArrayList(DnsCrypto.cryptString(""));
        // A missing list, or one with zero or several names, is rejected, because the snapshot is
        // built for a single pack name.
        if (stringArrayList == null || stringArrayList.size() != 1) {
            this.logger.logAtLevel(6, DnsCrypto.cryptString(""), new Object[0]);
            return;
        }
        PackState snapshot = PackState.fromBundle(bundleExtra, (String) stringArrayList.get(0), this.sizeTracker, StubBinderFactory.NULL_FACTORY);
        PrefixedLogger log = this.logger;
        Object[] args = new Object[]{snapshot};
        log.logAtLevel(3, DnsCrypto.cryptString(""), args);
        // Both tasks are queued when the bundle holds no PendingIntent or when cacheHelpers is
        // present.
        if (((PendingIntent) bundleExtra.getParcelable(DnsCrypto.cryptString(""))) == null || this.cacheHelpers != null) {
            this.callbackExecutor.get().execute(new ReportStateTask(this, bundleExtra, snapshot));
            this.ioExecutor.get().execute(new ReceiveTask(this, bundleExtra));
            return;
        }
        throw null;
    }
}
