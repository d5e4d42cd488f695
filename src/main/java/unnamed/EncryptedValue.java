/*
 * A message type holding an encryption type, an IV, a key index and an encrypted payload, numbered
 * as fields 1 to 4. The getters read the private fields directly, and getEncryptionType turns the
 * stored integer into an EncryptionMode. dispatchMethod maps a selector to a marker byte, field
 * metadata, a fresh instance, a builder, the default instance or a lazily created parser. The
 * static block registers the default instance through registerDefaultInstance when the class
 * loads.
 */
package unnamed;

public final class EncryptedValue extends ConfigSource {
    public static final int ENCRYPTED_VALUE_FIELD_NUMBER = 4;
    public static final int ENCRYPTION_TYPE_FIELD_NUMBER = 1;
    public static final int IV_FIELD_NUMBER = 2;
    public static final int KEY_INDEX_FIELD_NUMBER = 3;
    private static final EncryptedValue DEFAULT_INSTANCE = new EncryptedValue();
    private static volatile MessageParser PARSER = null;
    /**
     * Both byte fields start as y40.b rather than null, so the getters of a fresh or default
     * instance return that value.
     */
    private y40 iv_ = y40.b;
    private y40 encryptedValue_ = y40.b;
    private int encryptionType_;
    private int keyIndex_;

    public final y40 getEncryptedValue() {
        return this.encryptedValue_;
    }

    public final EncryptionMode getEncryptionType() {
        EncryptionMode encryptionMode;
        // The mapping is 0 to NONE, 1 to GCM and 2 to CUSTOM. Any other stored number, such as 5
        // or -1, gives UNRECOGNIZED, so this method never returns null.
        switch (this.encryptionType_) {
            case 0:
                encryptionMode = EncryptionMode.NONE;
                break;
            case 1:
                encryptionMode = EncryptionMode.GCM;
                break;
            case 2:
                encryptionMode = EncryptionMode.CUSTOM;
                break;
            default:
                encryptionMode = null;
                break;
        }
        return encryptionMode == null ? EncryptionMode.UNRECOGNIZED : encryptionMode;
    }

    public final y40 getIv() {
        return this.iv_;
    }

    public final int getKeyIndex() {
        return this.keyIndex_;
    }

    public static EncryptedValue getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dispatchMethod(int method) {
        switch (ComposeNodeHelper.select(method)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return new tt4(DEFAULT_INSTANCE, "", new Object[]{"encryptionType_", "", "keyIndex_", "encryptedValue_"});
            case 3:
                return new EncryptedValue();
            case 4:
                return new MessageBuilder2(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Double-checked lazy creation. The volatile read lets most calls skip the lock,
                // and the second read inside the lock stops two threads from each installing a
                // parser.
                MessageParser messageParser = PARSER;
                if (messageParser == null) {
                    synchronized (EncryptedValue.class) {
                        messageParser = PARSER;
                        if (messageParser == null) {
                            messageParser = new DefaultMessageParser();
                            PARSER = messageParser;
                        }
                    }
                }
                return messageParser;
            default:
                // The null return is reached only if throwUnsupported returns normally.
                ErrorHelper.throwUnsupported();
                return null;
        }
    }

    static {
        registerDefaultInstance(EncryptedValue.class, DEFAULT_INSTANCE);
    }
}
