/*
 * Lays out the function table that native code uses to free, clone and call connect on a
 * Kotlin-side object, in FieldOrder sequence. Every slot is null until it is filled.
 */
package uniffi.livekit_net

import com.sun.jna.Structure

@Structure.FieldOrder("uniffiFree", "uniffiClone", "connect")
open class UniffiVTableCallbackInterfaceWsClient(
    @JvmField var uniffiFree: UniffiCallbackInterfaceFree? = null,
    @JvmField var uniffiClone: UniffiCallbackInterfaceClone? = null,
    @JvmField var connect: UniffiCallbackInterfaceWsClientMethod0? = null,
) : Structure() {
    class UniffiByValue(
        uniffiFree: UniffiCallbackInterfaceFree? = null,
        uniffiClone: UniffiCallbackInterfaceClone? = null,
        connect: UniffiCallbackInterfaceWsClientMethod0? = null,
    ): UniffiVTableCallbackInterfaceWsClient(uniffiFree,uniffiClone,connect,), Structure.ByValue

   /**
    * Assigns all three slots from another table, so afterwards both tables point at the same
    * callback objects.
    */
   internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceWsClient) {
        uniffiFree = other.uniffiFree
        uniffiClone = other.uniffiClone
        connect = other.connect
    }

}
