package app.cache;

public final class ErrorDetail extends CacheEntryBase {
    public final int storageMethod;
    public final String path;
    public final String assetsPath;

    public ErrorDetail(int storageMethod, String path, String assetsPath) {
        this.storageMethod = storageMethod;
        this.path = path;
        this.assetsPath = assetsPath;
    }
}
