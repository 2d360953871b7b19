/*
 * One callback whose result runOperation passes back to its caller unchanged.
 */
package app.cache;

/** An operation on the session table, run under {@link TaskManager#runOperation}. */
public interface StorageOperation {
    Object perform();
}
