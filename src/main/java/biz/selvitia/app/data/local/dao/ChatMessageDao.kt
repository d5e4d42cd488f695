/*
 * Room data-access interface for locally stored chat messages and their side tables: encrypted
 * payloads, control references, direct and room outboxes, read markers, mention history and
 * room-ignore rules. Most reads hide rows flagged by room ignore and rows that have an encrypted
 * control reference, and many accept up to three contact-id forms, where an empty form switches
 * its match off. Incoming and outgoing rows move through status updates that never lower READ and
 * rarely lower DELIVERED. The @Transaction methods combine simple queries so that row updates,
 * payload inserts, outbox cleanup and read-marker application either all commit or all roll back.
 */
package biz.selvitia.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

import biz.selvitia.app.features.chat.forwarding.ForwardTarget
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.MessageReadMarker
import biz.selvitia.app.features.chat.model.MessageStatus
import biz.selvitia.app.features.chat.model.OpenChatThread
import biz.selvitia.app.features.chat.model.UnreadCountRow
import biz.selvitia.app.features.security.messages.CapturedEncryptedMessage
import biz.selvitia.app.features.security.messages.EncryptedControlReference
import biz.selvitia.app.features.security.messages.EncryptedMessagePayload
import biz.selvitia.app.features.security.wire.EncryptedControlHint

import kotlinx.coroutines.flow.Flow

/**
 * Unless a query says otherwise, "visible" below means hiddenByRoomIgnore = 0 and no
 * encrypted_control_refs row for the message id.
 */
@Dao
interface ChatMessageDao {
    /**
     * With REPLACE, a row that collides on a unique key replaces the stored row, and Room returns
     * the row id of the written row. This raw insert never applies read markers, so callers that
     * need them go through insertMessage.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessageRow(message: ChatMessage): Long

    /** Stores a message and applies any read marker that arrived before it. */
    @Transaction
    suspend fun insertMessage(message: ChatMessage): Long {
        // The returned id is the key that applyPendingReadMarker compares against the stored
        // marker.
        val inserted = insertMessageRow(message)
        // Room reports -1 when no row was written, so there is no row to mark and the marker step
        // is skipped.
        if (inserted == -1L) return inserted
        // The direction flag chooses the marker. A marker stored earlier by recordDisplayedMarker
        // can make this new row READ if it sorts at or before the marker's target.
        applyPendingReadMarker(message.ownerJid, message.contactJid, message.isSentByMe, inserted)
        return inserted
    }

    /**
     * Emits again whenever the table changes. Only exact contactJid matches are returned, oldest
     * first, and the id breaks ties between rows with equal timestamps.
     */
    @Query("SELECT * FROM chat_messages WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND contactJid = :contactJid AND ownerJid = :ownerJid ORDER BY timestamp ASC, id ASC")
    fun getMessagesForContact(contactJid: String, ownerJid: String): Flow<List<ChatMessage>>

    /**
     * An empty normalizedJid or legacyLocalPart turns its alternative off. For example, ("a@x",
     * "", "a") matches rows stored under "a@x" or "a" but never rows with an empty contactJid.
     */
    @Query("""
        SELECT * FROM chat_messages
        WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND ownerJid = :ownerJid AND (
           contactJid = :exactJid
           OR (:normalizedJid != '' AND contactJid = :normalizedJid)
           OR (:legacyLocalPart != '' AND contactJid = :legacyLocalPart)
        )
        ORDER BY timestamp ASC, id ASC
        """)
    /**
     * Results come oldest first, with the same visibility filter and the same id tie-break as
     * getMessagesForContact.
     */
    fun getMessagesForContactVariants(
        exactJid: String,
        normalizedJid: String,
        legacyLocalPart: String,
        ownerJid: String,
    ): Flow<List<ChatMessage>>

    /**
     * The inner select keeps the newest :limit rows and the outer select puts them back in
     * chronological order. With 300 visible rows and limit 50, the result is the latest 50, oldest
     * of them first.
     */
    @Query("""
        SELECT * FROM (
            SELECT * FROM chat_messages
            WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND contactJid = :contactJid AND ownerJid = :ownerJid
            ORDER BY timestamp DESC, id DESC LIMIT :limit
        ) ORDER BY timestamp ASC, id ASC
    """)
    /**
     * The flow re-runs the whole windowed query on each table change, so the window slides forward
     * as new rows arrive.
     */
    fun getRecentMessagesForContact(contactJid: String, ownerJid: String, limit: Int): Flow<List<ChatMessage>>

    /** The newest [limit] call records of [ownerJid] (call-event rows that keep a `call-record:`), newest first. */
    @Query("SELECT * FROM chat_messages WHERE ownerJid = :ownerJid AND type = 'CALL_EVENT' AND rawXml LIKE 'call-record:%' ORDER BY timestamp DESC, id DESC LIMIT :limit")
    fun getCallRecords(ownerJid: String, limit: Int): Flow<List<ChatMessage>>

    /**
     * This combines the contact-variant match with the newest-:limit window. Empty variant strings
     * are disabled in the same way as in getMessagesForContactVariants.
     */
    @Query("""
        SELECT * FROM (
            SELECT * FROM chat_messages
            WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND ownerJid = :ownerJid AND (
               contactJid = :exactJid
               OR (:normalizedJid != '' AND contactJid = :normalizedJid)
               OR (:legacyLocalPart != '' AND contactJid = :legacyLocalPart)
            )
            ORDER BY timestamp DESC, id DESC LIMIT :limit
        ) ORDER BY timestamp ASC, id ASC
    """)
    /**
     * Output is ascending by (timestamp, id), limited to the newest :limit visible rows across all
     * matching forms.
     */
    fun getRecentMessagesForContactVariants(
        exactJid: String,
        normalizedJid: String,
        legacyLocalPart: String,
        ownerJid: String,
        limit: Int,
    ): Flow<List<ChatMessage>>

    /**
     * Unlike getRecentMessagesForContact, this is a one-shot read whose rows stay newest first.
     * The parameter order is contact, limit, owner.
     */
    @Query("SELECT * FROM chat_messages WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND contactJid = :contactJid AND ownerJid = :ownerJid ORDER BY timestamp DESC, id DESC LIMIT :limit")
    suspend fun getRecentMessages(contactJid: String, limit: Int, ownerJid: String): List<ChatMessage>

    /**
     * Only visible, plaintext, incoming, non-call rows that have a stanza id count. Ordering uses
     * the timestamp alone.
     */
    @Query("""
        SELECT stanzaId FROM chat_messages
        WHERE type != 'CALL_EVENT' AND isEncrypted = 0 AND hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND ownerJid = :ownerJid
            AND isSentByMe = 0
            AND stanzaId IS NOT NULL
            AND (
                contactJid = :exactJid
                OR (:normalizedJid != '' AND contactJid = :normalizedJid)
                OR (:legacyLocalPart != '' AND contactJid = :legacyLocalPart)
            )
        ORDER BY timestamp DESC
        LIMIT 1
        """)
    /**
     * Returns the stanza id of the newest qualifying row, or null when the conversation has none.
     */
    suspend fun getLastIncomingStanzaId(
        exactJid: String,
        normalizedJid: String,
        legacyLocalPart: String,
        ownerJid: String,
    ): String?

    /** Last incoming, non-group message used as the read-receipt marker for a chat. */
    @Query("""
        SELECT * FROM chat_messages
        WHERE ownerJid=:ownerJid AND type != 'CALL_EVENT' AND isSentByMe=0 AND isGroupChat=0 AND stanzaId IS NOT NULL
          AND (contactJid=:exactJid OR (:normalizedJid!='' AND contactJid=:normalizedJid)
            OR (:legacyLocalPart!='' AND contactJid=:legacyLocalPart))
        ORDER BY timestamp DESC,id DESC LIMIT 1
    """)
    /**
     * Unlike getLastIncomingStanzaId, this read does not filter out encrypted, hidden or control
     * rows. It does exclude group chats, and it breaks timestamp ties by id.
     */
    suspend fun getLastIncomingForRead(
        exactJid: String,
        normalizedJid: String,
        legacyLocalPart: String,
        ownerJid: String,
    ): ChatMessage?

