/*
 * Stores, deduplicates and reconciles chat message rows by composing queries on a ChatMessageDao
 * passed into each function. A message's replica is found by stanza id first and archive uid
 * second. Inserts either create a row or fold the new data into the existing one. Encrypted
 * messages also get a ciphertext payload and an optional control reference keyed by the new row
 * id. Room echoes and platform notices are merged into one surviving row by moving replies and
 * mentions before the duplicate is deleted. A per-owner, per-contact, per-direction read marker
 * holds a pending stanza id and a resolved stanza id; recordDisplayedMarker writes it, and
 * applyPendingReadMarker replays it after inserts and archive updates.
 */
package biz.selvitia.app.data.local.dao

import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.MessageReadMarker
import biz.selvitia.app.features.chat.model.MessageStatus
import biz.selvitia.app.features.chat.model.MessageType
import biz.selvitia.app.features.security.messages.CapturedEncryptedMessage
import biz.selvitia.app.features.security.messages.EncryptedControlReference
import biz.selvitia.app.features.security.messages.EncryptedMessagePayload
import biz.selvitia.app.features.security.wire.EncryptedControlHint

object ChatMessageDaoDefaults {
    /**
     * Returns false without writing anything unless the recorded dispatched packet matches this
     * message, stanza and hash. On a match it confirms transport by stanza id, then confirms the
     * replica by row id.
     */
    suspend fun confirmEncryptedStoredPacket(
        dao: ChatMessageDao,
        ownerJid: String,
        contactJid: String,
        messageId: Long,
        stanzaId: String,
        packetSha256: String?,
    ): Boolean {
        val packetMatches = dao.matchesDispatchedPacket(ownerJid, contactJid, messageId, stanzaId, packetSha256)
        if (!packetMatches) return false
        dao.confirmEncryptedTransport(ownerJid, contactJid, stanzaId)
        dao.confirmEncryptedReplica(messageId)
        return true
    }

    /**
     * Returns the new row id when no replica exists. Otherwise it reconciles the existing replica
     * and returns -1, so a positive result always means a freshly stored encrypted row.
     */
    suspend fun insertEncryptedMessage(dao: ChatMessageDao, captured: CapturedEncryptedMessage): Long {
        val message = captured.message
        require(message.id == 0L && message.isEncrypted)
        // Ciphertext must be non-empty and at most 192 KiB of UTF-8.
        captured.ciphertext?.let {
            // The limit is 192 × 1024 bytes and counts bytes, not characters: 100 000 two-byte
            // characters encode to 200 000 bytes and fail.
            require(it.toByteArray(Charsets.UTF_8).size in 1..196608)
        }
        // Direction is always part of this lookup, even for group chats, unlike insertMessage,
        // which drops it for rooms.
        val existing = dao.findMessageReplica(
            message.ownerJid,
            message.contactJid,
            message.stanzaId,
            message.archiveUid,
            message.isSentByMe,
        )
        if (existing == null) {
            // The row goes in first because the payload and the control reference are both keyed
            // by its generated id.
            val insertedId = dao.insertMessage(message)
            check(insertedId > 0L)
            dao.insertEncryptedPayload(EncryptedMessagePayload(insertedId, captured.ciphertext))
            captured.controlReference?.let { controlReference ->
                require(EncryptedControlHint.valid(controlReference))
                dao.insertEncryptedControlReference(
                    EncryptedControlReference(insertedId, message.ownerJid, message.contactJid, controlReference),
                )
            }
            return insertedId
        }
        // A plaintext replica keeps precedence, and the encrypted copy is dropped.
        if (!existing.isEncrypted) return -1L
        val payload = dao.encryptedPayload(message.ownerJid, message.contactJid, existing.id)
        // The stored replica has no ciphertext row.
        if (payload == null) {
            val ciphertext = captured.ciphertext
            val stanzaId = message.stanzaId
            // A matching dispatched room packet supplies the missing payload.
            if (message.isGroupChat && ciphertext != null && stanzaId != null &&
                dao.matchesDispatchedRoomPacket(message.ownerJid, message.contactJid, existing.id, stanzaId, ciphertext)
            ) {
                dao.insertEncryptedPayload(EncryptedMessagePayload(existing.id, ciphertext))
                dao.deleteDispatchedRoomPacket(existing.id)
            } else {
                // An existing outbox entry means the payload is still pending, so nothing is
                // repaired here.
                if (dao.hasEncryptedOutbox(existing.id)) return -1L
                // Throws IllegalStateException with this message unless a room outbox entry
                // accounts for the missing payload.
                check(dao.hasEncryptedRoomOutbox(existing.id)) { "encryption_payload_missing" }
                return -1L
            }
        }
        // A differing ciphertext leaves the replica untouched. An equal one, or one just restored
        // above, continues to reconciliation.
        if (payload != null && payload.ciphertext != captured.ciphertext) return -1L
        // Archive metadata takes precedence: an own message carrying an archive uid skips
        // transport confirmation here but still has its replica confirmed below.
        when {
            message.archiveUid != null ->
                dao.reconcileArchiveMetadata(existing.id, message.archiveUid, message.timestamp)
            message.isSentByMe ->
                dao.confirmEncryptedTransport(message.ownerJid, message.contactJid, message.stanzaId ?: "")
        }
        if (message.isSentByMe) dao.confirmEncryptedReplica(existing.id)
        // -1 tells callers that no new row was created.
        return -1L
    }

