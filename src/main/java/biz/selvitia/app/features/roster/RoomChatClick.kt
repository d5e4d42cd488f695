package biz.selvitia.app.features.roster

/** Opens the chat of a joined room. */
private class RoomChatClick(
    private val onChatClick: (String, Boolean, Long?) -> Unit,
    private val roomJid: String,
) : () -> Unit {
    /**
     * Uses the same true and null arguments as the join paths, so both open the chat alike.
     */
    override fun invoke() = onChatClick(roomJid, true, null)
}
