/*
 * JNA callback taking one Long handle and returning a Long.
 */
package io.livekit.ffi

import com.sun.jna.Callback

fun interface UniffiCallbackInterfaceClone : Callback {
    @Throws(InternalException::class)
    fun callback(
        handle: Long,
    ): Long
}
