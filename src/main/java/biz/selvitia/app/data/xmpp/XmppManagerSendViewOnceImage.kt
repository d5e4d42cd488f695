/*
 * Sends an image as view-once to a user or room. It chooses between the protected route, which
 * records the asset and then calls sendViewOnceAsset, and the legacy media route. Protection is
 * decided before sending: a room needs an encrypted epoch, and a user needs the encrypted chat to
 * require it.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.chat.model.ChatMessage
import java.io.File

internal suspend fun XmppManager.sendViewOnceImageBody(
    expectedOwner: String?,
    group: Boolean,
    to: String,
    source: File,
    replyTo: ChatMessage?,
) {
    val owner = requireNotNull(expectedOwner)
    check(currentAccountJid() == owner)
    val target = if (group) normalizeRoomJid(to) else normalizeUserJid(to)
    // The birth value is captured only for rooms. It is null when no epoch exists, which also
    // marks the room as unprotected.
    val birth = if (group) encryptedRoomEpoch(owner, target)?.incarnation else null
    val protected = if (group) {
        birth != null
    } else {
        encryptedChat.requiresProtection(owner, target)
    }
    if (protected) {
        // The callback forwards the recorded asset, thread and now values, passing birth on as
        // expectedBirth.
        viewOnceService.send(
            to = target,
            source = source,
            group = group,
            replyTo = replyTo,
            localOwnerJid = owner,
        ) { recordedAsset, thread, now ->
            sendViewOnceAsset(
                owner = owner,
                group = group,
                target = target,
                replyTo = replyTo,
                expectedBirth = birth,
                asset = recordedAsset,
                thread = thread,
                now = now,
            )
        }
        return
    }
    // The legacy route is checked against the raw `to` value, not the normalized target.
    requireLegacyMediaAllowed(group, to)
    viewOnceService.send(
        to = target,
        source = source,
        group = group,
        replyTo = replyTo,
        localOwnerJid = owner,
    )
}
