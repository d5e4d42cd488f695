package biz.selvitia.app.features.games

/**
 * Client-side description of one game on the platform.
 *
 * [id] selects both the game URL and the thumbnail.
 */
data class PlatformGame(
    val id: String,
    val titleKey: Int
) {
    /** Hosted browser entry point. */
    val url: String get() = "https://games.messenger.example/games/v2/$id/index.html"

    /** Cover image of the game. */
    val thumbnailUrl: String get() = "https://platform.example/games/v2/$id/cover.png"
}