    @Query("SELECT * FROM chat_messages WHERE stanzaId = :stanzaId AND ownerJid = :ownerJid LIMIT 1")
    suspend fun getMessageByStanzaId(stanzaId: String, ownerJid: String): ChatMessage?

    @Query("UPDATE chat_messages SET status = :status WHERE contactJid = :contactJid AND ownerJid = :ownerJid AND isSentByMe = 0 AND status != :status")
    suspend fun markMessagesAsRead(contactJid: String, ownerJid: String, status: MessageStatus = MessageStatus.READ)

    /**
     * Every incoming row of the matched forms becomes :status, whatever its position in time. The
     * status != :status test leaves rows that already have that status untouched.
     */
    @Query("""
        UPDATE chat_messages
        SET status = :status
        WHERE ownerJid = :ownerJid
            AND isSentByMe = 0
            AND status != :status
            AND (
                contactJid = :exactJid
                OR (:normalizedJid != '' AND contactJid = :normalizedJid)
                OR (:legacyLocalPart != '' AND contactJid = :legacyLocalPart)
            )
        """)
    /**
     * The status defaults to READ. The marker-based queries further down only mark rows up to a
     * target message instead.
     */
    suspend fun markMessagesAsReadForContactVariants(
        exactJid: String,
        normalizedJid: String,
        legacyLocalPart: String,
        ownerJid: String,
        status: MessageStatus = MessageStatus.READ,
    )

    /**
     * Gives a locally sent room row its server-assigned stable id. READ stays READ and any other
     * status becomes DELIVERED. Encrypted rows are never matched, so their stanza ids are not
     * rewritten here.
     */
    @Query("UPDATE chat_messages SET stanzaId = :stableId, status = CASE WHEN status = 'READ' THEN status ELSE 'DELIVERED' END WHERE id = :id AND isEncrypted = 0")
    suspend fun confirmRoomEcho(id: Long, stableId: String)

    /**
     * Every row in the conversation with that stanza id receives the archive uid, whichever
     * direction it has.
     */
    @Query("UPDATE chat_messages SET archiveUid = :archiveUid WHERE ownerJid = :owner AND contactJid = :conversation AND stanzaId = :stanzaId")
    suspend fun attachArchiveUid(owner: String, conversation: String, stanzaId: String, archiveUid: String)

    /**
     * The archive's timestamp replaces the local one, which can move the row in lists sorted by
     * time. Outgoing PENDING or FAILED rows become SENT. Any other status is kept.
     */
    @Query("UPDATE chat_messages SET archiveUid = :archiveUid, timestamp = :timestamp, status = CASE WHEN isSentByMe = 1 AND status IN ('PENDING', 'FAILED') THEN 'SENT' ELSE status END WHERE id = :id")
    suspend fun reconcileArchiveMetadataRow(id: Long, archiveUid: String, timestamp: Long)

    /**
     * Runs as one transaction, so the row update and the outbox cleanup commit together.
     */
    @Transaction
    suspend fun reconcileArchiveMetadata(id: Long, archiveUid: String, timestamp: Long) {
        // The row update runs first, before any outbox entry is removed.
        reconcileArchiveMetadataRow(id, archiveUid, timestamp)
        // The archive copy proves the packet left the device, so dispatched outbox entries are done.
        if (hasEncryptedRoomOutbox(id)) deleteDispatchedRoomPacket(id)
        // confirmEncryptedReplica deletes only DISPATCHED entries. An entry in another phase
        // survives, so hasEncryptedOutbox can still be true after this call.
        if (hasEncryptedOutbox(id)) confirmEncryptedReplica(id)
    }

    /**
     * Never lowers READ or DELIVERED. For example, a DELIVERED row given FAILED stays DELIVERED,
     * while a SENT row given FAILED becomes FAILED. Encrypted and plaintext outgoing rows are both
     * matched.
     */
    @Query("UPDATE chat_messages SET status = CASE WHEN status IN ('READ','DELIVERED') THEN status ELSE :status END WHERE ownerJid = :owner AND contactJid = :conversation AND stanzaId = :stanzaId AND isSentByMe = 1")
    suspend fun setOutgoingAttemptState(owner: String, conversation: String, stanzaId: String, status: MessageStatus)

    /**
     * Only plaintext outgoing rows are rewritten. rawXml may be set to NULL, and mediaUrls is
     * stored as the serialized string it is given.
     */
    @Query("UPDATE chat_messages SET rawXml = :rawXml, mediaUrlsSerialized = :mediaUrls WHERE ownerJid = :owner AND contactJid = :conversation AND stanzaId = :stanzaId AND isSentByMe = 1 AND isEncrypted = 0")
    suspend fun prepareOutgoingTransport(owner: String, conversation: String, stanzaId: String, rawXml: String?, mediaUrls: String)

    /**
     * This is the encrypted twin of confirmOutgoingTransport: only PENDING or FAILED move to SENT,
     * and later states are kept.
     */
    @Query("UPDATE chat_messages SET status=CASE WHEN status IN ('PENDING','FAILED') THEN 'SENT' ELSE status END WHERE ownerJid=:owner AND contactJid=:conversation AND stanzaId=:stanzaId AND isSentByMe=1 AND isEncrypted=1")
    suspend fun confirmEncryptedTransport(owner: String, conversation: String, stanzaId: String)

    /**
     * Plaintext rows only, so the two confirm queries never touch the same row.
     */
    @Query("UPDATE chat_messages SET status = CASE WHEN status IN ('PENDING','FAILED') THEN 'SENT' ELSE status END WHERE ownerJid = :owner AND contactJid = :conversation AND stanzaId = :stanzaId AND isSentByMe = 1 AND isEncrypted = 0")
    suspend fun confirmOutgoingTransport(owner: String, conversation: String, stanzaId: String)

    /**
     * Any status except READ becomes DELIVERED, including PENDING and FAILED. Only plaintext
     * outgoing rows are affected.
     */
    @Query("UPDATE chat_messages SET status = CASE WHEN status = 'READ' THEN status ELSE 'DELIVERED' END WHERE ownerJid = :owner AND contactJid = :conversation AND stanzaId = :stanzaId AND isSentByMe = 1 AND isEncrypted = 0")
    suspend fun acknowledgeDelivery(owner: String, conversation: String, stanzaId: String)

    /**
     * Returns the number of deleted outbox rows. Entries in any phase other than DISPATCHED are
     * kept.
     */
    @Query("DELETE FROM encrypted_room_outbox WHERE messageId=:id AND phase='DISPATCHED'")
    suspend fun deleteDispatchedRoomPacket(id: Long): Int

    /**
     * Removes the direct-chat outbox entry once it is DISPATCHED. Unlike the room variant, it
     * returns no count.
     */
    @Query("DELETE FROM encrypted_outbox WHERE messageId=:id AND phase='DISPATCHED'")
    suspend fun confirmEncryptedReplica(id: Long)

    /**
     * An empty :room means any conversation of the given kind. The Boolean group is compared with
     * isGroupChat.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM chat_messages WHERE ownerJid=:owner AND isSentByMe=1 AND status='PENDING' AND isGroupChat=:group AND (:room='' OR contactJid=:room))")
    suspend fun hasPendingArchiveReconciliation(owner: String, group: Boolean, room: String): Boolean

    /**
     * The match covers all conversations of the owner, not a single contact. Encrypted rows keep
     * their stanza id.
     */
    @Query("UPDATE chat_messages SET stanzaId = :stableStanzaId WHERE stanzaId = :clientStanzaId AND ownerJid = :ownerJid AND isEncrypted = 0")
    suspend fun replaceStanzaId(clientStanzaId: String, stableStanzaId: String, ownerJid: String)

