package io.livekit.ffi

import uniffi.livekit_common.RustBuffer

object StringLifter : (RustBuffer.ByValue) -> String {
    /**
     * Delegates entirely to StringConverter.INSTANCE.lift and adds no handling of its own.
     */
    override fun invoke(buffer: RustBuffer.ByValue): String = StringConverter.INSTANCE.lift(buffer)
}
