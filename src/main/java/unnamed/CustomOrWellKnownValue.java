/*
 * A message type whose single value is stored in value_, with valueCase_ recording which of two
 * field numbers, well-known (1) or custom (2), it holds. A static default instance is registered
 * with ConfigSource at class load. dispatchMethod answers the runtime's generic requests (message
 * info, new instance, builder, default instance, parser) by ordinal.
 */
package unnamed;

public final class CustomOrWellKnownValue extends ConfigSource {
    private static final CustomOrWellKnownValue DEFAULT_INSTANCE;
    public static final int CUSTOM_FIELD_NUMBER = 2;
    private static volatile MessageParser PARSER;
    public static final int WELL_KNOWN_FIELD_NUMBER = 1;
    private Object value_;
    /**
     * Starts at 0; the runtime reads it together with value_ through the field names listed in
     * dispatchMethod.
     */
    private int valueCase_ = 0;

    static {
        // Runs once at class load, so DEFAULT_INSTANCE is set and registered before any dispatch
        // can return it.
        CustomOrWellKnownValue customOrWellKnownValue = new CustomOrWellKnownValue();
        DEFAULT_INSTANCE = customOrWellKnownValue;
        ConfigSource.registerDefaultInstance(CustomOrWellKnownValue.class, customOrWellKnownValue);
    }

    @Override
    public final Object dispatchMethod(int i) {
        // The raw request code is mapped to an ordinal first; each case then returns the object
        // the runtime asked for.
        switch (ComposeNodeHelper.ordinal(i)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // Lists the names of the two storage fields next to the default instance; they
                // must match the declared field names.
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"value_", "valueCase_"});
            case 3:
                return new CustomOrWellKnownValue();
            case 4:
                return new MessageBuilder2(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // A read without locking returns an existing parser cheaply. The check is repeated
                // inside the lock so that two racing threads still create only one parser.
                MessageParser messageParser = PARSER;
                if (messageParser != null) {
                    return messageParser;
                }
                // Lazily create the shared parser once.
                synchronized (CustomOrWellKnownValue.class) {
                    messageParser = PARSER;
                    if (messageParser == null) {
                        messageParser = new DefaultMessageParser();
                        PARSER = messageParser;
                    }
                }
                return messageParser;
            default:
                // Any other ordinal is rejected; the null is returned only if throwUnsupported
                // returns normally.
                CoroutineUtils.throwUnsupported();
                return null;
        }
    }
}
