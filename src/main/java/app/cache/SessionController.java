/*
 * Holds the store plus Lazy handles for the service and executor. active is the only mutable field
 * and is written through a synchronized setter.
 */
package app.cache;

import java.util.concurrent.Executor;

import app.cache.ipc.Lazy;

/** The app-side pack controller: the store, the pack service, an executor, and whether the extraction service runs. */
public final class SessionController {
    public final CacheStore store;
    public final Lazy<SplitInstallService> listener;
    public final Lazy<Executor> executor;
    public boolean active;

    public SessionController(CacheStore store, Lazy<SplitInstallService> listener, Lazy<Executor> executor) {
        this.store = store;
        this.listener = listener;
        this.executor = executor;
    }

    public final synchronized void setActive(boolean active) {
        this.active = active;
    }
}
