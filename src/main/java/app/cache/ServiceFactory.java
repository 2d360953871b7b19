/*
 * Each get call returns a new single-thread executor. The three constructors all do nothing.
 */
package app.cache;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.cache.ipc.Supplier;

/** Supplies a background executor. */
public final class ServiceFactory implements Supplier<Executor> {
    public ServiceFactory() {
    }

    public ServiceFactory(short[] unused) {
    }

    public ServiceFactory(byte[] unused) {
    }

    @Override
    public final Executor get() {
        return Executors.newSingleThreadExecutor();
    }
}
