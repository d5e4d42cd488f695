package biz.selvitia.app.data.xmpp.handlers

/**
 * Predicate that matches no room/nickname pair.
 */
internal suspend fun neverMatches(roomJid: String, nickname: String): Boolean = false
