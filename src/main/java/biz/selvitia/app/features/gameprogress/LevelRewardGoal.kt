/*
 * Holds the data for a reward goal tied to a game track and level.
 */
package biz.selvitia.app.features.gameprogress

data class LevelRewardGoal(
    val id: String,
    val track: String,
    val level: Int,
    val days: Int,
    val titleAr: String,
    val titleEn: String,
)
