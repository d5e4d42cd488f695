/*
 * Narrows the chat-click handler to an id-only callback by fixing its other arguments to true and
 * null.
 */
package biz.selvitia.app.features.roster.components

internal class ChatClickCallback(private val onChatClick: (String, Boolean, Long?) -> Unit) : (String) -> Unit {
    override fun invoke(id: String) {
        onChatClick(id, true, null)
    }
}
