/*
 * Loads one page of at most 64 stored messages of a conversation, mapping the group flag to 1 or 0
 * and the range to the DAO's before-time and before-id.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.chat.model.ChatMessage

internal suspend fun XmppManager.findConversationCandidates(
    owner: String,
    conversation: String,
    legacy: String,
    group: Boolean,
    rangeStart: Long,
    rangeEnd: Long,
): List<ChatMessage> = chatMessageDao.conversationSearchCandidates(
    owner = owner,
    conversation = conversation,
    legacy = legacy,
    groupMode = if (group) 1 else 0,
    beforeTime = rangeStart,
    beforeId = rangeEnd,
    limit = 64,
)
