/*
 * An immutable snapshot of the stage audio screen state, which defaults to hidden, not joined,
 * idle, and without stage data.
 */
package biz.selvitia.app.features.audio

/**
 * The nullable fields default to null when no value is set, and as a data class it compares equal
 * by every field.
 */
data class RoomAudioStageState(
    val visible: Boolean = false,
    val canUse: Boolean = false,
    val canPurchase: Boolean = false,
    val canManage: Boolean = false,
    val stage: AudioStageUiState? = null,
    val desiredJoined: Boolean = false,
    val listeningMuted: Boolean = false,
    val microphonePermissionRequired: Boolean = false,
    val microphonePermissionRequestId: Long? = null,
    val loading: Boolean = false,
    val actionBusy: Boolean = false,
    val candidates: AudioStageCandidates? = null,
    val error: String? = null,
)
