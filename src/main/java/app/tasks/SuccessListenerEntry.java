/*
 * A ListenerEntry that reacts only to success and passes the result to its listener on the given
 * executor.
 */
package app.tasks;

import java.util.concurrent.Executor;

/**
 * Runs its listener on the executor with the task's result, when the task succeeded.
 */
public final class SuccessListenerEntry<T> implements ListenerEntry<T> {
    public final Executor executor;
    public final SuccessListener<? super T> listener;

    public SuccessListenerEntry(Executor executor, SuccessListener<? super T> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(final Task<T> task) {
        // An unsuccessful task triggers nothing here.
        if (task.isSuccessful()) {
            // Unlike FailureListenerEntry, the result is read inside the posted lambda, on the
            // executor's thread.
            this.executor.execute(() -> this.listener.onSuccess(task.getResult()));
        }
    }
}
