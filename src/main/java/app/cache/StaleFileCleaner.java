/*
 * On success of the keep-list task, removes every entry file whose name is missing from the list.
 * Matching is by exact file name, and each entry goes with everything under it.
 */
package app.cache;

import java.io.File;
import java.util.List;

import app.tasks.SuccessListener;

/** Deletes the files of every pack the store did not list as kept. */
public final class StaleFileCleaner implements SuccessListener<List<String>> {
    public final CacheStore store;

    public StaleFileCleaner(CacheStore store) {
        this.store = store;
    }

    @Override
    public final void onSuccess(List<String> kept) {
        // contains is a linear search, so the cost is entries times kept names; a null list throws
        // NullPointerException.
        for (File entry : this.store.listEntryFiles()) {
            if (!kept.contains(entry.getName())) {
                CacheStore.deleteRecursively(entry);
            }
        }
    }
}
