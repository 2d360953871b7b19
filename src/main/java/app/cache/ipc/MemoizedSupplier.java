/*
 * Wraps a Supplier so that its result is computed on the first get and cached for later calls. The
 * first get calls the delegate under the instance lock, stores the result and drops the delegate.
 * Later gets read the volatile value without locking. asSupplier and asLazy wrap their argument
 * only when it is not already of the needed kind.
 */
package app.cache.ipc;

import app.doh.DnsCrypto;

public final class MemoizedSupplier<T> implements Supplier<T>, Lazy<T> {
    /**
     * A private sentinel marks the empty state instead of null, so a null result from the delegate
     * is cached too.
     */
    public static final Object UNINITIALIZED = new Object();
    public volatile Object value = UNINITIALIZED;
    public volatile Supplier<T> delegate;

    public MemoizedSupplier(Supplier<T> supplier) {
        this.delegate = supplier;
    }

    public static <P extends Supplier<T>, T> Supplier<T> asSupplier(P p) {
        if (p instanceof MemoizedSupplier) {
            return p;
        }
        return new MemoizedSupplier((Supplier) p);
    }

    public static <P extends Supplier<T>, T> Lazy<T> asLazy(P p) {
        if (p instanceof Lazy) {
            return (Lazy) p;
        }
        if (p != null) {
            return new MemoizedSupplier((Supplier) p);
        }
        // A null argument raises NullPointerException.
        throw null;
    }

    @Override
    public final T get() {
        Object result = this.value;
        // Double-checked: the unlocked read skips the lock once value is set, and the recheck
        // inside the lock stops two racing threads from both calling the delegate.
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = this.value;
                if (result == UNINITIALIZED) {
                    result = this.delegate.get();
                    // If delegate.get re-entered this get on the same thread and stored a
                    // different value, the outer call throws rather than overwrite it; an
                    // identical value is accepted.
                    Object current = this.value;
                    if (current != UNINITIALIZED && current != result) {
                        String valueOf = String.valueOf(current);
                        String valueOf2 = String.valueOf(result);
                        throw new IllegalStateException(new StringBuilder((valueOf.length() + 118) + valueOf2.length()).append(DnsCrypto.cryptString("")).append(valueOf).append(DnsCrypto.cryptString("")).append(valueOf2).append(DnsCrypto.cryptString("")).toString());
                    }
                    this.value = result;
                    // Clearing delegate lets it be garbage collected once its value is held.
                    this.delegate = null;
                }
            }
        }
        return (T) result;
    }
}
