/*
 * Holds one message with five fields: an int operation type, an int version, a reply-to stream id
 * string, a list of attached stream ids and a generated flag. The base class drives it through
 * dispatchMethod, which maps a request id to one answer: an initialization marker, schema info
 * naming the fields in number order, a new instance, a builder, the shared default instance or a
 * lazily created parser.
 */
package unnamed;

public final class StreamOperationMessage extends GeneratedMessageBase {
    /**
     * Wire field numbers; the names listed in the schema at case 2 follow this 1 to 5 order.
     */
    public static final int ATTACHED_STREAM_IDS_FIELD_NUMBER = 4;
    public static final int GENERATED_FIELD_NUMBER = 5;
    public static final int OPERATION_TYPE_FIELD_NUMBER = 1;
    /**
     * Volatile so that a parser published under the class lock is seen by threads that read it
     * without the lock.
     */
    private static volatile MessageParser PARSER;
    public static final int REPLY_TO_STREAM_ID_FIELD_NUMBER = 3;
    public static final int VERSION_FIELD_NUMBER = 2;
    /**
     * Created before the static block below registers it, so the registration never sees null.
     */
    private static final StreamOperationMessage DEFAULT_INSTANCE = new StreamOperationMessage();
    /**
     * Starts as the shared EMPTY list, and replyToStreamId_ starts as an empty string, so unset
     * fields read back as defaults, not null.
     */
    private RepeatedFieldList attachedStreamIds_ = RepeatedFieldArrayList.EMPTY;
    private boolean generated_;
    private int operationType_;
    private String replyToStreamId_ = "";
    private int version_;

    static {
        // Registers the default instance with the base class when the class loads.
        GeneratedMessageBase.registerDefaultInstance(StreamOperationMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dispatchMethod(int i) {
        // Raw ids are first mapped by methodIdOf; the cases below switch on the mapped id.
        switch (ComposeUpdater.methodIdOf(i)) {
            case 0:
                // Returns the constant 1, and case 1 stores nothing, so no initialization result
                // is computed or cached per instance.
                return (byte) 1;
            case 1:
                return null;
            case 2:
                {
                    // Field names are looked up by the schema, in field order.
                    Object[] fields = {"operationType_", "version_", "replyToStreamId_", "attachedStreamIds_", "generated_"};
                    // The schema is tied to the shared default instance, not to a new one.
                    StreamOperationMessage defaultInstance = DEFAULT_INSTANCE;
                    return new MessageSchemaInfo(defaultInstance,
                            "",
                            fields);
                }
            case 3:
                return new StreamOperationMessage();
            case 4:
                return new StreamOperationMessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                {
                    // Fast path: once a parser is set, it is returned without taking the lock.
                    MessageParser parser = PARSER;
                    if (parser == null) {
                        MessageParser created;
                        // Re-reads PARSER inside the lock so that concurrent first callers create
                        // only one parser and all get the same one.
                        synchronized (StreamOperationMessage.class) {
                            created = PARSER;
                            if (created == null) {
                                created = new DefaultMessageParser();
                                PARSER = created;
                            }
                        }
                        return created;
                    }
                    return parser;
                }
            default:
                // Reached for any id outside 0 to 6; the null below is returned only if
                // unsupportedOperation returns normally.
                ProtoErrors.unsupportedOperation();
                return null;
        }
    }
}
