/*
 * Click handler that saves a room by its JID alone, passing null as the name to saveRoom.
 */
package biz.selvitia.app.features.roster

internal class SaveRoomAction(private val viewModel: RosterViewModel, private val roomJid: String) : () -> Unit {
    override fun invoke() {
        this.viewModel.saveRoom(this.roomJid, null)
    }
}
