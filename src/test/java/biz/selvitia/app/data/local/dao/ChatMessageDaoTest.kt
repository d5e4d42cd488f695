/*
 * Runs chatMessageDao and contactDao queries against a fresh in-memory AppDatabase, which is
 * closed after each test. The cases check ordering and owner scoping: messages per conversation in
 * time order with unread counts and a read marker, contacts with favorites first, and call records
 * filtered by owner, type and raw XML.
 */
package biz.selvitia.app.data.local.dao

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import biz.selvitia.app.data.local.AppDatabase
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.MessageStatus
import biz.selvitia.app.features.chat.model.MessageType
import biz.selvitia.app.features.roster.model.Contact
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Runs the app's DAOs through AppDatabase (its checked-in AppDatabase_Impl, whose schema Room
 * validates on open) on an in-memory SQLite database.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatMessageDaoTest {
    /**
     * allowMainThreadQueries lets Room be queried from the test thread, which Robolectric runs as
     * the main thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext<Application>(), AppDatabase::class.java)
        .allowMainThreadQueries().build()

    @After
    fun close() = db.close()

    /**
     * Every message is incoming and unread for the same owner, so only the contact, stanza id and
     * time vary.
     */
    private fun message(contact: String, stanza: String, time: Long) =
        ChatMessage(ownerJid = "me@chat.example", contactJid = contact, body = "hi $stanza", timestamp = time, isSentByMe = false, status = MessageStatus.UNREAD, stanzaId = stanza)

    @Test
    fun storedMessagesComeBackPerConversationAndAReadMarkerReadsThem() = runBlocking {
        val dao = db.chatMessageDao()
        // b2 is stored before b1 but has the later time, so the ordered result b1, b2 shows the
        // query sorts by timestamp, not by insertion.
        dao.insertMessage(message("bob@chat.example", "b2", 20))
        dao.insertMessage(message("bob@chat.example", "b1", 10))
        dao.insertMessage(message("eve@chat.example", "e1", 15))
        val bob = dao.getMessagesForContact("bob@chat.example", "me@chat.example").first()
        assertEquals(listOf("b1", "b2"), bob.map { it.stanzaId })
        assertEquals(mapOf("bob@chat.example" to 2, "eve@chat.example" to 1),
            dao.getUnreadCounts("me@chat.example").first().associate { it.contactJid to it.unreadCount })
        // A displayed marker for b1 reads b1 only; b2 is later.
        dao.recordDisplayedMarker("me@chat.example", "bob@chat.example", "b1", false)
        assertEquals(listOf(MessageStatus.READ, MessageStatus.UNREAD),
            dao.getMessagesForContact("bob@chat.example", "me@chat.example").first().map { it.status })
    }

    @Test
    fun contactsListFavoritesFirstForTheirOwnerOnly() = runBlocking {
        val dao = db.contactDao()
        dao.insertContact(Contact(jidString = "ann@chat.example", name = "Ann", ownerJid = "me@chat.example"))
        dao.insertContact(Contact(jidString = "zed@chat.example", name = "Zed", ownerJid = "me@chat.example", isFavorite = true))
        dao.insertContact(Contact(jidString = "other@chat.example", name = "Other", ownerJid = "you@chat.example"))
        // Zed sorts after Ann by name yet comes first, so favorites lead, and the other owner's
        // contact is left out.
        assertEquals(listOf("zed@chat.example", "ann@chat.example"),
            dao.getAllContacts("me@chat.example").first().map { it.jidString })
    }

    @Test
    fun callsHistoryListsOnlyTheOwnersCallRecordsNewestFirst() = runBlocking {
        val dao = db.chatMessageDao()
        // Builds a CALL_EVENT message for a given owner, with raw XML that may be null.
        fun call(owner: String, stanza: String, time: Long, raw: String?) = message("bob@chat.example", stanza, time)
            .copy(ownerJid = owner, type = MessageType.CALL_EVENT, rawXml = raw)
        dao.insertMessage(call("me@chat.example", "c1", 10, "call-record:a"))
        dao.insertMessage(call("me@chat.example", "c2", 30, "call-record:b"))
        dao.insertMessage(call("me@chat.example", "c3", 40, null))
        dao.insertMessage(call("you@chat.example", "c4", 50, "call-record:c"))
        dao.insertMessage(message("bob@chat.example", "m1", 60).copy(rawXml = "call-record:d"))
        // c2 at time 30 comes before c1 at 10. c3 without raw XML, c4 of another owner, and m1
        // with call-record raw XML but no CALL_EVENT type are all left out.
        assertEquals(listOf("c2", "c1"), dao.getCallRecords("me@chat.example", 10).first().map { it.stanzaId })
    }
}
