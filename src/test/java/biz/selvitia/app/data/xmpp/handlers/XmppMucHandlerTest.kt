/*
 * Runs a real XmppMucHandler over an in-memory Room database, an unconnected transport and an
 * unconfined scope. It is fed occupant presences built by hand for one room. The tests read back
 * the stored join and leave notices and the handler's visit log. They also check that destroying a
 * room and lifting a ban both return false when nothing confirms them.
 */
package biz.selvitia.app.data.xmpp.handlers

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import biz.selvitia.app.data.local.AppDatabase
import biz.selvitia.app.data.local.AppSettings
import biz.selvitia.app.data.local.dao.MentionDao
import biz.selvitia.app.features.chat.model.MessageType
import java.lang.reflect.Proxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.packet.StanzaBuilder
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.jivesoftware.smackx.muc.MUCRole
import org.jivesoftware.smackx.muc.MultiUserChatManager
import org.jivesoftware.smackx.muc.packet.MUCItem
import org.jivesoftware.smackx.muc.packet.MUCUser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.jxmpp.jid.impl.JidCreate
import org.jxmpp.jid.parts.Resourcepart
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Room occupant presences through XmppMucHandler into the room's stored notices and its visit log. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class XmppMucHandlerTest {
    private val me = "me@chat.example"
    private val room = "room@conference.chat.example"
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
    private val connection = XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain("chat.example").build())
    private val mentions = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MentionDao::class.java)) { _, method, _ ->
        if (method.returnType == Flow::class.java) flowOf(emptyList<Any>()) else emptyList<Any>()
    } as MentionDao
    private val scope = CoroutineScope(Dispatchers.Unconfined)
    /**
     * Apart from the DAOs and the mention handler, every constructor argument is a fixed lambda or
     * null. The handler is bound to the transport at once.
     */
    private val handler = XmppMucHandler(
        context, scope, db.chatMessageDao(), db.joinedRoomDao(), db.savedRoomDao(), db.roomInvitationDao(), { me }, { it }, { it },
        { it.orEmpty() }, { AppSettings() }, { _, _ -> false }, {}, { _, _ -> }, { null }, { null },
        XmppMentionHandler(context, scope, mentions, MutableStateFlow(me)), { null }, { _, _ -> false }, null, null,
    ).also { it.onConnectionChanged(connection) }
    /**
     * The room's MultiUserChat comes from the manager of the same connection, and this test never
     * joins it.
     */
    private val muc = MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(JidCreate.entityBareFrom(room))

    private suspend fun presence(nick: String, type: Presence.Type, renamedTo: String? = null) {
        val from = JidCreate.entityFullFrom("$room/$nick")
        val builder = StanzaBuilder.buildPresence().from(from).ofType(type)
        // Only when renamedTo is given does the presence carry a MUC user element with the rename
        // status and the new nickname in its item.
        if (renamedTo != null) builder.addExtension(MUCUser().apply {
            addStatusCode(MUCUser.Status.NEW_NICKNAME_303)
            setItem(MUCItem(MUCRole.participant, Resourcepart.from(renamedTo)))
        })
        handler.handleOccupantPresence(muc, from, nick, builder.build(), room)
    }

    @Test
    fun aJoinARenameAndALeaveAreEachLoggedOnce() = runBlocking {
        presence("bob", Presence.Type.available)
        presence("bob", Presence.Type.available) // the same presence again is no new join
        presence("bob", Presence.Type.unavailable, renamedTo = "robert") // 303: a rename, not a leave
        presence("robert", Presence.Type.unavailable)
        val notices = db.chatMessageDao().getMessagesForContact(room, me).first()
        // Only two notices result, and the leave is filed under robert, the nickname after the
        // rename.
        assertEquals(listOf(MessageType.JOIN to "bob", MessageType.LEAVE to "robert"), notices.map { it.type to it.senderNickname })
        val visits = handler.getVisitLogFlow(room).first()
        // The visit log holds a single entry, which follows the rename to robert's full JID. The
        // final leave gives that entry a leave time.
        assertEquals(listOf("robert" to "$room/robert"), visits.map { it.nickname to it.fullJid })
        assertEquals(true, visits.single().leftAt != null)
    }

    @Test
    fun destroyingARoomNotJoinedHereReportsFailure() = runBlocking {
        // No room has been joined on this connection, so destroyRoom returns false rather than
        // throwing.
        assertEquals(false, handler.destroyRoom(room, "done"))
    }

    @Test
    fun anUnbanTheServerNeverConfirmsReportsFailure() = runBlocking {
        // With no server to confirm the change, unbanParticipant also returns false.
        assertEquals(false, handler.unbanParticipant(room, "bob@chat.example"))
    }
}
