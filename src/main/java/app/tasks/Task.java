package app.tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Result of an asynchronous operation, completed through its {@link TaskCompletionSource}.
 * Listener entries queued in {@link #listeners} run once the task is complete and {@link #flush()} is called.
 */
public class Task<T> {
    public final List<ListenerEntry<T>> listeners = Collections.synchronizedList(new ArrayList<>());
    private final Object lock = new Object();
    private boolean complete;
    private T result;
    private Exception exception;

    final boolean complete(T result, Exception exception) {
        synchronized (this.lock) {
            if (this.complete) {
                return false;
            }
            this.complete = true;
            this.result = result;
            this.exception = exception;
        }
        flush();
        return true;
    }

    // Runs the queued listener entries if the task is complete; each entry runs once.
    public final void flush() {
        List<ListenerEntry<T>> ready;
        synchronized (this.lock) {
            if (!this.complete) {
                return;
            }
        }
        synchronized (this.listeners) {
            ready = new ArrayList<>(this.listeners);
            this.listeners.clear();
        }
        for (ListenerEntry<T> entry : ready) {
            entry.onComplete(this);
        }
    }

    public final boolean isComplete() {
        synchronized (this.lock) {
            return this.complete;
        }
    }

    public final boolean isSuccessful() {
        synchronized (this.lock) {
            return this.complete && this.exception == null;
        }
    }

    public final T getResult() {
        synchronized (this.lock) {
            if (!this.complete) {
                throw new IllegalStateException();
            }
            if (this.exception != null) {
                throw new RuntimeException(this.exception);
            }
            return this.result;
        }
    }

    public final Exception getException() {
        synchronized (this.lock) {
            return this.exception;
        }
    }

    public final Task<T> addOnSuccessListener(Executor executor, SuccessListener<? super T> listener) {
        this.listeners.add(new SuccessListenerEntry<>(executor, listener));
        flush();
        return this;
    }

    public final Task<T> addOnFailureListener(Executor executor, FailureListener listener) {
        this.listeners.add(new FailureListenerEntry<>(executor, listener));
        flush();
        return this;
    }
}
