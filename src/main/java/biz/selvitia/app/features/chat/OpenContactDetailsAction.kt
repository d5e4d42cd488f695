/*
 * Turns a message into a JID through resolveParticipantTargetJid with the nickname-to-JID map, and
 * passes the result to onContactDetails.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.model.ChatMessage

private class OpenContactDetailsAction(
    private val onContactDetails: (String) -> Unit,
    private val participantJidsByNickname: Map<String, String>
) : (ChatMessage) -> Unit {
    override fun invoke(message: ChatMessage) {
        onContactDetails(resolveParticipantTargetJid(message, participantJidsByNickname))
    }
}
