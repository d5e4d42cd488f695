/*
 * Builds bare account JIDs on a domain and room JIDs on its conference subdomain, returning null
 * for empty, slash-containing or foreign-domain input; platformNameInput blanks text containing
 * '@' or '/' and keeps at most 256 characters.
 */
package biz.selvitia.app.util

import org.jxmpp.jid.impl.JidCreate

fun platformAccountJid(raw: String, domain: String = "chat.example"): String? {
    return platformIdentifier(raw, domain)
}

fun platformNameInput(raw: String): String {
    return if ('@' in raw || '/' in raw) "" else raw.take(256)
}

fun platformRoomJid(raw: String, domain: String = "chat.example"): String? {
    return platformIdentifier(raw, "conference.$domain")
}

private fun platformIdentifier(raw: String, domain: String): String? = runCatching {
    val value = raw.trim()
    require(value.isNotEmpty() && '/' !in value && domain.isNotBlank())
    val jid = JidCreate.entityBareFrom(if ('@' in value) value else "$value@$domain")
    require(jid.domain.toString().equals(domain, ignoreCase = true))
    jid.toString()
}.getOrNull()
