/*
 * Hands one contact's JID string to the supplied details callback when invoked, with nothing else
 * passed.
 */
package biz.selvitia.app.features.roster

import biz.selvitia.app.features.roster.model.Contact

internal class ContactDetailsAction(
    private val onContactDetails: (String) -> Unit,
    private val contact: Contact,
) : () -> Unit {

    override fun invoke() = onContactDetails(contact.jidString)
}
