package biz.selvitia.app.features.audio

import android.content.Context
import android.util.Log
import io.livekit.android.e2ee.BaseKeyProvider
import io.livekit.android.e2ee.E2EEOptions
import io.livekit.android.room.LiveKit
import io.livekit.android.room.Room
import io.livekit.android.room.Room.State as StageConnectionState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

fun LiveKitStageState.stageTransportBusy(): Boolean =
    feature == AudioFeature.Stage && (connected || connecting || reconnecting)

/**
 * A call always needs communication audio; otherwise only an unmuted publisher does.
 */
fun communicationAudioRequired(
    feature: AudioFeature?,
    canPublish: Boolean,
    muted: Boolean,
): Boolean =
    feature == AudioFeature.Call || (canPublish && !muted)

internal fun connectionFlags(state: StageConnectionState): LiveKitConnectionFlags
    = when (state) {
        StageConnectionState.CONNECTED -> LiveKitConnectionFlags(true, false, false)
        StageConnectionState.CONNECTING -> LiveKitConnectionFlags(false, true, false)
        StageConnectionState.DISCONNECTED -> LiveKitConnectionFlags(false, false, false)
        // Reconnecting also reports connecting, so checks on connecting cover reconnects too.
        StageConnectionState.RECONNECTING -> LiveKitConnectionFlags(false, true, true)
    }

/**
 * The one LiveKit transport of the app, shared by the 1:1 call and the room stage. Each connect
 * names an owner; only that owner can mute, route or disconnect it, and a call is never replaced
 * by a stage. The media engine is LiveKit's Room.
 */
class LiveKitStageClient(context: Context) {
    private val appContext = context.applicationContext ?: context
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val mutableState = MutableStateFlow(LiveKitStageState())
    val state: StateFlow<LiveKitStageState> = mutableState.asStateFlow()
    private val microphoneGate = RtcMicrophoneGate()
    private var room: Room? = null
    private var roomWatch: Job? = null
    private var owner: Any? = null
    private var departure: (() -> Unit)? = null
    private var generation = 0L
    /** A stage microphone armed for the next speaker connect to that binding and media room. */
    private var armedStage: Pair<AudioPolicyBinding, String>? = null

    suspend fun connect(
        descriptor: RtcSessionDescriptor,
        binding: AudioPolicyBinding,
        nowSeconds: Long,
        route: StageAudioRoute = StageAudioRoute.Earpiece,
        muted: Boolean = true,
        owner: Any,
        localDevice: Boolean = false,
        onDeparture: () -> Unit = {},
    ) {
        val feature = binding.feature
        // A descriptor serves only the binding it was issued for, inside its token window.
        if (!descriptor.isValidFor(binding, nowSeconds)) {
            mutableState.value = mutableState.value.copy(error = "rtc_descriptor_expired")
            return
        }
        val current = mutableState.value
        if (feature == AudioFeature.Stage && current.feature == AudioFeature.Call) return
        release()
        val attempt = ++generation
        this.owner = owner
        departure = onDeparture
        val canPublish = descriptor.role != RtcParticipantRole.Listener
        val armed = feature == AudioFeature.Stage && canPublish && armedStage == binding to descriptor.room
        if (armed) armedStage = null
        // A stage speaker starts muted unless the microphone was armed for this stage.
        val startMuted = !canPublish || if (feature == AudioFeature.Stage) !armed else muted
        mutableState.value = LiveKitStageState(
            feature = feature,
            roomName = descriptor.room,
            connecting = true,
            muted = startMuted,
            canPublish = canPublish,
            communicationAudio = communicationAudioRequired(feature, canPublish, startMuted),
            audioRoute = route,
        )
        try {
            when (feature) {
                AudioFeature.Call -> VoiceCallForegroundService.startReady(appContext)
                AudioFeature.Stage -> AudioStageForegroundService.startReady(appContext, canPublish, descriptor.room)
            }
            val next = LiveKit.create(appContext)
            // The call's key must reach the room before connect; a stage has none.
            descriptor.e2eeKey?.let { key -> next.e2eeOptions = E2EEOptions(BaseKeyProvider().apply { setSharedKey(key) }) }
            room = next
            roomWatch = scope.launch { combine(next.state, next.remoteParticipants) { state, _ -> state }.collect { onRoomState(attempt, it) } }
            next.connect(descriptor.wssUrl, descriptor.token)
            if (attempt != generation) return
            mutableState.value = mutableState.value.copy(endToEndEncrypted = next.e2eeOptions != null)
            if (!startMuted) setMicrophone(attempt, true)
        } catch (failure: CancellationException) {
            throw failure
        } catch (failure: Exception) {
            if (attempt != generation) return
            Log.w(TAG, "LiveKit connect failed: ${failure.message}")
            release()
            mutableState.value = LiveKitStageState(error = failure.message ?: "rtc_unavailable")
        }
    }

