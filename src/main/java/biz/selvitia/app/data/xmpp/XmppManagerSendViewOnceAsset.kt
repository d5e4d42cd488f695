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
    // The active account must still be owner, or nothing is staged or sent.
    check(currentAccountJid() == owner)
    val content = EncryptedViewOnce(
        assetId = asset.id,
        sha256 = asset.host,
        keyMaterial = now,
    )
    if (group) {
        // A room without an encryption epoch throws IllegalArgumentException here instead of
        // sending unprotected.
        requireNotNull(encryptedRoomEpoch(owner, target))
        val store = encryptedRoomStore(owner)
        val reply = encryptedRoomReply(owner, target, replyTo)
        val payload = RoomEncryptedContent(reply = reply, viewOnce = content)
        // expectedBirth is mandatory for rooms: a null value throws before stage is called.
        val envelope = store.stage(
            roomJid = target,
            payload = payload,
            localMessageId = thread,
            expectedBirth = requireNotNull(expectedBirth),
        )
        dispatchEncryptedRoom(owner, target, envelope = envelope)
        return
    }
    // Direct chats must come back protected. A null envelope throws instead of falling back to a
    // plain send. The body is empty because the content travels in viewOnce.
    val envelope = requireNotNull(
        encryptedChat.enqueueIfProtected(
            localOwnerJid = owner,
            toJid = target,
            body = "",
            replyTo = replyTo,
            localMessageId = thread,
            viewOnce = content,
        ),
    )
    dispatchEncrypted(owner, envelope)
}
