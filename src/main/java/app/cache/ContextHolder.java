/*
 * Holds the context and CacheStore the binder acts on, plus a per-instance prefixed logger.
 */
package app.cache;

import android.content.Context;

import app.cache.ipc.ForegroundServiceStub;
import app.cache.ipc.PrefixedLogger;
import app.doh.DnsCrypto;

/** The binder the store calls to start the extraction service (2) or to wipe the pack files (3). */
public final class ContextHolder extends ForegroundServiceStub {
    public final PrefixedLogger LOG = new PrefixedLogger(DnsCrypto.cryptString(""));
    public final Context context;
    public final CacheStore store;

    public ContextHolder(Context context, CacheStore store) {
        this.context = context;
        this.store = store;
    }
}
