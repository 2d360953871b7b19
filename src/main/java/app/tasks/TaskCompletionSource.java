package app.tasks;

/**
 * Producer side of a {@link Task}: completes it once, with a result or an exception.
 * The first completion wins; later calls are ignored.
 */
public class TaskCompletionSource<T> {
    public final Task<T> task = new Task<>();

    public TaskCompletionSource() {
    }

    public Task<T> getTask() {
        return this.task;
    }

    public boolean setResult(T result) {
        return this.task.complete(result, null);
    }

    public boolean setException(Exception exception) {
        return this.task.complete(null, exception);
    }
}
