/*
 * Passes WsConnectionRecord across the boundary as a single 8-byte handle. Native-backed
 * connections send a cloned native handle, and other implementations are stored in
 * ConnectionHandleHolder.HANDLE_MAP and send the map's key. read rebuilds the record through
 * ConnectionHandleHolder.readHandle, which tells the two kinds apart by the handle's low bit.
 */
package uniffi.livekit_net;

import java.nio.ByteBuffer;


public final class WsConnectionConverter implements FfiConverter {
    public static final WsConnectionConverter INSTANCE = new WsConnectionConverter();

    @Override // uniffi.livekit_net.FfiConverter
    public final long allocationSize(Object obj) {
        ((WsConnectionRecord) obj).getClass();
        UniffiHandleMap handleMap = ConnectionHandleHolder.HANDLE_MAP;
        // Every record is exactly one long, whatever its connection.
        return 8L;
    }

    @Override // uniffi.livekit_net.FfiConverter
    public final void write(Object obj, ByteBuffer byteBuffer) {
        WsConnectionRecord record = (WsConnectionRecord) obj;
        record.getClass();
        UniffiHandleMap handleMap = ConnectionHandleHolder.HANDLE_MAP;
        WsConnectionInterface nativeHandleBase = record.connection;
        // Cloning gives the native side its own handle while this object keeps its own. A
        // non-native implementation is stored in the map under the returned key.
        byteBuffer.putLong((nativeHandleBase instanceof WsConnection ? Long.valueOf(((WsConnection) nativeHandleBase).cloneHandle()) : Long.valueOf(ConnectionHandleHolder.HANDLE_MAP.insert(nativeHandleBase))).longValue());
    }

    @Override // uniffi.livekit_net.FfiConverter
    public final Object lift(RustBuffer.ByValue byValue) {
        return (WsConnectionRecord) liftFromRustBuffer(byValue);
    }

    @Override // uniffi.livekit_net.FfiConverter
    public final Object read(ByteBuffer byteBuffer) {
        byteBuffer.getClass();
        WsConnectionInterface readHandle = ConnectionHandleHolder.readHandle(byteBuffer);
        WsConnectionRecord record = new WsConnectionRecord();
        record.connection = readHandle;
        return record;
    }
}
