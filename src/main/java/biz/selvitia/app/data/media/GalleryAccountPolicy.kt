/*
 * Works out which account owns gallery data, and derives three lookup keys for a conversation
 * address relative to that account's domain.
 */
package biz.selvitia.app.data.media

import biz.selvitia.app.core.notification.ConversationNotificationIdentity
import org.jxmpp.jid.impl.JidCreate

object GalleryAccountPolicy {
    data class Conversation(
        val exact: String,
        val normalized: String,
        val legacy: String
    )

    fun owner(
        authenticated: String?,
        autoLogin: Boolean,
        username: String,
        host: String
    ): String? = authenticated?.takeIf(String::isNotBlank)
        ?: if (autoLogin && username.isNotBlank()) runCatching {
            JidCreate.entityBareFrom(
                username.trim().let { if ('@' in it) it else "$it@${host.substringBefore(':')}" }
            ).toString()
        }.getOrNull() else null

    fun conversation(owner: String, address: String): Conversation {
        val exact = address.trim()
        val normalized = ConversationNotificationIdentity.key(
            exact,
            group = false,
            domain = owner.substringAfter('@')
        )
        // The legacy key is the local part only when the normalized key has no '/' and shares the
        // owner's domain. Otherwise it is empty.
        val legacy = normalized.takeIf { '/' !in it && it.substringAfter('@') == owner.substringAfter('@') }
            ?.substringBefore('@')
            .orEmpty()
        return Conversation(exact, normalized, legacy)
    }
}
