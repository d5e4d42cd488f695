/*
 * Validates a phrase credit when it is built, so any instance that exists has passed every check
 * in init. Each failed require throws IllegalArgumentException, which rejects the whole object.
 */
package biz.selvitia.app.features.offers

import biz.selvitia.app.features.catalog.ServiceCatalog

data class BundlePhraseCredit(
    val id: String,
    val code: String,
    val arabic: String,
    val english: String,
    val maxChars: Int,
    val expiresAt: Long,
    val revision: Long,
    val state: String,
    val reason: String,
) {
    init {
        // The id's suffix after ':' must equal code, so each id embeds its own code.
        require(Regex("op2_[0-9]{10}_[a-f0-9]{32}:[a-zA-Z0-9_-]{1,48}").matches(id) && id.substringAfter(':') == code)
        require(ServiceCatalog.validCode(code) && bundleText(arabic, 80) && bundleText(english, 80))
        require(maxChars in 8..80 && expiresAt in 1_000_000_000L..4_102_444_800L && revision in 1..9_007_199_254_740_991L)
        // An empty reason is accepted; a non-empty one must pass bundleText with a 400 limit
        // instead of the 80 used for names.
        require(state in setOf("available", "pending") && (reason.isEmpty() || bundleText(reason, 400)))
    }
}
