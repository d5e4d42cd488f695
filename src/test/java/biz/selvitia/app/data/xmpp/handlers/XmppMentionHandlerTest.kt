/*
 * Checks XmppMentionHandler.findMention on room messages, using a MentionDao whose keyword list
 * holds one word. The nickname is tried before keywords and must match as a whole word, ignoring
 * case. Keywords also match regardless of case. A message sent by me raises no mention at all.
 */
package biz.selvitia.app.data.xmpp.handlers

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import biz.selvitia.app.data.local.dao.MentionDao
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.settings.model.MentionKeyword
import biz.selvitia.app.features.settings.model.MentionRecord
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class XmppMentionHandlerTest {
    /**
     * Only getKeywordList returns data. Every write and history call is a no-op, and the flows are
     * empty.
     */
    private class Keywords(private val list: List<String>) : MentionDao {
        override suspend fun insertKeyword(keyword: MentionKeyword) = Unit
        override suspend fun deleteKeyword(id: Int) = Unit
        override fun getAllKeywords() = flowOf(emptyList<MentionKeyword>())
        override suspend fun getKeywordList() = list
        override suspend fun insertMentionRecord(record: MentionRecord) = Unit
        override suspend fun trimHistory(ownerJid: String, limit: Int) = Unit
        override fun getMentionHistory(ownerJid: String) = flowOf(emptyList<MentionRecord>())
        override suspend fun clearHistory(ownerJid: String) = Unit
        override suspend fun deleteMentionRecord(id: Long, ownerJid: String) = Unit
    }

    private fun roomMessage(body: String, mine: Boolean = false) = ChatMessage(
        ownerJid = "me@chat.example", contactJid = "room@conference.chat.example", body = body,
        timestamp = 1L, isSentByMe = mine, isGroupChat = true,
    )

    @Test
    fun roomMessageMentionsNicknameAsWholeWordBeforeKeywords() = runBlocking {
        val handler = XmppMentionHandler(
            ApplicationProvider.getApplicationContext(), CoroutineScope(Dispatchers.Unconfined),
            Keywords(listOf("release")), MutableStateFlow("me@chat.example"),
        )
        // The message holds both the nickname after an @ and the keyword, and the nickname wins.
        assertEquals(MentionMatch("Bob", "nickname"), handler.findMention(roomMessage("@bob, the release is out"), "Bob"))
        // bobby is not the whole word Bob, so the keyword matches instead, even though it is upper
        // case here.
        assertEquals(MentionMatch("release", "keyword"), handler.findMention(roomMessage("bobby: RELEASE today"), "Bob"))
        // Neither bob_1 nor bobby is a whole-word match for Bob, and no keyword appears.
        assertNull(handler.findMention(roomMessage("bob_1 and bobby"), "Bob"))
        // The same text that matched above yields nothing once the message is marked as mine.
        assertNull(handler.findMention(roomMessage("@bob release", mine = true), "Bob"))
    }
}
