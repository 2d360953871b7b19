/*
 * Unchecked exception that carries an integer code along with its message and optional cause; the
 * constructors that take no code set it to -1.
 */
package app.cache;

public final class CacheException extends RuntimeException
{
    public final int code;
    
    public CacheException(final String s) {
        super(s);
        this.code = -1;
    }
    
    public CacheException(final String s, final int code) {
        super(s);
        this.code = code;
    }
    
    public CacheException(final String s, final Exception ex) {
        super(s, ex);
        this.code = -1;
    }
    
    public CacheException(final String s, final Exception ex, final int code) {
        super(s, ex);
        this.code = code;
    }
}
