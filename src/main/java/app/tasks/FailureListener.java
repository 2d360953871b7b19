/*
 * Single-method callback that gets the exception of a failed task.
 */
package app.tasks;

public interface FailureListener {
    void onFailure(Exception exception);
}
