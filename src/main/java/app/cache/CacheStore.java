/*
 * Maintains an on-disk cache tree under the app's private files directory. Each key owns numbered
 * index directories, and each of those holds numbered version directories. Beside them sits a
 * parts subtree that mirrors the same key, index and version layout for metadata and data files.
 * latestVersion resolves numeric directory names, and pruning in cleanUp and lookups in entrySize
 * both depend on it. openEntry and loadEntries resolve keys against the installed app version
 * code, while readCount and writeCount persist one integer per key, index and version as a
 * properties file.
 */
package app.cache;

import android.content.Context;
import android.util.Log;

import app.cache.ipc.PrefixedLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import static app.doh.DnsCrypto.cryptString;

public final class CacheStore {
    /**
     * Shared static logger, so the static helpers below can report through it too.
     */
    public static final PrefixedLogger logger = new PrefixedLogger(cryptString(""));
    /**
     * 14 days in milliseconds is 1,209,600,000; the next constant is twice that, 2,419,200,000.
     */
    public static final long TWO_WEEKS_MS = TimeUnit.DAYS.toMillis(14);
    public static final long FOUR_WEEKS_MS = TimeUnit.DAYS.toMillis(28);

    public final Context context;
    public final AppVersionProvider versionProvider;

    public CacheStore(final Context context, final AppVersionProvider versionProvider) {
        this.context = context;
        this.versionProvider = versionProvider;
    }

    /**
     * Lives inside rootDir, so listEntryFiles must filter it out to avoid treating it as a key.
     */
    public File partsDir() {
        return new File(this.rootDir(), cryptString(""));
    }

    /**
     * Resolves the key's highest index directory, then returns the highest numeric version name
     * beneath it, or -1 when either level is absent; the result is a version number rather than a
     * byte count.
     */
    public long entrySize(final String key) {
        final int entryIndex = this.latestIndex(key);
        return latestVersion(new File(this.entryDir(key), String.valueOf(entryIndex)));
    }

    public static void deleteStaleVersions(final File directory) {
        // Prunes only when more than one child exists; the latest numeric name and the specially
        // named child survive, and if no child is numeric, latest is -1 and every other child is
        // removed.
        if (directory.listFiles() != null && directory.listFiles().length > 1) {
            final long latest = latestVersion(directory, false);
            for (final File file : directory.listFiles()) {
                if (!file.getName().equals(String.valueOf(latest)) && !file.getName().equals(cryptString(""))) {
                    deleteRecursively(file);
                }
            }
        }
    }

    public File rootDir() {
        return new File(this.context.getFilesDir(), cryptString(""));
    }

    public static long latestVersion(final File path) {
        return latestVersion(path, true);
    }

    // Returns the highest numeric child name, or -1 if there is none.
    public static long latestVersion(final File path, final boolean warnOnMultiple) {
        if (!path.exists()) {
            return -1L;
        }
        final List<Long> versions = new ArrayList<>();
        // Logging only; this warning never changes the returned value.
        if (warnOnMultiple && path.listFiles().length > 1) {
            logger.logAtLevel(Log.WARN, cryptString(""), new Object[0]);
        }
        try {
            // A non-numeric name throws out of the loop, so only names read before it count, and
            // listing order is not fixed.
            for (final File file : path.listFiles()) {
                if (!file.getName().equals(cryptString(""))) {
                    versions.add(Long.valueOf(file.getName()));
                }
            }
        } catch (final NumberFormatException e) {
            logger.logError(e, cryptString(""));
        }
        if (versions.isEmpty()) {
            return -1L;
        }
        // Sorting as Long compares numerically: children 2 and 10 give 10, whereas comparing the
        // names as strings would rank 2 higher.
        Collections.sort(versions);
        return versions.get(versions.size() - 1);
    }

    public int latestIndex(final String key) {
        // Narrows to int; the -1 absent marker survives the cast unchanged.
        return (int) latestVersion(this.entryDir(key));
    }

