/*
 * Generated-style message holding a track sid string as field 1 and a repeated layers list as
 * field 2. dynamicMethod is the single dispatch point: the ordinal returned by
 * ComposeUpdater.ordinalOf chooses among field metadata, a new instance, a builder, the shared
 * default instance and a lazily created parser.
 */
package unnamed;

public final class TrackLayerInfo extends GeneratedMessageBase {
    public static final int LAYERS_FIELD_NUMBER = 2;
    public static final int TRACK_SID_FIELD_NUMBER = 1;
    private static final TrackLayerInfo DEFAULT_INSTANCE = new TrackLayerInfo();
    private static volatile MessageParser PARSER;
    private wl2 layers_;
    private String trackSid_;

    static {
        GeneratedMessageBase.registerDefaultInstance(TrackLayerInfo.class, DEFAULT_INSTANCE);
    }

    public TrackLayerInfo() {
        // New messages start with an empty sid and the shared empty list instead of null.
        trackSid_ = "";
        layers_ = ProtobufLists.EMPTY_LIST;
    }

    @Override
    public final Object dynamicMethod(int method) {
        switch (ComposeUpdater.ordinalOf(method)) {
            case 1:
                return null;
            case 2:
                // The object array names the fields in declaration order, with
                // EncodingMessage.class placed after layers_.
                return new fp4(DEFAULT_INSTANCE, "", new Object[]{"trackSid_", "layers_", EncodingMessage.class});
            case 3:
                return new TrackLayerInfo();
            case 4:
                return new GeneratedBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                // Double-checked locking: the volatile PARSER is read, checked again under the
                // class lock, and created at most once.
                MessageParser messageParser = PARSER;
                if (messageParser == null) {
                    synchronized (TrackLayerInfo.class) {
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

}
