/*
 * Message type whose value_ holds one of two alternatives, with field numbers 1 and 2. valueCase_
 * records which alternative is set and starts at 0. dynamicMethod answers numbered requests,
 * mapped through ComposeUpdater.methodIndex. It hands out fresh instances, a builder around the
 * shared default instance, the default instance itself, or a lazily created parser.
 */
package unnamed;

public final class ValueOneofMessage extends GeneratedMessageBase {
    public static final int CUSTOM_FIELD_NUMBER = 2;
    private static final ValueOneofMessage DEFAULT_INSTANCE = new ValueOneofMessage();
    private static volatile MessageParser PARSER = null;
    public static final int WELL_KNOWN_FIELD_NUMBER = 1;
    private Object value_;
    private int valueCase_ = 0;

    @Override
    public final Object dynamicMethod(int i) {
        switch (ComposeUpdater.methodIndex(i)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return new fp4(DEFAULT_INSTANCE, "", new Object[]{"value_", "valueCase_"});
            case 3:
                return new ValueOneofMessage();
            case 4:
                return new DefaultInstanceBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Double-checked locking: the volatile read skips the lock once PARSER is set, and
                // the second read inside the lock stops two threads from each creating a parser.
                MessageParser messageParser = PARSER;
                if (messageParser == null) {
                    synchronized (ValueOneofMessage.class) {
                        messageParser = PARSER;
                        if (messageParser == null) {
                            messageParser = new DefaultParser();
                            PARSER = messageParser;
                        }
                    }
                }
                return messageParser;
            default:
                MultiModeHandler.throwUnsupported();
                return null;
        }
    }

    static {
        // This runs after DEFAULT_INSTANCE is assigned, because static initializers execute in
        // textual order, so the instance registered is never null.
        GeneratedMessageBase.registerDefaultInstance(ValueOneofMessage.class, DEFAULT_INSTANCE);
    }
}
