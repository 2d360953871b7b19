/*
 * A single Supplier whose kind field, fixed by the constructor used, decides which object get()
 * builds from its two wrapped suppliers: a SessionController, a ContextStorage, a
 * SplitInstallManager, a CacheStore or a ResourceInstaller. The unused array argument only tells
 * apart constructors whose generic parameters erase to the same signature. Context suppliers are
 * cast to ContextProvider, so any other Supplier<Context> makes get() fail with a
 * ClassCastException.
 */
package app.cache;

import android.content.ComponentName;
import android.content.Context;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

import app.cache.ipc.Lazy;
import app.cache.ipc.MemoizedSupplier;
import app.cache.ipc.Supplier;
import app.doh.DnsCrypto;
import app.support.Checks;

public final class ComponentFactory implements Supplier<Object> {
    /**
     * Picks the branch in get(): 0 gives the controller, 1 a ContextStorage, 2 a
     * SplitInstallManager, 3 a CacheStore, and any other value (4 from the int[] constructor) a
     * ResourceInstaller.
     */
    public final int kind;
    /**
     * The roles of primary and secondary swap between constructors. For example, kind 1 stores the
     * CacheStore supplier here and the Context supplier in secondary, and get() reads them that
     * way round.
     */
    public final Supplier primary;
    public final Supplier secondary;

    public ComponentFactory(Supplier<SessionController> controllerSupplier, Supplier<Context> contextSupplier) {
        this.kind = 0;
        this.primary = controllerSupplier;
        this.secondary = contextSupplier;
    }

    public ComponentFactory(Supplier<Context> contextSupplier, Supplier<CacheStore> storeSupplier, byte[] unused) {
        this.kind = 1;
        this.secondary = contextSupplier;
        this.primary = storeSupplier;
    }

    public ComponentFactory(Supplier<Context> contextSupplier, Supplier<SizeTracker> trackerSupplier, char[] unused) {
        this.kind = 2;
        this.primary = contextSupplier;
        this.secondary = trackerSupplier;
    }

    public ComponentFactory(Supplier<CacheStore> storeSupplier, Supplier<SplitInstallService> serviceSupplier, int[] unused) {
        this.kind = 4;
        this.secondary = storeSupplier;
        this.primary = serviceSupplier;
    }

    public ComponentFactory(Supplier<Context> contextSupplier, Supplier<AppVersionProvider> versionSupplier, short[] unused) {
        this.kind = 3;
        this.primary = contextSupplier;
        this.secondary = versionSupplier;
    }

    @Override // app.cache.ipc.Supplier
    public final Object get() {
        int kind = this.kind;
        if (kind != 0) {
            if (kind != 1) {
                if (kind != 2) {
                    if (kind != 3) {
                        // Only kind 4 reaches here. The store is resolved now, but the service
                        // supplier is wrapped lazily, so the service is built only when
                        // ResourceInstaller first asks for it.
                        Object store = this.secondary.get();
                        Lazy service = MemoizedSupplier.asLazy(this.primary);
                        return new ResourceInstaller((CacheStore) store, service);
                    }
                    Context context = ((ContextProvider) this.primary).get();
                    Object versionProvider = this.secondary.get();
                    return new CacheStore(context, (AppVersionProvider) versionProvider);
                }
                Context context = ((ContextProvider) this.primary).get();
                Object tracker = this.secondary.get();
                return new SplitInstallManager(context, (SizeTracker) tracker);
            }
            Context context = ((ContextProvider) this.secondary).get();
            Object store = this.primary.get();
            return new ContextStorage(context, (CacheStore) store);
        }
        // Kind 0 resolves the controller before the context. It then passes state value 4 to
        // Checks.setComponentState for two components of this app's package and calls the wrapper
        // activity helper before returning the controller.
        Object controllerObject = this.primary.get();
        Context context = ((ContextProvider) this.secondary).get();
        SessionController controller = (SessionController) controllerObject;
        Checks.setComponentState(context.getPackageManager(),
                new ComponentName(context.getPackageName(),
                DnsCrypto.cryptString("")),
                4);
        Checks.setComponentState(context.getPackageManager(),
                new ComponentName(context.getPackageName(),
                DnsCrypto.cryptString("")),
                4);
        PlayCoreDialogWrapperActivity.a(context);
        Checks.checkNotNull(controller);
        return controller;
    }
}
