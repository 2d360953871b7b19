/*
 * Immutable value built from the zip entry reader's output and read by PartialZipInputStream. That
 * stream treats locked as the end of entries, and when dirty is clear it uses compressedSize as
 * the number of data bytes to serve.
 */
package app.cache;

/** One parsed zip local-file header: name, data size, compression method and the raw header bytes. */
public final class FileRecord {
    public final String path;
    public final long compressedSize;
    public final int compressionMethod;
    public final boolean dirty;
    public final boolean locked;
    public final byte[] data;

    public FileRecord(String path, long compressedSize, int compressionMethod, boolean dirty, boolean locked, byte[] data) {
        this.path = path;
        this.compressedSize = compressedSize;
        this.compressionMethod = compressionMethod;
        this.dirty = dirty;
        this.locked = locked;
        this.data = data;
    }

    /** A complete header of a stored (uncompressed) entry: its data can be written out as it is. */
    public final boolean isReady() {
        return !this.dirty && !this.locked && this.compressionMethod == 0;
    }

    /** A directory entry, which is not written as a file. */
    public final boolean isTemporary() {
        // A null or empty path is never a directory. "a/b/" is a directory; "a/b" is not.
        return this.path != null && !this.path.isEmpty() && this.path.charAt(this.path.length() - 1) == '/';
    }
}
