/*
 * An IOException subclass that carries only a caller-supplied message and no cause.
 */
package app.cache.ipc;

import java.io.IOException;

public final class ArchiveException
    extends IOException
{

    public ArchiveException(String message)
    {
        super(message);
    }
}
