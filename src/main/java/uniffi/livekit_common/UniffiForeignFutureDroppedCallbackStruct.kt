/*
 * Holds a Long handle and a drop callback in the field order native code expects. uniffiSetValue
 * copies both fields from another instance, and UniffiByValue lets JNA pass the struct by value
 * rather than through a pointer.
 */
package uniffi.livekit_common

import com.sun.jna.Structure

@Structure.FieldOrder("handle", "free")
open class UniffiForeignFutureDroppedCallbackStruct(
    @JvmField var handle: Long = 0.toLong(),
    @JvmField var free: UniffiForeignFutureDroppedCallback? = null,
) : Structure() {
    internal fun uniffiSetValue(other: UniffiForeignFutureDroppedCallbackStruct) {
        handle = other.handle
        free = other.free
    }

    class UniffiByValue(
        handle: Long = 0.toLong(),
        free: UniffiForeignFutureDroppedCallback? = null,
    ) : UniffiForeignFutureDroppedCallbackStruct(handle, free), Structure.ByValue
}
