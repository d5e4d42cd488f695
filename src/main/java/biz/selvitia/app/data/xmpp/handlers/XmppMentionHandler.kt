/*
 * Detects whether an incoming chat message mentions the user, checking the current nickname first
 * and then the stored keywords, and manages the keyword list and a per-account mention history
 * through MentionDao. Keyword and history edits run in coroutines launched on the shared scope,
 * while findMention and saveToHistory suspend in the caller. The MentionMatch that findMention
 * returns is what saveToHistory records, and each save trims that account's history.
 */
package biz.selvitia.app.data.xmpp.handlers

import android.content.Context
import android.util.Log

import biz.selvitia.app.data.local.dao.MentionDao
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.settings.model.MentionKeyword
import biz.selvitia.app.features.settings.model.MentionRecord

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf

@OptIn(ExperimentalCoroutinesApi::class)
class XmppMentionHandler(
    context: Context,
    scope: CoroutineScope,
    private val mentionDao: MentionDao,
    private val authenticatedUserJid: StateFlow<String?>,
) : XmppBaseHandler(context, scope) {

    val keywordsFlow: Flow<List<MentionKeyword>> = mentionDao.getAllKeywords()
    /**
     * Switches to the history of whichever account is signed in; while the JID is null it emits an
     * empty list instead of querying.
     */
    val historyFlow: Flow<List<MentionRecord>> = authenticatedUserJid.flatMapLatest { ownerJid ->
        ownerJid?.let { mentionDao.getMentionHistory(it) } ?: flowOf(emptyList())
    }

    fun addKeyword(keyword: String) {
        // Several keywords can be added at once, separated by commas or newlines; for example "
        // Foo, bar\nfoo" becomes [foo, bar] after trimming, lowercasing with the default locale
        // and removing duplicates.
        val normalized = keyword.split(",", "\n")
            .map { it.trim().lowercase(Locale.getDefault()) }
            .filter { it.isNotBlank() }
            .distinct()
        if (normalized.isEmpty()) return

        scope.launch {
            normalized.forEach { entry ->
                mentionDao.insertKeyword(MentionKeyword(keyword = entry))
            }
        }
    }

    fun removeKeyword(id: Int) {
        scope.launch { mentionDao.deleteKeyword(id) }
    }

    fun clearHistory() {
        // Does nothing when no account is signed in.
        scope.launch { authenticatedUserJid.value?.let { mentionDao.clearHistory(it) } }
    }

    fun removeRecord(id: Long) {
        scope.launch {
            // Passing the owner JID limits the delete to the signed-in account's records; with no
            // account the call is skipped.
            val ownerJid = authenticatedUserJid.value ?: return@launch
            mentionDao.deleteMentionRecord(id, ownerJid)
        }
    }

    suspend fun findMention(message: ChatMessage, currentNickname: String?): MentionMatch? {
        // Own messages and blank bodies never count as mentions.
        if (message.isSentByMe || message.body.isBlank()) return null

        val body = message.body
        val nickname = currentNickname?.trim().orEmpty()
        // The nickname takes priority, so a message that matches both the nickname and a keyword
        // is reported with type nickname.
        if (nickname.isNotBlank() && containsToken(body, nickname)) {
            return MentionMatch(triggerText = nickname, type = "nickname")
        }

        // Keywords are read from the database on each call and checked in the order the DAO
        // returns them; only the first match is reported.
        mentionDao.getKeywordList()
            .mapNotNull { keyword -> keyword.trim().takeIf { it.isNotBlank() } }
            .firstOrNull { keyword -> containsToken(body, keyword) }
            ?.let { return MentionMatch(triggerText = it, type = "keyword") }

        return null
    }

    suspend fun saveToHistory(message: ChatMessage, match: MentionMatch) {
        // An id of 0 marks a message without a stored id, so no record is written for it.
        if (message.id == 0L) {
            Log.w("XmppMentionHandler", "Skipping mention history without persisted message id")
            return
        }

        mentionDao.insertMentionRecord(
            MentionRecord(
                ownerJid = message.ownerJid,
                messageId = message.id,
                contactJid = message.contactJid,
                senderNickname = message.senderNickname,
                body = message.body,
                timestamp = message.timestamp,
                isGroupChat = message.isGroupChat,
                triggerText = match.triggerText,
                mentionType = match.type,
            )
        )
        // Trimming right after each insert keeps this owner's history within MAX_HISTORY_RECORDS.
        mentionDao.trimHistory(message.ownerJid, MAX_HISTORY_RECORDS)
    }

    // Single-word tokens must match as whole words; phrases with whitespace match anywhere.
    private fun containsToken(text: String, token: String): Boolean {
        // Escaping makes characters such as . or + in a keyword match literally.
        val escaped = Regex.escape(token)
        // For example, token "bob" matches in "hi Bob!" but not in "bobby" or "bob_1", because a
        // letter, digit or underscore on either side blocks the match.
        val pattern = if (token.any(Char::isWhitespace)) {
            escaped
        } else {
            """(?<![\p{L}\p{N}_])$escaped(?![\p{L}\p{N}_])"""
        }
        return Regex(pattern, RegexOption.IGNORE_CASE).containsMatchIn(text)
    }

    private companion object {
        const val MAX_HISTORY_RECORDS = 250
    }
}
