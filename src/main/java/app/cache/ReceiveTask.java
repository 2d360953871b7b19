/*
 * Queued on the I/O executor by TaskBroadcastReceiver for each accepted broadcast. It first
 * applies the broadcast bundle to the TaskManager through a BundleUpdateOperation, and only when
 * that returns true does it drain pending items from the CacheManager's tracker. Each item is
 * dispatched by its type to the writer, reader, split installer, module installer or resource
 * installer. The CacheManager's running flag lets one drain loop run at a time; a caller that
 * finds it already set only logs and returns.
 */
package app.cache;

import android.os.Bundle;
import app.cache.ipc.PrefixedLogger;
import app.doh.DnsCrypto;

public final class ReceiveTask implements Runnable {
    public final TaskBroadcastReceiver cache;
    public final Bundle mapping;

    public ReceiveTask(TaskBroadcastReceiver taskBroadcastReceiver, Bundle bundle) {
        this.cache = taskBroadcastReceiver;
        this.mapping = bundle;
    }

    @Override
    public final void run() {
        TaskBroadcastReceiver taskBroadcastReceiver = this.cache;
        Bundle bundle = this.mapping;
        TaskManager taskManager = taskBroadcastReceiver.cache;
        if (((Boolean) taskManager.runOperation(new BundleUpdateOperation(taskManager, bundle, null))).booleanValue()) {
            CacheManager cacheManager = taskBroadcastReceiver.processor;
            PrefixedLogger logger = CacheManager.log;
            Object[] noArgs = new Object[0];
            logger.logAtLevel(3, DnsCrypto.cryptString(""), noArgs);
            // compareAndSet claims the drain; if another thread already holds it, this one skips
            // the loop, so no item is handled twice by two loops.
            if (cacheManager.running.compareAndSet(false, true)) {
                while (true) {
                    Status status = null;
                    try {
                        // A CacheException from next leaves status null, so the loop ends right
                        // after the failure is handled.
                        status = cacheManager.tracker.next();
                    } catch (CacheException e) {
                        PrefixedLogger fetchLogger = CacheManager.log;
                        Object[] fetchArgs = new Object[]{e.getMessage()};
                        fetchLogger.logAtLevel(6, DnsCrypto.cryptString(""), fetchArgs);
                        int code = e.code;
                        // Only a non-negative code leads to cancelInstall and dispatchError; a
                        // negative code is just logged.
                        if (code >= 0) {
                            cacheManager.statusService.get().cancelInstall(code);
                            cacheManager.dispatchError(code, e);
                        }
                    }
                    if (status == null) {
                        break;
                    }
                    try {
                        if (status instanceof ChunkPart) {
                            ChunkPart chunkPart = (ChunkPart) status;
                            cacheManager.writer.writeEntry(chunkPart);
                        } else if (status instanceof ReadRequest) {
                            cacheManager.reader.process((ReadRequest) status);
                        } else if (status instanceof CacheEntry) {
                            cacheManager.fileInstaller.installSplit((CacheEntry) status);
                        } else if (status instanceof VersionedRecord) {
                            cacheManager.moduleInstaller.process((VersionedRecord) status);
                        } else if (status instanceof ResourceEntry) {
                            cacheManager.resourceInstaller.install((ResourceEntry) status);
                        } else {
                            PrefixedLogger typeLogger = CacheManager.log;
                            Object[] typeArgs = new Object[]{status.getClass().getName()};
                            typeLogger.logAtLevel(6, DnsCrypto.cryptString(""), typeArgs);
                        }
                    } catch (Exception e) {
                        PrefixedLogger errorLogger = CacheManager.log;
                        Object[] errorArgs = new Object[]{e.getMessage()};
                        errorLogger.logAtLevel(6, DnsCrypto.cryptString(""), errorArgs);
                        cacheManager.statusService.get().cancelInstall(status.code);
                        cacheManager.dispatchError(status.code, e);
                    }
                }
                // Cleared after the loop so a later broadcast can start a new drain.
                cacheManager.running.set(false);
            } else {
                CacheManager.log.logAtLevel(5, DnsCrypto.cryptString(""), new Object[0]);
            }
        }
    }
}
