/*
 * A closeable byte source that reports its length and opens a stream over a range given by offset
 * and length.
 */
package app.cache.ipc;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public abstract class SeekableSource
    implements Closeable
{

    public abstract InputStream openStream(long offset, long length)
        throws IOException;

    public abstract long length();
}
