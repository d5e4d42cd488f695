/*
 * An EncodingMessageBuilder built over a given GeneratedMessageBase, with nothing added.
 */
package unnamed;

public final class GeneratedMessageWrapper extends EncodingMessageBuilder {
    public GeneratedMessageWrapper(GeneratedMessageBase generatedMessageBase) {
        super(generatedMessageBase);
    }
}
