/*
 * Adds no behavior of its own and only forwards its message to the EncodingMessageBuilder
 * constructor.
 */
package unnamed;

public final class ResultWrapper extends EncodingMessageBuilder {
    public ResultWrapper(GeneratedMessageBase generatedMessageBase) {
        super(generatedMessageBase);
    }
}
