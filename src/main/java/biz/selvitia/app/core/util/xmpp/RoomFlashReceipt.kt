/*
 * Pairs a viewer with a viewing time, with no checks or unit conversion.
 */
package biz.selvitia.app.core.util.xmpp

data class RoomFlashReceipt(
    val viewer: String,
    val viewedAt: Long
)
