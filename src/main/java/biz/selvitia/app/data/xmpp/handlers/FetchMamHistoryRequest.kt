package biz.selvitia.app.data.xmpp.handlers

import android.util.Log
import biz.selvitia.app.features.chat.model.MessageStatus
import java.util.Date
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smackx.mam.MamManager
import org.jxmpp.jid.impl.JidCreate

/**
 * Pages remote XEP-0313 MAM history for one chat into the local store, 35 messages at a time.
 *
 * - `beforeStanzaId == null`: `queryLastPage()` — the newest messages.
 * - `beforeStanzaId != null`: look up the local anchor message and page strictly before its
 *   `archiveUid` via `beforeUid(...)`; if the anchor carries no uid, fall back to
 *   `limitResultsBefore(<its timestamp>).queryLastPage()`.
 *
 * The archive query itself runs under the [archiveQueries] mutex; the [historyRequests] entry
 * for [key] is always removed when the fetch ends.
 */
internal suspend fun XmppChatHandler.fetchMamHistoryRequest(
    isGroup: Boolean,
    conn: AbstractXMPPConnection,
    peerJid: String,
    beforeStanzaId: String?,
    ownerJid: String,
    key: String,
) {
    try {
        val mam = if (isGroup) {
            MamManager.getInstanceFor(conn, JidCreate.from(peerJid))
        } else {
            MamManager.getInstanceFor(conn)
        }
        val args = MamManager.MamQueryArgs.builder().setResultPageSize(35)
        if (beforeStanzaId == null) {
            args.queryLastPage()
        } else {
            val anchor = chatMessageDao.findHistoryAnchor(ownerJid, peerJid, isGroup, beforeStanzaId)
                ?: return // anchor row gone locally → nothing to page before; stop quietly.
            val anchorUid = anchor.archiveUid
            if (anchorUid != null) {
                args.beforeUid(anchorUid)
            } else {
                // The 1 ms shift keeps messages stamped in the anchor's own millisecond inside the
                // range.
                args.limitResultsBefore(Date(anchor.timestamp + 1L)).queryLastPage()
            }
        }
        // 1:1 chats filter the archive by the peer's JID; group archives are already scoped to the room JID.
        if (!isGroup) {
            args.limitResultsToJid(JidCreate.from(peerJid))
        }
        // Serialise MAM queries on this connection; ingest happens after the lock is released.
        val query = archiveQueries.withLock {
            // The connection or signed-in account may have changed while waiting for the lock; the
            // resulting IllegalStateException is only logged below.
            check(conn === connection && getAuthenticatedUserJid() == ownerJid)
            if (!mam.isSupported) return
            withTimeout(30_000) {
                // Lets the 30 s timeout interrupt the blocking Smack call instead of waiting for
                // it.
                runInterruptible(Dispatchers.IO) { mam.queryArchive(args.build()) }
            }
        }
        ingestArchived(query.mamResultExtensions, ownerJid, conn, peerJid, isGroup, MessageStatus.READ)
    } catch (ce: CancellationException) {
        // Rethrown so cancellation, including a timeout, is not swallowed by the generic catch.
        throw ce
    } catch (e: Exception) {
        // Best-effort restore: log only the exception class.
        Log.w("XmppChatHandler", "History restore failed: ${e.javaClass.simpleName}")
    } finally {
        // Also runs on the early returns, so a later request for the same key can start.
        historyRequests.remove(key)
    }
}
