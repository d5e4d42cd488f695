/*
 * Wraps an already recorded view-once asset as encrypted content and hands it off for sending. For
 * a room, the content is staged in the owner's encrypted room store and dispatched by the returned
 * id. For a single peer, it is queued through the encrypted chat and dispatched. Both paths
 * require the caller's owner to still be the active account.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.security.messages.EncryptedViewOnce
import biz.selvitia.app.features.security.rooms.RoomEncryptedContent
import biz.selvitia.app.features.viewonce.ProtectedMessage

internal suspend fun XmppManager.sendViewOnceAsset(
    owner: String,
    group: Boolean,
    target: String,
    replyTo: ChatMessage?,
    expectedBirth: Long?,
    asset: ProtectedMessage.Asset,
    thread: String,
    now: String,
) {
    check(currentAccountJid() == owner)
    // The record carries the asset id and host, with the now string stored as its key.
    val content = EncryptedViewOnce(
        id = asset.id,
        host = asset.host,
        key = now,
    )
    if (group) {
        // The group path throws unless the room currently has an encrypted epoch.
        requireNotNull(encryptedRoomEpoch(owner, target))
        val store = encryptedRoomStore(owner)
        val reply = encryptedRoomReply(owner, target, replyTo)
        val payload = RoomEncryptedContent(reply = reply, viewOnce = content)
        // Staging is tied to the room incarnation seen by the caller, so a null expectedBirth
        // throws here.
        val envelope = store.stage(
            room = target,
            content = payload,
            stanzaId = thread,
            expectedIncarnation = requireNotNull(expectedBirth),
        )
        dispatchEncryptedRoom(owner, target, messageId = envelope)
        return
    }
    // The body is empty and the content travels in viewOnce. A null result, meaning the peer is
    // unprotected, throws.
    val envelope = requireNotNull(
        encryptedChat.enqueueIfProtected(
            owner = owner,
            peer = target,
            body = "",
            reply = replyTo,
            stanzaId = thread,
            viewOnce = content,
        ),
    )
    dispatchEncrypted(owner, envelope)
}
