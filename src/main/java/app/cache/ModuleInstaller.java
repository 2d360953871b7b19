/*
 * process runs the OldFilesCleaner directly on the calling thread, so it returns only after that
 * run finishes.
 */
package app.cache;

/** Finishes a pack version: removes the pack's other versions. */
public final class ModuleInstaller {
    public final CacheStore storage;

    public ModuleInstaller(CacheStore storage) {
        this.storage = storage;
    }

    public final void process(VersionedRecord record) {
        new OldFilesCleaner(this, record).run();
    }
}
