/*
 * Stateless FailureListener that logs each failure it receives through one shared prefixed logger
 * and does nothing else. INSTANCE is the shared handler.
 */
package app.cache;

import app.cache.ipc.PrefixedLogger;
import app.doh.DnsCrypto;
import app.tasks.FailureListener;

public final class CleanupFailureHandler implements FailureListener {
    public static final FailureListener INSTANCE = new CleanupFailureHandler();
    public static final PrefixedLogger LOG = new PrefixedLogger(DnsCrypto.cryptString(""));

    @Override
    public final void onFailure(Exception exception) {
        LOG.logError(exception, DnsCrypto.cryptString(""));
    }
}
