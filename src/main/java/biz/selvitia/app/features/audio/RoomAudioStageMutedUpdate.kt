/*
 * Passes a mute change on only while the epoch still matches the current lifecycle and joining is
 * still desired, so stale requests are dropped.
 */
package biz.selvitia.app.features.audio

private suspend fun RoomAudioStageController.setMutedUpdate(
    epoch: Long,
    muted: Boolean,
) {
    if (
        epoch == lifecycleGeneration &&
        mutableState.value.desiredJoined
    ) {
        liveKit.setMuted(
            muted,
            AudioFeature.Stage,
            transportOwner,
        )
    }
}
