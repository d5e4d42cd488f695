/*
 * Protobuf-lite message for one transcribed track: a participant identity, a track id and a
 * repeated list of TranscriptSegment values. One default instance is built and registered when the
 * class loads. dynamicMethod answers the runtime's requests by code, handing out field layout
 * info, new instances, a builder, the default instance or a lazily built parser.
 */
package unnamed;

public final class TranscriptTrack extends GeneratedMessageBase {
    private static final TranscriptTrack DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER;
    public static final int SEGMENTS_FIELD_NUMBER = 4;
    public static final int TRACK_ID_FIELD_NUMBER = 3;
    public static final int TRANSCRIBED_PARTICIPANT_IDENTITY_FIELD_NUMBER = 2;
    private ProtoList segments_;
    private String trackId_;
    private String transcribedParticipantIdentity_;

    static {
        // Registered under this class during class initialization, so it exists before
        // getDefaultInstance or dynamicMethod can be reached.
        TranscriptTrack defaultInstance = new TranscriptTrack();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageBase.registerDefault(TranscriptTrack.class, defaultInstance);
    }

    public TranscriptTrack() {
        // Both strings start empty and the list starts as the shared empty list, so the getters
        // never return null on a fresh message.
        String str = "";
        this.transcribedParticipantIdentity_ = str;
        this.trackId_ = str;
        this.segments_ = ProtoArrayList.EMPTY;
    }

    public static TranscriptTrack getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dynamicMethod(int code) {
        // The code is mapped through ComposeUpdater.toOrdinal and each ordinal picks one answer;
        // any unlisted ordinal goes to the unsupported handler.
        switch (ComposeUpdater.toOrdinal(code)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // The names follow the field layout the runtime reads, and TranscriptSegment.class
                // gives the element type of segments_.
                Object[] objArr = {"transcribedParticipantIdentity_", "trackId_", "segments_", TranscriptSegment.class};
                TranscriptTrack defaultInstance = DEFAULT_INSTANCE;
                return new RawMessageInfo(defaultInstance, "", objArr);
            case 3:
                return new TranscriptTrack();
            case 4:
                return new MediaCountsBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Double-checked locking: the volatile read skips the lock once PARSER is set, and
                // the second read inside the lock stops two threads from each publishing a parser.
                MessageParser parser = PARSER;
                if (parser == null) {
                    synchronized (TranscriptTrack.class) {
                        parser = PARSER;
                        if (parser == null) {
                            DefaultParser defaultParser = new DefaultParser();
                            parser = defaultParser;
                            PARSER = defaultParser;
                        }
                    }
                }
                return parser;
            default:
                MultiModeHandler.throwUnsupported();
                return null;
        }
    }

    public final ProtoList getSegmentsList() {
        return this.segments_;
    }

    public final String getTrackId() {
        return this.trackId_;
    }

    public final String getTranscribedParticipantIdentity() {
        return this.transcribedParticipantIdentity_;
    }
}
