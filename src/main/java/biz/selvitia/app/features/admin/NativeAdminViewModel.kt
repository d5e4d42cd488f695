package biz.selvitia.app.features.admin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import biz.selvitia.app.core.util.xmpp.NativeAdminIq
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.data.xmpp.requirePublicPostSupport
import biz.selvitia.app.features.messageactions.post.PublicPost
import biz.selvitia.app.util.platformAccountJid
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.StanzaError
import org.jxmpp.jid.impl.JidCreate
import biz.selvitia.app.data.xmpp.bareUserJid

/**
 * Platform Admin list ownership, normalized filters plus a cursor, and their
 * Smack IQ transport. Stale ownership or connection snapshots are rejected
 * before projection.
 */
internal class NativeAdminViewModel(private val xmpp: XmppManager) : ViewModel()
{
    private val mutable = MutableStateFlow(NativeAdminState())

    /** Immutable values projected into Platform Admin rows. See [NativeAdminState]. */
    val state: StateFlow<NativeAdminState> = mutable.asStateFlow()

    internal val manager: XmppManager
        get() = xmpp

    /** Monotonic generation so stale responses cannot survive session changes. */
    private var generation = 0L
    /** Normalized identity, not the displayed query, owns cursor history. */
    private var activeQuery = ""

    init
    {
        // Every change of the authenticated user bumps the generation, so responses still in
        // flight for the previous account are dropped, and the query and all shown state are
        // reset.
        viewModelScope.launch {
            xmpp.authenticatedUserJid.collect {
                generation += 1
                activeQuery = ""
                mutable.value = NativeAdminState()
            }
        }
    }

    /**
     * @param tool The Platform Admin capability to operate.
     * @param prefix The JID or local-part filter.
     * @param next Replay [prefix] with the cursor, or replace with page one.
     */
    fun list(tool: NativeAdminTool, prefix: String, next: Boolean = false)
    {
        if (!tool.isList()) return
        val normalized = prefix.trim()
        // A cursor belongs only to the query that produced it. A next-page call whose trimmed
        // prefix differs from the active query is ignored rather than sent with a foreign cursor.
        if (next && normalized != activeQuery) return
        request(
            tool = tool,
            attrs = mapOf(
                "prefix" to normalized,
                "cursor" to if (next) mutable.value.next else "",
            ),
            mutations = emptyMap(),
        )
    }

    /**
     * Dispatches an announcement, password, or other non-list tool request.
     * Account lifecycle operations use [manageUser].
     */
    fun act(
        tool: NativeAdminTool,
        user: String,
        password: String,
        confirm: String,
        audience: String,
        subject: String,
        body: String,
        buttons: String = "",
        expectedOwner: String? = null,
        expectedConnection: AbstractXMPPConnection? = null,
    )
    {
        val announce = tool == NativeAdminTool.ANNOUNCE
        // A changed owner or connection since the form opened makes the call a silent no-op.
        if (expectedOwner != null && xmpp.authenticatedUserJid.value != expectedOwner ||
            expectedConnection != null && xmpp.connection !== expectedConnection
        )
        {
            return
        }
        val domain = xmpp.connection?.xmppServiceDomain?.toString().orEmpty()
        val target = user.trim().let { if ("@" in it) it else "$it@$domain" }
        val identity = if (announce) mapOf("audience" to audience)
        else mapOf(
            "user" to target,
            "confirm" to (platformAccountJid(confirm, domain) ?: ""),
        )
        val mutations = when (tool)
        {
            NativeAdminTool.ANNOUNCE -> mapOf(
                "subject" to subject.trim(), "body" to body.trim(), "buttons" to buttons,
            )
            NativeAdminTool.PASSWORD -> mapOf("password" to password)
            else -> emptyMap()
        }
        request(tool, identity, mutations)
    }

