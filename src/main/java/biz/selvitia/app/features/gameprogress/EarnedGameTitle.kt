/*
 * A title id together with the timestamp at which it was unlocked.
 */
package biz.selvitia.app.features.gameprogress

data class EarnedGameTitle(
    val id: String,
    val unlockedAt: Long,
)
