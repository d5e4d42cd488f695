/*
 * JNA struct holding a Byte returnValue and then an inline UniffiRustCallStatus. callStatus has no
 * initializer, so each constructor sets it, and uniffiSetValue copies the Byte while sharing the
 * status object with the source.
 */
package io.livekit.ffi

import uniffi.livekit_datatrack.UniffiRustCallStatus

import com.sun.jna.Structure
import com.sun.jna.Structure.FieldOrder
import kotlin.jvm.JvmField

@FieldOrder("returnValue", "callStatus")
open class UniffiForeignFutureResultI8: Structure {
     @JvmField
     var returnValue: Byte = 0
     @JvmField
     var callStatus: UniffiRustCallStatus.ByValue


    // Default constructor required for JNA
    constructor() : this(0, UniffiRustCallStatus.ByValue())

    constructor(
        returnValue: Byte,
        callStatus: UniffiRustCallStatus.ByValue
    ) : super() {
        this.returnValue = returnValue
        this.callStatus = callStatus
    }


    
    internal fun uniffiSetValue(other: UniffiForeignFutureResultI8) {
        
        returnValue = other.returnValue
        callStatus = other.callStatus
        
    }
    

    /**
     * With no arguments, UniffiByValue gives returnValue 0 and a new status, the same defaults as
     * the no-arg constructor.
     */
    class UniffiByValue(
        returnValue: Byte = 0,
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ): UniffiForeignFutureResultI8(returnValue, callStatus,), Structure.ByValue
    
}