    /**
     * Returns the inserted row id, or -1 when the message merged into an existing replica or was
     * stored hidden.
     */
    suspend fun insertMessage(dao: ChatMessageDao, message: ChatMessage): Long {
        if (message.isEncrypted) {
            // Encrypted rows must be new and carry no raw XML, media, reply, mention, edit or
            // retraction data.
            require(
                message.id == 0L &&
                    message.rawXml == null &&
                    message.mediaUrlsSerialized.isEmpty() &&
                    message.replyToId == null && message.replyToBody == null &&
                    message.replyToNickname == null &&
                    !message.isMention && message.mentionTrigger == null &&
                    !message.isEdited && !message.isRetracted,
            )
        }
        if (message.id != 0L) {
            // An explicit id must not target an encrypted row; a missing row passes the check.
            require(dao.findReplicaRow(message.id)?.isEncrypted != true)
        } else if (message.stanzaId != null || message.archiveUid != null) {
            // An existing replica of the same stanza or archive entry is reused
            // instead of inserting a second row.
            dao.findMessageReplica(
                message.ownerJid,
                message.contactJid,
                message.stanzaId,
                message.archiveUid,
                if (message.isGroupChat) null else message.isSentByMe,
            )?.let { existing ->
                if (existing.isEncrypted || message.isEncrypted) return -1L
                when {
                    message.archiveUid != null ->
                        dao.reconcileArchiveMetadata(
                            existing.id,
                            message.archiveUid,
                            message.timestamp,
                        )
                    // Only an own message already in SENT status confirms outgoing transport,
                    // using the stored stanza id when the new one is null.
                    message.isSentByMe && message.status == MessageStatus.SENT ->
                        dao.confirmOutgoingTransport(
                            message.ownerJid,
                            message.contactJid,
                            message.stanzaId ?: existing.stanzaId.orEmpty(),
                        )
                }
                return -1L
            }
        }
        // Incoming chat messages from an ignored room identity are stored hidden.
        val roomScope = message.roomScope
        // A hidden row is still inserted but returns -1, so callers do not treat it as a new
        // visible message.
        val suppressedRoomIdentity = !message.isSentByMe &&
            message.type == MessageType.CHAT &&
            roomScope != null &&
            dao.ignoredIdentity(
                message.ownerJid,
                roomScope,
                message.roomActorToken,
                message.roomOccupantId,
            )
        val insertedId = dao.insertMessageRow(
            message.copy(hiddenByRoomIgnore = suppressedRoomIdentity),
        )
        // Apply a pending read marker once the row has its local id.
        dao.applyPendingReadMarker(
            message.ownerJid,
            message.contactJid,
            message.isSentByMe,
            insertedId,
            false,
        )
        return if (suppressedRoomIdentity) -1L else insertedId
    }

