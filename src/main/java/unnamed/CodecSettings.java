/*
 * A message type with a codec string (field 1, default empty) and an enabled flag (field 2,
 * default false). dispatchMethod maps a selector from ComposeNodeHelper.select to one of several
 * results: a marker byte, field metadata, a fresh instance, a builder, the shared default instance
 * or a lazily built parser. The static block registers the default instance when the class loads.
 */
package unnamed;

public final class CodecSettings extends ConfigSource {
    public static final int CODEC_FIELD_NUMBER = 1;
    public static final int ENABLED_FIELD_NUMBER = 2;
    private static final CodecSettings DEFAULT_INSTANCE = new CodecSettings();
    private static volatile MessageParser PARSER = null;
    private boolean enabled_;
    private String codec_ = "";

    @Override
    public final Object dispatchMethod(int method) {
        switch (ComposeNodeHelper.select(method)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // Lists the fields in field-number order: codec_ first, then enabled_.
                return new tt4(DEFAULT_INSTANCE, "", new Object[]{"codec_", "enabled_"});
            case 3:
                return new CodecSettings();
            case 4:
                return new MessageBuilder2(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Volatile field with double-checked locking. Most calls skip the lock, and the
                // second read under the class lock means at most one parser is ever installed.
                MessageParser messageParser = PARSER;
                if (messageParser == null) {
                    synchronized (CodecSettings.class) {
                        messageParser = PARSER;
                        if (messageParser == null) {
                            messageParser = new DefaultMessageParser();
                            PARSER = messageParser;
                        }
                    }
                }
                return messageParser;
            default:
                // The null return is reached only if throwUnsupported returns normally.
                ErrorHelper.throwUnsupported();
                return null;
        }
    }

    static {
        registerDefaultInstance(CodecSettings.class, DEFAULT_INSTANCE);
    }
}
