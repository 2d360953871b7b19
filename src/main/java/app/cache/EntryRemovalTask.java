/*
 * Runnable that asks the TaskManager to remove one session by its id; CacheQueryTask queues it on
 * an executor after marking the session canceled.
 */
package app.cache;

public final class EntryRemovalTask implements Runnable {
    public final TaskManager cache;
    public final SessionRecord entry;

    public EntryRemovalTask(TaskManager taskManager, SessionRecord session) {
        this.cache = taskManager;
        this.entry = session;
    }

    @Override
    public final void run() {
        this.cache.remove(this.entry.sessionId);
    }
}
