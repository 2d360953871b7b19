/*
 * Minimal value provider used by the delegating and memoizing wrappers in this package.
 */
package app.cache.ipc;

public interface Supplier<T> {
    T get();
}
