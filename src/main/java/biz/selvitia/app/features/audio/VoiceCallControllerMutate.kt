package biz.selvitia.app.features.audio

import android.util.Log
import java.util.UUID
import java.util.concurrent.CancellationException
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.StanzaError

internal suspend fun VoiceCallController.mutate(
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
            callRevision = if (operation == VoiceCallOperation.Start) {
                0L
            } else {
                requireNotNull(revision)
            },
            requestId = UUID.randomUUID().toString().replace("-", ""),
            peer = target,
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
            if (!terminal ||
                error.stanzaError.condition != StanzaError.Condition.conflict
            ) throw error
            // A conflict on a terminal action: close the call at the server's current revision.
            val current = AudioAccessIq.requestCallState(
                activeConnection,
                activeBinding,
                { currentBinding(activeConnection) },
            )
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
                        callRevision = current.revision,
                        requestId = UUID.randomUUID().toString().replace("-", ""),
                    ),
                )
            } else {
                null
            }
        }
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
                            callId = state.id,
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
                            result = when (state.status) {
                                VoiceCallWireStatus.Declined -> "declined"
                                VoiceCallWireStatus.Missed -> "missed"
                                else -> "ended"
                            },
                            createdAt = state.createdAt,
                            answeredAt = state.acceptedAt,
                            endedAt = state.endedAt,
                            recorder = activeBinding.account,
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
        refreshHistory(activeConnection, activeBinding, force = true)
        refresh()
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        Log.w("VoiceCallController", "Voice call mutation failed: ${error::class.java.simpleName}")
        val connection = connection
        if (!terminal && mutationGeneration == generation &&
            connection != null && currentBinding(connection) == captured
        ) mutableState.value = mutableState.value.copy(notice = "voice_call_action_failed")
        refresh()
    } finally {
        if (mutationGeneration == generation) {
            mutableState.value = mutableState.value.copy(pendingOperation = false)
        }
    }
}
