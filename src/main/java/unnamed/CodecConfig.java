/*
 * Message type with a codec string and an enabled flag. It has no getters: dispatch supplies its
 * field names, default instance, builder and a parser that is created on first use.
 */
package unnamed;

public final class CodecConfig extends GeneratedMessageBase {
    public static final int CODEC_FIELD_NUMBER = 1;
    public static final int ENABLED_FIELD_NUMBER = 2;
    private static volatile MessageParser PARSER;
    private static final CodecConfig DEFAULT_INSTANCE = new CodecConfig();
    private String codec_ = "";
    private boolean enabled_ = false;

    static {
        // Static initializers run in textual order, so DEFAULT_INSTANCE is assigned before it is
        // registered.
        GeneratedMessageBase.registerDefaultInstance(CodecConfig.class, DEFAULT_INSTANCE);
    }

    @Override // unnamed.GeneratedMessageBase
    public final Object dispatch(int i) {
        MessageParser messageParser;
        switch (ProtoMessageMethod.ordinalOf(i)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // The strings match the private field names codec_ and enabled_ exactly, so
                // renaming either field means updating this array too.
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"codec_", "enabled_"});
            case 3:
                return new CodecConfig();
            case 4:
                return new DefaultInstanceBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Unlocked volatile read first; the re-check inside the lock ensures that racing
                // threads share one DefaultParser.
                MessageParser messageParser2 = PARSER;
                if (messageParser2 != null) {
                    return messageParser2;
                }
                synchronized (CodecConfig.class) {
                    messageParser = PARSER;
                    if (messageParser == null) {
                        messageParser = new DefaultParser();
                        PARSER = messageParser;
                    }
                }
                return messageParser;
            default:
                MultiModeHandler.throwUnsupported();
                return null;
        }
    }
}
