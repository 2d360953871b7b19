/*
 * Immutable value type that adds a count, a timestamp and a token to the two values its
 * constructor passes up to Status.
 */
package app.cache;

public final class CacheEntry extends Status
{
    public final int count;
    public final long timestamp;
    public final String token;
    
    public CacheEntry(final int n, final String s, final int count, final long timestamp, final String token) {
        super(n, s);
        this.count = count;
        this.timestamp = timestamp;
        this.token = token;
    }
}
