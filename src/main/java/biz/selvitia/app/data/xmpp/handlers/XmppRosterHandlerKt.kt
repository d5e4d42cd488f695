/*
 * Builds a fresh vCard for a profile save from the new nickname and bio, keeping non-blank names
 * from the existing card.
 */
@file:JvmName("XmppRosterHandlerKt")

package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.core.util.media.AvatarImageProcessor
import org.jivesoftware.smackx.vcardtemp.packet.VCard

fun profileVCardForSave(
    existing: VCard,
    nickname: String?,
    bio: String?,
    avatarBytes: ByteArray?,
    removeAvatar: Boolean
): VCard {
    val card =
        VCard().apply {
            this.nickName = nickname
            setField("DESC", bio)
            existing.firstName?.takeIf { it.isNotBlank() }?.let { firstName = it }
            existing.lastName?.takeIf { it.isNotBlank() }?.let { lastName = it }
        }
    when {
        // Removing the avatar wins over new bytes, and new bytes win over keeping the existing
        // avatar.
        removeAvatar -> card.removeAvatar()

        avatarBytes != null ->
            card.setAvatar(avatarBytes, AvatarImageProcessor.mimeType(avatarBytes))

        else ->
            existing.getAvatar()?.let { currentAvatar ->
                val avatarMimeType =
                    existing.avatarMimeType?.takeIf { it.isNotBlank() }
                    ?: AvatarImageProcessor.mimeType(currentAvatar)
                // Copies the existing avatar, using its stored non-blank MIME type or else one
                // detected from the bytes.
                card.setAvatar(currentAvatar, avatarMimeType)
            }
    }
    return card
}
