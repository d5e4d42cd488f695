/*
 * Stores an Int result into the native out parameter through a JNA IntByReference.
 */
package io.livekit.ffi

import com.sun.jna.ptr.IntByReference

internal class RemoteClientProtocolResultSetter(val outReference: IntByReference) : (Int) -> Unit {
    override fun invoke(result: Int) {
        outReference.setValue(result)
    }
}
