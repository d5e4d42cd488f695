/*
 * Opens a chat by JID, always passing false as the flag.
 */
package biz.selvitia.app.features.chat

private class ChatOpenHandler(
    private val onChatClick: (String, Boolean) -> Unit
) : (String) -> Unit {
    override fun invoke(jid: String) {
        onChatClick(jid, false)
    }
}