    /**
     * A retracted row cannot be corrected, and an encrypted row is never changed here.
     */
    @Query("UPDATE chat_messages SET body = :body, isEdited = 1 WHERE id = :id AND isRetracted = 0 AND isEncrypted = 0")
    suspend fun correctReplicaRow(id: Long, body: String)

    /**
     * Clears every content field and resets isEdited, so a retraction also discards any earlier
     * edit.
     */
    @Query("UPDATE chat_messages SET body = '', isRetracted = 1, isEdited = 0, mediaUrlsSerialized = '', rawXml = NULL WHERE id = :id AND isEncrypted = 0")
    suspend fun retractReplicaRow(id: Long)

    /**
     * A retraction always wins, and the flags only ever turn on. A body is taken only by the first
     * edit: with isEdited = 0, an edit with "b" sets body "b" and isEdited 1, and a later edit
     * with "c" keeps "b". Once retracted, the body stays empty.
     */
    @Query("UPDATE chat_messages SET body = CASE WHEN isRetracted = 1 OR :retracted THEN '' WHEN isEdited = 0 AND :edited THEN :body ELSE body END, isEdited = isEdited OR :edited, isRetracted = isRetracted OR :retracted WHERE id = :id AND isEncrypted = 0")
    suspend fun mergeRoomReplicaContent(id: Long, body: String, edited: Boolean, retracted: Boolean)

    /**
     * Applies a correction or a retraction in one transaction. It edits the matching local row if
     * one exists; otherwise it may store the supplied copy.
     */
    @Transaction
    suspend fun mutateReplica(owner: String, conversation: String, targetId: String, outgoing: Boolean, group: Boolean, body: String, retract: Boolean, actor: String, nickname: String, moderated: Boolean, missing: ChatMessage? = null) {
        // The lookup uses the stanza id and direction only, since the archive uid passed is empty.
        // A blank targetId therefore never finds a row.
        val local = findMessageReplica(owner, conversation, targetId, "", outgoing)
        if (local != null) {
            // Both updates skip encrypted rows, and a correction of an already retracted row
            // changes nothing.
            if (retract) retractReplicaRow(local.id) else correctReplicaRow(local.id, body)
            return
        }
        // The target is not stored locally; keep the mutated copy instead.
        if (missing == null) return
        // The copy goes through insertMessageRow, so no pending read marker is applied to it. Its
        // flags mirror the action: a retraction stores an empty body with isRetracted set, and a
        // correction stores the new body with isEdited set.
        insertMessageRow(missing.copy(body = if (retract) "" else body, isEdited = !retract, isRetracted = retract))
    }

    /**
     * Replaces a client-chosen stanza id with the server's stable id on the locally sent room row.
     */
    @Transaction
    suspend fun reconcileRoomEcho(owner: String, conversation: String, clientId: String, stableId: String) {
        // Nothing happens when the ids are equal or when an outgoing row already carries the
        // stable id. This keeps two rows in one conversation from sharing that id.
        if (clientId == stableId || findMessageReplica(owner, conversation, stableId, "", true) != null) return
        // Only an outgoing row with the client id qualifies. If none exists, the call ends.
        val local = findMessageReplica(owner, conversation, clientId, "", true) ?: return
        // confirmRoomEcho ignores encrypted rows, so an encrypted match keeps its client id.
        confirmRoomEcho(local.id, stableId)
    }

    /**
     * All outgoing PENDING rows of the owner, encrypted or not, oldest first, for resending in
     * send order.
     */
    @Query("SELECT * FROM chat_messages WHERE ownerJid = :ownerJid AND isSentByMe = 1 AND status = 'PENDING' ORDER BY timestamp ASC, id ASC")
    suspend fun getPendingOutgoing(ownerJid: String): List<ChatMessage>

    /**
     * Looks up by primary key alone, with no owner check, unlike findOwnedMessage.
     */
    @Query("SELECT * FROM chat_messages WHERE id = :id LIMIT 1")
    suspend fun findReplicaRow(id: Long): ChatMessage?

    @Query("SELECT * FROM chat_messages WHERE id = :id AND ownerJid = :ownerJid LIMIT 1")
    suspend fun findOwnedMessage(id: Long, ownerJid: String): ChatMessage?

    @Query("SELECT * FROM chat_messages WHERE ownerJid = :owner AND contactJid = :conversation AND archiveUid = :archiveUid LIMIT 1")
    suspend fun findConversationArchive(owner: String, conversation: String, archiveUid: String): ChatMessage?

    @Query("SELECT * FROM chat_messages WHERE ownerJid = :owner AND contactJid = :conversation AND stanzaId = :stanzaId LIMIT 1")
    suspend fun findConversationStanza(owner: String, conversation: String, stanzaId: String): ChatMessage?

    @Query("SELECT * FROM chat_messages WHERE ownerJid = :owner AND contactJid = :conversation AND stanzaId = :stanzaId AND isSentByMe = :outgoing LIMIT 1")
    suspend fun findDirectionalStanza(owner: String, conversation: String, stanzaId: String, outgoing: Boolean): ChatMessage?

    @Query("SELECT * FROM chat_messages WHERE ownerJid=:owner AND contactJid=:conversation AND isGroupChat=:group AND stanzaId=:stanzaId LIMIT 1")
    suspend fun findHistoryAnchor(owner: String, conversation: String, group: Boolean, stanzaId: String): ChatMessage?

    /** Finds an entry by either correlation identifier before direction is applied. */
    suspend fun findConversationMessage(owner: String, conversation: String, stanzaId: String, archiveUid: String = ""): ChatMessage? =
        when {
            // The stanza id takes priority. If it is not blank but finds nothing, the archive uid
            // is not tried and the result is null.
            stanzaId.isNotBlank() -> findConversationStanza(owner, conversation, stanzaId)
            // This branch is reached only when the stanza id is blank.
            archiveUid.isNotBlank() -> findConversationArchive(owner, conversation, archiveUid)
            else -> null
        }

    /**
     * Resolves a correction/retraction target by stanza id or archive id.
     * The outgoing predicate is omitted when it is null.
     */
    suspend fun findMessageReplica(owner: String, conversation: String, stanzaId: String, archiveUid: String, outgoing: Boolean? = null): ChatMessage? {
        // Without a direction, lookup falls back to the non-directional stanza-then-archive rule.
        if (outgoing == null) return findConversationMessage(owner, conversation, stanzaId, archiveUid)
        // A directional stanza match is returned immediately. On a miss, or when the stanza id is
        // blank, the archive uid is tried next.
        if (stanzaId.isNotBlank()) findDirectionalStanza(owner, conversation, stanzaId, outgoing)?.let { return it }
        // The archive lookup ignores direction. A row found by archive uid may therefore be from
        // either side.
        return if (archiveUid.isNotBlank()) findConversationArchive(owner, conversation, archiveUid) else null
    }

    /**
     * Re-reads the row by its id within the owner, so a search hit that has since been deleted, or
     * that belongs to another account, resolves to null.
     */
    suspend fun resolveSearchResult(snapshot: ChatMessage, owner: String): ChatMessage? =
        findOwnedMessage(snapshot.id, owner)

    /**
     * Runs the block in one Room transaction. DAO calls made inside it join that transaction, and
     * an exception thrown by the block rolls all of them back.
     */
    @Transaction
    suspend fun archiveBatch(block: suspend () -> Unit) {
        block()
    }

