/*
 * Suppression strategy that records the suppressed throwable through the standard
 * Throwable.addSuppressed.
 */
package app.cache.ipc;

public final class ModernSuppressor extends SuppressionStrategy {
    @Override
    public final void suppress(Throwable target, Throwable suppressed) {
        target.addSuppressed(suppressed);
    }
}
