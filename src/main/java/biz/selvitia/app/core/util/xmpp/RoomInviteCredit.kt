/*
 * Holds a quantity of invite credit for one room and package code.
 */
package biz.selvitia.app.core.util.xmpp

data class RoomInviteCredit(
    val room: String,
    val packageCode: String,
    val quantity: Int
)
