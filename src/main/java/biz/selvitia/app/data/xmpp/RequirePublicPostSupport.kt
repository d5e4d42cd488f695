/*
 * Confirms that the server supports public posts before any post is made. It sends a get IQ with a
 * post-capability child to the service domain and waits up to 12 seconds for a SuggestedRoomsIq
 * reply, then requires publicPostSupported. The connection is checked before and after the wait,
 * so a swapped or unauthenticated connection aborts with IllegalStateException.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.core.util.xmpp.SuggestedRoomsIq
import kotlinx.coroutines.runInterruptible
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.IQ

internal suspend fun XmppManager.requirePublicPostSupport(active: AbstractXMPPConnection,expectedAccount: String) {
            verifyConnectionState(active, expectedAccount)
            SuggestedRoomsIq.registerProvider()
            val request = object : IQ("query", "selvitia:suggested-rooms:1") {
                override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
                    // The opening query tag is closed before the child is appended.
                    xml.rightAngleBracket()
                    xml.append("<post-capability/>")
                    return xml
                }
            }.apply {
                type = IQ.Type.get
                setTo(active.getXMPPServiceDomain())
            }
            val collector = active.createStanzaCollectorAndSend(request)
            val response = try {
                // Runs the blocking wait so that coroutine cancellation interrupts it.
                runInterruptible {
                    collector.nextResultOrThrow<SuggestedRoomsIq>(12000L)
                }
            } catch (error: Throwable) {
                collector.cancel()
                throw error
            }
            collector.cancel()
            // The connection may have changed during the wait.
            verifyConnectionState(active, expectedAccount)
            check(response.publicPostSupported) { "public_post_unsupported" }
        }


private fun XmppManager.verifyConnectionState(active: AbstractXMPPConnection, expectedAccount: String) {
    check(connection === active && active.isAuthenticated && currentAccountJid() == expectedAccount)
}
