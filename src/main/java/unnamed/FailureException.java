/*
 * Exception whose constructors forward a message, a message with a cause, or a cause alone to
 * BaseException.
 */
package unnamed;

public final class FailureException extends BaseException {
    public FailureException(String message) {
        super(message);
    }

    public FailureException(String message, Throwable cause) {
        super(message, cause);
    }

    public FailureException(Throwable cause) {
        super(cause);
    }
}
