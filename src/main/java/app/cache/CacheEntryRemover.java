/*
 * Storage operation run against a TaskManager for one session id, in a mode fixed by the
 * constructor used. The two-argument constructor builds a remover that checks the session's status
 * allows deletion, then deletes its part-slot directory, and also its slot directory when the
 * status is 5 or 6. The three-argument constructor builds one that only sets the session's status
 * to 5 and touches no files.
 */
package app.cache;

import app.doh.DnsCrypto;
import app.util.CommonUtils;

public final class CacheEntryRemover implements StorageOperation {
    // Mode 1 only sets the session status; mode 0 deletes the session's files.
    public final int mode;
    public final TaskManager cache;
    public final int key;

    @Override
    public final Object perform() {
        if (this.mode != 0) {
            this.cache.getTask(this.key).pack.status = 5;
            return null;
        }
        TaskManager taskManager = this.cache;
        int sessionId = this.key;
        SessionRecord session = taskManager.getTask(sessionId);
        // A status that does not allow deletion aborts with a CacheException carrying the session
        // id, before any directory is touched.
        if (!CommonUtils.isDeletableStatus(session.pack.status)) {
            Object[] args = {sessionId};
            String message = String.format(DnsCrypto.cryptString(""),
                    args);
            throw new CacheException(message, sessionId);
        }
        CacheStore storage = taskManager.storage;
        PackRecord pack = session.pack;
        String name = pack.name;
        int version = session.version;
        long timestamp = pack.timestamp;
        // Deletion is skipped when the directory is absent.
        if (storage.partSlotDir(name, version, timestamp).exists()) {
            CacheStore.deleteRecursively(storage.partSlotDir(name, version, timestamp));
        }
        PackRecord current = session.pack;
        int status = current.status;
        // The status is read again after the part-slot deletion; the slot directory is removed
        // only for status 5 or 6, so other deletable statuses keep it.
        if (status == 5 || status == 6) {
            CacheStore store = taskManager.storage;
            String packName = current.name;
            int packVersion = session.version;
            long packTimestamp = current.timestamp;
            if (store.slotDir(packName, packVersion, packTimestamp).exists()) {
                CacheStore.deleteRecursively(store.slotDir(packName, packVersion, packTimestamp));
            }
        }
        return null;
    }

    public CacheEntryRemover(TaskManager cache, int key) {
        this.mode = 0;
        this.cache = cache;
        this.key = key;
    }

    public CacheEntryRemover(TaskManager cache, int key, byte[] state) {
        this.mode = 1;
        this.cache = cache;
        this.key = key;
    }
}
