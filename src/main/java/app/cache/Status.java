/*
 * Immutable pair of an int and a String, fixed in the constructor.
 */
package app.cache;

/** One step of extraction work: {@code code} is the session id, {@code message} the pack name. */
public class Status {
    public final int code;
    public final String message;

    public Status(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
