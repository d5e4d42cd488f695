/*
 * Mirrors, as a JNA Structure, the native callback table for a remote data track manager delegate.
 * It holds free and clone slots, then signal request, track published and track unpublished slots,
 * each defaulting to null. The table can be filled field by field or copied wholesale from another
 * instance.
 */
package io.livekit.ffi

import com.sun.jna.Structure

/**
 * This order fixes the memory layout and must match the native struct.
 */
@Structure.FieldOrder("uniffiFree", "uniffiClone", "onSignalRequest", "onTrackPublished", "onTrackUnpublished")
internal open class UniffiVTableCallbackInterfaceRemoteDataTrackManagerDelegate(
    @JvmField var uniffiFree: UniffiCallbackInterfaceFree? = null,
    @JvmField var uniffiClone: UniffiCallbackInterfaceClone? = null,
    @JvmField var onSignalRequest: UniffiCallbackInterfaceRemoteDataTrackManagerDelegateMethod0? = null,
    @JvmField var onTrackPublished: UniffiCallbackInterfaceRemoteDataTrackManagerDelegateMethod1? = null,
    @JvmField var onTrackUnpublished: UniffiCallbackInterfaceRemoteDataTrackManagerDelegateMethod2? = null,
) : Structure() {
    /**
     * The by-value variant forwards all five slots to the base constructor and only adds the
     * ByValue marker.
     */
    class UniffiByValue(
        uniffiFree: UniffiCallbackInterfaceFree? = null,
        uniffiClone: UniffiCallbackInterfaceClone? = null,
        onSignalRequest: UniffiCallbackInterfaceRemoteDataTrackManagerDelegateMethod0? = null,
        onTrackPublished: UniffiCallbackInterfaceRemoteDataTrackManagerDelegateMethod1? = null,
        onTrackUnpublished: UniffiCallbackInterfaceRemoteDataTrackManagerDelegateMethod2? = null,
    ) : UniffiVTableCallbackInterfaceRemoteDataTrackManagerDelegate(uniffiFree, uniffiClone, onSignalRequest, onTrackPublished, onTrackUnpublished,), Structure.ByValue

   /**
    * Replaces all five slot references with other's; it does not call write(), so native memory
    * lags until JNA writes.
    */
   internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceRemoteDataTrackManagerDelegate) {
        uniffiFree = other.uniffiFree
        uniffiClone = other.uniffiClone
        onSignalRequest = other.onSignalRequest
        onTrackPublished = other.onTrackPublished
        onTrackUnpublished = other.onTrackUnpublished
   }

}
