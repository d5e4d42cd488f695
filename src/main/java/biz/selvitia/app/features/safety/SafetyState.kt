/*
 * Holds one screen snapshot: busy flag, error code, last read reply with its action and arguments,
 * and write uncertainty.
 */
package biz.selvitia.app.features.safety

import biz.selvitia.app.core.util.xmpp.RoomServiceReply

data class SafetyState(
    val busy: Boolean = false,
    val error: String = "",
    val reply: RoomServiceReply = RoomServiceReply(),
    val action: String = "devices",
    val args: Map<String, String> = emptyMap(),
    val uncertain: Boolean = false,
)
