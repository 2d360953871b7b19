/*
 * Supplies the result of MetadataReader.readMetaData for the Context from a ContextProvider,
 * reading it again on every get() call.
 */
package app.cache;

import android.content.Context;

import app.cache.ipc.Supplier;

public final class HelperProvider implements Supplier {
    public final Supplier<Context> context;

    public HelperProvider(Supplier<Context> supplier) {
        this.context = supplier;
    }

    @Override
    public final Object get() {
        return MetadataReader.readMetaData(((ContextProvider) this.context).get());
    }
}
