package biz.selvitia.app.features.gameprogress

/**
 * One recorded game match with its outcome and earned experience.
 */
data class GameExperienceMatch(
    val sequence: Long,
    val service: String,
    val matchId: String,
    val room: String,
    val mode: String,
    val opponent: String,
    val outcome: String,
    val earnedXp: Long,
    val startedAt: Long,
    val endedAt: Long,
    val durationSeconds: Long,
)
