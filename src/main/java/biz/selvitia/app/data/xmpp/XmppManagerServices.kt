package biz.selvitia.app.data.xmpp

import biz.selvitia.app.core.util.xmpp.LiveUpdatesHub
import biz.selvitia.app.core.util.xmpp.PlatformRole
import biz.selvitia.app.core.util.xmpp.RoomInvitesIq
import biz.selvitia.app.core.util.xmpp.SuggestedRoom
import biz.selvitia.app.core.util.xmpp.SuggestedRoomsIq
import biz.selvitia.app.core.util.xmpp.SuggestionAccess
import biz.selvitia.app.core.util.xmpp.SuggestionPricing
import biz.selvitia.app.core.util.xmpp.SuggestionStyle
import biz.selvitia.app.data.xmpp.model.AnnouncementType
import biz.selvitia.app.features.chat.ignore.RoomIgnoreService
import biz.selvitia.app.features.messageactions.ActionNavigation
import biz.selvitia.app.features.messageactions.ActionPage
import biz.selvitia.app.features.messageactions.ActionTarget
import biz.selvitia.app.features.messageactions.AnnouncementButtons
import biz.selvitia.app.features.messageactions.MessageAction
import biz.selvitia.app.features.messageactions.MessageActionNotice
import biz.selvitia.app.features.messageactions.post.PostDocument
import biz.selvitia.app.features.roomgames.RoomGame
import biz.selvitia.app.features.scenes.SceneRepository
import java.io.File
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.runInterruptible
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager

// The platform's own services (selvitia:* namespaces) as the screens reach them through the
// manager: each service object is built once per manager on first use.

/** Room-ignore state of the signed-in account (selvitia:room-ignore:1). */
val XmppManager.roomIgnore: RoomIgnoreService
    get() = service("roomIgnore") { RoomIgnoreService(context, scope, authenticatedUserJid, { connection }, ::localizedContext) }

/** Scenes (selvitia:scenes:1) of the live session. */
internal val XmppManager.scenesImpl: SceneRepository
    get() = service("scenes") { SceneRepository { connection } }

/** Server watches (selvitia:live-updates:1) behind [liveUpdates]. */
val XmppManager.liveUpdatesHub: LiveUpdatesHub
    get() = service("liveUpdatesHub") { LiveUpdatesHub(this, scope) }

/** Where a message action asks the app to go; MainActivity navigates for the signed-in account. */
internal val XmppManager.messageActionNavigationImpl: SharedFlow<ActionNavigation> get() = actionNavigation

internal fun XmppManager.openMessageActionPageImpl(owner: String, page: ActionPage) {
    actionNavigation.tryEmit(ActionNavigation(owner, page))
}

internal fun XmppManager.openMessageActionCatalogImpl(owner: String, target: ActionTarget.Catalog) {
    actionNavigation.tryEmit(ActionNavigation(owner, catalog = target))
}

/** The target of a tapped action notice, while its message still stands as it was. */
suspend fun XmppManager.resolveMessageActionNotice(notice: MessageActionNotice): ActionTarget? =
    MessageActionNotice.resolve(
        notice,
        currentAccountJid(),
        chatMessageDao.findOwnedMessage(notice.row, notice.owner),
        System.currentTimeMillis(),
    )

/** Whether [account] may manage [game]: the platform owner and entertainment managers may. */
internal suspend fun XmppManager.canManageRoomGameImpl(game: RoomGame, account: String?): Boolean {
    if (account != currentAccountJid()) return false
    val access = _platformAccess.value ?: run { refreshRoles(); _platformAccess.value } ?: return false
    return access.owner || access.allows(PlatformRole.ENTERTAINMENT)
}

internal fun XmppManager.isSuggestedRoomsRequestCurrent(active: AbstractXMPPConnection, account: String): Boolean =
    suggestedRoomsRequestCurrent(active, account)

internal suspend fun XmppManager.getSuggestedRoomsAdminImpl(): List<SuggestedRoom> = suggestedRoomsRequest(SuggestedRoomsIq.query()).rooms

internal suspend fun XmppManager.getSuggestedRoomsAccessImpl(): SuggestionAccess? = suggestedRoomsRequest(SuggestedRoomsIq.access()).access

internal suspend fun XmppManager.getSuggestionsStyleImpl(): SuggestionStyle = checkNotNull(suggestedRoomsRequest(SuggestedRoomsIq.style()).style)

internal suspend fun XmppManager.getSuggestionsPricingImpl(): SuggestionPricing = checkNotNull(suggestedRoomsRequest(SuggestedRoomsIq.pricing()).pricing)

/** Sends a platform announcement as [account]; true once the server confirmed it. */
internal suspend fun XmppManager.sendPlatformAnnouncementImpl(
    type: AnnouncementType,
    text: String,
    durationMs: Long,
    room: String?,
    startsInMs: Long?,
    buttons: List<MessageAction>,
    account: String,
): Boolean {
    check(currentAccountJid() == account) { "disconnected" }
    val actions = if (buttons.isEmpty()) "[]" else AnnouncementButtons.json(buttons, account.substringBefore('@'))
    val request = SuggestedRoomsIq.send(type.name.lowercase(), text, room.orEmpty(), durationMs, startsInMs ?: 0L, actions)
    return suggestedRoomsRequest(request, write = true).sent
}

/** Uploads a public post's images and returns the post's text as announcements carry it. */
internal suspend fun XmppManager.preparePublicPostImpl(
    document: PostDocument,
    files: List<File>,
    actions: List<MessageAction>,
    author: String,
    connection: AbstractXMPPConnection,
): String = PublicPostPreparation(document, files, actions, author, this, connection)()

private suspend fun XmppManager.serverSupports(feature: String): Boolean {
    val active = connection?.takeIf { it.isAuthenticated } ?: error("disconnected")
    return runInterruptible { ServiceDiscoveryManager.getInstanceFor(active).serverSupportsFeature(feature) }
}

/** Whether the server offers audio rooms (selvitia:audio:1). */
internal suspend fun XmppManager.queryAudioRoomsSupportImpl(): Result<Boolean> = runCatching { serverSupports("selvitia:audio:1") }

/** Whether the server offers chess (selvitia:chess:1). */
internal suspend fun XmppManager.queryChessSupportImpl(): Result<Boolean> = runCatching { serverSupports("selvitia:chess:1") }

/** The room-invites catalog of the account's server. */
internal suspend fun XmppManager.requestRoomInvitesImpl(): Result<RoomInvitesIq> = runCatching { roomInvitesRequest(RoomInvitesIq.catalog()) }

/** Asks the server again which services it offers (settings' refresh). */
internal fun XmppManager.refreshServerServiceDiscoveryImpl() = refreshRoomDiscovery(force = true)

/** The reply to a suggested-rooms role request: [ok], or the server's refusal in [status]. */
data class SuggestedRoomsRoleResult(val ok: Boolean, val status: String)

/** Asks the server for [role] on each of [rooms], through its access rules. */
suspend fun XmppManager.setSuggestedRoomsRole(role: String, rooms: List<String>): SuggestedRoomsRoleResult =
    try {
        rooms.forEach { suggestedRoomsRequest(SuggestedRoomsIq.setAccess(role, it, true), true) }
        SuggestedRoomsRoleResult(true, "")
    } catch (error: org.jivesoftware.smack.XMPPException.XMPPErrorException) {
        SuggestedRoomsRoleResult(false, error.stanzaError.condition.toString())
    }
