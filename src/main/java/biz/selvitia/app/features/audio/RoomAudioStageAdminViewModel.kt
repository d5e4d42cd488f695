/*
 * Maintains the admin view of one room's audio stage, for the room address decoded from the saved
 * "jid" argument. load() asks the server for access rights, the stage, a room birth value (from
 * the stage or from an "offer" request) and, for a live stage the user manages, a candidate list,
 * then publishes one RoomStageAdminState. act and start send stage changes through the connection
 * and binding saved by the last successful load, and reload after a change or a failure. Between
 * network steps, currentStageBinding is compared with that binding, so results are dropped if the
 * connection or account changes in the meantime. A collector on the signed-in account clears the
 * saved pair and shows an error when the account changes.
 */
package biz.selvitia.app.features.audio

import android.net.Uri
import biz.selvitia.app.data.xmpp.XmppManager
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.jivesoftware.smack.AbstractXMPPConnection
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

class RoomAudioStageAdminViewModel(
    private val manager: XmppManager,
    private val liveKit: LiveKitStageClient,
    handle: SavedStateHandle
) : ViewModel() {
    /**
     * requireNotNull throws when the "jid" argument is absent, so the ViewModel cannot be built
     * without a room.
     */
    private val room = Uri.decode(
        requireNotNull(handle.get<String>("jid"))
    )
    private val mutableState = MutableStateFlow(RoomStageAdminState())
    val state = mutableState.asStateFlow()
    /**
     * This and loadedConnection are set together only after a full load succeeds and are cleared
     * together. act, start and managerRequest use this pair rather than manager.connection.
     */
    private var loadedBinding: AudioPolicyBinding? = null
    private var loadedConnection: AbstractXMPPConnection? = null

    init {
        viewModelScope.launch {
            // Drop the loaded stage once the signed-in account no longer matches it.
            manager.authenticatedUserJid.collect {
                // Account changes are ignored here until a load has succeeded, because
                // loadedBinding is null before then.
                if (loadedBinding != null && it != loadedBinding?.account) {
                    loadedConnection = null
                    loadedBinding = null
                    mutableState.value = RoomStageAdminState(loading = false, error = true)
                }
            }
        }
        viewModelScope.launch { load() }
    }

    private suspend fun load() {
        // copy keeps the previous stage and candidates visible while loading.
        mutableState.value = mutableState.value.copy(loading = true)
        val connection = manager.connection
        val binding = currentStageBinding(manager, connection)
        if (connection == null || binding == null) {
            loadedConnection = null
            loadedBinding = null
            mutableState.value = RoomStageAdminState(loading = false, error = true)
            return
        }
        try {
            val access = AudioAccessIq.request(connection, binding, { currentStageBinding(manager, connection) }, room)
            val stage = if (access.canUse) AudioAccessIq.requestStage(connection, binding, { currentStageBinding(manager, connection) }, room) else null
            // A failed check throws IllegalStateException, which the generic handler below
            // catches.
            check(currentStageBinding(manager, connection) == binding)
            // A null stage counts as manageable, and only an explicit false denies it. For
            // example, canManageStage true with no stage fetched gives manage true.
            val manage = access.canManageStage && stage?.canManage != false
            // The stage's roomBirth is used when a stage exists. Otherwise an offer is fetched
            // only if the user can use and manage, and an unparsable offer gives 0. Any 0 leaves
            // enabled false.
            val revision = stage?.let { it.roomBirth }
                ?: if (access.canUse && manage) {
                    val response = AudioCommerceIq.request(manager, "offer", room, expected = binding)
                    AudioStageOffer.parse(binding, room, response)?.roomBirth ?: 0L
                } else {
                    0L
                }
            check(currentStageBinding(manager, connection) == binding)
            // Candidates are fetched only for a live stage the user manages, and are null
            // otherwise.
            val candidates = if (manage && stage?.live == true) {
                AudioAccessIq.requestCandidates(connection, binding, { currentStageBinding(manager, connection) }, room)
            } else {
                null
            }
            check(currentStageBinding(manager, connection) == binding)
            loadedConnection = connection
            loadedBinding = binding
            // Replacing the whole state also resets busy and error to false.
            mutableState.value = RoomStageAdminState(
                loading = false,
                enabled = access.canUse && manage && revision > 0,
                stage = stage,
                roomBirth = revision,
                candidates = candidates
            )
        } catch (e: CancellationException) {
            // Rethrowing keeps coroutine cancellation from being reported as a load error.
            throw e
        } catch (_: Exception) {
            if (currentStageBinding(manager, connection) == binding) {
                mutableState.value = mutableState.value.copy(loading = false, busy = false, error = true)
            }
        }
    }

    internal fun act(
        snapshot: AudioStageUiState,
        operation: AudioStageOperation,
        seat: Int = 0,
        occupant: String = ""
    ) {
        val current = mutableState.value
        val connection = loadedConnection
        val binding = loadedBinding
        // The caller's snapshot must match the loaded stage and account. For example, a snapshot
        // roomBirth of 5 against a loaded stage roomBirth of 7 makes the call do nothing.
        if (connection == null || binding == null || current.busy || !current.enabled ||
            current.stage?.roomBirth != snapshot.roomBirth || snapshot.ownAccount != binding.account ||
            currentStageBinding(manager, connection) != binding
        ) {
            return
        }
        // busy is set before launching, so a second call made before the request ends returns at
        // the guard above.
        mutableState.value = current.copy(busy = true, error = false)
        viewModelScope.launch {
            try {
                AudioAccessIq.mutateStage(
                    connection,
                    binding,
                    { currentStageBinding(manager, connection) },
                    room,
                    AudioStageAction(
                        operation,
                        snapshot.revision,
                        requestId(),
                        seat,
                        occupant,
                        snapshot.roomBirth
                    )
                )
                if (currentStageBinding(manager, connection) == binding) {
                    load()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                if (currentStageBinding(manager, connection) != binding) return@launch
                // load() replaces the state, so the error flag is set after it returns and stays
                // visible.
                load()
                mutableState.value = mutableState.value.copy(busy = false, error = true)
            }
        }
    }

    fun start(
        speak: Boolean,
        onStarted: () -> Unit,
        expected: RoomStageAdminState? = null
    ) {
        val current = mutableState.value
        val connection = loadedConnection
        val binding = loadedBinding
        // The expected check uses identity, so any newer state emission aborts the start, even one
        // equal to expected.
        if ((expected != null && current !== expected) || connection == null || binding == null ||
            !current.enabled || current.roomBirth <= 0 || current.busy || current.stage?.live == true ||
            currentStageBinding(manager, connection) != binding
        ) {
            return
        }
        mutableState.value = current.copy(busy = true, error = false)
        viewModelScope.launch {
            try {
                AudioAccessIq.mutateStage(
                    connection,
                    binding,
                    { currentStageBinding(manager, connection) },
                    room,
                    AudioStageAction(
                        AudioStageOperation.Start,
                        current.stage?.revision ?: 0,
                        roomBirth = current.roomBirth,
                        requestId = requestId()
                    )
                )
                // A missing stage, or one that is not live, not managed or for another room,
                // throws. The generic handler catches it and reloads.
                var stage = requireNotNull(AudioAccessIq.requestStage(connection, binding, { currentStageBinding(manager, connection) }, room))
                require(stage.live && stage.canManage && stage.room == room)
                if (speak && stage.ownSeat == 0) {
                    // Seats are numbered 1 through capacity. first throws NoSuchElementException
                    // when no seat is Empty, or when capacity is 0, and the handler catches it.
                    val seat = (1..stage.capacity).first { stage.seat(it).status == AudioStageSeatStatus.Empty }
                    AudioAccessIq.mutateStage(
                        connection,
                        binding,
                        { currentStageBinding(manager, connection) },
                        room,
                        AudioStageAction(
                            AudioStageOperation.Request,
                            stage.revision,
                            roomBirth = stage.roomBirth,
                            requestId = requestId(),
                            seat = seat
                        )
                    )
                    stage = requireNotNull(AudioAccessIq.requestStage(connection, binding, { currentStageBinding(manager, connection) }, room))
                }
                check(currentStageBinding(manager, connection) == binding)
                if (speak) {
                    // The microphone is armed only after the binding has been checked again
                    // following all network steps.
                    liveKit.armStageMicrophone(binding, stage)
                }
                // A fresh state clears busy, error and candidates, and records the started stage's
                // roomBirth.
                mutableState.value = RoomStageAdminState(
                    loading = false,
                    enabled = true,
                    stage = stage,
                    roomBirth = stage.roomBirth
                )
                // onStarted runs only after the new state is published, and is skipped on any
                // failure.
                onStarted()
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                if (currentStageBinding(manager, connection) != binding) return@launch
                load()
                mutableState.value = mutableState.value.copy(busy = false, error = true)
            }
        }
    }

    /**
     * The connection and binding are captured when this method is called. The returned function
     * checks them again each time it is invoked and throws IllegalStateException if they no longer
     * match.
     */
    internal fun managerRequest(change: StageManagerChange?): suspend () -> StageToolsSnapshot {
        val connection = loadedConnection
        val binding = loadedBinding
        return {
            if (connection == null || binding == null || currentStageBinding(manager, connection) != binding) {
                error("Check failed.")
            } else {
                StageToolsIq.request(
                    manager,
                    room,
                    change = change,
                    expectedOwner = binding.account,
                    expectedConnection = connection
                )
            }
        }
    }

    fun reload() {
        // Skipped while a request or load is running, so loads do not overlap from this entry
        // point.
        if (!mutableState.value.busy && !mutableState.value.loading) {
            viewModelScope.launch { load() }
        }
    }

    /**
     * A random UUID without hyphens gives a 32-character hex id for each stage action.
     */
    private fun requestId(): String = UUID.randomUUID().toString().replace("-", "")
}

/**
 * The stage binding of [connection] while it is still the manager's authenticated connection,
 * else null.
 */
internal fun currentStageBinding(manager: XmppManager, connection: AbstractXMPPConnection?): AudioPolicyBinding? {
    // Identity comparison means only the manager's current connection object qualifies, not an
    // equal one.
    if (connection == null || manager.connection !== connection || !connection.isAuthenticated) return null
    val account = connection.user?.asBareJid()?.toString() ?: return null
    val host = connection.xmppServiceDomain.toString()
    if (account.substringAfter('@', "") != host) return null
    // The identity hash ties the binding to this connection object, so a binding from a replaced
    // connection normally compares unequal.
    return AudioPolicyBinding(host, account, System.identityHashCode(connection).toLong(), AudioFeature.Stage)
}
