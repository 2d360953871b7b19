/*
 * Moves a downloaded payload into its entry's metadata directory in the CacheStore and then raises
 * a stored counter for that entry by one. installSplit resolves both paths from the entry's
 * message, count and timestamp. It throws a CacheException carrying the entry's code when the
 * payload is missing and turns an IOException from the counter into one too. moveRecursively does
 * the move by renaming files one at a time and deleting each emptied source directory.
 */
package app.cache;

import java.io.File;
import java.io.IOException;

import app.cache.ipc.PrefixedLogger;
import app.doh.DnsCrypto;

public final class FileInstaller {
    public static final PrefixedLogger LOGGER = new PrefixedLogger(DnsCrypto.cryptString(""));
    public final CacheStore storage;

    public FileInstaller(CacheStore store) {
        this.storage = store;
    }

    public void installSplit(CacheEntry entry) {
        File entryFile = this.storage.payloadFile(entry.message, entry.count, entry.timestamp, entry.token);
        if (!entryFile.exists()) {
            String token = entry.token;
            int code = entry.code;
            throw new CacheException(String.format(DnsCrypto.cryptString(""), new Object[]{token}), code);
        }
        File metaDir = this.storage.metaDir(entry.message, entry.count, entry.timestamp);
        if (!metaDir.exists()) {
            metaDir.mkdirs();
        }
        // The payload is moved before the counter is touched, so a counter failure leaves the
        // files already moved.
        moveRecursively(entryFile, metaDir);
        try {
            int readCount = this.storage.readCount(entry.message, entry.count, entry.timestamp);
            this.storage.writeCount(entry.message, entry.count, entry.timestamp, readCount + 1);
        } catch (IOException e) {
            LOGGER.logAtLevel(6, DnsCrypto.cryptString(""), new Object[]{e.getMessage()});
            throw new CacheException(DnsCrypto.cryptString(""), e, entry.code);
        }
    }

    /**
     * A directory is recreated at dest and each child is moved into it, then the emptied source is
     * deleted. A file is renamed only if dest does not exist yet, so an existing target throws
     * instead of being overwritten.
     */
    public static void moveRecursively(File source, File dest) {
        if (source.isDirectory()) {
            dest.mkdirs();
            for (File child : source.listFiles()) {
                moveRecursively(child, new File(dest, child.getName()));
            }
            if (!source.delete()) {
                String sourcePath = String.valueOf(source);
                // The added constant only presizes the builder; the message content comes from the
                // two appends.
                String message = new StringBuilder(sourcePath.length() + 28).append(DnsCrypto.cryptString("")).append(sourcePath).toString();
                throw new CacheException(message);
            }
            return;
        }
        if (!dest.exists()) {
            if (!source.renameTo(dest)) {
                String sourcePath = String.valueOf(source);
                String message = new StringBuilder(sourcePath.length() + 21).append(DnsCrypto.cryptString("")).append(sourcePath).toString();
                throw new CacheException(message);
            }
            return;
        }
        String destPath = String.valueOf(dest);
        String message = new StringBuilder(destPath.length() + 51).append(DnsCrypto.cryptString("")).append(destPath).toString();
        throw new CacheException(message);
    }
}
