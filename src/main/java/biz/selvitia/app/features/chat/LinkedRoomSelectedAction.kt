/*
 * Fills the linked-room form state when a room address is chosen: the address becomes a resolved
 * room jid, and the nickname is a suggestion.
 */
package biz.selvitia.app.features.chat

import androidx.compose.runtime.MutableState

internal class LinkedRoomSelectedAction(
    private val viewModel: ChatViewModel,
    private val linkedRoomTarget: MutableState<String>,
    private val linkedRoomNickname: MutableState<String>,
    private val linkedRoomPassword: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(roomAddress: String) {
        linkedRoomTarget.value = viewModel.xmppManager.resolveRoomJid(roomAddress)
        linkedRoomNickname.value = viewModel.suggestedRoomNickname()
        // Clearing the password keeps one typed for an earlier room from carrying over.
        linkedRoomPassword.value = ""
    }
}
