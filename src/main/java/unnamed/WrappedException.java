/*
 * Pairs a message with its cause, passing both unchanged to BaseException2.
 */
package unnamed;

public final class WrappedException extends BaseException2 {
    public WrappedException(String message, Throwable cause) {
        super(message, cause);
    }
}
