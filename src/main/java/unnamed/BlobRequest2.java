/*
 * Protobuf-lite style message with a request id as field 1 and a BlobData as field 2. dispatch
 * answers the runtime's requests by kind: metadata, a new instance, a builder, the shared default
 * instance or a lazily made parser. The static block creates and registers the default instance
 * when the class loads, before any dispatch call can hand it out.
 */
package unnamed;

public final class BlobRequest2 extends GeneratedMessageBase {
    private BlobData blob_;
    private static final BlobRequest2 DEFAULT_INSTANCE;
    private int requestId_;
    public static final int REQUEST_ID_FIELD_NUMBER = 1;
    public static final int BLOB_FIELD_NUMBER = 2;
    private static volatile MessageParser PARSER;

    static {
        BlobRequest2 blobRequest = new BlobRequest2();
        DEFAULT_INSTANCE = blobRequest;
        GeneratedMessageBase.registerDefaultInstance(BlobRequest2.class, blobRequest);
    }

    @Override
    public final Object dispatch(int what) {
        switch(ComposeUpdater.methodKindOf(what)) {
            case 0: {
                // Kind 0 returns the constant 1 without checking any field.
                return (byte)1;
            }
            case 1: {
                return null;
            }
            case 2: {
                // Field names are listed in field-number order, requestId_ then blob_.
                return new RawMessageInfo(BlobRequest2.DEFAULT_INSTANCE, "", new Object[]{"requestId_", "blob_"});
            }
            case 3: {
                return new BlobRequest2();
            }
            case 4: {
                return new MediaCountsBuilder(BlobRequest2.DEFAULT_INSTANCE);
            }
            case 5: {
                return BlobRequest2.DEFAULT_INSTANCE;
            }
            case 6: {
                MessageParser parser = BlobRequest2.PARSER;
                if(parser == null) {
                    // Lazily create the shared parser with double-checked locking
                    synchronized(BlobRequest2.class) {
                        parser = BlobRequest2.PARSER;
                        if(parser == null) {
                            parser = new DefaultParser();
                            BlobRequest2.PARSER = parser;
                        }
                    }
                }
                return parser;
            }
        }

        // Any kind not handled above goes to MultiModeHandler.throwUnsupported, and the null after
        // it is reached only if that call returns.
        MultiModeHandler.throwUnsupported();
        return null;
    }
}