    /**
     * @param action The scoped lifecycle operation and account snapshot.
     * @param reason The reason sent with the request.
     * @param openedAccount Account that must still be the authenticated user.
     * @param openedConnection Snapshot that must still be current.
     */
    internal fun manageUser(
        action: NativeAccountAction,
        reason: String,
        openedAccount: String?,
        openedConnection: AbstractXMPPConnection?,
    )
    {
        // Lifecycle writes are refused while busy and after an unknown_result, like other writes.
        if (mutable.value.busy || mutable.value.error == "unknown_result") return
        val operation = action.operation
        val session = action.session
        // A client-session kick needs a session with a 64-character id.
        if (operation == "kick-client-session" &&
            (session == null || session.sessionId?.length != 64)
        ) return
        val expectedGeneration = generation
        // Both snapshots must still match the current connection and user before busy is set;
        // otherwise nothing is sent.
        val expectedIq = openedConnection
            ?.takeIf { it === xmpp.connection && it.isAuthenticated }
            ?: return
        val expectedOwner = openedAccount
            ?.takeIf { it == xmpp.authenticatedUserJid.value }
            ?: return
        mutable.value = mutable.value.copy(busy = true, error = null, saved = false)
        viewModelScope.launch {
            try
            {
                val response = send(
                    expectedIq,
                    expectedOwner,
                    operation,
                    IQ.Type.set,
                    buildMap {
                        put("user", action.account)
                        // The account is sent as its own confirmation.
                        put("confirm", action.account)
                        if (session != null)
                        {
                            put("resource", session.resource)
                            put("session-id", session.sessionId)
                        }
                    },
                    mapOf("reason" to reason),
                )
                // A reply from an older generation must not touch state owned by the new session.
                if (expectedGeneration != generation) return@launch
                // A failed response without an error code is reported as server_error. Details are
                // cleared on success because they describe the account before the change.
                mutable.value = mutable.value.copy(
                    busy = false,
                    error = response.errorCode
                        ?: "server_error".takeUnless { response.success },
                    saved = response.success,
                    details = mutable.value.details.takeUnless { response.success },
                )
            }
            // Stale callbacks are discarded by generation on either path.
            catch (e: CancellationException) { throw e }
            catch (e: Exception)
            {
                if (expectedGeneration == generation)
                    // Passes write = true, so an unclassified failure blocks further writes as
                    // unknown_result.
                    mutable.value = mutable.value.copy(busy = false, error = requestError(e, true))
            }
        }
    }

    /**
     * @param jid The user to inspect.
     */
    fun showDetails(jid: String)
    {
        // Details are a read, so they stay available after an unknown_result.
        if (mutable.value.busy) return
        val expectedGeneration = generation
        val expectedIq = xmpp.connection ?: return
        val expectedOwner = xmpp.authenticatedUserJid.value ?: return
        mutable.value = mutable.value.copy(busy = true, error = null, saved = false)
        viewModelScope.launch {
            try
            {
                val response = send(
                    expectedIq, expectedOwner, "details", IQ.Type.get,
                    mapOf("user" to jid),
                )
                if (expectedGeneration != generation) return@launch
                // A reply with neither an error code nor details counts as server_error.
                mutable.value = mutable.value.copy(
                    busy = false,
                    error = response.errorCode
                        ?: "server_error".takeIf { response.details == null },
                    details = response.details,
                )
            }
            // Failures are reported through the state; stale ones are discarded by generation.
            catch (e: CancellationException) { throw e }
            catch (e: Exception)
            {
                if (expectedGeneration == generation)
                    mutable.value = mutable.value.copy(busy = false, error = requestError(e))
            }
        }
    }

    /** Clears the shown user details and the last success flag. */
    fun closeDetails() { mutable.value = mutable.value.copy(details = null, saved = false) }

