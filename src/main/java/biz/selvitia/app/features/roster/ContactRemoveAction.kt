/*
 * Removes one contact by passing its JID string to the view model when invoked.
 */
package biz.selvitia.app.features.roster

import biz.selvitia.app.features.roster.model.Contact

internal class ContactRemoveAction(private val viewModel: RosterViewModel, private val contact: Contact) : () ->
Unit {

    override fun invoke() = viewModel.removeContact(contact.jidString)
}
