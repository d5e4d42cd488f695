/*
 * Room-name callback that fills the linked-room form state with a resolved room JID and a
 * suggested nickname.
 */
package biz.selvitia.app.features.chat

import androidx.compose.runtime.MutableState

private class LinkedRoomTargetSelected(
    private val viewModel: ChatViewModel,
    private val linkedRoomTargetDelegate: MutableState<String>,
    private val linkedRoomNicknameDelegate: MutableState<String>,
    private val linkedRoomPasswordDelegate: MutableState<String>
) : (String) -> Unit {
    override fun invoke(roomName: String) {
        linkedRoomTargetDelegate.value = viewModel.xmppManager.resolveRoomJid(roomName)
        linkedRoomNicknameDelegate.value = viewModel.suggestedRoomNickname()
        // Clears any password typed for a previously chosen room.
        linkedRoomPasswordDelegate.value = ""
    }
}
