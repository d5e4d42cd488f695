/*
 * Enumerates two status values, Updated and Replay, for an audio stage action.
 */
package biz.selvitia.app.features.audio

enum class AudioStageActionStatus {
    Updated,
    Replay,
}
