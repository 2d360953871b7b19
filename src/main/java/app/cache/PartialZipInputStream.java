/*
 * Alternates between parsing headers and reading data on one underlying stream. nextEntry skips
 * what is left of the previous entry, then feeds bytes one at a time to a ZipEntryReader until it
 * reports a full header or input ends. After that, read serves at most compressedSize bytes before
 * returning -1.
 */
package app.cache;

import java.io.IOException;
import java.io.InputStream;

/** Walks the local entries of a zip stream that may stop in the middle of an entry. */
public final class PartialZipInputStream extends InputStream {
    public final InputStream in;
    public final byte[] one = new byte[1];
    public boolean closed;
    public boolean eof;
    public long remaining;

    public PartialZipInputStream(InputStream in) {
        this.in = in;
    }

    /** Reads the next local header; {@code closed} is set when the stream holds no more entries, {@code eof} when it ends. */
    public final FileRecord nextEntry() throws IOException {
        // Draining through read keeps remaining accurate and stops at end of input. A caller that
        // read only part of an entry therefore still lands on the next header.
        while (this.remaining > 0 && read(new byte[8192]) > 0) {
        }
        ZipEntryReader reader = new ZipEntryReader();
        while (!this.eof) {
            int n = this.in.read(this.one);
            if (n < 0) {
                this.eof = true;
            } else if (n > 0 && reader.consume(this.one, 0, 1) != -1) {
                break;
            }
        }
        FileRecord entry = reader.buildEntry();
        if (entry.locked) {
            this.closed = true;
        } else if (!entry.dirty) {
            // A dirty entry leaves remaining as the drain left it, so read serves no data for it.
            this.remaining = entry.compressedSize;
        }
        return entry;
    }

    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        if (this.remaining <= 0) {
            return -1;
        }
        // Never asks for more than the entry has left. With 10 bytes remaining, a request for 8192
        // reads at most 10.
        int n = this.in.read(b, off, (int) Math.min(len, this.remaining));
        if (n < 0) {
            this.eof = true;
            return -1;
        }
        this.remaining -= n;
        return n;
    }

    @Override
    public final int read() throws IOException {
        return read(this.one, 0, 1) == 1 ? this.one[0] & 0xff : -1;
    }
}
