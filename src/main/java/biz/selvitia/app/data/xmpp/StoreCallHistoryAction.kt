/*
 * Stores voice call history events in one Room transaction, but only while the connection and
 * audio binding still match the manager's live authenticated session.
 */
package biz.selvitia.app.data.xmpp

import androidx.room.withTransaction

import biz.selvitia.app.features.audio.AudioPolicyBinding
import biz.selvitia.app.features.audio.VoiceCallHistoryEvent

import org.jivesoftware.smack.AbstractXMPPConnection

internal suspend fun storeCallHistory(
    events: List<VoiceCallHistoryEvent>,
    manager: XmppManager,
    connection: AbstractXMPPConnection,
    binding: AudioPolicyBinding,
) {
    // A list of more than 50 events throws IllegalArgumentException before any database work.
    require(events.size <= 50)
    // A stale connection or binding throws IllegalStateException, so nothing is written.
    check(manager.isCurrentConnection(connection, binding))
    // Room rolls back every write if the inner call throws.
    manager.database.withTransaction { storeCallHistoryTransaction(events, manager, connection, binding) }
}

// True while the binding still belongs to this authenticated connection.
private fun XmppManager.isCurrentConnection(
    connection: AbstractXMPPConnection,
    binding: AudioPolicyBinding,
): Boolean =
    this.connection === connection &&
        connection.isAuthenticated &&
        _authenticatedUserJid.value == binding.account &&
        connection.user?.asBareJid()?.toString() == binding.account &&
        System.identityHashCode(connection).toLong() == binding.connectionGeneration
