/*
 * Base for queued work items that may carry a TaskCompletionSource. run calls doWork and reports
 * any Exception it throws through that source; DeathHandler reads the same source to fail items
 * still pending when the remote side dies.
 */
package app.cache.ipc;

import app.tasks.TaskCompletionSource;

/**
 * Utility runnable that handles exceptions from work.
 */
public abstract class SafeRunnable implements Runnable {
    public final TaskCompletionSource<?> callback;

    public SafeRunnable() {
        this.callback = null;
    }

    public SafeRunnable(TaskCompletionSource<?> taskCompletionSource) {
        this.callback = taskCompletionSource;
    }

    public abstract void doWork();

    @Override
    public final void run() {
        try {
            doWork();
        } catch (Exception exception) {
            TaskCompletionSource<?> taskCompletionSource = this.callback;
            if (taskCompletionSource != null) {
                taskCompletionSource.setException(exception);
            }
        }
    }
}
