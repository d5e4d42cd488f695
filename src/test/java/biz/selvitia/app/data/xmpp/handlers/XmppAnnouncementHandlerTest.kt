/*
 * Feeds headline stanzas that carry an announcement element into
 * XmppAnnouncementHandler.processSpecialMessage, then reads its announcements flow. The handler's
 * settings name messenger.example as host. Its unconfined scope runs work inline, so the queue can
 * be read right after each call. Four notices go in and one must remain, with its type, tidied
 * text and room, until dismissAnnouncement empties the queue.
 */
package biz.selvitia.app.data.xmpp.handlers

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import biz.selvitia.app.data.local.AppSettings
import biz.selvitia.app.data.xmpp.model.AnnouncementType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.StandardExtensionElement
import org.jivesoftware.smack.packet.StanzaBuilder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Which pushed notices reach the announcement overlay's queue. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class XmppAnnouncementHandlerTest {
    private val handler = XmppAnnouncementHandler(
        ApplicationProvider.getApplicationContext(), CoroutineScope(Dispatchers.Unconfined),
    ) { AppSettings(host = "messenger.example") }

    /**
     * Builds a headline with the given stanza id and sender. It carries the announcement element
     * with the type attribute, the text and, only when room is given, a room attribute.
     */
    private fun notice(from: String, id: String, text: String, type: String, room: String? = null): Message {
        val extension = StandardExtensionElement.builder("announcement", "selvitia:announce:1")
            .addAttribute("type", type).setText(text)
        room?.let { extension.addAttribute("room", it) }
        return StanzaBuilder.buildMessage(id).from(from).ofType(Message.Type.headline)
            .addExtension(extension.build()).build()
    }

    @Test
    fun trustedNoticesQueueOnceAndUntrustedOnesAreDropped() {
        // This notice comes from the bare host named in settings, uses type gold and names a
        // lounge room.
        handler.processSpecialMessage(notice("messenger.example", "n1", "Gold  night\n in the lounge", "gold", "lounge@conference.messenger.example"))
        // A replay of the same stanza id, a sender the app does not trust and a blank banner add nothing.
        handler.processSpecialMessage(notice("messenger.example", "n1", "Gold night", "gold"))
        handler.processSpecialMessage(notice("someone@elsewhere.example", "n2", "Free coins", "vip"))
        handler.processSpecialMessage(notice("messenger.example", "n3", "  ", "banner"))
        val queued = handler.announcements.value.single()
        assertEquals(AnnouncementType.GOLD, queued.type)
        // The double space and the newline with its following space collapse into single spaces.
        assertEquals("Gold night in the lounge", queued.displayText)
        assertEquals("lounge@conference.messenger.example", queued.roomJid)

        handler.dismissAnnouncement(queued)
        assertEquals(emptyList<Any>(), handler.announcements.value)
    }
}
