/*
 * An OutputStream that parses a stream of entries as bytes arrive, in chunks of any size. It sends
 * each entry's payload either to a file under outputDir or into the SliceCheckpoint. The
 * ZipEntryReader collects header bytes until it can build a FileRecord; remainingBytes and offset
 * then track the rest of that entry, and the next header is parsed only when both are zero. Locked
 * entries are written to the checkpoint at a running offset, ready non-temporary entries are
 * extracted to files, and all other entries are copied into the checkpoint after their header
 * bytes.
 */
package app.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class PatchOutputStream extends OutputStream {
    public FileOutputStream fileStream;
    public final File outputDir;
    public final ZipEntryReader reader = new ZipEntryReader();
    public final SliceCheckpoint writer;
    public FileRecord currentEntry;
    /**
     * Write position in the checkpoint for a locked entry. Because a locked entry leaves
     * remainingBytes at zero, a nonzero offset is what keeps it open.
     */
    public long offset;
    /**
     * Payload bytes of the current non-locked entry still expected; when this drops to zero, the
     * next write parses a new header.
     */
    public long remainingBytes;

    public PatchOutputStream(File file, SliceCheckpoint checkpoint) {
        this.outputDir = file;
        this.writer = checkpoint;
    }

    @Override
    public final void write(byte[] buffer, int off, int len) throws IOException {
        int written;
        while (len > 0) {
            // No entry in progress: parse the next entry header from the input.
            if (this.remainingBytes == 0L && this.offset == 0L) {
                // A result of -1 means the chunk ended before a header could be built, so the
                // method returns and waits for more input.
                int consumed = this.reader.consume(buffer, off, len);
                if (consumed == -1) {
                    return;
                }
                off += consumed;
                len -= consumed;
                FileRecord entry = this.reader.buildEntry();
                this.currentEntry = entry;
                // A locked entry has no payload count. remainingBytes stays 0 and offset starts
                // just after the header, so every later byte goes to the checkpoint and no new
                // header is parsed while offset is nonzero.
                if (entry.locked) {
                    this.remainingBytes = 0;
                    this.writer.appendBytes(entry.data, entry.data.length);
                    this.offset = this.currentEntry.data.length;
                } else if (!entry.isReady() || this.currentEntry.isTemporary()) {
                    this.writer.appendBytes(this.currentEntry.data, this.currentEntry.data.length);
                    this.remainingBytes = this.currentEntry.compressedSize;
                } else {
                    this.writer.rotatePart(this.currentEntry.data);
                    File file = new File(this.outputDir, this.currentEntry.path);
                    // Refuse entry paths that would escape the output directory.
                    if (!file.getCanonicalPath().startsWith(this.outputDir.getCanonicalPath() + File.separator)) {
                        throw new IOException("Entry is outside of the target directory: " + this.currentEntry.path);
                    }
                    file.getParentFile().mkdirs();
                    this.remainingBytes = this.currentEntry.compressedSize;
                    this.fileStream = new FileOutputStream(file);
                }
            }
            // A temporary entry with no payload loops straight back to parse the next header from
            // the same chunk.
            if (this.currentEntry.isTemporary() && this.remainingBytes == 0L) {
                continue;
            } else {
                FileRecord record = this.currentEntry;
                if (record.locked) {
                    int length = len;
                    this.writer.writeAt(this.offset, buffer, off, len);
                    this.offset += length;
                    written = length;
                } else if (record.isReady() && !record.isTemporary()) {
                    written = (int) Math.min(len, this.remainingBytes);
                    this.fileStream.write(buffer, off, written);
                    long left = this.remainingBytes - written;
                    this.remainingBytes = left;
                    // The file is closed as soon as its last payload byte arrives. With offset
                    // still 0, the next loop iteration starts a new header.
                    if (left == 0) {
                        this.fileStream.close();
                    }
                } else {
                    written = (int) Math.min(len, this.remainingBytes);
                    // Payload positions follow the header. For example, with data.length 30 and
                    // compressedSize 100, the first write lands at 30; after 40 bytes
                    // remainingBytes is 60, so the next write lands at 70.
                    this.writer.writeAt((record.data.length + record.compressedSize) - this.remainingBytes, buffer, off, written);
                    this.remainingBytes -= written;
                }
                off += written;
                len -= written;
            }
        }
    }

    @Override
    public final void write(int b) throws IOException {
        // A single byte goes through the array path, so header parsing and the counters are
        // handled in one place.
        write(new byte[]{(byte) b});
    }

    @Override
    public final void write(byte[] buffer) throws IOException {
        write(buffer, 0, buffer.length);
    }
}
