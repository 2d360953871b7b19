/*
 * Holds the shared map from weak throwable keys to their suppressed lists, plus the queue through
 * which collected keys are found.
 */
package app.cache.ipc;

import java.lang.ref.ReferenceQueue;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class SuppressionRegistry
{
    public final ConcurrentHashMap<IdentityWeakRef, List<Throwable>> throwableMap = new ConcurrentHashMap<>(16, 0.75F, 10);
    public final ReferenceQueue<Throwable> referenceQueue = new ReferenceQueue<>();

    public SuppressionRegistry()
    {
    }
}
