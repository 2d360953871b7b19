/*
 * Callback interface a Task calls with itself once it has completed.
 */
package app.tasks;

/**
 * A listener queued on a {@link Task}, told once when the task is complete.
 */
public interface ListenerEntry<T> {
    void onComplete(Task<T> task);
}
