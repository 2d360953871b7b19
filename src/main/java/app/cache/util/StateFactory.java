/*
 * Supplier that returns a new, empty FlagHolder on every get; Factories keeps one shared instance
 * of this factory.
 */
package app.cache.util;

import app.cache.ipc.Supplier;

public final class StateFactory implements Supplier {

    @Override
    public final Object get() {
        return new FlagHolder();
    }
}
