/*
 * Exposes a sub-range of another source, clamping every offset into the parent's bounds so that
 * reads stay within the parent.
 */
package app.cache.ipc;

import java.io.IOException;
import java.io.InputStream;

public final class SliceSource
    extends SeekableSource
{
    public final SeekableSource source;
    public final long start;
    public final long end;

    public SliceSource(SeekableSource source, long start, long length)
    {
        this.source = source;
        // The start is clamped first, and the end is computed from the clamped start. Example:
        // parent length 100, start 90, length 20 gives start 90, end 100, length 10.
        this.start = this.clampOffset(start);
        this.end = this.clampOffset(this.start + length);
    }

    @Override
    public final long length()
    {
        return (this.end - this.start);
    }

    @Override
    public final InputStream openStream(long offset, long length)
        throws IOException
    {
        long from = this.clampOffset(this.start + offset);
        // The min with end keeps reads inside the slice. Example: with start 10 and end 50,
        // openStream(30, 40) gives from 40 and to 50, so 10 bytes are read.
        long to = Math.min(this.end, this.clampOffset(length + from));
        return this.source.openStream(from, (to - from));
    }

    /**
     * Negative values become 0, and values past the parent's length become that length.
     */
    public final long clampOffset(long value)
    {
        if (value < 0) {
            value = 0;
        } else {
            if (value <= this.source.length()) {
                return value;
            }

            value = this.source.length();
        }

        return value;
    }

    /**
     * Does nothing; the parent source is left open.
     */
    @Override
    public final void close()
    {
    }
}
