/*
 * JNA struct that pairs a handle with an optional free callback, laid out handle then free.
 * UniffiByValue is the form passed by value across the native boundary. uniffiSetValue copies both
 * fields and keeps the same callback reference.
 */
package uniffi.livekit_net

import com.sun.jna.Structure

/**
 * @suppress
 */
@Structure.FieldOrder("handle", "free")
public open class UniffiForeignFutureDroppedCallbackStruct(
    @JvmField public var `handle`: Long = 0.toLong(),
    @JvmField public var `free`: UniffiForeignFutureDroppedCallback? = null,
) : Structure() {

    public class UniffiByValue(
        `handle`: Long = 0.toLong(),
        `free`: UniffiForeignFutureDroppedCallback? = null,
    ): UniffiForeignFutureDroppedCallbackStruct(`handle`,`free`,), Structure.ByValue

    internal fun uniffiSetValue(other: UniffiForeignFutureDroppedCallbackStruct) {
        `handle` = other.`handle`
        `free` = other.`free`
    }
}
