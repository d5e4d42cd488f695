/*
 * Requests audio stage candidates for the room and stores them in controller state, but only if
 * the lifecycle generation, binding and room birth are unchanged. A failure sets an error code
 * instead.
 */
package biz.selvitia.app.features.audio

import java.util.concurrent.CancellationException

private class CandidateLoader private constructor(
    private val controller: RoomAudioStageController,
    private val epoch: Long,
    private val stage: AudioStageUiState
) {
    suspend fun run() {
        val connection = controller.manager.connection ?: return
        val binding = controller.binding(connection) ?: return
        try {
            val candidates = AudioAccessIq.requestCandidates(
                connection,
                binding,
                { controller.currentBinding(connection) },
                controller.roomJid
            )
            // A stale result is dropped: a newer lifecycle generation, a changed binding or a
            // different room birth means another stage owns the state now.
            val stillCurrent =
                epoch == controller.lifecycleGeneration && controller.currentBinding(connection) == binding
            if (stillCurrent && controller.mutableState.value.stage?.roomBirth == stage.roomBirth) {
                controller.mutableState.value =
                    controller.mutableState.value.copy(candidates = candidates, error = null)
            }
            return
        } catch (error: CancellationException) {
            throw error
        } catch (_: Exception) {
        }
        val stillCurrent =
            epoch == controller.lifecycleGeneration && controller.currentBinding(connection) == binding
        if (stillCurrent) {
            controller.mutableState.value =
                controller.mutableState.value.copy(error = "audio_stage_candidates_failed")
        }
    }
}
