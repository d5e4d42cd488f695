/*
 * Generated-style message with a track sid (field 1) and two repeated lists, subscribed qualities
 * (field 2) and subscribed codecs (field 3). As in the layer message, dynamicMethod picks its
 * answer by the ordinal from ComposeUpdater.ordinalOf: field metadata, a new instance, a builder,
 * the default instance or a lazily built parser. The getters expose the fields read-only.
 */
package unnamed;

public final class TrackSubscriptionInfo extends GeneratedMessageBase {
    public static final int SUBSCRIBED_CODECS_FIELD_NUMBER = 3;
    public static final int SUBSCRIBED_QUALITIES_FIELD_NUMBER = 2;
    public static final int TRACK_SID_FIELD_NUMBER = 1;
    private static final TrackSubscriptionInfo DEFAULT_INSTANCE = new TrackSubscriptionInfo();
    private static volatile MessageParser PARSER;
    private wl2 subscribedCodecs_;
    private wl2 subscribedQualities_;
    private String trackSid_;

    static {
        GeneratedMessageBase.registerDefaultInstance(TrackSubscriptionInfo.class, DEFAULT_INSTANCE);
    }

    public TrackSubscriptionInfo() {
        trackSid_ = "";
        subscribedQualities_ = ProtobufLists.EMPTY_LIST;
        // Both list fields start out referring to the same empty list object.
        subscribedCodecs_ = subscribedQualities_;
    }

    /**
     * Returns the one shared instance created at class load and registered in the static block.
     */
    public static TrackSubscriptionInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dynamicMethod(int method) {
        switch (ComposeUpdater.ordinalOf(method)) {
            case 1:
                return null;
            case 2:
                // Field names appear in order, each list followed by its class: QualityVerifier
                // after subscribedQualities_ and CodecVerifier after subscribedCodecs_.
                return new fp4(DEFAULT_INSTANCE, "", new Object[]{"trackSid_", "subscribedQualities_", QualityVerifier.class, "subscribedCodecs_", CodecVerifier.class});
            case 3:
                return new TrackSubscriptionInfo();
            case 4:
                return new GeneratedBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                // Double-checked locking on the class keeps PARSER a single instance even when
                // several threads ask at once.
                MessageParser messageParser = PARSER;
                if (messageParser == null) {
                    synchronized (TrackSubscriptionInfo.class) {
                        messageParser = PARSER;
                        if (messageParser == null) {
                            messageParser = new DefaultParser();
                            PARSER = messageParser;
                        }
                    }
                }
                return messageParser;
            }
            case 0:
                // Ordinal 0 always answers the byte 1.
                return (byte) 1;
            default:
                MultiModeHandler.throwUnsupported();
                return null;
        }
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public final wl2 getSubscribedCodecs() {
        return this.subscribedCodecs_;
    }

    public final wl2 getSubscribedQualities() {
        return this.subscribedQualities_;
    }

    public final String getTrackSid() {
        return this.trackSid_;
    }

}
