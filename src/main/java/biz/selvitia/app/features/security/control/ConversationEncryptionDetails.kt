/*
 * Holds a conversation's encryption reason text, enable, disable and verification flags, and an
 * optional peer-verified state.
 */
package biz.selvitia.app.features.security.control

data class ConversationEncryptionDetails(
        val reason: String,
        val canEnable: Boolean = false,
        val canDisable: Boolean = false,
        val needsVerification: Boolean = false,
        val peerIdentityVerified: Boolean? = null,
)
