/*
 * Supplier whose real source is plugged in once, after construction, so it can be handed out
 * before its delegate exists.
 */
package app.cache.ipc;

public final class DelegateSupplier<T> implements Supplier<T> {
    public Supplier<T> delegate;

    /**
     * target must be a DelegateSupplier or the cast throws ClassCastException; a second assignment
     * throws IllegalStateException.
     */
    public static <T> void setDelegate(Supplier<T> target, Supplier<T> delegate) {
        DelegateSupplier delegateSupplier = (DelegateSupplier) target;
        if (delegateSupplier.delegate == null) {
            delegateSupplier.delegate = delegate;
            return;
        }
        throw new IllegalStateException();
    }

    @Override
    public final T get() {
        // Calling get before setDelegate throws IllegalStateException.
        if (this.delegate != null) {
            return this.delegate.get();
        }
        throw new IllegalStateException();
    }
}
