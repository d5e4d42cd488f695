/*
 * Joins a multi-user chat room for the signed-in account and returns the joined room JID, or an
 * empty string when the join is skipped. The nickname and password come from the stored room
 * preference, the caller's arguments and the local settings. Per-session room and password state
 * is reset whenever the authenticated account changes. Admin or granted sessions must confirm
 * entry to a password-protected room first, and the session is checked again after that. A
 * successful join is recorded for the session, may update the stored preference and starts archive
 * synchronization in the background.
 */
package biz.selvitia.app.data.xmpp

import android.util.Log

import biz.selvitia.app.core.util.xmpp.PlatformRole
import biz.selvitia.app.features.chat.model.RoomPreference
import biz.selvitia.app.util.InvalidRoomNicknameException
import biz.selvitia.app.util.RoomNamePolicy
import biz.selvitia.app.util.RoomNicknameSelection

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withTimeoutOrNull

import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.StanzaError
import org.jivesoftware.smackx.muc.MultiUserChatManager
import org.jxmpp.jid.impl.JidCreate

@Suppress("LongMethod")
internal suspend fun XmppManager.joinRoomWithPreference(
    roomJid: String,
    nickname: String?,
    password: String?
): String {
    val normalizedRoomJid = normalizeRoomJid(roomJid)
    val authenticatedJid = _authenticatedUserJid.value
    // This also runs when the account switches to or from null, so remembered rooms and passwords
    // never carry over to another account.
    if (authenticatedJid != sessionRoomOwner) {
        sessionRoomJids.clear()
        mucHandler.clearSessionPasswords()
        sessionRoomOwner = authenticatedJid
    }
    val preference = authenticatedJid?.let { roomPreferenceDao.get(normalizedRoomJid, it) }
    val nicknameSelection = RoomNamePolicy.normalize(nickname.orEmpty())
    // Only an explicit nickname is validated; a null nickname normalizes an empty string and skips
    // this check.
    if (nickname != null && !RoomNamePolicy.validNickname(nicknameSelection)) {
        throw InvalidRoomNicknameException(nicknameSelection)
    }
    val localNickname = _currentSettings.value.defaultMucNickname
    // The profile nickname is fetched only when none of the stored, requested or local nicknames
    // normalizes to a valid one.
    val canJoinWithoutProfile = listOf(preference?.nickname, nicknameSelection, localNickname)
        .any { RoomNamePolicy.validNickname(RoomNamePolicy.normalize(it.orEmpty())) }
    val profileNickname =
        if (!canJoinWithoutProfile && authenticatedJid != null) {
            // The lookup is capped at 3500 ms; on timeout it yields null and the selection falls
            // back to the account.
            withTimeoutOrNull(3500L) {
                roomProfileNickname(authenticatedJid)
            }
        } else {
            null
        }
    val effectiveNickname =
        RoomNicknameSelection.choose(
            room = preference?.nickname,
            requested = nicknameSelection,
            localNickname = localNickname,
            profile = profileNickname,
            account = authenticatedJid ?: _currentSettings.value.lastUsername
        )
    val effectivePassword =
        password ?: preference?.takeIf { it.autoJoin }?.let {
            roomSecrets.readRoomPassword(requireNotNull(authenticatedJid), normalizedRoomJid)
        }
    // These early returns come after the preference lookup, so a departed room or a missing or
    // unauthenticated connection returns "" without joining.
    if (roomIntentKey(normalizedRoomJid) in departedRooms) return ""
    val conn = connection ?: return ""
    if (!conn.isAuthenticated) return ""
    val connectionJid = conn.bareUserJid()
    // Throws IllegalStateException if the connection's user is not the account the preference was
    // read for.
    check(connectionJid == authenticatedJid)
    val room = MultiUserChatManager.getInstanceFor(conn).getMultiUserChat(JidCreate.entityBareFrom(normalizedRoomJid))
    val isAdminJoin = connectionJid == "owner@" + conn.xmppServiceDomain
    val grantedProtectedEntrySession = _platformAccess.value?.let { snapshot ->
        snapshot.grants.jid == connectionJid && snapshot.allows(PlatformRole.PROTECTED_ROOM_ENTRY)
    } == true
    var protectedEntryConfirmed = false
    if ((isAdminJoin || grantedProtectedEntrySession) && !room.isJoined) {
        val protectedRoom =
            try {
                runInterruptible {
                    MultiUserChatManager.getInstanceFor(conn)
                        .getRoomInfo(JidCreate.entityBareFrom(normalizedRoomJid))
                        .isPasswordProtected
                }
            } catch (error: XMPPException.XMPPErrorException) {
                // A missing room counts as not protected, so the join still proceeds; any other
                // error propagates to the caller.
                if (
                    error.stanzaError?.condition ==
                    StanzaError.Condition.item_not_found
                ) {
                    false
                } else {
                    throw error
                }
            }
        if (protectedRoom) {
            protectedRoomEntry.confirm(requireNotNull(connectionJid), normalizedRoomJid)
            // The session must still be the same one after the user confirmed the entry.
            check(connection === conn && conn.isAuthenticated && _authenticatedUserJid.value == connectionJid)
            protectedEntryConfirmed = true
        }
    }
    // The password is persisted only after the user confirmed entry to a protected room.
    val resultRoomJid =
        mucHandler.joinRoom(
            roomJid = normalizedRoomJid,
            username = effectiveNickname,
            password = effectivePassword,
            persistPassword = protectedEntryConfirmed
        )
    if (resultRoomJid.isNotBlank()) {
        sessionRoomJids.add(resultRoomJid)
        if (authenticatedJid != null && preference != null) {
            // A password typed for an auto-join room is stored; if storing fails, auto-join is
            // switched off and the join still succeeds.
            if (preference.autoJoin && !password.isNullOrBlank()) {
                runCatching {
                    roomSecrets.writeRoomPassword(authenticatedJid, normalizedRoomJid, password)
                }.onFailure { error ->
                    Log.w("XmppManager", "Protected room auto-join secret could not be stored", error)
                    roomPreferenceDao.upsert(preference.copy(autoJoin = false))
                }
            }
        }

        // The requested nickname is saved only when no room nickname is stored yet, creating a
        // preference if none exists.
        if (authenticatedJid != null && nickname != null && nicknameSelection.isNotBlank() && preference?.nickname.isNullOrBlank()) {
            roomPreferenceDao.upsert((preference ?: RoomPreference(normalizedRoomJid, authenticatedJid)).copy(nickname = nicknameSelection))
        }

        val archiveSync = chatHandler.synchronizeRoomArchive(resultRoomJid)
        // The archive sync is awaited in the manager's scope, so this function returns without
        // waiting for it.
        scope.launch { archiveSync?.await() }
    }
    return resultRoomJid
}
