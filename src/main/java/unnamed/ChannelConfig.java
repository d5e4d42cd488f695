/*
 * Message type with six numbered fields whose schema and construction are supplied through
 * newMessageInfo. The single default instance is built and registered when the class loads. The
 * parser is created lazily on first request.
 */
package unnamed;

public final class ChannelConfig extends GeneratedMessageBase {
    private static final ChannelConfig DEFAULT_INSTANCE;
    public static final int ENCRYPTION_FIELD_NUMBER = 4;
    public static final int FRAME_ENCODING_FIELD_NUMBER = 5;
    public static final int NAME_FIELD_NUMBER = 3;
    private static volatile MessageParser PARSER = null;
    public static final int PUB_HANDLE_FIELD_NUMBER = 1;
    public static final int SCHEMA_FIELD_NUMBER = 6;
    public static final int SID_FIELD_NUMBER = 2;
    private int bitField0_;
    private int encryption_;
    private ValueOneofMessage frameEncoding_;
    private int pubHandle_;
    private KeyCaseEnum schema_;
    private String sid_ = "";
    private String name_ = "";

    static {
        ChannelConfig channelConfig = new ChannelConfig();
        DEFAULT_INSTANCE = channelConfig;
        GeneratedMessageBase.registerDefaultInstance(ChannelConfig.class, channelConfig);
    }

    /**
     * Dispatches on methodIndex: 0 returns byte 1, 1 returns null, 2 returns the field layout, 3
     * returns a new instance, 4 a builder seeded with the default, 5 the default instance, and 6
     * the shared parser.
     */
    @Override
    public final Object newMessageInfo(int method) {
        switch (ComposeUpdater.methodIndex(method)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"bitField0_", "pubHandle_", "", "name_", "encryption_", "frameEncoding_", "schema_"});
            case 3:
                return new ChannelConfig();
            case 4:
                return new DefaultInstanceBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                MessageParser messageParser = PARSER;
                if (messageParser == null) {
                    // Double-checked locking on the class object; PARSER is volatile, so a thread
                    // that reads a non-null value sees a fully built parser.
                    synchronized (ChannelConfig.class) {
                        messageParser = PARSER;
                        if (messageParser == null) {
                            messageParser = new DefaultParser();
                            PARSER = messageParser;
                        }
                    }
                }
                return messageParser;
            default:
                // Any other index is handed to throwUnsupported.
                MultiModeHandler.throwUnsupported();
                return null;
        }
    }
}
