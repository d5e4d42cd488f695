/*
 * One forward destination with two derived properties.
 */
package biz.selvitia.app.features.chat.forwarding

data class ForwardTarget(
    val jid: String,
    val name: String,
    val isGroupChat: Boolean,
    val occupantIdentity: String? = null,
    val allowPlaintextExport: Boolean = false,
) {
    /**
     * Prefixing isGroupChat keeps keys distinct, e.g. "true:x" versus "false:x" for one jid.
     */
    val key: String get() = "$isGroupChat:$jid"
    val isRoomPrivate: Boolean get() = !isGroupChat && jid.contains('/')
}
