/*
 * Holds a view model and a contact, and each time it is invoked it removes that contact by its JID
 * string.
 */
package biz.selvitia.app.features.roster

import biz.selvitia.app.features.roster.model.Contact

/** [RosterViewModel.removeContact] for [contact]. */
class RemoveContactAction(
    private val viewModel: RosterViewModel,
    private val contact: Contact,
) : () -> Unit {
    override fun invoke() {
        viewModel.removeContact(contact.jidString)
    }
}
