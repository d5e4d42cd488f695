package biz.selvitia.app.features.gameprogress

/**
 * UI contract for the game progress records screen.
 * [showingLeaders] controls list mode:
 * - **false**: Match history list.
 * - **true**: Leaderboard list.
 * [room] and [service] are empty when not set.
 * [loading] indicates an in-flight fetch; [failed] indicates the last
 * request failed; [history] holds loaded match rows; [leaders] holds
 * loaded leader rows; [next] is the pagination cursor token, empty when
 * not set.
 */
data class GameProgressRecordsState(
    val loading: Boolean = false,
    val failed: Boolean = false,
    val history: List<GameExperienceMatch> = emptyList(),
    val leaders: List<GameExperienceLeader> = emptyList(),
    val next: String = "",
    val showingLeaders: Boolean = false,
    val room: String = "",
    val service: String = ""
)
