/*
 * Checks who and when ForwardAttribution.from assigns to a message. A forwarded-message marker in
 * the urn:selvitia:forward:1 namespace inside the raw XML overrides the sender's nickname and the
 * message's time. With no marker, the nickname is used, or else the local part of the JID passed
 * in, always with the message's own time.
 */
package biz.selvitia.app.features.chat.forwarding

import biz.selvitia.app.features.chat.model.ChatMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import android.app.Application
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Forwarding: who a forwarded message is attributed to. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ForwardAttributionTest {
    /**
     * Builds a received room message stamped 2000; only its raw XML and nickname vary between
     * cases.
     */
    private fun message(rawXml: String?, nickname: String? = null) = ChatMessage(
        ownerJid = "me@chat.test",
        contactJid = "room@conference.chat.test",
        body = "hello",
        timestamp = 2_000L,
        isSentByMe = false,
        senderNickname = nickname,
        rawXml = rawXml,
    )

    @Test
    fun forwardingAgainKeepsTheFirstAuthorAndTime() {
        val marked = "<message><body>hello</body>" +
            "<forwarded-message xmlns='urn:selvitia:forward:1' author='ann' timestamp='1000'/></message>"
        // The message itself comes from bob at 2000, yet the marker's ann and 1000 win.
        assertEquals(ForwardAttribution("ann", 1_000L), ForwardAttribution.from(message(marked, "bob"), "me@chat.test"))
    }

    @Test
    fun aPlainMessageIsAttributedToItsSenderOrTheFallbackLocalPart() {
        val plain = "<message><body>hello</body></message>"
        // No marker at all: MessageForwarding.isForwarded reads this as not forwarded.
        assertNull(ForwardAttribution.marker(plain))
        assertEquals(ForwardAttribution("bob", 2_000L), ForwardAttribution.from(message(plain, "bob"), "x@chat.test"))
        assertEquals(ForwardAttribution("carol", 2_000L), ForwardAttribution.from(message(null), "carol@chat.test"))
    }
}