    /**
     * ABORT makes a duplicate payload throw instead of replacing it, which rolls back the
     * surrounding insertEncryptedMessage.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertEncryptedPayload(payload: EncryptedMessagePayload)

    /**
     * A duplicate control reference also throws and undoes the whole encrypted insert.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertEncryptedControlReference(reference: EncryptedControlReference)

    /**
     * Message, payload and control reference are inserted in one transaction. If the payload or
     * reference insert throws, the message row is rolled back too. -1 means no new row was
     * created, even when an existing replica was updated.
     */
    @Transaction
    suspend fun insertEncryptedMessage(captured: CapturedEncryptedMessage): Long {
        // The wrapped ChatMessage supplies the ids. The ciphertext and the optional control
        // reference come from the capture itself.
        val message = captured.message
        // Null ids become blank strings, which skips that key. Direction is part of the stanza
        // lookup.
        val existing = findMessageReplica(message.ownerJid, message.contactJid, message.stanzaId.orEmpty(), message.archiveUid.orEmpty(), message.isSentByMe)
        if (existing != null) {
            // A plaintext row already holds this id. Nothing is written and no new row is
            // reported.
            if (!existing.isEncrypted) return -1L
            // The payload read also requires the row to be encrypted and to belong to the same
            // owner and conversation.
            val payload = encryptedPayload(message.ownerJid, message.contactJid, existing.id)
            if (payload == null) {
                // These locals give stable values for the null checks that follow.
                val ciphertext = captured.ciphertext
                val stanzaId = message.stanzaId
                // A matching dispatched room packet supplies the missing payload.
                if (message.isGroupChat && ciphertext != null && stanzaId != null &&
                    matchesDispatchedRoomPacket(message.ownerJid, message.contactJid, existing.id, stanzaId, ciphertext)
                ) {
                    // The room outbox's ciphertext becomes the stored payload. The outbox entry is
                    // then removed because its packet is now kept on the row.
                    insertEncryptedPayload(EncryptedMessagePayload(existing.id, ciphertext))
                    // After this recovery, payload is still null, so the ciphertext comparison
                    // below is skipped and the sent or archive confirmation runs.
                    deleteDispatchedRoomPacket(existing.id)
                } else {
                    // The check throws "encryption_payload_missing" when the payload is absent and
                    // neither an outbox nor a room outbox still holds the row.
                    if (hasEncryptedOutbox(existing.id)) return -1L
                    // check throws IllegalStateException, which aborts the transaction. Nothing
                    // had been written on this path.
                    check(hasEncryptedRoomOutbox(existing.id)) { "encryption_payload_missing" }
                    return -1L
                }
            }
            // A replica whose stored ciphertext differs from the captured one is left untouched.
            if (payload != null && payload.ciphertext != captured.ciphertext) return -1L
            // An archive uid takes precedence: reconcileArchiveMetadata also lifts PENDING or
            // FAILED to SENT and clears dispatched outboxes. Otherwise an outgoing row is
            // confirmed by stanza id.
            when {
                message.archiveUid != null -> reconcileArchiveMetadata(existing.id, message.archiveUid, message.timestamp)
                message.isSentByMe -> confirmEncryptedTransport(message.ownerJid, message.contactJid, message.stanzaId.orEmpty())
            }
            // Deletes only a DISPATCHED direct outbox entry, so an entry still queued in another
            // phase is kept.
            if (message.isSentByMe) confirmEncryptedReplica(existing.id)
            return -1L
        }
        // No replica exists, so a new row is written. insertMessageRow is used, so read markers
        // are not applied here, and the marker queries skip encrypted rows in any case.
        val inserted = insertMessageRow(message)
        // The payload is keyed by the new row id. A duplicate throws, which rolls back the message
        // row too.
        insertEncryptedPayload(EncryptedMessagePayload(inserted, captured.ciphertext))
        // A control reference is optional. When present, it is validated first, and the message
        // then drops out of every visible read because of the NOT EXISTS filter.
        captured.controlReference?.let { controlReference ->
            require(EncryptedControlHint.valid(controlReference))
            insertEncryptedControlReference(
                EncryptedControlReference(inserted, captured.message.ownerJid, captured.message.contactJid, controlReference),
            )
        }
        // The new row id. Callers can tell a fresh insert from every reuse path, since those all
        // return -1.
        return inserted
    }

    /**
     * Returns at most one payload, and only when the joined message is encrypted and belongs to
     * the given owner and conversation.
     */
    @Query("SELECT payload.* FROM encrypted_message_payloads payload INNER JOIN chat_messages message ON message.id=payload.messageId WHERE message.id=:id AND message.ownerJid=:owner AND message.contactJid=:conversation AND message.isEncrypted=1 LIMIT 1")
    suspend fun encryptedPayload(owner: String, conversation: String, id: Long): EncryptedMessagePayload?

    @Query("SELECT EXISTS(SELECT 1 FROM chat_messages WHERE ownerJid=:owner AND contactJid=:peer AND isEncrypted=1 LIMIT 1)")
    suspend fun hasEncryptedConversation(owner: String, peer: String): Boolean

    /**
     * Moves a single stored notice row to its canonical contact and marks it READ, both inside one
     * transaction.
     */
    @Transaction
    suspend fun repairPlatformNotice(row: ChatMessage, canonical: String) {
        // Only saved rows (id > 0) that are direct, plaintext and incoming qualify. Every other
        // row is left as it is.
        row.id.takeIf { it > 0 && !row.isGroupChat && !row.isEncrypted && !row.isSentByMe }?.let {
            // The update repeats the plaintext condition at the SQL level.
            movePlatformNoticeRow(row.ownerJid, it, canonical)
            // Runs after the move. Together they keep the relocated notice from showing up as
            // unread under the canonical contact.
            preservePlatformNoticeRead(row.ownerJid, it)
        }
    }

    /**
     * Changes only contactJid. The id, timestamp and status stay as they were.
     */
    @Query("UPDATE chat_messages SET contactJid=:canonical WHERE ownerJid=:owner AND id=:id AND isEncrypted=0")
    suspend fun movePlatformNoticeRow(owner: String, id: Long, canonical: String)

    /**
     * Sets READ whatever the previous status was.
     */
    @Query("UPDATE chat_messages SET status='READ' WHERE ownerJid=:owner AND id=:id")
    suspend fun preservePlatformNoticeRead(owner: String, id: Long)

    /**
     * Keyset paging over incoming direct plaintext rows, 100 at a time by ascending id. Start with
     * after = 0 and pass the last returned id for the next page; an empty list ends the scan.
     */
    @Query("SELECT * FROM chat_messages WHERE ownerJid=:owner AND contactJid IN(:aliases) AND isSentByMe=0 AND isGroupChat=0 AND isEncrypted=0 AND id>:after ORDER BY id LIMIT 100")
    suspend fun legacyPlatformNoticeRows(owner: String, aliases: List<String>, after: Long): List<ChatMessage>

    /**
     * Moves mention entries from a removed message to the kept one and rewrites their contact to
     * the canonical id.
     */
    @Query("UPDATE mention_history SET messageId=:retained,contactJid=:canonical WHERE ownerJid=:owner AND messageId=:removed")
    suspend fun relinkNoticeMention(owner: String, removed: Long, retained: Long, canonical: String)

    /**
     * Deletes the removed message's mention only when the kept message already has one. Running
     * this before relinkNoticeMention leaves the kept message with a single mention row.
     */
    @Query("DELETE FROM mention_history WHERE ownerJid=:owner AND messageId=:removed AND EXISTS(SELECT 1 FROM mention_history retained WHERE retained.ownerJid=:owner AND retained.messageId=:retained)")
    suspend fun removeDuplicateNoticeMention(owner: String, removed: Long, retained: Long)

    /**
     * Replies that pointed at the removed message now point at the kept one, within the owner.
     */
    @Query("UPDATE chat_messages SET replyToId = :retainedId WHERE ownerJid = :owner AND replyToId = :removedId")
    suspend fun relinkReplies(removedId: Long, retainedId: Long, owner: String)

    /**
     * Matches a fixed set of service addresses, as bare domains and as host addresses, and only
     * rows whose raw XML carries the announce namespace. The two LIKE patterns cover double- and
     * single-quoted attributes, with '' being SQL's escaped quote.
     */
    @Query("""
        DELETE FROM chat_messages
        WHERE ownerJid = :ownerJid
          AND contactJid IN (
              'chatnet-one.example', 'chatnet-two.example', 'chatnet-three.example',
              'host@chatnet-one.example', 'host@chatnet-two.example', 'host@chatnet-three.example'
          )
          AND (rawXml LIKE '%xmlns="selvitia:announce:1"%'
               OR rawXml LIKE '%xmlns=''selvitia:announce:1''%')
    """)
    /**
     * Deletes the matching rows of one owner in a single statement.
     */
    suspend fun removeStructuredPlatformAnnouncementRows(ownerJid: String)

