/*
 * Immutable snapshot of voice-call controller state, with a derived flag for showing request
 * progress or errors.
 */
package biz.selvitia.app.features.audio

data class VoiceCallControllerState(
    val call: VoiceCallUiState? = null,
    val available: Boolean = false,
    val busy: Boolean = false,
    val microphonePermissionRequired: Boolean = false,
    val error: String? = null,
    val showRequestFeedback: Boolean = false,
) {
    /**
     * True only without an active call, when feedback is enabled and a request is busy or has
     * failed; for example, an error with a call present stays hidden.
     */
    val requestStatusVisible: Boolean
        get() = call == null && showRequestFeedback && (busy || error != null)
}
