package uniffi.livekit_datatrack;

/**
 * Error of an encryption provider; its one variant carries a message.
 */
public class EncryptionException extends Exception {
    public static final ProviderErrorHandler errorHandler = new ProviderErrorHandler();
    public final String message;

    public EncryptionException(String message) {
        super(message);
        this.message = message;
    }
}
