/*
 * Keeps one room's audio stage in step with the server. While active, it polls access and stage
 * state over XMPP, decides whether the user should be joined, and connects or disconnects the
 * LiveKit stage transport to match. Before suspending, each async step captures
 * lifecycleGeneration and a connection binding. It drops its result if either has changed, so work
 * from an ended session or a replaced connection cannot write state. Speaker connections wait on a
 * microphone prompt, whose answer returns through onMicrophonePermission. Polling only starts
 * after setActive(true), and refresh does nothing while inactive.
 */
package biz.selvitia.app.features.audio

import android.os.SystemClock

import biz.selvitia.app.data.xmpp.XmppManager

import java.util.UUID
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex

import org.jivesoftware.smack.AbstractXMPPConnection

class RoomAudioStageController(
    private val roomJid: String,
    private val manager: XmppManager,
    private val liveKit: LiveKitStageClient,
    private val scope: CoroutineScope,
) {
    /**
     * Replaced by a fresh RoomAudioStageState() whenever the session ends or the connection is
     * lost, which drops the stage, the join wish and any errors at once.
     */
    private val mutableState = MutableStateFlow(RoomAudioStageState())
    val state: StateFlow<RoomAudioStageState> = mutableState.asStateFlow()
    /**
     * Transport state is exposed as is; the checks against AudioFeature.Call below show that the
     * same transport can also be held by calls.
     */
    val rtcState: StateFlow<LiveKitStageState> = liveKit.state
    private var active = false
    private var activeJob: Job? = null
    private var connectJob: Job? = null
    /**
     * Bumped on every activation and deactivation. For example, an action that captured 3 skips
     * its follow-up refresh once close() has moved this to 4.
     */
    private var lifecycleGeneration = 0L
    /**
     * Holds the broadcastKey the user left, so refreshOnce does not auto-join that same broadcast
     * again.
     */
    private var declinedBroadcast: Pair<Long, Long>? = null
    /**
     * Holds the descriptor while a microphone prompt is open; while it is set, refreshOnce does
     * not request another descriptor.
     */
    private var pendingSpeakerDescriptor: RtcSessionDescriptor? = null
    private val recoveryWindow = AudioRecoveryWindow()
    private val refreshGate = AudioRefreshGate()
    /**
     * The account that last passed an access check; a different authenticated account tears the
     * media down.
     */
    private var mediaAccount: String? = null
    /**
     * Passed as owner on every LiveKit call this controller makes.
     */
    private val transportOwner = Any()
    /**
     * Taken with tryLock, so a second connect attempt is dropped rather than queued.
     */
    private val connectionGate = Mutex()
    /** Id of the latest microphone prompt asked of the host (RoomAudioStageHost). */
    private var permissionRequestId = 0L

    fun setActive(active: Boolean) {
        this.active = active; if (!active) {
            liveKit.cancelStageMicrophoneIntent()
            // Bumping the generation first invalidates in-flight work that resumes after a late
            // cancellation.
            lifecycleGeneration += 1
            mediaAccount = null; recoveryWindow.reset()
            activeJob?.cancel(); activeJob = null
            connectJob?.cancel(); connectJob = null
            pendingSpeakerDescriptor = null; liveKit.disconnect(AudioFeature.Stage, transportOwner)
            mutableState.value = RoomAudioStageState(); return
        }
        // Only one polling job may exist, so the generation changes only when a new one starts.
        if (activeJob?.isActive == true) return
        lifecycleGeneration += 1
        activeJob = scope.launch {
            coroutineScope {
                launch {
                    // When the authenticated account changes and audioOwnerRevoked reports it,
                    // media is torn down while polling keeps running.
                    manager.authenticatedUserJid.collect {
                        if (audioOwnerRevoked(
                                mediaAccount, it, manager.recoveryDesiredFor(mediaAccount.orEmpty())
                            )
                        ) deactivateForLostConnection()
                    }
                }
                // Polls the stage state every five seconds while active.
                refresh(); while (true) {
                    // coroutineScope also waits on the account collector, so the loop ends only
                    // when activeJob is cancelled.
                    delay(5_000); refresh()
                }
            }
        }
    }

    /**
     * The stage-tools request for a manager change (null: only read the managers), bound to the
     * connection and account current now; the returned call fails once they changed.
     */
    internal fun managerRequest(change: StageManagerChange?): suspend () -> StageToolsSnapshot {
        // The connection and binding are captured now; the returned call fails if no connection
        // existed or the binding has changed by the time it runs.
        val connection = manager.connection
        val binding = connection?.let(::currentBinding)
        return {
            if (connection == null || binding == null || currentBinding(connection) != binding) {
                error("Check failed.")
            } else {
                StageToolsIq.request(manager, roomJid, change = change, expectedOwner = binding.account, expectedConnection = connection)
            }
        }
    }

    fun retryState() {
        // Only works while the polling job is alive, because refresh returns at once when
        // inactive.
        if (activeJob?.isActive == true) scope.launch { refresh() }
    }

    fun close() {
        setActive(false)
    }

    fun join() {
        // Joining needs usable access and a live stage.
        if (!mutableState.value.canUse || mutableState.value.stage?.live != true) return
        // Clearing the declined key lets later auto-join work again for this broadcast.
        declinedBroadcast = null
        mutableState.value =
            mutableState.value.copy(desiredJoined = true, error = null)
        // Cancelling the earlier job lets its finally block release connectionGate.
        connectJob?.cancel()
        connectJob = scope.launch { requestAndConnect() }
    }

    fun leave(userInitiated: Boolean = true) {
        liveKit.cancelStageMicrophoneIntent()
        if (userInitiated) {
            val stage = mutableState.value.stage
            // Records the left broadcast so polling will not rejoin it. leave(false), used when
            // the stage ends, skips this and keeps any seat.
            declinedBroadcast = stage?.broadcastKey
            // A held seat is released by a Leave action, unless another action is busy, in which
            // case the seat stays.
            if (stage != null && stage.ownSeat > 0 && !mutableState.value.actionBusy) mutate(
                AudioStageOperation.Leave, stage.ownSeat, snapshot = stage
            )
        }
        connectJob?.cancel()
        connectJob = null
        pendingSpeakerDescriptor = null
        liveKit.disconnect(AudioFeature.Stage, transportOwner)
        mutableState.value =
            mutableState.value.copy(desiredJoined = false, microphonePermissionRequired = false, microphonePermissionRequestId = null, error = null)
    }

    fun onMicrophonePermission(requestId: Long, granted: Boolean) {
        // Only the answer to the latest prompt counts. With prompt 5 open, an answer for 4 is
        // ignored.
        if (requestId != mutableState.value.microphonePermissionRequestId) return
        val speakerDescriptor = pendingSpeakerDescriptor
        pendingSpeakerDescriptor = null
        mutableState.value = mutableState.value.copy(microphonePermissionRequired = false, microphonePermissionRequestId = null)
        if (granted && speakerDescriptor != null) {
            connectJob?.cancel()
            connectJob = scope.launch { connectDescriptor(speakerDescriptor) }
        } else {
            // leave() clears error, so the denial code must be set after it.
            leave()
            if (!granted) mutableState.value = mutableState.value.copy(error = "microphone_permission_denied")
        }
    }

    fun setMuted(muted: Boolean) {
        // The captured generation keeps a mute from a closed session from reaching the transport.
        val generation = lifecycleGeneration
        scope.launch {
            if (generation == lifecycleGeneration && mutableState.value.desiredJoined) liveKit.setMuted(
                muted, AudioFeature.Stage, transportOwner
            )
        }
    }

    fun setRoute(route: StageAudioRoute) {
        liveKit.setRoute(route, AudioFeature.Stage, transportOwner)
    }

    fun setListeningMuted(muted: Boolean) {
        liveKit.setListeningMuted(muted, AudioFeature.Stage, transportOwner)
    }

    fun requestSeat(seat: Int) = mutate(AudioStageOperation.Request, seat)
    /**
     * Returns null and does nothing when the user holds no seat.
     */
    fun leaveSeat() = mutableState.value.stage?.ownSeat?.takeIf { it > 0 }?.let {
        mutate(AudioStageOperation.Leave, it)
    }

    fun invite(snapshot: AudioStageUiState, seat: Int, occupantRef: String) =
        mutate(AudioStageOperation.Invite, seat, occupantRef, snapshot)

    fun approve(snapshot: AudioStageUiState, seat: Int, occupantRef: String) =
        mutate(AudioStageOperation.Approve, seat, occupantRef, snapshot)

    fun clear(snapshot: AudioStageUiState, seat: Int) =
        mutate(AudioStageOperation.Clear, seat, snapshot = snapshot)

    fun loadCandidates() {
        val stage = mutableState.value.stage ?: return; val generation =
            lifecycleGeneration; if (!stage.canManage || mutableState.value.actionBusy) return
        scope.launch {
            val connection = manager.connection ?: return@launch
            val binding = binding(connection) ?: return@launch
            try {
                val candidates = AudioAccessIq.requestCandidates(
                    connection, binding, { currentBinding(connection) }, roomJid
                )
                // Candidates are kept only if the session, the binding and the stage's roomBirth
                // are unchanged, so a recreated stage does not get a stale list.
                if (generation == lifecycleGeneration && currentBinding(connection) == binding && mutableState.value.stage?.roomBirth == stage.roomBirth) mutableState.value =
                    mutableState.value.copy(candidates = candidates)
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                if (generation == lifecycleGeneration && currentBinding(connection) == binding) mutableState.value =
                    mutableState.value.copy(error = "audio_stage_candidates_failed")
            }
        }
    }

    /**
     * Stopping the stage targets no seat, so it passes seat 0.
     */
    fun stopStage(snapshot: AudioStageUiState) =
        mutate(AudioStageOperation.Stop, 0, snapshot = snapshot)

    private suspend fun refresh() {
        if (!active) return
        // active is read again inside runIfIdle because setActive(false) may have run since the
        // outer check.
        refreshGate.runIfIdle {
            if (active) refreshOnce()
        }
    }

    private suspend fun refreshOnce() {
        val generation = lifecycleGeneration
        // A missing connection may keep media alive briefly through the recovery window; see
        // handleUnavailableConnection.
        val connection = manager.connection ?: return handleUnavailableConnection()
        val binding = binding(connection) ?: return handleUnavailableConnection()
        // The account changed under the media, so it is torn down, and the access check then
        // continues for the new account.
        if (mediaAccount != null && mediaAccount != binding.account) deactivateForLostConnection()
        try {
            val access = AudioAccessIq.request(
                connection, binding, { currentBinding(connection) }, roomJid
            )
            // Hidden, unusable or unsupported audio leaves without recording a decline and resets
            // the state.
            if (!access.visible || !access.canUse || !RealtimeAudioCompatibility.isSupported()) {
                leave(false); mutableState.value = RoomAudioStageState(); return
            }
            mediaAccount = binding.account
            recoveryWindow.reset()
            // Access flags are published before the stage request, so they update even if that
            // request fails.
            mutableState.value = mutableState.value.copy(
                visible = true,
                canUse = access.canUse && RealtimeAudioCompatibility.isSupported(),
                canPurchase = access.canPurchase && RealtimeAudioCompatibility.isSupported(),
                canManage = access.canManageStage,
            )
            val stage =
                AudioAccessIq.requestStage(connection, binding, { currentBinding(connection) }, roomJid)
            // A stage fetched for an ended session or a replaced connection is thrown away.
            if (generation != lifecycleGeneration || currentBinding(connection) != binding) return
            if (stage?.live != true && mutableState.value.desiredJoined) leave(false)
            mutableState.value = mutableState.value.copy(
                visible = true,
                canUse = access.canUse && RealtimeAudioCompatibility.isSupported(),
                canPurchase = access.canPurchase && RealtimeAudioCompatibility.isSupported(),
                canManage = access.canManageStage && stage?.canManage != false,
                stage = stage,
                loading = false,
                error = null,
            )
            // Joins a live broadcast automatically unless the user left this one.
            if (stage?.live == true && mutableState.value.canUse && declinedBroadcast != stage.broadcastKey && !mutableState.value.desiredJoined && liveKit.state.value.feature != AudioFeature.Call) {
                // Auto-join is skipped while a call holds the transport.
                mutableState.value = mutableState.value.copy(desiredJoined = true)
            }
            reconcileRtcRole(stage)
            // A connect is started only if nothing is connecting and no speaker prompt is waiting,
            // so each poll does not replace an open prompt.
            if (mutableState.value.desiredJoined && liveKit.state.value.feature != AudioFeature.Call && !liveKit.state.value.connected && !liveKit.state.value.connecting && pendingSpeakerDescriptor == null) {
                requestAndConnect()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            if (generation == lifecycleGeneration && currentBinding(connection) == binding) mutableState.value =
                mutableState.value.copy(
                    loading = false, error = "audio_stage_refresh_failed"
                )
        }
    }

    private suspend fun requestAndConnect() {
        if (!connectionGate.tryLock()) return
        try {
            requestAndConnectOnce()
        } finally {
            connectionGate.unlock()
        }
    }

    private suspend fun requestAndConnectOnce() {
        // The stage never takes the transport from an active call.
        if (liveKit.state.value.feature == AudioFeature.Call) return
        if (!RealtimeAudioCompatibility.isSupported()) {
            mutableState.value = mutableState.value.copy(
                microphonePermissionRequired = false, microphonePermissionRequestId = null, loading = false, error = "rtc_platform_unsupported"
            )
            return
        }
        val generation = lifecycleGeneration
        val connection = manager.connection ?: return handleUnavailableConnection()
        val binding = binding(connection) ?: return handleUnavailableConnection()
        mutableState.value = mutableState.value.copy(loading = true, error = null)
        try {
            val descriptor = AudioAccessIq.requestStageRtc(
                connection,
                binding,
                { currentBinding(connection) },
                roomJid,
            ) ?: throw IllegalStateException("rtc_descriptor_unavailable")
            // Listeners connect at once. Speakers get a new prompt id instead; for example,
            // permissionRequestId 4 gives prompt 5, which only onMicrophonePermission(5, …) can
            // answer.
            if (generation == lifecycleGeneration && currentBinding(connection) == binding && mutableState.value.desiredJoined && liveKit.state.value.feature != AudioFeature.Call) if (descriptor.role == RtcParticipantRole.Speaker) {
                // Speakers wait for the microphone permission before connecting.
                pendingSpeakerDescriptor = descriptor
                mutableState.value =
                    mutableState.value.copy(microphonePermissionRequired = true, microphonePermissionRequestId = ++permissionRequestId, loading = false)
            } else connectDescriptor(descriptor)
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            if (generation == lifecycleGeneration && currentBinding(connection) == binding) mutableState.value =
                mutableState.value.copy(
                    loading = false, error = "rtc_descriptor_unavailable"
                )
        }
    }

    private suspend fun connectDescriptor(descriptor: RtcSessionDescriptor) {
        if (liveKit.state.value.feature == AudioFeature.Call) return
        // Unlike refreshOnce, this path has no recovery window: a lost connection tears down at
        // once.
        val connection = manager.connection ?: return deactivateForLostConnection()
        val binding = currentBinding(connection) ?: return deactivateForLostConnection()
        // A descriptor for another binding, or one arriving after the user left, is dropped
        // silently.
        if (descriptor.binding != binding || !mutableState.value.desiredJoined) return
        val stage = mutableState.value.stage ?: return
        // The descriptor must name the live stage's room and match the user's seat. A Speaker
        // descriptor after the user has lost speaker status gives audio_stage_state_changed.
        if (!stage.live || descriptor.room != StageMediaScope.roomName(
                binding.host, stage
            ) || (descriptor.role == RtcParticipantRole.Speaker) != (stage.ownStatus == AudioStageSeatStatus.Speaker)
        ) {
            mutableState.value =
                mutableState.value.copy(loading = false, error = "audio_stage_state_changed")
            return
        }
        liveKit.connect(
            descriptor,
            binding,
            nowSeconds(),
            localDevice = true,
            owner = transportOwner,
            onDeparture = { leave() },
        )
        if (active && descriptor.binding == currentBinding(connection)) mutableState.value =
            mutableState.value.copy(loading = false)
    }

    /**
     * Wall-clock seconds for the transport; the recovery window uses SystemClock.elapsedRealtime
     * instead.
     */
    private fun nowSeconds(): Long = System.currentTimeMillis() / 1000L

    private fun mutate(
        operation: AudioStageOperation,
        seat: Int,
        occupantRef: String = "",
        snapshot: AudioStageUiState? = mutableState.value.stage,
    ) {
        // Every operation except Start needs a stage snapshot.
        if (snapshot == null && operation != AudioStageOperation.Start) return
        if (mutableState.value.actionBusy) return
        val connection = manager.connection ?: return
        val binding = binding(connection) ?: return
        val generation = lifecycleGeneration
        // actionBusy is set before launching, so a second action started before this one runs is
        // rejected.
        mutableState.value = mutableState.value.copy(actionBusy = true, error = null)
        scope.launch {
            try {
                check(generation == lifecycleGeneration && currentBinding(connection) == binding)
                // The action carries the snapshot's revision and roomBirth, or 0 when there is
                // none, plus a fresh UUID with its dashes removed.
                val action = AudioStageAction(
                    operation,
                    snapshot?.revision ?: 0L,
                    UUID.randomUUID().toString().replace("-", ""),
                    seat,
                    occupantRef,
                    snapshot?.roomBirth ?: 0L,
                )
                AudioAccessIq.mutateStage(
                    connection, binding, { currentBinding(connection) }, roomJid, action
                )
                // A refresh after success pulls the new revision into state.
                if (generation == lifecycleGeneration) refresh()
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                if (generation == lifecycleGeneration && currentBinding(connection) == binding) {
                    mutableState.value =
                        mutableState.value.copy(error = "audio_stage_action_failed")
                    // After a failure, a refresh resyncs the shown stage with the server.
                    refresh()
                }
            } finally {
                // actionBusy is cleared only within the same session and binding.
                if (generation == lifecycleGeneration && currentBinding(connection) == binding) mutableState.value =
                    mutableState.value.copy(actionBusy = false)
            }
        }
    }

    // Binds only an authenticated connection whose account belongs to the service domain.
    private fun binding(connection: AbstractXMPPConnection): AudioPolicyBinding? {
        if (!connection.isAuthenticated) return null
        val account = connection.user?.asBareJid()?.toString() ?: return null
        val host = connection.xmppServiceDomain.toString()
        if (account.substringAfter('@', "") != host) return null
        // The connection's identity hash goes into the binding, so bindings from different
        // connection objects normally compare unequal.
        return AudioPolicyBinding(host, account, System.identityHashCode(connection).toLong(), AudioFeature.Stage)
    }

    /**
     * Returns null once the manager has swapped its connection, which fails every captured-binding
     * comparison.
     */
    private fun currentBinding(capturedConnection: AbstractXMPPConnection): AudioPolicyBinding? =
        if (manager.connection === capturedConnection) binding(capturedConnection) else null

    /**
     * Unlike setActive(false), this does not bump the generation or stop polling; only the media
     * and state are reset.
     */
    private fun deactivateForLostConnection() {
        mediaAccount = null; recoveryWindow.reset(); pendingSpeakerDescriptor = null
        liveKit.disconnect(AudioFeature.Stage, transportOwner)
        mutableState.value = RoomAudioStageState()
    }

    private fun handleUnavailableConnection() {
        // Teardown is skipped while retain returns true. That needs recovery wanted for the media
        // account, a joined user, and a stage transport that is connected, connecting or
        // reconnecting.
        if (recoveryWindow.retain(
                nowMillis = SystemClock.elapsedRealtime(),
                eligible = mediaAccount?.let(manager::recoveryDesiredFor) == true &&
                        mutableState.value.desiredJoined && liveKit.state.value.feature == AudioFeature.Stage && (liveKit.state.value.connected || liveKit.state.value.connecting || liveKit.state.value.reconnecting),
            )
        ) return
        deactivateForLostConnection()
    }

    private suspend fun reconcileRtcRole(stage: AudioStageUiState?) {
        if (!mutableState.value.desiredJoined || stage?.live != true || liveKit.state.value.feature == AudioFeature.Call) return
        val desiredSpeaker = stage.ownStatus == AudioStageSeatStatus.Speaker
        val target = liveKit.state.value
        val host = manager.connection?.takeIf { it.isAuthenticated }?.xmppServiceDomain?.toString() ?: return
        val activeRoom = StageMediaScope.roomName(host, stage)
        val promotionPending =
            pendingSpeakerDescriptor?.takeIf { !desiredSpeaker || it.room != activeRoom } != null
        // A prompt for the current room, for a user who is still a speaker, is left waiting.
        if (pendingSpeakerDescriptor?.room == activeRoom && desiredSpeaker) return
        // A connected listener promoted to Speaker has canPublish false against desired true, so
        // the transport restarts.
        val roleChanged = (target.connected || target.connecting) && target.canPublish != desiredSpeaker
        val roomChanged =
            (target.connected || target.connecting || target.reconnecting) && target.roomName != activeRoom
        if (!promotionPending && !roleChanged && !roomChanged) return
        pendingSpeakerDescriptor = null
        mutableState.value =
            mutableState.value.copy(microphonePermissionRequired = false, microphonePermissionRequestId = null)
        liveKit.disconnect(AudioFeature.Stage, transportOwner)
        // The transport is restarted with a fresh descriptor; if a connect already holds
        // connectionGate, this attempt is skipped.
        requestAndConnect()
    }
}
