/*
 * A ReviewInfo that wraps a non-null PendingIntent, which ReviewClient later puts into the intent
 * for the dialog activity. Equality, hash and text all depend only on that PendingIntent.
 */
package app.support.review;

import android.app.PendingIntent;

import com.google.android.play.core.review.ReviewInfo;

import app.doh.DnsCrypto;

public final class PendingReviewInfo
    extends ReviewInfo
{
    public final PendingIntent pendingIntent;

    @Override
    public final boolean equals(Object other)
    {
        if (other == this) {
            return true;
        }

        if ((other instanceof ReviewInfo)) {
            // Two instances are equal when their wrapped PendingIntents are equal, whatever their
            // identity.
            return this.pendingIntent.equals(((PendingReviewInfo) ((ReviewInfo) other)).pendingIntent);
        }

        return false;
    }

    public PendingReviewInfo(PendingIntent pendingIntent)
    {
        if (pendingIntent != null) {
            this.pendingIntent = pendingIntent;
            return;
        }

        // A null intent is rejected here, so equals, hashCode and toString can dereference the
        // field without checks.
        throw new NullPointerException(DnsCrypto.cryptString(""));
    }

    @Override
    public final int hashCode()
    {
        // Instances with equal intents get equal hashes, which keeps hashCode consistent with
        // equals.
        return this.pendingIntent.hashCode() ^ 1000003;
    }

    @Override
    public final String toString()
    {
        String intentText = String.valueOf(this.pendingIntent);
        StringBuilder builder = new StringBuilder((intentText.length() + 26));
        builder.append("");
        builder.append(intentText);
        builder.append("");
        return builder.toString();
    }
}
