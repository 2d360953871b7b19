// Stand-in for com.google.android.play.core.review.ReviewInfo from the store's in-app review library.
// The served class declares package-private abstract methods that the bundled app.support.review.PendingReviewInfo
// cannot implement, so this is the opaque public handle the review request returns, with no members of its own.
package com.google.android.play.core.review;

public abstract class ReviewInfo {
    public ReviewInfo() {
    }
}
