/*
 * JNA struct pairing a Long handle with a UniffiForeignFutureDroppedCallback, in that native
 * order. uniffiSetValue copies both fields from another instance, and UniffiByValue is the
 * by-value form.
 */
package io.livekit.ffi

import com.sun.jna.Structure
import com.sun.jna.Structure.FieldOrder
import kotlin.jvm.JvmField

@FieldOrder("handle", "free")
open class UniffiForeignFutureDroppedCallbackStruct: Structure {
     @JvmField
     var handle: Long = 0
     @JvmField
     var `free`: UniffiForeignFutureDroppedCallback? = null


    // Default constructor required for JNA
    constructor()

    constructor(
        handle: Long,
        `free`: UniffiForeignFutureDroppedCallback?
    ) : super() {
        this.handle = handle
        this.`free` = `free`
    }


    
    internal fun uniffiSetValue(other: UniffiForeignFutureDroppedCallbackStruct) {
        
        handle = other.handle
        `free` = other.`free`
        
    }
    

    /**
     * The defaults give a zero handle and no callback, so UniffiByValue() alone builds an empty
     * struct.
     */
    class UniffiByValue(
        handle: Long = 0,
        `free`: UniffiForeignFutureDroppedCallback? = null,
    ): UniffiForeignFutureDroppedCallbackStruct(handle, `free`,), Structure.ByValue
    
}
