/*
 * Checked exception that carries only a message to Exception.
 */
package app.support.task;

/**
 * Base of the failures a review or asset-pack request ends in.
 */
public class TaskFailure extends Exception {
    public TaskFailure(String message) {
        super(message);
    }
}