    /**
     * There is at most one marker per owner, conversation and direction, since LIMIT 1 picks a
     * single row.
     */
    @Query("SELECT * FROM message_read_markers WHERE ownerJid = :owner AND contactJid = :conversation AND outgoing = :outgoing LIMIT 1")
    suspend fun readMarker(owner: String, conversation: String, outgoing: Boolean): MessageReadMarker?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveReadMarker(marker: MessageReadMarker)

    /** Remembers the displayed marker and marks everything up to it as read. */
    @Transaction
    suspend fun recordDisplayedMarker(owner: String, conversation: String, markerId: String, outgoing: Boolean) {
        // REPLACE overwrites a stored marker that conflicts on the entity's key, so the newest
        // displayed marker wins.
        saveReadMarker(MessageReadMarker(ownerJid = owner, contactJid = conversation, outgoing = outgoing, resolvedId = markerId))
        // Rows already stored are marked now. Rows inserted later are handled through
        // insertMessage and applyPendingReadMarker.
        applyResolvedReadMarker(owner, conversation, outgoing, markerId)
    }

    /** Applies a stored read marker to a row inserted after the marker arrived. */
    @Transaction
    suspend fun applyPendingReadMarker(owner: String, conversation: String, outgoing: Boolean, rowId: Long, retimed: Boolean = false) {
        // Without a stored marker there is nothing to apply.
        val marker = readMarker(owner, conversation, outgoing) ?: return
        // A retimed row may have moved relative to other rows, so the whole conversation is
        // re-marked. Otherwise only the given row is checked.
        if (retimed) applyResolvedReadMarker(owner, conversation, outgoing, marker.resolvedId)
        else applyReadMarkerToRow(owner, conversation, outgoing, marker.resolvedId, rowId)
    }

    /**
     * The row becomes READ if it sorts at or before the target by (timestamp, id). For a target at
     * ts 1000 and id 40: ts 999 qualifies, ts 1000 with id 38 qualifies, and ts 1000 with id 41
     * does not. An unknown target yields NULL comparisons, so nothing changes.
     */
    @Query("UPDATE chat_messages SET status = 'READ' WHERE isEncrypted = 0 AND id = :rowId AND ownerJid = :owner AND contactJid = :conversation AND isSentByMe = :outgoing AND status != 'READ' AND (timestamp < (SELECT timestamp FROM chat_messages WHERE isEncrypted = 0 AND ownerJid = :owner AND contactJid = :conversation AND isSentByMe = :outgoing AND stanzaId = :target LIMIT 1) OR (timestamp = (SELECT timestamp FROM chat_messages WHERE isEncrypted = 0 AND ownerJid = :owner AND contactJid = :conversation AND isSentByMe = :outgoing AND stanzaId = :target LIMIT 1) AND id <= (SELECT id FROM chat_messages WHERE isEncrypted = 0 AND ownerJid = :owner AND contactJid = :conversation AND isSentByMe = :outgoing AND stanzaId = :target LIMIT 1)))")
    suspend fun applyReadMarkerToRow(owner: String, conversation: String, outgoing: Boolean, target: String, rowId: Long)

    /**
     * Same ordering rule as applyReadMarkerToRow, applied to every plaintext row of that direction
     * whose status is in the listed set.
     */
    @Query("UPDATE chat_messages SET status = 'READ' WHERE isEncrypted = 0 AND ownerJid = :owner AND contactJid = :conversation AND isSentByMe = :outgoing AND status IN ('UNREAD','PENDING','FAILED','SENT','DELIVERED') AND (timestamp < (SELECT timestamp FROM chat_messages WHERE isEncrypted = 0 AND ownerJid = :owner AND contactJid = :conversation AND isSentByMe = :outgoing AND stanzaId = :target LIMIT 1) OR (timestamp = (SELECT timestamp FROM chat_messages WHERE isEncrypted = 0 AND ownerJid = :owner AND contactJid = :conversation AND isSentByMe = :outgoing AND stanzaId = :target LIMIT 1) AND id <= (SELECT id FROM chat_messages WHERE isEncrypted = 0 AND ownerJid = :owner AND contactJid = :conversation AND isSentByMe = :outgoing AND stanzaId = :target LIMIT 1)))")
    suspend fun applyResolvedReadMarker(owner: String, conversation: String, outgoing: Boolean, target: String)

    /**
     * True only when the direct-chat row, its stored payload ciphertext and a DISPATCHED outbox
     * entry of the same owner all match the given values.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM chat_messages m JOIN encrypted_message_payloads p ON p.messageId=m.id JOIN encrypted_outbox o ON o.messageId=m.id WHERE m.id=:id AND m.ownerJid=:owner AND m.contactJid=:peer AND m.stanzaId=:stanza AND m.isEncrypted=1 AND m.isSentByMe=1 AND m.isGroupChat=0 AND o.ownerJid=:owner AND o.phase='DISPATCHED' AND p.ciphertext=:ciphertext)")
    suspend fun matchesDispatchedPacket(owner: String, peer: String, id: Long, stanza: String, ciphertext: String): Boolean

    /**
     * The room counterpart: the outbox row itself must carry the room, stanza id and ciphertext,
     * and the joined message must be an encrypted, outgoing group row.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM encrypted_room_outbox o JOIN chat_messages m ON m.id=o.messageId WHERE o.messageId=:id AND o.ownerJid=:owner AND o.roomJid=:room AND o.stanzaId=:stanza AND o.phase='DISPATCHED' AND o.ciphertext=:ciphertext AND m.ownerJid=:owner AND m.contactJid=:room AND m.isGroupChat=1 AND m.isEncrypted=1 AND m.isSentByMe=1)")
    suspend fun matchesDispatchedRoomPacket(owner: String, room: String, id: Long, stanza: String, ciphertext: String): Boolean

    /**
     * Marks the row sent and clears the direct outbox only when the stored row, its payload
     * ciphertext and a DISPATCHED outbox entry all match. Otherwise it returns false and leaves
     * both as they are.
     */
    @Transaction
    suspend fun confirmEncryptedStoredPacket(owner: String, peer: String, id: Long, stanza: String, ciphertext: String): Boolean {
        // A mismatch returns false before any write, so both the row and the outbox are left
        // unchanged.
        if (!matchesDispatchedPacket(owner, peer, id, stanza, ciphertext)) return false
        // Marks the row SENT if it was PENDING or FAILED, using the same stanza id that was just
        // verified.
        confirmEncryptedTransport(owner, peer, stanza)
        // The DISPATCHED direct outbox entry is removed only after the status update.
        confirmEncryptedReplica(id)
        return true
    }

    /**
     * Returns 1 on the first call and 0 afterwards, so only one caller sees the open succeed.
     */
    @Query("UPDATE chat_messages SET viewOnceOpened = 1 WHERE ownerJid = :owner AND id = :id AND viewOnceOpened = 0")
    suspend fun consumeViewOnceLocally(owner: String, id: Long): Int

    /**
     * Pages distinct contact ids 20 at a time in string order. Pass the last returned id as after
     * to continue.
     */
    @Query("SELECT DISTINCT contactJid FROM chat_messages WHERE ownerJid=:owner AND contactJid>:after ORDER BY contactJid LIMIT 20")
    suspend fun contactTrustCandidates(owner: String, after: String): List<String>

