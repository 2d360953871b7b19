/*
 * Connects to the store's review service and turns a review request into a task. The constructor
 * records the app's package name. Only when PackageVerifier's signature check passes does it build
 * a service connector from a binding intent and a stub converter; otherwise the connector stays
 * null. requestReviewFlow then either fails at once or enqueues a RequestReviewTask that runs
 * after binding.
 */
package app.support.review;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.cache.ipc.ReviewService;
import app.cache.ipc.ReviewServiceStub;
import app.cache.ipc.PackageVerifier;
import app.cache.ipc.PrefixedLogger;
import app.cache.ipc.ServiceConnector;
import app.doh.DnsCrypto;
import app.tasks.Task;
import app.tasks.TaskCompletionSource;

import com.google.android.play.core.review.ReviewInfo;

public final class ReviewManager
{

    public static final PrefixedLogger logger;
    public final String packageName;
    /**
     * Null when the signature check failed; requestReviewFlow tests this before using it.
     */
    public ServiceConnector<ReviewService> requestHelper;

    public ReviewManager(Context context)
    {
        this.packageName = context.getPackageName();
        if (PackageVerifier.isSignatureTrusted(context)) {
            Intent intent = new Intent(DnsCrypto.cryptString("")).setPackage(DnsCrypto.cryptString(""));
            // ReviewServiceStub::asInterface turns the bound binder into the ReviewService
            // interface.
            this.requestHelper = new ServiceConnector<>(context, ReviewManager.logger, DnsCrypto.cryptString(""), intent, ReviewServiceStub::asInterface);
        }
    }

    // Without a trusted store service the request ends at once as not available.
    public final Task<ReviewInfo> requestReviewFlow()
    {
        TaskCompletionSource<ReviewInfo> completionSource = new TaskCompletionSource<>();
        if (this.requestHelper == null) {
            // The logged argument is -1, used as the error code for this case.
            ReviewManager.logger.logAtLevel(Log.ERROR, DnsCrypto.cryptString(""), new Object[] {-1});
            completionSource.setException(new ReviewNotAvailableException());
            return completionSource.getTask();
        }
        ReviewManager.logger.logAtLevel(Log.INFO, DnsCrypto.cryptString(""), new Object[] {this.packageName});
        // The same source is the runnable's callback and the result target, so both paths settle
        // the one task returned below.
        this.requestHelper.enqueueBind(new RequestReviewTask(this, completionSource, completionSource));
        return completionSource.getTask();
    }

    static
    {
        logger = new PrefixedLogger(DnsCrypto.cryptString(""));
    }
}
