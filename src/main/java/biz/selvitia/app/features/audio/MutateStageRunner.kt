/*
 * Sends one stage mutation for the room, then refreshes the controller. While the run is still
 * current, it clears the mutating flag afterwards. The run is current when the lifecycle
 * generation and connection binding captured at creation still match the controller.
 */
package biz.selvitia.app.features.audio

import java.util.UUID
import java.util.concurrent.CancellationException
import org.jivesoftware.smack.AbstractXMPPConnection

private class MutateStageRunner private constructor(
    private val epoch: Long,
    private val controller: RoomAudioStageController,
    private val connection: AbstractXMPPConnection,
    private val captured: AudioPolicyBinding,
    private val operation: AudioStageOperation,
    private val stage: AudioStageUiState?,
    private val seat: Int,
    private val occupantRef: String?
) {
    suspend fun run() {
        try {
            // If the run is stale, check throws IllegalStateException. The generic catch absorbs
            // it without setting an error, because isCurrent fails there too.
            check(isCurrent())
            AudioAccessIq.mutateStage(
                connection,
                captured,
                { controller.currentBinding(connection) },
                controller.roomJid,
                AudioStageAction(
                    operation = operation,
                    expectedRevision = stage?.revision ?: 0L,
                    requestId = UUID.randomUUID().toString().replace("-", ""),
                    seat = seat,
                    occupantRef = occupantRef,
                    roomBirth = stage?.roomBirth ?: 0L
                )
            )
            // Only the generation is checked here, so a refresh still runs after a binding change.
            if (epoch == controller.lifecycleGeneration) {
                controller.refreshLatest()
            }
        } catch (error: CancellationException) {
            throw error
        } catch (_: Exception) {
            if (isCurrent()) {
                controller.mutableState.value =
                    controller.mutableState.value.copy(error = "audio_stage_action_failed")
                controller.refreshLatest()
            }
        } finally {
            if (isCurrent()) {
                resetState()
            }
        }
    }

    private fun isCurrent(): Boolean =
        epoch == controller.lifecycleGeneration && controller.currentBinding(connection) == captured

    private fun resetState() {
        controller.mutableState.value =
            controller.mutableState.value.copy(mutating = false)
    }
}
