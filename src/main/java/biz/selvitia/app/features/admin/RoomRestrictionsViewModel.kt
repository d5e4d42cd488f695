/*
 * Holds the state of an admin screen that lists, inspects and changes room restrictions over XMPP,
 * and exposes it as a read-only StateFlow. The public actions build a target state and pass it to
 * read, or, for save, launch a "set" request; both paths go through send, which sends a custom IQ
 * to the server domain on the IO dispatcher and waits for the reply. A generation counter is
 * raised on every reset and every request start. Each launched coroutine keeps the value it
 * started with and drops its result if a newer request or reset has happened since. The owner
 * field records which account the state belongs to, and a change of authenticated user clears the
 * state.
 */
package biz.selvitia.app.features.admin

import biz.selvitia.app.core.util.xmpp.RoomRestrictionsAdminIq
import biz.selvitia.app.data.xmpp.XmppManager
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.StanzaError
import org.jxmpp.jid.impl.JidCreate
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

class RoomRestrictionsViewModel(private val xmpp: XmppManager) : ViewModel() {
    private val mutable = MutableStateFlow(RoomRestrictionsState())
    val state = mutable.asStateFlow()
    private var owner: String? = null
    /**
     * Each coroutine captures this value at launch and writes state only if it still matches, so
     * with two overlapping reads only the later one lands.
     */
    private var generation = 0

    init {
        viewModelScope.launch {
            xmpp.authenticatedUserJid.collect(object : kotlinx.coroutines.flow.FlowCollector<String?> {
                override suspend fun emit(value: String?) {
                    // Re-emitting the same JID is ignored so a loaded page is not wiped; any other
                    // value, including null on logout, invalidates running requests and empties
                    // the state.
                    if (owner == value) return
                    generation++
                    owner = value
                    mutable.value = RoomRestrictionsState()
                }
            })
        }
    }

    fun open(mode: String, user: String = "") {
        // Compares owner with the current JID directly, so a call that comes before the collector
        // has seen an account change still starts from an empty state.
        if (owner != xmpp.authenticatedUserJid.value) {
            generation++
            mutable.value = RoomRestrictionsState()
            owner = xmpp.authenticatedUserJid.value
        }
        val safeUser = username(user)
        // A different mode or user discards the loaded page and any filter, prefix and position,
        // because the state is rebuilt from defaults.
        if (mutable.value.mode != mode || mutable.value.user != safeUser) {
            generation++
            mutable.value = RoomRestrictionsState(mode = mode, user = safeUser)
        }
        // Repeated open calls with the same mode and user do not re-request once a page is loaded
        // or while a request is running.
        if (!mutable.value.loaded && !mutable.value.busy) {
            read(mutable.value.copy(mode = mode, user = safeUser))
        }
    }

    fun refresh() {
        val now = mutable.value
        if (now.busy) return
        // Goes back to the first page but keeps the current mode, user, filter and prefix.
        read(now.copy(position = RestrictionPagePosition()))
    }

    fun next() {
        val now = mutable.value
        // now.next is the cursor returned by the last successful read; when it is empty there is
        // no further page.
        if (now.busy || now.next.isEmpty()) return
        read(now.copy(position = now.position.next(now.next)))
    }

    fun previous() {
        val now = mutable.value
        if (now.busy || now.position.previous.isEmpty()) return
        read(now.copy(position = now.position.back()))
    }

    fun search(prefix: String, filter: String) {
        val now = mutable.value
        if (now.busy) return
        // Starts again from the first page, because a cursor from the old query would not fit the
        // new filter and prefix.
        read(
            now.copy(
                filter = filter,
                prefix = prefix.trim(),
                position = RestrictionPagePosition()
            )
        )
    }

    fun history(user: String) {
        val now = mutable.value
        if (now.busy) return
        // Only the user changes; the username is scoped the same way open scopes it.
        read(
            now.copy(
                user = username(user),
                position = RestrictionPagePosition()
            )
        )
    }

    fun save(blocked: Boolean, reason: String, confirmation: String) {
        val now = mutable.value
        val current = now.detail ?: return
        // A null result from confirmedAccount means the confirmation did not match the detail's
        // JID, and the save is dropped without changing state.
        val accepted = RoomRestrictionsAdminIq.confirmedAccount(confirmation, current.jid) ?: return
        // After an unknown_result or stale_revision error, saving stays blocked until a read
        // succeeds, because only a successful read clears the error.
        if (now.busy || now.error in setOf("unknown_result", "stale_revision")) return
        // A protected account can still be unblocked, but it cannot be blocked.
        if (current.protectedAccount && blocked) return
        if (!RoomRestrictionsAdminIq.validReason(reason)) return
        val account = owner
        val socket = xmpp.connection
        if (account == null || socket == null || !socket.isAuthenticated) {
            mutable.value = mutable.value.copy(busy = false, error = "disconnected")
            return
        }
        // Only the flags change; the page already shown stays visible while the save is running.
        mutable.value = now.copy(busy = true, error = null, saved = false)
        val runGeneration = ++generation
        viewModelScope.launch {
            try {
                val response = send(
                    operation = "set",
                    attrs = mapOf(
                        "user" to current.jid,
                        "confirm" to accepted,
                        "revision" to current.revision.toString(),
                        "blocked" to blocked.toString()
                    ),
                    reason = reason.trim(),
                    expectedAccount = account,
                    expectedConnection = socket
                )
                if (runGeneration != generation) return@launch
                // If the reply has no detail, the old detail is kept, and saved is true only when
                // there is no error code and a detail came back.
                mutable.value = mutable.value.copy(
                    busy = false,
                    detail = response.detail ?: current,
                    error = response.errorCode,
                    saved = response.errorCode == null && response.detail != null
                )
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                // Any failure other than cancellation leaves the outcome of the set unknown, which
                // also blocks further saves.
                if (runGeneration != generation) return@launch
                mutable.value = mutable.value.copy(
                    busy = false,
                    error = "unknown_result"
                )
            }
        }
    }

