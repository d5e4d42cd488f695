package biz.selvitia.app.features.audio

/**
 * Keeps only an active call, and only for same-account recovery.
 */
internal fun preserveVoiceCallDuringXmppRecovery(
    call: VoiceCallUiState?,
    recoveryDesiredForSameAccount: Boolean,
): Boolean = call?.active == true && recoveryDesiredForSameAccount

/**
 * True when [signal] ends the current call: same call id, a terminal status, and a revision not
 * older than the one held (none held counts as 0).
 */
internal fun currentTerminalSignal(
    signal: VoiceCallWireState?,
    currentCallId: String?,
    currentRevision: Long?,
): Boolean = signal != null && signal.id == currentCallId &&
    signal.revision >= (currentRevision ?: 0L) &&
    signal.status in setOf(VoiceCallWireStatus.Declined, VoiceCallWireStatus.Missed, VoiceCallWireStatus.Ended)
