/*
 * Bundles a room service record with its account, scope and time.
 */
package biz.selvitia.app.features.safety

import biz.selvitia.app.core.util.xmpp.RoomServiceRecord

private data class PendingSafetyDecision(
    val row: RoomServiceRecord,
    val account: String,
    val scope: String,
    val now: Long,
)
