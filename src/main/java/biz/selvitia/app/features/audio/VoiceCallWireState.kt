/*
 * Carries one call's record as plain values: identity, revision, status, direction, peer and three
 * timestamps.
 */
package biz.selvitia.app.features.audio

data class VoiceCallWireState(
    val id: String,
    val revision: Long,
    val status: VoiceCallWireStatus,
    val direction: VoiceCallDirection,
    val peer: String,
    val createdAt: Long,
    val acceptedAt: Long,
    val endedAt: Long,
)
