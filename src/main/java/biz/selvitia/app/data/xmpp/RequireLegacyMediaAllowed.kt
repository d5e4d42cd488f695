/*
 * Blocks legacy media in one-to-one chats that need encryption by showing a privacy error and
 * throwing.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.R

internal suspend fun XmppManager.requireLegacyMediaAllowed(
    group: Boolean,
    to: String
) {
    if (group) return
    // checkNotNull throws when no account is signed in.
    if (encryptedChat.requiresProtection(checkNotNull(currentAccountJid()), normalizeConversationId(to, false))) {
        showPrivacyError(R.string.encryption_media_unavailable)
        error("encryption_media_unavailable")
    }
}
