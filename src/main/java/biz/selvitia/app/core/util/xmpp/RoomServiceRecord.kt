/*
 * Holds one reply child's name and attributes, and lookups give "" or 0 when a value is missing or
 * non-numeric.
 */
package biz.selvitia.app.core.util.xmpp

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class RoomServiceRecord(
    val kind: String,
    val attributes: Map<String, String>,
) {
    operator fun get(key: String) = attributes[key].orEmpty()
    fun number(key: String) = get(key).toLongOrNull() ?: 0
}
