/*
 * Interface for a lazily obtained value; MemoizedSupplier implements it.
 */
package app.cache.ipc;

public interface Lazy<T> {
    T get();
}
