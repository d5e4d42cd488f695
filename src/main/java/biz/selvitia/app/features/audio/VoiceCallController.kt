/*
 * Runs one voice call for the XMPP account that is signed in. It turns server call state into a UI
 * `StateFlow` and drives the LiveKit media connection for the call feature. Server state arrives
 * two ways: from call headlines caught by `signalListener` and passed to `handleSignal`, and from
 * `refresh()`, which runs on a timer and after each event; both ask `AudioAccessIq` for the call
 * state. User actions go through `mutate`, which raises `mutationGeneration`, marks the state busy
 * and sends the operation. An accepted call moves from `ensureRtc` to `pendingDescriptor`, then to
 * the microphone decision, then to `connect`. The shared values `wireCallId`, `wireRevision`,
 * `callOwnerAccount` and the generation let late results that no longer match the current call be
 * dropped.
 */
package biz.selvitia.app.features.audio

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.Ringtone
import android.os.SystemClock
import android.util.Log
import biz.selvitia.app.core.util.displayName
import biz.selvitia.app.data.local.AppSettingsRepository
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.data.xmpp.getAvatarBytes
import biz.selvitia.app.data.xmpp.storeCallHistory
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.StanzaListener
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.filter.StanzaFilter
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.StanzaError

internal class VoiceCallController(
    private val context: Context,
    val manager: XmppManager,
    val liveKit: LiveKitStageClient,
    settingsRepository: AppSettingsRepository,
) {
    /**
     * `SupervisorJob` keeps a failure in one child, such as a collector or the watchdog, from
     * cancelling the others. `Main.immediate` runs state writes at once when the caller is already
     * on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val mutableState = MutableStateFlow(VoiceCallControllerState())
    val state: StateFlow<VoiceCallControllerState> = mutableState.asStateFlow()
    /**
     * The alerts share this scope, so they live exactly as long as the controller's own
     * coroutines.
     */
    private val alerts = CallAlerts(context, scope)
    private var notificationsEnabled = true
    private var access: AudioFeatureAccess? = null
    /**
     * The same identity object is passed to every LiveKit connect, disconnect, mute and route call
     * made for the call feature.
     */
    private val transportOwner = Any()
    private var incomingRingtone: Ringtone? = null
    private var ringingCallId: String? = null
    /**
     * Set only by `startMonitoring`, which checks it so that only one polling loop runs.
     */
    private var monitor: Job? = null
    private val refreshGate = AudioRefreshGate()
    /**
     * Records closed call ids per account; `refresh`, `isCurrentCall` and `mutate` check it to
     * ignore a call already ended locally, and the watchdog asks it whether an active call's
     * recovery window has expired.
     */
    private val recoveryGuard = VoiceCallRecoveryGuard()
    /**
     * Remembered across reconnects so `connect` starts LiveKit with the mute choice made by
     * `toggleMute`; reset to unmuted when the call is cleared.
     */
    private var desiredCallMuted = false
    /**
     * Serializes `ensureRtc`, so overlapping refreshes and mutations cannot request two RTC
     * descriptors for the same call.
     */
    private val rtcPreparation = Mutex()
    private var rtcConnectJob: Job? = null
    /**
     * Holds the descriptor from `ensureRtc` until `onMicrophonePermission` consumes it; while
     * non-null, `ensureRtc` will not request another.
     */
    private var pendingDescriptor: RtcSessionDescriptor? = null
    /**
     * The ring watchdog tracks the call id it is timing and the elapsed-realtime start, so each
     * newly seen ringing call gets its own minute.
     */
    private var pendingWatchId: String? = null
    private var pendingWatchStart = 0L
    private var listenerConnection: AbstractXMPPConnection? = null
    @Volatile private var incomingVoiceCallsEnabled = true

    /**
     * History paging state. `refreshHistory` reads and writes it, and the controller itself is
     * handed to `HistoryRefresh`.
     */
    var historyBinding: AudioPolicyBinding? = null
    var historyJob: Job? = null
    var historyCursor = CallHistoryCursor()
    var historyNextRead = 0L
    var forceHistoryRead = false
    @Volatile var callOwnerAccount: String? = null
    /**
     * Raised by every `mutate` and by `clearForLostConnection`. Async work captures it first and
     * drops its result if it changed meanwhile.
     */
    var mutationGeneration = 0L
    /**
     * Last server revision and call id accepted; a later state for the same id with a lower
     * revision is ignored.
     */
    @Volatile var wireRevision: Long? = null
    @Volatile var wireCallId: String? = null

    /**
     * Smack calls this on its listener thread. It captures `listenerConnection` at delivery time,
     * then moves to the main scope and handles the message only if that connection is still the
     * manager's current, bound one.
     */
    private val signalListener: StanzaListener = StanzaListener { stanza ->
        val connection = listenerConnection
        val message = stanza as? Message
        scope.launch {
            if (message != null && connection != null && currentBinding(connection) != null) handleSignal(connection, message)
        }
    }

    init {
        scope.launch {
            manager.connectionState.collectLatest { current ->
                when (current) {
                    // A new connection attempt drops all call state from the previous connection;
                    // reaching Connected triggers a fresh fetch from the server.
                    XmppManager.ConnectionState.Connecting -> clearForLostConnection()
                    XmppManager.ConnectionState.Connected -> refresh()
                    else -> Unit
                }
            }
        }
        // Each state change re-drives alerts. Ringing is allowed only while notifications and
        // incoming calls are enabled and no request is in flight; request feedback shows only
        // while a Start is busy.
        scope.launch {
            mutableState.collectLatest { current ->
                alerts.update(
                    manager.authenticatedUserJid.value,
                    current.call,
                    notificationsEnabled && incomingVoiceCallsEnabled && !current.busy,
                    current.busy && current.showRequestFeedback,
                )
            }
        }
        // When LiveKit is not on the stage feature, the older incoming-call notification id is
        // cancelled once at construction.
        if (liveKit.state.value.feature != AudioFeature.Stage) {
            val systemManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            @Suppress("DEPRECATION")
            systemManager.cancel(LEGACY_INCOMING_NOTIFICATION_ID)
        }
        scope.launch {
            manager.authenticatedUserJid.collectLatest { current ->
                if (current == null) {
                    access = null
                    historyCursor = CallHistoryCursor()
                } else {
                    refresh()
                }
            }
        }
        scope.launch {
            // Any LiveKit state change is laid over the current call, if there is one.
            liveKit.state.collectLatest { current ->
                mutableState.value.call?.let(::projectRtc)
            }
        }
        scope.launch {
            // Local watchdog: unanswered rings are dropped after a minute, and active calls
            // whose recovery window expired are ended.
            delay(1_000)
            while (true) {
                val current = mutableState.value.call
                val accountKey = callOwnerAccount
                if (current == null || accountKey == null) {
                    delay(1_000)
                    continue
                }
                // Example: an Incoming call first seen at elapsedRealtime 10_000 ms is cleared
                // locally, with no server request, on the first tick at or after 70_000 ms.
                if (current.status in setOf(VoiceCallStatus.Incoming, VoiceCallStatus.Outgoing)) {
                    val watchedAt = SystemClock.elapsedRealtime()
                    if (pendingWatchId != current.callId) {
                        pendingWatchId = current.callId
                        pendingWatchStart = watchedAt
                    }
                    if (watchedAt - pendingWatchStart >= 60_000L) clearCallOnly()
                } else {
                    pendingWatchId = null
                    val media = liveKit.state.value
                    if (recoveryGuard.expired(
                            accountKey,
                            current.callId,
                            SystemClock.elapsedRealtime(),
                            voiceCallMediaReady(media),
                        )
                    ) declineOrEnd()
                }
                delay(1_000)
            }
        }
        scope.launch {
            launch {
                // `VoiceCallSignal.register()` runs once, on the first emission of the
                // incoming-calls setting.
                var pending = true
                settingsRepository.settingsFlow.map { it.incomingVoiceCallsEnabled }.distinctUntilChanged().collect { enabled ->
                    incomingVoiceCallsEnabled = enabled
                    if (pending) {
                        VoiceCallSignal.register()
                        pending = false
                    }
                    // Uses the freshly emitted `enabled` rather than the field, so the alert
                    // update reflects this very setting change.
                    alerts.update(
                        manager.authenticatedUserJid.value,
                        mutableState.value.call,
                        notificationsEnabled && enabled && !mutableState.value.busy,
                        mutableState.value.busy && mutableState.value.showRequestFeedback,
                    )
                }
            }
            launch {
                settingsRepository.settingsFlow.collect { settings ->
                    notificationsEnabled = settings.notificationsEnabled
                    syncCallAlerts()
                }
            }
        }
    }

    fun binding(connection: AbstractXMPPConnection): AudioPolicyBinding? {
        if (!connection.isAuthenticated) return null
        val from = connection.user?.asBareJid()?.toString() ?: return null
        val authenticatedHost = connection.xmppServiceDomain.toString()
        if (from.substringAfter('@', "") != authenticatedHost) return null
        return AudioPolicyBinding(
            host = authenticatedHost,
            account = from,
            connectionGeneration = System.identityHashCode(connection).toLong(),
            feature = AudioFeature.Call,
        )
    }

    /**
     * Binds only the manager's current connection; used after each suspension to check that a
     * response still belongs to the live session.
     */
    fun currentBinding(connection: AbstractXMPPConnection): AudioPolicyBinding? =
        if (manager.connection === connection) binding(connection) else null

    /**
     * Tears down the call, its media and the ringtone, but keeps access, the signal listener,
     * availability and history.
     */
    fun clearCallOnly() {
        rtcConnectJob?.cancel()
        rtcConnectJob = null
        desiredCallMuted = false
        recoveryGuard.reset()
        pendingDescriptor = null
        wireRevision = null
        wireCallId = null
        callOwnerAccount = null
        liveKit.disconnect(AudioFeature.Call, transportOwner)
        stopIncomingRingtone()
        mutableState.value = mutableState.value.copy(call = null, microphonePermissionRequired = false)
    }

    fun clearForLostConnection() {
        // Raising the generation makes in-flight mutations and descriptor requests discard their
        // results.
        mutationGeneration += 1L
        access = null
        listenerConnection?.removeAsyncStanzaListener(signalListener)
        listenerConnection = null
        clearCallOnly()
        mutableState.value = VoiceCallControllerState()
    }

    private suspend fun connect(descriptor: RtcSessionDescriptor) {
        val connection = manager.connection ?: run {
            clearForLostConnection()
            return
        }
        val callBinding = currentBinding(connection) ?: run {
            clearForLostConnection()
            return
        }
        // Without a wire call id there is nothing to join. A descriptor whose binding or room does
        // not match `CallMediaScope.roomName(host, callId)` for the current call is ignored
        // without error.
        val callId = wireCallId ?: return
        if (descriptor.binding != callBinding ||
            descriptor.room != CallMediaScope.roomName(callBinding.host, callId)
        ) return
        Log.d(TAG, "Voice call LiveKit connection starting")
        liveKit.connect(
            descriptor,
            callBinding,
            nowSeconds(),
            StageAudioRoute.Earpiece,
            desiredCallMuted,
            transportOwner,
        )
        Log.d(TAG, "Voice call LiveKit connection finished connected=${liveKit.state.value.connected}")
        // An encryption failure reported by LiveKit is shown as an error and ends the call on the
        // server.
        if (liveKit.state.value.encryptionError) {
            mutableState.value = mutableState.value.copy(error = "voice_call_encryption_required")
            declineOrEnd()
            return
        }
        mutableState.value.call?.let(::projectRtc)
    }

    /**
     * True only if the connection, generation, wire id and owner all still match what the caller
     * captured, and the call is not closed locally.
     */
    private fun isCurrentCall(
        connection: AbstractXMPPConnection,
        expected: AudioPolicyBinding,
        generation: Long,
        wireState: VoiceCallWireState,
    ): Boolean = currentBinding(connection) == expected &&
        mutationGeneration == generation &&
        wireCallId == wireState.id &&
        callOwnerAccount == expected.account &&
        !recoveryGuard.isClosed(expected.account, wireState.id)

    private suspend fun ensureRtc(
        connection: AbstractXMPPConnection,
        expected: AudioPolicyBinding,
        wireState: VoiceCallWireState,
    ) {
        // Request the descriptor once and keep it until the microphone decision. A failed
        // request yields no descriptor and never reaches the permission prompt.
        rtcPreparation.withLock {
            // The generation is captured before the network request, so the re-check after it
            // catches any mutation or lost connection that happened during the suspension.
            val generation = mutationGeneration
            if (!isCurrentCall(connection, expected, generation, wireState)) return
            // On an unsupported platform no descriptor is kept and no permission prompt is raised;
            // the UI gets an error instead.
            if (!RealtimeAudioCompatibility.isSupported()) {
                pendingDescriptor = null
                mutableState.value = mutableState.value.copy(
                    microphonePermissionRequired = false,
                    error = "rtc_platform_unsupported",
                )
                return
            }
            // If LiveKit is already connected or connecting for the call feature, only the
            // projection is refreshed.
            if (
                liveKit.state.value.feature == AudioFeature.Call &&
                (liveKit.state.value.connected || liveKit.state.value.connecting)
            ) {
                projectRtc(requireNotNull(mutableState.value.call))
                return
            }
            // Skips a second request while a connect job runs, a descriptor awaits the microphone
            // decision, or the prompt is already shown.
            if (rtcConnectJob?.isActive == true || pendingDescriptor != null ||
                mutableState.value.microphonePermissionRequired
            ) return
            val descriptor = AudioAccessIq.requestCallRtc(
                connection,
                expected,
                { currentBinding(connection) },
                wireState.id,
            ) ?: return
            if (!isCurrentCall(connection, expected, generation, wireState)) return
            // The descriptor is kept until the microphone decision, and the prompt is requested by
            // setting `microphonePermissionRequired`.
            pendingDescriptor = descriptor
            Log.d(TAG, "Voice call RTC descriptor ready; awaiting microphone permission")
            mutableState.value = mutableState.value.copy(microphonePermissionRequired = true)
        }
    }

    private fun handleUnavailableConnection() {
        val pendingRecovery = mutableState.value.call
        // Keeps the call and clears the error when `preserveVoiceCallDuringXmppRecovery` allows it
        // for the owner's recovery; otherwise all state is reset.
        if (preserveVoiceCallDuringXmppRecovery(pendingRecovery,
                manager.recoveryDesiredFor(callOwnerAccount.orEmpty()))) {
            pendingRecovery?.let(::projectRtc)
            mutableState.value = mutableState.value.copy(error = null)
            return
        }
        clearForLostConnection()
    }

    private fun installSignalListener(connection: AbstractXMPPConnection) {
        // Idempotent per connection; switching connections removes the listener from the old one
        // first.
        if (listenerConnection === connection) return
        listenerConnection?.removeAsyncStanzaListener(signalListener)
        connection.addAsyncStanzaListener(
            signalListener,
            // Only call headlines sent by the connection's own service domain.
            StanzaFilter { stanza ->
                val message = stanza as? Message
                // Headline messages only, from the service domain itself, carrying the `call`
                // extension in namespace `selvitia:audio:1`.
                message != null &&
                    message.type == Message.Type.headline &&
                    message.from?.toString() == connection.xmppServiceDomain.toString() &&
                    message.hasExtension("call", "selvitia:audio:1")
            },
        )
        listenerConnection = connection
    }

    /**
     * While a request is busy, only Finish and Decline get through. For example, tapping Accept
     * during an in-flight Start is ignored, but End still proceeds.
     */
    private fun mutate(operation: VoiceCallOperation, target: String = "") {
        val terminal = operation == VoiceCallOperation.Finish || operation == VoiceCallOperation.Decline
        if (mutableState.value.busy && !terminal) return
        val connection = manager.connection
        val callBinding = connection?.let(::binding)
        val callId = wireCallId
        val revision = wireRevision
        // A non-Start operation whose call owner differs from the current account, or that has no
        // binding, resets everything instead of sending anything.
        if (operation != VoiceCallOperation.Start && callOwnerAccount != callBinding?.account) {
            clearForLostConnection()
            return
        }
        val generation = ++mutationGeneration
        // Terminal actions close the call in the guard first, so pushes or refreshes for the same
        // id that arrive before the server answers do not bring it back.
        if (terminal && callId != null && callOwnerAccount != null) {
            // Terminal operations close the call locally before the request is sent.
            recoveryGuard.close(checkNotNull(callOwnerAccount), callId)
            clearCallOnly()
        }
        mutableState.value = mutableState.value.copy(
            busy = true,
            error = null,
            showRequestFeedback = operation == VoiceCallOperation.Start,
        )
        // Connection and binding are captured synchronously. If either is null, nothing is sent,
        // but busy is still cleared and a refresh still runs.
        scope.launch {
            try {
                if (connection != null && callBinding != null) {
                    mutate(connection, callBinding, operation, revision, target, callId, terminal, generation)
                }
            } catch (failure: CancellationException) {
                throw failure
            } catch (failure: Exception) {
                Log.w(TAG, "Voice call operation failed", failure)
            } finally {
                // A terminal operation always clears busy. A non-terminal one clears it only if no
                // newer mutation has started.
                if (terminal || generation == mutationGeneration) {
                    mutableState.value = mutableState.value.copy(busy = false, showRequestFeedback = false)
                }
            }
            refresh()
        }
    }

    private fun nowSeconds(): Long = System.currentTimeMillis() / 1000L

    /**
     * Lays LiveKit state over a call. Example: connected, not reconnecting, `participantCount` 1
     * and status Connected gives `peerReconnecting = true`, even without `remoteConnectionLost`.
     */
    fun projectRtc(call: VoiceCallUiState) {
        val media = liveKit.state.value
        val remoteLost = media.connected && !media.reconnecting && (
            media.remoteConnectionLost ||
                media.participantCount < 2 &&
                call.status in setOf(VoiceCallStatus.Connected, VoiceCallStatus.Reconnecting)
            )
        mutableState.value = mutableState.value.copy(
            call = call.copy(
                status = voiceCallMediaStatus(media, call.status),
                muted = media.muted,
                endToEndEncrypted = media.endToEndEncrypted,
                networkPoor = media.poorConnections.isNotEmpty(),
                peerReconnecting = remoteLost,
                audioRoute = media.audioRoute,
                availableAudioRoutes = media.availableRoutes,
            ),
        )
    }

    suspend fun refresh() {
        // One pass works like this: fetch or reuse access, update availability and history, fetch
        // the wire state, and drop it if stale. Otherwise adopt the wire state, apply the
        // incoming-call privacy decision, then start RTC or clear according to the wire status.
        refreshGate.runLatest {
            val connection = manager.connection ?: run {
                handleUnavailableConnection()
                return@runLatest
            }
            val callBinding = binding(connection) ?: run {
                handleUnavailableConnection()
                return@runLatest
            }
            installSignalListener(connection)
            val generation = mutationGeneration
            try {
                val now = nowSeconds()
                // Cached access is reused only if `forSession` yields one valid for more than 30
                // more seconds. For example, with now=1000 and `validUntilSeconds`=1030 a new
                // request is made.
                val currentAccess = access?.forSession(callBinding, now)?.takeIf { it.validUntilSeconds > now + 30 }
                    ?: AudioAccessIq.request(
                        connection,
                        callBinding,
                        { currentBinding(connection) },
                    ).also { access = it }
                if (!currentAccess.visible) {
                    clearForLostConnection()
                    return@runLatest
                }
                // Availability is published before the call-state request, so it updates even if
                // that request fails.
                mutableState.value = mutableState.value.copy(
                    available = currentAccess.canUse && RealtimeAudioCompatibility.isSupported(),
                )
                refreshHistory(connection, callBinding)
                val wireState = AudioAccessIq.requestCallState(
                    connection,
                    callBinding,
                    { currentBinding(connection) },
                )
                // The result is discarded if the connection changed or a mutation started during
                // the request. It is also discarded if it is an older revision of the same call:
                // for example, a stored revision of 5 and an incoming revision of 4 for the same
                // id is ignored. A null wire state passes this check and clears the call below.
                if (
                    currentBinding(connection) != callBinding ||
                    generation != mutationGeneration ||
                    wireState != null &&
                    wireCallId == wireState.id &&
                    wireState.revision < (wireRevision ?: 0L)
                ) return@runLatest
                mutableState.value = mutableState.value.copy(
                    available = currentAccess.canUse && RealtimeAudioCompatibility.isSupported(),
                    error = if (RealtimeAudioCompatibility.isSupported()) {
                        null
                    } else {
                        "rtc_platform_unsupported"
                    },
                )
                if (wireState == null || recoveryGuard.isClosed(callBinding.account, wireState.id)) {
                    clearCallOnly()
                    return@runLatest
                }
                // A different call id or owner first clears the old call, and its media, before
                // the new id is adopted.
                if (wireCallId != null && (
                        wireCallId != wireState.id || callOwnerAccount != callBinding.account)
                ) clearCallOnly()
                wireRevision = wireState.revision
                wireCallId = wireState.id
                callOwnerAccount = callBinding.account
                // The recovery guard is reset when the server reports Accepted while the local
                // call still shows Incoming or Outgoing.
                if (
                    wireState.status == VoiceCallWireStatus.Accepted &&
                    mutableState.value.call?.status in setOf(VoiceCallStatus.Incoming, VoiceCallStatus.Outgoing)
                ) recoveryGuard.reset()
                val current = mutableState.value.call
                // The peer avatar is kept only for the same call id. A new id fetches it
                // asynchronously and applies it only if the binding and call id still match when
                // the fetch returns.
                val next = wireState.toUi(liveKit.state.value).copy(
                    peerAvatar = current?.takeIf { it.callId == wireState.id }?.peerAvatar,
                )
                if (current?.callId != next.callId) {
                    scope.launch {
                        val avatar = manager.getAvatarBytes(next.peerAccount)
                        if (currentBinding(connection) == callBinding &&
                            mutableState.value.call?.callId == next.callId
                        ) {
                            mutableState.value = mutableState.value.copy(
                                call = mutableState.value.call?.copy(peerAvatar = avatar),
                            )
                        }
                    }
                }
                mutableState.value = mutableState.value.copy(call = next, showRequestFeedback = false)
                // The privacy decision combines the call status with the incoming-calls setting.
                // Decline ends the call and skips the wire-status handling.
                when (AudioUserPrivacy.incomingAction(next.status, incomingVoiceCallsEnabled)) {
                    AudioUserPrivacy.IncomingAction.Ignore -> stopIncomingRingtone()
                    AudioUserPrivacy.IncomingAction.Decline -> {
                        stopIncomingRingtone()
                        declineOrEnd()
                        return@runLatest
                    }
                    AudioUserPrivacy.IncomingAction.Show -> Unit
                }
                when (wireState.status) {
                    // Accepted moves to RTC preparation; Ended, Declined and Missed clear locally;
                    // Pending waits for the next pass.
                    VoiceCallWireStatus.Accepted -> ensureRtc(connection, callBinding, wireState)
                    VoiceCallWireStatus.Ended,
                    VoiceCallWireStatus.Declined,
                    VoiceCallWireStatus.Missed,
                    -> clearCallOnly()
                    VoiceCallWireStatus.Pending -> Unit
                }
            } catch (failure: CancellationException) {
                throw failure
            } catch (failure: Exception) {
                // Failures from a connection that is no longer current are dropped silently.
                // Otherwise the call is re-projected, and the error is also cleared when recovery
                // keeps the call.
                if (currentBinding(connection) != callBinding) return@runLatest
                Log.w(TAG, "Voice call authority refresh failed", failure)
                val pendingCall = mutableState.value.call
                if (preserveVoiceCallDuringXmppRecovery(pendingCall,
                        manager.recoveryDesiredFor(callOwnerAccount.orEmpty()))) {
                    pendingCall?.let(::projectRtc)
                    mutableState.value = mutableState.value.copy(error = null)
                } else {
                    pendingCall?.let(::projectRtc)
                }
            }
        }
    }

    internal fun refreshHistory(
        connection: AbstractXMPPConnection,
        expected: AudioPolicyBinding,
        force: Boolean = false,
    ) {
        // A new binding cancels any running load and restarts paging from an empty cursor.
        if (historyBinding != expected) {
            historyJob?.cancel()
            historyJob = null
            historyBinding = expected
            historyCursor = CallHistoryCursor()
            historyNextRead = 0L
            forceHistoryRead = false
        }
        // Forcing zeroes the next-read time, so the `elapsedRealtime` gate below lets the load
        // run.
        if (force) {
            historyNextRead = 0L
            forceHistoryRead = true
        }
        val loading = historyJob
        // No second load starts while one is active or before `historyNextRead` is reached.
        if (loading?.isActive == true) return
        val now = SystemClock.elapsedRealtime()
        if (now < historyNextRead) return
        forceHistoryRead = false
        historyJob = scope.launch { HistoryRefresh(connection, expected, this@VoiceCallController)(this) }
    }

    private fun stopIncomingRingtone() {
        // Cleanup only; a failure to stop the ringtone is ignored.
        runCatching { incomingRingtone?.stop() }
        incomingRingtone = null
        ringingCallId = null
    }

    /**
     * Maps wire state to UI. Accepted keeps the local status of the same id, or Connecting if
     * there is none, and passes it through `voiceCallMediaStatus`; Pending follows the direction;
     * every other status becomes Ended.
     */
    fun VoiceCallWireState.toUi(rtc: LiveKitStageState): VoiceCallUiState {
        val callStatus = when (status) {
            VoiceCallWireStatus.Accepted -> voiceCallMediaStatus(
                rtc,
                mutableState.value.call?.takeIf { it.callId == id }?.status ?: VoiceCallStatus.Connecting,
            )
            VoiceCallWireStatus.Pending ->
                if (direction == VoiceCallDirection.Incoming) VoiceCallStatus.Incoming else VoiceCallStatus.Outgoing
            else -> VoiceCallStatus.Ended
        }
        val onCall = rtc.feature == AudioFeature.Call
        return VoiceCallUiState(
            id,
            peer,
            manager.getContact(peer)?.displayName() ?: peer.substringBefore('@'),
            callStatus,
            acceptedAt,
            onCall && rtc.muted,
            endToEndEncrypted = onCall && rtc.endToEndEncrypted,
            networkPoor = onCall && rtc.poorConnections.isNotEmpty(),
            peerReconnecting = onCall && rtc.connected && !rtc.reconnecting && rtc.remoteConnectionLost,
            audioRoute = rtc.audioRoute,
            availableAudioRoutes = if (onCall) rtc.availableRoutes else emptySet(),
        )
    }

    /**
     * Uses the same alert rule as the state collector in `init`, for callers that change settings
     * outside a state emission.
     */
    fun syncCallAlerts() {
        alerts.update(
            manager.authenticatedUserJid.value,
            mutableState.value.call,
            notificationsEnabled && incomingVoiceCallsEnabled && !mutableState.value.busy,
            mutableState.value.busy && mutableState.value.showRequestFeedback,
        )
    }

    fun dismissError() {
        mutableState.value = mutableState.value.copy(error = null, showRequestFeedback = false)
    }

    fun startCall(target: String) {
        mutate(VoiceCallOperation.Start, target)
    }

    fun accept() = mutate(VoiceCallOperation.Accept)

    /**
     * `terminalCallOperation` picks the operation from the current status; with no call this does
     * nothing.
     */
    fun declineOrEnd() {
        val current = mutableState.value.call ?: return
        mutate(terminalCallOperation(current.status))
    }

    /**
     * Works only while Connected or Reconnecting. It flips the snapshot's mute, remembers it for
     * later connects, then re-projects.
     */
    fun toggleMute(): Job = scope.launch {
        val snapshot = mutableState.value.call ?: return@launch
        if (snapshot.status != VoiceCallStatus.Connected &&
            snapshot.status != VoiceCallStatus.Reconnecting
        ) return@launch
        desiredCallMuted = !snapshot.muted
        liveKit.setMuted(desiredCallMuted, AudioFeature.Call, transportOwner)
        projectRtc(snapshot)
    }

    /**
     * The descriptor is consumed exactly once. Granted with a descriptor connects unless a connect
     * job is running; denied sets an error and ends the call; granted without a descriptor only
     * clears the prompt.
     */
    fun onMicrophonePermission(granted: Boolean) {
        val descriptor = pendingDescriptor
        pendingDescriptor = null
        mutableState.value = mutableState.value.copy(microphonePermissionRequired = false)
        Log.d(TAG, "Voice call microphone decision granted=$granted descriptor=${descriptor != null}")
        if (granted && descriptor != null) {
            if (rtcConnectJob?.isActive != true) rtcConnectJob = scope.launch { connect(descriptor) }
        } else {
            if (!granted) mutableState.value = mutableState.value.copy(
                error = "microphone_permission_denied",
            )
            if (!granted) declineOrEnd()
        }
    }

    fun refreshCallHistory() {
        val connection = manager.connection ?: return
        val expected = binding(connection) ?: return
        refreshHistory(connection, expected, force = true)
    }

    /**
     * Only for a call that can minimize, while LiveKit is on the call feature and offers the
     * route.
     */
    fun selectAudioRoute(route: StageAudioRoute) {
        val current = mutableState.value.call ?: return
        val media = liveKit.state.value
        if (!current.canMinimize || media.feature != AudioFeature.Call || route !in media.availableRoutes) return
        liveKit.setRoute(route, AudioFeature.Call, transportOwner)
        current.let(::projectRtc)
    }

    fun handleNotificationIntent(intent: Intent) {
        val (accountJid, callId, action) = CallAlerts.take(intent)
        val current = mutableState.value.call
        // "end" acts only for the signed-in account, on the matching call while it is active.
        // Other actions go through `callActionMatches`, and unknown actions are ignored.
        if (action == "end") {
            if (
                accountJid != null &&
                accountJid == manager.authenticatedUserJid.value &&
                current != null && current.callId == callId && current.active
            ) {
                declineOrEnd()
            }
            return
        }
        if (!callActionMatches(
                manager.authenticatedUserJid.value,
                current,
                accountJid,
                callId,
            )
        ) return
        when (action) {
            "answer" -> accept()
            "decline" -> declineOrEnd()
            else -> Unit
        }
    }

    /**
     * Polls every 2 s while the call is active and every 8 s otherwise; a second call while the
     * loop runs does nothing.
     */
    fun startMonitoring() {
        if (monitor?.isActive == true) return
        VoiceCallSignal.register()
        monitor = scope.launch {
            refresh()
            while (true) {
                val current = mutableState.value.call
                delay(if (current?.active == true) 2_000 else 8_000)
                refresh()
            }
        }
    }

    /**
     * Sends one operation. Start uses revision 0 and an empty call id; every other operation needs
     * the captured revision and id, and a missing one throws into the failure path below.
     */
    private suspend fun mutate(
        connection: AbstractXMPPConnection?,
        captured: AudioPolicyBinding?,
        operation: VoiceCallOperation,
        revision: Long?,
        target: String,
        callId: String?,
        terminal: Boolean,
        generation: Long,
    ) {
        try {
            val activeConnection = requireNotNull(connection)
            val activeBinding = requireNotNull(captured)
            check(currentBinding(activeConnection) == activeBinding)
            val action = VoiceCallAction(
                operation = operation,
                expectedRevision = if (operation == VoiceCallOperation.Start) {
                    0L
                } else {
                    requireNotNull(revision)
                },
                requestId = UUID.randomUUID().toString().replace("-", ""),
                target = target,
                callId = if (operation == VoiceCallOperation.Start) {
                    ""
                } else {
                    requireNotNull(callId)
                },
            )
            val state = try {
                AudioAccessIq.mutateCall(
                    activeConnection,
                    activeBinding,
                    { currentBinding(activeConnection) },
                    action,
                )
            } catch (error: XMPPException.XMPPErrorException) {
                // Only a conflict on a terminal action is recovered; any other error goes to the
                // outer handler.
                if (!terminal ||
                    error.stanzaError.condition != StanzaError.Condition.conflict
                ) throw error
                // A conflict on a terminal action: close the call at the server's current revision.
                val current = AudioAccessIq.requestCallState(
                    activeConnection,
                    activeBinding,
                    { currentBinding(activeConnection) },
                )
                // Retries against the server's current revision: Pending is declined and Accepted
                // is finished. Otherwise there is nothing to close and the result is null.
                if (current != null && current.id == callId &&
                    current.status in setOf(VoiceCallWireStatus.Pending, VoiceCallWireStatus.Accepted)
                ) {
                    AudioAccessIq.mutateCall(
                        activeConnection,
                        activeBinding,
                        { currentBinding(activeConnection) },
                        action.copy(
                            operation = if (current.status == VoiceCallWireStatus.Pending) {
                                VoiceCallOperation.Decline
                            } else {
                                VoiceCallOperation.Finish
                            },
                            expectedRevision = current.revision,
                            requestId = UUID.randomUUID().toString().replace("-", ""),
                        ),
                    )
                } else {
                    null
                }
            }
            // A terminal result is stored in history with this account as `endedBy`. Caller and
            // callee follow the direction: for an outgoing call to bob, caller is this account and
            // callee is bob.
            if (state != null && currentBinding(activeConnection) == activeBinding) {
                if (state.status in setOf(
                        VoiceCallWireStatus.Declined,
                        VoiceCallWireStatus.Missed,
                        VoiceCallWireStatus.Ended,
                    )
                ) {
                    manager.storeCallHistory(
                        connection = activeConnection,
                        binding = activeBinding,
                        events = listOf(
                            VoiceCallHistoryEvent(
                                id = state.id,
                                caller = if (state.direction == VoiceCallDirection.Outgoing) {
                                    activeBinding.account
                                } else {
                                    state.peer
                                },
                                callee = if (state.direction == VoiceCallDirection.Incoming) {
                                    activeBinding.account
                                } else {
                                    state.peer
                                },
                                status = when (state.status) {
                                    VoiceCallWireStatus.Declined -> "declined"
                                    VoiceCallWireStatus.Missed -> "missed"
                                    else -> "ended"
                                },
                                createdAt = state.createdAt,
                                acceptedAt = state.acceptedAt,
                                endedAt = state.endedAt,
                                endedBy = activeBinding.account,
                            ),
                        ),
                    )
                } else if (
                    mutationGeneration == generation &&
                    !recoveryGuard.isClosed(activeBinding.account, state.id) &&
                    !(state.id == wireCallId && state.revision < (wireRevision ?: 0L))
                ) {
                    wireRevision = state.revision
                    wireCallId = state.id
                    callOwnerAccount = activeBinding.account
                    mutableState.value = mutableState.value.copy(
                        call = state.toUi(liveKit.state.value),
                    )
                    if (state.status == VoiceCallWireStatus.Accepted) {
                        ensureRtc(activeConnection, activeBinding, state)
                    }
                }
            }
            // After success, history is force-reloaded and a full refresh reconciles local state
            // with the server.
            refreshHistory(activeConnection, activeBinding, force = true)
            refresh()
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            Log.w("VoiceCallController", "Voice call mutation failed: ${error::class.java.simpleName}")
            val connection = connection
            // The failure is shown only for non-terminal actions that are still current on the
            // same binding; terminal actions have already cleared the call.
            if (!terminal && mutationGeneration == generation &&
                connection != null && currentBinding(connection) == captured
            ) mutableState.value = mutableState.value.copy(error = "voice_call_action_failed")
            refresh()
        } finally {
            // Clears busy only if no newer mutation has started, matching the caller's finally
            // block.
            if (mutationGeneration == generation) {
                mutableState.value = mutableState.value.copy(busy = false)
            }
        }
    }

    private suspend fun handleSignal(
        source: AbstractXMPPConnection?,
        message: Message,
    ) {
        // Drops anything not from the current, bound connection's service domain or not addressed
        // to this account's bare JID.
        if (source == null) return
        if (manager.connection !== source) return
        if (binding(source) == null) return
        if (message.from?.toString() != source.xmppServiceDomain.toString()) return
        val toJid = message.to?.asBareJid()?.toString()
        val userJid = source.user?.asBareJid()?.toString()
        if (toJid != userJid) return

        val signal = message.getExtension<VoiceCallSignal>("call", "selvitia:audio:1")
        val wireState = signal?.state
        val latestBinding = binding(source)
        val wasMine = callOwnerAccount == latestBinding?.account
        // A terminal signal for the call this account owns closes it in the guard and clears it at
        // once, before the refresh runs.
        if (wasMine &&
            currentTerminalSignal(
                signal = wireState,
                currentCallId = wireCallId,
                currentRevision = wireRevision,
            )
        ) {
            recoveryGuard.close(checkNotNull(callOwnerAccount), checkNotNull(wireState).id)
            clearCallOnly()
        }
        val callBinding = binding(source) ?: return
        val resultExtension = message.getExtension<CallOutcomeSignal>(
            "call-result",
            "selvitia:audio:history:2",
        )
        // An optional call-result extension is parsed into a history event. Parse failures and
        // storage failures are ignored.
        if (resultExtension != null) {
            runCatching { VoiceCallHistoryEvent.parse(outcome = resultExtension.values, binding = callBinding) }
                .getOrNull()
                ?.let { event ->
                    scope.launch {
                        runCatching {
                            manager.storeCallHistory(connection = source, binding = callBinding, events = listOf(event))
                        }
                    }
                }
        }
        // History is force-reloaded only when the signal carries a terminal status; the refresh
        // then fetches the full call state.
        refreshHistory(
            source,
            callBinding,
            wireState?.status in setOf(
                VoiceCallWireStatus.Declined,
                VoiceCallWireStatus.Missed,
                VoiceCallWireStatus.Ended,
            ),
        )
        refresh()
    }

    companion object {
        private const val TAG = "VoiceCallController"
        private const val LEGACY_INCOMING_NOTIFICATION_ID = 2_402
    }
}
