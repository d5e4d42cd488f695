/*
 * Exception subclass that hands its message and cause straight to BaseException.
 */
package unnamed;

public final class ChainedException extends BaseException {
    public ChainedException(String message, Throwable cause) {
        super(message, cause);
    }
}
