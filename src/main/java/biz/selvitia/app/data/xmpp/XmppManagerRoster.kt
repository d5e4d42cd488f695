package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.roster.model.Contact
import java.util.Locale
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import org.jivesoftware.smackx.blocking.BlockingCommandManager
import org.jxmpp.jid.Jid
import org.jxmpp.jid.impl.JidCreate

// Contacts, subscriptions, blocking (XEP-0191) and the own profile: the roster handler does the
// roster and vCard work.

/** The signed-in account's contacts with their live presence. */
@OptIn(ExperimentalCoroutinesApi::class)
internal val XmppManager.rosterFlowImpl: Flow<List<Contact>>
    get() = authenticatedUserJid.flatMapLatest { owner ->
        if (owner == null) flowOf(emptyList()) else rosterHandler.getRosterFlow(owner)
    }

internal val XmppManager.subscriptionRequestsImpl: StateFlow<List<Jid>> get() = rosterHandler.subscriptionRequests

internal fun XmppManager.getContactImpl(jid: String): Contact? = rosterHandler.getContact(jid)

internal fun XmppManager.addContactImpl(jid: String?, name: String?) {
    rosterHandler.addContact(normalizeUserJid(jid ?: return), name)
}

internal fun XmppManager.removeContactImpl(jid: String) = rosterHandler.removeContact(jid)

internal fun XmppManager.requestContactSubscriptionImpl(jid: String, name: String?) = rosterHandler.requestContactSubscription(jid, name)

internal fun XmppManager.acceptSubscriptionImpl(jid: Jid) = rosterHandler.acceptSubscription(jid)

internal fun XmppManager.rejectSubscriptionImpl(jid: Jid) = rosterHandler.rejectSubscription(jid)

internal fun XmppManager.setContactFavoriteImpl(jid: String, isFavorite: Boolean) = rosterHandler.setContactFavorite(jid, isFavorite)

internal suspend fun XmppManager.updateMyProfileImpl(
    nickname: String?,
    bio: String?,
    newAvatarBytes: ByteArray? = null,
    removeAvatar: Boolean = false,
): Boolean {
    val updated = rosterHandler.updateMyProfile(nickname, bio, newAvatarBytes, removeAvatar)
    if (updated) currentAccountJid()?.let(::invalidateAvatar)
    return updated
}

/** Blocks [jid] on the server; the block list is read again by the screens. */
internal fun XmppManager.blockUserImpl(jid: String) {
    val active = connection?.takeIf { it.isAuthenticated } ?: return
    val target = JidCreate.from(normalizeUserJid(jid))
    scope.launch {
        runCatching { runInterruptible { BlockingCommandManager.getInstanceFor(active).blockContacts(listOf(target)) } }
            .onFailure { reportError("block", it) }
    }
}

internal fun XmppManager.unblockUserImpl(jid: String) {
    val active = connection?.takeIf { it.isAuthenticated } ?: return
    val target = JidCreate.from(jid.trim())
    scope.launch {
        runCatching { runInterruptible { BlockingCommandManager.getInstanceFor(active).unblockContacts(listOf(target)) } }
            .onFailure { reportError("unblock", it) }
    }
}

/** The bare JIDs the account blocks, lowercased; empty while signed out or when it cannot be read. */
internal suspend fun XmppManager.getBlockedJidsImpl(): Set<String> {
    val active = connection?.takeIf { it.isAuthenticated } ?: return emptySet()
    return runCatching {
        runInterruptible {
            BlockingCommandManager.getInstanceFor(active).blockList.map { it.asBareJid().toString().lowercase(Locale.ROOT) }.toSet()
        }
    }.onFailure { if (it is kotlin.coroutines.cancellation.CancellationException) throw it }.getOrDefault(emptySet())
}

/** Reads the block list of a newly signed-in account, so blocking applies from the start. */
internal fun XmppManager.refreshBlockStateImpl() {
    scope.launch { getBlockedJids() }
}
