/*
 * Abstract hook for attaching a suppressed throwable to another throwable.
 */
package app.cache.ipc;

public abstract class SuppressionStrategy
{

    public abstract void suppress(Throwable throwable, Throwable suppressed);
}
