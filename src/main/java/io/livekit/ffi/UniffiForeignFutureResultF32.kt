/*
 * JNA struct with a Float returnValue followed by an inline UniffiRustCallStatus. callStatus has
 * no initializer, so every constructor assigns it; the no-arg one and UniffiByValue both default
 * to 0.0f and a fresh ByValue status.
 */
package io.livekit.ffi

import uniffi.livekit_datatrack.UniffiRustCallStatus

import com.sun.jna.Structure
import com.sun.jna.Structure.FieldOrder
import kotlin.jvm.JvmField

@FieldOrder("returnValue", "callStatus")
open class UniffiForeignFutureResultF32: Structure {
     @JvmField
     var returnValue: Float = 0.0f
     @JvmField
     var callStatus: UniffiRustCallStatus.ByValue


    // Default constructor required for JNA
    constructor() : this(0.0f, UniffiRustCallStatus.ByValue())

    constructor(
        returnValue: Float,
        callStatus: UniffiRustCallStatus.ByValue
    ) : super() {
        this.returnValue = returnValue
        this.callStatus = callStatus
    }


    
    /**
     * Copies returnValue but shares the callStatus object, so mutating that status through one
     * struct shows in the other.
     */
    internal fun uniffiSetValue(other: UniffiForeignFutureResultF32) {
        
        returnValue = other.returnValue
        callStatus = other.callStatus
        
    }
    

    class UniffiByValue(
        returnValue: Float = 0.0f,
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ): UniffiForeignFutureResultF32(returnValue, callStatus,), Structure.ByValue
    
}
