/*
 * Keeps the session table and serialises work on it. Every method is synchronized on the instance,
 * so runOperation and the single lookups and removals never overlap.
 */
package app.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import app.cache.ipc.Lazy;
import app.cache.ipc.PrefixedLogger;
import app.doh.DnsCrypto;

/** The table of pack sessions; operations on it run one at a time. */
public final class TaskManager {
    public static final PrefixedLogger LOG = new PrefixedLogger(DnsCrypto.cryptString(""));
    public final CacheStore storage;
    public final SizeTracker sizeTracker;
    public final Lazy<Executor> executorProvider;
    /**
     * A plain HashMap, guarded only by this object's monitor.
     */
    public final Map<Integer, SessionRecord> sessions = new HashMap<>();

    public TaskManager(CacheStore storage, SizeTracker sizeTracker, Lazy<Executor> executorProvider) {
        this.storage = storage;
        this.sizeTracker = sizeTracker;
        this.executorProvider = executorProvider;
    }

    public final synchronized Object runOperation(StorageOperation operation) {
        // Monitors are reentrant, so an operation may call getTask or remove from inside perform
        // without deadlock.
        return operation.perform();
    }

    public final synchronized SessionRecord getTask(int sessionId) {
        SessionRecord session = this.sessions.get(sessionId);
        if (session == null) {
            // Never returns null: an unknown id raises CacheException carrying the id.
            throw new CacheException(String.format(DnsCrypto.cryptString(""), sessionId), sessionId);
        }
        return session;
    }

    public final synchronized void remove(int sessionId) {
        // Removing an id that is absent does nothing.
        this.sessions.remove(sessionId);
    }
}
