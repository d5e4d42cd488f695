/*
 * Decides whether a stage should stay pinned: joining wanted, stage live, own seat above zero,
 * speaker status.
 */
@file:JvmName("AudioStageSessionsKt")

package biz.selvitia.app.features.audio

fun retainSeatedStage(state: RoomAudioStageState): Boolean =
    state.desiredJoined &&
            state.stage?.live == true &&
            state.stage.ownSeat > 0 &&
            state.stage.ownStatus == AudioStageSeatStatus.Speaker
