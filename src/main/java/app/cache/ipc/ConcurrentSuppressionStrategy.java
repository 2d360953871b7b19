/*
 * Records suppressed throwables per throwable in a shared concurrent map whose keys are weak
 * identity references, so a list can be dropped once its throwable is collected. Each call first
 * purges entries whose keys the collector has enqueued, then finds or creates the list for the
 * throwable and appends to it.
 */
package app.cache.ipc;

import java.lang.ref.Reference;
import java.util.List;
import java.util.Vector;

import app.doh.DnsCrypto;

public final class ConcurrentSuppressionStrategy
    extends SuppressionStrategy
{

    public final SuppressionRegistry registry = new SuppressionRegistry();

    @Override
    public final void suppress(Throwable throwable, Throwable suppressed)
    {
        // A throwable cannot suppress itself, so this case is rejected before any map work.
        if (suppressed == throwable) {
            throw new IllegalArgumentException(DnsCrypto.cryptString(""), suppressed);
        }

        if (suppressed != null) {
            SuppressionRegistry registry = this.registry;
            // drop entries whose throwables have been collected
            while(true) {
                Reference<?> ref = registry.referenceQueue.poll();
                if(ref == null) break;
                registry.throwableMap.remove(ref);
            }

            // This lookup key has no queue, so it is never enqueued; it still matches the stored
            // key because equality compares referents by identity.
            List<Throwable> suppressedList = registry.throwableMap.get(new IdentityWeakRef(throwable, null));
            if (suppressedList == null) {
                suppressedList = new Vector<>(2);
                // If another thread stored a list first, that list is adopted, so no addition is
                // lost.
                List<Throwable> existing = registry.throwableMap.putIfAbsent(new IdentityWeakRef(throwable, registry.referenceQueue), suppressedList);
                if (existing != null) {
                    suppressedList = existing;
                }
            }

            suppressedList.add(suppressed);
            return;
        }

        throw new NullPointerException(DnsCrypto.cryptString(""));
    }
}
