/*
 * EncodingMessageBuilder subclass that only forwards its message to the superclass constructor.
 */
package unnamed;

public final class MessageWrapper2 extends EncodingMessageBuilder {
    public MessageWrapper2(GeneratedMessageBase message) {
        super(message);
    }
}
