/*
 * Generated-style message with one int field that answers its framework's requests through
 * dispatch by method index. The static block builds and registers the default instance, and the
 * parser is created lazily on its first request.
 */
package unnamed;

public final class HardwareEncoderSettings extends GeneratedMessageBase {
    public static final int HARDWARE_ENCODER_FIELD_NUMBER = 1;
    private static final HardwareEncoderSettings DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER;
    private int hardwareEncoder_;

    public HardwareEncoderSettings() {
    }

    @Override
    public final Object dispatch(int methodToInvoke) {
        // Case 2 describes the layout as the default instance plus the field names; case 3 makes a
        // new instance, and case 4 makes a MediaCountsBuilder on the default.
        switch (ProtoMessageMethod.toIndex(methodToInvoke)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] objects = {"hardwareEncoder_"};
                HardwareEncoderSettings defaultInstance = DEFAULT_INSTANCE;
                return new MessageLayoutInfo(defaultInstance, "", objects);
            case 3:
                return new HardwareEncoderSettings();
            case 4:
                return new MediaCountsBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                MessageParser parser = PARSER;
                if (parser == null) {
                    // Double-checked locking: PARSER is volatile and is checked again under the
                    // class lock, so concurrent first calls publish one parser.
                    synchronized (HardwareEncoderSettings.class) {
                        parser = PARSER;
                        if (parser == null) {
                            PARSER = parser = new DefaultParser();
                        }
                    }
                }

                return parser;
            default:
                MultiModeHandler.throwUnsupported();
                return null;
        }
    }

    static {
        HardwareEncoderSettings instance = new HardwareEncoderSettings();
        GeneratedMessageBase.registerDefault(HardwareEncoderSettings.class, DEFAULT_INSTANCE = instance);
    }
}
