/*
 * Message type with one string field, requestId_, built around a shared default instance that is
 * registered with ConfigSource when the class loads. dispatchMethod answers numbered requests. It
 * returns schema info, a new instance, a builder, the default instance or a lazily created parser.
 */
package unnamed;

public final class RequestIdMessage extends ConfigSource {
    private static final RequestIdMessage DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER = null;
    public static final int REQUEST_ID_FIELD_NUMBER = 1;
    private String requestId_ = "";

    static {
        RequestIdMessage requestIdMessage = new RequestIdMessage();
        DEFAULT_INSTANCE = requestIdMessage;
        ConfigSource.registerDefaultInstance(RequestIdMessage.class, requestIdMessage);
    }

    public static void setRequestId(RequestIdMessage requestIdMessage, String str) {
        // Both getClass calls throw NullPointerException on a null argument, before the field
        // changes.
        requestIdMessage.getClass();
        str.getClass();
        requestIdMessage.requestId_ = str;
    }

    public static RequestIdMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static RequestIdMessageBuilder newBuilder() {
        // The cast expects createBuilder on the default instance to return a
        // RequestIdMessageBuilder; any other type throws ClassCastException.
        return (RequestIdMessageBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    @Override
    public final Object dispatchMethod(int i) {
        switch (Ordinals.ordinalOf(i)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return new MessageSchemaInfo(DEFAULT_INSTANCE, "", new Object[]{"requestId_"});
            case 3:
                return new RequestIdMessage();
            case 4:
                return new RequestIdMessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                MessageParser parser = PARSER;
                // Double-checked locking: the volatile read skips the lock once a parser exists,
                // and the second read inside the lock stops two threads from each creating one.
                if (parser == null) {
                    synchronized (RequestIdMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceParser();
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            // Ordinals above 6 or below 0 go to throwUnsupported.
            default:
                CoroutineUtils.throwUnsupported();
                return null;
        }
    }

    public final String getRequestId() {
        return this.requestId_;
    }
}
