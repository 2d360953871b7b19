/*
 * The constructor builds the whole supplier chain once from the reader. A ContextProvider feeds
 * ComponentFactory instances: one for the store, built over a StorageFactory, and one for the
 * service, built over a SizeTracker. The controller supplier combines the store supplier, the
 * service as a Lazy and DefaultsHolder.defaults as a Lazy. Only the store and controller suppliers
 * are kept as fields, so the service is reachable only through a controller.
 */
package app.cache;

import app.cache.ipc.MemoizedSupplier;
import app.cache.ipc.Supplier;

/** The library's objects, each made once when first asked for. */
public final class ComponentGraph {
    public final MetadataReader module;
    public final Supplier<SessionController> controllerProvider;
    public final Supplier<CacheStore> storeProvider;

    public ComponentGraph(MetadataReader module) {
        this.module = module;
        ContextProvider context = new ContextProvider(module);
        Supplier<CacheStore> store = this.storeProvider = MemoizedSupplier.asSupplier((Supplier) new ComponentFactory(context, MemoizedSupplier.asSupplier((Supplier) new StorageFactory(context, (char[]) null)), (short[]) null));
        Supplier service = MemoizedSupplier.asSupplier(new ComponentFactory(context, MemoizedSupplier.asSupplier(SizeTracker::new), (char[]) null));
        Supplier<SessionController> controller = () -> new SessionController(store.get(), MemoizedSupplier.asLazy(service), MemoizedSupplier.asLazy(DefaultsHolder.defaults));
        this.controllerProvider = MemoizedSupplier.asSupplier((Supplier) new ComponentFactory(controller, context));
    }
}
