/*
 * A TaskFailure used to fail review requests at once when no review service connector exists.
 */
package app.support.review;

import app.support.task.TaskFailure;
import app.doh.DnsCrypto;

public final class ReviewNotAvailableException
    extends TaskFailure
{
    public ReviewNotAvailableException()
    {
        super(DnsCrypto.cryptString(""));
    }
}
