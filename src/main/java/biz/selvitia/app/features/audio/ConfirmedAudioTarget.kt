/*
 * Pairs an audio admin target mutation with a Long revision, compared by value.
 */
package biz.selvitia.app.features.audio

internal data class ConfirmedAudioTarget(
    val mutation: AudioAdminTargetMutation,
    val revision: Long,
)
