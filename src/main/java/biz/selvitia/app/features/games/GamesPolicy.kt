/*
 * Holds the server's games policy and its parser.
 */
package biz.selvitia.app.features.games

data class GamesPolicy(
    val enabled: Boolean = false,
    val revision: Long = 0L,
)

fun parseGamesPolicy(enabled: String?, revision: String?): GamesPolicy {
    /**
     * A missing, non-numeric or negative revision yields the disabled default whatever enabled
     * says.
     */
    val r = revision?.toLongOrNull()?.takeIf { it >= 0 } ?: return GamesPolicy()
    return GamesPolicy(enabled == "true", r)
}
