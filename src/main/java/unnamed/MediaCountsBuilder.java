/*
 * Builder for MediaCounts that hands its starting message instance up to EncodingMessageBuilder.
 */
package unnamed;

public final class MediaCountsBuilder extends EncodingMessageBuilder {
    public MediaCountsBuilder(GeneratedMessageBase instance) {
        super(instance);
    }
}
