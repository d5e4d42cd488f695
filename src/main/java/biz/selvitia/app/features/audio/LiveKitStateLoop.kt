/*
 * Collects LiveKit state emissions into a LiveKitStateCollector for the controller.
 */
package biz.selvitia.app.features.audio

private class LiveKitStateLoop private constructor(private val controller: RoomAudioStageController) {
    suspend fun run() {
        controller.liveKit.state.collect(LiveKitStateCollector(controller))
    }
}
