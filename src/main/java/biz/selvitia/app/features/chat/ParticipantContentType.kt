/*
 * Returns contentType applied to the whole RoomParticipant at index; out-of-range indexes throw.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.model.RoomParticipant

class ParticipantContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<RoomParticipant>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
