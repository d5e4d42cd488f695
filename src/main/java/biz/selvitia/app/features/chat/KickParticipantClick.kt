/*
 * Click handler that calls onKick with the participant's nickname; ParticipantRowContent only
 * shows it for non-blank nicknames.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.model.RoomParticipant

internal class KickParticipantClick(
    private val onKick: (String) -> Unit,
    private val participant: RoomParticipant,
) : () -> Unit {
    override fun invoke(): Unit = onKick(participant.nickname)
}
