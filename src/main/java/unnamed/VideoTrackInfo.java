/*
 * Protocol-buffer style message for a video track: MIME type, mid, cid, a layer list, a layer mode
 * and an SDP cid. Each string defaults to empty and the list to the shared empty list. A static
 * default instance is registered with the base class at class load. dynamicMethod then answers the
 * base class's requests by kind with schema info, a new instance, a builder, the default instance
 * or a lazily created shared parser.
 */
package unnamed;

public final class VideoTrackInfo extends ConfigSource {
    private static final VideoTrackInfo DEFAULT_INSTANCE;
    /**
     * Field numbers follow wire order rather than declaration order, so layers is field 4 even
     * though it is declared fifth.
     */
    public static final int LAYERS_FIELD_NUMBER = 4;
    public static final int MIME_TYPE_FIELD_NUMBER = 1;
    public static final int MID_FIELD_NUMBER = 2;
    public static final int CID_FIELD_NUMBER = 3;
    public static final int VIDEO_LAYER_MODE_FIELD_NUMBER = 5;
    public static final int SDP_CID_FIELD_NUMBER = 6;
    private static volatile MessageParser PARSER;
    private int videoLayerMode_;
    private String mimeType_ = "";
    private String mid_ = "";
    private String cid_ = "";
    private ProtoList layers_ = ProtoLists.EMPTY_LIST;
    private String sdpCid_ = "";

    static {
        VideoTrackInfo videoTrackInfo = new VideoTrackInfo();
        DEFAULT_INSTANCE = videoTrackInfo;
        ConfigSource.registerDefaultInstance(VideoTrackInfo.class, videoTrackInfo);
    }

    @Override
    public final Object dynamicMethod(int method) {
        Object result;
        // The raw method code is mapped to a kind first. Kinds 0 to 2 and 6 return directly, 3 to
        // 5 go through result, and any other kind reaches unreachable.
        switch (ComposeNodeHelper.getMethodKind(method)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // Paired with the default instance, so the schema can name each field and, for
                // layers_, the element class LayerItem.
                Object[] fieldInfo = {"mimeType_", "mid_", "", "layers_", LayerItem.class, "videoLayerMode_", ""};
                VideoTrackInfo videoTrackInfo = DEFAULT_INSTANCE;
                return new FieldSchemaInfo(videoTrackInfo, "", fieldInfo);
            case 3:
                result = new VideoTrackInfo();
                break;
            case 4:
                // The builder starts from the shared default instance, so every field begins at
                // its default value.
                result = new VideoTrackInfoBuilder(DEFAULT_INSTANCE);
                break;
            case 5:
                result = DEFAULT_INSTANCE;
                break;
            case 6:
                // Lazily create the shared parser with double-checked locking.
                MessageParser messageParser = PARSER;
                // PARSER is volatile, so a thread that sees it non-null also sees a fully built
                // parser. The second read inside the lock stops two racing threads from each
                // creating one.
                if (messageParser == null) {
                    synchronized (VideoTrackInfo.class) {
                        messageParser = PARSER;
                        if (messageParser == null) {
                            messageParser = new DefaultMessageParser();
                            PARSER = messageParser;
                        }
                    }
                }
                return messageParser;
            default:
                CoroutineUtils.unreachable();
                return null;
        }
        return result;
    }

    public final String getMimeType() {
        return mimeType_;
    }
}
