/*
 * MessageException subtype that only forwards its message to the superclass constructor.
 */
package unnamed;

public final class SerializationException extends MessageException {
    public SerializationException(String str) {
        super(str);
    }
}
