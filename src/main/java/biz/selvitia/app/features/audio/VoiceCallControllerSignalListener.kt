/*
 * Processes a call signal message: it is dropped unless it arrives on the manager's current, bound
 * connection from that server's own domain; a matching terminal signal for the owning account
 * closes the call, then state is refreshed.
 */
package biz.selvitia.app.features.audio

import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.Message

internal suspend fun VoiceCallController.handleSignal(source: AbstractXMPPConnection?, message: Message?) {
    if (source == null) return
    if (manager.connection !== source || binding(source) == null) return
    val from = message?.from?.toString()
    // A null message yields a null sender and is dropped here.
    if (from != source.xmppServiceDomain.toString()) return
    val state = (message?.getExtension("call", "selvitia:audio:1") as VoiceCallSignal?)?.state
    // A terminal signal for the current call closes it before the state is refreshed.
    if (callOwnerAccount == binding(source)?.account &&
        currentTerminalSignal(state, wireCallId, wireRevision)
    ) {
        recoveryGuard.close(requireNotNull(callOwnerAccount), requireNotNull(state).id)
        clearCallOnly()
    }
    refresh()
}
