/*
 * status is the only mutable field. BundleUpdateOperation and CacheLookup change it in place on
 * the record shared through the session map.
 */
package app.cache;

/** A pack inside a session: name, status (the public pack status codes) and version timestamp. */
public final class PackRecord {
    public final String name;
    public int status;
    public final long timestamp;

    public PackRecord(String name, int status, long timestamp) {
        this.name = name;
        this.status = status;
        this.timestamp = timestamp;
    }
}
