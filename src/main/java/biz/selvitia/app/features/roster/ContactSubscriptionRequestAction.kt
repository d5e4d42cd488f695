/*
 * Asks the view model to request a subscription for one contact, passing the whole contact rather
 * than its JID string.
 */
package biz.selvitia.app.features.roster

import biz.selvitia.app.features.roster.model.Contact

internal class ContactSubscriptionRequestAction(
    private val viewModel: RosterViewModel,
    private val contact: Contact,
) : () -> Unit {

    override fun invoke() =
        viewModel.requestContactSubscription(contact)
}
