/*
 * Holds what one numbered audio stage seat shows; defaults describe an empty, silent, unmuted seat
 * with unknown connection quality.
 */
package biz.selvitia.app.features.audio

data class AudioStageSeatUi(
    val index: Int,
    val occupant: String = "",
    val nickname: String = "",
    val status: AudioStageSeatStatus = AudioStageSeatStatus.Empty,
    val speaking: Boolean = false,
    val muted: Boolean = false,
    val rtcIdentities: Set<String> = emptySet(),
    val connectionQuality: String = "UNKNOWN"
)