    private fun onRoomState(attempt: Long, roomState: StageConnectionState) {
        if (attempt != generation) return
        val flags = roomState.connectionFlags()
        val current = mutableState.value
        val remote = room?.remoteParticipants?.value.orEmpty()
        // A room the server closed after it had connected is a departure, not a failed connect.
        if (roomState == StageConnectionState.DISCONNECTED && current.connected) {
            val leave = departure
            release()
            mutableState.value = LiveKitStageState()
            leave?.invoke()
            return
        }
        mutableState.value = current.copy(
            connected = flags.connected,
            connecting = flags.connecting || roomState == StageConnectionState.DISCONNECTED && current.connecting,
            reconnecting = flags.reconnecting,
            activeSpeakers = room?.activeSpeakers.orEmpty().toSet(),
            participantCount = if (flags.connected) 1 + remote.size else 0,
            participantSignals = remote.mapValues { (_, it) -> StageParticipantSignal("UNKNOWN", !it.isMicrophoneEnabled, it.isMicrophoneEnabled) },
            encryptionError = remote.values.any { !it.encryptionMatches },
        )
    }

    private suspend fun setMicrophone(attempt: Long, enabled: Boolean) {
        microphoneGate.apply(
            isCurrent = { attempt == generation },
            enabled = { enabled && mutableState.value.canPublish },
            change = { on -> room?.setMicrophoneEnabled(on) ?: !on },
            publish = { applied ->
                val current = mutableState.value
                mutableState.value = if (applied) {
                    current.copy(
                        muted = !enabled,
                        communicationAudio = communicationAudioRequired(current.feature, current.canPublish, !enabled),
                    )
                } else {
                    current.copy(error = "microphone_unavailable")
                }
            },
        )
    }

    private fun owns(feature: AudioFeature, owner: Any): Boolean =
        this.owner === owner && mutableState.value.feature.let { it == null || it == feature }

    suspend fun setMuted(muted: Boolean, feature: AudioFeature, owner: Any) {
        if (!owns(feature, owner)) return
        setMicrophone(generation, !muted)
    }

    fun setRoute(route: StageAudioRoute, feature: AudioFeature, owner: Any) {
        if (!owns(feature, owner)) return
        val current = mutableState.value
        if (route in current.availableRoutes) mutableState.value = current.copy(audioRoute = route)
    }

    fun setListeningMuted(muted: Boolean, feature: AudioFeature, owner: Any) {
        if (!owns(feature, owner)) return
        room?.setSpeakerMuted(muted)
        mutableState.value = mutableState.value.copy(listeningMuted = muted)
    }

    fun disconnect(feature: AudioFeature, owner: Any) {
        if (!owns(feature, owner)) return
        generation += 1
        release()
        mutableState.value = LiveKitStageState()
    }

    fun armStageMicrophone(binding: AudioPolicyBinding, stage: AudioStageUiState) {
        armedStage = binding to StageMediaScope.roomName(binding.host, stage)
    }

    fun cancelStageMicrophoneIntent() {
        armedStage = null
    }

    /** The notification's "leave": true once the stage of that media room (or any stage) is left. */
    fun leaveStageFromNotification(room: String): Boolean {
        val current = mutableState.value
        if (current.feature != AudioFeature.Stage || room.isNotEmpty() && current.roomName != room) return false
        val leave = departure
        generation += 1
        release()
        mutableState.value = LiveKitStageState()
        leave?.invoke()
        return true
    }

    private fun release() {
        val feature = mutableState.value.feature
        roomWatch?.cancel()
        roomWatch = null
        val previous = room
        room = null
        owner = null
        departure = null
        releaseStageResources(
            { previous?.disconnect() },
            { if (feature == AudioFeature.Call) VoiceCallForegroundService.stop(appContext) },
            { if (feature == AudioFeature.Stage) AudioStageForegroundService.stop(appContext) },
        )
    }

    private companion object {
        const val TAG = "LiveKitStageClient"
    }
}