    /**
     * Counts an entry in any phase, not only DISPATCHED.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM encrypted_outbox WHERE messageId=:id)")
    suspend fun hasEncryptedOutbox(id: Long): Boolean
    @Query("SELECT EXISTS(SELECT 1 FROM encrypted_room_outbox WHERE messageId=:id)")
    suspend fun hasEncryptedRoomOutbox(id: Long): Boolean

    /**
     * Finds rows in the room, in occupant ids inside [prefix, end), or under the legacy room id
     * for group rows, that still lack both identity fields and have raw XML. Pages go by ascending
     * id, 100 at a time.
     */
    @Query("SELECT * FROM chat_messages WHERE ownerJid=:owner AND (contactJid=:room OR (contactJid>=:prefix AND contactJid<:end) OR (contactJid=:legacyRoom AND isGroupChat=1)) AND id>:afterId AND roomActorToken IS NULL AND roomOccupantId IS NULL AND rawXml IS NOT NULL ORDER BY id LIMIT 100")
    suspend fun roomIdentityBackfill(owner: String, room: String, prefix: String, end: String, legacyRoom: String, afterId: Long): List<ChatMessage>
    /**
     * Writes only while both identity fields are still NULL, so a repeated backfill run leaves
     * already-filled rows alone.
     */
    @Query("UPDATE chat_messages SET roomScope=:room,roomActorToken=:token,roomOccupantId=:legacy WHERE id=:id AND ownerJid=:owner AND roomActorToken IS NULL AND roomOccupantId IS NULL")
    suspend fun setRoomIdentity(owner: String, id: Long, room: String, token: String?, legacy: String?)

    /**
     * Recomputes the flag for every row scoped to the room. Incoming CHAT rows match on the actor
     * token when present, otherwise on a non-empty legacy occupant id. Every other row gets 0, so
     * removing an ignore rule unhides its rows.
     */
    @Query("UPDATE chat_messages SET hiddenByRoomIgnore = CASE WHEN isSentByMe=0 AND type='CHAT' AND EXISTS(\n        SELECT 1 FROM room_ignored_member r WHERE r.owner=:owner AND r.room=:room AND\n        ((chat_messages.roomActorToken IS NOT NULL AND r.token=chat_messages.roomActorToken) OR\n        (chat_messages.roomActorToken IS NULL AND r.legacy!='' AND r.legacy=chat_messages.roomOccupantId))) THEN 1 ELSE 0 END\n        WHERE ownerJid=:owner AND roomScope=:room")
    suspend fun applyRoomIgnore(owner:String,room:String)

    /**
     * Applies the same token-first, then non-empty-legacy rule to a single identity.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM room_ignored_member WHERE owner=:owner AND room=:room AND ((:token IS NOT NULL AND token=:token) OR (:token IS NULL AND :legacy IS NOT NULL AND legacy!='' AND legacy=:legacy)))")
    suspend fun ignoredIdentity(owner: String, room: String, token: String?, legacy: String?): Boolean

    /**
     * Returns the subset of the given ids that are currently hidden for the owner.
     */
    @Query("SELECT id FROM chat_messages WHERE ownerJid=:owner AND id IN(:ids) AND hiddenByRoomIgnore=1")
    suspend fun ignoredMessageIds(owner: String, ids: List<Long>): List<Long>

    /**
     * Looks a call event up by its stanza id within one peer. Null when none is stored.
     */
    @Query("SELECT id FROM chat_messages WHERE ownerJid=:owner AND contactJid=:peer AND type='CALL_EVENT' AND stanzaId=:eventId LIMIT 1")
    suspend fun callEventId(owner: String, peer: String, eventId: String): Long?

    @Query("DELETE FROM chat_messages WHERE ownerJid = :ownerJid")
    suspend fun deleteAllMessages(ownerJid: String)

    /**
     * Only the exact contactJid form is deleted.
     */
    @Query("DELETE FROM chat_messages WHERE contactJid = :contactJid AND ownerJid = :ownerJid")
    suspend fun deleteMessagesForContact(contactJid: String, ownerJid: String)

    /**
     * The owner check keeps one account from deleting another account's row by id.
     */
    @Query("DELETE FROM chat_messages WHERE id = :id AND ownerJid = :owner")
    suspend fun deleteOwnedMessageRow(id: Long, owner: String)

    /**
     * Deletes rows at or before the cutoff under either form of the peer id.
     */
    @Query("""
        DELETE FROM chat_messages
        WHERE ownerJid = :ownerJid AND timestamp <= :cutoffMillis
          AND (contactJid = :peer OR contactJid = :normalizedPeer)
    """)
    /**
     * A row whose timestamp equals cutoffMillis is deleted too.
     */
    suspend fun deletePurgedConversation(peer: String, normalizedPeer: String, cutoffMillis: Long, ownerJid: String)

    /**
     * One row per visible contactJid: its newest non-presence message. The unread count also folds
     * in rows stored under the lower-cased form, so a thread "Alice@x" counts unread rows of both
     * "Alice@x" and "alice@x".
     */
    @Query("""
        SELECT latest.contactJid AS contactJid,
            latest.body AS lastMessage,
            latest.rawXml AS lastRawXml,
            latest.timestamp AS lastTimestamp,
            latest.isGroupChat AS isGroupChat,
            latest.senderNickname AS lastSenderNickname,
            (
                SELECT COUNT(*)
                FROM chat_messages
                WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND ownerJid = :ownerJid
                    AND isSentByMe = 0
                    AND status = 'UNREAD'
                    AND type != 'PRESENCE_UPDATE'
                    AND (
                        contactJid = latest.contactJid
                        OR contactJid = lower(latest.contactJid)
                    )
            ) AS unreadCount
        FROM chat_messages latest
        INNER JOIN (
            SELECT groupedMessages.contactJid,
                (SELECT candidate.id FROM chat_messages candidate
                 WHERE candidate.hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=candidate.id) AND candidate.ownerJid = :ownerJid
                   AND candidate.contactJid = groupedMessages.contactJid
                   AND candidate.type != 'PRESENCE_UPDATE'
                 ORDER BY candidate.timestamp DESC, candidate.id DESC LIMIT 1) AS lastId
            FROM chat_messages groupedMessages
            WHERE groupedMessages.hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=groupedMessages.id) AND groupedMessages.ownerJid = :ownerJid AND groupedMessages.type != 'PRESENCE_UPDATE'
            GROUP BY groupedMessages.contactJid
        ) grouped ON grouped.lastId = latest.id
        WHERE latest.hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=latest.id) AND latest.ownerJid = :ownerJid
        ORDER BY latest.timestamp DESC, latest.id DESC
        """)
    /**
     * Threads come newest first by their last message, re-emitted on every table change.
     */
    fun getOpenChats(ownerJid: String): Flow<List<OpenChatThread>>

    /**
     * Counts visible incoming UNREAD non-presence rows per exact contactJid. Unlike getOpenChats,
     * no lower-case folding is done.
     */
    @Query("""
        SELECT contactJid AS contactJid, COUNT(*) AS unreadCount
        FROM chat_messages
        WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND ownerJid = :ownerJid
            AND isSentByMe = 0
            AND status = 'UNREAD'
            AND type != 'PRESENCE_UPDATE'
        GROUP BY contactJid
        """)
    /**
     * Contacts with no unread rows are absent, not returned with 0.
     */
    fun getUnreadCounts(ownerJid: String): Flow<List<UnreadCountRow>>

