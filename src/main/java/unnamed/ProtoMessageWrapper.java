/*
 * Adds nothing to EncodingMessageBuilder; it only passes its message to the superclass
 * constructor.
 */
package unnamed;

public final class ProtoMessageWrapper extends EncodingMessageBuilder {
    public ProtoMessageWrapper(GeneratedMessageBase wrapperMessage) {
        super(wrapperMessage);
    }
}
