/*
 * Holds one bundle invitation credit, and construction throws IllegalArgumentException unless
 * every field passes the checks below.
 */
package biz.selvitia.app.features.offers

import biz.selvitia.app.features.catalog.ServiceCatalog

data class BundleInvitationCredit(
    val id: String,
    val code: String,
    val kind: String,
    val durationMs: Int,
    val quantity: Int,
    val expiresAt: Long,
) {
    init {
        // The id must be op2_, ten digits, an underscore, 32 lowercase hex characters, a colon and
        // 1 to 48 letters, digits, underscores or hyphens.
        require(Regex("op2_[0-9]{10}_[a-f0-9]{32}:[a-zA-Z0-9_-]{1,48}").matches(id))
        // Everything after the colon must equal code, so code abc needs an id ending in :abc.
        require(ServiceCatalog.validCode(code) && id.substringAfter(':') == code)
        require(kind in setOf("banner", "vip", "gold", "silver") &&
            durationMs in 5_000 until 300_001)
        require(quantity in 1 until 101 && expiresAt in 1_000_000_000L until 4_102_444_801L)
    }
}
