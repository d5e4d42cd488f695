/*
 * Tracks chat room occupants from their presence stanzas, keeping per-room snapshots keyed by
 * occupant full JID and a cache from full JID to real JID. A nickname change moves the stored
 * snapshot, the cache entry and open visits to the new full JID, then stops. Otherwise, an
 * available presence from an unknown occupant is a join, and a repeat one may post an update. An
 * unavailable presence from a known occupant is a leave.
 */
package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.features.chat.model.MessageType
import java.util.concurrent.ConcurrentHashMap
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smackx.muc.MultiUserChat
import org.jivesoftware.smackx.muc.packet.MUCUser
import org.jxmpp.jid.Jid
import org.jxmpp.jid.impl.JidCreate

internal suspend fun XmppMucHandler.handleOccupantPresence(
    muc: MultiUserChat,
    from: Jid,
    nickname: String,
    presence: Presence,
    normalizedRoomJid: String
) {
    val snapshot = buildPresenceSnapshot(
        muc = muc,
        roomFullJid = from.toString(),
        nickname = nickname,
        presence = presence
    )
    // Only non-blank real JIDs are stored, so an anonymous presence leaves an earlier mapping in
    // place.
    snapshot.bareJid?.takeIf { it.isNotBlank() }?.let { bareJid ->
        participantBareJidCache[from.toString()] = bareJid
    }
    val snapshots = occupantPresenceSnapshots.getOrPut(normalizedRoomJid) { ConcurrentHashMap() }
    // An unavailable presence with status 303 announces a nickname change, not a leave.
    val renamedOccupant = MUCUser.from(presence)?.takeIf {
        presence.type == Presence.Type.unavailable && it.status.contains(MUCUser.Status.NEW_NICKNAME_303)
    }
    val renamedResource = renamedOccupant?.item?.nick
    if (renamedResource != null) {
        val renamedFull = JidCreate.entityFullFrom(
            JidCreate.entityBareFrom(normalizedRoomJid),
            renamedResource
        ).toString()
        // Keeping the snapshot makes the next available presence under the new nick an update, not
        // a join; putIfAbsent never replaces a snapshot already stored under the new name.
        snapshots.remove(from.toString())?.let { previous ->
            snapshots.putIfAbsent(renamedFull, previous.copy(nickname = renamedResource.toString()))
        }
        participantBareJidCache.remove(from.toString())?.let { previousBareJid ->
            participantBareJidCache[renamedFull] = previousBareJid
        }
        visitLogFlows[normalizedRoomJid]?.let { visitFlow ->
            visitFlow.value = visitFlow.value.map { visit ->
                if (visit.nickname == nickname && visit.leftAt == null) {
                    visit.copy(
                        nickname = renamedResource.toString(),
                        fullJid = renamedFull
                    )
                } else {
                    visit
                }
            }
        }
        // Returning here keeps a rename from being logged as a leave.
        return
    }
    when (presence.type) {
        Presence.Type.available -> {
            // put returns the replaced snapshot, so null means this full JID is new and this is a
            // join.
            val previous = snapshots.put(from.toString(), snapshot)
            if (previous == null) {
                recordVisitJoin(normalizedRoomJid, nickname, snapshot.bareJid, from.toString())
                insertJoinLeaveMessageIfFresh(
                    roomJid = normalizedRoomJid,
                    type = MessageType.JOIN,
                    nickname = nickname,
                    participantJid = snapshot.bareJid ?: snapshot.fullJid,
                    details = snapshot.toMessageDetails()
                )
            } else if (getCurrentSettings().enableRoomParticipantDetails &&
                previous.hasPresenceChange(snapshot)
            ) {
                // Updates need the details setting and an actual change; either way the stored
                // snapshot was already replaced above.
                insertPresenceUpdateMessageIfFresh(
                    roomJid = normalizedRoomJid,
                    nickname = nickname,
                    participantJid = snapshot.bareJid ?: snapshot.fullJid,
                    details = snapshot.toMessageDetails(),
                    statusText = snapshot.statusText
                )
            }
        }

        Presence.Type.unavailable -> {
            // An occupant with no stored snapshot is ignored, so repeated unavailable presences
            // yield one leave.
            val previous = snapshots.remove(from.toString())
            if (previous != null) {
                // Leave presences can omit JIDs, so missing ones are filled from the stored
                // snapshot.
                val enrichedSnapshot = snapshot.copy(
                    fullJid = snapshot.fullJid ?: previous.fullJid,
                    bareJid = snapshot.bareJid ?: previous.bareJid
                )
                recordVisitLeave(
                    normalizedRoomJid,
                    nickname,
                    snapshot.bareJid,
                    from.toString(),
                    presence.status
                )
                insertJoinLeaveMessageIfFresh(
                    roomJid = normalizedRoomJid,
                    type = MessageType.LEAVE,
                    nickname = nickname,
                    participantJid = enrichedSnapshot.bareJid ?: enrichedSnapshot.fullJid,
                    details = enrichedSnapshot.toMessageDetails()
                )
            }
        }

        else -> Unit
    }
}
