/*
 * Turns a raw conversation address into one lowercase key, dropping the resource after '/' except
 * for non-group addresses on a conference host.
 */
package biz.selvitia.app.core.notification

import biz.selvitia.app.core.util.PlatformConversation

object ConversationNotificationIdentity {
    fun key(address: String, group: Boolean, domain: String): String {
        val normalized = address.trim()
        if (!group) {
            PlatformConversation.canonical(normalized)?.let { return it }
            val withoutResource = normalized.substringBefore('/')
            if (withoutResource.equals(domain, ignoreCase = true)) {
                return domain.lowercase()
            }
        }

        val bareAddress = normalized.substringBefore('/')
        val canonical = (if ('@' in bareAddress) bareAddress else "$bareAddress@$domain")
            .lowercase()
        // Non-group addresses on a "conference." host keep their resource; groups always lose it.
        if (
            !group && canonical.substringAfter('@')
                .startsWith("conference.") && '/' in normalized
        ) {
            return "$canonical/${normalized.substringAfter('/')}"
        }
        return canonical
    }
}
