/*
 * Single-field message, with the info field at number 1, that follows the generated-message
 * pattern: all runtime behavior is supplied through dynamicMethod. The static initializer creates
 * the shared default instance and registers it with ConfigSource. parseFrom then uses that
 * instance as the prototype for decoding bytes, so the class must be initialized before parsing.
 */
package unnamed;

public final class RoomInfoMessage extends ConfigSource {
    private static final RoomInfoMessage DEFAULT_INSTANCE;
    public static final int INFO_FIELD_NUMBER = 1;
    private static volatile MessageParser PARSER;
    /**
     * The schema object built in dynamicMethod names this field by the literal "info_", so the
     * field name must stay in step with that string.
     */
    private RoomInfoData info_;

    static {
        RoomInfoMessage roomInfo = new RoomInfoMessage();
        DEFAULT_INSTANCE = roomInfo;
        ConfigSource.registerDefault(RoomInfoMessage.class, roomInfo);
    }

    public static RoomInfoMessage parseFrom(byte[] b) {
        return (RoomInfoMessage) ConfigSource.parseFromBytes(DEFAULT_INSTANCE, b);
    }

    @Override // unnamed.ConfigSource
    public final Object dynamicMethod(int operation) {
        MessageParser parser;
        // The operation is first mapped by ComposeNodeHelper.methodKind. Kind 0 returns byte 1, 1
        // returns null, 2 the schema object, 3 a new empty message, 4 a builder over the default,
        // 5 the default instance and 6 the shared parser. Any other kind goes to
        // CoroutineUtils.fail.
        switch (ComposeNodeHelper.methodKind(operation)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return new tt4(DEFAULT_INSTANCE, "", new Object[]{"info_"});
            case 3:
                return new RoomInfoMessage();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Double-checked locking: because PARSER is volatile, the first caller creates one
                // DefaultMessageParser under the class lock, and later callers take the
                // unsynchronized fast path.
                MessageParser parser2 = PARSER;
                if (parser2 == null) {
                    synchronized (RoomInfoMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            DefaultMessageParser defaultInstanceBasedParser = new DefaultMessageParser();
                            PARSER = defaultInstanceBasedParser;
                            parser = defaultInstanceBasedParser;
                        }
                    }
                    return parser;
                }
                return parser2;
            default:
                CoroutineUtils.fail();
                return null;
        }
    }
}
