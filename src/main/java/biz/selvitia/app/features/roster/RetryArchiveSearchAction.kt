/*
 * Wraps the view model's archive search retry as a no-argument callback.
 */
package biz.selvitia.app.features.roster

internal class RetryArchiveSearchAction(private val receiver: RosterViewModel) : () -> Unit {

    override fun invoke() = receiver.retryArchiveSearch()
}
