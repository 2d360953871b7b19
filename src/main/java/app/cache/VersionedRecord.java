/*
 * A Status that also carries a version code and a timestamp; OldFilesCleaner uses them as the
 * names of the directories to keep.
 */
package app.cache;

public final class VersionedRecord extends Status {
    public final int versionCode;
    public final long timestamp;

    public VersionedRecord(int id, String message, int versionCode, long timestamp) {
        super(id, message);
        this.versionCode = versionCode;
        this.timestamp = timestamp;
    }
}
