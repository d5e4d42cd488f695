package uniffi.livekit_net;

import java.nio.ByteBuffer;

import unnamed.HandleMap;
import unnamed.NativeHandleBase;

public abstract class ConnectionHandleHolder implements FfiHelper {
    public static final HandleMap HANDLE_MAP = new HandleMap(1);

    /**
     * Consumes one long. Each native handle read creates a new WsConnection wrapper.
     */
    public static NativeHandleBase readHandle(ByteBuffer buf) {
        buf.getClass();
        long j = buf.getLong();
        // A clear low bit marks a native handle; otherwise the handle indexes HANDLE_MAP.
        if ((1 & j) == 0) {
            return new WsConnection(j);
        }
        return (NativeHandleBase) HANDLE_MAP.get(j);
    }
}
