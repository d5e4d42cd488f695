/*
 * Click handler that opens the chat for a saved room by its roomJid, calling onChatClick with true
 * and null and skipping any join step.
 */
package biz.selvitia.app.features.roster

import biz.selvitia.app.features.chat.model.SavedRoom

internal class OpenSavedRoomChatAction(private val onChatClick: (String, Boolean, Long?) -> Unit, private val room: SavedRoom) : () -> Unit {
    override fun invoke() {
        this.onChatClick(this.room.roomJid, true, null)
    }
}
