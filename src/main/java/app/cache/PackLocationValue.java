/*
 * Immutable PackLocation holding a storage method code, the pack's path and its assets path.
 */
package app.cache;

public final class PackLocationValue extends PackLocation {
    public final int storageMethod;
    public final String path;
    public final String assetsPath;

    public PackLocationValue(int storageMethod, String path, String assetsPath) {
        this.storageMethod = storageMethod;
        this.path = path;
        this.assetsPath = assetsPath;
    }
}
