/*
 * Holds the task manager's lock while scanning its sessions. Returns a VersionedRecord for the
 * first pack in status 3 whose slot directory (name, version, timestamp) exists, or null when none
 * is ready.
 */
package app.cache;

/**
 * Picks the next extraction step: a pack that is transferring and whose version directory is in place
 * is finished (marked completed, old versions removed by {@link ModuleInstaller}).
 */
public final class CacheLookup {
    public final TaskManager cache;

    public CacheLookup(TaskManager taskManager) {
        this.cache = taskManager;
    }

    public final Status next() {
        synchronized (this.cache) {
            for (SessionRecord session : this.cache.sessions.values()) {
                PackRecord pack = session.pack;
                if (pack.status == 3 && this.cache.storage.slotDir(pack.name, session.version, pack.timestamp).exists()) {
                    // The status is set to 4 before returning, so the next call will not pick the
                    // same pack again.
                    pack.status = 4;
                    return new VersionedRecord(session.sessionId, pack.name, session.version, pack.timestamp);
                }
            }
            return null;
        }
    }
}
