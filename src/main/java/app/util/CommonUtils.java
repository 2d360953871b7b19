package app.util;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.cache.ipc.ArchiveException;
import app.cache.ipc.SeekableSource;
import app.doh.DnsCrypto;

public final class CommonUtils {
    /** Completed, failed or canceled: the session's files may go. */
    public static boolean isDeletableStatus(int status) {
        return status == 4 || status == 5 || status == 6;
    }

    /** Pending, downloading, transferring or waiting for Wi-Fi. */
    public static boolean isCancelableStatus(int status) {
        return status == 1 || status == 2 || status == 3 || status == 7;
    }

    /**
     * Writes the new bytes that {@code patch} makes from {@code old}. The patch is a run of operations until
     * its end: 0, offset (8 bytes), length (4 bytes) copies bytes of {@code old}; 1, length (4 bytes), bytes
     * inserts them. More than {@code maxSize} output bytes is an error.
     */
    public static void applyPatch(SeekableSource old, InputStream patch, OutputStream out, long maxSize) throws IOException {
        DataInputStream in = new DataInputStream(patch);
        byte[] buffer = new byte[8192];
        long written = 0;
        for (int op = in.read(); op != -1; op = in.read()) {
            InputStream source;
            long length;
            if (op == 0) {
                long offset = in.readLong();
                length = in.readInt() & 0xffffffffL;
                source = old.openStream(offset, length);
            } else if (op == 1) {
                length = in.readInt() & 0xffffffffL;
                source = in;
            } else {
                throw new ArchiveException(DnsCrypto.cryptString(""));
            }
            written += length;
            if (written > maxSize) {
                throw new ArchiveException(DnsCrypto.cryptString(""));
            }
            while (length > 0) {
                int n = source.read(buffer, 0, (int) Math.min(buffer.length, length));
                if (n < 0) {
                    throw new EOFException();
                }
                out.write(buffer, 0, n);
                length -= n;
            }
        }
        out.flush();
    }
}
