/*
 * Holds the games on offer and the URL checks for the games web view. The checks cover frames,
 * loaded resources and top-level navigation. allowsNavigation builds on allowsResource, narrowing
 * it to one host and each listed game's two entry files.
 */
package biz.selvitia.app.features.games

import biz.selvitia.app.R

import java.net.URI

object GamesCatalog {
    val games = listOf(
        PlatformGame("bobble-pop", R.string.game_bobble_pop),
        PlatformGame("match-three", R.string.game_match_three),
        PlatformGame("pegball", R.string.game_pegball),
        PlatformGame("fruit-slice", R.string.game_fruit_slice),
        PlatformGame("water-sort", R.string.game_water_sort),
        PlatformGame("paddle-duel", R.string.game_paddle_duel),
    )

    fun allowsFrame(url: String): Boolean = url == "about:blank"

    /**
     * Any parse failure or null part makes the result false. The rawPath check rejects
     * percent-encoded paths. The normalize check rejects dot segments, e.g. /games/v2/a/../b
     * normalizes to /games/v2/b and fails.
     */
    fun allowsResource(url: String): Boolean = runCatching {
        val u = URI(url)
        u.scheme.equals("https", ignoreCase = true) &&
            u.port in listOf(-1, 443) &&
            u.userInfo == null &&
            u.host in setOf("games.messenger.example", "messenger.example", "messenger-cc.example", "messenger-im.example") &&
            u.rawPath == u.path &&
            u.path.startsWith("/games/v2/") &&
            u.path == u.normalize().path &&
            !u.path.contains('\\') &&
            u.path.substringAfter("/games/v2/").matches(Regex("[a-zA-Z0-9_./-]+"))
    }.getOrDefault(false)

    fun allowsNavigation(url: String): Boolean = allowsResource(url) && runCatching {
        val u = URI(url)
        u.host == "games.messenger.example" && games.any { g ->
            u.path == "/games/v2/${g.id}/index.html" || u.path == "/games/v2/${g.id}/LICENSE.txt"
        }
    }.getOrDefault(false)
}
