package biz.selvitia.app.features.roster

/** ShowDetailsAction opens details for the selected media entry. */
internal class ShowDetailsAction(
    private val details: (SharedMediaEntry) -> Unit,
    private val entry: SharedMediaEntry,
) : () -> Unit {
    /** Passes the entry to the details callback. */
    override fun invoke() {
        // Uses the entry fixed at construction, even if selection later changes.
        details(entry)
    }
}
