/*
 * A WsClientException variant that carries a message. getMessage returns it with a prefix, so
 * "timeout" reads "message=timeout".
 */
package uniffi.livekit_net;

public final class MessageErrorException extends WsClientException {
    public final String message;

    public MessageErrorException(String message) {
        this.message = message;
    }

    @Override
    public final String getMessage() {
        return "message=" + this.message;
    }
}
