/*
 * Wraps the view model's older search page step as a no-argument callback.
 */
package biz.selvitia.app.features.roster

internal class OlderSearchPageAction(private val receiver: RosterViewModel) : () -> Unit {

    override fun invoke() = receiver.olderSearchPage()
}
