/*
 * Pairs an occupant reference with the nickname to show for it.
 */
package biz.selvitia.app.features.audio

data class AudioStageCandidate(
    val occupantRef: String,
    val nickname: String,
)
