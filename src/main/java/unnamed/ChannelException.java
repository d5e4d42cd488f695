/*
 * Final channel error type whose three constructors hand a message, a cause, or both straight to
 * the base exception.
 */
package unnamed;

public final class ChannelException extends BaseChannelException {

    public ChannelException(String message) {
        super(message);
    }

    public ChannelException(String message, Throwable cause) {
        super(message, cause);
    }

    public ChannelException(Throwable cause) {
        super(cause);
    }

}