    /**
     * Reads the row before updating it so that source.timestamp is still the old value. A changed
     * timestamp (for example, stored 1000 and archive 1005) makes the read marker check whether
     * the row is the resolved stanza.
     */
    suspend fun reconcileArchiveMetadata(
        dao: ChatMessageDao,
        id: Long,
        uid: String,
        se: Long,
    ) {
        val source = dao.findReplicaRow(id) ?: return
        dao.reconcileArchiveMetadataRow(
            id,
            uid,
            se,
        )
        dao.applyPendingReadMarker(
            source.ownerJid,
            source.contactJid,
            source.isSentByMe,
            id,
            source.timestamp != se,
        )
    }

    /**
     * Folds a room echo stored as a separate row into the local outgoing row, then records the
     * echoed stanza id on it. Returns silently when the local stanza is not our own message.
     */
    suspend fun reconcileRoomEcho(
        dao: ChatMessageDao,
        ownerJid: String,
        conversationJid: String,
        localStanzaId: String,
        echoedStanzaId: String,
    ) {
        val local = dao.findConversationMessage(
            ownerJid,
            conversationJid,
            localStanzaId,
            null,
        )?.takeIf { it.isSentByMe } ?: return
        // A lookup that finds the local row itself is ignored, so only a real duplicate is merged.
        dao.findConversationMessage(
            ownerJid,
            conversationJid,
            echoedStanzaId,
            null,
        )?.takeIf { it.id != local.id }?.let { duplicate ->
            duplicate.archiveUid?.let {
                dao.reconcileArchiveMetadata(
                    local.id,
                    it,
                    duplicate.timestamp,
                )
            }
            dao.mergeRoomReplicaContent(
                local.id,
                duplicate.body,
                duplicate.isEdited,
                duplicate.isRetracted,
            )
            // Replies are moved before the duplicate is deleted so that none of them point at a
            // removed row.
            dao.relinkReplies(duplicate.id, local.id, ownerJid)
            dao.deleteOwnedMessageRow(duplicate.id, ownerJid)
        }
        // Runs whether or not a duplicate existed.
        dao.confirmRoomEcho(local.id, echoedStanzaId)
    }

    /**
     * Re-reads a search hit by id, then by stanza or archive uid. It returns null when the owner
     * differs, the row is gone, retracted or hidden, or its conversation or chat kind has changed.
     */
    suspend fun resolveSearchResult(
        dao: ChatMessageDao,
        result: ChatMessage,
        owner: String,
    ): ChatMessage? {
        if (result.ownerJid != owner) return null
        val live = dao.findOwnedMessage(result.id, owner)
            ?: dao.findConversationMessage(
                owner,
                result.contactJid,
                result.stanzaId,
                result.archiveUid,
            ) ?: return null
        return live.takeIf {
            !it.isRetracted &&
                !it.hiddenByRoomIgnore &&
                it.contactJid == result.contactJid &&
                it.isGroupChat == result.isGroupChat
        }
    }

    /**
     * A stanza lookup that finds nothing falls back to the archive uid, and archive matches ignore
     * direction. A null sentByMe matches the stanza in either direction. With both keys null the
     * result is null.
     */
    suspend fun findMessageReplica(
        dao: ChatMessageDao,
        ownerJid: String,
        contactJid: String,
        stanzaId: String?,
        archiveUid: String?,
        sentByMe: Boolean?,
    ): ChatMessage? = stanzaId?.let {
        if (sentByMe != null) {
            dao.findDirectionalStanza(ownerJid, contactJid, it, sentByMe)
        } else {
            dao.findConversationStanza(ownerJid, contactJid, it)
        }
    } ?: archiveUid?.let { dao.findConversationArchive(ownerJid, contactJid, it) }

