/*
 * Sends game-progress queries and a title change as IQ stanzas to the domain of the user's own
 * XMPP account, over the connection held by XmppManager. profile and selectTitle go through
 * request, which expects a profile in the reply. history and leaders go through pageRequest, which
 * drops blank arguments and lets the caller pull the matches or leaders out of the reply. Both
 * helpers run on the IO dispatcher, wait up to 12 seconds for a result, and then confirm that the
 * same connection and account are still in place before returning.
 */
package biz.selvitia.app.features.gameprogress

import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jivesoftware.smack.packet.IQ
import org.jxmpp.jid.impl.JidCreate

class GameProgressService(private val manager: XmppManager) {
    suspend fun profile(player: String): GameProgressProfile = request("profile", mapOf("player" to player))

    suspend fun history(
        room: String = "",
        service: String = "",
        before: String = "",
    ): GameProgressPage<GameExperienceMatch> = pageRequest("history", mapOf("room" to room, "service" to service, "before" to before)) { requireNotNull(it.matches) }

    suspend fun leaders(
        room: String = "",
        service: String = "",
        offset: String = "",
    ): GameProgressPage<GameExperienceLeader> = pageRequest("leaders", mapOf("room" to room, "service" to service, "offset" to offset)) { requireNotNull(it.leaders) }

    /**
     * Sent as an IQ set because it changes the profile; profile is sent as a get.
     */
    suspend fun selectTitle(title: String): GameProgressProfile = request("select-title", mapOf("title" to title), true)

    private suspend fun request(
        action: String,
        args: Map<String, String>,
        write: Boolean = false,
    ): GameProgressProfile = withContext(Dispatchers.IO) {
        // Fails at once with IllegalStateException when there is no authenticated connection,
        // instead of waiting.
        val connection = manager.connection?.takeIf { it.isAuthenticated } ?: error("disconnected")
        // Captured before sending, so the reply can be matched to the account that asked.
        val expectedJid = connection.user.asBareJid()
        GameProgressIq.register()
        val response = connection.createStanzaCollectorAndSend(GameProgressIq(action, args).apply {
            type = if (write) IQ.Type.set else IQ.Type.get
            to = JidCreate.domainBareFrom(expectedJid.domain)
        }).nextResultOrThrow<GameProgressIq>(12000L)
        // If the connection was replaced, dropped or logged in as another account while waiting,
        // this throws IllegalStateException and the reply is discarded.
        check(manager.connection === connection && connection.isAuthenticated && connection.user.asBareJid() == expectedJid)
        // A reply without a profile becomes IllegalArgumentException.
        requireNotNull(response.profile)
    }

    private suspend fun <T> pageRequest(
        action: String,
        args: Map<String, String>,
        page: (GameProgressIq) -> GameProgressPage<T>,
    ): GameProgressPage<T> = withContext(Dispatchers.IO) {
        val connection = manager.connection?.takeIf { it.isAuthenticated } ?: error("disconnected")
        val expectedJid = connection.user.asBareJid()
        GameProgressIq.register()
        // Blank values are left out, so room "r" with before "" sends only room, and history()
        // with its defaults sends no arguments at all.
        val response = connection.createStanzaCollectorAndSend(GameProgressIq(action, args.filterValues { it.isNotBlank() }).apply {
            type = IQ.Type.get
            to = JidCreate.domainBareFrom(expectedJid.domain)
        }).nextResultOrThrow<GameProgressIq>(12000L)
        check(manager.connection === connection && connection.isAuthenticated && connection.user.asBareJid() == expectedJid)
        // The caller's extractor, such as requireNotNull(it.matches), turns a reply that lacks its
        // list into IllegalArgumentException.
        page(response)
    }
}
