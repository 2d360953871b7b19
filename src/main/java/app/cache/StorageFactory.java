/*
 * A Supplier whose kind picks one of four single-dependency objects in get(). Kind 0 builds a
 * FileInstaller and kind 3 a SegmentInstaller, each from a CacheStore. Kind 1 builds a
 * FileStreamSource over a lazily wrapped SplitInstallService supplier, and kind 2 an
 * AppVersionProvider from a Context. The unused array arguments only select the constructor.
 */
package app.cache;

import android.content.Context;

import app.cache.ipc.MemoizedSupplier;
import app.cache.ipc.Supplier;

public final class StorageFactory implements Supplier {
    public final int kind;
    public final Supplier provider;

    public StorageFactory(Supplier<SplitInstallService> supplier, byte[] unused) {
        this.kind = 1;
        this.provider = supplier;
    }

    public StorageFactory(Supplier<CacheStore> supplier, short[] unused) {
        this.kind = 3;
        this.provider = supplier;
    }

    public StorageFactory(Supplier<CacheStore> supplier) {
        this.kind = 0;
        this.provider = supplier;
    }

    public StorageFactory(Supplier<Context> supplier, char[] unused) {
        this.kind = 2;
        this.provider = supplier;
    }

    @Override
    public final Object get() {
        int i = this.kind;
        if (i != 0) {
            // Kind 2 needs the supplier to be a ContextProvider; kind 1 does not resolve its
            // supplier here at all.
            return i != 1 ? i != 2 ? new SegmentInstaller((CacheStore) this.provider.get()) : new AppVersionProvider(((ContextProvider) this.provider).get()) : new FileStreamSource(MemoizedSupplier.asLazy(this.provider));
        }
        return new FileInstaller((CacheStore) this.provider.get());
    }
}
