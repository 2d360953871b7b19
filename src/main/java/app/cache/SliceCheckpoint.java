/*
 * Keeps the on-disk progress of one slice. The slice is identified by key, index, time and tag,
 * which the store maps to a data directory and a metadata file. partIndex names the newest part
 * file: each method that writes a new part increments it first, and currentFile always points at
 * it. Each metadata writer replaces the whole properties file with its own fields plus partIndex.
 * tryGetState and readVersion read that file back to resume. Failures are rethrown unchecked.
 */
package app.cache;

import app.cache.ipc.PrefixedLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Properties;

import static app.doh.DnsCrypto.cryptString;

/**
 * The files that let the extraction of one slice resume: its numbered part files and the
 * checkpoint beside them (how far the slice got, and in which file).
 */
public final class SliceCheckpoint {
    public static final PrefixedLogger logger = new PrefixedLogger(cryptString(""));

    public final CacheStore store;
    public final String key;
    public final int index;
    public final long time;
    public final String tag;
    /**
     * streamToDisk and copyTo both copy through this one 8 KB buffer.
     */
    public final byte[] buffer = new byte[8192];
    public int partIndex;

    public SliceCheckpoint(final CacheStore store, final String key, final int index, final long time, final String tag) {
        this.store = store;
        this.key = key;
        this.index = index;
        this.time = time;
        this.tag = tag;
        // -1 means no part written yet, so the first increment makes the first part index 0.
        this.partIndex = -1;
    }

