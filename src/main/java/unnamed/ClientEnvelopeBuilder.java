/*
 * Builder that hands the message it edits straight to the encoding builder base.
 */
package unnamed;

public final class ClientEnvelopeBuilder extends EncodingMessageBuilder {
    public ClientEnvelopeBuilder(GeneratedMessageBase generatedMessageBase) {
        super(generatedMessageBase);
    }
}
