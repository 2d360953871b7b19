package app.cache;

/**
 * The other {@link SplitInstallService}, chosen by {@link ConditionalFactory} when the manifest names one
 * ({@link MetadataReader#readMetaData}); nothing in this app provides it.
 */
public abstract class FileTransferSession implements SplitInstallService {
}
