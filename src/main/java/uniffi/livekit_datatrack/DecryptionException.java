package uniffi.livekit_datatrack;

/**
 * Error of a decryption provider; its one variant carries a message.
 */
public class DecryptionException extends Exception {
    public static final DecryptionErrorHandler errorHandler = new DecryptionErrorHandler();
    public final String message;

    public DecryptionException(String message) {
        super(message);
        this.message = message;
    }
}
