/*
 * Immutable Status item describing one resource stream for ResourceInstaller to write. The
 * inherited message is used as the pack name when the slot and content paths are built, and the
 * inherited code identifies the install that is reported on success or failure. An encoding of 2
 * marks the stream as gzip-compressed.
 */
package app.cache;

import java.io.InputStream;

public final class ResourceEntry extends Status {
    public final int version;
    public final long timestamp;
    public final int index;
    public final long length;
    public final int encoding;
    public final String fileName;
    public final long maxSize;
    public final InputStream stream;

    public ResourceEntry(int code, String message, int version, long timestamp, int index, long length, int encoding, String fileName, long maxSize, InputStream stream) {
        super(code, message);
        this.version = version;
        this.timestamp = timestamp;
        this.index = index;
        this.length = length;
        this.encoding = encoding;
        this.fileName = fileName;
        this.maxSize = maxSize;
        this.stream = stream;
    }
}
