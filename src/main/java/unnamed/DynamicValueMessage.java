/*
 * Message type whose single value is held in the value_ slot, with valueCase_ (starting at 0)
 * recording which of field 1 or field 2 it holds. One default instance is created and registered
 * with ConfigSource when the class loads. dynamicMethod serves every generic operation: it maps
 * the request through ChoiceHelper, then returns one of the following: a fixed byte flag, null,
 * field layout info naming value_ and valueCase_, a new instance, a builder, the default instance
 * or the shared parser.
 */
package unnamed;

public final class DynamicValueMessage extends ConfigSource {
    public static final int CUSTOM_FIELD_NUMBER = 2;
    public static final int WELL_KNOWN_FIELD_NUMBER = 1;
    private static final DynamicValueMessage DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER = null;
    private Object value_;
    private int valueCase_ = 0;

    static {
        DynamicValueMessage instance = new DynamicValueMessage();
        DEFAULT_INSTANCE = instance;
        ConfigSource.registerDefaultInstance(DynamicValueMessage.class, instance);
    }

    @Override
    public final Object dynamicMethod(int which) {
        int i = ChoiceHelper.selectOperation(which);
        switch (i) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"value_", "valueCase_"});
            case 3:
                return new DynamicValueMessage();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Double-checked locking on the volatile PARSER, so only one parser is created
                // even when first calls happen concurrently.
                MessageParser parser6 = PARSER;
                if (parser6 == null) {
                    synchronized (DynamicValueMessage.class) {
                        parser6 = PARSER;
                        if (parser6 == null) {
                            parser6 = new DefaultMessageParser();
                            PARSER = parser6;
                        }
                    }
                }
                return parser6;
            default:
                CoroutineUtils.throwUnreachable();
                return null;
        }
    }
}
