package unnamed;

/**
 * Abstract, so it is only used through subclasses; the message goes straight to MessageBase.
 */
public abstract class MessageException extends MessageBase {
    public MessageException(String msg) {
        super(msg);
    }
}
