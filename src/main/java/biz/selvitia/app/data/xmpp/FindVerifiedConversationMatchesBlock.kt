/*
 * Searches one conversation's messages for a query through VerifiedConversationSearch, which is
 * given a currency check, a candidate loader and a body reader. Owner, connection and encryption
 * material version are captured first, so the search can tell when any of them has changed. For
 * one-to-one chats, peer keys are prepared up front. A failure there is only recorded in a shared
 * flag for readVerifiedMatchBody, while cancellation propagates.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.core.notification.ConversationNotificationIdentity
import biz.selvitia.app.features.chat.search.ConversationSearchResult
import biz.selvitia.app.features.chat.search.VerifiedConversationSearch
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref

/** The conversation's messages whose verified text contains [query], newest first. */
suspend fun XmppManager.findVerifiedConversationMatches(owner: String, query: String, jid: String, isGroup: Boolean): ConversationSearchResult =
    findVerifiedConversationMatchesBlock(owner, jid, isGroup, query)

internal suspend fun XmppManager.findVerifiedConversationMatchesBlock(
    expectedOwner: String,
    jid: String,
    group: Boolean,
    query: String,
): ConversationSearchResult {
    check(_authenticatedUserJid.value == expectedOwner)
    val currentConnection = connection
    val conversation = ConversationNotificationIdentity.key(
        jid,
        group,
        expectedOwner.substringAfter('@'),
    )
    // A key containing '/' gets an empty legacy value; otherwise the part before '@' is used, so
    // "a@b" gives "a".
    val legacy = if ('/' in conversation) "" else conversation.substringBefore('@')
    val preparationFailed = Ref.BooleanRef()
    if (!group) try {
        encryptedChat.preparePeerForRead(expectedOwner, conversation)
    } catch (error: CancellationException) {
        throw error
    } catch (_: Exception) {
        preparationFailed.element = true
    }
    val material = encryptionMaterialVersion.value
    // Shared by every readBody call in this search, so the refresh limit in readVerifiedMatchBody
    // counts across messages, not per message.
    val refreshAttempts = mutableSetOf<Pair<Long, String?>>()
    return VerifiedConversationSearch().find(
        owner = expectedOwner,
        query = query,
        isCurrent = {
            _authenticatedUserJid.value == expectedOwner &&
                connection === currentConnection &&
                encryptionMaterialVersion.value == material
        },
        candidates = { start, end ->
            findConversationCandidates(
                expectedOwner,
                conversation,
                legacy,
                group,
                start,
                end,
            )
        },
        readBody = { message ->
            readVerifiedMatchBody(
                expectedOwner,
                preparationFailed,
                refreshAttempts,
                message,
            )
        },
    )
}
