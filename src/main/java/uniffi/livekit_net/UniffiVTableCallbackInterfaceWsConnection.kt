/*
 * Mirrors the native vtable for the WsConnection callback interface as a JNA structure whose
 * fields are function callbacks. The FieldOrder annotation fixes the native layout, so it must
 * list the fields in the same order as the native struct; renaming, reordering or adding a field
 * without updating it breaks that layout. UniffiByValue is the variant JNA passes by value instead
 * of by pointer.
 */
package uniffi.livekit_net

import com.sun.jna.Structure
import kotlin.jvm.JvmField

/**
 * Struct layout for VTable_WsConnection: a struct with one field for each method
 */
@Structure.FieldOrder("uniffiFree", "uniffiClone", "send", "recv", "closeConnection")
public open class UniffiVTableCallbackInterfaceWsConnection(
    @JvmField var uniffiFree: UniffiCallbackInterfaceFree? = null,
    @JvmField var uniffiClone: UniffiCallbackInterfaceClone? = null,
    @JvmField var send: UniffiCallbackInterfaceWsConnectionMethod0? = null,
    @JvmField var recv: UniffiCallbackInterfaceWsConnectionMethod1? = null,
    @JvmField var closeConnection: UniffiCallbackInterfaceWsConnectionMethod2? = null,
) : Structure() {
    /**
     * Sets the contents of this struct to the contents of another instance.
     */
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceWsConnection) {
        // Only the Java-side fields are assigned here, and write() is not called by this method.
        uniffiFree = other.uniffiFree
        uniffiClone = other.uniffiClone
        send = other.send
        recv = other.recv
        closeConnection = other.closeConnection
    }

    /**
     * Forwards every argument unchanged to the base constructor, so both variants share one field
     * layout.
     */
    public class UniffiByValue(
        uniffiFree: UniffiCallbackInterfaceFree? = null,
        uniffiClone: UniffiCallbackInterfaceClone? = null,
        send: UniffiCallbackInterfaceWsConnectionMethod0? = null,
        recv: UniffiCallbackInterfaceWsConnectionMethod1? = null,
        closeConnection: UniffiCallbackInterfaceWsConnectionMethod2? = null,
    ) : UniffiVTableCallbackInterfaceWsConnection(
        uniffiFree,
        uniffiClone,
        send,
        recv,
        closeConnection,
    ), Structure.ByValue
}
