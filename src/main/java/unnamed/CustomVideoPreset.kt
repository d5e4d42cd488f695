package unnamed

/**
 * Custom video preset
 */
data class CustomVideoPreset(
    override val capture: VideoCaptureConfig,
    override val encoding: VideoEncodingConfig
) : VideoPreset
