/*
 * Holds a view model and a contact, and each time it is invoked it requests a subscription,
 * passing the whole Contact object rather than its JID.
 */
package biz.selvitia.app.features.roster

import biz.selvitia.app.features.roster.model.Contact

/** [RosterViewModel.requestContactSubscription] for [contact]. */
class RequestSubscriptionAction(
    private val viewModel: RosterViewModel,
    private val contact: Contact,
) : () -> Unit {
    override fun invoke() {
        viewModel.requestContactSubscription(contact)
    }
}
