package biz.selvitia.app.features.chat.ignore

import android.content.Context

import androidx.room.withTransaction

import biz.selvitia.app.R
import biz.selvitia.app.data.local.AppDatabase
import biz.selvitia.app.core.util.xmpp.RoomActorIdentity
import biz.selvitia.app.features.chat.model.ChatMessage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Stores room ignore membership per account and room, and hides the matching message rows.
 */
class RoomIgnoreLocalStore(
    private val db: AppDatabase,
    private val currentOwner: () -> String?,
    private val localized: () -> Context,
) {
    private val dao = db.roomIgnoreDao()
    private val messages = db.chatMessageDao()

    // Prepare resolved identities off-main, then make membership and history atomic.
    suspend fun apply(state: RoomIgnoreState): Unit = withContext(Dispatchers.IO) {
        // Without an account there is nothing to store.
        val owner = state.account ?: return@withContext
        // The state must belong to the signed-in account.
        check(currentOwner() == owner)
        // A newer applied revision owns this room.
        val current = dao.get(owner, state.room)
        // Skip states older than the stored revision.
        if (current != null && current.revision > state.revision) return@withContext
        // The cache already matches this exact server snapshot.
        if (current != null && current.revision == state.revision) return@withContext
        // Backfill room identities in batches, continuing after the last processed id.
        var after = 0L
        // An empty membership skips backfill entirely, but the clear below still runs, so
        // unignoring everyone empties the stored set.
        while (state.ignored.isNotEmpty()) {
            // The bounds "room/" and "room0" bracket every occupant JID of this room, because '0'
            // is the character directly after '/'. The local part before '@' is passed as well.
            val batch = messages.roomIdentityBackfill(
                owner,
                state.room,
                "${state.room}/",
                "${state.room}0",
                state.room.substringBefore('@'),
                after,
            )
            // No rows left to resolve.
            if (batch.isEmpty()) break
            // Parse the stored XML away from the main thread.
            val parsed = withContext(Dispatchers.Default) {
                // Preserve only rows that truly belong to this room.
                batch.filter {
                    // Rows returned by the query are dropped unless the JID or the XML's source
                    // room names this room.
                    it.contactJid == state.room
                        || it.contactJid.startsWith("${state.room}/")
                        || RoomActorIdentity.sourceRoom(it.rawXml) == state.room
                }.map {
                    // Each entry pairs a row id with its app-level actor token and its occupant
                    // id, and either one may be null.
                    Triple(
                        it.id,
                        RoomActorIdentity.identity(it.rawXml, "selvitia:room-ignore:1", "actor"),
                        RoomActorIdentity.identity(it.rawXml, "urn:xmpp:occupant-id:0", "occupant-id"),
                    )
                }
            }
            // Each batch commits separately, so a later failure keeps the identities already
            // written.
            db.withTransaction {
                // Apply all resolved identities in this batch atomically.
                parsed.forEach { (id, token, occupant) ->
                    messages.setRoomIdentity(
                        owner,
                        id,
                        state.room,
                        // Rows with neither identity get an empty token.
                        token ?: if (occupant == null) "" else null,
                        occupant,
                    )
                }
            }
            // Continue after the newest parsed row, independent of filtered-out rows.
            after = batch.last().id
        }
        // No sign-out or account switch happened during resolution.
        check(currentOwner() == owner)
        // The revision is read again inside the transaction so the check and the writes cannot
        // interleave with another apply.
        db.withTransaction {
            // A concurrent newer refresh already applied while identities were resolved.
            val locked = dao.get(owner, state.room)
            // Do not clear or hide using a superseded membership.
            if (locked != null && locked.revision > state.revision) return@withTransaction
            // Replace the whole membership set atomically.
            dao.clear(owner, state.room)
            dao.saveMembers(
                state.ignored.map {
                    RoomIgnoredMember(owner, state.room, it.token, it.nickname, it.legacy)
                },
            )
            // Set this revision only after its membership and identities are stored.
            dao.save(RoomIgnoreCache(owner, state.room, state.revision))
            // Hide all rows that resolved to the current membership.
            messages.applyRoomIgnore(owner, state.room)
        }
    }

    // Replies to ignored messages get a placeholder instead of their quoted content.
    suspend fun redactReplies(rows: List<ChatMessage>): List<ChatMessage> {
        // Without a signed-in account no rows are returned at all.
        val owner = currentOwner() ?: return emptyList()
        val targetIds = rows.mapNotNull(ChatMessage::replyToId).distinct()
        // When nothing quotes another message, no lookup is needed.
        if (targetIds.isEmpty()) return rows
        val hidden = withContext(Dispatchers.IO) {
            messages.ignoredMessageIds(owner, targetIds).toSet()
        }
        return rows.map { row ->
            row.takeIf { hidden.contains(it.replyToId) }?.copy(
                replyToBody = localized().getString(R.string.room_ignore_hidden_reply),
            ) ?: row
        }
    }
}
