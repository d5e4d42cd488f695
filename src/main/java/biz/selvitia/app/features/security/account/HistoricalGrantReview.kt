/*
 * Carries a device summary and the epoch numbers under review, with a root epoch, revision and
 * fingerprints visible only inside the module.
 */
package biz.selvitia.app.features.security.account

import biz.selvitia.app.features.security.control.EncryptionDeviceSummary
import biz.selvitia.app.features.security.crypto.PublicAccountEpoch

class HistoricalGrantReview internal constructor(
    val device: EncryptionDeviceSummary,
    val epochs: List<Long>,
    internal val root: PublicAccountEpoch,
    internal val revision: Long,
    internal val fingerprints: List<String>,
) {
    /**
     * The string form hides every field.
     */
    override fun toString(): String = "HistoricalGrantReview([redacted])"
}
