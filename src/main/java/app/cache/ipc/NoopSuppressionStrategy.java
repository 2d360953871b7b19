/*
 * A suppression strategy that discards every suppressed throwable without checking its arguments.
 */
package app.cache.ipc;

public final class NoopSuppressionStrategy
    extends SuppressionStrategy
{
    public NoopSuppressionStrategy()
    {
    }

    @Override
    public final void suppress(Throwable throwable, Throwable throwable2)
    {

    }
}
