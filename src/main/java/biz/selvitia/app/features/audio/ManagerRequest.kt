/*
 * Sends one stage-manager change through StageToolsIq for the controller's room and returns the
 * resulting snapshot or null.
 */
package biz.selvitia.app.features.audio

import org.jivesoftware.smack.AbstractXMPPConnection

private class ManagerRequest private constructor(
    private val owner: String?,
    private val source: AbstractXMPPConnection?,
    private val controller: RoomAudioStageController,
    private val change: StageManagerChange
) {
    suspend fun run(): StageToolsSnapshot? {
        // Owner and source must be set. Otherwise check throws IllegalStateException before any
        // request is sent.
        check(owner != null && source != null)
        return StageToolsIq.request(
            controller.manager,
            controller.roomJid,
            change = change,
            ownerJid = owner,
            source = source
        )
    }
}
