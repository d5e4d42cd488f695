/*
 * Click handler passing the participant's fullJid to onParticipantDetails; ParticipantItem
 * attaches it to each Card.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.model.RoomParticipant

internal class ParticipantDetailsClick(
    private val onParticipantDetails: (String) -> Unit,
    private val participant: RoomParticipant,
) : () -> Unit {
    override fun invoke(): Unit = onParticipantDetails(participant.fullJid)
}
