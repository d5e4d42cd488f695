/*
 * Immutable pairing of a user and resource with a device string.
 */
package biz.selvitia.app.core.util.xmpp

data class AdminLinkedSession(
    val user: String,
    val resource: String,
    val device: String,
)
