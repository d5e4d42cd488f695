/*
 * Mirrors, as a JNA Structure, the native table of callback pointers for a local data track
 * manager delegate: free and clone slots, then signal request and packets available slots. Every
 * slot defaults to null.
 */
package io.livekit.ffi

import com.sun.jna.Structure

/**
 * Adding or reordering a name here shifts every later slot in native memory.
 */
@Structure.FieldOrder("uniffiFree", "uniffiClone", "onSignalRequest", "onPacketsAvailable")
internal open class UniffiVTableCallbackInterfaceLocalDataTrackManagerDelegate(
    @JvmField var uniffiFree: UniffiCallbackInterfaceFree? = null,
    @JvmField var uniffiClone: UniffiCallbackInterfaceClone? = null,
    @JvmField var onSignalRequest: UniffiCallbackInterfaceLocalDataTrackManagerDelegateMethod0? = null,
    @JvmField var onPacketsAvailable: UniffiCallbackInterfaceLocalDataTrackManagerDelegateMethod1? = null,
) : Structure() {
    class UniffiByValue(
        uniffiFree: UniffiCallbackInterfaceFree? = null,
        uniffiClone: UniffiCallbackInterfaceClone? = null,
        onSignalRequest: UniffiCallbackInterfaceLocalDataTrackManagerDelegateMethod0? = null,
        onPacketsAvailable: UniffiCallbackInterfaceLocalDataTrackManagerDelegateMethod1? = null,
    ) : UniffiVTableCallbackInterfaceLocalDataTrackManagerDelegate(uniffiFree, uniffiClone, onSignalRequest, onPacketsAvailable,), Structure.ByValue

   /**
    * Overwrites all four slots with other's references; native memory is not written here.
    */
   internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceLocalDataTrackManagerDelegate) {
        uniffiFree = other.uniffiFree
        uniffiClone = other.uniffiClone
        onSignalRequest = other.onSignalRequest
        onPacketsAvailable = other.onPacketsAvailable
   }

}
