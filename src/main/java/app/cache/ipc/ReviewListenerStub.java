/*
 * Receives the service's answer on a binder and completes a pending task with it. Only code 2 is
 * handled, and it carries one flagged bundle.
 */
package app.cache.ipc;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.Parcel;

import app.doh.DnsCrypto;
import app.support.review.PendingReviewInfo;
import app.support.review.ReviewRelayTask;

public abstract class ReviewListenerStub extends BaseStub implements ReviewListener {
    public ReviewListenerStub() {
        super(DnsCrypto.cryptString(""));
    }

    // Only transaction code 2 is handled; it carries a bundle with a PendingIntent.
    @Override
    public final boolean onTransact(int code, Parcel parcel) {
        if (code != 2) {
            return false;
        }
        Bundle bundle = ParcelUtils.readParcelable(parcel, Bundle.CREATOR);
        // The concrete stub must be a ReviewRelayTask, or the cast throws ClassCastException.
        ReviewRelayTask reviewRelayTask = (ReviewRelayTask) this;
        // The connection is released before the result is set.
        reviewRelayTask.manager.requestHelper.unbind();
        reviewRelayTask.logger.logAtLevel(4, DnsCrypto.cryptString(""), new Object[0]);
        // A missing bundle throws NullPointerException here, and the callback is never completed.
        reviewRelayTask.callback.setResult(new PendingReviewInfo((PendingIntent) bundle.get(DnsCrypto.cryptString(""))));
        return true;
    }
}
