/*
 * Message type for one media track, holding strings mimeType_, mid_, cid_ and sdpCid_, an int
 * videoLayerMode_ and a layers_ field, numbered 1 to 6 by the constants. g follows the same
 * numbered scheme as FrameRateMessage, returning the default instance, new instances, schema data
 * or a lazily created parser. Only the mime type has a getter here.
 */
package unnamed;

public final class MediaTrackInfo extends m82 {
    /**
     * Field numbers do not follow declaration order: mime type is 1, mid 2, cid 3, layers 4, video
     * layer mode 5 and sdp cid 6.
     */
    public static final int CID_FIELD_NUMBER = 3;
    public static final int LAYERS_FIELD_NUMBER = 4;
    public static final int MID_FIELD_NUMBER = 2;
    public static final int MIME_TYPE_FIELD_NUMBER = 1;
    private static volatile d84 PARSER;
    public static final int SDP_CID_FIELD_NUMBER = 6;
    public static final int VIDEO_LAYER_MODE_FIELD_NUMBER = 5;
    private static final MediaTrackInfo DEFAULT_INSTANCE;
    private int videoLayerMode_;
    private String mimeType_ = "";
    private String mid_ = "";
    private String cid_ = "";
    private wl2 layers_;
    private String sdpCid_;

    static {
        MediaTrackInfo mediaTrackInfo = new MediaTrackInfo();
        DEFAULT_INSTANCE = mediaTrackInfo;
        m82.r(MediaTrackInfo.class, mediaTrackInfo);
    }

    /**
     * Every string field starts as the empty string rather than null, and layers_ is taken from
     * dl4.d, so a new instance and the default instance begin alike.
     */
    public MediaTrackInfo() {
        this.layers_ = dl4.d;
        this.sdpCid_ = "";
    }

    @Override
    public final Object g(int methodId) {
        switch (MethodIds.toIndex(methodId)) {
            case 0: {
                return (byte) 1;
            }
            case 1: {
                return null;
            }
            case 2: {
                // Field names are resolved by name through the message schema.
                Object[] fieldNames = new Object[] {"mimeType_", "mid_", "", "layers_", EncodingMessage.class, "videoLayerMode_", ""};
                MediaTrackInfo defaultInstance = DEFAULT_INSTANCE;
                return new fp4(
                        defaultInstance,
                        "",
                        fieldNames);
            }
            case 3: {
                return new MediaTrackInfo();
            }
            case 4: {
                return new y03(DEFAULT_INSTANCE);
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
            case 6: {
                d84 parser = PARSER;
                // Same double-checked pattern as the other messages; re-reading PARSER under the
                // lock keeps a second parser from replacing the first.
                if (parser == null) {
                    synchronized (MediaTrackInfo.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new k82();
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            default: {
                Failures.unsupported();
                return null;
            }
        }
    }

    /**
     * Returns the stored value directly, which is the empty string on an instance whose mime type
     * was never set.
     */
    public final String getMimeType() {
        return this.mimeType_;
    }
}
