/*
 * Room operations reach the rest of the app as extension members on XmppManager. Most forward
 * straight to mucHandler, and some first pass the room JID through resolveRoomJid. Saved rooms and
 * invitations are read from the database and queried again whenever authenticatedUserJid changes.
 * Invitation accept and decline also update the stored invitation row. Room preferences are read,
 * copied and upserted through roomPreferenceDao under withRoomPreferenceLock, and turning
 * auto-join off also clears the stored room password.
 */
package biz.selvitia.app.data.xmpp

import android.util.Log
import biz.selvitia.app.core.util.xmpp.RoomAnnouncementIq
import biz.selvitia.app.core.util.xmpp.RoomCaptchaChallenge
import biz.selvitia.app.core.util.xmpp.RoomListAuditIq
import biz.selvitia.app.core.util.xmpp.RoomOwnerIq
import biz.selvitia.app.core.util.xmpp.RoomVisitorsIq
import biz.selvitia.app.features.chat.model.DiscoveredRoom
import biz.selvitia.app.features.chat.model.JoinedRoom
import biz.selvitia.app.features.chat.model.RoomDirectory
import biz.selvitia.app.features.chat.model.RoomInvitation
import biz.selvitia.app.features.chat.model.RoomInvitationStatus
import biz.selvitia.app.features.chat.model.RoomPreference
import biz.selvitia.app.features.chat.model.RoomVisitEvent
import biz.selvitia.app.features.chat.model.SavedRoom
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import org.jxmpp.jid.EntityFullJid
import org.jxmpp.jid.impl.JidCreate
import org.jivesoftware.smackx.muc.MultiUserChatManager
import org.jivesoftware.smackx.xdata.form.FillableForm
import org.jivesoftware.smackx.xdata.packet.DataForm

// Rooms (XEP-0045) as the screens use them: the MUC handler does the work, the manager keeps the
// per-account preferences and the session's joined rooms.

internal val XmppManager.joinedRoomsJidsImpl: StateFlow<List<String>> get() = mucHandler.joinedRoomsJids

/**
 * Returns the same handler StateFlow as joinedRoomsJidsImpl, typed as a plain Flow for callers
 * that only collect it.
 */
internal fun XmppManager.getJoinedRoomsJidsImpl(): Flow<List<String>> = mucHandler.joinedRoomsJids

/** The rooms joined in this session, with the nickname used in each. */
internal val XmppManager.joinedRoomsFlowImpl: Flow<List<JoinedRoom>>
    get() = mucHandler.joinedRoomsJids.map { rooms ->
        val owner = currentOwnerJid()
        // The owner is read again on each emission of the joined list, so every entry carries the
        // account that is current when the list changes. A room the handler has no nickname for
        // gets an empty string rather than null.
        rooms.map { JoinedRoom(it, owner, mucHandler.currentRoomNickname(it).orEmpty()) }
    }

/**
 * flatMapLatest drops the previous account's DAO query as soon as authenticatedUserJid changes, so
 * one emitted list never mixes two accounts. A null owner (signed out) emits one empty list and no
 * query runs.
 */
@OptIn(ExperimentalCoroutinesApi::class)
internal val XmppManager.savedRoomsFlowImpl: Flow<List<SavedRoom>>
    get() = authenticatedUserJid.flatMapLatest { owner ->
        if (owner == null) flowOf(emptyList()) else database.savedRoomDao().getSavedRoomsFlow(owner)
    }

/**
 * Works like the saved-rooms flow: each account change switches to that owner's invitation query,
 * and a signed-out state yields an empty list.
 */
@OptIn(ExperimentalCoroutinesApi::class)
internal val XmppManager.roomInvitationsFlowImpl: Flow<List<RoomInvitation>>
    get() = authenticatedUserJid.flatMapLatest { owner ->
        if (owner == null) flowOf(emptyList()) else database.roomInvitationDao().getInvitations(owner)
    }

internal val XmppManager.roomCaptchaChallengeImpl: StateFlow<RoomCaptchaChallenge?> get() = mucHandler.roomCaptchaChallenge

internal fun XmppManager.dismissRoomCaptchaChallengeImpl() = mucHandler.dismissRoomCaptchaChallenge()

internal fun XmppManager.getRoomDirectoryFlowImpl(roomJid: String): Flow<RoomDirectory> = mucHandler.getRoomDirectoryFlow(roomJid)

internal fun XmppManager.refreshRoomDirectoryImpl(roomJid: String) = mucHandler.refreshRoomDirectory(roomJid)

