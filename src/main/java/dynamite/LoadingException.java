/*
 * A checked exception for a failed module lookup, with an optional underlying cause.
 */
package dynamite;

/** A module lookup failed. */
public final class LoadingException extends Exception {
    public LoadingException(String message) {
        super(message);
    }

    public LoadingException(String message, Throwable cause) {
        super(message, cause);
    }
}
