/*
 * Pairs decrypted room content with an optional message reaction.
 */
package biz.selvitia.app.features.security.rooms

import biz.selvitia.app.features.chat.reactions.MessageReaction

data class RoomVisibleProjection(
    val content: RoomEncryptedContent,
    val reactions: MessageReaction?,
)
