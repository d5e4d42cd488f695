package uniffi.livekit_net;

import java.nio.ByteBuffer;


public abstract class ConnectionHandleHolder implements FfiConverter {
    public static final UniffiHandleMap HANDLE_MAP = new UniffiHandleMap<>();

    /**
     * Consumes one long. Each native handle read creates a new WsConnection wrapper.
     */
    public static WsConnectionInterface readHandle(ByteBuffer buf) {
        buf.getClass();
        long j = buf.getLong();
        // A clear low bit marks a native handle; otherwise the handle indexes HANDLE_MAP.
        if ((1 & j) == 0) {
            return new WsConnection(j);
        }
        return (WsConnectionInterface) HANDLE_MAP.get(j);
    }
}
