/*
 * Wraps the view model's newer search page step as a no-argument callback.
 */
package biz.selvitia.app.features.roster

internal class NewerSearchPageAction(private val receiver: RosterViewModel) : () -> Unit {

    override fun invoke() = receiver.newerSearchPage()
}
