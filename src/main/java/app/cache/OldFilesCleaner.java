/*
 * A Runnable that prunes the directory of one cached entry, named by the record's message, down to
 * the record's version. In that directory it deletes every item whose name is neither the version
 * code nor one fixed name. Inside the version-code directory it deletes every child not named
 * after the record's timestamp. For example, with versionCode 7 and timestamp 1200, entry/7/1200
 * stays while entry/7/1100 and entry/6 are deleted. If the entry directory does not exist, nothing
 * happens.
 */
package app.cache;

import java.io.File;

import app.doh.DnsCrypto;

public final class OldFilesCleaner implements Runnable {
    public final ModuleInstaller storage;
    public final VersionedRecord record;

    public OldFilesCleaner(ModuleInstaller moduleInstaller, VersionedRecord versionedRecord) {
        this.storage = moduleInstaller;
        this.record = versionedRecord;
    }

    @Override
    public final void run() {
        ModuleInstaller moduleInstaller = this.storage;
        VersionedRecord versionedRecord = this.record;
        String name = versionedRecord.message;
        int versionCode = versionedRecord.versionCode;
        long timestamp = versionedRecord.timestamp;
        File entryDir = moduleInstaller.storage.entryDir(name);
        if (entryDir.exists()) {
            // Keep only the current version directory (and its current timestamp entry).
            for (File file : entryDir.listFiles()) {
                // The item with the fixed name is kept as it is, contents included; only the
                // version-code directory is pruned further.
                if (file.getName().equals(String.valueOf(versionCode)) || file.getName().equals(DnsCrypto.cryptString(""))) {
                    if (file.getName().equals(String.valueOf(versionCode))) {
                        for (File child : file.listFiles()) {
                            if (!child.getName().equals(String.valueOf(timestamp))) {
                                CacheStore.deleteRecursively(child);
                            }
                        }
                    }
                } else {
                    CacheStore.deleteRecursively(file);
                }
            }
        }
    }
}
