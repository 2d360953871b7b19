/*
 * Plain holder for a context and the CacheStore, both fixed at construction.
 */
package app.cache;

import android.content.Context;

public final class ContextStorage {
    public final Context context;
    public final CacheStore store;

    public ContextStorage(Context context, CacheStore store) {
        this.context = context;
        this.store = store;
    }
}
