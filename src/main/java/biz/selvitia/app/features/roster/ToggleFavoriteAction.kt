/*
 * Holds a view model and a contact, and each time it is invoked it sets that contact's favorite
 * flag to the inverse of its captured isFavorite value.
 */
package biz.selvitia.app.features.roster

import biz.selvitia.app.features.roster.model.Contact

/** [RosterViewModel.setContactFavorite] toggle for [contact]. */
class ToggleFavoriteAction(
    private val viewModel: RosterViewModel,
    private val contact: Contact,
) : () -> Unit {
    override fun invoke() {
        viewModel.setContactFavorite(contact.jidString, !contact.isFavorite)
    }
}
