/*
 * Work item that runs once the review service is reachable. It calls the service's requestReview
 * with the app's package name, a quota bundle and a ReviewRelayTask bound to the same completion
 * source. The relay gets the service's reply; a RemoteException instead fails the task after
 * logging the package name.
 */
package app.support.review;

import android.os.RemoteException;

import app.cache.ipc.SafeRunnable;
import app.cache.util.CallerQuotas;
import app.doh.DnsCrypto;
import app.tasks.TaskCompletionSource;

public final class RequestReviewTask
    extends SafeRunnable
{
    public final ReviewManager manager;
    public final TaskCompletionSource completionSource;

    public RequestReviewTask(ReviewManager manager, TaskCompletionSource callback, TaskCompletionSource completionSource)
    {
        // The superclass receives the callback separately; ReviewManager passes the same source
        // for both arguments.
        super(callback);
        this.manager = manager;
        this.completionSource = completionSource;
    }

    @Override
    public final void doWork()
    {
        try {
            this.manager.requestHelper.service.requestReview(this.manager.packageName, CallerQuotas.buildQuotaBundle(DnsCrypto.cryptString("")), new ReviewRelayTask(this.manager, this.completionSource));
        } catch(RemoteException e) {
            ReviewManager.logger.logError(e, DnsCrypto.cryptString(""), new Object[] {this.manager.packageName});
            // Wrapping the error fails the task, so callers are not left waiting for a reply that
            // will not come.
            this.completionSource.setException(new RuntimeException(e));
        }
    }
}
