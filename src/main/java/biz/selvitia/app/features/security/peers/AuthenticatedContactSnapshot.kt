package biz.selvitia.app.features.security.peers

import biz.selvitia.app.features.security.crypto.VerifiedDeviceKey

/** Authenticated contact snapshot; its contents are kept out of toString. */
class AuthenticatedContactSnapshot(
    internal val owner: String,
    internal val epoch: Long,
    internal val root: String,
    internal val source: VerifiedDeviceKey,
    internal val record: String,
) {
    /**
     * Only the class name is printed, so string conversion never exposes owner, root, source or
     * record.
     */
    override fun toString(): String = "AuthenticatedContactSnapshot([redacted])"
}
