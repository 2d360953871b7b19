package app.support.review;

import android.os.Handler;
import android.os.Looper;

public final class ReviewClient
{
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ReviewManager manager;

    public ReviewClient(ReviewManager manager)
    {
        this.manager = manager;
    }
}
