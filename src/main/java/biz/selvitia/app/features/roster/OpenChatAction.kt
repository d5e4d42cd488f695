package biz.selvitia.app.features.roster

import biz.selvitia.app.features.roster.model.Contact

/** Opens the chat with [contact] through [onChatClick]. */
class OpenChatAction(
    private val onChatClick: (String, Boolean, Long?) -> Unit,
    private val contact: Contact,
) : () -> Unit {
    override fun invoke() {
        // Always sends false and null after the JID, whatever the contact's state.
        onChatClick(contact.jidString, false, null)
    }
}
