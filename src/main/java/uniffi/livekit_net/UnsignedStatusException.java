/*
 * Exception holding a 16-bit status that its message shows as unsigned, so a stored -1 prints
 * status=65535.
 */
package uniffi.livekit_net;


public final class UnsignedStatusException extends WsClientException {
    public final short status;

    public UnsignedStatusException(short status) {
        this.status = status;
    }

    @Override
    public final String getMessage() {
        return "status=" + Short.toUnsignedInt(this.status);
    }
}
