/*
 * Listener stub handed to the review service. It keeps the manager and the completion source of
 * the pending request for the reply path, plus its own logger.
 */
package app.support.review;

import app.cache.ipc.ReviewListenerStub;
import app.cache.ipc.PrefixedLogger;
import app.doh.DnsCrypto;
import app.tasks.TaskCompletionSource;

public final class ReviewRelayTask
    extends ReviewListenerStub
{
    public final PrefixedLogger logger = new PrefixedLogger(DnsCrypto.cryptString(""));
    public final TaskCompletionSource callback;
    public final ReviewManager manager;

    public ReviewRelayTask(ReviewManager manager, TaskCompletionSource callback)
    {
        this.manager = manager;
        this.callback = callback;
    }
}
