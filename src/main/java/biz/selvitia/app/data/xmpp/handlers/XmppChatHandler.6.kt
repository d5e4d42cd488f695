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

    private suspend fun restoreArchive(
        connection: AbstractXMPPConnection,
        owner: String,
        jid: String,
        isGroup: Boolean,
        onPage: (Int) -> Unit,
        recordRecent: Boolean
    ) {
        // Group history is queried from the room's own archive, while one-to-one history comes
        // from the user's archive.
        val mam = if (isGroup) MamManager.getInstanceFor(connection, JidCreate.from(jid))
        else MamManager.getInstanceFor(connection)
        val checkpointJid = if (jid.isBlank()) owner else jid
        // The "recent:" prefix keeps the recent-mode checkpoint separate from the full-restore
        // checkpoint for the same chat.
        val checkpointStoreJid = if (recordRecent) "recent:$checkpointJid" else checkpointJid
        val store = ArchiveCheckpointStore(context, owner, checkpointStoreJid)
        var checkpoint = store.load()
        // A recent checkpoint that was never written has no cursor and a zero timestamp, so the
        // full-restore checkpoint is used instead.
        if (recordRecent && checkpoint.cursor == null && checkpoint.serverTimestamp == 0L) {
            checkpoint = ArchiveCheckpointStore(context, owner, checkpointJid).load()
        }
        // A first restore with no checkpoint stores archived messages as READ, and any resumed
        // restore stores them as UNREAD.
        val status =
            if (checkpoint.cursor == null && checkpoint.serverTimestamp == 0L) MessageStatus.READ
            else MessageStatus.UNREAD
        val latest: MamManager.MamQuery
        archiveQueries.withLock {
            validate(connection, owner, isGroup, jid)
            if (!mam.isSupported()) error("archive_unavailable")
            latest = withTimeout(30_000) { mam.queryLatestPage() }
        }
        ingestArchived(latest.mamResultExtensions, owner, connection, jid, isGroup, status)
        onPage(latest.mamResultExtensions.size)
        if (recordRecent) {
            val hasPendingMarkers =
                chatMessageDao.hasPendingArchiveReconciliation(owner, isGroup, jid)
            // In recent mode with no checkpoint and no pending markers, a group or an empty latest
            // page only seeds the store and returns. Otherwise recentControlWindow decides where
            // paging starts.
            if (
                !hasPendingMarkers && checkpoint.cursor == null && checkpoint.serverTimestamp == 0L
            ) {
                validate(connection, owner, isGroup, jid)
                if (isGroup || latest.mamResultExtensions.isEmpty()) {
                    seedRecent(latest, store)
                    return
                }
                checkpoint = recentControlWindow(latest)
            }
        }

        // Allows exactly one retry after the server rejects a stored cursor.
        var legacyCursorRecovered = false
        while (true) {
            coroutineContext.ensureActive()
            validate(connection, owner, isGroup, jid)
            val result = try {
                val args = MamManager.MamQueryArgs.builder().setResultPageSize(100)
                if (checkpoint.cursor != null) {
                    args.afterUid(checkpoint.cursor)
                } else {
                    args.limitResultsSince(Date(checkpoint.fallbackSince))
                }
                // validate runs again inside the lock because waiting for the mutex can suspend.
                archiveQueries.withLock {
                    validate(connection, owner, isGroup, jid)
                    withTimeout(30_000) { mam.queryArchive(args.build()) }
                }
            } catch (t: XMPPException.XMPPErrorException) {
                // Any other error, or a second item_not_found, is rethrown.
                if (
                    checkpoint.cursor != null &&
                    !legacyCursorRecovered &&
                    t.stanzaError.condition == StanzaError.Condition.item_not_found
                ) {
                    legacyCursorRecovered = true
                    // The server no longer knows the stored cursor: drop it and retry once.
                    checkpoint = checkpoint.copy(cursor = null)
                    // Saving before the retry keeps a later run from reusing the rejected cursor.
                    store.save(checkpoint)
                    continue
                }
                throw t
            }
            ingestArchived(result.mamResultExtensions, owner, connection, jid, isGroup, status)

            validate(connection, owner, isGroup, jid)
            val stableIds = result.mamResultExtensions.map { it.id }
            // Messages without a delay stamp are skipped here, so stamps can be shorter than
            // stableIds.
            val stamps =
                result.mamResultExtensions.mapNotNull { it.forwarded.delayInformation?.stamp?.time }
            // The advanced checkpoint is saved after every page, so a cancelled restore resumes
            // from the last finished page.
            checkpoint = ArchiveReplayPolicy.advance(
                current = checkpoint,
                orderedStableIds = stableIds,
                orderedServerTimes = stamps,
                isComplete = result.isComplete
            ).also { store.save(it) }
            onPage(result.mamResultExtensions.size)

            if (result.isComplete) return
            // A short pause between page requests spaces out archive queries.
            delay(750)
        }
    }
}
