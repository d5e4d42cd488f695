/*
 * Pairs an invite access kind with its value, with no validation.
 */
package biz.selvitia.app.core.util.xmpp

data class RoomInviteAccess(
    val kind: String,
    val value: String
)