    public File entryDir(final String key) {
        return new File(this.rootDir(), key);
    }

    public int readCount(final String key, final int index, final long version) throws IOException {
        final File metaFile = new File(this.metaDir(key, index, version), cryptString(""));
        // An absent metadata file reads as a count of zero rather than an error.
        if (!metaFile.exists()) {
            return 0;
        }
        final Properties props;
        try (final InputStream input = new FileInputStream(metaFile)) {
            props = new Properties();
            props.load(input);
        }
        // A present file with the property missing or holding a non-integer value raises
        // CacheException, letting callers tell a malformed file from a missing one.
        if (props.getProperty(cryptString("")) == null) {
            throw new CacheException(cryptString(""));
        }
        try {
            return Integer.parseInt(props.getProperty(cryptString("")));
        } catch (final NumberFormatException e) {
            throw new CacheException(cryptString(""), e);
        }
    }

    public File metaDir(final String key, final int index, final long version) {
        return new File(this.partSlotDir(key, index, version), cryptString(""));
    }

    public void writeCount(final String key, final int index, final long version, final int count) throws IOException {
        final File metaFile = new File(this.metaDir(key, index, version), cryptString(""));
        final Properties props = new Properties();
        props.put(cryptString(""), String.valueOf(count));
        // Parents are created first because the part slot may not exist yet; the stream below then
        // overwrites any earlier content.
        metaFile.getParentFile().mkdirs();
        metaFile.createNewFile();
        try (final OutputStream output = new FileOutputStream(metaFile)) {
            props.store(output, null);
        }
    }

    public void cleanUp() {
        // For each entry: keep only the newest version, mark it with a file when it differs from
        // the installed version code, then prune inside each remaining child.
        for (final File entry : this.listEntryFiles()) {
            if (entry.listFiles() != null) {
                deleteStaleVersions(entry);
                final long latest = latestVersion(entry, false);
                final long currentAppVersion = this.versionProvider.getVersionCode();
                // Example: with installed version 12 and latest 11, the marker is created inside
                // directory 11; createNewFile leaves an existing marker alone, and a failure is
                // only logged.
                if (currentAppVersion != latest) {
                    final File versionFile = new File(new File(entry, String.valueOf(latest)), cryptString(""));
                    try {
                        versionFile.createNewFile();
                    } catch (final IOException ex) {
                        logger.logAtLevel(Log.ERROR, cryptString(""), new Object[0]);
                    }
                }
                // Listed again after pruning, so only surviving children are visited.
                for (final File child : entry.listFiles()) {
                    deleteStaleVersions(child);
                }
            }
        }
    }

    public List<File> listEntryFiles() {
        final ArrayList<File> filesList = new ArrayList<>();
        try {
            if (this.rootDir().exists() && this.rootDir().listFiles() != null) {
                for (final File file : this.rootDir().listFiles()) {
                    // Canonical paths are compared so that the parts directory is excluded even
                    // when it is reached through a differently spelled path.
                    if (!file.getCanonicalPath().equals(this.partsDir().getCanonicalPath())) {
                        filesList.add(file);
                    }
                }
            }
        } catch (final IOException e) {
            // A canonicalisation failure ends the scan but still returns the entries gathered so
            // far.
            logger.logAtLevel(Log.ERROR, cryptString(""), new Object[]{e});
        }
        return filesList;
    }

    public Map<String, Long> loadEntries() {
        final HashMap<String, Long> map = new HashMap<>();
        final HashMap<String, PackLocation> locations = new HashMap<>();
        try {
            // Only keys that openEntry resolves for the installed version are kept; an IOException
            // stops the scan but keeps keys already found.
            for (final File entryFile : this.listEntryFiles()) {
                final PackLocation entry = this.openEntry(entryFile.getName());
                if (entry != null) {
                    locations.put(entryFile.getName(), entry);
                }
            }
        } catch (final IOException e) {
            logger.logAtLevel(Log.ERROR, cryptString(""), new Object[]{e});
        }
        for (final String key : locations.keySet()) {
            // Values come from entrySize, so each key maps to the newest version number under its
            // newest index.
            map.put(key, this.entrySize(key));
        }
        return map;
    }

