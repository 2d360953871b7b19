/*
 * An unchecked exception built with a fixed DnsCrypto.cryptString message and no cause.
 */
package app.cache.ipc;

import app.doh.DnsCrypto;

public final class TaskException
    extends RuntimeException
{

    public TaskException()
    {
        super(DnsCrypto.cryptString(""));
    }
}
