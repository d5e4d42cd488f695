/*
 * Holds a bundle offer and turns it into a purchase intent. The init block rejects any
 * out-of-range field at construction, so intent can rely on every field being valid.
 */
package biz.selvitia.app.features.offers

import java.util.UUID

data class BundleOffer(val code: String, val revision: Long, val definition: OfferBundleDraft, val account: String, val epoch: String, val serverNow: Long) {
    init {
        require(OfferBundleDraft.validCode(code))
        require(revision >= 1 && revision < (1L shl 53))
        require(validBundleEpoch(epoch))
        require(account.length in 3..1024 && '@' in account && '/' !in account)
        require(serverNow >= 1_000_000_000L && serverNow < 4_102_444_681L)
        definition.components.forEach { require(it.kind in BUNDLE_SUPPORTED_KINDS) }
    }

    fun intent(room: String = "", roomContext: String = ""): BundlePurchase {
        // Expiry is 120 past serverNow; for example, 1_700_000_000 gives 1_700_000_120, which is
        // also embedded in the id.
        val expiry = serverNow + 120L
        val id = "op2_${expiry}_${UUID.randomUUID().toString().replace("-", "")}"
        return BundlePurchase(this, id, room, roomContext)
    }
}
