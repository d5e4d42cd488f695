/*
 * Lifts a Rust buffer with the optional byte-array converter and casts the result to a nullable
 * ByteArray.
 */
package io.livekit.ffi

import uniffi.livekit_common.RustBuffer

internal object RustBufferToBytes : (RustBuffer.ByValue) -> ByteArray? {
    override fun invoke(value: RustBuffer.ByValue): ByteArray? = FfiCodec.lift(OptionalByteArrayConverter.INSTANCE, value) as ByteArray?
}
