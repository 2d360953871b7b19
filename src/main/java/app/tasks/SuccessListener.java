/*
 * Single-method callback that gets the result of a successful task.
 */
package app.tasks;

public interface SuccessListener<T> {
    void onSuccess(T result);
}
