/*
 * Immutable snapshot of the shared LiveKit transport that LiveKitStageClient publishes through its
 * state flow; each change is a copy with some fields replaced.
 */
package biz.selvitia.app.features.audio

/**
 * The defaults mean no open room: muted, not publishing, earpiece route with earpiece and speaker
 * offered, no participants and no error.
 */
data class LiveKitStageState(
    val feature: AudioFeature? = null,
    val roomName: String? = null,
    val connected: Boolean = false,
    val connecting: Boolean = false,
    val reconnecting: Boolean = false,
    val muted: Boolean = true,
    val canPublish: Boolean = false,
    val listeningMuted: Boolean = false,
    val communicationAudio: Boolean = false,
    val audioRoute: StageAudioRoute = StageAudioRoute.Earpiece,
    val availableRoutes: Set<StageAudioRoute> = setOf(StageAudioRoute.Earpiece, StageAudioRoute.Speaker),
    val participantCount: Int = 0,
    val activeSpeakers: Set<String> = emptySet(),
    val participantSignals: Map<String, StageParticipantSignal> = emptyMap(),
    val poorConnections: Set<String> = emptySet(),
    val remoteConnectionLost: Boolean = false,
    val endToEndEncrypted: Boolean = false,
    val encryptionError: Boolean = false,
    val error: String? = null,
)
