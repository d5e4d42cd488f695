/*
 * JNA struct with a Short returnValue followed by an inline UniffiRustCallStatus. uniffiSetValue
 * copies the Short but leaves both instances sharing the same status object.
 */
package io.livekit.ffi

import uniffi.livekit_datatrack.UniffiRustCallStatus

import com.sun.jna.Structure
import com.sun.jna.Structure.FieldOrder
import kotlin.jvm.JvmField

@FieldOrder("returnValue", "callStatus")
open class UniffiForeignFutureResultI16: Structure {
     @JvmField
     var returnValue: Short = 0
     @JvmField
     var callStatus: UniffiRustCallStatus.ByValue


    // Default constructor required for JNA
    constructor() : this(0, UniffiRustCallStatus.ByValue())

    constructor(
        returnValue: Short,
        callStatus: UniffiRustCallStatus.ByValue
    ) : super() {
        this.returnValue = returnValue
        this.callStatus = callStatus
    }


    
    internal fun uniffiSetValue(other: UniffiForeignFutureResultI16) {
        
        returnValue = other.returnValue
        callStatus = other.callStatus
        
    }
    

    /**
     * With these defaults, UniffiByValue() yields returnValue 0 and a fresh status, the same as
     * the no-arg constructor, ready to be passed by value.
     */
    class UniffiByValue(
        returnValue: Short = 0,
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ): UniffiForeignFutureResultI16(returnValue, callStatus,), Structure.ByValue
    
}
