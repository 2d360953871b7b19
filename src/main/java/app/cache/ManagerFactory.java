/*
 * Builds one of two objects from eight suppliers: kind 0 gives a CacheManager and kind 1 a
 * TaskBroadcastReceiver. The providerN fields hold different types depending on the constructor,
 * and get() reads each field as the type its kind stored there. The SplitInstallService supplier,
 * and for kind 1 both Executor suppliers, are wrapped with MemoizedSupplier.asLazy so they are
 * created on first use. All other suppliers are resolved during get().
 */
package app.cache;

import android.content.Context;

import java.util.concurrent.Executor;

import app.cache.ipc.Lazy;
import app.cache.ipc.MemoizedSupplier;
import app.cache.ipc.Supplier;

public final class ManagerFactory implements Supplier {
    /**
     * Set by the constructor: 0 for the CacheManager constructor, 1 for the byte[] one that builds
     * a TaskBroadcastReceiver.
     */
    public final int kind;
    public final Supplier provider1;
    public final Supplier provider2;
    public final Supplier provider3;
    public final Supplier provider4;
    public final Supplier provider5;
    public final Supplier provider6;
    public final Supplier provider7;
    public final Supplier provider8;

    public ManagerFactory(Supplier<TaskManager> provider1, Supplier<SplitInstallService> provider2, Supplier<CacheWriter> provider3, Supplier<SegmentInstaller> provider4,
            Supplier<FileInstaller> provider5, Supplier<ModuleInstaller> provider6, Supplier<ResourceInstaller> provider7, Supplier<CacheLookup> provider8) {
        this.kind = 0;
        this.provider1 = provider1;
        this.provider2 = provider2;
        this.provider3 = provider3;
        this.provider4 = provider4;
        this.provider5 = provider5;
        this.provider6 = provider6;
        this.provider7 = provider7;
        this.provider8 = provider8;
    }

    /**
     * Parameter order differs from field order. For example, the Context goes into provider1 and
     * the TaskManager into provider7, which is exactly where the kind 1 branch of get() reads
     * them.
     */
    public ManagerFactory(Supplier<Context> provider1, Supplier<TaskManager> provider7, Supplier<CacheManager> provider8, Supplier<SplitInstallService> provider2,
            Supplier<SizeTracker> provider5, Supplier<CacheHelpers> provider6, Supplier<Executor> provider3, Supplier<Executor> provider4,
            byte[] unused) {
        this.kind = 1;
        this.provider1 = provider1;
        this.provider7 = provider7;
        this.provider8 = provider8;
        this.provider2 = provider2;
        this.provider5 = provider5;
        this.provider6 = provider6;
        this.provider3 = provider3;
        this.provider4 = provider4;
    }

    @Override
    public final Object get() {
        if (this.kind != 0) {
            // provider1 must be a ContextProvider here, otherwise the cast fails.
            Context context = ((ContextProvider) this.provider1).get();
            TaskManager taskManager = (TaskManager) this.provider7.get();
            CacheManager cacheManager = (CacheManager) this.provider8.get();
            Lazy<SplitInstallService> service = MemoizedSupplier.asLazy(this.provider2);
            SizeTracker sizeTracker = (SizeTracker) this.provider5.get();
            CacheHelpers cacheHelpers = (CacheHelpers) this.provider6.get();
            return new TaskBroadcastReceiver(context, taskManager, cacheManager, service, sizeTracker, cacheHelpers, MemoizedSupplier.asLazy(this.provider3), MemoizedSupplier.asLazy(this.provider4));
        }
        TaskManager taskManager = (TaskManager) this.provider1.get();
        Lazy<SplitInstallService> service = MemoizedSupplier.asLazy(this.provider2);
        // The remaining six suppliers are resolved in argument order, left to right, while
        // building the CacheManager.
        return new CacheManager(taskManager, service, (CacheWriter) this.provider3.get(), (SegmentInstaller) this.provider4.get(), (FileInstaller) this.provider5.get(), (ModuleInstaller) this.provider6.get(), (ResourceInstaller) this.provider7.get(), (CacheLookup) this.provider8.get());
    }
}
