/*
 * Immutable Status for one chunk: its position in the slice, its metadata and the stream of its
 * bytes. isLastChunk tells the consumer that this chunk completes the slice.
 */
package app.cache;

import java.io.InputStream;

/** One downloaded chunk ({@code chunkIndex} of {@code chunkCount}) of slice {@code name} of pack {@code packageName}. */
public final class ChunkPart extends Status {
    public final String packageName;
    public final int sequence;
    public final long offset;
    public final String name;
    public final int chunkIndex;
    public final int chunkCount;
    public final int flags;
    public final int version;
    public final long size;
    public final InputStream data;

    public ChunkPart(int code, String packageName, int sequence, long offset, String name, int chunkIndex, int chunkCount, int flags, int version, long size, InputStream data) {
        // packageName also becomes the Status message.
        super(code, packageName);
        this.packageName = packageName;
        this.sequence = sequence;
        this.offset = offset;
        this.name = name;
        this.chunkIndex = chunkIndex;
        this.chunkCount = chunkCount;
        this.flags = flags;
        this.version = version;
        this.size = size;
        this.data = data;
    }

    public final boolean isLastChunk() {
        // Indices are zero-based, so with chunkCount 3 the last chunk is index 2. A chunkCount of
        // 0 never matches.
        return this.chunkIndex == this.chunkCount - 1;
    }
}
