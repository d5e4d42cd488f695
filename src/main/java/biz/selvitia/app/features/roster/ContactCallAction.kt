/*
 * Starts a call with one contact by handing its JID string to the supplied callback.
 */
package biz.selvitia.app.features.roster

import biz.selvitia.app.features.roster.model.Contact

internal class ContactCallAction(
    private val onCallContact: (String) -> Unit,
    private val contact: Contact,
) : () -> Unit {

    override fun invoke() = onCallContact(contact.jidString)
}
