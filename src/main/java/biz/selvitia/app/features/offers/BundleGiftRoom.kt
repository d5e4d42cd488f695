/*
 * Pairs a room JID string with a target string.
 */
package biz.selvitia.app.features.offers

data class BundleGiftRoom(
    val jid: String, val target: String
)
