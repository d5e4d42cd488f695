/*
 * Guards legacy media sends: a direct chat whose encrypted transport requires protection gets a
 * privacy error and an exception, while group chats pass unchecked.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.R
import biz.selvitia.app.features.security.messages.DirectEncryptedChatTransport

internal suspend fun XmppManager.checkLegacyMediaAllowed(group: Boolean, to: String) {
    if (group) return
    val accountJid = requireNotNull(currentAccountJid())
    val transport: DirectEncryptedChatTransport = encryptedChat
    if (transport.requiresProtection(accountJid, normalizeConversationId(to, false))) {
        showPrivacyError(R.string.encryption_media_unavailable)
        // Throws IllegalStateException, which aborts the caller's send.
        error("encryption_media_unavailable")
    }
}
