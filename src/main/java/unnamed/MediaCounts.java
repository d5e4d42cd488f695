/*
 * Holds two int counts, numAudios_ and numVideos_, as a generated message type with field numbers
 * 1 and 2. The message runtime reaches the class through dynamicMethod, where an ordinal picks the
 * result: the byte 1, null, message info naming both fields, a new instance, a builder, the shared
 * default instance or a parser that is created lazily. The static block registers the default
 * instance when the class loads, so it is in place before anything can ask for it.
 */
package unnamed;

public final class MediaCounts extends GeneratedMessageBase {
    public static final int NUM_AUDIOS_FIELD_NUMBER = 1;

    private int numAudios_;

    public static final int NUM_VIDEOS_FIELD_NUMBER = 2;

    private int numVideos_;

    @Override
    public final Object dynamicMethod(int i) {
        MessageParser newParser;
        switch (ComposeUpdater.toOrdinal(i)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // The names must match the declared field names, listed in field-number order.
                Object[] objArr = {"numAudios_", "numVideos_"};
                MediaCounts defaultInstance = DEFAULT_INSTANCE;
                return new RawMessageInfo(defaultInstance, "", objArr);
            case 3:
                return new MediaCounts();
            case 4:
                return new MediaCountsBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                MessageParser parser = PARSER;
                // Double-checked locking on the volatile PARSER, so concurrent first calls still
                // create and publish a single parser.
                if (parser == null) {
                    synchronized (MediaCounts.class) {
                        newParser = PARSER;
                        if (newParser == null) {
                            newParser = new DefaultParser();
                            PARSER = newParser;
                        }
                    }
                    parser = newParser;
                }
                return parser;
            default:
                // Ordinals past 6 go to throwUnsupported; the null below is returned only if that
                // call comes back.
                MultiModeHandler.throwUnsupported();
                return null;
        }
    }

    private static volatile MessageParser PARSER;

    private static final MediaCounts DEFAULT_INSTANCE = new MediaCounts();

    static {
        GeneratedMessageBase.registerDefaultInstance(MediaCounts.class, DEFAULT_INSTANCE);
    }
}
