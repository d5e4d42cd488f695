/*
 * Holds a room address, a verification link and optional instructions.
 */
package biz.selvitia.app.core.util.xmpp

data class RoomCaptchaChallenge(
    val roomJid: String,
    val verificationUrl: String,
    val instructions: String?,
)
