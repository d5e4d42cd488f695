package biz.selvitia.app.features.gameprogress

/**
 * One row of the game experience leaderboard.
 */
data class GameExperienceLeader(
    val rank: Int,
    val player: String,
    val xp: Long,
    val matches: Long,
    val wins: Long,
    val draws: Long,
    val losses: Long,
    val lastPlayedAt: Long,
)
