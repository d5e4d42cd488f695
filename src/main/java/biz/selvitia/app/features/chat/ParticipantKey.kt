/*
 * Returns key of the RoomParticipant at index; the declared result is non-null.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.model.RoomParticipant

class ParticipantKey(
    private val key: (Any?) -> Any,
    private val items: List<RoomParticipant>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
