/*
 * Admin state for a stage, which starts out loading and not enabled; its error is a flag, not a
 * message.
 */
package biz.selvitia.app.features.audio

data class RoomStageAdminState(
    val loading: Boolean = true,
    val busy: Boolean = false,
    val enabled: Boolean = false,
    val stage: AudioStageUiState? = null,
    val error: Boolean = false,
    val roomBirth: Long = 0L,
    val candidates: AudioStageCandidates? = null,
)
