/*
 * Sets a contact's favorite flag to the opposite of its captured value.
 */
package biz.selvitia.app.features.roster

import biz.selvitia.app.features.roster.model.Contact

internal class ContactFavoriteToggleAction(
    private val viewModel: RosterViewModel,
    private val contact: Contact,
) : () -> Unit {

    /**
     * For example, a contact captured with isFavorite true is set to false.
     */
    override fun invoke() =
        viewModel.setContactFavorite(contact.jidString, !contact.isFavorite)
}
