/*
 * Restores a chat's message history from the server's XEP-0313 message archive (MAM) and saves
 * progress so a later run can resume where this one stopped. The public restoreArchive waits for
 * an authenticated connection, resolves the owner and delegates to the private overload. That
 * overload ingests the latest page first, then pages forward from a stored cursor, or from a
 * fallback time when there is none, until the server reports the result set complete. Each page is
 * ingested, the checkpoint is advanced and saved, and onPage receives the page's message count.
 */
package biz.selvitia.app.data.xmpp.handlers

import android.content.Context
import biz.selvitia.app.data.local.dao.ChatMessageDao
import biz.selvitia.app.data.xmpp.sync.ArchiveCheckpointStore
import biz.selvitia.app.data.xmpp.sync.ArchiveReplayPolicy
import biz.selvitia.app.features.chat.model.MessageStatus
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.StanzaError
import org.jivesoftware.smackx.mam.MamManager
import org.jxmpp.jid.impl.JidCreate
import java.util.Date

class XmppChatHandler @Inject constructor(
    @ApplicationContext context: Context,
    chatMessageDao: ChatMessageDao
) : XmppBaseHandler(context, chatMessageDao) {
    internal val chatMessageDao = chatMessageDao
    /**
     * Held around every MAM query so only one archive request from this handler runs at a time;
     * ingesting and saving happen outside it.
     */
    internal val archiveQueries = Mutex()

    suspend fun restoreArchive(jid: String, isGroup: Boolean, onPage: (Int) -> Unit) {
        val connection = awaitStableAuthenticatedConnection()
        // Passing false means the public path always uses the plain checkpoint, never the
        // "recent:" one.
        restoreArchive(connection, requireArchiveOwner(connection), jid, isGroup, onPage, false)
    }

    fun getFriends() = _friendsFlow
}