    public static boolean deleteRecursively(final File directory) {
        final File[] children = directory.listFiles();
        boolean recursiveResult = true;
        if (children != null) {
            for (final File child : children) {
                // Every child is attempted even after a failure, and children go first because
                // File.delete fails on a non-empty directory; the result is true only when all
                // deletions succeed.
                recursiveResult &= deleteRecursively(child);
            }
        }
        return directory.delete() && recursiveResult;
    }

    public PackLocation openEntry(final String key) throws IOException {
        String targetPath = null;
        final File entryDir = new File(this.rootDir(), key);
        if (!entryDir.exists()) {
            logger.logAtLevel(Log.DEBUG, cryptString(""), new Object[]{key});
        } else {
            // Looks only under the directory named after the installed version code; other
            // versions are ignored here.
            final File versionRoot = new File(entryDir, String.valueOf(this.versionProvider.getVersionCode()));
            if (!versionRoot.exists()) {
                logger.logAtLevel(Log.DEBUG, cryptString(""), new Object[]{key, this.versionProvider.getVersionCode()});
            } else {
                final File[] candidates = versionRoot.listFiles();
                // Exactly one variant directory is required; none or several leave targetPath
                // null, so the method returns null.
                if (candidates == null || candidates.length == 0) {
                    logger.logAtLevel(Log.DEBUG, cryptString(""), new Object[]{key, this.versionProvider.getVersionCode()});
                } else if (candidates.length > 1) {
                    logger.logAtLevel(Log.ERROR, cryptString(""), new Object[]{key, this.versionProvider.getVersionCode()});
                } else {
                    final File variantDir = candidates[0];
                    targetPath = variantDir.getCanonicalPath();
                }
            }
        }
        if (targetPath == null) {
            return null;
        }
        final File dataRoot = new File(targetPath, cryptString(""));
        // The variant must contain the named data subdirectory; its canonical path becomes the
        // returned tag, alongside the variant's canonical path and a fixed 0.
        if (!dataRoot.isDirectory()) {
            logger.logAtLevel(Log.ERROR, cryptString(""), new Object[]{dataRoot});
            return null;
        }
        final String tag = dataRoot.getCanonicalPath();
        return new PackLocationValue(0, targetPath, tag);
    }

    public File slotDir(final String key, final int index, final long version) {
        // These path helpers only build names and create nothing; slotDir lies in the entry tree,
        // while the helpers below lie under partsDir.
        return new File(new File(this.entryDir(key), String.valueOf(index)), String.valueOf(version));
    }

    public File partSlotDir(final String key, final int index, final long version) {
        return new File(new File(new File(this.partsDir(), key), String.valueOf(index)), String.valueOf(version));
    }

    public File dataDir(final String key, final int index, final long version, final String tag) {
        return new File(this.bucketDir(key, index, version), tag);
    }

    public File metaFile(final String key, final int index, final long version, final String tag) {
        return new File(this.dataDir(key, index, version, tag), cryptString(""));
    }

    public File bucketDir(final String key, final int index, final long version) {
        // Two fixed named levels under the part slot; dataDir and metaFile nest beneath this by
        // tag.
        return new File(new File(this.partSlotDir(key, index, version), cryptString("")), cryptString(""));
    }

    public File contentFile(final String key, final int index, final long version, final String tag) {
        // contentFile and payloadFile both place tag two named levels below the part slot, with
        // the level names supplied by cryptString.
        return new File(new File(new File(this.partSlotDir(key, index, version), cryptString("")), cryptString("")), tag);
    }

    public File payloadFile(final String key, final int index, final long version, final String tag) {
        return new File(new File(new File(this.partSlotDir(key, index, version), cryptString("")), cryptString("")), tag);
    }
}
