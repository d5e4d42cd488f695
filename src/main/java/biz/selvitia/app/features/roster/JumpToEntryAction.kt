package biz.selvitia.app.features.roster

/** JumpToEntryAction reveals a media entry's source chat message. */
internal class JumpToEntryAction(
    private val jump: (Long) -> Unit,
    private val entry: SharedMediaEntry,
) : () -> Unit {
    /** Requests a jump to the entry's message id. */
    override fun invoke() {
        // Passes the message's Long id, not the stanza id used for retraction.
        jump(entry.message.id)
    }
}
