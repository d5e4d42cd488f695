/*
 * Message type with a stream id, a reason and an attribute map, registered once as its class's
 * default instance. dispatch answers framework requests by operation code: it hands out schema
 * info naming the three fields, new instances, builders, the shared default and a lazily created
 * parser.
 */
package unnamed;

public final class StreamErrorPacket extends NanosecondsComputer {
    /**
     * The constants number the fields 1 to 3 in the same order the schema array in dispatch lists
     * them.
     */
    public static final int ATTRIBUTES_FIELD_NUMBER = 3;
    private static final StreamErrorPacket DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER = null;
    public static final int REASON_FIELD_NUMBER = 2;
    public static final int STREAM_ID_FIELD_NUMBER = 1;
    private AttributeMap attributes_ = AttributeMap.EMPTY;
    private String streamId_ = "";
    private String reason_ = "";

    static {
        // The default instance is built and registered during class initialisation, before any
        // dispatch call can return it.
        StreamErrorPacket streamErrorPacket = new StreamErrorPacket();
        DEFAULT_INSTANCE = streamErrorPacket;
        NanosecondsComputer.registerDefaultInstance(StreamErrorPacket.class, streamErrorPacket);
    }

    public static StreamErrorPacket getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dispatch(int i) {
        // The code is first mapped by toOrdinal; anything beyond case 6 reaches
        // unsupportedOperation and, if that returns, null.
        switch (ComposeNodeHelper.toOrdinal(i)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return new SchemaInfo(DEFAULT_INSTANCE, "", new Object[]{"streamId_", "reason_", "attributes_", AttributesEntryHolder.defaultEntry});
            case 3:
                return new StreamErrorPacket();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Lazily create the shared parser with double-checked locking.
                MessageParser parser = PARSER;
                MessageParser result = parser;
                if (parser == null) {
                    synchronized (StreamErrorPacket.class) {
                        MessageParser current = PARSER;
                        result = current;
                        if (current == null) {
                            MessageParser created = new DefaultMessageParser();
                            PARSER = created;
                            result = created;
                        }
                    }
                }
                return result;
            default:
                CoroutineUtils.unsupportedOperation();
                return null;
        }
    }
}
