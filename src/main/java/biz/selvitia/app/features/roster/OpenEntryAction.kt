package biz.selvitia.app.features.roster

/** OpenEntryAction opens the selected media entry. */
internal class OpenEntryAction(
    private val open: (SharedMediaEntry) -> Unit,
    private val entry: SharedMediaEntry,
) : () -> Unit {
    /** Passes the entry to the open callback. */
    override fun invoke() {
        // Uses the entry fixed at construction, not any later selection.
        open(entry)
    }
}