    /**
     * Same lookup order as findMessageReplica, but direction is never considered.
     */
    suspend fun findConversationMessage(
        dao: ChatMessageDao,
        owner: String,
        contact: String,
        stanzaId: String?,
        archiveUid: String?,
    ): ChatMessage? = stanzaId?.let {
        dao.findConversationStanza(owner, contact, it)
    } ?: archiveUid?.let { dao.findConversationArchive(owner, contact, it) }

    suspend fun mutateReplica(
        dao: ChatMessageDao,
        owner: String,
        contact: String,
        stanzaId: String?,
        directionalSentByMe: Boolean,
        isGroupChat: Boolean,
        correctedBody: String?,
        retracted: Boolean,
        participantJid: String?,
        senderNickname: String?,
        roomAuthorized: Boolean,
        storedCorrection: ChatMessage?,
    ) {
        // Looks up by stanza only, and only one-to-one chats filter by direction.
        val original = dao.findMessageReplica(
            owner,
            contact,
            stanzaId,
            null,
            if (isGroupChat) null else directionalSentByMe,
        ) ?: run {
            // Without a stored row, the stored correction is inserted only when
            // it belongs to the same owner, conversation, stanza and direction.
            val source = storedCorrection ?: return
            if (source.ownerJid == owner && source.contactJid == contact &&
                source.stanzaId == stanzaId && source.isSentByMe == directionalSentByMe &&
                source.isGroupChat == isGroupChat
            ) {
                // Goes through dao.insertMessage, so the usual dedup rules still apply. Example:
                // with retracted false and correctedBody null, a source already marked edited
                // keeps its body and stays edited.
                dao.insertMessage(
                    source.copy(
                        body = if (retracted) "" else correctedBody ?: source.body,
                        isEdited = !retracted && (correctedBody != null || source.isEdited),
                        isRetracted = retracted,
                    ),
                )
            }
            return
        }
        // Encrypted rows and rows of the other chat kind are never changed, and one-to-one rows
        // always may be. In rooms, a nickname match counts only when the original participant is
        // unknown or is a full jid containing '/'.
        val canMutate = !original.isEncrypted && original.isGroupChat == isGroupChat &&
            (
                !isGroupChat || roomAuthorized ||
                    (participantJid != null && participantJid == original.participantJid) ||
                    (
                        !senderNickname.isNullOrBlank() &&
                            original.senderNickname == senderNickname &&
                            (
                                original.participantJid == null ||
                                    original.participantJid.contains('/')
                                )
                        ) ||
                    // Without room authorization or a sender match, only our own
                    // outgoing row may be mutated.
                    directionalSentByMe && original.isSentByMe
                )
        if (!canMutate) return
        // A retraction wins over a correction. With no retraction and a null body, nothing
        // changes.
        if (retracted) dao.retractReplicaRow(original.id) else if (correctedBody != null) dao.correctReplicaRow(original.id, correctedBody)
    }

    /**
     * First resolves a pending stanza that may now exist, then applies the resolved marker. The
     * marker is read again because recordDisplayedMarker may have just changed resolvedId.
     */
    suspend fun applyPendingReadMarker(
        dao: ChatMessageDao,
        owner: String,
        contact: String,
        sentByMe: Boolean,
        messageId: Long,
        checkResolvedMessage: Boolean,
    ) {
        val marker = dao.readMarker(owner, contact, sentByMe) ?: return
        // An empty id means no pending stanza.
        marker.pendingId.takeIf { it.isNotEmpty() }?.let { stanzaId ->
            val message = dao.findDirectionalStanza(owner, contact, stanzaId, sentByMe)
            if (message != null) dao.recordDisplayedMarker(owner, contact, stanzaId, sentByMe)
        }
        // When the arriving row is the resolved stanza itself the marker is
        // applied as resolved; otherwise it is applied to the arriving row.
        dao.readMarker(owner, contact, sentByMe)?.resolvedId
            ?.takeIf { it.isNotEmpty() }
            ?.let { stanzaId ->
                if (!checkResolvedMessage) {
                    // Without a check, the marker is applied against the arriving row.
                    dao.applyReadMarkerToRow(owner, contact, sentByMe, stanzaId, messageId)
                } else {
                    val resolved = dao.findDirectionalStanza(owner, contact, stanzaId, sentByMe)
                    if (resolved == null || resolved.id != messageId) {
                        dao.applyReadMarkerToRow(owner, contact, sentByMe, stanzaId, messageId)
                    } else {
                        dao.applyResolvedReadMarker(owner, contact, sentByMe, stanzaId)
                    }
                }
            }
    }

