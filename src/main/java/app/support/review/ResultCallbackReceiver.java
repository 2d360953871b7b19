/*
 * Completes a void task when the dialog activity sends any result back through this
 * ResultReceiver.
 */
package app.support.review;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import app.tasks.TaskCompletionSource;

public final class ResultCallbackReceiver
    extends ResultReceiver
{
    public final TaskCompletionSource callback;

    public ResultCallbackReceiver(Handler handler, TaskCompletionSource callback)
    {
        super(handler);
        this.callback = callback;
    }

    @Override
    public final void onReceiveResult(int resultCode, Bundle resultData)
    {
        // The result code and data are ignored, so every reply completes the task with null.
        this.callback.setResult(null);
    }
}
