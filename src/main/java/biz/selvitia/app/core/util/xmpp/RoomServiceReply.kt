/*
 * Holds a reply's query attributes and child records, and a missing attribute reads as an empty
 * string.
 */
package biz.selvitia.app.core.util.xmpp

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class RoomServiceReply(
    val attributes: Map<String, String> = emptyMap(),
    val records: List<RoomServiceRecord> = emptyList(),
) {
    operator fun get(key: String) = attributes[key].orEmpty()
}
