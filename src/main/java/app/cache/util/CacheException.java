/*
 * Checked exception for cache failures, carrying a message and optionally the underlying cause.
 */
package app.cache.util;

public final class CacheException extends Exception {

    public CacheException(String msg) {
        super(msg);
    }

    public CacheException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
