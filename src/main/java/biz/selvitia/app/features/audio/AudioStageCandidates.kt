/*
 * Holds a room birth value together with its list of audio stage candidates.
 */
package biz.selvitia.app.features.audio

data class AudioStageCandidates(
    val roomBirth: Long,
    val entries: List<AudioStageCandidate>,
)
