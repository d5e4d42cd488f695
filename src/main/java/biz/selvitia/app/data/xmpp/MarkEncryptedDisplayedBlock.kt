package biz.selvitia.app.data.xmpp

/** Block run by [XmppManager.markConversationMessagesAsRead] to send the encrypted displayed marker. */
internal suspend fun XmppManager.markEncryptedDisplayedBlock(
    isGroup: Boolean,
    ownerJid: String,
    contactJid: String,
): Boolean =
    if (isGroup) sendEncryptedRoomDisplayedMarker(ownerJid, contactJid)
    else sendEncryptedDisplayedMarker(ownerJid, contactJid)
