/*
 * Checked exception with no message that carries only the numeric code for callers to inspect.
 */
package app.cache;

/** A failure the store's pack service answered with its error code. */
public final class ErrorCodeException extends Exception {
    public final int errorCode;

    public ErrorCodeException(int errorCode) {
        this.errorCode = errorCode;
    }
}
