/*
 * Turns JID strings into short display names by cutting at '@'; occupant addresses instead join
 * the room localpart and the nickname.
 */
package biz.selvitia.app.util

import org.jxmpp.jid.Jid

fun Jid?.toUsername(): String {
    return this?.toString()?.substringBefore('@') ?: ""
}

fun String.toUsername(): String {
    return this.substringBefore('@')
}

/**
 * Converts a MUC occupant JID (room@conference.host/Nick) into a readable title.
 */
fun String.toChatTitle(): String {
    val value = trim()
    if ('/' !in value) return value.toUsername()
    val roomName = value.substringBefore('/').substringBefore('@')
    val nickname = value.substringAfter('/', "").trim()
    return if (roomName.isNotBlank() && nickname.isNotBlank()) {
        "$roomName/$nickname"
    } else {
        value.toUsername()
    }
}
