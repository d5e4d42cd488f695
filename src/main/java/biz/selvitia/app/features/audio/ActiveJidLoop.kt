/*
 * Collects the manager's authenticated-user JID flow into a JidCollector for the controller.
 */
package biz.selvitia.app.features.audio

private class ActiveJidLoop private constructor(private val controller: RoomAudioStageController) {
    suspend fun run() {
        controller.manager.authenticatedUserJid.collect(JidCollector(controller))
    }
}
