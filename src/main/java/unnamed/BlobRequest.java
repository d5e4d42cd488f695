/*
 * Holds a request id and an optional BlobData message, read through two getters. dispatch answers
 * GeneratedMessageBase by branch: a byte, null, field metadata, a fresh instance, a builder, the
 * default instance, or a shared parser that is created on first use. The static block registers
 * DEFAULT_INSTANCE with GeneratedMessageBase as soon as the class loads.
 */
package unnamed;

public final class BlobRequest extends GeneratedMessageBase {
    public static final int BLOB_FIELD_NUMBER = 2;
    private static volatile MessageParser PARSER;
    public static final int REQUEST_ID_FIELD_NUMBER = 1;
    private static final BlobRequest DEFAULT_INSTANCE = new BlobRequest();
    private int requestId_ = 0;
    private BlobData blob_ = null;

    static {
        // Static initializers run in textual order, so DEFAULT_INSTANCE is already assigned when
        // it is registered here.
        GeneratedMessageBase.registerDefaultInstance(BlobRequest.class, DEFAULT_INSTANCE);
    }

    public static BlobRequest defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Switches on ProtoMessageMethod.ordinalOf(i). Any ordinal outside 0 to 6 goes to
     * MultiModeHandler.throwUnsupported, and the method returns null if that call returns.
     */
    @Override // unnamed.GeneratedMessageBase
    public final Object dispatch(int i) {
        MessageParser messageParser;
        switch (ProtoMessageMethod.ordinalOf(i)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"requestId_", "blob_"});
            case 3:
                return new BlobRequest();
            case 4:
                return new MediaCountsBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Reads the volatile PARSER once without locking. The synchronized block reads it
                // again, so threads that both saw null still store and return a single
                // DefaultParser.
                MessageParser messageParser2 = PARSER;
                if (messageParser2 != null) {
                    return messageParser2;
                }
                synchronized (BlobRequest.class) {
                    messageParser = PARSER;
                    if (messageParser == null) {
                        messageParser = new DefaultParser();
                        PARSER = messageParser;
                    }
                }
                return messageParser;
            default:
                MultiModeHandler.throwUnsupported();
                return null;
        }
    }

    public final BlobData getBlob() {
        BlobData blobData = this.blob_;
        // An unset blob field yields BlobData.defaultInstance() instead of null.
        return blobData == null ? BlobData.defaultInstance() : blobData;
    }

    public final int getRequestId() {
        return this.requestId_;
    }
}
