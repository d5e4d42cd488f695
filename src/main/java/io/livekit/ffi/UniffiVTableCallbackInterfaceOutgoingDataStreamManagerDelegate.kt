/*
 * Mirrors, as a JNA Structure, the smallest callback table here: free, clone and a single packets
 * available slot for the outgoing data stream manager delegate. Each slot defaults to null.
 */
package io.livekit.ffi

import com.sun.jna.Structure

@Structure.FieldOrder("uniffiFree", "uniffiClone", "onPacketsAvailable")
internal open class UniffiVTableCallbackInterfaceOutgoingDataStreamManagerDelegate(
    @JvmField var uniffiFree: UniffiCallbackInterfaceFree? = null,
    @JvmField var uniffiClone: UniffiCallbackInterfaceClone? = null,
    @JvmField var onPacketsAvailable: UniffiCallbackInterfaceOutgoingDataStreamManagerDelegateMethod0? = null,
) : Structure() {
    /**
     * The Structure.ByValue marker makes JNA pass this table by value rather than as a pointer.
     */
    class UniffiByValue(
        uniffiFree: UniffiCallbackInterfaceFree? = null,
        uniffiClone: UniffiCallbackInterfaceClone? = null,
        onPacketsAvailable: UniffiCallbackInterfaceOutgoingDataStreamManagerDelegateMethod0? = null,
    ) : UniffiVTableCallbackInterfaceOutgoingDataStreamManagerDelegate(uniffiFree, uniffiClone, onPacketsAvailable,), Structure.ByValue

   /**
    * Copies the three slots only and leaves writing to native memory to JNA.
    */
   internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceOutgoingDataStreamManagerDelegate) {
        uniffiFree = other.uniffiFree
        uniffiClone = other.uniffiClone
        onPacketsAvailable = other.onPacketsAvailable
   }

}
