/*
 * Invite template keyed by code, with Arabic and English text and an active flag.
 */
package biz.selvitia.app.core.util.xmpp

data class RoomInviteTemplate(
    val code: String,
    val arabic: String,
    val english: String,
    val active: Boolean
)
