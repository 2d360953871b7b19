/*
 * Supplies the Context stored on a MetadataReader. It reads the field on every get() instead of
 * caching it and passes it to Checks.checkNotNull before returning it. The other factories cast
 * their context suppliers to this type.
 */
package app.cache;

import android.content.Context;

import app.cache.ipc.Supplier;
import app.support.Checks;

public final class ContextProvider implements Supplier<Context> {
    public final MetadataReader holder;

    public ContextProvider(MetadataReader metadataReader) {
        this.holder = metadataReader;
    }

    @Override // app.cache.ipc.Supplier
    public final Context get() {
        Context context = this.holder.context;
        Checks.checkNotNull(context);
        return context;
    }
}
