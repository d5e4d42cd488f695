/*
 * Value key for an encryption conversation: owner, peer and a group flag.
 */
package biz.selvitia.app.features.security.control

data class EncryptionConversationKey(
    val owner: String,
    val peer: String,
    val group: Boolean,
)
