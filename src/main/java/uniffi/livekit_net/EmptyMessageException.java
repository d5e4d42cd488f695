/*
 * A WsClientException variant without a payload, whose getMessage returns an empty string.
 */
package uniffi.livekit_net;

public final class EmptyMessageException extends WsClientException {
    @Override // java.lang.Throwable
    public final String getMessage() {
        return "";
    }
}
