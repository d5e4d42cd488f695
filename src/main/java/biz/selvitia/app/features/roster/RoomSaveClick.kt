package biz.selvitia.app.features.roster

/** Saves a joined room without a name. */
private class RoomSaveClick(
    private val viewModel: RosterViewModel,
    private val roomJid: String,
) : () -> Unit {
    /**
     * Passes a null name, unlike RoomSaveDiscovered, which keeps the discovered name.
     */
    override fun invoke() = viewModel.saveRoom(roomJid, null)
}
