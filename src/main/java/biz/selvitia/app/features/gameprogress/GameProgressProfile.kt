/*
 * A player's profile: overall progress, per-game progress, earned and selected titles, and
 * upcoming reward goals.
 */
package biz.selvitia.app.features.gameprogress

data class GameProgressProfile(
    val player: String,
    val progress: ExperienceProgress,
    val games: List<GameExperience>,
    val titles: List<EarnedGameTitle>,
    val selectedTitle: String,
    val rewardsAvailable: Boolean = false,
    val nextRewards: List<LevelRewardGoal> = emptyList(),
)
