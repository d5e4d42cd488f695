package biz.selvitia.app.features.admin

import org.jxmpp.jid.impl.JidCreate

// Turns a room name or bare JID into a bare JID on the given service; null when invalid or on another domain.
internal fun adminRoomTarget(raw: String, service: String): String? =
    runCatching {
        val target = raw.trim()
        // A failed check or a JID parse error throws, and runCatching turns it into null.
        require(target.isNotEmpty() && '/' !in target && service.isNotBlank())
        val jid = JidCreate.entityBareFrom(
            if ('@' in target) target else "$target@$service"
        )
        // The domain compare ignores case; any other domain gives null.
        jid.takeIf { it.domain.toString().equals(service, ignoreCase = true) }?.toString()
    }.getOrNull()
