/*
 * Runs one of two cache maintenance jobs on a SessionController's store, picked by mode. A nonzero
 * mode submits the store's loaded entries through the controller's listener, then attaches a
 * StaleFileCleaner for success and CleanupFailureHandler.INSTANCE for failure to the returned
 * task. Mode zero sweeps the disk directly: entry directories first, then the store's own cleanUp,
 * then the parts directory.
 */
package app.cache;

import app.doh.DnsCrypto;
import app.tasks.FailureListener;
import app.tasks.FailureListenerEntry;
import app.tasks.SuccessListenerEntry;
import app.tasks.Task;

import java.io.File;
import java.util.concurrent.Executor;

/**
 * Runnable that either registers cleanup listeners on a store task or removes
 * stale files from the store's directories.
 */
public final class CacheCleanupTask implements Runnable {
    public final SessionController host;
    public final int mode;

    /**
     * Fixes mode at 1, so run takes the listener branch.
     */
    public CacheCleanupTask(SessionController owner) {
        this.mode = 1;
        this.host = owner;
    }

    @Override
    public final void run() {
        if (this.mode != 0) {
            SessionController owner = this.host;
            Task task = owner.listener.get().submitEntries(owner.store.loadEntries());
            Executor executor = owner.executor.get();
            final CacheStore store = owner.store;
            // Each listener is added and then flushed in turn, so the success cleaner is
            // registered before the failure handler, each with its own executor lookup.
            task.listeners.add(new SuccessListenerEntry<>(executor, new StaleFileCleaner(store)));
            task.flush();
            Executor executor2 = owner.executor.get();
            final FailureListener failureListener = CleanupFailureHandler.INSTANCE;
            task.listeners.add(new FailureListenerEntry<>(executor2, failureListener));
            task.flush();
            return;
        }
        SessionController owner2 = this.host;
        for (File file : owner2.store.listEntryFiles()) {
            // File.listFiles returns null for a non-directory or on an I/O error, so such entries
            // are skipped.
            if (file.listFiles() != null) {
                for (File file2 : file.listFiles()) {
                    // Each child is judged by a fixed-name marker file inside it; a child without
                    // the marker is kept whatever its age.
                    File file3 = new File(file2, DnsCrypto.cryptString(""));
                    if (file3.exists() && System.currentTimeMillis() - file3.lastModified() > CacheStore.TWO_WEEKS_MS) {
                        CacheStore.deleteRecursively(file2);
                    }
                }
            }
        }
        owner2.store.cleanUp();
        CacheStore cacheStore = owner2.store;
        // Parts entries are judged by their own age: anything older than CacheStore.FOUR_WEEKS_MS
        // is deleted outright, and anything younger is kept but passed to deleteStaleVersions.
        if (cacheStore.partsDir().exists()) {
            for (File file4 : cacheStore.partsDir().listFiles()) {
                if (System.currentTimeMillis() - file4.lastModified() > CacheStore.FOUR_WEEKS_MS) {
                    CacheStore.deleteRecursively(file4);
                } else {
                    CacheStore.deleteStaleVersions(file4);
                }
            }
        }
    }
}
