/*
 * Invite package record with its code, kind, duration in milliseconds, price and active flag.
 */
package biz.selvitia.app.core.util.xmpp

data class RoomInvitePackage(
    val code: String,
    val kind: String,
    val durationMs: Int,
    val price: Long,
    val active: Boolean
)
