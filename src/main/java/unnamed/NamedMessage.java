/*
 * Message type with a single string field, name_, numbered 1, whose generic operations are all
 * reached through dynamicMethod. A static initializer creates the shared default instance and
 * registers it with the base class when the class loads.
 */
package unnamed;

public final class NamedMessage extends GeneratedMessageBase {
    private String name_ = "";
    public static final int NAME_FIELD_NUMBER = 1;

    private static final NamedMessage DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER;

    static {
        NamedMessage instance;
        instance = new NamedMessage();
        DEFAULT_INSTANCE = instance;
        GeneratedMessageBase.registerDefaultInstance(NamedMessage.class, instance);
    }

    /**
     * Dispatches on the ordinal of the requested operation. Ordinal 0 returns 1, 2 returns the
     * schema info listing name_, 3 a new instance, 4 a builder over the default, 5 the default and
     * 6 the parser; any other ordinal goes to throwUnsupported.
     */
    @Override
    public final Object dynamicMethod(int method) {
        switch (ComposeUpdater.methodOrdinal(method)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[] { "name_" });
            case 3:
                return new NamedMessage();
            case 4:
                return new DefaultInstanceBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Double-checked locking: the volatile PARSER is read again under the class lock,
                // so concurrent first callers create only one DefaultParser.
                if (PARSER == null) {
                    MessageParser miParser;

                    synchronized (NamedMessage.class) {
                        miParser = PARSER;

                        if (miParser == null) {
                            miParser = new DefaultParser();
                            PARSER = miParser;
                        }
                    }
                    return miParser;
                }
                return PARSER;
            default:
                MultiModeHandler.throwUnsupported();
                return null;
        }
    }
}
