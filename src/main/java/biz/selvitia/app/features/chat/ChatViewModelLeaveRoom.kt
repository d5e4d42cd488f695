/*
 * Asks the model's XMPP manager to leave the contact's room and reports the boolean result to a
 * callback, with false reported for any failure.
 */
package biz.selvitia.app.features.chat

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

private class ChatViewModelLeaveRoom(
    private val onResult: (Boolean) -> Unit,
    private val model: ChatViewModel,
) : suspend CoroutineScope.() -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        try {
            onResult(model.xmppManager.leaveRoom(model.contactJid))
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (_: Exception) {
            onResult(false)
        } finally {
            model.leavingRoom = false
        }
    }
}
