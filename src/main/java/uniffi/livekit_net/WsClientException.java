package uniffi.livekit_net;

/**
 * Error of the livekit_net clients; ErrorConverter writes its five variants.
 */
public class WsClientException extends Exception {
    public static final ErrorCallStatusHandler errorHandler = new ErrorCallStatusHandler();
}
