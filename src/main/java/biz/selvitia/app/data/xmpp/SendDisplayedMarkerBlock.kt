package biz.selvitia.app.data.xmpp

/** Block run by [XmppManager.markConversationMessagesAsRead] to send the plain displayed marker. */
internal suspend fun XmppManager.sendDisplayedMarkerBlock(contactJid: String, isGroupChat: Boolean) {
    // Plain counterpart of markEncryptedDisplayedBlock; no success result is returned.
    chatHandler.sendDisplayedMarker(contactJid, isGroupChat)
}