internal fun XmppManager.getOccupantsFlowImpl(roomJid: String): Flow<List<EntityFullJid>> = mucHandler.getOccupantsFlow(roomJid)

/** Occupants present in the room, as the enter list of the roster's typing row shows them. */
internal fun XmppManager.getOccupantEnterFlowImpl(roomJid: String): Flow<List<EntityFullJid>> = mucHandler.getOccupantsFlow(roomJid)

internal fun XmppManager.getRoomTypingFlowImpl(roomJid: String): Flow<List<String>> = mucHandler.getRoomTypingFlow(roomJid)

internal fun XmppManager.getRoomVisitLogFlowImpl(roomJid: String): Flow<List<RoomVisitEvent>> = mucHandler.getVisitLogFlow(roomJid)

/**
 * Here, and in the two count and list queries below, the JID goes through resolveRoomJid before it
 * reaches the handler. The photo calls pass roomJid unchanged.
 */
internal suspend fun XmppManager.getRoomDetailsImpl(roomJid: String): DiscoveredRoom? = mucHandler.getRoomDetails(resolveRoomJid(roomJid))

internal suspend fun XmppManager.getRoomOccupantsCountImpl(roomJid: String): Int = mucHandler.getRoomOccupantsCount(resolveRoomJid(roomJid))

internal suspend fun XmppManager.getRoomOccupantListImpl(roomJid: String): List<String> = mucHandler.getRoomOccupantList(resolveRoomJid(roomJid))

/**
 * Goes through the manager's getRoomOccupantList rather than calling the handler directly, so it
 * takes the same resolution path as that member.
 */
internal suspend fun XmppManager.getRoomOccupantsImpl(roomJid: String): List<String> = getRoomOccupantList(roomJid)

internal suspend fun XmppManager.getRoomPhotoImpl(roomJid: String): ByteArray? = mucHandler.getRoomPhoto(roomJid)

internal fun XmppManager.peekRoomPhotoImpl(roomJid: String): ByteArray? = mucHandler.peekRoomPhoto(roomJid)

internal suspend fun XmppManager.updateRoomPhotoImpl(roomJid: String, jpeg: ByteArray): Boolean = mucHandler.updateRoomPhoto(roomJid, jpeg)

/** A contact handle ("contact:…", "xmpp:…", a JID or a user name) as a bare user JID. */
internal fun XmppManager.resolveUserJidImpl(handle: String): String =
    normalizeUserJid(handle.trim().removePrefix("contact:").removePrefix("xmpp:").substringBefore('?'))

/** Joins [roomJid] with the stored preferences; the joined room JID, blank when no join took place. */
internal suspend fun XmppManager.joinRoomImpl(roomJid: String, nickname: String?, password: String?): String =
    joinRoomWithPreference(roomJid, nickname, password)

internal suspend fun XmppManager.leaveRoomImpl(roomJid: String): Boolean = leaveRoomBlock(roomJid)

internal suspend fun XmppManager.createRoomImpl(roomJid: String, nickname: String): String {
    // The handler returns a blank string when no room was created. The returned JID can differ
    // from the input because the input was resolved first.
    val created = mucHandler.createRoom(resolveRoomJid(roomJid), nickname)
    // Only a non-blank JID is added to sessionRoomJids, so a failed create leaves the session's
    // room set unchanged.
    if (created.isNotBlank()) sessionRoomJids.add(created)
    return created
}

internal suspend fun XmppManager.destroyRoomImpl(roomJid: String, reason: String?): Boolean = mucHandler.destroyRoom(roomJid, reason.orEmpty())

internal suspend fun XmppManager.acceptRoomInvitationImpl(invitation: RoomInvitation, nickname: String?, password: String?): String {
    // A password given by the caller wins. Without one, the password carried in the invitation is
    // used.
    val joined = joinRoom(invitation.roomJid, nickname, password ?: invitation.password)
    // A blank result throws IllegalStateException before the status update, so a failed join
    // leaves the invitation in its earlier status for a retry.
    check(joined.isNotBlank()) { "Empty joined room JID" }
    // The status is written only after a successful join, keyed by both the invitation id and its
    // owner account.
    database.roomInvitationDao().updateStatus(invitation.id, invitation.ownerJid, RoomInvitationStatus.ACCEPTED)
    return joined
}

