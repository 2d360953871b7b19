/*
 * A weak reference to a throwable that can serve as a hash key, with equality and hash based on
 * object identity instead of Throwable.equals.
 */
package app.cache.ipc;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public final class IdentityWeakRef
    extends WeakReference<Throwable>
{
    public final int identityHash;

    public IdentityWeakRef(Throwable throwable, ReferenceQueue<Throwable> queue)
    {
        super(throwable, queue);
        // The hash is taken at construction, so it stays stable after the referent is cleared.
        this.identityHash = System.identityHashCode(throwable);
    }

    @Override
    public final boolean equals(Object other)
    {
        if ((other != null) && (other.getClass() == IdentityWeakRef.class)) {
            if (this == other) {
                return true;
            }

            IdentityWeakRef otherRef = ((IdentityWeakRef) other);
            // A cleared reference never matches a live one, but two cleared references with the
            // same hash compare equal, since both get() calls return null.
            if ((this.identityHash == otherRef.identityHash) && (this.get() == otherRef.get())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final int hashCode()
    {
        return this.identityHash;
    }
}
