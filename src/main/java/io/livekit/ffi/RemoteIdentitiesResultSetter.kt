/*
 * Lowers a list of identity strings with StringListConverter and writes the bytes into the Rust
 * out-buffer.
 */
package io.livekit.ffi

import uniffi.livekit_common.RustBuffer

internal class RemoteIdentitiesResultSetter(val outBuffer: RustBuffer) : (List<String>) -> Unit {
    override fun invoke(result: List<String>) {
        outBuffer.setValue(FfiCodec.lower(StringListConverter.INSTANCE, result))
    }
}
