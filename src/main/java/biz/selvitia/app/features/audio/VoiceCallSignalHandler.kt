package biz.selvitia.app.features.audio

import kotlinx.coroutines.launch
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.Message

internal suspend fun VoiceCallController.handleSignal(
    source: AbstractXMPPConnection?,
    message: Message,
) {
    if (source == null) return
    if (manager.connection !== source) return
    if (binding(source) == null) return
    // Only stanzas from the server's own domain, addressed to this account's bare JID on the
    // current connection, are handled.
    if (message.from?.toString() != source.xmppServiceDomain.toString()) return
    val toJid = message.to?.asBareJid()?.toString()
    val userJid = source.user?.asBareJid()?.toString()
    if (toJid != userJid) return

    val signal = message.getExtension<VoiceCallSignal>("call", "selvitia:audio:1")
    val wireState = signal?.state
    val latestBinding = binding(source)
    val wasMine = callOwnerAccount == latestBinding?.account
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
    if (resultExtension != null) {
        // A malformed outcome is dropped, and a failed store is swallowed in the background, so
        // the refresh below always runs.
        runCatching { VoiceCallHistoryEvent.parse(outcome = resultExtension.values, binding = callBinding) }
            .getOrNull()
            ?.let { event ->
                scope.launch {
                    runCatching {
                        manager.storeCallHistory(client = source, binding = callBinding, events = listOf(event))
                    }
                }
            }
    }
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
