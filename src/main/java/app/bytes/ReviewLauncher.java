/*
 * The review client is built on the application context. The activity passed in is kept only so
 * the flow can be launched over it.
 */
package app.bytes;

import android.app.Activity;

import androidx.core.content.ContextCompat;

import com.google.android.play.core.review.ReviewInfo;

import app.doh.DnsCrypto;
import app.support.review.ReviewClient;
import app.support.review.ReviewManager;

import java.util.concurrent.Executor;

/**
 * Asks the store for an in-app review flow and, when one comes back, launches it over the activity.
 * A failure (the store is missing or not trusted, the request fails) is logged and ends the request.
 */
public final class ReviewLauncher {
    public final Activity activity;
    public final ReviewClient client;

    public ReviewLauncher(Activity activity) {
        this.activity = activity;
        this.client = new ReviewClient(new ReviewManager(activity.getApplicationContext()));
    }

    public final void requestReview() {
        // Both listeners run on the activity's main-thread executor, so launching the flow and
        // logging a failure happen on the UI thread.
        Executor executor = ContextCompat.getMainExecutor(this.activity);
        this.client.requestReviewFlow()
                .addOnSuccessListener(executor, (ReviewInfo info) -> this.client.launchReviewFlow(this.activity, info))
                .addOnFailureListener(executor, e -> ReviewManager.logger.logError(e, DnsCrypto.cryptString("")));
    }
}
