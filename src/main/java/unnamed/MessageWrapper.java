/*
 * Builder subclass that passes a message straight to EncodingMessageBuilder's constructor.
 */
package unnamed;

public final class MessageWrapper extends EncodingMessageBuilder {
    public MessageWrapper(GeneratedMessageBase generatedMessageBase) {
        super(generatedMessageBase);
    }
}
