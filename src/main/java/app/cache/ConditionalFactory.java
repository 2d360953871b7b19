/*
 * Supplies the SplitInstallService by choosing between two implementations, based on whether the
 * metadata read from the Context is null. Both candidates are wrapped lazily, so only the chosen
 * one is ever built. A null metadata result picks the SplitInstallManager supplier; anything else
 * picks the FileTransferSession one.
 */
package app.cache;

import android.content.Context;

import app.cache.ipc.Lazy;
import app.cache.ipc.MemoizedSupplier;
import app.cache.ipc.Supplier;
import app.support.Checks;

public final class ConditionalFactory implements Supplier {
    public final Supplier<Context> context;
    public final Supplier<SplitInstallManager> primaryProvider;
    public final Supplier<FileTransferSession> fallbackProvider;

    public ConditionalFactory(Supplier<Context> context, Supplier<SplitInstallManager> primaryProvider, Supplier<FileTransferSession> fallbackProvider) {
        this.context = context;
        this.primaryProvider = primaryProvider;
        this.fallbackProvider = fallbackProvider;
    }

    @Override
    public final Object get() {
        Context context = ((ContextProvider) this.context).get();
        Lazy primary = MemoizedSupplier.asLazy(this.primaryProvider);
        Lazy fallback = MemoizedSupplier.asLazy(this.fallbackProvider);
        // The cast needs whichever object is chosen to implement SplitInstallService.
        SplitInstallService service = (SplitInstallService) (MetadataReader.readMetaData(context) == null ? primary.get() : fallback.get());
        Checks.checkNotNull(service);
        return service;
    }
}
