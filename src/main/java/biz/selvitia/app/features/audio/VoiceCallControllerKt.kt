package biz.selvitia.app.features.audio

/**
 * Keeps only an active call, and only for same-account recovery.
 */
internal fun preserveVoiceCallDuringXmppRecovery(
    call: VoiceCallUiState?,
    recoveryDesiredForSameAccount: Boolean,
): Boolean = call?.active == true && recoveryDesiredForSameAccount
