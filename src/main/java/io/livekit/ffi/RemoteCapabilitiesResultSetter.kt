package io.livekit.ffi

/**
 * Runs only after the delegate succeeds; it writes the lowered list into Rust's out buffer.
 */
internal class RemoteCapabilitiesResultSetter(val outBuffer: RustBuffer) : (List<VideoCodecCapability>) -> Unit {
    override fun invoke(result: List<VideoCodecCapability>) {
        outBuffer.setValue(FfiCodec.lower(EnumListConverter, result))
    }
}
