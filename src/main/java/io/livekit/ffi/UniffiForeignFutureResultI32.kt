/*
 * JNA struct for an Int returnValue and a UniffiRustCallStatus embedded after it. UniffiByValue
 * passes it by value, and uniffiSetValue copies the Int while sharing the status object.
 */
package io.livekit.ffi

import uniffi.livekit_datatrack.UniffiRustCallStatus

import com.sun.jna.Structure
import com.sun.jna.Structure.FieldOrder
import kotlin.jvm.JvmField

@FieldOrder("returnValue", "callStatus")
open class UniffiForeignFutureResultI32: Structure {
     @JvmField
     var returnValue: Int = 0
     /**
      * There is no initializer here, but every constructor path sets it, the no-arg one through
      * delegation with a new ByValue status, so it is never left unassigned.
      */
     @JvmField
     var callStatus: UniffiRustCallStatus.ByValue


    // Default constructor required for JNA
    constructor() : this(0, UniffiRustCallStatus.ByValue())

    constructor(
        returnValue: Int,
        callStatus: UniffiRustCallStatus.ByValue
    ) : super() {
        this.returnValue = returnValue
        this.callStatus = callStatus
    }


    
    internal fun uniffiSetValue(other: UniffiForeignFutureResultI32) {
        
        returnValue = other.returnValue
        callStatus = other.callStatus
        
    }
    

    class UniffiByValue(
        returnValue: Int = 0,
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ): UniffiForeignFutureResultI32(returnValue, callStatus,), Structure.ByValue
    
}
