/*
 * Forwards a chat click by jid to the two-argument callback, always passing false.
 */
package biz.selvitia.app.features.chat

internal class ChatClickAction(
    private val onChatClick: (String, Boolean) -> Unit,
) : (String) -> Unit {
    override fun invoke(jid: String) {
        onChatClick(jid, false)
    }
}
