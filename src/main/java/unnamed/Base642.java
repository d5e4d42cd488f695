package unnamed;

public abstract class Base642 {

    /**
     * {@code 'A', 'B', ..., 'Z', 'a', 'b', ..., 'z', '0', '1', ..., '9', '+', '/'}.
     */
    public static final byte[] STANDARD_ALPHABET;

    static {
        // Read so that StaticDefaults is initialized before the alphabets are built.
        StaticDefaults instance = StaticDefaults.INSTANCE;
        STANDARD_ALPHABET = ByteSequence.fromText("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").bytes;
        ByteSequence.fromText("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
