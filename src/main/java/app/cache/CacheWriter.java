/*
 * Writes one downloaded chunk of a slice to disk and resumes where the previous chunk stopped.
 * writeEntry checks the chunk's order against the SliceCheckpoint state and finishes whatever the
 * previous chunk left open. It then walks the zip entries in the stream, extracting entries into
 * the chunk's content directory and handing the others to the checkpoint. Finally it records
 * resume or final state, notifies the session service and, for version-3 chunks, publishes
 * progress on the broadcast receiver's main handler.
 */
package app.cache;

import app.cache.ipc.Lazy;
import app.cache.ipc.PrefixedLogger;
import app.doh.DnsCrypto;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.SequenceInputStream;
import java.util.zip.GZIPInputStream;

public final class CacheWriter
{
    public static final PrefixedLogger log;
    /**
     * One 8192-byte scratch buffer, reused by every copy in writeEntry; all calls on the same
     * instance share it.
     */
    public final byte[] buffer;
    public final CacheStore storage;
    public final Lazy<SplitInstallService> sessions;
    public final Lazy<TaskBroadcastReceiver> services;
    /**
     * Updated only while synchronized on this object.
     */
    public final SizeTracker sizes;
    
    /**
     * Chunks of one slice are processed in index order: chunk N is accepted only after N-1 was
     * recorded, and each chunk leaves state from which the next one resumes. IOExceptions during
     * extraction surface as a CacheException carrying chunkPart.code.
     */
    public final void writeEntry(final ChunkPart chunkPart) {
        final SliceCheckpoint checkpoint = new SliceCheckpoint(this.storage, chunkPart.packageName, chunkPart.sequence, chunkPart.offset, chunkPart.name);
        // Created before any reading; the version 2 resume reads a saved file from this directory.
        final File dataDir = this.storage.dataDir(chunkPart.packageName, chunkPart.sequence, chunkPart.offset, chunkPart.name);
        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }
        try {
            InputStream inputStream = chunkPart.data;
            // Flag 1 marks a gzip-compressed payload, which is unwrapped here before any zip
            // parsing.
            if (chunkPart.flags == 1) {
                inputStream = new GZIPInputStream(inputStream, 8192);
            }
            try (final InputStream source = inputStream) {
                InputStream stream;
                if (chunkPart.chunkIndex > 0) {
                    final CacheRecord metadata = checkpoint.tryGetState();
                    final int chunkIndex = chunkPart.chunkIndex;
                    // Chunks must be consecutive: chunk 4 is accepted only if the stored status is
                    // 3; otherwise the write fails with the chunk's code.
                    if (metadata.status != chunkIndex - 1) {
                        throw new CacheException(String.format(DnsCrypto.cryptString(""), chunkIndex, metadata.status), chunkPart.code);
                    }
                    final int version = metadata.version;
                    if (version == 1) {
                        // continue writing a file left unfinished by the previous chunk
                        log.logAtLevel(3, DnsCrypto.cryptString(""), new Object[] { metadata.filePath });
                        final File file = new File(metadata.filePath);
                        if (!file.exists()) {
                            throw new CacheException(DnsCrypto.cryptString(""), chunkPart.code);
                        }
                        // Appends up to remaining bytes at the recorded size, 8192 at a time, and
                        // stops early when the source ends, because a -1 read is clamped to 0.
                        long remaining = metadata.remaining;
                        int toRead;
                        int read;
                        final long length;
                        try (final RandomAccessFile randomAccessFile = new RandomAccessFile(file, DnsCrypto.cryptString(""))) {
                            randomAccessFile.seek(metadata.size);
                            do {
                                toRead = (int)Math.min(remaining, 8192L);
                                read = Math.max(source.read(this.buffer, 0, toRead), 0);
                                if (read > 0) {
                                    randomAccessFile.write(this.buffer, 0, read);
                                }
                                remaining -= read;
                            } while (remaining > 0L && read > 0);
                            length = randomAccessFile.length();
                        }
                        // If the last read filled its request, the file is complete and the rest
                        // of source is parsed as zip data; for example, 100 remaining read as 60
                        // and then 40 continues. If the source ends first, the new length and the
                        // missing byte count are checkpointed and parsing is skipped.
                        if (read == toRead) {
                            stream = source;
                        }
                        else {
                            log.logAtLevel(3, DnsCrypto.cryptString(""), new Object[0]);
                            checkpoint.writeMetadata(file.getCanonicalPath(), length, remaining, chunkPart.chunkIndex);
                            stream = null;
                        }
                    }
                    else if (version == 2) {
                        log.logAtLevel(3, DnsCrypto.cryptString(""), new Object[0]);
                        // The saved bytes are replayed ahead of this chunk's data, so parsing
                        // restarts over them followed by the new input.
                        final File partsFile = new File(this.storage.dataDir(chunkPart.packageName, chunkPart.sequence, chunkPart.offset, chunkPart.name), DnsCrypto.cryptString(""));
                        if (!partsFile.exists()) {
                            throw new CacheException(DnsCrypto.cryptString(""), chunkPart.code);
                        }
                        stream = new SequenceInputStream(new FileInputStream(partsFile), source);
                    }
                    else if (version == 3) {
                        log.logAtLevel(3, DnsCrypto.cryptString(""), new Object[0]);
                        // Hands the rest of the chunk to the checkpoint at the recorded size; this
                        // mode is allowed only on the last chunk and skips zip parsing.
                        checkpoint.copyTo(source, metadata.size);
                        if (!chunkPart.isLastChunk()) {
                            throw new CacheException(DnsCrypto.cryptString(""), chunkPart.code);
                        }
                        stream = null;
                    }
                    else {
                        throw new CacheException(String.format(DnsCrypto.cryptString(""), metadata.version), chunkPart.code);
                    }
                }
                else {
                    stream = source;
                }
                // stream is null when a resume branch has already consumed the chunk; otherwise it
                // is parsed as zip entries and closed afterwards.
                if (stream != null) try (stream) {
                    final PartialZipInputStream partialZipInputStream = new PartialZipInputStream(stream);
                    final File entryDirectory = this.entryDirectory(chunkPart);
                    FileRecord nextEntry;
                    do {
                        nextEntry = partialZipInputStream.nextEntry();
                        // Entries that are ready and not temporary get their own output file; the
                        // others go to checkpoint.streamToDisk along with their header bytes.
                        if (!nextEntry.dirty && !partialZipInputStream.closed) {
                            if (nextEntry.isReady() && !nextEntry.isTemporary()) {
                                checkpoint.rotatePart(nextEntry.data);
                                // The path is checked against the content directory before any
                                // directory is created or any file is opened.
                                final File parent = resolveEntryFile(entryDirectory, nextEntry.path, chunkPart.code);
                                parent.getParentFile().mkdirs();
                                try (final FileOutputStream out = new FileOutputStream(parent)) {
                                    for (int read = partialZipInputStream.read(this.buffer); read > 0; read = partialZipInputStream.read(this.buffer)) {
                                        out.write(this.buffer, 0, read);
                                    }
                                }
                                continue;
                            }
                            checkpoint.streamToDisk(nextEntry.data, partialZipInputStream);
                        }
                    } while (!partialZipInputStream.eof && !partialZipInputStream.closed);
                    // If the parser closed partway through, the checkpoint stores the rest of the
                    // underlying stream along with the last entry's bytes.
                    if (partialZipInputStream.closed) {
                        log.logAtLevel(3, DnsCrypto.cryptString(""), new Object[0]);
                        checkpoint.streamToDisk(nextEntry.data, stream);
                    }
                    // For any chunk but the last, one of three resume records is written,
                    // depending on where this chunk stopped.
                    if (!chunkPart.isLastChunk()) {
                        if (nextEntry.dirty) {
                            log.logAtLevel(3, DnsCrypto.cryptString(""), new Object[0]);
                            checkpoint.markComplete(nextEntry.data, chunkPart.chunkIndex);
                        }
                        else if (partialZipInputStream.closed) {
                            log.logAtLevel(3, DnsCrypto.cryptString(""), new Object[0]);
                            checkpoint.trySetSize(chunkPart.chunkIndex);
                        }
                        else {
                            File currentFile;
                            long length2;
                            // Method 0 is a stored entry, so its file length must equal the bytes
                            // written so far: compressedSize 10000 with 3000 remaining requires a
                            // 7000-byte file, and a mismatch aborts. Compressed entries use the
                            // checkpoint's current file instead.
                            if (nextEntry.compressionMethod == 0) {
                                log.logAtLevel(3, DnsCrypto.cryptString(""), new Object[0]);
                                currentFile = resolveEntryFile(this.entryDirectory(chunkPart), nextEntry.path, chunkPart.code);
                                length2 = nextEntry.compressedSize - partialZipInputStream.remaining;
                                if (currentFile.length() != length2) {
                                    throw new CacheException(DnsCrypto.cryptString(""));
                                }
                            }
                            else {
                                log.logAtLevel(3, DnsCrypto.cryptString(""), new Object[0]);
                                currentFile = checkpoint.currentFile();
                                length2 = currentFile.length();
                            }
                            // Records the file path, its current length, the bytes still missing
                            // from the entry and the chunk index.
                            checkpoint.writeMetadata(currentFile.getCanonicalPath(), length2, partialZipInputStream.remaining, chunkPart.chunkIndex);
                        }
                    }
                }
            }
        }
        catch (IOException e) {
            // The rethrown exception names the chunk index, slice name, package and code.
            log.logAtLevel(6, DnsCrypto.cryptString(""), new Object[] { e.getMessage() });
            throw new CacheException(String.format(DnsCrypto.cryptString(""), chunkPart.chunkIndex, chunkPart.name, chunkPart.packageName, chunkPart.code), e, chunkPart.code);
        }
        if (chunkPart.isLastChunk()) {
            try {
                // Only the last chunk records final state here; earlier chunks stored their resume
                // data above.
                checkpoint.trySetState(chunkPart.chunkIndex);
            }
            catch (IOException e) {
                log.logAtLevel(6, DnsCrypto.cryptString(""), new Object[] { e.getMessage() });
                throw new CacheException(DnsCrypto.cryptString(""), e, chunkPart.code);
            }
        }
        log.logAtLevel(4, DnsCrypto.cryptString(""), new Object[] { chunkPart.chunkIndex, chunkPart.name, chunkPart.packageName, chunkPart.code });
        // Called for every chunk that is written without error, not just the last one.
        this.sessions.get().startInstall(chunkPart.code, chunkPart.packageName, chunkPart.name, chunkPart.chunkIndex);
        try {
            chunkPart.data.close();
        }
        catch (IOException ex) {
            // A failure to close the original data stream is only logged at level 5 and does not
            // fail the write.
            log.logAtLevel(5, DnsCrypto.cryptString(""), new Object[] { chunkPart.chunkIndex, chunkPart.name, chunkPart.packageName });
        }
        if (chunkPart.version == 3) {
            final TaskBroadcastReceiver taskBroadcastReceiver = this.services.get();
            final String packageName = chunkPart.packageName;
            final long size = chunkPart.size;
            final double progress;
            synchronized (this.sizes) {
                // Adding 1.0 forces floating-point division and counts the current chunk: index 2
                // of 8 chunks gives 0.375.
                progress = (chunkPart.chunkIndex + 1.0) / chunkPart.chunkCount;
                this.sizes.sizes.put(packageName, progress);
            }
            // Built outside the lock from the progress just stored, with the chunk size passed in
            // two positions.
            final PackState state = PackState.create(packageName, 3, 0, size, size, progress, 1, "");
            // Listeners run on the receiver's main handler, not on the writing thread.
            taskBroadcastReceiver.mainHandler.post(() -> taskBroadcastReceiver.notifyListeners(state));
        }
    }
    
    public CacheWriter(final CacheStore storage, final Lazy<SplitInstallService> sessions, final Lazy<TaskBroadcastReceiver> services, final SizeTracker sizes) {
        this.buffer = new byte[8192];
        this.storage = storage;
        this.sessions = sessions;
        this.services = services;
        this.sizes = sizes;
    }
    
    /**
     * Rejects entries whose canonical path leaves the directory, such as "../x"; appending the
     * separator stops "/data/out" from accepting "/data/outside/x".
     */
    private static File resolveEntryFile(final File directory, final String path, final int code) throws IOException {
        final File file = new File(directory, path);
        String base = directory.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new CacheException("Entry path is outside of the target directory: " + path, code);
        }
        return file;
    }
    
    /**
     * Returns the slice's content directory, creating it if it is missing; writeEntry calls it
     * once per parse and again when it checkpoints a stored entry.
     */
    public final File entryDirectory(final ChunkPart chunkPart) {
        final File contentFile = this.storage.contentFile(chunkPart.packageName, chunkPart.sequence, chunkPart.offset, chunkPart.name);
        if (!contentFile.exists()) {
            contentFile.mkdirs();
        }
        return contentFile;
    }
    
    static {
        log = new PrefixedLogger(DnsCrypto.cryptString(""));
    }
    
}
