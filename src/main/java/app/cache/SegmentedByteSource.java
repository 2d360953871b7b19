/*
 * Presents the two files as one contiguous range. length sums the sizes of the regular files.
 * openStream copies the requested window into memory, walking the segments and turning the overall
 * offset into a position inside each file.
 */
package app.cache;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.cache.ipc.SeekableSource;

/** The two given files read as one run of bytes (a missing file or a directory adds nothing). */
public final class SegmentedByteSource extends SeekableSource {
    public final File[] segments;

    public SegmentedByteSource(File first, File second) {
        this.segments = new File[]{first, second};
    }

    @Override
    public final long length() {
        long length = 0;
        for (File segment : this.segments) {
            length += segment.isFile() ? segment.length() : 0;
        }
        return length;
    }

    @Override
    public final InputStream openStream(long offset, long length) throws IOException {
        // The whole window is buffered in memory, so length must fit in an int.
        byte[] bytes = new byte[(int) length];
        int filled = 0;
        for (File segment : this.segments) {
            long size = segment.isFile() ? segment.length() : 0;
            // With segments of 100 and 50 bytes, offset 120 skips the first file (leaving offset
            // 20) and reads from position 20 of the second.
            if (offset >= size) {
                offset -= size;
                continue;
            }
            try (FileInputStream in = new FileInputStream(segment)) {
                in.getChannel().position(offset);
                int count = (int) Math.min(size - offset, length - filled);
                for (int n; count > 0 && (n = in.read(bytes, filled, count)) > 0; count -= n) {
                    filled += n;
                }
            }
            // Once the window has started, later segments are read from their beginning.
            offset = 0;
            if (filled == length) {
                break;
            }
        }
        if (filled < length) {
            throw new EOFException();
        }
        return new ByteArrayInputStream(bytes);
    }

    @Override
    public final void close() {
    }
}
