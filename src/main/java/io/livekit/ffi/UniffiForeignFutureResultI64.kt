/*
 * JNA struct pairing a Long returnValue with a following inline UniffiRustCallStatus. The no-arg
 * constructor and UniffiByValue both default to 0 and a freshly built status, and UniffiByValue is
 * the form passed by value.
 */
package io.livekit.ffi

import uniffi.livekit_datatrack.UniffiRustCallStatus

import com.sun.jna.Structure
import com.sun.jna.Structure.FieldOrder
import kotlin.jvm.JvmField

@FieldOrder("returnValue", "callStatus")
open class UniffiForeignFutureResultI64: Structure {
     @JvmField
     var returnValue: Long = 0
     @JvmField
     var callStatus: UniffiRustCallStatus.ByValue


    // Default constructor required for JNA
    constructor() : this(0L, UniffiRustCallStatus.ByValue())

    constructor(
        returnValue: Long,
        callStatus: UniffiRustCallStatus.ByValue
    ) : super() {
        this.returnValue = returnValue
        this.callStatus = callStatus
    }


    
    /**
     * Assigns the other struct's callStatus reference instead of copying its fields, so one status
     * object ends up shared.
     */
    internal fun uniffiSetValue(other: UniffiForeignFutureResultI64) {
        
        returnValue = other.returnValue
        callStatus = other.callStatus
        
    }
    

    class UniffiByValue(
        returnValue: Long = 0,
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ): UniffiForeignFutureResultI64(returnValue, callStatus,), Structure.ByValue
    
}
