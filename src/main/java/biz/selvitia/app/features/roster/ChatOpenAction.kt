/*
 * Click handler that opens the chat for a room JID fixed at construction, calling onChatClick with
 * that JID, true and null.
 */
package biz.selvitia.app.features.roster

internal class ChatOpenAction(private val onChatClick: (String, Boolean, Long?) -> Unit, private val roomJid: String) : () -> Unit {
    override fun invoke() {
        this.onChatClick(this.roomJid, true, null)
    }
}
