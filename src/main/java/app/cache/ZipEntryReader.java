/*
 * Parses a ZIP local file header incrementally from bytes that may arrive in several pieces,
 * keeping them in a growable buffer across consume calls. consume first gathers the 30 fixed bytes
 * and, if the signature matches, reads the size, method and name and extra lengths; then it
 * gathers the rest up to headerEnd. buildEntry copies what has been gathered into a FileRecord and
 * marks it incomplete when the header is not yet whole. A complete header also resets the reader
 * for the next entry.
 */
package app.cache;

import app.compat.util.ByteUtils;
import java.util.Arrays;

public final class ZipEntryReader
{
    public byte[] buffer;
    public long headerSignature;
    public long compressedSize;
    public int nameLength;
    public int headerEnd;
    public int compressionMethod;
    public int filled;
    public boolean skipped;
    public String fileName;
    
    public final FileRecord buildEntry() {
        FileRecord fileRecord;
        if (this.filled < this.headerEnd) {
            // The header is still incomplete here, so only the bytes gathered so far are copied
            // and the state is kept for later calls.
            fileRecord = new FileRecord(this.fileName, this.compressedSize, this.compressionMethod, true, this.skipped, Arrays.copyOf(this.buffer, this.filled));
        }
        else {
            fileRecord = new FileRecord(this.fileName, this.compressedSize, this.compressionMethod, false, this.skipped, Arrays.copyOf(this.buffer, this.headerEnd));
            this.reset();
        }
        return fileRecord;
    }
    
    public final int consume(final byte[] bytes, final int offset, final int count) {
        final int fill = this.fill(30, bytes, offset, count);
        // A return of -1 means the input ran out before the header was whole; the bytes stay in
        // the buffer and the next call continues from filled.
        if (fill == -1) {
            return -1;
        }
        if (this.headerSignature == -1L) {
            this.headerSignature = ByteUtils.readUint32(this.buffer, 0);
            // local file header signature
            if (this.headerSignature == 67324752L) {
                this.skipped = false;
                // These offsets follow the ZIP local header layout: method at 8, compressed size
                // at 18, and name and extra lengths at 26 and 28.
                this.compressedSize = ByteUtils.readUint32(this.buffer, 18);
                this.compressionMethod = ByteUtils.readUint16(this.buffer, 8);
                this.nameLength = ByteUtils.readUint16(this.buffer, 26);
                // 30 fixed bytes plus the name and the extra field; for example, a 10-byte name
                // and a 4-byte extra field give 44.
                this.headerEnd = this.nameLength + 30 + ByteUtils.readUint16(this.buffer, 28);
                if (this.buffer.length < this.headerEnd) {
                    int length = this.buffer.length;
                    // Doubles the capacity until the header fits: 4096 with a headerEnd of 9000
                    // grows to 16384.
                    while (length < this.headerEnd) {
                        length += length;
                    }
                    this.buffer = Arrays.copyOf(this.buffer, length);
                }
            }
            else {
                // A signature that does not match leaves headerEnd at 30, so no further bytes are
                // gathered and no name is read.
                this.skipped = true;
            }
        }
        // The offset skips the bytes the first fill already took from this input.
        final int fill2 = this.fill(this.headerEnd, bytes, offset + fill, count - fill);
        if (fill2 == -1) {
            return -1;
        }
        final int consumed = fill + fill2;
        if (!this.skipped && this.fileName == null) {
            this.fileName = new String(this.buffer, 30, this.nameLength);
        }
        return consumed;
    }
    
    public ZipEntryReader() {
        this.buffer = new byte[4096];
        this.reset();
    }
    
    public final void reset() {
        this.skipped = false;
        this.fileName = null;
        this.filled = 0;
        this.headerSignature = -1L;
        this.compressedSize = -1L;
        this.compressionMethod = -1;
        this.nameLength = -1;
        this.headerEnd = 30;
    }
    
    /**
     * Copies only enough bytes to bring filled up to end and returns how many it copied: 0 if end
     * is already reached, or -1 if the input ran out first.
     */
    public final int fill(final int end, final byte[] bytes, final int offset, final int length) {
        int min = 0;
        if (this.filled < end) {
            min = Math.min(length, end - this.filled);
            System.arraycopy(bytes, offset, this.buffer, this.filled, min);
            this.filled += min;
            if (this.filled < end) {
                return -1;
            }
        }
        return min;
    }
}
