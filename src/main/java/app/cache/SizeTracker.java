/*
 * Map from key to a double, in which initEntry resets a key to 0.0 and clear removes it. Both
 * methods are synchronized on the instance, so calls from several threads do not interleave.
 */
package app.cache;

import java.util.HashMap;
import java.util.Map;

public final class SizeTracker {
    public final Map<String, Double> sizes = new HashMap<>();

    public final synchronized void initEntry(String key) {
        this.sizes.put(key, Double.valueOf(0.0d));
    }

    public final synchronized void clear(String key) {
        this.sizes.remove(key);
    }
}
