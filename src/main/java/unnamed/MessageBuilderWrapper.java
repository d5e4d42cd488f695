/*
 * A builder that hands the given message straight to EncodingMessageBuilder's constructor and adds
 * nothing.
 */
package unnamed;

public final class MessageBuilderWrapper extends EncodingMessageBuilder {

    public MessageBuilderWrapper(GeneratedMessageBase messageLite) {
        super(messageLite);
    }
}
