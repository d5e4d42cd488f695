/*
 * Prices gift artwork codes and checks gift code syntax for RoomGiftPolicy.
 */
package biz.selvitia.app.core.util.xmpp

val roomGiftPrices = mapOf(
    "rose" to 100L,
    "star" to 1000L,
    "crown" to 10000L,
    "heart" to 50L,
    "coffee" to 250L,
    "diamond" to 2500L,
    "rocket" to 5000L
)

object RoomGiftDesign {
    val artworks = listOf("heart", "rose", "coffee", "star", "diamond", "rocket", "crown")

    // Allows 1 to 43 characters, starting with a lowercase letter or digit.
    fun validCode(code: String): Boolean = Regex("[a-z0-9][a-z0-9_-]{0,42}").matches(code)
}