    /**
     * Replaces the metadata file with the marker, the given state and partIndex only. Any uri or
     * byte counts stored earlier are dropped.
     */
    public void trySetState(final int state) throws IOException {
        try {
            final Properties metadata = new Properties();
            metadata.put(cryptString(""), cryptString(""));
            metadata.put(cryptString(""), String.valueOf(state));
            metadata.put(cryptString(""), String.valueOf(this.partIndex));
            try (final OutputStream output = new FileOutputStream(this.metadataFile())) {
                metadata.store(output, null);
            }
        } catch (final Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Moves to a new part and writes the first length bytes of data to it. FileOutputStream
     * truncates, so an existing part with that number is overwritten.
     */
    public void appendBytes(final byte[] data, final int length) throws IOException {
        ++this.partIndex;
        final File targetFile = this.currentFile();
        try (final FileOutputStream output = new FileOutputStream(targetFile)) {
            output.write(data, 0, length);
        }
    }

    /**
     * Opens the next part, writes header, then copies upstream until a read returns 0 or -1.
     * upstream is not closed here.
     */
    public void streamToDisk(final byte[] header, final InputStream upstream) {
        try {
            ++this.partIndex;
            final File targetFile = this.currentFile();
            try (final FileOutputStream output = new FileOutputStream(targetFile)) {
                output.write(header);
                for (int read = upstream.read(this.buffer); read > 0; read = upstream.read(this.buffer)) {
                    output.write(this.buffer, 0, read);
                }
            }
        } catch (final Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Stores what tryGetState needs to rebuild the transfer: the uri, the current and expected
     * counts, the state and partIndex.
     */
    public void writeMetadata(final String uri, final long current, final long expected, final int state) {
        try {
            final Properties metadata = new Properties();
            metadata.put(cryptString(""), cryptString(""));
            metadata.put(cryptString(""), uri);
            metadata.put(cryptString(""), String.valueOf(current));
            metadata.put(cryptString(""), String.valueOf(expected));
            metadata.put(cryptString(""), String.valueOf(state));
            metadata.put(cryptString(""), String.valueOf(this.partIndex));
            try (final OutputStream output = new FileOutputStream(this.metadataFile())) {
                metadata.store(output, null);
            }
        } catch (final Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * The metadata is written before the response file. That file sits directly in the slice
     * directory under a fixed name, is deleted and recreated, and does not advance partIndex.
     */
    public void markComplete(final byte[] responseBytes, final int total) {
        try {
            final Properties metadata = new Properties();
            metadata.put(cryptString(""), cryptString(""));
            metadata.put(cryptString(""), String.valueOf(total));
            metadata.put(cryptString(""), String.valueOf(this.partIndex));
            try (final OutputStream output = new FileOutputStream(this.metadataFile())) {
                metadata.store(output, null);
            }
            final File targetFile = new File(this.store.dataDir(this.key, this.index, this.time, this.tag), cryptString(""));
            if (targetFile.exists()) {
                targetFile.delete();
            }
            try (final OutputStream output = new FileOutputStream(targetFile)) {
                output.write(responseBytes);
            }
        } catch (final Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Stores the current part's actual length on disk next to the given size and partIndex.
     * File.length gives 0 when the part does not exist yet.
     */
    public void trySetSize(final int size) {
        try {
            final Properties metadata = new Properties();
            metadata.put(cryptString(""), cryptString(""));
            metadata.put(cryptString(""), String.valueOf(this.currentFile().length()));
            metadata.put(cryptString(""), String.valueOf(size));
            metadata.put(cryptString(""), String.valueOf(this.partIndex));
            try (final OutputStream output = new FileOutputStream(this.metadataFile())) {
                metadata.store(output, null);
            }
        } catch (final Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Returns 0 when no metadata exists. Returns -1 when the first property read parses to 4.
     * Otherwise it returns one more than the stored number, so a stored 2 yields 3; a file without
     * that number throws CacheException.
     */
    public int readVersion() throws IOException {
        final File metaFile = this.store.metaFile(this.key, this.index, this.time, this.tag);
        if (!metaFile.exists()) {
            return 0;
        }
        final Properties metadata;
        try (final InputStream input = new FileInputStream(metaFile)) {
            metadata = new Properties();
            metadata.load(input);
        }
        if (Integer.parseInt(metadata.getProperty(cryptString(""), cryptString(""))) == 4) {
            return -1;
        }
        if (metadata.getProperty(cryptString("")) == null) {
            throw new CacheException(cryptString(""));
        }
        return Integer.parseInt(metadata.getProperty(cryptString(""))) + 1;
    }

    /**
     * Names the part file for partIndex in the slice directory. It creates the directory if needed
     * but not the file.
     */
    public File currentFile() {
        return new File(this.directory(), String.format(cryptString(""), this.partIndex));
    }

    /**
     * Copies input into the current part starting at offset. RandomAccessFile does not truncate,
     * so bytes beyond the copied range keep their old contents.
     */
    public void copyTo(final InputStream input, final long offset) {
        try {
            final File targetFile = this.currentFile();
            try (final RandomAccessFile output = new RandomAccessFile(targetFile, cryptString(""))) {
                output.seek(offset);
                int read;
                do {
                    read = input.read(this.buffer);
                    if (read > 0) {
                        output.write(this.buffer, 0, read);
                    }
                } while (read > 0);
            }
        } catch (final Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Throws CacheException when the metadata file is missing, a required property is absent, or a
     * number fails to parse. On success it also restores partIndex, so currentFile points at the
     * last part again.
     */
    public CacheRecord tryGetState() {
        try {
            final File metaFile = this.store.metaFile(this.key, this.index, this.time, this.tag);
            if (!metaFile.exists()) {
                throw new CacheException(cryptString(""));
            }
            final Properties props;
            try (final InputStream input = new FileInputStream(metaFile)) {
                props = new Properties();
                props.load(input);
            }
            if (props.getProperty(cryptString("")) == null || props.getProperty(cryptString("")) == null) {
                throw new CacheException(cryptString(""));
            }
            final int version;
            final String uri;
            final long expected;
            final long updated;
            final int state;
            try {
                version = Integer.parseInt(props.getProperty(cryptString("")));
                uri = props.getProperty(cryptString(""));
                expected = Long.parseLong(props.getProperty(cryptString(""), cryptString("")));
                updated = Long.parseLong(props.getProperty(cryptString(""), cryptString("")));
                state = Integer.parseInt(props.getProperty(cryptString("")));
                // Assigned only after the other fields parse, so an earlier NumberFormatException
                // leaves partIndex as it was.
                this.partIndex = Integer.parseInt(props.getProperty(cryptString(""), cryptString("")));
            } catch (final NumberFormatException e) {
                throw new CacheException(cryptString(""), e);
            }
            return new CacheRecord(version, uri, expected, updated, state);
        } catch (final Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Overwrites length bytes at offset inside the current part without starting a new one.
     */
    public void writeAt(final long offset, final byte[] data, final int start, final int length) throws IOException {
        final File file = this.currentFile();
        try (final RandomAccessFile output = new RandomAccessFile(file, cryptString(""))) {
            output.seek(offset);
            output.write(data, start, length);
        }
    }

    /**
     * Creates missing parent directories and an empty file so the writers can open it. An existing
     * file is left for them to overwrite.
     */
    public File metadataFile() throws IOException {
        final File metaFile = this.store.metaFile(this.key, this.index, this.time, this.tag);
        metaFile.getParentFile().mkdirs();
        metaFile.createNewFile();
        return metaFile;
    }

    /**
     * Like appendBytes but writes the whole array, and an IOException becomes a CacheException.
     */
    public void rotatePart(final byte[] data) {
        ++this.partIndex;
        final File targetFile = new File(this.directory(), String.format(cryptString(""), this.partIndex));
        try (final FileOutputStream output = new FileOutputStream(targetFile)) {
            output.write(data);
        } catch (final IOException e) {
            throw new CacheException(cryptString(""), e);
        }
    }

    /**
     * Each call asks the store for the directory again and creates it when absent.
     */
    public File directory() {
        final File directoryLevelOne = this.store.dataDir(this.key, this.index, this.time, this.tag);
        if (!directoryLevelOne.exists()) {
            directoryLevelOne.mkdirs();
        }
        return directoryLevelOne;
    }

    // Rethrows the given throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // The cast to T is erased, so checked exceptions pass through methods that declare none.
        // The RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
