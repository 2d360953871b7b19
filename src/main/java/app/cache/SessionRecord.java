/*
 * Immutable apart from the shared PackRecord, whose status changes in place. The task manager's
 * map keys records by sessionId.
 */
package app.cache;

/** One download session of a pack: its id, the app version it belongs to and the pack's state. */
public final class SessionRecord {
    public final int sessionId;
    public final int version;
    public final PackRecord pack;

    public SessionRecord(int sessionId, int version, PackRecord pack) {
        this.sessionId = sessionId;
        this.version = version;
        this.pack = pack;
    }
}
