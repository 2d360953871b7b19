/*
 * Public entry point for the in-app review flow. requestReviewFlow delegates to ReviewManager, and
 * launchReviewFlow opens the wrapper dialog activity for the ReviewInfo that request produced.
 * Replies are posted to a handler on the main looper, so the launch task completes on the main
 * thread.
 */
package app.support.review;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;

import app.doh.DnsCrypto;
import app.tasks.Task;
import app.tasks.TaskCompletionSource;

public final class ReviewClient
{
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ReviewManager manager;

    public ReviewClient(ReviewManager manager)
    {
        this.manager = manager;
    }

    public final Task<ReviewInfo> requestReviewFlow()
    {
        return this.manager.requestReviewFlow();
    }

    // Starts the store's review dialog over the activity; the task completes when the dialog reports back.
    public final Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo)
    {
        TaskCompletionSource<Void> completionSource = new TaskCompletionSource<>();
        Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
        // The cast requires a PendingReviewInfo as produced by requestReviewFlow; another
        // ReviewInfo type throws ClassCastException.
        intent.putExtra(DnsCrypto.cryptString(""), ((PendingReviewInfo) reviewInfo).pendingIntent);
        // The receiver travels inside the intent and runs on mainHandler when the activity reports
        // back.
        intent.putExtra(DnsCrypto.cryptString(""), new ResultCallbackReceiver(this.mainHandler, completionSource));
        activity.startActivity(intent);
        return completionSource.getTask();
    }
}