    /**
     * The anchor's timestamp is read from the row when it is visible; otherwise anchorTimestamp is
     * used. The first half takes up to 150 rows at or before the anchor, and the second up to 150
     * strictly after it.
     */
    @Query("""
        SELECT * FROM (
          SELECT * FROM chat_messages WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND ownerJid = :ownerJid
            AND (contactJid = :exactJid OR contactJid = :normalizedJid OR contactJid = :legacyLocalPart)
            AND (timestamp < COALESCE((SELECT timestamp FROM chat_messages WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND id = :anchorId AND ownerJid = :ownerJid), :anchorTimestamp) OR (timestamp = COALESCE((SELECT timestamp FROM chat_messages WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND id = :anchorId AND ownerJid = :ownerJid), :anchorTimestamp) AND id <= :anchorId))
          ORDER BY timestamp DESC, id DESC LIMIT 150
        ) UNION ALL SELECT * FROM (
          SELECT * FROM chat_messages WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND ownerJid = :ownerJid
            AND (contactJid = :exactJid OR contactJid = :normalizedJid OR contactJid = :legacyLocalPart)
            AND (timestamp > COALESCE((SELECT timestamp FROM chat_messages WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND id = :anchorId AND ownerJid = :ownerJid), :anchorTimestamp) OR (timestamp = COALESCE((SELECT timestamp FROM chat_messages WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND id = :anchorId AND ownerJid = :ownerJid), :anchorTimestamp) AND id > :anchorId))
          ORDER BY timestamp ASC, id ASC LIMIT 150
        ) ORDER BY timestamp ASC, id ASC
    """)
    /**
     * The result is sorted ascending. For an anchor at ts 500, id 9, it holds up to 150 rows up to
     * (500, 9) and up to 150 after it, with no overlap.
     */
    fun observeMessageContext(
        exactJid: String,
        normalizedJid: String,
        legacyLocalPart: String,
        ownerJid: String,
        anchorId: Long,
        anchorTimestamp: Long,
    ): Flow<List<ChatMessage>>

    /**
     * Merges three sources: accepted contacts (nickname, then name, then the id), joined rooms,
     * and conversation partners from visible CHAT rows that are direct chats or joined rooms.
     * Occupant ids are kept only when their room is still joined, and are named by the part after
     * '/'. UNION drops exact duplicate rows.
     */
    @Query("""
        WITH destinations AS (
            SELECT jidString AS jid, COALESCE(NULLIF(nickname,''),NULLIF(name,''),jidString) AS name, 0 AS isGroupChat
            FROM contacts WHERE ownerJid=:owner AND isPending=0
            UNION
            SELECT roomJid AS jid,roomJid AS name,1 AS isGroupChat FROM joined_rooms WHERE ownerJid=:owner
            UNION
            SELECT contactJid AS jid,
                CASE WHEN instr(contactJid,'/')>0 THEN substr(contactJid,instr(contactJid,'/')+1) ELSE contactJid END AS name,
                isGroupChat FROM chat_messages
            WHERE ownerJid=:owner AND type='CHAT' AND hiddenByRoomIgnore=0
              AND NOT EXISTS (SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id)
              AND (isGroupChat=0 OR EXISTS (SELECT 1 FROM joined_rooms r WHERE r.ownerJid=:owner AND r.roomJid=contactJid))
              AND (instr(contactJid,'/')=0 OR EXISTS (SELECT 1 FROM joined_rooms r WHERE r.ownerJid=:owner AND r.roomJid=substr(contactJid,1,instr(contactJid,'/')-1)))
              AND NOT EXISTS (SELECT 1 FROM contacts c WHERE c.ownerJid=:owner AND c.jidString=chat_messages.contactJid AND c.isPending=0)
            GROUP BY contactJid,isGroupChat
        )
        SELECT jid,MIN(name) AS name,isGroupChat,NULL AS occupantIdentity FROM destinations
        WHERE instr(jid,'@')>0 AND jid!=:owner
          AND (name LIKE :pattern ESCAPE '\' OR jid LIKE :pattern ESCAPE '\')
          AND jid NOT IN ('chatnet-one.example','chatnet-two.example','chatnet-three.example','host@chatnet-one.example','host@chatnet-two.example','host@chatnet-three.example')
        GROUP BY jid,isGroupChat
        ORDER BY COALESCE((SELECT MAX(m.timestamp) FROM chat_messages m
            WHERE m.ownerJid=:owner AND m.contactJid=destinations.jid AND m.isGroupChat=destinations.isGroupChat AND m.type='CHAT' AND m.hiddenByRoomIgnore=0
              AND NOT EXISTS (SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=m.id)),0) DESC,
            name COLLATE NOCASE,jid,isGroupChat LIMIT :limit OFFSET :offset
    """)
    /**
     * Excludes the owner, ids without '@' and the service addresses. MIN picks one name per
     * target. The newest CHAT time sorts first, then the case-folded name. The caller escapes the
     * pattern with backslash.
     */
    suspend fun forwardingTargets(owner: String, pattern: String, limit: Int, offset: Int): List<ForwardTarget>

    /**
     * Direct, visible, not retracted, unopened view-once rows that carry media or a link. The kind
     * filter is a substring test for ".ext" across body, media urls and raw XML joined by spaces,
     * and any other kind accepts all rows. Raw XML is searched only when it carries oob or
     * file-sharing markup.
     */
    @Query("""
        SELECT * FROM chat_messages
        WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND ownerJid = :ownerJid AND isGroupChat = 0 AND isRetracted = 0
          AND viewOnceOpened = 0
          AND (contactJid = :exactJid OR contactJid = :normalizedJid OR (:legacy != '' AND contactJid = :legacy))
          AND (mediaUrlsSerialized != '' OR body LIKE '%http://%' OR body LIKE '%https://%' OR body LIKE '%www.%' OR body LIKE '%.%/%'
               OR rawXml LIKE '%jabber:x:oob%' OR rawXml LIKE '%<file-sharing%')
          AND CASE :mediaKind
              WHEN 'IMAGES' THEN ((body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'jpg' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'jpeg' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'png' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'gif' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'webp' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'heic' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'heif' || '%')
              WHEN 'VIDEOS' THEN ((body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'mp4' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'webm' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'mkv' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'avi' || '%')
              WHEN 'AUDIO' THEN ((body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'mp3' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'wav' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'ogg' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'm4a' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'amr' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || '3gpp' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || '3gp' || '%')
              WHEN 'FILES' THEN ((body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'pdf' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'apk' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'zip' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'rar' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'doc' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'docx' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'xls' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'xlsx' || '%')
              ELSE 1 END
          AND (:query = '' OR body LIKE '%' || :query || '%' ESCAPE '\'
               OR mediaUrlsSerialized LIKE '%' || :query || '%' ESCAPE '\'
               OR (:encodedQuery != '' AND mediaUrlsSerialized LIKE '%' || :encodedQuery || '%' ESCAPE '\')
               OR (:encodedQuery != '' AND body LIKE '%' || :encodedQuery || '%' ESCAPE '\')
               OR ((rawXml LIKE '%jabber:x:oob%' OR rawXml LIKE '%<file-sharing%')
                   AND (rawXml LIKE '%' || :query || '%' ESCAPE '\' OR (:encodedQuery != '' AND rawXml LIKE '%' || :encodedQuery || '%' ESCAPE '\'))))
          AND (timestamp < :beforeTimestamp OR (timestamp = :beforeTimestamp
               AND (id < :beforeId OR (:inclusive AND id = :beforeId))))
        ORDER BY timestamp DESC, id DESC LIMIT :limit
    """)
    /**
     * Pages backwards by (timestamp, id). With before (1000, 50) and inclusive false, rows at ts <
     * 1000, or at ts 1000 with id < 50, come newest first. inclusive also admits id 50.
     */
    suspend fun getContactMediaCandidatesPage(
        exactJid: String,
        normalizedJid: String,
        ownerJid: String,
        beforeTimestamp: Long,
        beforeId: Long,
        limit: Int,
        query: String = "",
        encodedQuery: String = "",
        inclusive: Boolean = false,
        legacy: String = "",
        mediaKind: String = "ALL",
    ): List<ChatMessage>