    private suspend fun send(
        operation: String,
        attrs: Map<String, String?>,
        reason: String? = null,
        expectedAccount: String,
        expectedConnection: AbstractXMPPConnection
    ): RoomRestrictionsAdminIq = withContext(Dispatchers.IO) {
        // Goes on only if this connection is still the manager's current, authenticated one for
        // the same account; otherwise it throws IllegalStateException("disconnected").
        val authenticated = expectedConnection
            .takeIf { it.isAuthenticated && xmpp.connection === it && xmpp.authenticatedUserJid.value == expectedAccount }
            ?: error("disconnected")
        val currentJid = authenticated.user.asBareJid().toString()
        // Also fails if the view model's owner has moved to another account since the request was
        // started.
        check(owner == currentJid && currentJid == expectedAccount)
        RoomRestrictionsAdminIq.registerProvider()
        // Only entries with null values are left out; empty strings are still sent as attributes.
        val packet = RoomRestrictionsAdminIq(operation, attrs.mapNotNull { (key, value) -> value?.let { key to it } }.toMap(), reason).apply {
            type = if (operation == "set") IQ.Type.set else IQ.Type.get
            to = JidCreate.domainBareFrom(authenticated.xmppServiceDomain)
        }
        val collector = authenticated.createStanzaCollectorAndSend(packet)
        try {
            // runInterruptible lets coroutine cancellation interrupt the blocking wait, which
            // gives up after 12 seconds; the result is discarded if the connection or account
            // changed meanwhile.
            runInterruptible { collector.nextResultOrThrow<RoomRestrictionsAdminIq>(12_000) }
                .also { check(xmpp.connection === authenticated && xmpp.authenticatedUserJid.value == currentJid) }
        } finally {
            // The collector is always released, whether the wait returned, timed out or threw.
            collector.cancel()
        }
    }

    private fun read(target: RoomRestrictionsState) {
        val account = owner
        val socket = xmpp.connection
        if (account == null || socket == null || !socket.isAuthenticated) {
            mutable.value = mutable.value.copy(
                busy = false,
                error = "disconnected"
            )
            return
        }
        // The old rows stay visible while loading; only busy, error and saved are changed here.
        mutable.value = mutable.value.copy(busy = true, error = null, saved = false)
        val runGeneration = ++generation
        viewModelScope.launch {
            try {
                val response = send(
                    operation = target.mode,
                    attrs = mapOf(
                        "user" to target.user,
                        "filter" to target.filter,
                        "prefix" to target.prefix,
                        "cursor" to target.position.cursor
                    ),
                    expectedAccount = account,
                    expectedConnection = socket
                )
                if (runGeneration != generation) return@launch
                // A server error code keeps the previous page and does not apply the target's
                // mode, user, filter or position.
                mutable.value = if (response.errorCode != null) {
                    mutable.value.copy(
                        busy = false,
                        error = response.errorCode
                    )
                } else {
                    target.copy(
                        busy = false,
                        loaded = true,
                        rows = response.rows,
                        events = response.events,
                        detail = response.detail,
                        next = response.next,
                        error = null,
                        saved = false
                    )
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                if (runGeneration != generation) return@launch
                val connection = xmpp.connection
                mutable.value = mutable.value.copy(
                    busy = false,
                    error = when {
                        // A lost connection is checked first, so it wins over any stanza error;
                        // service_unavailable maps to "unsupported" and everything else maps to
                        // "server_error".
                        connection == null || !connection.isAuthenticated -> "disconnected"
                        e is XMPPException.XMPPErrorException &&
                            e.stanzaError.condition == StanzaError.Condition.service_unavailable ->
                            "unsupported"
                        else -> "server_error"
                    }
                )
            }
        }
    }

    private fun username(value: String): String {
        if (value.isBlank()) return ""
        // The value is scoped with the local part of the owner's JID, for example the local part
        // of user@host; if scopedUsername returns null, the trimmed input is used as it is.
        return RoomRestrictionsAdminIq.scopedUsername(value, owner?.substringBefore('@').orEmpty())
            ?: value.trim()
    }
}
