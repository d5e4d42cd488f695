package biz.selvitia.app.features.security.peers

import biz.selvitia.app.features.security.crypto.PublicAccountEpoch

/** Export review holding one snapshot and its root. */
class ContactExportReview internal constructor(
    val peer: String,
    val target: String,
    internal val snapshot: String,
    internal val root: PublicAccountEpoch,
) {
    /**
     * Only the class name is printed, so peer, target, snapshot and root stay out of string
     * output.
     */
    override fun toString(): String = "ContactExportReview([redacted])"
}
