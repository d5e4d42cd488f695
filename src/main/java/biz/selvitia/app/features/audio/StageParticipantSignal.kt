/*
 * Immutable value pairing a participant's quality label with mute and speaking flags.
 */
package biz.selvitia.app.features.audio

data class StageParticipantSignal(
    val quality: String,
    val muted: Boolean,
    val speaking: Boolean,
)
