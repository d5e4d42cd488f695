/*
 * Wraps the view model's archive restore retry as a no-argument callback.
 */
package biz.selvitia.app.features.roster

internal class RetryArchiveRestoreAction(private val receiver: RosterViewModel) : () ->
Unit {

    override fun invoke() {
        receiver.retryArchiveRestore()
    }
}
