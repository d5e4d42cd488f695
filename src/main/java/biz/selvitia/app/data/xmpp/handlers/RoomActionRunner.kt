/*
 * Runs a room action and returns true on success; any thrown error is stored as the last action
 * error and reported under the tag.
 */
package biz.selvitia.app.data.xmpp.handlers

internal class RoomActionRunner(
    private val block: suspend () -> Unit,
    private val handler: XmppMucHandler,
    private val roomJid: String,
    private val tag: String,
) {
    suspend operator fun invoke(): Boolean =
        runCatching {
            block()
            handler._lastActionError.value = null
            // If this refresh throws, the whole call still counts as a failure.
            handler.refreshRoomDirectory(handler.normalizeRoomJid(roomJid))
        }.onFailure { t ->
            handler._lastActionError.value = handler.describeActionError(t)
            handler.reportError(tag, t)
        }.isSuccess
}
