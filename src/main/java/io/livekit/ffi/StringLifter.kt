package io.livekit.ffi

object StringLifter : (RustBuffer.ByValue) -> String {
    /**
     * Delegates entirely to l.a with h and adds no handling of its own.
     */
    override fun invoke(p1: RustBuffer.ByValue): String = l.a(h, p1)
}
