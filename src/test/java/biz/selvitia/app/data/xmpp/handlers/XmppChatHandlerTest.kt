/*
 * Runs a real XmppChatHandler over an in-memory Room database, an unconnected transport and an
 * unconfined scope. Message-archive results are handed to ingestArchived. Each result wraps a chat
 * message with a fixed delay stamp, and the tests read back the stored conversation for a peer
 * from ChatMessageDao. They check that a message is filed under the other party whichever way it
 * went, and that one between two other accounts is dropped. They also check that a correction and
 * a retraction change the stored original rather than adding rows.
 */
package biz.selvitia.app.data.xmpp.handlers

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import biz.selvitia.app.data.local.AppDatabase
import biz.selvitia.app.data.local.dao.MentionDao
import biz.selvitia.app.features.chat.model.MessageStatus
import java.lang.reflect.Proxy
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.StandardExtensionElement
import org.jivesoftware.smack.packet.StanzaBuilder
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.jivesoftware.smackx.delay.packet.DelayInformation
import org.jivesoftware.smackx.forward.packet.Forwarded
import org.jivesoftware.smackx.mam.element.MamElements
import org.jivesoftware.smackx.message_correct.element.MessageCorrectExtension
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Archived one-to-one stanzas through XmppChatHandler into the app's ChatMessageDao on in-memory SQLite. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class XmppChatHandlerTest {
    private val me = "me@chat.example"
    private val context = ApplicationProvider.getApplicationContext<Application>()
    /**
     * allowMainThreadQueries lets the blocking test thread read and write the DAO directly.
     */
    private val dao = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build().chatMessageDao()
    private val connection = XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain("chat.example").build())
    // No mention keywords.
    private val mentions = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MentionDao::class.java)) { _, method, _ ->
        if (method.returnType == Flow::class.java) flowOf(emptyList<Any>()) else emptyList<Any>()
    } as MentionDao
    private val scope = CoroutineScope(Dispatchers.Unconfined)
    /**
     * The handler is bound to the transport at once through onConnectionChanged. The other
     * arguments are fixed lambdas, an empty map and a mention handler built on the empty DAO.
     */
    private val handler = XmppChatHandler(
        context, scope, dao, { me }, { it }, { _, _ -> false }, {}, emptyMap(),
        XmppMentionHandler(context, scope, mentions, MutableStateFlow(me)), {}, { _, _ -> false },
        canSendActionCard = { _, _ -> false },
    ).also { it.onConnectionChanged(connection) }

    /**
     * Each result uses query id q and an archive id of a- plus the message id. It is stamped 1 s
     * after the epoch and carries any extra elements, such as a correction or a retraction.
     */
    private fun archived(id: String, from: String, to: String, body: String, vararg extensions: ExtensionElement) =
        MamElements.MamResultExtension("q", "a-$id", Forwarded(DelayInformation(Date(1_000L)), StanzaBuilder.buildMessage(id)
            .from(from).to(to).ofType(Message.Type.chat).setBody(body).addExtensions(extensions.toList()).build()))

    private suspend fun ingest(vararg items: MamElements.MamResultExtension) =
        handler.ingestArchived(items.toList(), me, connection, "", false, MessageStatus.UNREAD)

    /**
     * Reads the first snapshot of stored messages between me and the given bare JID.
     */
    private suspend fun chat(peer: String) = dao.getMessagesForContact(peer, me).first()

    @Test
    fun eachArchivedMessageLandsInItsPeersChatWhicheverWayItWent() = runBlocking {
        ingest(
            archived("m1", "bob@chat.example/phone", me, "hi me"),
            archived("m2", "$me/laptop", "alice@chat.example/tab", "hi alice"),
            archived("m3", "eve@chat.example/x", "other@chat.example", "not ours"),
        )
        assertEquals(listOf(Triple("hi me", false, MessageStatus.UNREAD)), chat("bob@chat.example").map { Triple(it.body, it.isSentByMe, it.status) })
        assertEquals(listOf(Triple("hi alice", true, MessageStatus.SENT)), chat("alice@chat.example").map { Triple(it.body, it.isSentByMe, it.status) })
        // Neither address on that message is mine, so neither side gets a conversation.
        assertEquals(0, chat("eve@chat.example").size + chat("other@chat.example").size)
    }

    @Test
    fun aCorrectionEditsTheStoredMessageAndARetractionBlanksIt() = runBlocking {
        ingest(archived("m1", "bob@chat.example/phone", me, "helo"))
        ingest(archived("m2", "bob@chat.example/phone", me, "hello", MessageCorrectExtension("m1")))
        // The correction points at m1, so the body changes in place and no second row appears.
        assertEquals(listOf(Triple("hello", true, false)), chat("bob@chat.example").map { Triple(it.body, it.isEdited, it.isRetracted) })
        val retract = StandardExtensionElement.builder("retract", "urn:xmpp:message-retract:1").addAttribute("id", "m1").build()
        ingest(archived("m3", "bob@chat.example/phone", me, "", retract))
        // The retraction also points at m1. The body is emptied, the edited flag clears and the
        // retracted flag is set.
        assertEquals(listOf(Triple("", false, true)), chat("bob@chat.example").map { Triple(it.body, it.isEdited, it.isRetracted) })
    }
}
