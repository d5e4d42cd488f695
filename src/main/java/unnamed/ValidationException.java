/*
 * Exception type that passes its message string to MessageException.
 */
package unnamed;

public final class ValidationException extends MessageException {
    public ValidationException(String str) {
        super(str);
    }
}
