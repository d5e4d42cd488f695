/*
 * Reads the body of one search candidate. Group messages go straight to the room reader.
 * One-to-one messages fail at once if key preparation failed, and a PeerEpochRequired allows a
 * peer refresh and one retry.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.security.peers.PeerEpochRequired
import kotlin.jvm.internal.Ref

internal suspend fun XmppManager.readVerifiedMatchBody(
    owner: String,
    preparationFailed: Ref.BooleanRef,
    refreshAttempts: MutableSet<Pair<Long, String?>>,
    message: ChatMessage,
): String? {
    if (message.isGroupChat) return encryptedRoomReader.read(owner, message.contactJid, message.id).body
    if (preparationFailed.element) {
        error("search_keys_unavailable")
    }
    return try {
        encryptedReader.read(owner, message.contactJid, message.id).body
    } catch (required: PeerEpochRequired) {
        // Rethrows after two recorded refreshes or when this epoch and signing pair was already
        // tried, so a repeated (5, "k") request stops rather than looping.
        if (refreshAttempts.size >= 2 || !refreshAttempts.add(required.epoch to required.signing)) throw required
        encryptedChat.preparePeerForRead(owner, message.contactJid, refresh = true)
        encryptedReader.read(owner, message.contactJid, message.id).body
    }
}
