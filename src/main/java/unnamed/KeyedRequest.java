/*
 * Generated-style message holding a request id and a KeyMessage key, with a dispatch scheme by
 * method index. The indexes select the layout description, a new instance, a builder, the shared
 * default or a lazily built parser.
 */
package unnamed;

public final class KeyedRequest extends GeneratedMessageBase {
    public static final int KEY_FIELD_NUMBER = 2;
    public static final int REQUEST_ID_FIELD_NUMBER = 1;
    private static final KeyedRequest DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER;
    private KeyMessage key_;
    private int requestId_;

    public KeyedRequest() {
    }

    public static KeyedRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dispatch(int methodToInvoke) {
        switch (ProtoMessageMethod.toIndex(methodToInvoke)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // The field names are listed in field-number order: requestId_ is 1 and key_ is 2.
                Object[] objects = {"requestId_", "key_"};
                KeyedRequest defaultInstance = DEFAULT_INSTANCE;
                return new MessageLayoutInfo(defaultInstance, "", objects);
            case 3:
                return new KeyedRequest();
            case 4:
                return new MediaCountsBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                MessageParser parser = PARSER;
                if (parser == null) {
                    // PARSER is checked again under the class lock, so only one parser is
                    // published even when several threads ask for it first.
                    synchronized (KeyedRequest.class) {
                        parser = PARSER;
                        if (parser == null) {
                            PARSER = parser = new DefaultParser();
                        }
                    }
                }

                return parser;
            default:
                // Unknown indexes go to throwUnsupported; null comes back only if that call
                // returns.
                MultiModeHandler.throwUnsupported();
                return null;
        }
    }

    public final int getRequestId() {
        return this.requestId_;
    }

    static {
        KeyedRequest instance = new KeyedRequest();
        registerDefault(KeyedRequest.class, DEFAULT_INSTANCE = instance);
    }
}