    /**
     * Acts only when the stored row still equals the given message, so a stale copy changes
     * nothing.
     */
    suspend fun repairPlatformNotice(
        dao: ChatMessageDao,
        message: ChatMessage,
        noticeContactJid: String,
    ) {
        val previous = dao.findReplicaRow(message.id) ?: return
        if (previous != message) return
        // Without a durable replica the notice row is moved; otherwise it is
        // merged into that replica and removed.
        val target = dao.findMessageReplica(
            message.ownerJid,
            noticeContactJid,
            message.stanzaId,
            message.archiveUid,
            false,
        ) ?: run {
            dao.movePlatformNoticeRow(message.ownerJid, message.id, noticeContactJid)
            // The row keeps its id, so its mention is relinked onto the same id under the new
            // contact.
            dao.relinkNoticeMention(message.ownerJid, message.id, message.id, noticeContactJid)
            return
        }
        // An encrypted target leaves the notice row where it was.
        if (target.isEncrypted) return
        message.archiveUid?.let {
            dao.reconcileArchiveMetadata(target.id, it, target.timestamp)
        }
        if (message.status == MessageStatus.READ) {
            dao.preservePlatformNoticeRead(message.ownerJid, target.id)
        }
        dao.relinkReplies(message.id, target.id, message.ownerJid)
        // Removes the mention that would become a duplicate before relinking, so the target ends
        // with one mention.
        dao.removeDuplicateNoticeMention(message.ownerJid, message.id, target.id)
        dao.relinkNoticeMention(message.ownerJid, message.id, target.id, noticeContactJid)
        // Deleted last, after replies and mentions have moved off it.
        dao.deleteOwnedMessageRow(message.id, message.ownerJid)
    }

    suspend fun recordDisplayedMarker(
        dao: ChatMessageDao,
        owner: String,
        contact: String,
        stanzaId: String,
        sentByMe: Boolean,
    ) {
        // A missing marker starts as a new one for this owner, contact and direction.
        val marker = dao.readMarker(owner, contact, sentByMe)
            ?: MessageReadMarker(owner, contact, sentByMe)
        val arrivedMessage = dao.findDirectionalStanza(owner, contact, stanzaId, sentByMe)
        // No marker is recorded for an encrypted row.
        if (arrivedMessage?.isEncrypted == true) return
        val currentMessage = marker.resolvedId?.takeIf { it.isNotEmpty() }?.let {
            dao.findDirectionalStanza(owner, contact, it, sentByMe)
        }
        // The marker advances by chat time, with the local id used only to
        // order messages inside one timestamp.
        val advances = arrivedMessage != null &&
            (
                currentMessage == null ||
                    arrivedMessage.timestamp > currentMessage.timestamp ||
                    (
                        arrivedMessage.timestamp == currentMessage.timestamp &&
                            arrivedMessage.id > currentMessage.id
                        )
                )
        // An unknown stanza is kept as pending so that applyPendingReadMarker can retry it once
        // the row exists. A known stanza clears the pending id even when it does not advance.
        val pendingId = if (arrivedMessage == null) stanzaId else ""
        val resolvedId = if (advances) stanzaId else marker.resolvedId
        dao.saveReadMarker(marker.copy(pendingId = pendingId, resolvedId = resolvedId))
        if (advances) {
            // resolvedId equals stanzaId whenever advances is true, so it is never null here.
            dao.applyResolvedReadMarker(owner, contact, sentByMe, resolvedId)
        }
    }

}
