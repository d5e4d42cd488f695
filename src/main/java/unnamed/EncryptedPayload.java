/*
 * Carries an encrypted value together with an encryption type code, an IV and a key index. The
 * type is stored as a raw int and converted to EncryptionType only on read, so codes outside the
 * known set stay in the field and surface as UNRECOGNIZED. Both byte fields start as
 * ByteStringEmpty.EMPTY. dispatch hands GeneratedMessageBase the default instance, a builder,
 * field metadata and a shared parser that is created on first use.
 */
package unnamed;

public final class EncryptedPayload extends GeneratedMessageBase {
    public static final int ENCRYPTED_VALUE_FIELD_NUMBER = 4;
    public static final int ENCRYPTION_TYPE_FIELD_NUMBER = 1;
    public static final int IV_FIELD_NUMBER = 2;
    public static final int KEY_INDEX_FIELD_NUMBER = 3;
    private static volatile MessageParser PARSER;
    private static final EncryptedPayload DEFAULT_INSTANCE = new EncryptedPayload();
    private int encryptionType_ = 0;
    private ByteStringEmpty iv_ = ByteStringEmpty.EMPTY;
    private int keyIndex_ = 0;
    private ByteStringEmpty encryptedValue_ = ByteStringEmpty.EMPTY;

    static {
        // DEFAULT_INSTANCE is assigned earlier in textual order, so a non-null instance is
        // registered.
        GeneratedMessageBase.registerDefaultInstance(EncryptedPayload.class, DEFAULT_INSTANCE);
    }

    public static EncryptedPayload defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override // unnamed.GeneratedMessageBase
    public final Object dispatch(int i) {
        MessageParser messageParser;
        switch (ProtoMessageMethod.ordinalOf(i)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"encryptionType_", "", "keyIndex_", "encryptedValue_"});
            case 3:
                return new EncryptedPayload();
            case 4:
                return new DefaultInstanceBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Unlocked volatile read, then a locked re-check, so only one DefaultParser is
                // ever stored in PARSER.
                MessageParser messageParser2 = PARSER;
                if (messageParser2 != null) {
                    return messageParser2;
                }
                synchronized (EncryptedPayload.class) {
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

    /**
     * Returns the stored reference as is; a value that was never set is ByteStringEmpty.EMPTY.
     */
    public final ByteStringEmpty getEncryptedValue() {
        return this.encryptedValue_;
    }

    public final EncryptionType getEncryptionType() {
        int i = this.encryptionType_;
        // The nested ternary maps 0 to NONE, 1 to GCM and 2 to CUSTOM. Any other code, for example
        // 5 or -1, yields null here and becomes UNRECOGNIZED on the next line, so the method never
        // returns null.
        EncryptionType type = i != 0 ? i != 1 ? i != 2 ? null : EncryptionType.CUSTOM : EncryptionType.GCM : EncryptionType.NONE;
        return type == null ? EncryptionType.UNRECOGNIZED : type;
    }

    /**
     * An IV that was never set comes back as ByteStringEmpty.EMPTY rather than null.
     */
    public final ByteStringEmpty getIv() {
        return this.iv_;
    }

    public final int getKeyIndex() {
        return this.keyIndex_;
    }
}
