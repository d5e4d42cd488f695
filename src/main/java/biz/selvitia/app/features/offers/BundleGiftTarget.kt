/*
 * Groups a room, a target and a server time value together.
 */
package biz.selvitia.app.features.offers

data class BundleGiftTarget(
    val room: String, val target: String, val serverNow: Long
)
