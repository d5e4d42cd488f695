/*
 * Sends one captured designed post, either through the publish callback or, when that is null,
 * through manager.sendDesignedPost. run first checks that the manager still holds the same
 * connection and that account is the signed-in JID. Every later UI update runs only while that
 * account is still signed in: the sent and dismiss callbacks, setting uncertain, and clearing
 * busy.
 */
package biz.selvitia.app.features.messageactions

import androidx.compose.runtime.MutableState

import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.messageactions.post.PostDocument

import java.io.File
import java.util.concurrent.CancellationException

import org.jivesoftware.smack.AbstractXMPPConnection

internal class SendDesignedPostTask(
    private val manager: XmppManager,
    private val connection: AbstractXMPPConnection,
    private val account: String,
    private val publish: (suspend (PostDocument, List<File>, List<MessageAction>, String, AbstractXMPPConnection) -> Unit)?,
    private val conversation: String,
    private val captured: PostDocument,
    private val files: List<File>,
    private val capturedActions: List<MessageAction>,
    private val group: Boolean,
    private val capturedReply: ChatMessage?,
    private val onSent: () -> Unit,
    private val onDismiss: () -> Unit,
    private val uncertain: MutableState<Boolean>,
    private val busy: MutableState<Boolean>
) {
    private fun authenticated(): Boolean = manager.authenticatedUserJid.value == account

    suspend fun run() {
        try {
            // A changed connection or account makes check throw IllegalStateException, which is
            // handled by the Exception branch below.
            check(manager.connection === connection && authenticated())
            publish?.invoke(captured, files, capturedActions, account, connection)
                ?: manager.sendDesignedPost(conversation, captured, files, capturedActions, group, account, connection, capturedReply)
            if (authenticated()) {
                onSent()
                onDismiss()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if (authenticated()) uncertain.value = true
        } finally {
            // busy is cleared on success, failure and cancellation alike, but only while the same
            // account is signed in.
            if (authenticated()) busy.value = false
        }
    }
}