    /**
     * Same filters as getContactMediaCandidatesPage, but with a strictly-after cursor.
     */
    @Query("""
        SELECT * FROM chat_messages
        WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND ownerJid = :ownerJid AND isGroupChat = 0 AND isRetracted = 0
          AND viewOnceOpened = 0
          AND (contactJid = :exactJid OR contactJid = :normalizedJid OR (:legacy != '' AND contactJid = :legacy))
          AND (mediaUrlsSerialized != '' OR body LIKE '%http://%' OR body LIKE '%https://%' OR body LIKE '%www.%' OR body LIKE '%.%/%'
               OR rawXml LIKE '%jabber:x:oob%' OR rawXml LIKE '%<file-sharing%')
          AND CASE :mediaKind
              WHEN 'IMAGES' THEN ((body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'jpg' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'jpeg' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'png' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'gif' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'webp' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'heic' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'heif' || '%')
              WHEN 'VIDEOS' THEN ((body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'mp4' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'webm' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'mkv' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'avi' || '%')
              WHEN 'AUDIO' THEN ((body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'mp3' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'wav' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'ogg' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'm4a' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'amr' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || '3gpp' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || '3gp' || '%')
              WHEN 'FILES' THEN ((body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'pdf' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'apk' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'zip' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'rar' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'doc' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'docx' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'xls' || '%'
                   OR (body || ' ' || mediaUrlsSerialized || ' ' || COALESCE(rawXml,'')) LIKE '%.' || 'xlsx' || '%')
              ELSE 1 END
          AND (:query = '' OR body LIKE '%' || :query || '%' ESCAPE '\'
               OR mediaUrlsSerialized LIKE '%' || :query || '%' ESCAPE '\'
               OR (:encodedQuery != '' AND mediaUrlsSerialized LIKE '%' || :encodedQuery || '%' ESCAPE '\')
               OR (:encodedQuery != '' AND body LIKE '%' || :encodedQuery || '%' ESCAPE '\')
               OR ((rawXml LIKE '%jabber:x:oob%' OR rawXml LIKE '%<file-sharing%')
                   AND (rawXml LIKE '%' || :query || '%' ESCAPE '\' OR (:encodedQuery != '' AND rawXml LIKE '%' || :encodedQuery || '%' ESCAPE '\'))))
          AND (timestamp > :afterTimestamp OR (timestamp = :afterTimestamp AND id > :afterId))
        ORDER BY timestamp ASC, id ASC LIMIT :limit
    """)
    /**
     * Pages forwards. After (1000, 50) returns rows at ts > 1000, or at ts 1000 with id > 50,
     * oldest first.
     */
    suspend fun getNewerContactMediaCandidatesPage(
        exactJid: String,
        normalizedJid: String,
        ownerJid: String,
        afterTimestamp: Long,
        afterId: Long,
        limit: Int,
        query: String = "",
        encodedQuery: String = "",
        legacy: String = "",
        mediaKind: String = "ALL",
    ): List<ChatMessage>

    /**
     * Re-checks the gallery visibility rules for the given ids. Ids that no longer qualify are
     * simply missing.
     */
    @Query("""
        SELECT * FROM chat_messages WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND ownerJid = :owner AND isGroupChat = 0 AND isRetracted = 0
          AND viewOnceOpened = 0
          AND (contactJid = :exact OR contactJid = :normalized OR (:legacy != '' AND contactJid = :legacy))
          AND id IN (:ids)
    """)
    /**
     * There is no ORDER BY, so the caller cannot rely on the order of the rows.
     */
    suspend fun getGalleryMessagesByIds(owner: String, exact: String, normalized: String, legacy: String, ids: List<Long>): List<ChatMessage>

    /**
     * Pages backwards strictly before (beforeTime, beforeId), leaving out call events. groupMode
     * is compared as an integer with isGroupChat.
     */
    @Query("SELECT * FROM chat_messages WHERE ownerJid=:owner AND\n        (contactJid=:conversation OR (:legacy!='' AND contactJid=:legacy)) AND isGroupChat=:groupMode\n        AND hiddenByRoomIgnore=0 AND isRetracted=0 AND type!='CALL_EVENT'\n        AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs c WHERE c.messageId=chat_messages.id)\n        AND (timestamp<:beforeTime OR (timestamp=:beforeTime AND id<:beforeId))\n        ORDER BY timestamp DESC,id DESC LIMIT :limit")
    suspend fun conversationSearchCandidates(owner: String, conversation: String, legacy: String, groupMode: Int, beforeTime: Long, beforeId: Long, limit: Int): List<ChatMessage>

    /**
     * In this Kotlin string, "\\\\" is one backslash in SQL, so the term must be escaped for LIKE
     * as searchAllMessages does.
     */
    @Query("SELECT COUNT(*) FROM chat_messages WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND ownerJid = :owner AND isRetracted = 0 AND (contactJid = :conversation OR (:legacy != '' AND contactJid = :legacy)) AND isGroupChat = :groupMode AND body LIKE '%' || :term || '%' ESCAPE '\\'")
    suspend fun countArchiveMatches(term: String, owner: String, conversation: String, legacy: String = "", groupMode: Int = 0): Int

    /**
     * Counts matches strictly after the cursor in (timestamp, id) order.
     */
    @Query("""
        SELECT COUNT(*) FROM chat_messages WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND ownerJid = :owner AND isRetracted = 0
        AND (contactJid = :conversation OR (:legacy != '' AND contactJid = :legacy)) AND isGroupChat = :groupMode
        AND body LIKE '%' || :term || '%' ESCAPE '\'
        AND (timestamp > :afterTime OR (timestamp = :afterTime AND id > :afterId))
    """)
    /**
     * groupMode defaults to direct chats (0).
     */
    suspend fun countArchiveMatchesNewer(term: String, owner: String, conversation: String, afterTime: Long, afterId: Long, legacy: String = "", groupMode: Int = 0): Int

    /**
     * An empty conversation searches all conversations, and a negative groupMode searches both
     * kinds. Rows are strictly before the cursor, newest first.
     */
    @Query("""
        SELECT * FROM chat_messages WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND ownerJid = :owner AND isRetracted = 0
        AND (:conversation = '' OR contactJid = :conversation OR (:legacy != '' AND contactJid = :legacy)) AND (:groupMode < 0 OR isGroupChat = :groupMode)
        AND body LIKE '%' || :term || '%' ESCAPE '\'
        AND (timestamp < :beforeTime OR (timestamp = :beforeTime AND id < :beforeId))
        ORDER BY timestamp DESC, id DESC LIMIT :limit
    """)
    /**
     * Pass the last row's (timestamp, id) as the next cursor.
     */
    suspend fun searchArchivePage(term: String, owner: String, conversation: String, beforeTime: Long, beforeId: Long, limit: Int, legacy: String = "", groupMode: Int = 0): List<ChatMessage>

    /**
     * Takes the first match after the cursor in ascending order, which is the nearest newer match.
     */
    @Query("""
        SELECT * FROM chat_messages WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND ownerJid = :owner AND isRetracted = 0
        AND (contactJid = :conversation OR (:legacy != '' AND contactJid = :legacy)) AND isGroupChat = :groupMode AND body LIKE '%' || :term || '%' ESCAPE '\'
        AND (timestamp > :afterTime OR (timestamp = :afterTime AND id > :afterId))
        ORDER BY timestamp ASC, id ASC LIMIT 1
    """)
    /**
     * Null when no newer match exists.
     */
    suspend fun searchArchivePrevious(term: String, owner: String, conversation: String, afterTime: Long, afterId: Long, legacy: String = "", groupMode: Int = 0): ChatMessage?

    @Query("SELECT * FROM chat_messages WHERE hiddenByRoomIgnore = 0 AND NOT EXISTS(SELECT 1 FROM encrypted_control_refs control WHERE control.messageId=chat_messages.id) AND ownerJid = :ownerJid AND isRetracted = 0 AND body LIKE '%' || :query || '%' ESCAPE '\\' ORDER BY timestamp DESC, id DESC LIMIT 50")
    suspend fun searchLiteralMessages(query: String, ownerJid: String): List<ChatMessage>

    /**
     * Backslashes are escaped first, so the escapes added for % and _ are not doubled. For
     * example, "50%_off" becomes "50\%\_off".
     */
    suspend fun searchAllMessages(query: String, ownerJid: String): List<ChatMessage> {
        // Input is trimmed and cut to 256 characters before escaping.
        val literal = query.trim().take(256)
        // A blank query returns no results instead of matching every row.
        if (literal.isEmpty()) return emptyList()
        // Escape LIKE wildcards so the query is matched literally.
        return searchLiteralMessages(
            literal.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_"),
            ownerJid,
        )
    }
}
