/*
 * Writes one resource from a ResourceEntry into the cache store and reports it. install resolves
 * the slot directory and a base file in a subdirectory of it, opens the entry stream with gzip
 * decoding when encoding is 2, and passes the base source, the stream, the size limit and a
 * PatchOutputStream to CommonUtils.applyPatch, with a SliceCheckpoint tracking the output. On
 * success it sets the checkpoint state to 0, logs, and tells the status service to start the
 * install. An IOException is turned into a CacheException carrying the entry's code.
 */
package app.cache;

import app.cache.ipc.Lazy;
import app.cache.ipc.PrefixedLogger;
import app.cache.ipc.SuppressorHolder;
import app.doh.DnsCrypto;
import app.util.CommonUtils;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public final class ResourceInstaller {
    public static final PrefixedLogger LOG = new PrefixedLogger(DnsCrypto.cryptString(""));
    public final CacheStore storage;
    public final Lazy<SplitInstallService> statusReporter;

    public ResourceInstaller(CacheStore cacheStore, Lazy<SplitInstallService> statusService) {
        this.storage = cacheStore;
        this.statusReporter = statusService;
    }

    public final void install(ResourceEntry resourceEntry) {
        // slotFile and slotDir come from the same arguments; the first is handed to
        // SegmentedByteSource, the second is the parent of the resource file.
        File slotFile = this.storage.slotDir(resourceEntry.message, resourceEntry.version, resourceEntry.timestamp);
        String resourceName = resourceEntry.fileName;
        CacheStore cacheStore = this.storage;
        File slotDir = cacheStore.slotDir(resourceEntry.message, resourceEntry.version, resourceEntry.timestamp);
        String subdirName = DnsCrypto.cryptString("");
        File file = new File(new File(slotDir, subdirName), resourceName);
        try {
            InputStream stream = resourceEntry.stream;
            // Encoding 2 marks a gzip-compressed stream.
            if (resourceEntry.encoding == 2) {
                stream = new GZIPInputStream(stream, 8192);
            }
            try {
                SegmentedByteSource segmentedByteSource = new SegmentedByteSource(slotFile, file);
                File contentFile = this.storage.contentFile(resourceEntry.message, resourceEntry.index, resourceEntry.length, resourceEntry.fileName);
                // The content path is created as a directory when missing, before
                // PatchOutputStream writes under it.
                if (!contentFile.exists()) {
                    contentFile.mkdirs();
                }
                SliceCheckpoint entryState = new SliceCheckpoint(this.storage, resourceEntry.message, resourceEntry.index, resourceEntry.length, resourceEntry.fileName);
                CommonUtils.applyPatch(segmentedByteSource, stream, new PatchOutputStream(contentFile, entryState), resourceEntry.maxSize);
                // Reached only when applyPatch returned without throwing, so state 0 is set only
                // after the whole write.
                entryState.trySetState(0);
            } catch (Throwable th) {
                // On any failure the stream is closed first, and a close error is attached to the
                // original failure as suppressed, so the first failure is the one rethrown.
                try {
                    stream.close();
                } catch (Throwable closeError) {
                    SuppressorHolder.suppressor.suppress(th, closeError);
                }
                throw th;
            }
            stream.close();
        } catch (IOException e) {
            PrefixedLogger prefixedLogger = LOG;
            Object[] errorArgs = new Object[]{e.getMessage()};
            prefixedLogger.logAtLevel(6, DnsCrypto.cryptString(""), errorArgs);
            Object[] messageArgs = new Object[]{resourceEntry.fileName, resourceEntry.message};
            // The message names the file and pack, and the exception keeps the entry's code for
            // the caller.
            throw new CacheException(String.format(DnsCrypto.cryptString(""), messageArgs), e, resourceEntry.code);
        }
        PrefixedLogger doneLogger = LOG;
        Object[] doneArgs = new Object[]{resourceEntry.fileName, resourceEntry.message};
        doneLogger.logAtLevel(4, DnsCrypto.cryptString(""), doneArgs);
        this.statusReporter.get().startInstall(resourceEntry.code, resourceEntry.message, resourceEntry.fileName, 0);
        // The entry's stream is closed once more after the install was reported; a failure here is
        // only logged.
        try {
            resourceEntry.stream.close();
        } catch (IOException e) {
            PrefixedLogger closeLogger = LOG;
            Object[] closeArgs = new Object[]{resourceEntry.fileName, resourceEntry.message};
            closeLogger.logAtLevel(5, DnsCrypto.cryptString(""), closeArgs);
        }
    }
}
