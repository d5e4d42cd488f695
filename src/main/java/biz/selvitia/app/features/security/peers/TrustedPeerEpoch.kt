/*
 * Holds a pinned peer's anchor and current epochs plus its recovery values; `requireCurrent`
 * defers to a validator supplied at construction, and `toString` hides every field.
 */
package biz.selvitia.app.features.security.peers

import biz.selvitia.app.features.security.crypto.PublicAccountEpoch

class TrustedPeerEpoch internal constructor(
    val owner: String,
    val anchor: PublicAccountEpoch,
    val current: PublicAccountEpoch,
    internal val recoveryEncryption: String,
    internal val recoverySigning: String,
    val identityVerified: Boolean = true,
    private val validateCurrent: (TrustedPeerEpoch) -> Unit
) {
    fun requireCurrent() = validateCurrent(this)

    override fun toString(): String = "TrustedPeerEpoch([redacted])"
}
