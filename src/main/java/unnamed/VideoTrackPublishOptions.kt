/*
 * Immutable set of video publishing settings. The generated equals and copy use only the seven
 * constructor values, while name and stream are fixed at null and left out of them. hashCode and
 * toString are written out by hand, so they must be kept in step when a constructor value is
 * added.
 */
package unnamed

import livekit.org.webrtc.RtpParameters

data class VideoTrackPublishOptions(
    override val videoEncoding: VideoEncodingConfig?,
    override val simulcast: Boolean,
    override val videoCodec: String,
    override val scalabilityMode: String?,
    override val backupCodec: BackupCodec?,
    override val degradationPreference: RtpParameters.DegradationPreference?,
    override val simulcastLayers: List<BackupCodec>?
) : BaseVideoTrackPublishOptions(), PublishableTrack {
    override val name: String? = null
    override val stream: String? = null

    // The always-null name, source and stream still take their slots in the hash
    override fun hashCode(): Int {
        var result = videoEncoding?.hashCode() ?: 0
        result = result * 31 + simulcast.hashCode()
        result = (result * 31 + videoCodec.hashCode()) * 31
        result = (result + (scalabilityMode?.hashCode() ?: 0)) * 31
        // 29791 is 31 × 31 × 31: one multiply for this step plus two for the source and stream
        // slots, which add 0 because they are null.
        result = (result + (backupCodec?.hashCode() ?: 0)) * 29791
        result = (result + (degradationPreference?.hashCode() ?: 0)) * 31
        // An empty simulcastLayers list hashes to 1, while null adds 0, so the two give different
        // hashes.
        return result + (simulcastLayers?.hashCode() ?: 0)
    }

    /**
     * Name, source and stream are printed as literal null text, not read from properties.
     */
    override fun toString(): String =
        "VideoTrackPublishOptions(name=null, videoEncoding=" + videoEncoding + ", simulcast=" + simulcast +
            ", videoCodec=" + videoCodec + ", scalabilityMode=" + scalabilityMode + ", backupCodec=" + backupCodec +
            ", source=null, stream=null, degradationPreference=" + degradationPreference +
            ", simulcastLayers=" + simulcastLayers + ")"
}
