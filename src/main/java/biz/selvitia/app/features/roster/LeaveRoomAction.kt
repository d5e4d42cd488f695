/*
 * Click handler that tells the view model to leave the room whose JID was given at construction.
 */
package biz.selvitia.app.features.roster

internal class LeaveRoomAction(private val viewModel: RosterViewModel, private val roomJid: String) : () -> Unit {
    override fun invoke() {
        this.viewModel.leaveRoom(this.roomJid)
    }
}
