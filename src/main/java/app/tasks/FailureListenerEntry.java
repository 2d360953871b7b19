/*
 * A ListenerEntry that reacts only to failure and hands the exception to its listener on the given
 * executor.
 */
package app.tasks;

import java.util.concurrent.Executor;

/**
 * Runs its listener on the executor with the task's exception, when the task failed.
 */
public final class FailureListenerEntry<T> implements ListenerEntry<T> {
    public final Executor executor;
    public final FailureListener listener;

    public FailureListenerEntry(Executor executor, FailureListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(final Task<T> task) {
        // The exception is read at completion time, before posting, so the listener gets that
        // value whatever the executor's delay.
        final Exception exception = task.getException();
        // A task with no exception triggers nothing here.
        if (exception != null) {
            this.executor.execute(() -> this.listener.onFailure(exception));
        }
    }
}