internal suspend fun XmppManager.declineRoomInvitationImpl(invitation: RoomInvitation) {
    // The inviter hears of the decline (XEP-0045) when the session is online; the row is marked either way.
    val conn = connection?.takeIf { it.isAuthenticated }
    // The decline stanza is skipped when the session is offline or the invitation names no
    // inviter. Failures, including JID parsing errors from entityBareFrom, are logged and not
    // rethrown.
    if (conn != null && invitation.inviterJid != null) runCatching {
        MultiUserChatManager.getInstanceFor(conn).decline(JidCreate.entityBareFrom(invitation.roomJid), JidCreate.entityBareFrom(invitation.inviterJid), null)
    }.onFailure { Log.w("XmppManager", "Room invitation decline not sent", it) }
    // Reached on every path that does not throw, so the row turns DECLINED even when no stanza was
    // sent.
    database.roomInvitationDao().updateStatus(invitation.id, invitation.ownerJid, RoomInvitationStatus.DECLINED)
}

internal suspend fun XmppManager.saveRoomImpl(roomJid: String, roomName: String?) = mucHandler.saveRoom(roomJid, roomName)

internal suspend fun XmppManager.removeSavedRoomImpl(roomJid: String) = mucHandler.removeSavedRoom(roomJid)

internal suspend fun XmppManager.inviteToRoomImpl(roomJid: String, userJid: String, reason: String? = null): Boolean =
    mucHandler.inviteToRoom(roomJid, userJid, reason)

/** Invites a visitor of the room's list; throws when the invitation was not sent. */
internal suspend fun XmppManager.inviteMemberImpl(roomJid: String, userJid: String) {
    // A false result from inviteToRoom becomes an IllegalStateException with the message
    // "invite_failed", which callers can match.
    check(inviteToRoom(roomJid, userJid)) { "invite_failed" }
}

internal suspend fun XmppManager.changeNicknameImpl(roomJid: String, nickname: String): Boolean = mucHandler.changeNickname(roomJid, nickname)

internal suspend fun XmppManager.kickParticipantImpl(roomJid: String, nickname: String, reason: String? = null): Boolean =
    mucHandler.kickParticipant(roomJid, nickname, reason)

internal suspend fun XmppManager.banParticipantImpl(roomJid: String, bareJid: String, reason: String? = null): Boolean =
    mucHandler.banParticipant(roomJid, bareJid, reason)

internal suspend fun XmppManager.unbanParticipantImpl(roomJid: String, bareJid: String): Boolean = mucHandler.unbanParticipant(roomJid, bareJid)

internal suspend fun XmppManager.muteParticipantImpl(roomJid: String, nickname: String): Boolean = mucHandler.muteParticipant(roomJid, nickname)

internal suspend fun XmppManager.unmuteParticipantImpl(roomJid: String, nickname: String): Boolean = mucHandler.unmuteParticipant(roomJid, nickname)

internal suspend fun XmppManager.grantAdminImpl(roomJid: String, bareJid: String): Boolean = mucHandler.grantAdmin(roomJid, bareJid)

internal suspend fun XmppManager.revokeAdminImpl(roomJid: String, bareJid: String): Boolean = mucHandler.revokeAdmin(roomJid, bareJid)

internal suspend fun XmppManager.grantMembershipImpl(roomJid: String, bareJid: String): Boolean = mucHandler.grantMembership(roomJid, bareJid)

internal suspend fun XmppManager.revokeMembershipImpl(roomJid: String, bareJid: String): Boolean = mucHandler.revokeMembership(roomJid, bareJid)

internal suspend fun XmppManager.grantOwnershipImpl(roomJid: String, bareJid: String): Boolean = mucHandler.grantOwnership(roomJid, bareJid)

internal suspend fun XmppManager.revokeOwnershipImpl(roomJid: String, bareJid: String): Boolean = mucHandler.revokeOwnership(roomJid, bareJid)

internal suspend fun XmppManager.updateRoomSubjectImpl(roomJid: String, subject: String) {
    // Any result from updateRoomSubject is discarded, and nothing is reported back to the caller.
    mucHandler.updateRoomSubject(roomJid, subject)
}

internal suspend fun XmppManager.getRoomConfigurationFormImpl(roomJid: String): DataForm? = mucHandler.getRoomConfigurationForm(roomJid)

internal suspend fun XmppManager.sendRoomConfigurationFormImpl(
    roomJid: String,
    baseForm: DataForm,
    filledForm: FillableForm,
    clearedMultiFields: Set<String>,
) {
    // The base form, the filled form and the names of the multi-value fields the user cleared are
    // all handed on together. Building the submitted form is left to the handler.
    mucHandler.sendRoomConfigurationForm(roomJid, baseForm, filledForm, clearedMultiFields)
}

internal suspend fun XmppManager.getRoomPrimaryOwnershipImpl(roomJid: String): RoomOwnerIq? = mucHandler.getPrimaryOwnership(roomJid)

