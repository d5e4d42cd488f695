/*
 * Validates a gift credit granted by a bundle when it is constructed, and any failed require
 * throws IllegalArgumentException.
 */
package biz.selvitia.app.features.offers

import biz.selvitia.app.features.gifts.GiftCatalog

data class BundleGiftCredit(
    val id: String,
    val code: String,
    val value: Long,
    val quantity: Int,
    val expiresAt: Long,
    val artwork: String,
    val sceneCode: String,
    val sceneRevision: Long,
    val arabic: String,
    val english: String
) {
    init {
        // The id must match the pattern and end with ':' plus code, so an id ending ":gift-rose"
        // requires code "gift-rose".
        require("""op2_[0-9]{10}_[a-f0-9]{32}:gift-[a-zA-Z0-9_-]{1,43}""".toRegex()
            .matches(id) && id.substringAfterLast(':') == code)
        require(code.startsWith("gift-") && GiftCatalog.validCode(code.substringAfter("gift-")))
        require(value in 1..100_000_000 && quantity in 1..100 &&
                expiresAt in 1_000_000_000..4_102_444_800)
        require(artwork in GiftCatalog.artworks && GiftCatalog.validMedia(sceneCode, sceneRevision))
        require(bundleText(arabic, 80) && bundleText(english, 80))
    }
}
