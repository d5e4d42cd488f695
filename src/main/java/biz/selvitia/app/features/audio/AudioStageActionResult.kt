/*
 * Holds the status, revision and reference returned for a stage action.
 */
package biz.selvitia.app.features.audio

data class AudioStageActionResult(
    val status: AudioStageActionStatus,
    val revision: Long,
    val reference: String,
)
