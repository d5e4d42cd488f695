/*
 * Turns chat messages into gallery shared-media entries. sharedMediaEntries drops hidden messages,
 * then expands each remaining message into one entry per extracted media item. Finally it removes
 * duplicate entries by key.
 */
package biz.selvitia.app.features.roster

import biz.selvitia.app.core.util.media.MessageMediaExtractor
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.viewonce.ProtectedMessage

import kotlin.sequences.Sequence

private fun mediaEntriesSequence(message: ChatMessage): Sequence<SharedMediaEntry> {
    // Whether the protected media was captured from another sender.
    val capturedFromOther = message.rawXml?.contains("selvitia:privacy:1") == true &&
        ProtectedMessage.captureFromOtherSender(message.rawXml, message.isSentByMe)
    // Lightweight copy carrying only the message identity and a body capped to 512 characters.
    val bounded = ChatMessage(
        id = message.id,
        ownerJid = message.ownerJid,
        contactJid = message.contactJid,
        body = message.body.take(512),
        timestamp = message.timestamp,
        isSentByMe = message.isSentByMe,
        stanzaId = message.stanzaId,
        archiveUid = message.archiveUid,
        isGroupChat = message.isGroupChat,
        senderNickname = message.senderNickname,
    )
    return MessageMediaExtractor
        .extractMedia(message.body, message.rawXml, message.mediaUrlsSerialized)
        .asSequence()
        .map { media ->
            SharedMediaEntry(bounded, media, capturedFromOther)
        }
}

/**
 * Hidden when retracted or already opened, or when the raw XML has the view-once marker and is
 * either longer than 2,000,000 characters or carries image attributes for it. Since && binds
 * before ||, the marker test applies only to that last branch.
 */
private fun ChatMessage.isHiddenMedia(): Boolean =
    isRetracted ||
        viewOnceOpened ||
        rawXml?.contains("selvitia:view-once:1") == true &&
        ((rawXml ?: "").length > 2_000_000 ||
            ProtectedMessage.attributes(rawXml, "image", "selvitia:view-once:1") != null)

/**
 * The first entry for each key wins, so the same media repeated across messages appears only once.
 */
fun sharedMediaEntries(messages: List<ChatMessage>): List<SharedMediaEntry> {
    return messages.asSequence()
        .filterNot(ChatMessage::isHiddenMedia)
        .flatMap(::mediaEntriesSequence)
        .distinctBy(SharedMediaEntry::key)
        .toList()
}
