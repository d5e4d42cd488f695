/*
 * Adds no behaviour to EncodingMessageBuilder; it only passes the message to its constructor.
 */
package unnamed;

public final class ValueMessageWrapper extends EncodingMessageBuilder {
    public ValueMessageWrapper(GeneratedMessageBase generatedMessageBase) {
        super(generatedMessageBase);
    }
}
