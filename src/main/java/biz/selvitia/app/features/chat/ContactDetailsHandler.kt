package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.model.ChatMessage

/** Opens contact details for the participant resolved from a message. */
internal class ContactDetailsHandler(
    private val onContactDetails: (String) -> Unit,
    private val participantJidsByNickname: Map<String, String>
) : (ChatMessage) -> Unit {
    override fun invoke(message: ChatMessage) {
        // The nickname-to-JID map is the one captured at construction, so later participant
        // changes are not seen.
        onContactDetails(resolveParticipantTargetJid(message, participantJidsByNickname))
    }
}
