/*
 * Immutable carrier for the fields PackState.create passes in. The byte counts come from the
 * bundle while progress comes from the tracker, so the two can disagree. version is null when the
 * bundle holds no string for it.
 */
package app.cache;

public final class PackStateValue extends PackState {
    public final String name;
    public final int status;
    public final int errorCode;
    public final long bytesDownloaded;
    public final long totalBytes;
    public final double progress;
    public final int updateAvailability;
    public final String version;

    public PackStateValue(String name, int status, int errorCode, long bytesDownloaded, long totalBytes, double progress, int updateAvailability, String version) {
        this.name = name;
        this.status = status;
        this.errorCode = errorCode;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytes = totalBytes;
        this.progress = progress;
        this.updateAvailability = updateAvailability;
        this.version = version;
    }
}
