package biz.selvitia.app.features.roster

/** DeleteEntryAction starts deleting one selected media entry. */
internal class DeleteEntryAction(
    private val delete: (SharedMediaEntry) -> Unit,
    private val entry: SharedMediaEntry,
) : () -> Unit {
    /** Passes the entry to the delete callback. */
    override fun invoke() {
        // This only calls the callback and retracts nothing itself.
        delete(entry)
    }
}
