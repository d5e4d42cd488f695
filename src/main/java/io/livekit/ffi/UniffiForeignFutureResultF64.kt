/*
 * JNA struct mirroring a native pair: a Double returnValue with a UniffiRustCallStatus held inline
 * after it. The two-argument constructor sets both fields; the no-arg one and UniffiByValue
 * default to 0.0 and a new ByValue status.
 */
package io.livekit.ffi

import uniffi.livekit_datatrack.UniffiRustCallStatus

import com.sun.jna.Structure
import com.sun.jna.Structure.FieldOrder
import kotlin.jvm.JvmField

@FieldOrder("returnValue", "callStatus")
open class UniffiForeignFutureResultF64: Structure {
     @JvmField
     var returnValue: Double = 0.0
     @JvmField
     var callStatus: UniffiRustCallStatus.ByValue


    // Default constructor required for JNA
    constructor() : this(0.0, UniffiRustCallStatus.ByValue())

    constructor(
        returnValue: Double,
        callStatus: UniffiRustCallStatus.ByValue
    ) : super() {
        this.returnValue = returnValue
        this.callStatus = callStatus
    }


    
    /**
     * The status is assigned, not cloned, so both structs reference one status object afterwards.
     */
    internal fun uniffiSetValue(other: UniffiForeignFutureResultF64) {
        
        returnValue = other.returnValue
        callStatus = other.callStatus
        
    }
    

    class UniffiByValue(
        returnValue: Double = 0.0,
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ): UniffiForeignFutureResultF64(returnValue, callStatus,), Structure.ByValue
    
}
