package biz.selvitia.app.features.audio

import android.content.Context
import android.media.AudioManager
import android.util.Log
import io.livekit.android.e2ee.BaseKeyProvider
import io.livekit.android.e2ee.E2EEOptions
import io.livekit.android.room.LiveKit
import io.livekit.android.room.Room
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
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

internal fun connectionFlags(state: Room.State): LiveKitConnectionFlags
    = when (state) {
        Room.State.CONNECTED -> LiveKitConnectionFlags(true, false, false)
        Room.State.CONNECTING -> LiveKitConnectionFlags(false, true, false)
        Room.State.DISCONNECTED -> LiveKitConnectionFlags(false, false, false)
        // Reconnecting also reports connecting, so checks on connecting cover reconnects too.
        Room.State.RECONNECTING -> LiveKitConnectionFlags(false, true, true)
    }

/**
 * The one LiveKit transport of the app, shared by the 1:1 call and the room stage. Each connect
 * names an owner; only that owner can mute, route or disconnect it. AudioSessionArbiter decides
 * which of the two holds the route: a call is never replaced by a stage, a stage asked for during a
 * call is connected once the call ends, and a failed connect is retried while its lease lasts.
 * CommunicationAudioController sets the device's audio mode, focus and route. The media engine is
 * LiveKit's Room.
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
    private var arbiter = AudioArbiterState()
    /** Per surface, the owner that asked for it and how to open its room (for the arbiter's Connect and RetryAfter). */
    private val requests = mutableMapOf<AudioSurface, Pair<Any, suspend (Long) -> Unit>>()
    /** Communication (true) or playback (false) audio as configured for the open room; null when released. */
    private var audioMode: Boolean? = null
    private val audio = CommunicationAudioController(
        appContext,
        onFocusChange = { focus -> if (focus == AudioManager.AUDIOFOCUS_LOSS) Log.w(TAG, "audio focus lost") },
        onRoutesChanged = { route, routes -> mutableState.value = mutableState.value.copy(audioRoute = route, availableRoutes = routes) },
        onRouteFailure = { Log.w(TAG, "audio route unavailable") },
    )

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
        val surface = surfaceOf(feature)
        val lease = AudioRouteLease(
            surface = surface,
            sessionKey = descriptor.room + "/" + descriptor.role,
            expiresAtSeconds = descriptor.expiresAtSeconds,
            canPublish = descriptor.role != RtcParticipantRole.Listener,
            e2eeReady = descriptor.e2eeKey != null,
        )
        requests[surface] = owner to { arbiterGeneration -> open(descriptor, binding, surface, arbiterGeneration, route, muted, owner, onDeparture) }
        val granted = arbitrate(
            if (surface == AudioSurface.PrivateCall) AudioArbiterEvent.RequestCall(lease) else AudioArbiterEvent.RequestStage(lease),
            nowSeconds,
        ) ?: return
        open(descriptor, binding, surface, granted.generation, route, muted, owner, onDeparture)
    }

    /**
     * Runs the arbiter on [event] and carries out its actions; a Connect is returned for the caller
     * to open (a stage resumed after a call is opened here).
     */
    private fun arbitrate(event: AudioArbiterEvent, nowSeconds: Long = System.currentTimeMillis() / 1000L): AudioArbiterAction.Connect? {
        val result = AudioSessionArbiter.reduce(arbiter, event, nowSeconds)
        arbiter = result.state
        var granted: AudioArbiterAction.Connect? = null
        result.actions.forEach { action ->
            when (action) {
                is AudioArbiterAction.Disconnect -> closeRoom()
                is AudioArbiterAction.Connect -> granted = action
                is AudioArbiterAction.RetryAfter -> scope.launch {
                    delay(action.delayMillis)
                    if (arbiter.generation == action.generation) requests[action.lease.surface]?.second?.invoke(action.generation)
                }
                is AudioArbiterAction.RefreshDescriptor ->
                    mutableState.value = mutableState.value.copy(error = "rtc_descriptor_expired")
                AudioArbiterAction.RejectCallEncryption ->
                    mutableState.value = mutableState.value.copy(error = "voice_call_encryption_required")
            }
        }
        val resumed = granted?.takeIf { it.lease.surface == AudioSurface.Stage && event is AudioArbiterEvent.EndCall }
        if (resumed != null) requests[AudioSurface.Stage]?.second?.let { open -> scope.launch { open(resumed.generation) } }
        return granted.takeIf { resumed == null }
    }

    private suspend fun open(
        descriptor: RtcSessionDescriptor,
        binding: AudioPolicyBinding,
        surface: AudioSurface,
        arbiterGeneration: Long,
        route: StageAudioRoute,
        muted: Boolean,
        owner: Any,
        onDeparture: () -> Unit,
    ) {
        val feature = if (surface == AudioSurface.PrivateCall) AudioFeature.Call else AudioFeature.Stage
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
        applyAudio()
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
            arbitrate(AudioArbiterEvent.Connected(surface, arbiterGeneration))
            if (!startMuted) setMicrophone(attempt, true)
        } catch (failure: CancellationException) {
            throw failure
        } catch (failure: Exception) {
            if (attempt != generation) return
            Log.w(TAG, "LiveKit connect failed: ${failure.message}")
            release()
            mutableState.value = LiveKitStageState(error = failure.message ?: "rtc_unavailable")
            arbitrate(AudioArbiterEvent.ConnectionFailed(surface, arbiterGeneration))
        }
    }

    /** Sets communication audio (with the chosen route) or playback audio as the open room needs it. */
    private fun applyAudio() {
        val current = mutableState.value
        val wanted = current.feature?.let { current.communicationAudio }
        if (wanted == audioMode) return
        audio.releaseAudio()
        audioMode = null
        if (wanted == null) return
        runCatching { if (wanted) audio.configureAudio(current.audioRoute) else audio.configurePlaybackAudio() }
            .onSuccess { audioMode = wanted }
            .onFailure { Log.w(TAG, "audio setup failed: ${it.message}") }
    }

    private fun onRoomState(attempt: Long, roomState: Room.State) {
        if (attempt != generation) return
        val flags = connectionFlags(roomState)
        val current = mutableState.value
        val remote = room?.remoteParticipants?.value.orEmpty()
        // A room the server closed after it had connected is a departure, not a failed connect.
        if (roomState == Room.State.DISCONNECTED && current.connected) {
            val leave = departure
            val surface = surfaceOf(current.feature)
            release()
            mutableState.value = LiveKitStageState()
            end(surface, releaseOpenRoom = false)
            leave?.invoke()
            return
        }
        mutableState.value = current.copy(
            connected = flags.connected,
            connecting = flags.connecting || roomState == Room.State.DISCONNECTED && current.connecting,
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
                if (applied) applyAudio()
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
        if (route !in current.availableRoutes) return
        // Configured communication audio switches the device and reports the route it took.
        if (audioMode == true) audio.setRoute(route) else mutableState.value = current.copy(audioRoute = route)
    }

    fun setListeningMuted(muted: Boolean, feature: AudioFeature, owner: Any) {
        if (!owns(feature, owner)) return
        room?.setSpeakerMuted(muted)
        mutableState.value = mutableState.value.copy(listeningMuted = muted)
    }

    fun disconnect(feature: AudioFeature, owner: Any) {
        val surface = surfaceOf(feature)
        // The owner that asked for a surface still waiting (a stage during a call, a retry) ends it too.
        if (!owns(feature, owner) && requests[surface]?.first !== owner) return
        end(surface, releaseOpenRoom = owns(feature, owner))
    }

    /** Tells the arbiter [surface] ended; its open room is released here when the arbiter had not counted it as active. */
    private fun end(surface: AudioSurface, releaseOpenRoom: Boolean) {
        requests.remove(surface)
        val wasActive = arbiter.active == surface
        arbitrate(if (surface == AudioSurface.PrivateCall) AudioArbiterEvent.EndCall else AudioArbiterEvent.EndStage)
        if (!wasActive && releaseOpenRoom) closeRoom()
    }

    /** Ends the open room: a connect still under way is dropped and the state cleared. */
    private fun closeRoom() {
        generation += 1
        release()
        mutableState.value = LiveKitStageState()
    }

    private fun surfaceOf(feature: AudioFeature?) = if (feature == AudioFeature.Call) AudioSurface.PrivateCall else AudioSurface.Stage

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
        end(AudioSurface.Stage, releaseOpenRoom = true)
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
        audio.releaseAudio()
        audioMode = null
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