internal suspend fun XmppManager.clearRoomPrimaryOwnershipImpl(roomJid: String): Boolean = mucHandler.clearPrimaryOwnership(roomJid)

internal suspend fun XmppManager.transferRoomPrimaryOwnershipImpl(roomJid: String, newOwner: String): Boolean =
    mucHandler.transferPrimaryOwnership(roomJid, newOwner)

internal suspend fun XmppManager.getRoomListAuditImpl(roomJid: String, before: Long?): RoomListAuditIq = mucHandler.getRoomListAudit(roomJid, before)

internal suspend fun XmppManager.getRoomVisitorsImpl(roomJid: String): RoomVisitorsIq = mucHandler.getRoomVisitors(roomJid)

/**
 * The boolean is false only for this listing request. It is true for the three requests below that
 * create, delete or mark an announcement.
 */
internal suspend fun XmppManager.getRoomAnnouncementsImpl(roomJid: String): RoomAnnouncementIq =
    mucHandler.roomAnnouncements(roomJid, RoomAnnouncementIq.list(), false)

internal suspend fun XmppManager.createRoomAnnouncementImpl(roomJid: String, title: String, body: String, audience: String, hours: Int): RoomAnnouncementIq =
    mucHandler.roomAnnouncements(roomJid, RoomAnnouncementIq.create(title, body, audience, hours), true)

internal suspend fun XmppManager.deleteRoomAnnouncementImpl(roomJid: String, id: String): RoomAnnouncementIq =
    mucHandler.roomAnnouncements(roomJid, RoomAnnouncementIq.delete(id), true)

internal suspend fun XmppManager.markRoomAnnouncementReadImpl(roomJid: String, id: String): RoomAnnouncementIq =
    mucHandler.roomAnnouncements(roomJid, RoomAnnouncementIq.markRead(id), true)

/** The signed-in account's preferences for [roomJid]; defaults when none are stored. */
internal suspend fun XmppManager.getRoomPreferenceImpl(roomJid: String): RoomPreference {
    // Throws IllegalStateException("not_connected") while signed out. setRoomAutoJoinLocked
    // instead returns silently in that case.
    val owner = checkNotNull(currentAccountJid()) { "not_connected" }
    val room = normalizeRoomJid(roomJid)
    // With no stored row, this returns a fresh RoomPreference(room, owner) with its defaults. A
    // read never writes a row, so the DAO stays unchanged until a setter upserts.
    return roomPreferenceDao.get(room, owner) ?: RoomPreference(room, owner)
}

internal suspend fun XmppManager.setRoomAutoJoinImpl(roomJid: String, autoJoin: Boolean) {
    // The lock serializes the read-copy-upsert done by setRoomAutoJoinLocked. Without it, a
    // concurrent nickname update on the same room could read the old row and overwrite the new
    // auto-join flag, or the other way round.
    withRoomPreferenceLock(roomJid) { setRoomAutoJoinLocked(roomJid, autoJoin) }
}

/** Stores the auto-join flag; the caller holds the room's preference lock or needs none. */
internal suspend fun XmppManager.setRoomAutoJoinLocked(roomJid: String, autoJoin: Boolean) {
    // A signed-out call changes nothing and reports nothing.
    val owner = currentAccountJid() ?: return
    val room = normalizeRoomJid(roomJid)
    // The row is read and then copied, so fields other than autoJoin (such as the nickname) keep
    // their stored values. With no row, the defaults are used and autoJoin is set on them.
    val stored = roomPreferenceDao.get(room, owner) ?: RoomPreference(room, owner)
    roomPreferenceDao.upsert(stored.copy(autoJoin = autoJoin))
    // Only disabling auto-join clears the saved password. Enabling it leaves any stored password
    // in place.
    if (!autoJoin) roomSecrets.clearRoomPassword(owner, room)
}

internal suspend fun XmppManager.setRoomNicknameImpl(roomJid: String, nickname: String): Unit = withRoomPreferenceLock(roomJid) {
    // Unlike the auto-join setter, this one throws while signed out, inside the lock, so no row is
    // written.
    val owner = checkNotNull(currentAccountJid()) { "not_connected" }
    val room = normalizeRoomJid(roomJid)
    val stored = roomPreferenceDao.get(room, owner) ?: RoomPreference(room, owner)
    // The nickname is stored exactly as given, with no trimming or checks. Only the stored
    // preference changes; the nickname in a joined room is changed through changeNicknameImpl.
    roomPreferenceDao.upsert(stored.copy(nickname = nickname))
}
