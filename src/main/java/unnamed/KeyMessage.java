/*
 * Message type with one key field stored as an Object in key_, with keyCase_ telling which of the
 * two numbered fields holds it; dynamicMethod answers the runtime's operation requests and the
 * static block registers the shared default instance.
 */
package unnamed;

public final class KeyMessage extends ConfigSource {
    private static final KeyMessage DEFAULT_INSTANCE;
    public static final int GENERIC_FIELD_NUMBER = 1;
    private static volatile MessageParser PARSER = null;
    public static final int SCHEMA_ID_FIELD_NUMBER = 2;
    private Object key_;
    private int keyCase_ = 0;

    @Override
    public final Object dynamicMethod(int method) {
        // toIndex turns the request into 0 to 6, which return in turn the byte 1, null, field info
        // naming key_ and keyCase_, a new instance, a builder, the default instance, or the
        // parser.
        switch (ComposeNodeHelper.toIndex(method)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return new tt4(DEFAULT_INSTANCE, "", new Object[]{"key_", "keyCase_", KeyValue.class});
            case 3:
                return new KeyMessage();
            case 4:
                return new MessageBuilder2(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6: {
                MessageParser parser = PARSER;
                // Double-checked locking on the volatile PARSER means only one
                // DefaultMessageParser is created even when threads race here.
                if (parser == null) {
                    synchronized (KeyMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultMessageParser();
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            default:
                CoroutineUtils.unreachable();
                return null;
        }
    }

    static {
        KeyMessage defaultInstance = new KeyMessage();
        DEFAULT_INSTANCE = defaultInstance;
        ConfigSource.registerDefaultInstance(KeyMessage.class, defaultInstance);
    }
}
