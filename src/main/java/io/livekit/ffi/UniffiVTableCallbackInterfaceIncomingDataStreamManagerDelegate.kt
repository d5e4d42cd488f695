/*
 * Mirrors, as a JNA Structure, the native table of callback pointers for an incoming data stream
 * manager delegate. It holds a free slot and a clone slot, then three event slots for byte stream
 * opened, text stream opened and stream closed. Every slot is nullable and starts as null until
 * filled. The nested by-value subclass and the copy method let the same table be handed to native
 * code either by pointer or by value.
 */
package io.livekit.ffi

import com.sun.jna.Structure

/**
 * JNA lays the fields out in exactly this order, so it must match the native struct slot for slot.
 */
@Structure.FieldOrder("uniffiFree", "uniffiClone", "onByteStreamOpened", "onTextStreamOpened", "onStreamClosed")
internal open class UniffiVTableCallbackInterfaceIncomingDataStreamManagerDelegate(
    @JvmField var uniffiFree: UniffiCallbackInterfaceFree? = null,
    @JvmField var uniffiClone: UniffiCallbackInterfaceClone? = null,
    @JvmField var onByteStreamOpened: UniffiCallbackInterfaceIncomingDataStreamManagerDelegateMethod0? = null,
    @JvmField var onTextStreamOpened: UniffiCallbackInterfaceIncomingDataStreamManagerDelegateMethod1? = null,
    @JvmField var onStreamClosed: UniffiCallbackInterfaceIncomingDataStreamManagerDelegateMethod2? = null,
) : Structure() {
    class UniffiByValue(
        uniffiFree: UniffiCallbackInterfaceFree? = null,
        uniffiClone: UniffiCallbackInterfaceClone? = null,
        onByteStreamOpened: UniffiCallbackInterfaceIncomingDataStreamManagerDelegateMethod0? = null,
        onTextStreamOpened: UniffiCallbackInterfaceIncomingDataStreamManagerDelegateMethod1? = null,
        onStreamClosed: UniffiCallbackInterfaceIncomingDataStreamManagerDelegateMethod2? = null,
    ) : UniffiVTableCallbackInterfaceIncomingDataStreamManagerDelegate(uniffiFree, uniffiClone, onByteStreamOpened, onTextStreamOpened, onStreamClosed,), Structure.ByValue

   /**
    * Copies all five slots from other but does not call write(), so native memory changes only
    * when JNA next writes this struct.
    */
   internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceIncomingDataStreamManagerDelegate) {
        uniffiFree = other.uniffiFree
        uniffiClone = other.uniffiClone
        onByteStreamOpened = other.onByteStreamOpened
        onTextStreamOpened = other.onTextStreamOpened
        onStreamClosed = other.onStreamClosed
   }

}
