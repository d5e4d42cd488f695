/*
 * Opens a chat with one contact by handing its JID string to the supplied callback.
 */
package biz.selvitia.app.features.roster

import biz.selvitia.app.features.roster.model.Contact

internal class ContactChatClickAction(
    private val onChatClick: (String, isGroup: Boolean, bundleId: Long?) -> Unit,
    private val contact: Contact,
) : () -> Unit {

    /**
     * The group flag is always false and the bundle id always null here.
     */
    override fun invoke() = onChatClick(contact.jidString, false, null)
}
