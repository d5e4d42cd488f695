/*
 * Describes a stream header with eleven numbered fields, in which the text and byte header
 * variants share one slot tracked by a case number. A shared default instance is registered with
 * the base class when the class loads. The g method answers numbered requests from the base class
 * by returning the default instance, a new instance, the field layout table or a lazily created
 * shared parser.
 */
package unnamed;

public final class StreamHeader extends ua2 {
    public static final int ATTRIBUTES_FIELD_NUMBER = 8;
    public static final int BYTE_HEADER_FIELD_NUMBER = 10;
    public static final int COMPRESSION_FIELD_NUMBER = 12;
    public static final int ENCRYPTION_TYPE_FIELD_NUMBER = 7;
    public static final int INLINE_CONTENT_FIELD_NUMBER = 11;
    public static final int MIME_TYPE_FIELD_NUMBER = 4;
    private static volatile vb4 PARSER = null;
    public static final int STREAM_ID_FIELD_NUMBER = 1;
    public static final int TEXT_HEADER_FIELD_NUMBER = 9;
    public static final int TIMESTAMP_FIELD_NUMBER = 2;
    public static final int TOPIC_FIELD_NUMBER = 3;
    public static final int TOTAL_LENGTH_FIELD_NUMBER = 5;
    private static final StreamHeader DEFAULT_INSTANCE = new StreamHeader();
    private int bitField0_;
    private int compression_;
    private Object contentHeader_;
    private int encryptionType_;
    private long timestamp_;
    private long totalLength_;
    /**
     * Starts at 0 while contentHeader_ is still null, so no header variant is present yet.
     */
    private int contentHeaderCase_ = 0;
    private df3 attributes_ = df3.b;
    private String streamId_ = "";
    private String topic_ = "";
    private String mimeType_ = "";
    private y40 inlineContent_ = y40.b;

    static {
        ua2.r(StreamHeader.class, DEFAULT_INSTANCE);
    }

    public static StreamHeader getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object g(int i) {
        switch (ComposeNodeHelper.toOrdinal(i)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // The field names appear here as strings, so renaming or reordering a declared
                // field also requires changing this array.
                Object[] objects = {"contentHeader_", "contentHeaderCase_", "bitField0_", "streamId_", "timestamp_", "topic_", "mimeType_", "totalLength_", "encryptionType_", "attributes_", AttributesDefaultEntryHolder.defaultEntry, TextHeader.class, ByteHeader.class, "inlineContent_", "compression_"};
                StreamHeader streamHeader = DEFAULT_INSTANCE;
                return new tt4(streamHeader, "", objects);
            case 3:
                return new StreamHeader();
            case 4:
                return new i33(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Double-checked locking: the volatile field is read once without a lock and then
                // rechecked inside the class lock, so only one parser is ever created.
                vb4 parser = PARSER;
                if (parser == null) {
                    synchronized (StreamHeader.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new sa2();
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                // Any ordinal outside 0 to 6 lands here and is handed to unreachable.
                CoroutineUtils.unreachable();
                return null;
        }
    }
}
