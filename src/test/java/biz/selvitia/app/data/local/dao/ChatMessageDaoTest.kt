package biz.selvitia.app.data.local.dao

import android.app.Application
import androidx.room.InvalidationTracker
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import androidx.test.core.app.ApplicationProvider
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.MessageStatus
import biz.selvitia.app.features.roster.model.Contact
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Runs the app's DAO implementations on a real in-memory SQLite database with the tables of
 * AppDatabase_Impl that these DAOs touch (AppDatabase itself is not in the build yet).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatMessageDaoTest {
    internal class TestDb : RoomDatabase() {
        val chat by lazy { ChatMessageDao_Impl(this) }
        val contacts by lazy { ContactDao_Impl(this) }
        override fun createOpenDelegate() = object : RoomOpenDelegate(37, "test", "test") {
            override fun createAllTables(connection: SQLiteConnection) = TABLES.forEach { connection.execSQL(it) }
            override fun dropAllTables(connection: SQLiteConnection) {}
            override fun onCreate(connection: SQLiteConnection) {}
            override fun onOpen(connection: SQLiteConnection) = internalInitInvalidationTracker(connection)
            override fun onPreMigrate(connection: SQLiteConnection) {}
            override fun onPostMigrate(connection: SQLiteConnection) {}
            override fun onValidateSchema(connection: SQLiteConnection) = ValidationResult(true, null)
        }
        override fun createInvalidationTracker() =
            InvalidationTracker(this, emptyMap(), emptyMap(), "chat_messages", "encrypted_control_refs", "message_read_markers", "contacts")
        override fun clearAllTables() = Unit
    }

    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext<Application>()) { TestDb() }
        .allowMainThreadQueries().build()

    private fun message(contact: String, stanza: String, time: Long) =
        ChatMessage(ownerJid = "me@chat.example", contactJid = contact, body = "hi $stanza", timestamp = time, isSentByMe = false, status = MessageStatus.UNREAD, stanzaId = stanza)

    @Test
    fun storedMessagesComeBackPerConversationAndAReadMarkerReadsThem() = runBlocking {
        val dao = db.chat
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
        val dao = db.contacts
        dao.insertContact(Contact(jidString = "ann@chat.example", name = "Ann", ownerJid = "me@chat.example"))
        dao.insertContact(Contact(jidString = "zed@chat.example", name = "Zed", ownerJid = "me@chat.example", isFavorite = true))
        dao.insertContact(Contact(jidString = "other@chat.example", name = "Other", ownerJid = "you@chat.example"))
        assertEquals(listOf("zed@chat.example", "ann@chat.example"),
            dao.getAllContacts("me@chat.example").first().map { it.jidString })
    }

    private companion object {
        val TABLES = listOf(
            "CREATE TABLE IF NOT EXISTS `chat_messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ownerJid` TEXT NOT NULL, `contactJid` TEXT NOT NULL, `body` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `isSentByMe` INTEGER NOT NULL, `status` TEXT NOT NULL, `stanzaId` TEXT, `archiveUid` TEXT, `isGroupChat` INTEGER NOT NULL, `senderNickname` TEXT, `rawXml` TEXT, `mediaUrlsSerialized` TEXT NOT NULL, `type` TEXT NOT NULL, `participantJid` TEXT, `replyToId` INTEGER, `replyToNickname` TEXT, `replyToBody` TEXT, `isMention` INTEGER NOT NULL, `mentionTrigger` TEXT, `isEdited` INTEGER NOT NULL, `viewOnceOpened` INTEGER NOT NULL, `isRetracted` INTEGER NOT NULL, `roomScope` TEXT, `roomActorToken` TEXT, `roomOccupantId` TEXT, `hiddenByRoomIgnore` INTEGER NOT NULL DEFAULT 0, `isEncrypted` INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE IF NOT EXISTS `encrypted_control_refs` (`messageId` INTEGER NOT NULL, `ownerJid` TEXT NOT NULL, `peer` TEXT NOT NULL, `reference` TEXT NOT NULL, PRIMARY KEY(`messageId`))",
            "CREATE TABLE IF NOT EXISTS `message_read_markers` (`ownerJid` TEXT NOT NULL, `contactJid` TEXT NOT NULL, `outgoing` INTEGER NOT NULL, `pendingId` TEXT NOT NULL, `resolvedId` TEXT NOT NULL, PRIMARY KEY(`ownerJid`, `contactJid`, `outgoing`))",
            "CREATE TABLE IF NOT EXISTS `contacts` (`jidString` TEXT NOT NULL, `name` TEXT, `nickname` TEXT, `bio` TEXT, `ownerJid` TEXT NOT NULL, `isPending` INTEGER NOT NULL, `lastSeen` INTEGER NOT NULL, `subscriptionType` TEXT NOT NULL, `relationshipState` TEXT NOT NULL, `isFavorite` INTEGER NOT NULL, PRIMARY KEY(`ownerJid`, `jidString`))",
        )
    }
}
