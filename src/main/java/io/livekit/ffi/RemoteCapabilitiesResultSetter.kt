/*
 * Writes a capability list into the Rust out-buffer by lowering it through EnumListConverter.
 */
package io.livekit.ffi

import uniffi.livekit_common.RustBuffer

internal class RemoteCapabilitiesResultSetter(val outBuffer: RustBuffer) : (List<PeerFeature>) -> Unit {
    override fun invoke(result: List<PeerFeature>) {
        outBuffer.setValue(FfiCodec.lower(EnumListConverter.INSTANCE, result))
    }
}
