/*
 * Bounded map over LinkedHashMap's default insertion order. put inserts first and then checks the
 * size. If the size is over maxSize, it removes the first entry in iteration order, which is the
 * earliest inserted key, and passes that entry's value to the listener. Re-putting an existing key
 * replaces its value without moving it in that order. get, containsKey and clear lock the same
 * monitor as put.
 */
package app.bytes;

import java.util.LinkedHashMap;
import java.util.Map;

// A map of at most maxSize entries: a put past that drops the oldest entry and hands its value to the listener.
// The worker, DNS, relay and UI threads share these maps, so the calls they make are synchronized.
public class EvictingMap<K, V> extends LinkedHashMap<K, V> {
    public final int maxSize;
    public final EvictionListener listener;

    public EvictingMap(int maxSize, EvictionListener listener) {
        this.maxSize = maxSize;
        this.listener = listener;
    }

    @Override
    public synchronized V put(K key, V value) {
        V previous = super.put(key, value);
        // The check runs after insertion. With maxSize 2, a third distinct key makes the size 3
        // and evicts one entry. Replacing an existing key keeps the size at 2 and evicts nothing.
        if (size() > maxSize) {
            Map.Entry<K, V> eldest = entrySet().iterator().next();
            super.remove(eldest.getKey());
            // The listener runs while put still holds the lock, after the entry has already been
            // removed.
            listener.onEvicted(eldest.getValue());
        }
        return previous;
    }

    @Override
    public synchronized V get(Object key) {
        return super.get(key);
    }

    @Override
    public synchronized boolean containsKey(Object key) {
        return super.containsKey(key);
    }

    @Override
    public synchronized void clear() {
        super.clear();
    }

    public interface EvictionListener {
        void onEvicted(Object value);
    }
}