    /**
     * Sends a list or write request for [tool]. Ignored while busy; writes stay
     * blocked after an unknown result.
     */
    private fun request(tool: NativeAdminTool, attrs: Map<String, String>, mutations: Map<String, String>)
    {
        // List reads stay allowed after an unknown_result, but writes are refused until state is
        // reset, because the earlier write may have been applied.
        if (mutable.value.busy || !tool.isList() && mutable.value.error == "unknown_result") return
        val expectedGeneration = generation
        val expectedIq = xmpp.connection ?: return
        val expectedOwner = xmpp.authenticatedUserJid.value ?: return
        mutable.value = mutable.value.copy(busy = true, error = null, saved = false)
        viewModelScope.launch {
            try
            {
                val response = send(
                    expectedIq, 
                    expectedOwner,
                    tool.operation,
                    if (tool.isList()) IQ.Type.get else IQ.Type.set, 
                    attrs,
                    mutations,
                )
                if (expectedGeneration != generation) return@launch
                // Records the trimmed prefix of a loaded list so later next-page calls can replay
                // only this query.
                if (response.errorCode == null && tool.isList()) activeQuery = attrs["prefix"].orEmpty()
                // A successful list replaces the whole state, which clears busy, error and details
                // and sets done.
                mutable.value = if (response.errorCode != null)
                    mutable.value.copy(busy = false, error = response.errorCode)
                else if (tool.isList()) NativeAdminState(
                    users = response.users,
                    next = response.next,
                    // Replay the request identity, not a field mutable during
                    // the round trip.
                    prefix = attrs["prefix"].orEmpty(),
                    loaded = true,
                )
                else mutable.value.copy(
                    busy = false,
                    error = if (!response.success) "server_error" else null,
                    saved = response.success,
                )
            }
            // Failures are classified by requestError.
            catch (e: CancellationException) { throw e }
            catch (e: Exception)
            {
                // Generation and ownership overtook this request. Discard the
                // shared busy latch, which belongs to the new owner.
                if (expectedGeneration != generation) return@launch
                mutable.value = mutable.value.copy(busy = false, error = requestError(e, ! tool.isList()))
            }
        }
    }

    /**
     * @param error The failure raised by the request.
     * @param write Whether outcome is unknown and retry must be blocked.
     * Connection and typed protocol outcomes remain safe to retry.
     */
    private fun requestError(error: Exception, write: Boolean = false) = when
    {
        // Order matters. Disconnection is reported first, then service_unavailable as unsupported,
        // then any other stanza error as forbidden. Only an unclassified write failure becomes
        // unknown_result.
        xmpp.connection?.isAuthenticated != true -> "disconnected"
        (error as? XMPPException.XMPPErrorException)?.stanzaError?.condition ==
            StanzaError.Condition.service_unavailable -> "unsupported"
        error is XMPPException.XMPPErrorException -> "forbidden"
        write -> "unknown_result"
        else -> "server_error"
    }

    /**
     * @param expectedClient The connection snapshot this operation must keep.
     * @param expectedAccount The authenticated user snapshot required.
     * @param operation The protocol command without sensitive parameters.
     * @param type IQ type: get for reads, set for writes.
     * @param attrs Public filters, identity, or lifecycle scope.
     * @param mutations Request body fields.
     * @return Parsed response owned by a still-current connection.
     */
    private suspend fun send(
        expectedClient: AbstractXMPPConnection,
        expectedAccount: String,
        operation: String,
        type: IQ.Type,
        attrs: Map<String, String>,
        mutations: Map<String, String> = emptyMap(),
    ): NativeAdminIq = withContext(Dispatchers.IO)
    {
        // The snapshot must still be the manager's connection, authenticated, and bound to the
        // same bare JID; otherwise error("disconnected") throws before anything is sent.
        val connection = expectedClient.takeIf {
            xmpp.connection === it &&
                it.isAuthenticated &&
                it.user.asBareJid().toString() == expectedAccount
        } ?: error("disconnected")
        // An announcement body that decodes as a public post first requires public-post support
        // for this account on this connection.
        if (operation == "announce")
            PublicPost.decode(mutations["body"].orEmpty(), expectedAccount.substringBefore('@'))
                ?.let { xmpp.requirePublicPostSupport(connection, expectedAccount) }
        // The provider is registered before sending so the reply parses as NativeAdminIq for
        // nextResultOrThrow.
        NativeAdminIq.registerProvider()
        val iq = NativeAdminIq(operation, attrs, mutations)
        iq.type = type
        // Admin commands are addressed to the server's own domain, not to a user.
        iq.to = JidCreate.domainBareFrom(connection.xmppServiceDomain)
        // Waits up to 12_000 ms for the reply. The check after it rejects a reply that arrived
        // after the connection or account changed, throwing IllegalStateException into the
        // caller's error path.
        connection.createStanzaCollectorAndSend(iq).nextResultOrThrow<NativeAdminIq>(12_000).also {
            check(
                xmpp.connection === connection && connection.isAuthenticated &&
                    connection.bareUserJid() == expectedAccount
            )
        }
    }
}
