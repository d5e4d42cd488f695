package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.features.chat.model.RoomAffiliate
import biz.selvitia.app.features.chat.model.RoomDirectory
import biz.selvitia.app.features.chat.model.RoomParticipant
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.packet.StandardExtensionElement
import org.jivesoftware.smackx.muc.Affiliate
import org.jivesoftware.smackx.muc.MultiUserChat
import org.jivesoftware.smackx.muc.MultiUserChatManager
import org.jxmpp.jid.EntityBareJid
import org.jxmpp.jid.EntityFullJid
import org.jxmpp.jid.impl.JidCreate

class XmppMucHandler(
    private val getAuthenticatedUserJid: () -> String,
    private val resolveContactJidByNickname: (String) -> String?,
) : XmppBaseHandler() {
    private val joinedRooms = ConcurrentHashMap<EntityBareJid, MultiUserChat>()
    private val roomSubjectHtml = ConcurrentHashMap<String, String>()
    private val participantBareJidCache = ConcurrentHashMap<String, String>()

    private suspend fun buildRoomDirectory(roomJid: String): RoomDirectory? =
        withContext(Dispatchers.IO) {
            val connection = getConnection() ?: return@withContext null
            val roomBareJid = JidCreate.entityBareFrom(roomJid)
            val mucManager = MultiUserChatManager.getInstanceFor(connection)
            val room = joinedRooms[roomBareJid] ?: mucManager.getMultiUserChat(roomBareJid)
            val occupantsRaw = room.occupants
            // Starts true when the room has more occupants than the cap, and appendCapped can also
            // set it. For example, 2,500 occupants gives 2,000 loaded participants and isTruncated
            // = true.
            var truncated = occupantsRaw.size > MAX_DIRECTORY_LIST_SIZE
            // Sorting by lowercased nick happens after the cap, so only the loaded subset is
            // ordered.
            val participants = occupantsRaw
                .take(MAX_PARTICIPANTS_PER_LOAD)
                .mapNotNull { occupantJid -> buildParticipant(room, occupantJid) }
                .sortedBy { it.nick.lowercase() }

            val selfOccupantJid = room.nickname?.let { nick -> JidCreate.entityFullFrom(roomBareJid, nick) }
            val selfOccupant = selfOccupantJid?.let { runCatching { room.getOccupant(it) }.getOrNull() }
            // This is empty when the own occupant can't be found, which denies member-list access.
            val selfAffiliation = selfOccupant?.affiliation?.toString().orEmpty()

            // Member and outcast lists are fetched only for owners and admins. Everyone else gets
            // empty lists.
            val canViewMemberLists = selfAffiliation == "owner" || selfAffiliation == "admin"

            val ownersList = mutableListOf<RoomAffiliate>()
            val adminsList = mutableListOf<RoomAffiliate>()
            val membersList = mutableListOf<RoomAffiliate>()
            val outcastsList = mutableListOf<RoomAffiliate>()

            // Adds at most MAX_DIRECTORY_LIST_SIZE affiliates and flags the directory as truncated when there are more.
            fun appendCapped(source: Collection<Affiliate>, target: MutableList<RoomAffiliate>) {
                if (source.size > MAX_DIRECTORY_LIST_SIZE) truncated = true
                source.asSequence().take(MAX_DIRECTORY_LIST_SIZE).forEach { a ->
                    target.add(RoomAffiliate(a.jid?.toString().orEmpty(), a.nick?.toString()))
                }
            }

            // Affiliation lists are queried only while joined. Each query is wrapped on its own,
            // so one failing query leaves just that list empty.
            if (room.isJoined) {
                runCatching { appendCapped(room.owners, ownersList) }
                runCatching { appendCapped(room.admins, adminsList) }
                if (canViewMemberLists) {
                    runCatching { appendCapped(room.members, membersList) }
                    runCatching { appendCapped(room.outcasts, outcastsList) }
                }
            }

            val roomInfo = runCatching { mucManager.getRoomInfo(roomBareJid) }.getOrNull()
            // A null or blank live subject falls back to the disco room-info subject. If both are
            // blank, the result is null.
            val subject = runCatching { room.subject }.getOrNull()
                ?.takeIf { it.isNotBlank() }
                ?: roomInfo?.subject.orEmpty().takeIf { it.isNotBlank() }
            // This defaults to "anyone" when room info or the allowpm field is absent.
            val privateMessageElements =
                roomInfo?.form?.getField("muc#roomconfig_allowpm")?.values?.firstOrNull()?.toString() ?: "anyone"

            // Ask the room's primary owner for its jid, photo, transfer right and authority.
            val ownerIq = queryRoomPrimaryOwner(roomBareJid)

            RoomDirectory(
                subject = subject,
                subjectHtml = roomSubjectHtml[roomBareJid.toString()],
                owners = ownersList,
                admins = adminsList,
                members = membersList,
                outcasts = outcastsList,
                visitors = participants.filter { it.role == "visitor" },
                participants = participants.filter { it.role != "visitor" },
                selfRole = selfAffiliation,
                selfRoleJid = selfOccupant?.role?.toString().orEmpty(),
                myUserJid = getAuthenticatedUserJid(),
                primaryOwner = ownerIq?.ownerJid,
                primaryOwnerAvatar = ownerIq?.photoJpeg,
                primaryOwnerCanTransfer = ownerIq?.canTransfer == true,
                primaryOwnerAuthority = ownerIq?.authority ?: "none",
                messagePermission = privateMessageElements,
                isTruncated = truncated,
            )
        }

    private fun buildParticipant(room: MultiUserChat, occupantJid: EntityFullJid): RoomParticipant? {
        val occupant = runCatching { room.getOccupant(occupantJid) }.getOrNull() ?: return null
        val presence = runCatching { room.getOccupantPresence(occupantJid) }.getOrNull()
        // Occupants whose presence is unavailable are dropped. A missing presence still yields a
        // participant.
        if (presence?.type == Presence.Type.unavailable) return null

        // Resolution order is the occupant's real bare jid, then the cached value, then a contact
        // looked up by nickname. Only non-blank results are cached, so a jid seen once stays
        // available when later presences hide it.
        val resolvedJid = occupant.jid?.asBareJid()?.toString()
            ?: participantBareJidCache[occupantJid.toString()]
            ?: occupant.nick?.toString()
                ?.takeIf { it.isNotBlank() }
                ?.let(resolveContactJidByNickname)
        if (!resolvedJid.isNullOrBlank()) {
            participantBareJidCache[occupantJid.toString()] = resolvedJid
        }

        // occupantId is null unless the presence carries an occupant-id element.
        return RoomParticipant(
            nick = occupant.nick?.toString().orEmpty(),
            occupantJid = occupantJid.toString(),
            jid = resolvedJid,
            role = occupant.role?.toString().orEmpty(),
            affiliation = occupant.affiliation?.toString().orEmpty(),
            presence = "available",
            mode = presence?.mode?.toString(),
            status = presence?.status,
            occupantId = (presence?.getExtensionElement("occupant-id", "urn:xmpp:occupant-id:0") as? StandardExtensionElement)
                ?.getAttributeValue("id"),
        )
    }

    companion object {
        private const val MAX_PARTICIPANTS_PER_LOAD = 2_000

        private const val MAX_DIRECTORY_LIST_SIZE = 2_000
    }
}
