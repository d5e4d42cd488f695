package io.livekit.ffi

import uniffi.livekit_common.RustBuffer

object StringLifter : (RustBuffer.ByValue) -> String {
    /**
     * Delegates entirely to l.a with h and adds no handling of its own.
     */
    override fun invoke(p1: RustBuffer.ByValue): String = StringConverter.INSTANCE.lift(p1)
}
