/*
 * Click action that asks the view model to leave one room by JID.
 */
package biz.selvitia.app.features.roster

/** Leaves a joined room. */
private class RoomLeaveClick(
    private val viewModel: RosterViewModel,
    private val roomJid: String,
) : () -> Unit {
    override fun invoke() = viewModel.leaveRoom(roomJid)
}
