package biz.selvitia.app.features.audio

/**
 * Generated equals and hashCode compare peerAvatar by array identity, so equal bytes held in
 * separate arrays make unequal states.
 */
data class VoiceCallUiState(
    val callId: String,
    val peerAccount: String,
    val peerName: String,
    val status: VoiceCallStatus,
    val acceptedAtSeconds: Long = 0L,
    val muted: Boolean = false,
    val held: Boolean = false,
    val endToEndEncrypted: Boolean = false,
    val networkPoor: Boolean = false,
    val peerReconnecting: Boolean = false,
    val audioRoute: StageAudioRoute = StageAudioRoute.Earpiece,
    val availableAudioRoutes: Set<StageAudioRoute> = emptySet(),
    /** Peer avatar bytes, or null when there is none. */
    val peerAvatar: ByteArray? = null,
) {
    init {
        // Call ids are 20-128 chars long; the peer account must not be blank.
        require(callId.length in 20..128 && peerAccount.isNotBlank())
    }

    /**
     * True for every status but Ended, Incoming included.
     */
    val active: Boolean get() = status != VoiceCallStatus.Ended
    val canAccept: Boolean get() = status == VoiceCallStatus.Incoming
    val canMinimize: Boolean
        get() = status == VoiceCallStatus.Connected || status == VoiceCallStatus.Reconnecting
}
