package app.cache.ipc;

public final class DelegateSupplier<T> implements Supplier<T> {
    public Supplier<T> delegate;

    public static <T> void setDelegate(Supplier<T> supplier, Supplier<T> supplier2) {
        DelegateSupplier delegateSupplier = (DelegateSupplier) supplier;
        if (delegateSupplier.delegate == null) {
            delegateSupplier.delegate = supplier2;
            return;
        }
        throw new IllegalStateException();
    }

    @Override
    public final T get() {
        if (this.delegate != null) {
            return this.delegate.get();
        }
        throw new IllegalStateException();
    }
}
