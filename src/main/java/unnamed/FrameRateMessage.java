/*
 * Message type with one int field, targetFps_, numbered 1, and a bitField0_ word listed beside it
 * in the schema. Overriding g from m82, it answers numbered requests with the shared default
 * instance, a new instance, schema data or a lazily made parser.
 */
package unnamed;

public final class FrameRateMessage extends m82 {
    /**
     * Written at most once under the class lock and read without it; volatile makes a stored
     * parser visible to threads that skip the lock.
     */
    private static volatile d84 PARSER;
    public static final int TARGET_FPS_FIELD_NUMBER = 1;
    private static final FrameRateMessage DEFAULT_INSTANCE;
    private int bitField0_;
    private int targetFps_;

    static {
        FrameRateMessage frameRateMessage = new FrameRateMessage();
        DEFAULT_INSTANCE = frameRateMessage;
        m82.r(FrameRateMessage.class, frameRateMessage);
    }

    @Override
    public final Object g(int methodId) {
        // MethodIds.toIndex maps the incoming id to cases 0 to 6; any other index goes to
        // Failures.unsupported, and null is returned only if that call comes back.
        switch (MethodIds.toIndex(methodId)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // Field names are resolved by name through the message schema.
                Object[] fieldNames = {"bitField0_", "targetFps_"};
                FrameRateMessage defaultInstance = DEFAULT_INSTANCE;
                return new fp4(defaultInstance, "", fieldNames);
            case 3:
                return new FrameRateMessage();
            case 4:
                return new y03(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Double-checked creation: the second read inside the lock stops two racing
                // threads from each building and storing their own parser.
                d84 parser = PARSER;
                if (parser == null) {
                    synchronized (FrameRateMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new k82();
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                Failures.unsupported();
                return null;
        }
    }
}
