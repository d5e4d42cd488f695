/*
 * Pairs a session status with whether binding just happened, defaulting to false.
 */
package biz.selvitia.app.features.security.account

data class EncryptionSessionBinding(
    val status: EncryptionSessionStatus,
    val newlyBound: Boolean = false,
)
