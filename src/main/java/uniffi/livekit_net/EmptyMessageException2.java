/*
 * Another payload-free WsClientException variant; its getMessage also returns an empty string.
 */
package uniffi.livekit_net;

public final class EmptyMessageException2 extends WsClientException {
    @Override
    public final String getMessage() {
        return "";
    }
}
