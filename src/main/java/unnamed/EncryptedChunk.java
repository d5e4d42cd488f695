/*
 * Defines a lite message with five fields: a string stream id, a long chunk index, content bytes,
 * an int version and IV bytes. LiteMessage drives it through dispatch, which maps a method code to
 * one of several results: a presence marker, schema info, a fresh instance, a builder, the shared
 * default instance or a lazily created parser.
 */
package unnamed;

public final class EncryptedChunk extends LiteMessage {
    /**
     * Wire field numbers are stream id 1, chunk index 2, content 3, version 4 and IV 5.
     */
    public static final int CHUNK_INDEX_FIELD_NUMBER = 2;
    public static final int CONTENT_FIELD_NUMBER = 3;
    private static final EncryptedChunk DEFAULT_INSTANCE = new EncryptedChunk();
    public static final int IV_FIELD_NUMBER = 5;
    /**
     * Created lazily by dispatch. It is volatile so that a parser published under the lock is seen
     * by readers that skip the lock.
     */
    private static volatile MessageParser PARSER = null;
    public static final int STREAM_ID_FIELD_NUMBER = 1;
    public static final int VERSION_FIELD_NUMBER = 4;
    private int bitField0_;
    private long chunkIndex_;
    private int version_;
    private String streamId_ = "";
    private ByteBlock content_ = ByteBlock.EMPTY;
    /**
     * Starts as the same empty block as content_, so both byte fields default to empty.
     */
    private ByteBlock iv_ = content_;

    public static EncryptedChunk getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dispatch(int method) {
        // SwitchMaps first maps the method code to a case index. The cases below are those
        // indexes, not the raw codes.
        switch (SwitchMaps.indexOf(method)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return new SchemaInfo(DEFAULT_INSTANCE, "", new Object[]{"bitField0_", "streamId_", "chunkIndex_", "content_", "version_", ""});
            case 3:
                return new EncryptedChunk();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Double-checked creation: the field is read once outside the lock and again
                // inside it, so concurrent first calls create only one parser.
                MessageParser parser = PARSER;
                if (parser == null) {
                    synchronized (EncryptedChunk.class) {
                        MessageParser current = PARSER;
                        parser = current;
                        if (current == null) {
                            DefaultMessageParser defaultParser = new DefaultMessageParser();
                            parser = defaultParser;
                            PARSER = defaultParser;
                        }
                    }
                }
                return parser;
            default:
                // Any other index goes to Failures.unsupported, and null is returned only if that
                // call returns normally.
                Failures.unsupported();
                return null;
        }
    }

    static {
        // Registers the default instance with LiteMessage when the class is first initialized.
        LiteMessage.registerDefault(EncryptedChunk.class, DEFAULT_INSTANCE);
    }
}
