/*
 * Pairs an affiliate JID with a nickname that may be null.
 */
package biz.selvitia.app.features.chat.model

data class RoomAffiliate(
    val jid: String,
    val nickname: String?
)
